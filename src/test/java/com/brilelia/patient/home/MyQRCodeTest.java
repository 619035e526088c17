/*
 * Checks the patient's own QR screen: the code it draws must decode back to the patient's action
 * and id, and sharing must cope both with a missing share client and with missing patient data.
 * The first test reads the shown bitmap, writes it to a PNG and lets the zxing helper parse it,
 * since parseQRCode takes a file path. The second opens the screen directly, with no login, so the
 * patient info the share needs is absent.
 */
package com.brilelia.patient.home;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.R;
import com.brilelia.patient.utils.DecryptUtils;
import com.google.gson.JsonParser;
import com.king.zxing.util.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyQRCodeTest extends AppTest {

    @Test
    public void myCodeDecodesToTheEncryptedPatientAndSharesToWechat() throws Exception {
        View home = ScanQRCodeTest.home("13800000001", "Abc123456");
        tap(home.findViewById(R.id.ll_my_qrcode));
        MyQRCodeActivity qr = (MyQRCodeActivity) next();
        assertTrue(texts(qr.getWindow().getDecorView()).containsAll(Arrays.asList("张伟", "男")));

        // The image view must hold a BitmapDrawable for this cast to succeed.
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_my_qr)).getDrawable()).getBitmap();
        File png = new File(app().getCacheDir(), "my_qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String text = CodeUtils.parseQRCode(png.getPath());
        // Comparing parsed JSON trees ignores key order and spacing in the decrypted text.
        assertEquals(JsonParser.parseString("{\"action\":\"2\",\"patientId\":\"P0001\"}"),
                JsonParser.parseString(DecryptUtils.decode(text)));

        // The storage permissions are granted before the tap, so the share path's permission
        // checks pass.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(qr, R.id.tv_share_qr);
        PopupWindow board = shadowOf(app()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        ViewGroup items = board.getContentView().findViewById(R.id.ll_share_container);
        // The share board holds two targets; with the first target's client not installed, tapping
        // it shows the app toast with that message.
        assertEquals(2, items.getChildCount());
        tap(items.getChildAt(0));
        assertEquals("未安装微信客户端", toast());
    }

    @Test
    public void shareWithoutPatientInfoShowsTheFailureInsteadOfCrashing() throws Exception {
        MyQRCodeActivity qr = (MyQRCodeActivity) open(new Intent(app(), MyQRCodeActivity.class));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The dialog showing right after opening is kept, so the assert can prove that the tap
        // raised a different one.
        Dialog initToast = ShadowDialog.getLatestDialog();
        tap(qr, R.id.tv_share_qr);
        assertNotSame(initToast, ShadowDialog.getLatestDialog());
        assertEquals("获取信息失败", toast());
    }
}
