/*
 * Runs a native face detector on camera preview frames and publishes the landmark results to a
 * filter pipeline. The camera delivers NV21 frames to onPreviewFrame, which copies each into a
 * shared buffer, returns the camera buffer and posts a message to a handler thread created by
 * init. On that thread the frame is copied again, an image orientation is chosen from the
 * accelerometer direction and camera facing, detection runs, and the points are mirrored, rotated
 * into normalized coordinates and reordered into 212-float rows. Results travel in FacePointInfo
 * objects from a pool: each new result replaces a single latest slot and the displaced one goes
 * back to the pool, while consumers take the slot with getCurrentFacePointInfo and return it with
 * releaseFacePointInfo. Both init and setPreviewCallbackWithBuffer must run before frames are
 * processed, and deInit zeroes the sizes, so setPreviewCallbackWithBuffer must run again after a
 * restart.
 */
package com.yy.mobile.pluginstartlive.media.detection;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.meitu.face.bean.MTFaceFeature;
import com.meitu.face.bean.MTImage;
import com.meitu.face.bean.MTModels;
import com.meitu.face.detect.MTFaceDetector;
import com.meitu.face.utils.MTFaceUtil;
import com.orangefilter.OrangeFilter;
import com.orangefilter.OrangeFilterApi;
import com.yy.mediaframework.CameraInterface;
import com.yy.mediaframework.CameraUtils;
import com.yy.mediaframework.facedetection.AccelerDirection;
import com.yy.mediaframework.facedetection.FacePointInfo;
import com.yy.mediaframework.facedetection.FacePoints;
import com.yy.mediaframework.facedetection.MobileFaceDetection;
import com.yy.mediaframework.facedetection.PreviewFrameCallback;
import com.yy.mediaframework.utils.YMFLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class MTMobileFaceDetectionWrapper extends MobileFaceDetection implements Camera.PreviewCallback{
    private static final String TAG = "MTMobileFaceDetectionWrapper";

    /**
     * Created by initMTFace and set to null by deInitMTFace; it is only used while
     * mMTFaceHandleLock is held.
     */
    private MTFaceDetector mFaceDetector;
    /**
     * Reused between frames: it is cleared and then passed back into detect, and its point arrays
     * are changed in place by the mirroring and rotation steps.
     */
    private ArrayList<MTFaceFeature> mFaceFeatures; 
    private int mScaleWidth;
    private int mScaleHeight;
    /**
     * Number of FacePointInfo objects put into the pool by the constructor.
     */
    private final int mMaxFace = 5;
    private int mImageWidth, mImageHeight;
    /**
     * With the value 1, the scaled sizes equal the image sizes and the downsample path in
     * processCameraData is skipped.
     */
    private int scaleFactor = 1;
    /**
     * Latest preview frame copied in onPreviewFrame; guarded by NV21Lock and sized
     * width*height*3/2 bytes, the NV21 size (1280x720 gives 1382400).
     */
    private byte[] mImageData;
    /**
     * Private copy of mImageData taken by the detection thread, so the camera can overwrite
     * mImageData while detection runs.
     */
    private byte[] mTmpBuffer;
    private byte[] mScaleBuffer;

    /**
     * Gates the handler: messages are dropped while this is false, and resetFacePointInfo sets it
     * from whether a handler exists.
     */
    private boolean mIsCreateFaceDetectionHandleSucceeded = false;
    /**
     * Read by the handler and the publish step, where frames are dropped while it is true; no code
     * in this class sets it.
     */
    private boolean mIsPaused = false;
    private boolean mCameraChanging = false;

    private static final int MESSAGE_PROCESS_IMAGE = 100;
    private static final int MESSAGE_RESET_FACE = 104;

    /**
     * Both are created together in initMTFace and set to null together in deInitMTFace, under
     * mMTFaceHandleLock.
     */
    private HandlerThread mProcessImageThread; 
    private Handler mProcessImageHandler;
    /**
     * Guards the detector, the handler and mInited; detection itself runs while holding it, so
     * deInitMTFace waits for a running detection to finish.
     */
    private final Object mMTFaceHandleLock = new Object();
    /**
     * Guards frame buffers and sizes. Wherever it is nested with another lock in this class, it is
     * taken last.
     */
    private final Object NV21Lock = new Object();
    /**
     * Guards mLastUpdateFacePointInfo, the single slot for the newest result.
     */
    private final Object mLastUpdateLock = new Object();
    /**
     * Newest published result; it is null once a consumer has taken it and no newer result has
     * arrived.
     */
    private FacePointInfo mLastUpdateFacePointInfo;

    /**
     * Last image built for the detector; kept in a field, so it outlives each detection call.
     */
    MTImage image;
    /**
     * Pool of reusable result objects. An object is either in this pool, in the latest slot or
     * held by a consumer, and moves between them only by poll and add.
     */
    private ConcurrentLinkedQueue<FacePointInfo> mFacePointInfoQueue = null;
    private Context mContext; 

    /**
     * True only after the model has loaded and the handler thread is running.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);
    /**
     * First-face view of the latest detector result, returned by getFacePoint.
     */
    private FacePoints mFacePoints = new FacePoints(0, 0.0f, null);
    private int mFaceID = -1; 

    private String resDir = Environment.getExternalStorageDirectory().getPath();

        /**
         * Uses the application context so the detector does not keep an activity alive, and fills
         * the pool with mMaxFace objects, each with its own frame data.
         */
        public MTMobileFaceDetectionWrapper(Context context) {
                mContext = context.getApplicationContext();
                mFacePointInfoQueue = new ConcurrentLinkedQueue<>();
                mAcc = new AccelerDirection(context);
                for (int i = 0; i < mMaxFace; i++) {
                    FacePointInfo info = new FacePointInfo();
                    info.mFrameData = new OrangeFilter.OF_FrameData();
                    mFacePointInfoQueue.add(info);
                }
                YMFLog.info(this, "MTMobileFaceDetectionWrapper construct");
        }
        /**
         * Loads the detector and starts its thread, then starts the accelerometer tracker that
         * processCameraData reads for the gravity direction.
         */
        public void init() {
            YMFLog.info(TAG, "MT init enter");
            initMTFace();
            mAcc.start();
            YMFLog.info(TAG, "MT init exit");
        }

        /**
         * Stops detection before the accelerometer tracker, in the reverse order of init.
         */
        public void deInit() {
            YMFLog.info(this, "[Preprocess][face] MT deInit enter");
            deInitMTFace();
            mAcc.stop();
            YMFLog.info(this, "[Preprocess][face] MT deInit exit");
        }

        /**
         * Can be called more than once: the mInited check under the lock makes a second call a
         * no-op while the first succeeded.
         */
        private void initMTFace() {
            synchronized (mMTFaceHandleLock) {
                if (!mInited.get()) {
                    YMFLog.info(TAG, "[Preprocess][face] MTMobileWrapper initMTMobile begin");
                    // A missing native library or class is logged and ends init with mInited still
                    // false, so no handler exists and onPreviewFrame posts nothing.
                    try {
                        mFaceDetector = new MTFaceDetector(mContext);
                    } catch (UnsatisfiedLinkError e) {
                        YMFLog.error(TAG, "MTFaceDetector：" + e);
                        return;
                    } catch (NoClassDefFoundError e) {
                        YMFLog.error(TAG, "MTFaceDetector：" + e);
                        return;
                    }
                    MTModels models = new MTModels();
                    models.addModel(mContext.getAssets(), MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_FACE_DETECTOR);

                    // A failed model load also returns before the thread starts; mInited stays
                    // false, so a later init call tries again.
                    boolean isSuccess = mFaceDetector.loadModels(models);
                    if (!isSuccess) {
                        YMFLog.error(TAG, "initMTFace loadModels failed");
                        return;
                    } else {
                        YMFLog.info(TAG, "initMTFace success");
                    }

                    mFaceDetector.setDetectMode(MTFaceDetector.MTFaceDetectMode.MTFACE_MODE_VIDEO_FD_FA_NORMAL);

                    mIsCreateFaceDetectionHandleSucceeded = true;
                    mProcessImageThread = new HandlerThread("MT handle thread");
                    mProcessImageThread.start();
                    // The handler runs on its own looper thread, so detection never blocks the
                    // camera callback thread.
                    mProcessImageHandler = new Handler(mProcessImageThread.getLooper()) {
                        public final void handleMessage(Message msg) {
                            try {
                                // Checked per message, so a pause or a reset that clears the flag
                                // drops messages already queued.
                                if (mIsPaused || !mIsCreateFaceDetectionHandleSucceeded) {
                                    return;
                                }
                                switch (msg.what) {
                                    case MESSAGE_PROCESS_IMAGE:
                                        // onPreviewFrame always sets obj to true; a message with
                                        // false is consumed without detection.
                                        if ((Boolean) msg.obj){
                                            processCameraData();
                                        }
                                        break;
                                    case MESSAGE_RESET_FACE:
                                        resetFacePointInfo();
                                        break;
                                }
                            } catch (Exception e) {
                                YMFLog.error(TAG, "handleMessage  " + msg.what + " :" + YMFLog.stackTraceOf(e));
                            }
                        }
                    };
                    // Set last, after the handler exists, so onPreviewFrame never sees mInited
                    // true with a null handler.
                    mInited.set(true);
                }
            }
        }

        /**
         * Stops the thread first, then drops the frame buffers under NV21Lock; the two locks are
         * taken one after the other, never nested.
         */
        private void deInitMTFace() {
            synchronized (mMTFaceHandleLock) {
                if (mInited.get()) {
                    YMFLog.info(TAG, "[Preprocess][face] VMTMobileWrapper deInitVenus begin");
                    mFaceID = -1;
                    if (mProcessImageHandler != null) {
                        // Pending frames are removed first, so the thread quits without running
                        // queued detections.
                        mProcessImageHandler.removeCallbacksAndMessages(null);
                        // quitSafely exists only from API 18; older devices fall back to quit.
                        // With the queue already emptied, both end the looper after any message
                        // that is running.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                            mProcessImageThread.quitSafely();
                        } else {
                            mProcessImageThread.quit();
                        }

                        mProcessImageHandler = null;
                        mProcessImageThread = null;
                    }
                    YMFLog.info(TAG, "[Preprocess][face] VenusMobileWrapper deInitVenus end");
                }
                // Runs even when already not initialized, so the detector reference is dropped in
                // every case.
                mInited.set(false);
                mFaceDetector = null;
            }
            // Zeroed sizes make onPreviewFrame return early until setPreviewCallbackWithBuffer
            // sets them again.
            synchronized (NV21Lock) {
                mImageData = null;
                mTmpBuffer = null;
                mScaleBuffer = null;
                mImageWidth = 0;
                mImageHeight = 0;
            }
        }



        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data == null || camera == null) {
                YMFLog.error(TAG, "[Camera]onPreviewFrame error, data: " + data + " ,camera: " + camera);
                return;
            }
            synchronized (NV21Lock) {
                // Sizes are zero before setPreviewCallbackWithBuffer runs and after deInit; frames
                // in that window are logged and skipped.
                if (0 == mImageWidth || 0 == mImageHeight) {
                    YMFLog.warn(TAG, "[Camera]onPreviewFrame error mImageWidth or mImageHeight is 0 !!");
                    return;
                }
                // Reallocates when resetFacePointInfo has set the buffer to null or when the sizes
                // changed.
                if (mImageData == null || mImageData.length != mImageHeight * mImageWidth * 3 / 2) {
                    mImageData = new byte[mImageWidth * mImageHeight * 3 / 2];
                }
                // Copies data.length bytes into a buffer sized from the stored sizes; the two
                // match when the preview size was set through setPreviewCallbackWithBuffer.
                System.arraycopy(data, 0, mImageData, 0, data.length);
            }
            // The frame goes to the callback registered in the base class before the buffer is
            // handed back.
            if (mCallback != null && mCallback.get() != null) {
                ((PreviewFrameCallback) mCallback.get()).onPreviewFrameAvailable(data, camera);
            }
            // Returns the buffer to the camera for reuse, so data must not be read after this
            // line; the detector uses the copy in mImageData.
            CameraInterface.getInstance().addCallbackBuffer(data);

            // The base class decides whether detection is wanted; when it is not, frames are still
            // copied and forwarded.
            if (!getNeedFaceDetected()) {
                return;
            }
            // Holding the handle lock keeps deInitMTFace from clearing the handler between the
            // null check and the send.
            synchronized (mMTFaceHandleLock) {
                if (mProcessImageHandler != null && mInited.get()) {
                    // Dropping a pending request before posting keeps at most one queued
                    // detection, so a slow detector always works on the newest copied frame.
                    mProcessImageHandler.removeMessages(MESSAGE_PROCESS_IMAGE);
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_PROCESS_IMAGE;
                    msg.obj = true;
                    mProcessImageHandler.sendMessage(msg);
                }
            }
        }

        //Maps MTlab face points to the 106-point sense layout
        private void mapMTLabFace2Sense(PointF[] points, float[] outPoints) {
            // Writes interleaved x,y pairs, so output slot k fills outPoints[2k] and
            // outPoints[2k+1]; outPoints needs at least 212 entries and points at least 106
            // entries, since index 105 is read. Source points 0 to 32 copy straight across.
            for (int i = 0; i <= 32; i++) {
                outPoints[i * 2 + 0] = points[i].x;
                outPoints[i * 2 + 1] = points[i].y;
            }
            outPoints[2 * 33] = points[33].x;
            outPoints[2 * 33 + 1] = points[33].y;
            outPoints[2 * 34] = points[34].x;
            outPoints[2 * 34 + 1] = points[34].y;
            outPoints[2 * 35] = points[35].x;
            outPoints[2 * 35 + 1] = points[35].y;
            outPoints[2 * 36] = points[36].x;
            outPoints[2 * 36 + 1] = points[36].y;
            outPoints[2 * 37] = points[37].x;
            outPoints[2 * 37 + 1] = points[37].y;
            // From here the output slots take source points out of order: for example slot 38
            // reads point 42 and slot 64 reads point 41.
            outPoints[2 * 38] = points[42].x;
            outPoints[2 * 38 + 1] = points[42].y;
            outPoints[2 * 39] = points[43].x;
            outPoints[2 * 39 + 1] = points[43].y;
            outPoints[2 * 40] = points[44].x;
            outPoints[2 * 40 + 1] = points[44].y;
            outPoints[2 * 41] = points[45].x;
            outPoints[2 * 41 + 1] = points[45].y;
            outPoints[2 * 42] = points[46].x;
            outPoints[2 * 42 + 1] = points[46].y;
            outPoints[2 * 43] = points[71].x;
            outPoints[2 * 43 + 1] = points[71].y;
            outPoints[2 * 44] = points[72].x;
            outPoints[2 * 44 + 1] = points[72].y;
            outPoints[2 * 45] = points[73].x;
            outPoints[2 * 45 + 1] = points[73].y;
            outPoints[2 * 46] = points[74].x;
            outPoints[2 * 46 + 1] = points[74].y;
            outPoints[2 * 47] = points[78].x;
            outPoints[2 * 47 + 1] = points[78].y;
            outPoints[2 * 48] = points[79].x;
            outPoints[2 * 48 + 1] = points[79].y;
            outPoints[2 * 49] = points[80].x;
            outPoints[2 * 49 + 1] = points[80].y;
            outPoints[2 * 50] = points[81].x;
            outPoints[2 * 50 + 1] = points[81].y;
            outPoints[2 * 51] = points[82].x;
            outPoints[2 * 51 + 1] = points[82].y;
            outPoints[2 * 52] = points[51].x;
            outPoints[2 * 52 + 1] = points[51].y;
            outPoints[2 * 53] = points[52].x;
            outPoints[2 * 53 + 1] = points[52].y;
            outPoints[2 * 54] = points[54].x;
            outPoints[2 * 54 + 1] = points[54].y;
            outPoints[2 * 55] = points[55].x;
            outPoints[2 * 55 + 1] = points[55].y;
            outPoints[2 * 56] = points[56].x;
            outPoints[2 * 56 + 1] = points[56].y;
            outPoints[2 * 57] = points[58].x;
            outPoints[2 * 57 + 1] = points[58].y;
            outPoints[2 * 58] = points[61].x;
            outPoints[2 * 58 + 1] = points[61].y;
            outPoints[2 * 59] = points[62].x;
            outPoints[2 * 59 + 1] = points[62].y;
            outPoints[2 * 60] = points[64].x;
            outPoints[2 * 60 + 1] = points[64].y;
            outPoints[2 * 61] = points[65].x;
            outPoints[2 * 61 + 1] = points[65].y;
            outPoints[2 * 62] = points[66].x;
            outPoints[2 * 62 + 1] = points[66].y;
            outPoints[2 * 63] = points[68].x;
            outPoints[2 * 63 + 1] = points[68].y;
            outPoints[2 * 64] = points[41].x;
            outPoints[2 * 64 + 1] = points[41].y;
            outPoints[2 * 65] = points[40].x;
            outPoints[2 * 65 + 1] = points[40].y;
            outPoints[2 * 66] = points[39].x;
            outPoints[2 * 66 + 1] = points[39].y;
            outPoints[2 * 67] = points[38].x;
            outPoints[2 * 67 + 1] = points[38].y;
            outPoints[2 * 68] = points[50].x;
            outPoints[2 * 68 + 1] = points[50].y;
            outPoints[2 * 69] = points[49].x;
            outPoints[2 * 69 + 1] = points[49].y;
            outPoints[2 * 70] = points[48].x;
            outPoints[2 * 70 + 1] = points[48].y;
            outPoints[2 * 71] = points[47].x;
            outPoints[2 * 71 + 1] = points[47].y;
            outPoints[2 * 72] = points[53].x;
            outPoints[2 * 72 + 1] = points[53].y;
            outPoints[2 * 73] = points[57].x;
            outPoints[2 * 73 + 1] = points[57].y;
            outPoints[2 * 74] = points[60].x;
            outPoints[2 * 74 + 1] = points[60].y;
            outPoints[2 * 75] = points[63].x;
            outPoints[2 * 75 + 1] = points[63].y;
            outPoints[2 * 76] = points[67].x;
            outPoints[2 * 76 + 1] = points[67].y;
            outPoints[2 * 77] = points[70].x;
            outPoints[2 * 77 + 1] = points[70].y;
            outPoints[2 * 78] = points[75].x;
            outPoints[2 * 78 + 1] = points[75].y;
            outPoints[2 * 79] = points[85].x;
            outPoints[2 * 79 + 1] = points[85].y;
            outPoints[2 * 80] = points[76].x;
            outPoints[2 * 80 + 1] = points[76].y;
            outPoints[2 * 81] = points[84].x;
            outPoints[2 * 81 + 1] = points[84].y;
            outPoints[2 * 82] = points[77].x;
            outPoints[2 * 82 + 1] = points[77].y;
            outPoints[2 * 83] = points[83].x;
            outPoints[2 * 83 + 1] = points[83].y;
            outPoints[2 * 84] = points[86].x;
            outPoints[2 * 84 + 1] = points[86].y;
            outPoints[2 * 85] = points[87].x;
            outPoints[2 * 85 + 1] = points[87].y;
            outPoints[2 * 86] = points[88].x;
            outPoints[2 * 86 + 1] = points[88].y;
            outPoints[2 * 87] = points[89].x;
            outPoints[2 * 87 + 1] = points[89].y;
            outPoints[2 * 88] = points[90].x;
            outPoints[2 * 88 + 1] = points[90].y;
            outPoints[2 * 89] = points[91].x;
            outPoints[2 * 89 + 1] = points[91].y;
            outPoints[2 * 90] = points[92].x;
            outPoints[2 * 90 + 1] = points[92].y;
            outPoints[2 * 91] = points[93].x;
            outPoints[2 * 91 + 1] = points[93].y;
            outPoints[2 * 92] = points[94].x;
            outPoints[2 * 92 + 1] = points[94].y;
            outPoints[2 * 93] = points[95].x;
            outPoints[2 * 93 + 1] = points[95].y;
            outPoints[2 * 94] = points[96].x;
            outPoints[2 * 94 + 1] = points[96].y;
            outPoints[2 * 95] = points[97].x;
            outPoints[2 * 95 + 1] = points[97].y;
            outPoints[2 * 96] = points[98].x;
            outPoints[2 * 96 + 1] = points[98].y;
            outPoints[2 * 97] = points[99].x;
            outPoints[2 * 97 + 1] = points[99].y;
            outPoints[2 * 98] = points[100].x;
            outPoints[2 * 98 + 1] = points[100].y;
            outPoints[2 * 99] = points[101].x;
            outPoints[2 * 99 + 1] = points[101].y;
            outPoints[2 * 100] = points[102].x;
            outPoints[2 * 100 + 1] = points[102].y;
            outPoints[2 * 101] = points[103].x;
            outPoints[2 * 101 + 1] = points[103].y;
            outPoints[2 * 102] = points[104].x;
            outPoints[2 * 102 + 1] = points[104].y;
            outPoints[2 * 103] = points[105].x;
            outPoints[2 * 103 + 1] = points[105].y;
            // Slots 104 and 105 repeat source points 60 and 70, which also fill slots 74 and 77;
            // source points 59 and 69 are never read.
            outPoints[2 * 104] = points[60].x;
            outPoints[2 * 104 + 1] = points[60].y;
            outPoints[2 * 105] = points[70].x;
            outPoints[2 * 105 + 1] = points[70].y;
        }

        // Maps the gravity direction to the MT image orientation code
        private int mapSTDirectionToMT(boolean isFrontCamera, int iDirect) {
            // Codes 0 to 3 map to one of four codes for each camera; any other input returns 0.
            // For example, direction 1 gives 6 on the front camera and 7 on the back camera.
            int iNewDirect = 0;
            if (isFrontCamera) {

                switch (iDirect) {

                    case 0:
                        iNewDirect = 1;
                        break;
                    case 1:
                        iNewDirect = 6;
                        break;
                    case 2:
                        iNewDirect = 3;
                        break;
                    case 3:
                        iNewDirect = 8;
                        break;
                }
            } else {

                switch (iDirect) {

                    case 0:
                        iNewDirect = 4;
                        break;
                    case 1:
                        iNewDirect = 7;
                        break;
                    case 2:
                        iNewDirect = 2;
                        break;
                    case 3:
                        iNewDirect = 5;
                        break;
                }
            }
            return iNewDirect;
        }

        /**
         * Turns each point into a fraction of the image size, rotates it by degree around the
         * centre (0.5, 0.5), and for some branches mirrors x as 1 minus the result; the points in
         * mFaceFeatures are overwritten.
         */
        private void processFacePoint(boolean isDisplayUpright, boolean isFrontCamera, double degree) {
            if (mFaceFeatures != null) {
                int nFaceCount = mFaceFeatures.size();
                for (int i = 0; i < nFaceCount; i++) {
                    for (int j = 0; j < mFaceFeatures.get(i).facePoints.length; j++) {
                        // Divides by the full image size even when detection ran on the scaled
                        // image; with scaleFactor 1 the two are the same.
                        float px = mFaceFeatures.get(i).facePoints[j].x / mImageWidth;
                        float py = mFaceFeatures.get(i).facePoints[j].y / mImageHeight;
                        // Only the back camera when not upright uses the matrix with a negative
                        // sine for x; the other three branches use plus sine for x, and two of
                        // them also mirror x.
                        if (!isFrontCamera) {
                            if (!isDisplayUpright) {
                                // With degree 0, cos is 1 and sin 0, so this branch leaves (px,
                                // py) unchanged.
                                mFaceFeatures.get(i).facePoints[j].x =
                                        (px - 0.5f) * (float) Math.cos(Math.PI * degree / 180) - (py - 0.5f) * (float) Math.sin(Math.PI * degree / 180) + 0.5f;
                                mFaceFeatures.get(i).facePoints[j].y =
                                        (px - 0.5f) * (float) Math.sin(Math.PI * degree / 180) + (py - 0.5f) * (float) Math.cos(Math.PI * degree / 180) + 0.5f;
                            } else {
                                // Back camera when upright, called with 90 degrees: cos is about 0
                                // and sin 1, so x becomes 1 - py and y becomes px; (0.2, 0.3)
                                // becomes about (0.7, 0.2).
                                mFaceFeatures.get(i).facePoints[j].x =
                                        1.0f - ((px - 0.5f) * (float) Math.cos(Math.PI * degree / 180) + (py - 0.5f) * (float) Math.sin(Math.PI * degree / 180) + 0.5f);
                                mFaceFeatures.get(i).facePoints[j].y =
                                        (px - 0.5f) * (float) Math.sin(Math.PI * degree / 180) + (py - 0.5f) * (float) Math.cos(Math.PI * degree / 180) + 0.5f;
                            }
                        } else {
                            if (!isDisplayUpright) {
                                // Front camera when not upright, called with 0 degrees: only the
                                // mirror applies, so (0.2, 0.3) becomes (0.8, 0.3).
                                mFaceFeatures.get(i).facePoints[j].x =
                                        1.0f - ((px - 0.5f) * (float) Math.cos(Math.PI * degree / 180) + (py - 0.5f) * (float) Math.sin(Math.PI * degree / 180) + 0.5f);
                                mFaceFeatures.get(i).facePoints[j].y =
                                        (px - 0.5f) * (float) Math.sin(Math.PI * degree / 180) + (py - 0.5f) * (float) Math.cos(Math.PI * degree / 180) + 0.5f;
                            } else {
                                // Front camera when upright, called with 270 degrees: cos is about
                                // 0 and sin -1, so x becomes 1 - py and y becomes 1 - px; (0.2,
                                // 0.3) becomes about (0.7, 0.8).
                                mFaceFeatures.get(i).facePoints[j].x =
                                        (px - 0.5f) * (float) Math.cos(Math.PI * degree / 180) + (py - 0.5f) * (float) Math.sin(Math.PI * degree / 180) + 0.5f;
                                mFaceFeatures.get(i).facePoints[j].y =
                                        (px - 0.5f) * (float) Math.sin(Math.PI * degree / 180) + (py - 0.5f) * (float) Math.cos(Math.PI * degree / 180) + 0.5f;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Runs on the handler thread: it copies the frame under NV21Lock, releases that lock,
         * works out the orientation, then detects and publishes under mMTFaceHandleLock.
         */
        private void processCameraData() {
            synchronized (NV21Lock) {
                if (!mInited.get()) {
                    return;
                }
                // A camera change or a size change since the last frame forces a fresh buffer.
                if (mTmpBuffer == null || mCameraChanging || mTmpBuffer.length != mImageHeight * mImageWidth * 3 / 2) {
                    mTmpBuffer = new byte[mImageWidth * mImageHeight * 3 / 2];
                }
                // mImageData is null after a reset or before the first frame, and differs in
                // length while sizes change; in those cases the frame is skipped.
                if (mTmpBuffer == null || mImageData == null || (mTmpBuffer.length != mImageData.length)) {
                    YMFLog.error(TAG, "mTmpBuffer or mImageData null");
                    return;
                }
                System.arraycopy(mImageData, 0, mTmpBuffer, 0, mImageData.length);
            }

            boolean isFrontCamera = (CameraInterface.getInstance().getCameraFacing() == CameraUtils.CameraFacing.FacingFront);

            // For the back camera, directions 0 and 2 swap.
            int gravityDirection = AccelerDirection.getDirection();
            if (!isFrontCamera && (gravityDirection == 0)) {
                gravityDirection = 2;
            } else if (!isFrontCamera && (gravityDirection == 2)) {
                gravityDirection = 0;
            }
            // Because && binds tighter than ||, this reads as a 90 or 270 degree sensor with an
            // odd direction; the XOR with 2 then swaps 1 and 3. Example: back camera, direction 1,
            // sensor at 90 gives 3, which maps to code 5.
            if ((CameraInterface.getInstance().getCameraInfo().orientation == 270) && ((gravityDirection & 1) == 1)
                    || (CameraInterface.getInstance().getCameraInfo().orientation == 90) && ((gravityDirection & 1) == 1)) {
                gravityDirection = gravityDirection ^ 2;
            }

            synchronized (mMTFaceHandleLock) {
                // Checked again under the handle lock, because deInitMTFace may have run since the
                // check at the top.
                if (!mIsCreateFaceDetectionHandleSucceeded || !mInited.get()) {
                    YMFLog.error(TAG, "processCameraData while mSTMobileHumanActionNative is null, just return");
                    return;
                }

                if (mFaceFeatures != null) {
                    mFaceFeatures.clear();
                }

                // Downsampling takes height before width and writes into mScaleBuffer, which
                // setPreviewCallbackWithBuffer sized from the scaled dimensions.
                if (scaleFactor != 1) {
                    OrangeFilterApi.nv12DownSample(mTmpBuffer, mScaleBuffer, mImageHeight, mImageWidth, mScaleHeight, mScaleWidth);
                }
                int rotateDir = mapSTDirectionToMT(isFrontCamera, gravityDirection);
                if (scaleFactor != 1) {
                    image = MTImage.createImageFromFormatByteArray(
                            mScaleWidth, mScaleHeight,
                            mScaleBuffer,
                            MTImage.PixelFormat.NV21, rotateDir,
                            mScaleWidth);

                } else {
                    image = MTImage.createImageFromFormatByteArray(
                            mImageWidth, mImageHeight,
                            mTmpBuffer,
                            MTImage.PixelFormat.NV21, rotateDir,
                            mImageWidth);
                }

                // The detector may return a different list; the field takes whatever it returns,
                // including null.
                mFaceFeatures = mFaceDetector.detect(image, mFaceFeatures);

                if (mFaceFeatures != null) {
                    addCurrentFaceDetectionFrameData(isFrontCamera);
                }
            } 
        } 

        /**
         * Fills one pooled FacePointInfo with the current detection and publishes it as the newest
         * result; a camera change, a pause or an empty pool drops the frame.
         */
        private void addCurrentFaceDetectionFrameData(boolean isFrontCamera) {
            try {
                if (mCameraChanging || mIsPaused || mFaceFeatures == null) {
                    return;
                }

                // An empty pool means every object is in the slot or held by consumers who have
                // not released them.
                FacePointInfo pointInfo = mFacePointInfoQueue.poll();
                if (pointInfo == null) {
                    YMFLog.error(TAG, "[Preprocess][face] not point info in queue!!!");
                    return;
                }

                boolean isDisplayUpright = (CameraInterface.getInstance().getDisplayRotation() == 0);
                int faceSize = mFaceFeatures.size();
                if (faceSize > 0) {
                    // Arrays are reused while the face count stays the same, so a steady stream of
                    // frames with one face allocates nothing here.
                    if (faceSize != pointInfo.mFaceCount || pointInfo.mFrameData == null) {
                        pointInfo.mFrameData = new OrangeFilter.OF_FrameData();
                    }
                    if (faceSize != pointInfo.mFaceCount || pointInfo.mFacePoints == null) {
                        pointInfo.mFacePoints = new float[faceSize][212];
                    }
                    if (faceSize != pointInfo.mFaceCount || pointInfo.mFrameData.faceFrameDataArr == null) {
                        pointInfo.mFrameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[faceSize];
                        for (int i = 0; i < faceSize; i++) {
                            pointInfo.mFrameData.faceFrameDataArr[i] = new OrangeFilter.OF_FaceFrameData();
                        }
                    }
                    // Front camera points are mirrored into new PointF arrays first; the rotation
                    // step then mirrors x again in its front camera branches.
                    if (isFrontCamera) {
                        for (int i = 0; i < mFaceFeatures.size(); i++) {
                            PointF[] mirroredPoints = new PointF[mFaceFeatures.get(i).facePoints.length];
                            for (int j = 0; j < mirroredPoints.length; j++) {
                                mirroredPoints[j] = new PointF(0.0f, 0.0f);
                            }
                            MTFaceUtil.mirrorFacePoints2D(mFaceFeatures.get(i).facePoints, mirroredPoints);
                            mFaceFeatures.get(i).facePoints = mirroredPoints;
                        }
                    }
                    // Display rotation 0 selects 270 degrees for the front camera and 90 for the
                    // back; other rotations use 0 degrees, so only the mirroring in
                    // processFacePoint applies.
                    if (isDisplayUpright) {
                        if (isFrontCamera) {
                            processFacePoint(isDisplayUpright, isFrontCamera, 270);
                        } else {
                            processFacePoint(isDisplayUpright, isFrontCamera, 90);
                        }

                    } else {
                        processFacePoint(isDisplayUpright, isFrontCamera, 0);
                    }
                    // The count is set before filling, so later calls compare against this frame's
                    // face count when deciding whether to reallocate.
                    pointInfo.mFaceCount = faceSize;
                    float[][] facePoints = pointInfo.mFacePoints;
                    for (int i = 0; i < faceSize; i++) {
                        mapMTLabFace2Sense(mFaceFeatures.get(i).facePoints, facePoints[i]);
                        // The frame data shares the same row array as mFacePoints, so one write
                        // fills both.
                        pointInfo.mFrameData.faceFrameDataArr[i].facePoints = facePoints[i];
                    }
                } else {
                    // With no faces, the rows are kept for reuse and only the frame data array is
                    // cleared.
                    pointInfo.mFaceCount = 0;
                    if (pointInfo.mFrameData != null) {
                        pointInfo.mFrameData.faceFrameDataArr = null;
                    }
                }
                // Updates the first-face view before the swap, so getFacePoint and the slot
                // describe the same frame.
                updateFacePoint(pointInfo);

                FacePointInfo oldPointInfo;

                // Only the swap happens under the lock; returning the displaced object to the pool
                // happens after it, on the concurrent queue.
                synchronized (mLastUpdateLock) {
                    oldPointInfo = mLastUpdateFacePointInfo;
                    mLastUpdateFacePointInfo = pointInfo;
                }

                if (oldPointInfo != null) {
                    mFacePointInfoQueue.add(oldPointInfo);
                }
            } catch (Exception e) {
                YMFLog.error(TAG, "[face] exception:" + e.toString());
            }
        }

        /**
         * Publishes only the first face and the first feature's score; a result with no faces
         * clears the view with a count of 0 and null points.
         */
        private void updateFacePoint(FacePointInfo pointInfo) {
            if (mFacePoints != null) {
                if (pointInfo.mFaceCount > 0) {
                    float scores = 0.0f;
                    if (mFaceFeatures != null && mFaceFeatures.get(0) != null) {
                        scores = mFaceFeatures.get(0).score;
                    }
                    // A new 1x212 array is passed on each call, then filled from the first row of
                    // the pooled object.
                    mFacePoints.updateFacePoints(pointInfo.mFaceCount, scores, new float[1][212]);
                    System.arraycopy(pointInfo.mFacePoints[0], 0, mFacePoints.mFacePoints[0], 0, 212);
                } else {
                    mFacePoints.updateFacePoints(0, 0.0f, null);
                }
            }
        }

        /**
         * Normalizes the size to landscape, sizes every frame buffer from it, and then registers
         * this object as the camera's preview callback. Example: 720x1280 is stored as 1280x720,
         * giving 1382400-byte buffers.
         */
        @Override
        public void setPreviewCallbackWithBuffer(int width, int height) {
            YMFLog.info(TAG, "[Preprocess][sjc]setPreviewCallbackWithBuffer,previewWidth: " + width + " ,previewHeight: " + height);
            // Sizes and buffers change under both locks, so neither the frame copy nor the
            // detector sees a buffer that does not match the sizes.
            synchronized (mMTFaceHandleLock) {
                synchronized (NV21Lock) {
                    if (width < height) {
                        mImageWidth = height;
                        mImageHeight = width;
                    } else {
                        mImageWidth = width;
                        mImageHeight = height;
                    }
                    // Integer division, so a scale factor that does not divide the size rounds
                    // down.
                    mScaleWidth = mImageWidth / scaleFactor;
                    mScaleHeight = mImageHeight / scaleFactor;
                    mImageData = new byte[mImageWidth * mImageHeight * 3 / 2];
                    mTmpBuffer = new byte[mImageWidth * mImageHeight * 3 / 2];
                    mScaleBuffer = new byte[mScaleWidth * mScaleHeight * 3 / 2];
                }
            }
            // Registered after the buffers exist, so the first frame finds matching sizes.
            CameraInterface.getInstance().setPreviewCallbackWithBuffer(this);
        }

        @Override
        public FacePoints getFacePoint() {
            return mFacePoints;
        }

        /**
         * Hands the newest result to the caller and empties the slot, so each result is given out
         * once; null means nothing new since the last call. The caller owns the object until it
         * calls releaseFacePointInfo.
         */
        @Override
        public FacePointInfo getCurrentFacePointInfo() {
            FacePointInfo pointInfo = null;
            // While detection is not initialized, the last result is marked as having no faces
            // before it is handed out.
            if (!mInited.get() && null != mLastUpdateFacePointInfo) {
                mLastUpdateFacePointInfo.mFaceCount = 0;
                mLastUpdateFacePointInfo.mFacePoints = null;
            }

            synchronized (mLastUpdateLock) {
                pointInfo = mLastUpdateFacePointInfo;
                mLastUpdateFacePointInfo = null;
            }
            return pointInfo;
        }

        /**
         * If no newer result has arrived, the returned object goes back into the slot and the next
         * get returns it again; otherwise it returns to the pool.
         */
        @Override
        public void releaseFacePointInfo(FacePointInfo pointInfo) {
            FacePointInfo oldPointInfo = null;
            synchronized (mLastUpdateLock) {
                if (mLastUpdateFacePointInfo == null) {
                    mLastUpdateFacePointInfo = pointInfo;
                } else {
                    oldPointInfo = pointInfo;
                }
            }
            if (oldPointInfo != null) {
                mFacePointInfoQueue.add(oldPointInfo);
            }
        }

        /**
         * Drops the copied frame, returns the slot's object to the pool and removes pending
         * detections. The handle flag is then re-enabled only while a handler exists.
         */
        @Override
        public void resetFacePointInfo() {
            synchronized (mLastUpdateLock) {
                // With mImageData null, the next processCameraData skips until onPreviewFrame
                // reallocates and copies a new frame.
                synchronized (NV21Lock) { mImageData = null; }
                FacePointInfo oldPointInfo = mLastUpdateFacePointInfo;
                mLastUpdateFacePointInfo = null;
                if (oldPointInfo != null) {
                    mFacePointInfoQueue.add(oldPointInfo);
                }
                if (mProcessImageHandler != null) {
                    mProcessImageHandler.removeMessages(MESSAGE_PROCESS_IMAGE);
                    mIsCreateFaceDetectionHandleSucceeded = true;
                } else {
                    mIsCreateFaceDetectionHandleSucceeded = false;
                }
            }
        }

        @Override
        public boolean isFaceDetectionInitiated() {
            return mInited.get();
        }

        /**
         * Publishes externally supplied points through the same pool and swap as detector results.
         * Each row is copied into a 212-float array, so a row must not be longer than 212. A null
         * or empty array publishes zero faces.
         */
        @Override
        public void setFaceDetectData(float[][] faceDetectData) {
            // Uses the same pool as detection, so an empty pool drops this data with a warning.
            FacePointInfo pointInfo = mFacePointInfoQueue.poll();

            if (null == pointInfo) {
                YMFLog.warn(this, "[Preprocess][sjc] not point info in queue!!!");
                return;
            }
            int faceCount = 0;
            FacePointInfo oldPointInfo = null;
            if (faceDetectData != null) {
                faceCount = faceDetectData.length;
                if (faceCount > 0) {
                    // Rows and frame arrays are rebuilt only when the face count changes, and each
                    // frame entry gets its own array, separate from mFacePoints, which this method
                    // does not write.
                    if (faceCount != pointInfo.mFaceCount) {
                        pointInfo.mFacePoints = new float[faceCount][212];
                        pointInfo.mFrameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[faceCount];
                        for (int i = 0; i < faceCount; i++) {
                            pointInfo.mFrameData.faceFrameDataArr[i] = new OrangeFilter.OF_FaceFrameData();
                            pointInfo.mFrameData.faceFrameDataArr[i].facePoints = new float[212];
                        }
                    }
                    for (int i = 0; i < faceCount; i++) {
                        System.arraycopy(faceDetectData[i], 0, pointInfo.mFrameData.faceFrameDataArr[i].facePoints, 0, faceDetectData[i].length);
                    }
                }
            }
            // A null or empty input leaves the count at 0 and the previous arrays in place.
            pointInfo.mFaceCount = faceCount;


            // Same swap as the detector path: the newest object takes the slot and the displaced
            // one returns to the pool.
            synchronized (mLastUpdateLock) {
                oldPointInfo = mLastUpdateFacePointInfo;
                mLastUpdateFacePointInfo = pointInfo;
            }

            if (oldPointInfo != null) {
                mFacePointInfoQueue.add(oldPointInfo);
            }
        }

        /**
         * The body is empty, so face limits have no effect in this class.
         */
        @Override
        public void resetFaceLimit() {
        }

        /**
         * Ignores the limit; the number of faces comes from whatever detect returns.
         */
        @Override
        public void setFaceLimit(int iFaceLimit) {
        }

}
