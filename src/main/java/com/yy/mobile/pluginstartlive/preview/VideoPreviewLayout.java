/*
 * Frame layout that hosts the camera preview and owns the publisher built on it. On construction
 * it creates a CameraPreview for itself, wraps it in a VideoPublisherImpl and registers that
 * publisher with PublisherHub; release undoes all three. Callers check isReleased before using
 * getCameraPreview.
 */
package com.yy.mobile.pluginstartlive.preview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.mobile.pluginstartlive.media.camera.CameraPreview;
import com.yy.mobile.pluginstartlive.media.camera.CameraController;
import com.yy.mobile.pluginstartlive.media.camera.PreviewView;
import com.yy.mobile.pluginstartlive.media.liveparam.PublisherHub;
import com.yy.mobile.pluginstartlive.media.publisher.VideoPublisherApi;
import com.yy.mobile.pluginstartlive.media.publisher.VideoPublisherImpl;
import com.yy.mobile.util.log.LogUtil;

/**
 * <p>
 * 预览界面
 *
 */
public class VideoPreviewLayout extends FrameLayout implements PreviewView {

    private static final String TAG = "VideoPreviewLayout";

    private boolean mIsReleased;

    private VideoPublisherApi mVideoPublisher;
    private CameraController mCameraPreview;

    public VideoPreviewLayout(@NonNull Context context) {
        this(context, null);
    }

    public VideoPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: the publisher is built from the camera controller, and the hub only gets it
     * once both exist.
     */
    private void init() {
        mIsReleased = false;
        mCameraPreview = new CameraPreview(this);
        mVideoPublisher = new VideoPublisherImpl(mCameraPreview);
        PublisherHub.INSTANCE.setPublisher(mVideoPublisher);
    }

    @Override
    public void release() {
        LogUtil.info(TAG, "release");
        mVideoPublisher.release();
        ((CameraPreview)mCameraPreview).release();
        PublisherHub.INSTANCE.clearPublisher();

        mVideoPublisher = null;
        mCameraPreview = null;
        mIsReleased = true;
    }

    @Override
    public boolean isReleased() {
        // Also true when either field is null, so a half-torn-down layout never counts as live.
        return mIsReleased || mVideoPublisher == null || mCameraPreview == null;
    }

    @Override
    public CameraController getCameraPreview() {
        return mCameraPreview;
    }

    @Override
    public void setVisibility(boolean visible, boolean goneWhenHidden) {
        // Hidden maps to GONE or INVISIBLE; INVISIBLE keeps the view's layout space.
        this.setVisibility(visible ? View.VISIBLE : (goneWhenHidden ? View.GONE : View.INVISIBLE));
    }
}
