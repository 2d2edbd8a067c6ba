/*
 * Robolectric tests that drive the audio playback of the Mushaf and Memorize screens through the
 * AppRun helpers. Before each test, start() launches the app in English, registers verse audio and
 * opens the preferences, which some tests write before they open a mode. Progress is read from
 * word alpha: alpha() reads word 2 of an ayah, and the tests count above 0.9 as lit, below 0.5 as
 * dimmed and exactly 0 as hidden. The clock is moved with AppRun.play, sleep and tap, and
 * waitUntil blocks on a labelled condition between steps.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.AppRun;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListeningTest
{
    /**
     * The folder the app downloads into on external storage; tests prove a fetch happened by
     * checking for a file path under it.
     */
    private final File data = new File(Environment.getExternalStorageDirectory(), "Android/data/eldenix.fatiha/data");
    /**
     * Recreated in start() for each test; settings written through it before openMode are what the
     * mode reads when it launches.
     */
    private SharedPreferencesIO preferences;

    @Before
    public void start() throws Exception
    {
        AppRun.startedInEnglish();
        // Gives playback in every test in this class registered verse audio before any mode opens.
        AppRun.registerVerseAudio(2000);
        preferences = new SharedPreferencesIO(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads word 2 of the given ayah on the "1_" tags, so ayah 3 reads tag "1_3_2".
     */
    private static float alpha(Activity screen, int ayah)
    {
        return AppRun.word(screen, "1_" + ayah + "_2").getAlpha();
    }

    /**
     * Casts without checking, so an id that is not a TextView throws ClassCastException.
     */
    private static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theMushafPlaysTheSelectedAyatInOrder() throws Exception
    {
        final MushafActivity mushaf = AppRun.openMode(R.id.mushafLayoutModeListInclude, MushafActivity.class);
        mushaf.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
        // Both bounds are checked, so the wait also proves the other ayah is dimmed and not just
        // that the current one is lit.
        AppRun.waitUntil("ayah 1 plays", () -> alpha(mushaf, 1) > 0.9f && alpha(mushaf, 2) < 0.5f);
        // The clock is advanced only once this reciter file exists, so the next step plays
        // downloaded audio.
        AppRun.waitUntil("the range is fetched", () -> new File(data, "audio/reciters/10001007-01.mp3").exists());

        // Advancing playback by 2100 carries it past ayah 1, leaving ayah 2 lit and ayah 1 dimmed.
        AppRun.play(2100);
        AppRun.waitUntil("ayah 2 plays", () -> alpha(mushaf, 2) > 0.9f && alpha(mushaf, 1) < 0.5f);

        View play = mushaf.findViewById(R.id.playBtnMushafNavigationBarInclude);
        // The first click pauses: after 3000 more of playback ayah 2 is still lit, and the next
        // button is GONE while paused.
        play.performClick();
        AppRun.play(3000);
        assertTrue(alpha(mushaf, 2) > 0.9f);
        assertEquals(View.GONE, mushaf.findViewById(R.id.nextBtnMushafNavigationBarInclude).getVisibility());
        // The second click resumes, and the sleep lets that settle before the navigation clicks.
        play.performClick();
        AppRun.sleep(1100);

        // On this screen previous moves on to ayah 3 and next comes back to ayah 2, as the two
        // waits check.
        mushaf.findViewById(R.id.previousBtnMushafNavigationBarInclude).performClick();
        AppRun.waitUntil("ayah 3 plays", () -> alpha(mushaf, 3) > 0.9f && alpha(mushaf, 2) < 0.5f);
        AppRun.sleep(1100);
        mushaf.findViewById(R.id.nextBtnMushafNavigationBarInclude).performClick();
        AppRun.waitUntil("ayah 2 plays again", () -> alpha(mushaf, 2) > 0.9f && alpha(mushaf, 3) < 0.5f);

        // Stop ends playback: ayat 1 and 7, the first and last of the surah, both return to full
        // alpha and the first navigation bar shows again.
        mushaf.findViewById(R.id.stopBtnMushafNavigationBarInclude).performClick();
        AppRun.waitUntil("the page is back", () -> alpha(mushaf, 7) > 0.9f && alpha(mushaf, 1) > 0.9f);
        assertTrue(mushaf.findViewById(R.id.navigationBarOneMushafActivity).isShown());
    }

    @Test
    public void playingWithNothingSelectedAsksForAyat() throws Exception
    {
        // Saves surah index 2 with 11 as the second argument, so the mode opens with nothing
        // selected and the mic click answers with a toast instead of playing.
        preferences.setSurahIndex(2, 11);
        MushafActivity mushaf = AppRun.openMode(R.id.mushafLayoutModeListInclude, MushafActivity.class);

        mushaf.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
        // Waits for any toast and then compares its text, so a wrong message fails on the text and
        // not as a timeout.
        AppRun.waitUntil("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Select the ayat first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memorizingRepeatsEachAyahThenTheAyatJoinedUntilTheRunEnds() throws Exception
    {
        // Two solo repetitions per ayah and one joined pass over the selected ayat; the counter
        // assertions below follow these values.
        preferences.setSingleVerseRepetitionMemorize(2);
        preferences.setMultipleVerseRepetitionMemorize(1);
        final MemorizeActivity memorize = AppRun.openMode(R.id.memorizeLayoutModeListInclude, MemorizeActivity.class);
        // Clicking the first word of ayat 2 and 3 selects the range 2 to 3.
        AppRun.word(memorize, "1_2_1").performClick();
        AppRun.word(memorize, "1_3_1").performClick();

        memorize.findViewById(R.id.micBtnMemorizeNavigationBarInclude).performClick();
        // "Alone" means the other selected ayah is fully hidden (alpha 0), not just dimmed.
        AppRun.waitUntil("ayah 2 shows alone", () -> alpha(memorize, 2) > 0.9f && alpha(memorize, 3) == 0f);
        // The counter shows the current repetition over the single-verse setting: "1" and "/2".
        assertEquals("1", text(memorize, R.id.repetitionCountCurrentValueMemorizeNavigationBarInclude));
        assertEquals("/2", text(memorize, R.id.repetitionCountMaxValueMemorizeNavigationBarInclude));
        AppRun.waitUntil("its verse is fetched", () -> new File(data, "audio/reciters/10001002-01.mp3").exists());

        // Each tap at (20, 300) advances the run by one step: tap 1 gives repetition 2 of ayah 2,
        // tap 2 moves to ayah 3, and taps 3 and 4 finish ayah 3 and join the range.
        AppRun.tap(memorize, 20, 300);
        AppRun.waitUntil("the second repetition", () -> "2".equals(text(memorize, R.id.repetitionCountCurrentValueMemorizeNavigationBarInclude)));
        AppRun.tap(memorize, 20, 300);
        AppRun.waitUntil("ayah 3 shows alone", () -> alpha(memorize, 3) > 0.9f && alpha(memorize, 2) == 0f);
        AppRun.tap(memorize, 20, 300);
        AppRun.tap(memorize, 20, 300);
        AppRun.waitUntil("ayat 2 and 3 show joined", () -> alpha(memorize, 2) > 0.9f && alpha(memorize, 3) > 0.9f);
        // In the joined phase the maximum comes from the multiple-verse setting, so it reads "/1".
        assertEquals("/1", text(memorize, R.id.repetitionCountMaxValueMemorizeNavigationBarInclude));

        // One more tap uses up the single joined pass, so the counter resets to "0" and the mic
        // tag returns to the play icon.
        AppRun.tap(memorize, 20, 300);
        AppRun.waitUntil("the run ends", () -> "0".equals(text(memorize, R.id.repetitionCountCurrentValueMemorizeNavigationBarInclude)));
        assertEquals(R.mipmap.ic_play, memorize.findViewById(R.id.micBtnMemorizeNavigationBarInclude).getTag());
    }

    @Test
    public void memorizingHidesWordsFromTheFifthRepetitionAndOpensTheTafseer() throws Exception
    {
        // With nothing selected the run starts at ayah 1.
        final MemorizeActivity memorize = AppRun.openMode(R.id.memorizeLayoutModeListInclude, MemorizeActivity.class);
        memorize.findViewById(R.id.micBtnMemorizeNavigationBarInclude).performClick();
        AppRun.waitUntil("ayah 1 shows alone", () -> alpha(memorize, 1) > 0.9f && alpha(memorize, 2) == 0f);

        // In this run the first tap opens the tafseer dialog, titled with the surah and ayah.
        AppRun.tap(memorize, 20, 300);
        AppRun.waitUntil("its tafseer opens", () -> AppRun.shownDialogWith(R.id.tokenCustomAlertToken) != null);
        Dialog tafseer = AppRun.shownDialogWith(R.id.tokenCustomAlertToken);
        assertEquals("Al-Fatihah - 1", ((TextView) tafseer.findViewById(R.id.tokenCustomAlertToken)).getText().toString());
        tafseer.dismiss();
        // The loop variable only names the repetition being reached; each pass checks that no word
        // is hidden yet and taps once, so three taps bring the counter to 5.
        for (int repetition = 3; repetition <= 5; repetition++)
        {
            assertEquals(0, hiddenWords(memorize));
            AppRun.tap(memorize, 20, 300);
        }
        AppRun.waitUntil("the fifth repetition", () -> "5".equals(text(memorize, R.id.repetitionCountCurrentValueMemorizeNavigationBarInclude)));
        // From the fifth repetition exactly one of the first four words of ayah 1 is hidden.
        AppRun.waitUntil("a word stays hidden", () -> hiddenWords(memorize) == 1);

        // Clicking the mic during the run stops it and restores every word, including ayah 7.
        memorize.findViewById(R.id.micBtnMemorizeNavigationBarInclude).performClick();
        AppRun.waitUntil("the page is back", () -> hiddenWords(memorize) == 0 && alpha(memorize, 7) > 0.9f);
    }

    /**
     * Counts which of words 1 to 4 of ayah 1 have alpha exactly 0, so the result runs from 0 to 4.
     */
    private static int hiddenWords(Activity screen)
    {
        int hidden = 0;
        for (int word = 1; word <= 4; word++)
        {
            hidden += AppRun.word(screen, "1_1_" + word).getAlpha() == 0f ? 1 : 0;
        }
        return hidden;
    }

    @Test
    public void topicsTintTheWordsAndTheAyahNumberListsThem() throws Exception
    {
        MemorizeActivity memorize = AppRun.openMode(R.id.memorizeLayoutModeListInclude, MemorizeActivity.class);

        // Topic tints: word 1 of ayah 4 is green and word 1 of ayah 5 is blue.
        assertEquals(Color.rgb(47, 131, 81), AppRun.colorOf(AppRun.word(memorize, "1_4_1")));
        assertEquals(Color.rgb(0, 45, 153), AppRun.colorOf(AppRun.word(memorize, "1_5_1")));
        // Word 0 is the ayah number; its long click must be consumed (return true) and opens the
        // page's topics dialog.
        assertTrue(AppRun.word(memorize, "1_1_0").performLongClick());
        assertEquals("Topics of the page", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tokenCustomAlertToken)).getText().toString());
    }
}
