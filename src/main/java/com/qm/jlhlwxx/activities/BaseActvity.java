package com.qm.jlhlwxx.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tic.core.TICManager;

/**
 * Base of every classroom screen: the lesson fields the screens fill from their intent, the
 * answer slots, the log that postToast writes to, and the IM status listener that tells the user
 * when the account is signed in elsewhere or its userSig has expired.
 */
public class BaseActvity extends AppCompatActivity implements TICManager.TICIMStatusListener {
    private static final String TAG = "BaseActvity";

    protected TICManager mTicManager;
    protected String mUserID;
    protected String mUserSig;
    protected String teacherId;
    protected int mRoomId;
    protected String token;
    protected String planCode;
    protected String courseCode;
    protected String questionCode;
    /** The single-choice letter. */
    protected String dxz = "";
    /** The multiple-choice letters, one slot each; the screens use slots 0 to 6. */
    protected String[] ddxz = new String[7];
    /** The screen's message log, where it has one. */
    protected TextView tvLog;
    protected String logMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTicManager = TICManager.getInstance();
        mTicManager.addIMStatusListener(this);
    }

    @Override
    protected void onDestroy() {
        mTicManager.removeIMStatusListener(this);
        super.onDestroy();
    }

    protected void postToast(String msg) {
        postToast(msg, false);
    }

    /**
     * Logs the message, then on the UI thread shows it as a toast when it is an error or the
     * screen has no log, and adds it (HTML) to the log where there is one.
     */
    protected void postToast(final String msg, final boolean isError) {
        Log.i(TAG, msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isError || tvLog == null) {
                    Toast.makeText(BaseActvity.this, msg, Toast.LENGTH_SHORT).show();
                }
                if (tvLog != null) {
                    logMsg += "<br/>" + msg;
                    tvLog.setText(Html.fromHtml(logMsg + "<br/>"));
                }
            }
        });
    }

    /** Shows how a photo upload ended, in the middle of the screen; called from OkHttp's thread. */
    protected void showUploadResult(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void onTICForceOffline() {
        TICIndexActivity.setLoginTxFlag(false);
        postToast("帐号已在其他设备登录", true);
    }

    @Override
    public void onTICUserSigExpired() {
        postToast("userSig已过期，请重新登录", true);
    }
}
