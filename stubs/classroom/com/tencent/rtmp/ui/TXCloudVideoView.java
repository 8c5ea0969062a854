// Stand-in for the LiteAV SDK's video view, which ships with native-only libraries: a FrameLayout
// that names the user whose video it shows. Nothing is drawn in it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private String mUserId;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
