/* Stand-in for the OCR SDK's preview callback `fragment.k`, written from the app's caller
 * (CameraSurfaceHolderCallback): hands each preview frame to the framework. */
package com.tencent.ocr.sdk.fragment;

import android.hardware.Camera;

import com.tencent.youtu.ytframework.framework.YtSDKKitFramework;

public class k implements Camera.PreviewCallback {

    private final i fragment;

    public k(i fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (fragment.isAdded()) {
            YtSDKKitFramework.getInstance().updateWithFrameData(data);
        }
    }
}
