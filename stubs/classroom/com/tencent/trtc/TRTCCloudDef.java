// Stand-in for TRTC's definitions (the real ones ship with native-only libraries): the constants
// and the encoder parameters the screens use.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_VIDEO_RESOLUTION_640_360 = 108;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = 0;

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }
}
