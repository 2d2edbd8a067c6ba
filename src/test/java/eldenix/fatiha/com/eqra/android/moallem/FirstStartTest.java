/*
 * Drives the app's first launch under Robolectric. LogoActivity with no stored locale leads to the
 * language list. Choosing a language returns through the splash screen and ends on registration,
 * and skipping registration lands on the main menu. Each test builds its starting activity
 * directly and uses AppRun to reach the screens started after it. Permissions are granted before
 * every test, and the files prepared during the splash step are checked under the external data
 * folder.
 */
package eldenix.fatiha.com.eqra.android.moallem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.LanguageActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.ModesActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.RegisterActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest
{
    /**
     * The app's external data folder; by the time registration opens, the search database and the
     * reciters audio folder must be here.
     */
    private final File data = new File(Environment.getExternalStorageDirectory(), "Android/data/eldenix.fatiha/data");

    @Before
    public void grant()
    {
        // Runs before each test, so every screen starts with the permissions a user would have
        // granted.
        AppRun.grantPermissions();
    }

    @Test
    public void firstStartOpensTheLanguageList()
    {
        Robolectric.buildActivity(LogoActivity.class).setup();

        LanguageActivity language = AppRun.open(LanguageActivity.class);
        ListView list = language.findViewById(R.id.listViewLanguageActivity);
        // The language list offers exactly two choices.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void choosingALanguageComesBackThroughTheSplashToRegister()
    {
        Robolectric.buildActivity(LogoActivity.class).setup();
        ListView list = AppRun.open(LanguageActivity.class).findViewById(R.id.listViewLanguageActivity);

        // Position 1 is the row that selects English, as the "en" locale asserted below shows.
        list.performItemClick(null, 1, 1);

        AppRun.open(LogoActivity.class);
        assertEquals("en", new SharedPreferencesIO(RuntimeEnvironment.getApplication()).getLatestLocale());
        RegisterActivity register = AppRun.open(RegisterActivity.class);
        // The database must already hold content, and the reciters folder must exist, once
        // registration opens.
        assertTrue(new File(data, "db/QuranSearch.db").length() > 0);
        assertTrue(new File(data, "audio/reciters").isDirectory());
        assertEquals("Registration", ((TextView) register.findViewById(R.id.titleStatusBar1)).getText().toString());
    }

    @Test
    public void skippingRegisterOpensTheMainMenuWhoseBackAsksToExit()
    {
        // Presetting a locale skips the language list, so RegisterActivity can be built straight
        // away.
        new SharedPreferencesIO(RuntimeEnvironment.getApplication()).setLatestLocale("en", "English");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        register.findViewById(R.id.skipBtnRegisterActivity).performClick();

        ModesActivity modes = AppRun.open(ModesActivity.class);
        assertEquals("Mushaf", ((TextView) modes.findViewById(R.id.mushafLableModeListInclude)).getText().toString());
        assertEquals(View.VISIBLE, modes.findViewById(R.id.settingsBtnMenuNavigationBarInclude).getVisibility());
        modes.onBackPressed();
        // Back on the main menu does not finish the activity at once. It shows an exit
        // AlertDialog, and only that dialog's positive button, after the looper runs, finishes the
        // activity.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(modes.isFinishing());
    }
}
