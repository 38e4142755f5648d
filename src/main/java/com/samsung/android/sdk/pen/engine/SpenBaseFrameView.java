/*
 * Shows a live camera preview in this surface and captures still pictures, reporting results and
 * view events through a listener. Creating the surface opens and configures the camera through
 * initCamera, which picks picture and preview sizes, a focus mode and the display rotation.
 * Destroying the surface releases the camera through stop. A listener must be set before the
 * surface is created, because initCamera reports a failure by passing null to onComplete and
 * pictureListener reports a capture by passing the picture bytes. Each preview frame is forwarded
 * to the preview callback, and setFocus, setZoom and takePicture act on whichever camera is
 * currently open.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class SpenBaseFrameView extends SurfaceView implements SurfaceHolder.Callback, android.hardware.Camera.PreviewCallback {
    private final static boolean DBG = true;
   private final static String TAG = "SpenFrame_BaseFrameView";

   /**
    * Camera selector read by initCamera; the value 1 also selects the mirrored formula when
    * mCameraDegree is computed.
    */
   private int mCameraType;
   /**
    * Rotation in degrees passed to setDisplayOrientation; the modulo steps in initCamera keep it
    * within 0 to 359.
    */
   private int mCameraDegree;
   private Camera mCamera;
   private final Activity mActivity;

   private final SurfaceHolder mSurfaceHolder;
   private OnSpenBaseFrameViewListener mListener;
   private OnPreviewCallback mPreviewCallback;

   /**
    * Sizes chosen by initCamera; zero means no size has been chosen yet.
    */
   private int mPreviewWidth = 0;
   private int mPreviewHeight = 0;
   private int mPictureWidth = 0;
   private int mPictureHeight = 0;

   /**
    * Largest zoom index the camera reports, used by setZoom to scale a 0 to 100 percentage.
    */
   private int mZoomMax;
   /**
    * True when the camera offers continuous-picture or auto focus; setFocus and cancelAutoFocus do
    * nothing while it is false.
    */
   private boolean mIsAutofocus = false;
   /**
    * Set once the surface exists and initCamera has run; setFocus requires it.
    */
   private boolean mIsPreviewCreated = false;

   /**
    * Orientation recorded when the camera opens or on the first visibility change, compared in
    * onVisibilityChanged to detect a rotation.
    */
   private int mPrevOrientation = Configuration.ORIENTATION_UNDEFINED;



   /**
    * onComplete receives the captured picture bytes, or null when the camera cannot be opened or
    * started.
    */
   public interface OnSpenBaseFrameViewListener {
       void onComplete(byte[] image);
       void onOrientationChanged();
       void onVisibilityChanged(int visibility);
   }



   public interface OnPreviewCallback {
       void OnPreview();
   }



   /**
    * Registers this view for its own surface callbacks, so the camera is opened only after the
    * surface is created; the screen stays on while the surface is shown.
    */
   public SpenBaseFrameView(Activity activity, int cameraType) {
       super(activity);

       mActivity = activity;
       mCameraType = cameraType;

       mSurfaceHolder = getHolder();
       mSurfaceHolder.addCallback(this);
       mSurfaceHolder.setKeepScreenOn(true);
   }



   /**
    * Scans every camera id and returns true on the first front-facing one; it returns false when
    * there is none or no camera at all.
    */
   public static boolean isFrontCamera() {
       Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

       final int cameraCount = Camera.getNumberOfCameras();
       for (int camCount = 0; camCount < cameraCount; camCount++) {
           Camera.getCameraInfo(camCount, cameraInfo);
           if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
               return true;
           }
       }

       return false;
   }



   public void cancelAutoFocus() {
       if (mIsAutofocus && mCamera != null) {
           mCamera.cancelAutoFocus();
       }
   }



   public Camera getCamera() {
       return mCamera;
   }



   public int getCameraDegree() {
       return mCameraDegree;
   }



   public int getCameraType() {
       return mCameraType;
   }



   /**
    * Rebuilds the camera from scratch: any camera already open is released first, so repeated
    * calls from setCameraType and surfaceCreated never hold two cameras.
    */
   @SuppressLint("InlinedApi")
   public void initCamera() {
       if (mCamera != null) {
           mCamera.setPreviewCallback(null);
           mCamera.stopPreview();
           mCamera.release();
           mCamera = null;
       }

       // Stays 0 for the default camera and is later used to read the orientation of whichever
       // camera was opened.
       int cameraId = 0;
       try {
           // type 0 opens the default camera, any other type the first front-facing one
           if (mCameraType == 0) {
               mCamera = Camera.open();
           } else {
               Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

               final int cameraCount = Camera.getNumberOfCameras();
               for (int camCount = 0; camCount < cameraCount; camCount++) {
                   Camera.getCameraInfo(camCount, cameraInfo);
                   if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                       mCamera = Camera.open(camCount);
                       cameraId = camCount;
                       break;
                   }
               }
           }

           // Recorded here so that onVisibilityChanged compares later orientations against the one
           // the camera was set up in.
           mPrevOrientation = getResources().getConfiguration().orientation;
       } catch (Exception e) {
           // A failure to open is reported to the listener as a null result.
           mListener.onComplete(null);
           return;
       }

       // When no front-facing camera exists, mCamera stays null and is reported the same way.
       if (mCamera == null) {
           mListener.onComplete(null);
           return;
       }

       // Errors here are only logged, and setup continues.
       try {
           mCamera.setPreviewDisplay(mSurfaceHolder);
       } catch (Exception e) {
           e.printStackTrace();
       }

       try {
           mCamera.setPreviewCallback(this);
       } catch (Exception e) {
           e.printStackTrace();
       }

       // Reset so that each camera switch chooses its sizes afresh.
       mPreviewWidth = mPreviewHeight = mPictureWidth = mPictureHeight = 0;

       Camera.Parameters parameters = mCamera.getParameters();
       if (parameters != null) {
           List<Size> pictureSizeList = parameters.getSupportedPictureSizes();
           if (pictureSizeList != null) {
               // largest 4:3 picture size narrower than 1200
               for (Size pictureSize : pictureSizeList) {
                   // The integer test avoids division: 1024x768 gives 3072 == 3072 and passes,
                   // while 1280x720 gives 3840 != 2880 and is skipped.
                   if (pictureSize.width * 3 == pictureSize.height * 4) {
                       if (pictureSize.width < 1200 &&
                               mPictureWidth < pictureSize.width) {
                           mPictureWidth = pictureSize.width;
                           mPictureHeight = pictureSize.height;
                       }
                   }
               }

               // When no 4:3 size is under the limit, the first listed size is used whatever its
               // shape.
               if (mPictureWidth == 0) {
                   mPictureWidth = pictureSizeList.get(0).width;
                   mPictureHeight = pictureSizeList.get(0).height;
               }

               List<Size> previewSizeList = parameters.getSupportedPreviewSizes();
               if (previewSizeList != null) {
                   // largest 4:3 preview size narrower than 800
                   for (Size previewSize : previewSizeList) {
                       if (previewSize.width * 3 == previewSize.height * 4) {
                           if (mPreviewWidth < previewSize.width &&
                                   previewSize.width < 800) {
                               mPreviewWidth = previewSize.width;
                               mPreviewHeight = previewSize.height;
                           }
                       }
                   }
               }

               // Falls back to the first preview size, or to the first picture size when the
               // camera lists no preview sizes.
               if (mPreviewWidth == 0) {
                   mPreviewWidth = (previewSizeList != null ? previewSizeList : pictureSizeList).get(0).width;
                   mPreviewHeight = (previewSizeList != null ? previewSizeList : pictureSizeList).get(0).height;
               }
           }

           parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
           parameters.setPictureSize(mPictureWidth, mPictureHeight);

           // Continuous-picture focus is preferred, then auto focus; if neither is listed,
           // setFocus stays disabled.
           List<String> focusModeList = parameters.getSupportedFocusModes();
           if (focusModeList != null) {
               mIsAutofocus = true;
               if (focusModeList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                   parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
               } else if (focusModeList.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                   parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
               } else {
                   mIsAutofocus = false;
               }
           }

           mZoomMax = parameters.getMaxZoom();
           mCamera.setParameters(parameters);
       }

       // If the preview fails to start, the camera is released and a null result is reported.
       try {
           mCamera.startPreview();
       } catch (Exception e) {
           stop();
           mListener.onComplete(null);
           return;
       }

       Camera.CameraInfo info = new Camera.CameraInfo();
       Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
       // This call overwrites the previous one, so info describes the opened camera.
       Camera.getCameraInfo(cameraId, info);

       // Converts the display rotation constant into degrees for the formulas below.
       final int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
       int degrees = 0;
       switch (rotation) {
           case Surface.ROTATION_90:
               degrees = 90;
               break;
           case Surface.ROTATION_180:
               degrees = 180;
               break;
           case Surface.ROTATION_270:
               degrees = 270;
               break;
           case Surface.ROTATION_0:
           default:
               break;
       }

       // For type 1, a sensor at 270 with the display at 90 gives (270 + 90) % 360 = 0, then (360
       // - 0) % 360 = 0, which compensates for the mirrored preview. Otherwise a sensor at 90 with
       // the display at 0 gives (90 - 0 + 360) % 360 = 90.
       if (mCameraType == 1) {
           mCameraDegree = (info.orientation + degrees) % 360;
           mCameraDegree = (360 - mCameraDegree) % 360;
       } else {
           mCameraDegree = (info.orientation - degrees + 360) % 360;
       }

       mCamera.setDisplayOrientation(mCameraDegree);
   }



   /**
    * Runs for every preview frame and passes only a notification, not the frame bytes, so a
    * preview callback must be set before the preview starts.
    */
   @Override
   public void onPreviewFrame(byte[] data, Camera camera) {
       mPreviewCallback.OnPreview();
   }



   @Override
   protected void onVisibilityChanged(View changedView, int visibility) {
       // The first call only records the orientation. When the view becomes visible in a different
       // orientation, only onOrientationChanged is reported; the visibility notification and the
       // superclass handling are skipped, and the recorded orientation is not updated.
       int curOrientation = changedView.getResources().getConfiguration().orientation;

       if (mPrevOrientation == Configuration.ORIENTATION_UNDEFINED) {
           mPrevOrientation = curOrientation;
       } else if (visibility == VISIBLE &&
               mPrevOrientation != curOrientation) {
           mListener.onOrientationChanged();
           return;
       }

       mListener.onVisibilityChanged(visibility);

       super.onVisibilityChanged(changedView, visibility);
   }



   /**
    * Reopens the camera at once through initCamera.
    */
   public void setCameraType(int cameraType) {
       mCameraType = cameraType;
       initCamera();
   }



   /**
    * Focuses on a single area with the highest weight, 1000, and switches to auto focus, which
    * replaces continuous focus until initCamera runs again. focusArea must already be in the
    * camera's -1000 to 1000 coordinate space, since it is passed on unconverted; autofocus
    * failures are ignored.
    */
   @SuppressLint("InlinedApi")
   public void setFocus(Rect focusArea) {
       if (!mIsAutofocus || mCamera == null || !mIsPreviewCreated) {
           return;
       }

       Camera.Area newArea = new Camera.Area(focusArea, 1000);
       List<Camera.Area> focusList = new ArrayList<>();
       focusList.add(newArea);

       Camera.Parameters parameters = mCamera.getParameters();
       parameters.setFocusAreas(focusList);
       parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

       mCamera.setParameters(parameters);
       try {
           mCamera.autoFocus(null);
       } catch (RuntimeException e) {
       }
   }



   public void setOnPreviewCallback(OnPreviewCallback previewCallback) {
       mPreviewCallback = previewCallback;
   }



   public void setOnSpenBaseFrameViewListener(OnSpenBaseFrameViewListener listener) {
       mListener = listener;
   }



   /**
    * Values are clamped to 0 to 100 first, then scaled to the zoom index by integer division: 50
    * with a maximum of 30 gives 50 * 30 / 100 = 15.
    */
   public void setZoom(int zoom) {
       if (mCamera == null) {
           return;
       }

       if (zoom < 0) {
           zoom = 0;
       }
       if (zoom > 100) {
           zoom = 100;
       }

       Camera.Parameters parameters = mCamera.getParameters();
       parameters.setZoom(zoom * mZoomMax / 100);
       mCamera.setParameters(parameters);
   }



   /**
    * The preview callback is cleared before stopping, so no frame reaches onPreviewFrame after
    * release; with no camera open, the call does nothing.
    */
   public void stop() {
       if (mCamera != null) {
           mCamera.setPreviewCallback(null);
           mCamera.stopPreview();
           mCamera.release();
           mCamera = null;
       }
   }



   /**
    * The camera opens only once the surface exists, so setPreviewDisplay has a target; the flag is
    * set afterwards and enables setFocus.
    */
   @Override
   public void surfaceCreated(SurfaceHolder holder) {
       initCamera();
       mIsPreviewCreated = true;
   }



   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
   }



   /**
    * Releases the camera while the surface is gone; a later surfaceCreated reopens it.
    */
   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
       stop();
   }



   /**
    * Takes and at once gives up transient audio focus, then starts the capture, whose bytes arrive
    * later through pictureListener. Runtime errors from either step are ignored, and no result is
    * reported then.
    */
   public void takePicture() {
       if (mCamera == null) {
           return;
       }

       try {
           OnAudioFocusChangeListener mAudioFocusChangeListener = new OnAudioFocusChangeListener() {
               @Override
               public void onAudioFocusChange(int focusChange) {
               }
           };
           AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
           am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
           am.abandonAudioFocus(mAudioFocusChangeListener);

           mCamera.takePicture(shutterListener, null, pictureListener);
       } catch (RuntimeException e) {
       }
   }



   private final Camera.ShutterCallback shutterListener = new Camera.ShutterCallback() {
       public void onShutter() {
       }
   };



   /**
    * Forwards the picture bytes to the listener; a null result or a missing listener drops the
    * picture without notice.
    */
   private final Camera.PictureCallback pictureListener = new Camera.PictureCallback() {
       public void onPictureTaken(byte[] data, Camera camera) {
           if (data != null && mListener != null) {
               mListener.onComplete(data);
           }
       }
   };

}
