/*
 * Robolectric tests of sharing from the main screen's menu. The shown page is rendered into an
 * image in WeatherConfig.tempDir and offered to a chooser as a file-provider Uri. A denied
 * permission, or a temp folder that can't be created, ends in the share_error toast and no
 * chooser. Helpers open the overflow popup and pick its first entry, and poll until a page's
 * temperature text is filled.
 */
package com.king.weather.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.king.common.config.WeatherConfig;
import com.king.common.ui.util.DensityUtils;
import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.display.FileUriHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityShareTest extends AppTestBase {

    @Test
    public void theMenusShareSavesTheShownPageAsAnImage() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        saveCity(102, "上海", 31.2, 121.5);
        grantStartPermissions();
        final MainActivity main = start(MainActivity.class, null);
        // Both pages must hold temperature text before sharing, so each image has real content.
        waitFor(() -> loaded(main, 0) && loaded(main, 1));
        File image = new File(WeatherConfig.tempDir + WeatherConfig.weatherImageName);
        String[] cities = {"北京", "上海"};
        for (int p = 0; p < 2; p++) {
            main.mViewPager.setCurrentItem(p, false);
            assertEquals(cities[p], ((TextView) main.findViewById(R.id.main_title)).getText().toString());
            // Deleting first makes the size checks read the file this share wrote, not the
            // previous page's.
            image.delete();
            shareFromTheMenu(main);

            // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
            Intent send = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(FileUriHelper.getUriForFile(main, image), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("com.king.weather.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
            // the page's whole scroll content with the share footer below it
            View content = ((ViewGroup) main.getSupportFragmentManager().getFragments().get(p).getView()
                    .findViewById(R.id.weather_scroll)).getChildAt(0);
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getPath(), size);
            assertEquals(content.getWidth(), size.outWidth);
            // The image is as wide as the scroll content and 125 dp taller, the dp converted by
            // DensityUtils.dp2px for the footer.
            assertEquals(content.getHeight() + DensityUtils.dp2px(125), size.outHeight);
            // the page's sky colour reaches down to the footer, not only the screen's height
            int sky = ((ColorDrawable) ((View) content.getParent()).getBackground()).getColor();
            // Samples x=1, 20 px above the content's bottom, inside the page area just above the
            // footer.
            int bottom = BitmapFactory.decodeFile(image.getPath()).getPixel(1, content.getHeight() - 20);
            // The summed per-channel difference must be within 24 of zero, e.g. 8 on each of red,
            // green and blue.
            assertEquals(0, Math.abs(Color.red(sky) - Color.red(bottom)) + Math.abs(Color.green(sky) - Color.green(bottom))
                    + Math.abs(Color.blue(sky) - Color.blue(bottom)), 24);
        }
    }

    @Test
    public void aDeniedPermissionOrAFailedSaveSaysSo() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        final MainActivity main = start(MainActivity.class, null);
        waitFor(() -> loaded(main, 0));
        shareFromTheMenu(main);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Answers the pending request with both results denied, assuming the two permissions asked
        // for.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());

        // granted, but the folder can't be made: a file stands in its way
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // createTempFile makes a regular file, so a folder path beneath it can't be created and
        // the save fails.
        WeatherConfig.tempDir = File.createTempFile("blocker", "").getPath() + "/temp/";
        // The first attempt already showed the same toast, so it is cleared to prove this attempt
        // shows it again.
        ShadowToast.reset();
        shareFromTheMenu(main);
        assertEquals(app.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
        // No chooser is started after the failed save.
        assertNull(nextStarted(Intent.ACTION_CHOOSER));
    }

    /** Opens the main menu and picks its first entry, share. */
    private static void shareFromTheMenu(MainActivity main) {
        main.findViewById(R.id.main_more).performClick();
        // Child 1 of the popup's content view is the list of menu entries.
        ListView menu = (ListView) ((ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(1);
        // Clicks position 0 with item id 1.
        menu.performItemClick(null, 0, 1);
        // Runs queued main-thread work so the share finishes before the caller checks results.
        ShadowLooper.idleMainLooper();
    }

    private static boolean loaded(MainActivity main, int page) {
        // The fragment list can still be shorter than the page index while the pager is building
        // pages.
        if (main.getSupportFragmentManager().getFragments().size() <= page) {
            return false;
        }
        Fragment fragment = main.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView() != null && fragment.getView().findViewById(R.id.weather_tem) != null
                && ((TextView) fragment.getView().findViewById(R.id.weather_tem)).length() > 0;
    }
}
