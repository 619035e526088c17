/*
 * Exercises a forced upgrade. With the server's minimum version raised to 2, a password login
 * leads to UpgradeActivity, whose dialog starts the APK download. The test first stops the server
 * so the download fails and the dialog comes back, then restarts it to complete the download.
 * Installing then opens the unknown-sources settings first and, once installs are allowed, an
 * ACTION_VIEW intent for the APK through the app's FileProvider content URI.
 */
package com.brilelia.patient.splash;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.R;
import com.brilelia.stub.StubServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpgradeTest extends AppTest {

    @Test
    public void tooOldVersionDownloadsApkAndOffersInstall() throws Exception {
        server.setMinVersion(2);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a package installer activity that accepts content: APK views, so the install
        // intent has an activity to resolve to.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        filter.addDataScheme("content");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(installer, filter);

        PasswordLoginTest.logIn("13800000001", "Abc123456");
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since
        // getNextStartedActivity removes it from the queue.
        waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        UpgradeActivity upgrade = (UpgradeActivity) open(started[0]);
        TextView hint = upgrade.findViewById(R.id.tv_hint);

        // A failed download shows the upgrade dialog again and does not claim to be done.
        server.stop();
        // Keeps the first dialog so the wait below can tell a new dialog from it.
        Dialog first = ShadowDialog.getLatestDialog();
        tap(first.findViewById(R.id.positive));
        waitUntil(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        // After the failure the hint still shows the in-progress text and the progress stays at
        // 0%, not the finished state.
        assertEquals("新版本下载中...", hint.getText().toString());
        assertEquals("0%", ((TextView) upgrade.findViewById(R.id.tv_progress)).getText().toString());

        // A fresh server replaces the stopped one in the shared field before the retry.
        server = StubServer.start();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        waitUntil(() -> "下载完成".equals(hint.getText().toString()));
        assertEquals("100%", ((TextView) upgrade.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(100, ((ProgressBar) upgrade.findViewById(R.id.pb_progress)).getProgress());
        String where = ((TextView) upgrade.findViewById(R.id.tv_position)).getText().toString();
        // tv_position holds the path after a colon, and everything after the first ':' is taken as
        // the file path.
        File apk = new File(where.substring(where.indexOf(':') + 1));
        // 256 * 1024 is 262144 bytes, so an empty or tiny file fails.
        assertTrue(apk.getName().equals("patient-release.apk") && apk.length() > 256 * 1024);

        // Installing from unknown sources is not yet allowed: the settings page opens first.
        waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started[0].getAction());
        // Installs are allowed before the tap, so the next started intent should be the APK view
        // and not the settings page again.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        tap(upgrade, R.id.tv_install);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.brilelia.patient.fileProvider/external_files/Download/patient-release.apk", install.getData().toString());
    }
}
