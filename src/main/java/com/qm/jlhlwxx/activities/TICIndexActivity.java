package com.qm.jlhlwxx.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qm.jlhlwxx.R;
import com.tencent.tic.core.TICManager;

/**
 * The start. The school platform launches it with the lesson: userId, userSig, teacherId, roomId,
 * token, planCode, courseCode and nickName. It signs in to TIC while not signed in, and opens each
 * classroom screen with the same extras.
 */
public class TICIndexActivity extends BaseActvity implements View.OnClickListener {
    static boolean mLoginTx = false;

    public static void setLoginTxFlag(boolean login) {
        mLoginTx = login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveroom_layout_index);
        findViewById(R.id.btn_home_class).setOnClickListener(this);
        findViewById(R.id.btn_chat_class).setOnClickListener(this);
        findViewById(R.id.btn_interactive_class).setOnClickListener(this);

        mUserID = getIntent().getStringExtra("userId");
        mUserSig = getIntent().getStringExtra("userSig");
        // The screens put this name before what they send to the group.
        if (getIntent().hasExtra("nickName")) {
            getSharedPreferences("nickCode", Context.MODE_PRIVATE).edit()
                    .putString("nickName", getIntent().getStringExtra("nickName")).apply();
        }
        if (!mLoginTx) {
            login();
        }
    }

    private void login() {
        mTicManager.login(mUserID, mUserSig, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                setLoginTxFlag(true);
                postToast("登录成功:" + mUserID);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                postToast("登录失败:" + mUserID + " err:" + errCode + " msg:" + errMsg, true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (!mLoginTx) {
            postToast("请先登录", true);
            return;
        }
        Class<?> screen;
        switch (view.getId()) {
            case R.id.btn_home_class:
                screen = TICHomeMainActivity.class;
                break;
            case R.id.btn_chat_class:
                screen = TICClassMainActivity.class;
                break;
            default:
                screen = TICClassMainActivity_1.class;
                break;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtras(getIntent());
        startActivity(intent);
    }
}
