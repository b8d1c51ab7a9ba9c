// Stand-in for the media framework's camera helpers: only the facing enum.
package com.yy.mediaframework;

public class CameraUtils {

    public enum CameraFacing {
        FacingFront, FacingBack
    }
}
