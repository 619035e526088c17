/* Stand-in for TUIKit's FileUtil (see TUIKit): saves a bitmap as PNG; an empty dir means the app's cache dir. */
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    public static String saveBitmap(String dir, Bitmap bitmap) {
        File folder = TextUtils.isEmpty(dir) ? TUIKit.getAppContext().getCacheDir() : new File(dir);
        folder.mkdirs();
        File file = new File(folder, "pic_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
