/*
 * Stand-in for the OCR SDK's detect fragment `fragment.i`, written from the app's caller
 * (CameraSurfaceHolderCallback, which opens the camera into these fields). Its screen is the camera
 * preview (a SurfaceView run by the project's CameraSurfaceHolderCallback) and a shutter button.
 * The shutter, or in auto mode the first preview frame, takes a picture and hands it to OcrSDKKit,
 * which "recognises" the card.
 */
package com.tencent.ocr.sdk.fragment;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tencent.could.component.common.utils.c;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.holder.CameraSurfaceHolderCallback;
import com.tencent.youtu.ytframework.framework.YtSDKKitFramework;

public class i extends a {

    public boolean i_2;   // a picture is being taken and read
    public Camera f;      // the open camera
    public int g;         // its id
    public int h = 1;     // orientation code of its image
    public int t;         // detect mode: 0 = auto (first preview frame), else shutter only
    public boolean n;     // auto capture on

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        SurfaceView preview = new SurfaceView(requireContext());
        CameraSurfaceHolderCallback callback = new CameraSurfaceHolderCallback(this);
        callback.surfaceHolder = preview.getHolder();
        preview.getHolder().addCallback(callback);
        root.addView(preview);
        Button shutter = new Button(requireContext());
        shutter.setText("拍照");
        shutter.setOnClickListener(v -> capture());
        root.addView(shutter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    /** The camera is configured: preview frames reaching the framework start the auto capture. */
    public void a(Camera.Parameters parameters) {
        YtSDKKitFramework.getInstance().init(() -> {
            if (n) {
                capture();
            }
        });
    }

    /** A camera error: the app's listener hears it as a failure and the screen closes. */
    public void a(String message, String detail, String requestId) {
        c.a().b("OcrDetectFragment", message + " " + detail);
        OcrSDKKit.getInstance().fail(requireActivity(), "OcrSdk.CameraError",
                detail.isEmpty() ? message : message + ": " + detail, requestId == null ? "" : requestId);
    }

    private void capture() {
        if (f == null || i_2) {
            return;
        }
        i_2 = true;
        Activity screen = requireActivity();
        f.takePicture(null, null, (jpeg, camera) -> OcrSDKKit.getInstance().read(screen, jpeg));
    }
}
