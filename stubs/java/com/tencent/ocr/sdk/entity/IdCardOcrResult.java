/* Stand-in for the OCR SDK's ID card result, written from the app's callers: the fields it reads. */
package com.tencent.ocr.sdk.entity;

public class IdCardOcrResult {
    public String name;
    public String sex;
    public String nation;
    public String address;
    public String idNum;
}
