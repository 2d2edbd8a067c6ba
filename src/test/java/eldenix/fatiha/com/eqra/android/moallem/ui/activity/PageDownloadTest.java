/*
 * Checks how Quran page files reach the external data folder. Once the main menu's download bar is
 * visible, it opens a popup whose Wi-Fi/3G choice stores the downloader flag. That choice then
 * fetches every page the server holds, leaving one json file and one etag file per page.
 * ETagService, started on its own, fetches again a page whose stored etag file is old and
 * overwrites both files.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.AppRun;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.service.ETagService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest
{
    /**
     * Pages land in json/<n>.json, and their etags in etag/<n>.json, under this folder.
     */
    private final File data = new File(Environment.getExternalStorageDirectory(), "Android/data/eldenix.fatiha/data");

    @Before
    public void start() throws Exception
    {
        AppRun.startedInEnglish();
    }

    @Test
    public void theDownloadBarFetchesThePagesTheServerHolds() throws Exception
    {
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        View bar = modes.findViewById(R.id.downloadLayoutMenuNavigationBarInclude);
        // The bar's visibility is polled, so the test does not depend on when after setup the bar
        // appears.
        AppRun.waitUntil("the download bar", () -> bar.getVisibility() == View.VISIBLE);

        bar.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Choosing the Wi-Fi-or-3G button must both store the flag and start the download.
        popup.findViewById(R.id.wifi3GBtnCustomAlertQuranDownload).performClick();

        assertTrue(new SharedPreferencesIO(RuntimeEnvironment.getApplication()).isQuran3GDownloader());
        // Page 2's etag file is taken as the sign that both pages are done; the bar must then be
        // hidden.
        AppRun.waitUntil("pages 1 and 2 are cached", () -> new File(data, "etag/2.json").exists());
        assertEquals(View.GONE, bar.getVisibility());
        // Half a second more gives any further download time to land, so the check that page 3 is
        // absent means something.
        AppRun.sleep(500);
        assertTrue(new File(data, "json/1.json").length() > 0);
        assertFalse(new File(data, "json/3.json").exists());
    }

    @Test
    public void theServiceFetchesAnOldPageWhoseETagChanged() throws Exception
    {
        File page = new File(data, "json/1.json");
        File etag = new File(data, "etag/1.json");
        // A tiny page and an etag reading "old" are planted so that a refetch is visible: the new
        // page must exceed 100 bytes, against 13 here, and the etag must lose "old".
        Files.write(page.toPath(), "{\"tokens\":[]}".getBytes(StandardCharsets.UTF_8));
        Files.write(etag.toPath(), "\"old\"".getBytes(StandardCharsets.UTF_8));
        // Backdates the etag by 31 days, or 2,678,400,000 ms. The L suffix keeps the product in
        // long, since in int it would overflow past 2,147,483,647.
        etag.setLastModified(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);

        // Start id 1 with no flags; the service runs without any activity.
        Robolectric.buildService(ETagService.class).create().startCommand(0, 1);

        AppRun.waitUntil("the page is fetched again", () -> page.length() > 100);
        assertFalse(new String(Files.readAllBytes(etag.toPath()), StandardCharsets.UTF_8).contains("old"));
    }
}
