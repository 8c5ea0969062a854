package com.qm.jlhlwxx.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qm.jlhlwxx.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One video window of the side column: it holds a single TXCloudVideoView (id trtc_root_view_id)
 * for the user it is bound to, as a small window or filling its parent.
 */
public class TICVideoRootView extends FrameLayout {
    private static final int SMALL_WIDTH_DP = 120;
    private static final int SMALL_HEIGHT_DP = 90;

    private final TXCloudVideoView mVideoView;
    private String mUserId;
    private boolean mBig;

    public TICVideoRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new TXCloudVideoView(context);
        mVideoView.setId(R.id.trtc_root_view_id);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public TXCloudVideoView getCloudVideoView() {
        return mVideoView;
    }

    /** The video view when the entering user is the bound one, else null. */
    public TXCloudVideoView onMemberEnter(String userId) {
        if (mUserId == null || !mUserId.equals(userId)) {
            return null;
        }
        mVideoView.setUserId(userId);
        return mVideoView;
    }

    /**
     * Clears the video view when the key names the bound user: the user id alone, or followed by
     * the stream suffix ("0" camera, "2" sub stream).
     */
    public void onMemberLeave(String key) {
        if (mUserId != null && (key.equals(mUserId) || key.equals(mUserId + "0") || key.equals(mUserId + "2"))) {
            mVideoView.setUserId("");
        }
    }

    /** Shows the window small. */
    public void changeLayoutSmall() {
        mBig = false;
        float density = getResources().getDisplayMetrics().density;
        resize((int) (SMALL_WIDTH_DP * density + 0.5f), (int) (SMALL_HEIGHT_DP * density + 0.5f));
    }

    /** Shows the window filling its parent. */
    public void changeLayoutBig() {
        mBig = true;
        resize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void toggleLayout() {
        if (mBig) {
            changeLayoutSmall();
        } else {
            changeLayoutBig();
        }
    }

    /** The video fills the full-screen size the screen has set on this view. */
    public void changeQuanping() {
        ViewGroup.LayoutParams params = getLayoutParams();
        mVideoView.setLayoutParams(new LayoutParams(params.width, params.height));
    }

    public void changeNormal() {
        mVideoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void resize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        setVisibility(VISIBLE);
    }
}
