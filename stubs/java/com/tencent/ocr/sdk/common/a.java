/*
 * Stand-in for the OCR SDK's camera helper `common.a`, written from the app's caller
 * (CameraSurfaceHolderCallback): the camera image's rotation against the screen, and applying it.
 */
package com.tencent.ocr.sdk.common;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

public class a {

    /** Degrees the camera image must turn to stand upright on the screen. */
    public static int a(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int screen = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + screen) % 360) % 360;
        }
        return (info.orientation - screen + 360) % 360;
    }

    /** Sets the preview's display orientation; 0 on success, -1 when the camera refuses. */
    public static int a(Context context, Camera camera, int cameraId) {
        try {
            camera.setDisplayOrientation(a(context, cameraId));
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
