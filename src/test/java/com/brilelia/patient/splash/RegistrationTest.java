/*
 * Covers registration for a patient who logs in by SMS but has no identity on file. Each test
 * reaches EditInfoActivity through SmsLoginTest.smsLogIn, supplies a name and ID number, and then
 * sets a password on SetPasswordActivity until MainActivity opens. The first test types the fields
 * and checks that a bad ID and a letters-only password are each refused with a toast before valid
 * values pass. The second test sets up OcrSDKKit's card file and a back camera so the ID-card scan
 * fills the fields. setPasswordReachesMain is the shared last step and returns the stored patient
 * record.
 */
package com.brilelia.patient.splash;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.bean.UserEntity;
import com.brilelia.patient.utils.UserManager;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.ocr.sdk.common.OcrSDKKit;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

public class RegistrationTest extends AppTest {

    @Test
    public void typedNameAndIdRegisterThenMain() throws Exception {
        // 13800000002 is the number whose patient is routed to EditInfoActivity, as SmsLoginTest's
        // wrong-code test also asserts.
        EditInfoActivity edit = (EditInfoActivity) open(SmsLoginTest.smsLogIn(server, "13800000002"));
        // The screen syncs the dictionary behind a loading dialog: let it finish before reading toasts.
        waitUntil(() -> com.brilelia.patient.utils.DictionaryManager.getInstance().getNationId("汉族") != null);
        type(edit, R.id.et_name, "李四");
        // This differs from the accepted number typed below only in its last character, so the
        // refusal comes from the check digit, not from the length or the date.
        type(edit, R.id.et_id, "210102198505051239");
        tap(edit, R.id.tv_next);
        assertEquals("请输入正确的身份证号", toast());
        type(edit, R.id.et_id, "210102198505051238");
        tap(edit, R.id.tv_next);

        SetPasswordActivity set = (SetPasswordActivity) next();
        // Eight lowercase letters and no digit; RegexCheckUtilsTest shows checkPassword rejects
        // such a value.
        type(set, R.id.et_psw1, "abcdefgh");
        type(set, R.id.et_psw2, "abcdefgh");
        tap(set, R.id.tv_next);
        assertEquals("输入的密码强度不符合规范，请检查后重新输入", toast());
        UserEntity.ValueDTO.PatientModelDTO me = setPasswordReachesMain(set);
        assertEquals("P0002", me.patientId);
        assertEquals("210102198505051238", me.ideNo);
        assertEquals("李四", me.patientName);
    }

    /** Sets a valid password and returns the registered patient once MainActivity opens. */
    private static UserEntity.ValueDTO.PatientModelDTO setPasswordReachesMain(SetPasswordActivity set) {
        type(set, R.id.et_psw1, "Reg123456");
        type(set, R.id.et_psw2, "Reg123456");
        tap(set, R.id.tv_next);
        // The started intent is read only once set is finishing, so the registration reply has
        // been handled before the queue is checked.
        waitUntil(() -> set.isFinishing());
        assertEquals(MainActivity.class.getName(), org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The record is read back from UserManager, so the callers' asserts check what was stored,
        // not what was typed.
        return UserManager.getInstance().getUserData().patientModel;
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cardPhotoFillsFieldsAndRegistersWithPhoto() throws Exception {
        // The card the OCR stand-in "reads", with its photo.
        File dir = tmp.newFolder();
        // A blank 64x40 PNG is written beside the properties file, which names it under the image
        // key.
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "card.png"));
        File card = new File(dir, "card.properties");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(card), StandardCharsets.UTF_8)) {
            w.write("name=王五\nsex=女\nnation=汉\naddress=辽宁省沈阳市和平区中华路1号\nidNum=210102199202024560\nimage=card.png\n");
        }
        // The property is cleared in the finally block so later tests do not see this card.
        System.setProperty(OcrSDKKit.CARD_PROPERTY, card.getPath());
        // A phone with one back camera that previews at 1280x720.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing; the probe below is opened only to add a 1280x720
        // supported preview size through its shadow parameters, and is then released.
        ShadowCamera.addCameraInfo(0, back);
        Camera probe = Camera.open(0);
        org.robolectric.Shadows.shadowOf(probe.getParameters()).addSupportedPreviewSize(1280, 720);
        probe.release();
        // Camera and storage permissions are granted in advance so none is missing when the scan
        // screen starts.
        org.robolectric.Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            EditInfoActivity edit = (EditInfoActivity) open(SmsLoginTest.smsLogIn(server, "13800000002"));
            waitUntil(() -> com.brilelia.patient.utils.DictionaryManager.getInstance().getNationId("汉族") != null);
            tap(edit, R.id.iv_idcard);
            android.app.Activity detect = next();
            // The first child of the scan screen's layout root is taken as the camera SurfaceView
            // and the second as the shutter, as the cast and the tap below rely on.
            ViewGroup root = (ViewGroup) ((ViewGroup) detect.findViewById(android.R.id.content)).getChildAt(0);
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(root.getChildAt(0))).getFakeSurfaceHolder();
            // The fake holder does not fire its callbacks itself, so each one is told
            // surfaceCreated here. The list is copied so the loop is not disturbed if a callback
            // adds or removes one.
            for (SurfaceHolder.Callback cb : new java.util.ArrayList<>(holder.getCallbacks())) {
                cb.surfaceCreated(holder);
            }
            tap(root.getChildAt(1));                    // the shutter
            // Both conditions are needed: the scan screen has closed and the card picture has
            // reached iv_idcard on the edit screen.
            waitUntil(() -> detect.isFinishing() && ((ImageView) edit.findViewById(R.id.iv_idcard)).getDrawable() != null);
            assertEquals("王五", ((android.widget.TextView) edit.findViewById(R.id.et_name)).getText().toString());
            assertEquals("210102199202024560", ((android.widget.TextView) edit.findViewById(R.id.et_id)).getText().toString());
            tap(edit, R.id.tv_next);

            UserEntity.ValueDTO.PatientModelDTO me = setPasswordReachesMain((SetPasswordActivity) next());
            assertEquals("210102199202024560", me.ideNo);
            assertEquals("女", me.sexName);
            // The card gives the nation as 汉 while the dictionary wait above looks up 汉族. The
            // stored nationId N01 shows that the card value was matched to a dictionary entry.
            assertEquals("N01", me.nationId);
        } finally {
            // Runs even when an assertion fails, so the card property and the camera list never
            // leak into later tests.
            System.clearProperty(OcrSDKKit.CARD_PROPERTY);
            ShadowCamera.clearCameraInfo();
        }
    }
}
