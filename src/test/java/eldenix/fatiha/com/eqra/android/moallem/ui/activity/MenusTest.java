/*
 * Exercises the main menu and the screens it leads to. Each mode row and bar button must start the
 * right activity. Settings must write each change to SharedPreferencesIO and show it on screen and
 * in the modes. The about screen must send its share, rate, search and mail intents, and the duaa
 * page must fill the width in the chosen page colour. Every test starts from
 * AppRun.startedInEnglish and reads stored values through one SharedPreferencesIO. Native graphics
 * mode makes page backgrounds real bitmaps whose pixels can be sampled.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.AppRun;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.UserBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode.MemorizeActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode.MushafActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode.RecitationActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode.ReiterationActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusTest
{
    /**
     * Read-and-write view of the app's stored settings, made fresh before each test after the
     * English start.
     */
    private SharedPreferencesIO preferences;

    @Before
    public void start() throws Exception
    {
        AppRun.startedInEnglish();
        preferences = new SharedPreferencesIO(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity screen, int id)
    {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // screen has no view with that id.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent next()
    {
        // Idling runs whatever the click left queued on the main looper before the started intent
        // is read. getNextStartedActivity pops that intent, so successive calls see successive
        // starts, and it returns null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int pagePixel(Activity screen)
    {
        // Samples pixel (3,3), near the top-left corner of the page background. The cast needs the
        // background to be a BitmapDrawable, so callers first wait until a background is set.
        return ((BitmapDrawable) screen.findViewById(R.id.mainLayoutQuranPageInclude).getBackground()).getBitmap().getPixel(3, 3);
    }

    @Test
    public void theMainMenuOpensEachModeAndEachScreenOfItsBar() throws Exception
    {
        // Both indices are stored as 2 before the menu is built; the intents below must carry 2,
        // and memorize must label its page "2".
        preferences.setPageIndex(2, 10);
        preferences.setSurahIndex(2, 10);
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        // The two arrays pair up by index: row i must start activity opened[i].
        int[] rows = {R.id.reiterationLayoutModeListInclude, R.id.recitationLayoutModeListInclude, R.id.mushafLayoutModeListInclude};
        Class<?>[] opened = {ReiterationActivity.class, RecitationActivity.class, MushafActivity.class};
        for (int i = 0; i < rows.length; i++)
        {
            modes.findViewById(rows[i]).performClick();
            Intent intent = next();
            assertEquals(opened[i].getName(), intent.getComponent().getClassName());
            // The default of 0 makes a missing extra fail rather than pass.
            assertEquals(2, intent.getIntExtra("EXTRA.ACTION.TYPE", 0));
        }
        // Memorize is opened through AppRun rather than next(), because its page label is read
        // from the built screen.
        MemorizeActivity memorize = AppRun.openMode(modes, R.id.memorizeLayoutModeListInclude, MemorizeActivity.class);
        assertEquals("2", text(memorize, R.id.pageLabelMemorizeNavigationBarInclude));

        // The four bar buttons pair with the four screens by index, and all are clicked on the
        // same menu.
        int[] bar = {R.id.aboutAppBtnMenuNavigationBarInclude, R.id.searchBtnMenuNavigationBarInclude,
                R.id.duaaKhatmBtnMenuNavigationBarInclude, R.id.settingsBtnMenuNavigationBarInclude};
        Class<?>[] screens = {AboutAppActivity.class, SearchActivity.class, DuaaKhatmActivity.class, SettingsActivity.class};
        for (int i = 0; i < bar.length; i++)
        {
            modes.findViewById(bar[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        // A fresh menu is built with no user stored, so the login button is still present and
        // leads to registration.
        modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        modes.findViewById(R.id.loginBtnMenuNavigationBarInclude).performClick();
        assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());

        // Once a user with an email is stored, a newly built menu hides the login button entirely
        // (GONE, not INVISIBLE).
        UserBean user = new UserBean();
        user.setEmail("reader@example.org");
        preferences.setUserInfo(user);
        modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        assertEquals(View.GONE, modes.findViewById(R.id.loginBtnMenuNavigationBarInclude).getVisibility());
    }

    @Test
    public void settingsChangeTheLanguageAndTheReciter() throws Exception
    {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.languageLayoutSettingsActivity).performClick();
        ListView languages = AppRun.open(LanguageActivity.class).findViewById(R.id.listViewLanguageActivity);
        // Position 0 switches the app to Arabic, checked through the title and language label of
        // the reopened settings.
        languages.performItemClick(null, 0, 0);
        settings = AppRun.open(SettingsActivity.class);
        assertEquals("الإعدادات", text(settings, R.id.titleStatusBar1));
        assertEquals("العربية", text(settings, R.id.languageLableSettingsActivity));

        settings.findViewById(R.id.reciterLayoutSettingsActivity).performClick();
        ReciterActivity reciters = AppRun.open(ReciterActivity.class);
        final ListView list = reciters.findViewById(R.id.listViewReciterActivity);
        // The test waits for the reciter rows to exist before reading the first row's check icon.
        AppRun.waitUntil("the reciters show", () -> list.getChildCount() > 0);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iconReciterAdapter).getVisibility());
        // Position 10 selects reciter id "11", one above the list position, and choosing a reciter
        // closes the list.
        list.performItemClick(null, 10, 10);
        assertTrue(reciters.isFinishing());
        assertEquals("11", preferences.getReciterId());
        reciters = Robolectric.buildActivity(ReciterActivity.class).setup().get();
        final ListView again = reciters.findViewById(R.id.listViewReciterActivity);
        // The rebuilt list needs more than ten children so that row 10 exists; its icon now shows
        // and row 0's is hidden.
        AppRun.waitUntil("the reciters show", () -> again.getChildCount() > 10);
        assertEquals(View.VISIBLE, again.getChildAt(10).findViewById(R.id.iconReciterAdapter).getVisibility());
        assertEquals(View.GONE, again.getChildAt(0).findViewById(R.id.iconReciterAdapter).getVisibility());

        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("القارئ 11", text(settings, R.id.reciterLableSettingsActivity));
        // The shadow media player needs a known length for each source it is asked to play; 2000
        // ms is given to the verse audio and to reciter 11's address below.
        AppRun.registerVerseAudio(2000);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "http://s3.amazonaws.com/hafiz/audio/mp3/11/10001001-11.mp3"), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        final MushafActivity mushaf = AppRun.openMode(R.id.mushafLayoutModeListInclude, MushafActivity.class);
        mushaf.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
        // When the play button's tag switches to the pause icon after the mic press, playback of
        // reciter 11's audio has begun.
        AppRun.waitUntil("reciter 11 reads ayah 1", () -> Integer.valueOf(R.mipmap.ic_pause).equals(mushaf.findViewById(R.id.playBtnMushafNavigationBarInclude).getTag()));

        // Back from settings must start the main menu and finish the settings screen.
        settings.onBackPressed();
        assertEquals(ModesActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsChangeTheBackgroundTheCountersAndTheSwitches() throws Exception
    {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.quranBackgroundLayoutSettingsActivity).performClick();
        assertTrue(preferences.isQuranBackgroundWhiteApp());

        // Twelve presses of the single-verse increase leave 20, both on screen and stored. Seven
        // multiple-verse decreases followed by one increase leave 1.
        for (int i = 0; i < 12; i++)
        {
            settings.findViewById(R.id.singleVerseIncreaseBtnSettingsActivity).performClick();
        }
        for (int i = 0; i < 7; i++)
        {
            settings.findViewById(R.id.multipleVerseDecreaseBtnSettingsActivity).performClick();
        }
        settings.findViewById(R.id.multipleVerseIncreaseBtnSettingsActivity).performClick();
        assertEquals("20", text(settings, R.id.singleVerseValueSettingsActivity));
        assertEquals(20, preferences.getSingleVerseRepetitionMemorize());
        assertEquals("1", text(settings, R.id.multipleVerseValueSettingsActivity));
        assertEquals(1, preferences.getMultipleVerseRepetitionMemorize());

        int[] switches = {R.id.wordHidingSwitchSettingsActivity, R.id.reciterVoiceSwitchSettingsActivity,
                R.id.pageFlipSwitchSettingsActivity, R.id.substantiveSwitchSettingsActivity};
        // Each switch starts checked, and one click turns it off; the four stored flags are then
        // checked as false.
        for (int id : switches)
        {
            assertTrue(((SwitchCompat) settings.findViewById(id)).isChecked());
            settings.findViewById(id).performClick();
        }
        assertFalse(preferences.isWordHidingMemorize());
        assertFalse(preferences.isReciterVoiceMemorize());
        assertFalse(preferences.isPageFlip());
        assertFalse(preferences.isSubstantive());

        // With the white background chosen and word hiding off, memorize's page must draw white,
        // with word "1_4_1" in black.
        final MemorizeActivity memorize = AppRun.openMode(R.id.memorizeLayoutModeListInclude, MemorizeActivity.class);
        AppRun.waitUntil("the page is laid out", () -> memorize.findViewById(R.id.mainLayoutQuranPageInclude).getBackground() != null);
        assertEquals(Color.WHITE, pagePixel(memorize));
        assertEquals(Color.BLACK, AppRun.colorOf(AppRun.word(memorize, "1_4_1")));
    }

    @Test
    public void aboutSendsEachOfItsIntents()
    {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();

        about.findViewById(R.id.shareLableAboutAppActivity).performClick();
        // Share and mail arrive wrapped in a chooser, so the real intent is read from
        // EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("An app that teaches you the Quran. Get it from the store.", share.getStringExtra(Intent.EXTRA_TEXT));
        about.findViewById(R.id.rateIconAboutAppActivity).performClick();
        // Rate opens the app's own store page; the next button opens a store search.
        assertEquals("market://details?id=eldenix.fatiha", next().getDataString());
        about.findViewById(R.id.otherLableAboutAppActivity).performClick();
        assertTrue(next().getDataString().startsWith("https://play.google.com/store/search"));
        about.findViewById(R.id.contactUsIconAboutAppActivity).performClick();
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent is typed as an RFC 822 message so that mail apps answer it.
        assertEquals("message/rfc822", mail.getType());
    }

    @Test
    public void theDuaaPageFillsTheScreenInThePageColour() throws Exception
    {
        final DuaaKhatmActivity duaa = Robolectric.buildActivity(DuaaKhatmActivity.class).setup().get();
        // Width is polled as well, because the page must be laid out before its width is compared
        // with the activity's main layout.
        AppRun.waitUntil("the page shows", () -> duaa.findViewById(R.id.mainLayoutQuranPageInclude).getBackground() != null
                && duaa.findViewById(R.id.mainLayoutQuranPageInclude).getWidth() > 0);
        View page = duaa.findViewById(R.id.mainLayoutQuranPageInclude);
        assertEquals(duaa.findViewById(R.id.mainLayoutDuaaKhatemActivity).getWidth(), page.getWidth());
        // Without the white option the page takes the quran_background colour; after
        // setQuranBackgroundApp(true), a new duaa screen must sample pure white.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.quran_background), pagePixel(duaa));

        preferences.setQuranBackgroundApp(true);
        final DuaaKhatmActivity white = Robolectric.buildActivity(DuaaKhatmActivity.class).setup().get();
        AppRun.waitUntil("the page shows", () -> white.findViewById(R.id.mainLayoutQuranPageInclude).getBackground() != null);
        assertEquals(Color.WHITE, pagePixel(white));
    }
}
