// Stand-in for the media framework's camera interface: only the resolution mode enum.
package com.yy.mediaframework;

public class CameraInterface {

    public enum CameraResolutionMode {
        CAMERA_RESOLUTION_RANGE_MODE
    }
}
