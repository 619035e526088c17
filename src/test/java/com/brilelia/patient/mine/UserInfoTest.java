/*
 * Tests the user info screen. openInfo logs in, clears earlier starts, grants the camera and
 * storage permissions and opens the screen, and nicknameBox opens the nickname dialog and returns
 * its edit box. The first test checks the shown patient data. It then checks that the camera
 * option passes an output Uri, that a picture returned from the gallery replaces the avatar, and
 * that saving stores the nickname and a PNG data URI with transparent corners before MainActivity
 * is started. The other tests check nickname editing without permissions and the length limit on
 * nicknames.
 */
package com.brilelia.patient.mine;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.MainActivity;
import com.brilelia.patient.R;
import com.brilelia.patient.utils.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class UserInfoTest extends AppTest {

    private UserInfoActivity openInfo() throws Exception {
        logInToMain("13800000001", "Abc123456");
        shadowOf(app()).clearNextStartedActivities();
        // Grants camera and storage up front, so choosing a photo source does not stop at a
        // permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (UserInfoActivity) open(new Intent(app(), UserInfoActivity.class));
    }

    private static TextView nicknameBox(UserInfoActivity info) {
        tap(info, R.id.rl_nickname);
        return ShadowDialog.getLatestDialog().findViewById(R.id.et_nickname);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsPatient_newAvatarAndNicknameAreSavedAndMainReopens() throws Exception {
        UserInfoActivity info = openInfo();
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(
                Arrays.asList("阿伟", "P0001", "13800000001", "张伟", "210102199001011237")));

        // Camera: the system camera gets a uri to write the picture to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the camera intent resolves to
        // something.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(info, R.id.rl_avatar);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        Intent shot = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera is handed a Uri in EXTRA_OUTPUT to write the picture to.
        assertTrue(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT) instanceof Uri);

        // Gallery: the picked picture becomes the avatar.
        ImageView before = info.findViewById(R.id.iv_avatar);
        // The default avatar's bitmap width differs from the view's width, so the later width
        // match can only come from the picked picture.
        assertNotEquals(before.getWidth(), ((BitmapDrawable) before.getDrawable()).getBitmap().getWidth());
        tap(info, R.id.rl_avatar);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.negtive));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Writes an 80 by 80 solid red PNG into the cache dir to act as the gallery's picked file.
        File png = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap red = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file Uri, as if the gallery had returned it.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Glide fits the picked picture to the avatar view (the default avatars keep their own size).
        ImageView avatar = info.findViewById(R.id.iv_avatar);
        // The picture loads asynchronously, so the test waits until the drawable is a bitmap as
        // wide as the view.
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == avatar.getWidth());

        TextView box = nicknameBox(info);
        box.setText("小伟");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertEquals("小伟", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());

        tap(info, R.id.tv_confirm);
        // Both the saved nickname and the success toast are awaited, because saving goes through
        // the server.
        waitUntil(() -> "小伟".equals(UserManager.getInstance().getUserData().patientModel.nickName) && "修改信息成功".equals(toast()));
        // The round avatar keeps its see-through corners, so reopened it shows no black corners.
        String photo = UserManager.getInstance().getUserData().patientModel.photo;
        assertTrue(photo.startsWith("data:image/png;base64,"));
        // Decodes the base64 part after the first comma of the data URI back into a bitmap.
        byte[] saved = Base64.decode(photo.substring(photo.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap round = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // Pixel 0,0 lies in a corner outside the round crop, so its alpha must be 0, while the
        // centre keeps the picked red.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.RED, round.getPixel(round.getWidth() / 2, round.getHeight() / 2));
        // MainActivity is only asserted after pass(2000).
        pass(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nicknameChangesWithoutCameraPermission() throws Exception {
        // Logs in without openInfo, so no camera or storage permission is granted; the nickname
        // edit must still work.
        logInToMain("13800000001", "Abc123456");
        UserInfoActivity info = (UserInfoActivity) open(new Intent(app(), UserInfoActivity.class));
        nicknameBox(info).setText("小伟");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertEquals("小伟", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void nicknameIsCutToWeight14_cjkCountingTwo() throws Exception {
        UserInfoActivity info = openInfo();
        TextView box = nicknameBox(info);
        box.setText("abcdefghijklmnop");
        assertEquals("abcdefghijklmn", box.getText().toString());
        box.setText("张三李四王五赵六");
        assertEquals("张三李四王五赵", box.getText().toString());
        box.setText("张三abcdefghijkl");
        assertEquals("张三abcdefghij", box.getText().toString());
        box.setText("abcdefghijkl\uD83D\uDE00");
        assertEquals("abcdefghijkl", box.getText().toString());
    }
}
