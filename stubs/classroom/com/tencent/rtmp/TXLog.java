// Stand-in for the LiteAV SDK's log, which ships with native-only libraries: it logs through
// android.util.Log.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
