/*
 * Opens, configures, previews and releases an Android camera for a detection fragment by following
 * the surface lifecycle. surfaceCreated picks and opens a camera, stores it and its id on the
 * fragment, sets a preview size, and reports setup failures through the fragment's a(...) method.
 * surfaceChanged attaches a k preview callback and the holder, then starts the preview.
 * surfaceDestroyed stops and releases the camera and clears the fragment's reference. The
 * callbacks share the camera through the fragment's fields, so surfaceChanged does nothing until
 * surfaceCreated has stored a camera in f.
 */
package com.tencent.ocr.sdk.holder;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.tencent.could.component.common.utils.c;
import com.tencent.ocr.sdk.fragment.i;
import com.tencent.ocr.sdk.fragment.k;
import com.tencent.youtu.ytframework.framework.YtFSM;
import com.tencent.youtu.ytframework.framework.YtSDKKitFramework;

/**
 * Each callback casts the fragment to i. A null fragment throws NullPointerException outside the
 * try blocks, so that case is never reported through a(...).
 */
public class CameraSurfaceHolderCallback implements SurfaceHolder.Callback {

    public SurfaceHolder surfaceHolder;
    /**
     * Fragment that receives the opened camera, its id, the orientation code and the error
     * reports.
     */
    public com.tencent.ocr.sdk.fragment.a fragment;

    public static final String TAG = CameraSurfaceHolderCallback.class.getSimpleName();

    public CameraSurfaceHolderCallback(com.tencent.ocr.sdk.fragment.a fragment) {
        this.fragment = fragment;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        c.a().a(TAG, "surfaceCreated");
        i detectFragment = (i) this.fragment;
        if (detectFragment == null) {
            throw new NullPointerException();
        }
        try {
            detectFragment.i_2 = false;
            int numberOfCameras = Camera.getNumberOfCameras();
            // With zero cameras only a log line is written. This branch assigns nothing to f, so
            // the null check further down reports "No available camera".
            if (numberOfCameras < 1) {
                c.a().b("OcrDetectFragment", "no camera device found");
            } else if (numberOfCameras != 1) {
                // Open the first back-facing camera
                Camera.CameraInfo info = new Camera.CameraInfo();
                // If no camera reports back-facing, the loop ends without opening one and f is not
                // assigned.
                for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
                    Camera.getCameraInfo(cameraId, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        detectFragment.f = Camera.open(cameraId);
                        detectFragment.g = cameraId;
                        // The rotation in degrees for this camera becomes a code: 90 gives 7, 180
                        // gives 3, 270 gives 5, and any other value, including 0, gives 1.
                        int degrees = com.tencent.ocr.sdk.common.a.a(
                                detectFragment.getActivity().getApplicationContext(), detectFragment.g);
                        // Map the camera rotation to an orientation code
                        int orientation;
                        if (degrees == 90) {
                            orientation = 7;
                        } else if (degrees == 180) {
                            orientation = 3;
                        } else if (degrees == 270) {
                            orientation = 5;
                        } else {
                            orientation = 1;
                        }
                        detectFragment.h = orientation;
                        break;
                    }
                }
            } else {
                c.a().a("OcrDetectFragment",
                        "\u53ea\u6709\u4e00\u4e2a\u53ef\u65cb\u8f6c\u6444\u50cf\u5934There is only one revolving camera.");
                // A single camera is opened at id 0 whichever way it faces, and h is not set on
                // this path.
                detectFragment.f = Camera.open(0);
                detectFragment.g = 0;
            }
            if (detectFragment.f != null) {
                if (detectFragment.t == 0) {
                    detectFragment.n = true;
                }
                Camera.Parameters parameters = detectFragment.f.getParameters();
                // Use the first supported size that is 1920x1080 or 1280x720, else the camera's
                // current preview size
                Camera.Size previewSize = null;
                // The loop stops at the first match, so list order decides: if 1280x720 is listed
                // before 1920x1080, 1280x720 is used.
                for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                    if (size.width == 1920 && size.height == 1080) {
                        previewSize = size;
                        break;
                    }
                    if (size.width == 1280 && size.height == 720) {
                        previewSize = size;
                        break;
                    }
                }
                if (previewSize == null) {
                    previewSize = parameters.getPreviewSize();
                }
                // The same chosen size is handed to the YtFSM instance and then applied to the
                // camera parameters.
                YtFSM.getInstance().setCameraSupperSize(previewSize);
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                detectFragment.f.setParameters(parameters);
                detectFragment.a(parameters);
                // A nonzero result from this setup call is treated as failure and reported. Zero
                // falls through to the success log.
                if (com.tencent.ocr.sdk.common.a.a(detectFragment.getActivity().getApplicationContext(),
                        detectFragment.f, detectFragment.g) != 0) {
                    detectFragment.a("Camera setting failed", "", null);
                    return;
                }
                c logger = c.a();
                logger.a(logger.d, "currentCamera init finish!");
                return;
            }
            // Reached when no camera was stored in f, for example when several cameras exist but
            // none faces back.
            detectFragment.a("No available camera", "", null);
        } catch (Exception e) {
            // Any exception while opening or configuring ends here, with the exception message as
            // the second argument.
            detectFragment.a("Open camera failed", "" + e.getMessage(), null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        c.a().a(TAG, "surfaceChanged");
        if (this.surfaceHolder.getSurface() == null) {
            return;
        }
        i detectFragment = (i) this.fragment;
        if (detectFragment == null) {
            throw new NullPointerException();
        }
        try {
            // Without a camera from surfaceCreated, no preview starts and no error is reported.
            if (detectFragment.f != null) {
                c.a().a("OcrDetectFragment", "start preview, is previewing");
                // The callback and display are set before startPreview, so k receives frames from
                // the first one. A failure is reported to the fragment through a(...).
                detectFragment.f.setPreviewCallback(new k(detectFragment));
                detectFragment.f.setPreviewDisplay(holder);
                detectFragment.f.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            detectFragment.a("Open camera failed", "" + e.getMessage(), null);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        c.a().a(TAG, "surfaceDestroyed");
        // The callback unregisters itself first, so later surface events on this holder no longer
        // reach it.
        holder.removeCallback(this);
        i detectFragment = (i) this.fragment;
        if (detectFragment == null) {
            throw new NullPointerException();
        }
        // The YtSDKKitFramework instance is deinitialised before the camera is stopped, even when
        // no camera was opened.
        YtSDKKitFramework.getInstance().deInit();
        Camera camera = detectFragment.f;
        if (camera != null) {
            // Stopping and releasing sit in separate try blocks, so a failure to cancel focus or
            // stop the preview still lets release run.
            try {
                camera.cancelAutoFocus();
                detectFragment.f.stopPreview();
                detectFragment.f.setPreviewCallback(null);
                c.a().a("OcrDetectFragment", "stop preview, not previewing");
            } catch (Exception e) {
                c.a().a("OcrDetectFragment", "Error setting camera preview: " + e.toString());
            }
            try {
                detectFragment.f.release();
            } catch (Exception e) {
                c.a().a("OcrDetectFragment", "Error setting camera preview: " + e.toString());
            } finally {
                // f is cleared even when release throws, so surfaceChanged will not start a
                // preview on a released camera.
                detectFragment.f = null;
            }
        }
    }


}
