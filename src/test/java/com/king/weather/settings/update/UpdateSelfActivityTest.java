/*
 * Tests the self-update flow. The start-up check offers version 43 and opens UpdateSelfActivity;
 * confirm shows a progress dialog and downloads the package in ranged requests. A file that fails
 * the package check is deleted and the screen can try again. Also tested: cancel stops the
 * download and closes the screen, a forced offer hides cancel, a folder that cannot be made fails
 * the download, and a finished file goes to the installer.
 */
package com.king.weather.settings.update;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;

import com.google.gson.Gson;
import com.king.common.config.WeatherConfig;
import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.display.Navigator;
import com.king.weather.main.MainActivity;
import com.king.weather.net.entity.UpdateEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateSelfActivityTest extends AppTestBase {

    @Test
    public void startUpOffersTheNewVersionAndADownloadFailingThePackageCheckIsDeleted() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        grantStartPermissions();
        final MainActivity main = start(MainActivity.class, null);
        // The main screen starts the update offer on its own once its check answers, so the test
        // waits for a started intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateSelfActivity.class.getName(), offer.getComponent().getClassName());

        final UpdateSelfActivity screen = start(UpdateSelfActivity.class, offer);
        assertEquals(app.getString(R.string.update_self_version, 43), screen.mVersion.getText().toString());
        screen.mConfirm.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Confirm stays disabled while a download runs, so a second one cannot start.
        assertFalse(screen.mConfirm.isEnabled());

        // The served bytes are no package archive, so the finished file is rejected.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.update_download_fail), ShadowToast.getTextOfLatestToast());
        // The log shows an open range request, then two ranges split at 153600 bytes, covering the
        // file.
        assertTrue(server.log().containsAll(Arrays.asList("GET download/app.apk {} bytes=0-",
                "GET download/app.apk {} bytes=0-153599", "GET download/app.apk {} bytes=153600-307200")));
        // The rejected file is removed, and no installer intent is started.
        assertFalse(new File(WeatherConfig.apkDir + "43_Gemini.apk").exists());
        assertFalse(dialog.isShowing());
        assertTrue(screen.mConfirm.isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelStopsTheDownloadAndClosesTheScreen() throws Exception {
        // Offer 0 is not forced, so the dialog shows its cancel button.
        UpdateSelfActivity screen = start(UpdateSelfActivity.class, offer(0));
        screen.mConfirm.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.download_cancel).performClick();
        // An unstopped download of the 300 KB file ends in the failure toast well within this second.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        // No failure toast and no installer show the download was stopped rather than finished.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateHidesCancelAndAFailedDownloadCanBeRetried() throws Exception {
        Intent forced = offer(1);
        // Stopping the server makes the download fail at once, so the retry path can be checked.
        server.stop();
        final UpdateSelfActivity screen = start(UpdateSelfActivity.class, forced);
        // Offer 1 is forced: cancel is hidden on the screen and in the dialog.
        assertEquals(View.GONE, screen.mCancel.getVisibility());
        screen.mConfirm.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.download_cancel).getVisibility());

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.update_download_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(screen.mConfirm.isEnabled());
        screen.mConfirm.performClick();
        // After the failure, confirm starts a new download and a new dialog shows.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aDownloadWhoseFileCannotBeMadeReportsTheFailure() throws Exception {
        String apkDir = WeatherConfig.apkDir;
        // the folder can't be made: a file stands in its way
        WeatherConfig.apkDir = File.createTempFile("blocker", "").getPath() + "/apk/";
        try {
            // The test fails if the failure toast never shows; confirm must be enabled again.
            final UpdateSelfActivity screen = start(UpdateSelfActivity.class, offer(0));
            screen.mConfirm.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(app.getString(R.string.update_download_fail), ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
            assertTrue(screen.mConfirm.isEnabled());
        } finally {
            WeatherConfig.apkDir = apkDir;
        }
    }

    @Test
    public void theDownloadedPackageIsHandedToTheInstaller() throws Exception {
        // Android's own rule at app start: from target 24 on, a file:// URI handed out kills the app
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        // The hidden StrictMode method is called by reflection and only for target 24 or later,
        // where the rule applies.
        if (app.getApplicationInfo().targetSdkVersion >= 24) {
            StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        }
        File apk = new File(WeatherConfig.apkDir + "43_Gemini.apk");
        Navigator.installApk(apk);
        // The old policy is restored right after the call, so later tests run without it.
        StrictMode.setVmPolicy(policy);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer intent carries the package's file URI and the package archive MIME type.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Builds the offer the server would send: version 43, a download URL on the test server and
     * isupload, where 1 gives the forced offer.
     */
    private Intent offer(int isupload) {
        UpdateEntity update = new Gson().fromJson("{\"version\": 43, \"downurl\": \"" + server.baseUrl()
                + "download/app.apk\", \"isupload\": " + isupload + "}", UpdateEntity.class);
        return new Intent(app, UpdateSelfActivity.class).putExtra("EXTRA_UPDATE_DATA", update);
    }
}
