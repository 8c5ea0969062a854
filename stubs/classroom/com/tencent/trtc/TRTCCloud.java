// Stand-in for TRTC's audio/video engine, which needs Tencent's cloud and native libraries: no
// media flows. It keeps what is set (local streams, encoder, which user each remote view shows,
// fill modes, audio route, camera) and tells its owner when a local stream starts or stops, so
// that the classroom stand-in can tell the other members.
package com.tencent.trtc;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    public static final int STREAM_CAMERA = 0;
    public static final int STREAM_AUDIO = 1;
    public static final int STREAM_SUB = 2;

    public interface LocalStreamListener {
        void onLocalStreamChanged(int streamType, boolean on);
    }

    private final LocalStreamListener mListener;
    private final boolean[] mLocalStreams = new boolean[3];
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private final Map<String, TXCloudVideoView> mRemoteSubStreamViews = new HashMap<>();
    private final Map<String, Integer> mRemoteFillModes = new HashMap<>();
    private TRTCCloudDef.TRTCVideoEncParam mEncParam;
    private TXCloudVideoView mLocalView;
    private boolean mFrontCamera = true;
    private int mAudioRoute;

    public TRTCCloud(LocalStreamListener listener) {
        mListener = listener;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        mEncParam = param;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mFrontCamera = frontCamera;
        mLocalView = view;
        setLocalStream(STREAM_CAMERA, true);
    }

    public void stopLocalPreview() {
        mLocalView = null;
        setLocalStream(STREAM_CAMERA, false);
    }

    public void startLocalAudio() {
        setLocalStream(STREAM_AUDIO, true);
    }

    public void stopLocalAudio() {
        setLocalStream(STREAM_AUDIO, false);
    }

    /** The screen share, played by the other side (the teacher). */
    public void startScreenCapture() {
        setLocalStream(STREAM_SUB, true);
    }

    public void stopScreenCapture() {
        setLocalStream(STREAM_SUB, false);
    }

    public boolean isLocalStreamOn(int streamType) {
        synchronized (mLocalStreams) {
            return mLocalStreams[streamType];
        }
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        mRemoteViews.remove(userId);
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        mRemoteSubStreamViews.put(userId, view);
    }

    public void stopRemoteSubStreamView(String userId) {
        mRemoteSubStreamViews.remove(userId);
    }

    public TXCloudVideoView getRemoteView(String userId) {
        return mRemoteViews.get(userId);
    }

    public TXCloudVideoView getRemoteSubStreamView(String userId) {
        return mRemoteSubStreamViews.get(userId);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        mRemoteFillModes.put(userId, mode);
    }

    public void setAudioRoute(int route) {
        mAudioRoute = route;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    /** Leaves the media room: every local stream stops. */
    public void exitRoom() {
        stopLocalPreview();
        stopLocalAudio();
        stopScreenCapture();
        mRemoteViews.clear();
        mRemoteSubStreamViews.clear();
    }

    private void setLocalStream(int streamType, boolean on) {
        synchronized (mLocalStreams) {
            if (mLocalStreams[streamType] == on) {
                return;
            }
            mLocalStreams[streamType] = on;
        }
        mListener.onLocalStreamChanged(streamType, on);
    }
}
