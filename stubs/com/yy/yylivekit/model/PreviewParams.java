// Stand-in for the live SDK's camera preview parameters.
package com.yy.yylivekit.model;

import com.yy.mediaframework.CameraInterface;
import com.yy.mediaframework.CameraUtils;

public class PreviewParams {

    private final int width;
    private final int height;
    private final int fps;
    private final CameraUtils.CameraFacing cameraFacing;
    private final boolean portrait;
    private final CameraInterface.CameraResolutionMode resMode;

    public PreviewParams(int width, int height, int fps, CameraUtils.CameraFacing cameraFacing,
                         boolean portrait, CameraInterface.CameraResolutionMode resMode) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.cameraFacing = cameraFacing;
        this.portrait = portrait;
        this.resMode = resMode;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public CameraUtils.CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public CameraInterface.CameraResolutionMode getResMode() {
        return resMode;
    }
}
