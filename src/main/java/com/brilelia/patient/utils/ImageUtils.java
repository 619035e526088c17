/*
 * Helpers around avatar images. One picks a default drawable by the sex in an ID number, one takes
 * a Bitmap from an ImageView, and one turns that bitmap into a PNG data URL that Base64Util.decode
 * can read back.
 */
package com.brilelia.patient.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.brilelia.patient.R;

import java.io.ByteArrayOutputStream;

/**
 * 类描述：图片工具，默认头像、读取 ImageView 中的图片、转 base64
 */
public class ImageUtils {

    /**
     * 按身份证号性别返回默认头像，无法判断时为男性头像
     */
    public static int getAvatarByIdNo(String idNo) {
        // Only an explicit 女 from getUserSex picks the female drawable. Short or malformed numbers
        // give an empty string and so the male one.
        return "女".equals(FormatUtils.getUserSex(idNo)) ? R.drawable.ic_woman : R.drawable.ic_man;
    }

    /**
     * ImageView 当前显示的图片，没有图片时返回 null
     */
    public static Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned, so the caller shares the bitmap the view is
        // drawing.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn into a new ARGB_8888 bitmap. Shape and color drawables report
        // -1 intrinsic size, so the view's laid-out size is used instead. A view not yet laid out
        // gives null.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : imageView.getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : imageView.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * ImageView 中的图片转成 PNG 的 data URL（data:image/png;base64,...），保留圆形头像的透明角，Glide 可直接加载；
     * 没有图片时返回空字符串
     */
    public static String getBase64String(ImageView imageView) {
        Bitmap bitmap = getBitmap(imageView);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the encoded text on one line, with no newline every 76 characters.
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
