/*
 * Shows a focus ring where the camera preview is tapped and passes touch events on to the camera.
 * The constructor adds a hidden ring ImageView to the holder. enableTouchFocus installs a
 * CameraTouchListener that is given this delegate, so taps arrive through showClickFocus and
 * onTouch. showFocus places the ring around the tap and runs one shared AnimatorSet that shows the
 * ring when it starts and hides it when it ends. disableTouchFocus stops the animation and clears
 * every view reference, after which both entry points return early.
 */
package com.yy.mobile.pluginstartlive.media.viewfocus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yy.mobile.pluginstartlive.AnchorLiveViewModule;
import com.yy.mobile.pluginstartlive.R;
import com.yy.mobile.pluginstartlive.preview.VideoPreviewLayout;
import com.yy.mobile.pluginstartlive.util.ViewModuleLocator;
import com.yy.mobile.ui.utils.DisplayUtils;
import com.yy.mobile.util.log.LogUtil;

import mobile.yy.com.toucheventbus.TouchEventHandlerUtil;

/**
 * 播放画面处理触摸事件，支持点击聚焦。
 *
 */
public class ViewFocusDelegate implements FocusViewListener {
    private static final String TAG = "FocusViewDelegate";

    private AnchorLiveViewModule viewModule;
    private ViewGroup mRootView;
    private View mFocusView;
    private AnimatorSet mAnimatorSet;
    private int mFocusViewWidth;
    private VideoPreviewLayout previewLayout;

    /**
     * Creates the ring at once but keeps it GONE until a tap; its width is cached for the
     * centering math in showFocus.
     */
    public ViewFocusDelegate(Activity activity, ViewGroup focusViewHolder, VideoPreviewLayout previewLayout) {
        viewModule = ViewModuleLocator.getViewModule(activity, AnchorLiveViewModule.class);
        ImageView focusImageView = new ImageView(activity);
        Drawable circleDrawable = activity.getResources().getDrawable(R.drawable.lr_video_click_focus);
        // Falls back to 70dp when the drawable cannot be loaded, so the margins still center a
        // ring of a sensible size.
        mFocusViewWidth = circleDrawable != null ? circleDrawable.getIntrinsicWidth() : DisplayUtils.dipToPx(activity, 70f);
        focusImageView.setImageDrawable(circleDrawable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        focusImageView.setLayoutParams(layoutParams);
        focusViewHolder.addView(focusImageView);
        focusImageView.setVisibility(View.GONE);

        mRootView = focusViewHolder;
        mFocusView = focusImageView;
        this.previewLayout = previewLayout;
    }

    /**
     * Call only while the delegate is live, because disableTouchFocus sets mRootView to null.
     */
    public void enableTouchFocus() {
        mRootView.setOnTouchListener(new CameraTouchListener(this));
        mRootView.setClickable(true);
    }

    public void disableTouchFocus() {
        mRootView.setOnTouchListener(null);
        mRootView.setClickable(false);
        // Cancels a running set and then removes its listeners; the fields are nulled afterwards,
        // and showFocus and onTouch check them for null.
        if (mAnimatorSet != null) {
            if (mAnimatorSet.isStarted()) {
                mAnimatorSet.cancel();
                mAnimatorSet.removeAllListeners();
            }
        }
        mAnimatorSet = null;
        mFocusView = null;
        mRootView = null;
        previewLayout = null;
    }

    @Override
    public void showClickFocus(float x, float y) {
        LogUtil.debug(TAG, "showVideoClickFocus: x:%f, y:%f", x, y );
        showFocus(x, y);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Drops events when the preview is gone, released or its camera is not ready, so the
        // camera controller only sees touches it can act on.
        if (previewLayout == null || previewLayout.isReleased() ||
                !previewLayout.getCameraPreview().isCameraReady()) {
            return;
        }

        LogUtil.info(TAG, "onTouch: executed");
        // Rewrites the event's coordinates relative to the preview layout before handing it to the
        // camera preview.
        TouchEventHandlerUtil.reviseToView(previewLayout, event);
        previewLayout.getCameraPreview().handleTouchEvent(event);
    }

    private void showFocus(float x, float y) {

        // Publishes a preview-click signal before any checks, so observers see it even for taps
        // that are ignored below.
        if (viewModule != null) {
            viewModule.getPreviewClicked().setValue(null);
        }

        // Copied to a local so the animators built below target the view present at this moment.
        View focusView = mFocusView;
        if (focusView == null) {
            LogUtil.warn(TAG, "showFocus warn: FocusView has release!");
            return;
        }

        if (mRootView == null) {
            LogUtil.warn(TAG, "showFocus: mRootView has release!");
            return;
        } else {
            LogUtil.info(TAG, "showFocus start execute, x:%f, y:%f",x, y);
        }

        int[] loc = new int[2];
        mRootView.getLocationInWindow(loc);
        // Ignores taps left of the holder's window x or below its height; y is compared against
        // the height, not against a window position.
        if (loc[0] > x || y > mRootView.getHeight()) {
            LogUtil.info(TAG, "no Click on View.");
            return;
        }

        // Built once and reused for every tap. Scale goes from 1.1 to 0.9 over 300 ms while an
        // alpha track held at 1.0 runs 800 ms alongside, so the whole set, and with it the ring's
        // visibility, lasts 800 ms.
        if (mAnimatorSet == null) {
            mAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(focusView, "scaleX", 1.1F, 0.9F).setDuration(300);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(focusView, "scaleY", 1.1F, 0.9F).setDuration(300);
            mAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(focusView, "alpha", 1.0F, 1.0F).setDuration(800);
            mAnimatorSet.play(alphaAnimator);
        }

        // Hides a ring still showing from the last tap and cancels its set, so a new tap restarts
        // the animation at the new place instead of moving a half-finished one.
        if(focusView.isShown()) {
            focusView.setVisibility(View.GONE);
        }

        if(mAnimatorSet.isStarted()) {
            mAnimatorSet.cancel();
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)focusView.getLayoutParams();
        // Centers the ring on the tap. Example: loc[0]=0, x=300 and a ring 140 wide give
        // leftMargin 230 and rightMargin width-370. The ring's bottom edge sits at y; its height is
        // measured, since a ring that was never laid out has height 0.
        layoutParams.leftMargin = (int) (x - loc[0]) - mFocusViewWidth / 2;
        layoutParams.rightMargin = mRootView.getWidth() - (((int) (x - loc[0])) + mFocusViewWidth / 2);
        focusView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        layoutParams.topMargin = (int) y - focusView.getMeasuredHeight();
        focusView.setLayoutParams(layoutParams);

        // Replaces the listener on each tap so only one show/hide pair is attached; both callbacks
        // read the field, which disableTouchFocus may have cleared.
        mAnimatorSet.removeAllListeners();
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mFocusView != null && mFocusView.isShown()) {
                    mFocusView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (mFocusView != null) {
                    mFocusView.setVisibility(View.VISIBLE);
                }
            }
        });
        mAnimatorSet.start();
    }

    /**
     * Stops the ring animation without releasing anything, unlike disableTouchFocus; cancelling an
     * Animator also delivers its end callback, which hides the ring.
     */
    public void cancelFocusAnimation() {
        if (mAnimatorSet != null) {
            if (mAnimatorSet.isStarted()) {
                mAnimatorSet.cancel();
            }
        }
    }
}
