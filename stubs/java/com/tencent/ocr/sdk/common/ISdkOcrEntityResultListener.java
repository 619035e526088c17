/* Stand-in for the OCR SDK's result listener, written from the app's callers (EditInfoActivity). */
package com.tencent.ocr.sdk.common;

public interface ISdkOcrEntityResultListener<T> {

    /** `photo` is the card picture in base64. */
    void onProcessSucceed(T result, String photo);

    void onProcessFailed(String errorCode, String message, String requestId);
}
