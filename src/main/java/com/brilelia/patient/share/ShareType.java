/*
 * Values matched against an item view's mType to choose the kind of share.
 */
package com.brilelia.patient.share;

/**
 * 分享类型的常量
 */
public class ShareType {
    public static final int WEB_URL =0;
    public static final int IMAGE_URL =1;
    public static final int BITMAP =3;
}
