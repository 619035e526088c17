/* Stand-in for the OCR SDK's OcrType, written from the app's callers: the one type it asks for. */
package com.tencent.ocr.sdk.common;

public enum OcrType {
    IDCardOCR_FRONT
}
