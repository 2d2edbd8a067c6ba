/*
 * Robolectric tests of the Recitation and Reiteration modes, which record speech, send it to a
 * stub recognition server and tint each word by the grade it gets. start() launches in English and
 * queues speech through AppRun.speak, and awaitGraded() checks the resulting pattern on any ayah.
 * Tests that need grading start a RecognitionServer, and stop() shuts it down after each test. The
 * session's state is read from the mic button's tag: red stop while recording, green stop while
 * the verse plays, play when idle. Recordings are saved under data/audio/me as .raw files with
 * .wav and .flac copies.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.AppRun;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.ModesActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.RegisterActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.WaitingDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.RecognitionServer;
import stubs.RegisterServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognitionTest
{
    /**
     * Word tints after grading: GREEN for a right word, GOLDEN for the damma error, RED for a
     * wrong word.
     */
    private static final int GREEN = Color.rgb(47, 131, 81);
    private static final int GOLDEN = Color.rgb(148, 105, 0);
    private static final int RED = Color.rgb(164, 8, 0);

    /**
     * Root of the saved recordings, which the tests read back under audio/me.
     */
    private final File data = new File(Environment.getExternalStorageDirectory(), "Android/data/eldenix.fatiha/data");
    /**
     * Stays null in tests that never start the server, which is why stop() checks for null.
     */
    private RecognitionServer recognition;

    @Before
    public void start() throws Exception
    {
        AppRun.startedInEnglish();
        // each ayah read: right, with a damma error, a wrong word, right
        AppRun.speak(440, 660, 1200, 440);
    }

    @After
    public void stop() throws Exception
    {
        if (recognition != null)
        {
            recognition.stop();
        }
    }

    private static int colorOf(Activity screen, String word)
    {
        return AppRun.colorOf(AppRun.word(screen, word));
    }

    /**
     * The mic button's tag holds the drawable id it shows, which serves as the session's state.
     */
    private static Object micTag(Activity screen)
    {
        return screen.findViewById(R.id.micBtnRecognizerNavigationBarInclude).getTag();
    }

    /**
     * Polls in 200 steps for up to 20000, until word 3 turns RED. The loop also ends on timeout,
     * and the four assertions then fail on the first colour that differs.
     */
    private static void awaitGraded(Activity screen, int ayah) throws Exception
    {
        for (long waited = 0; waited < 20000 && colorOf(screen, "1_" + ayah + "_3") != RED; waited += 200)
        {
            AppRun.live(200);
        }
        assertEquals(GREEN, colorOf(screen, "1_" + ayah + "_1"));
        assertEquals(GOLDEN, colorOf(screen, "1_" + ayah + "_2"));
        assertEquals(RED, colorOf(screen, "1_" + ayah + "_3"));
        assertEquals(GREEN, colorOf(screen, "1_" + ayah + "_4"));
    }

    /**
     * Reads a text view from whichever dialog Robolectric saw open last.
     */
    private static String dialogText(int id)
    {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void recitationGradesEachSelectedAyahAndSavesItsRecording() throws Exception
    {
        recognition = RecognitionServer.start();
        final RecitationActivity recitation = AppRun.openMode(R.id.recitationLayoutModeListInclude, RecitationActivity.class);
        // Selects ayat 1 and 2 by their first words.
        AppRun.word(recitation, "1_1_1").performClick();
        AppRun.word(recitation, "1_2_1").performClick();

        recitation.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
        AppRun.waitUntil("the mic turns red", () -> Integer.valueOf(R.mipmap.ic_stop_red).equals(micTag(recitation)));
        SeekBar countdown = recitation.findViewById(R.id.seekBarRecognizerNavigationBarInclude);
        // The recording countdown bar's maximum is 6000; after 1000 of live time its progress is
        // below that maximum.
        assertEquals(6000, countdown.getMax());
        AppRun.live(1000);
        assertTrue(countdown.getProgress() < 6000);

        // Ayat are graded in order, then the session returns the mic to the play icon.
        awaitGraded(recitation, 1);
        awaitGraded(recitation, 2);
        AppRun.waitUntil("the session ends", () -> Integer.valueOf(R.mipmap.ic_play).equals(micTag(recitation)));
        // One .wav per graded ayah, so two.
        assertEquals(2, new File(data, "audio/me").list((folder, name) -> name.endsWith(".wav")).length);
        // Each .raw take has .wav and .flac copies with the same base name, and each copy is the
        // raw bytes behind a 44-byte little-endian RIFF header. For a 1000-byte take the file is
        // 1044 bytes, with 1036 at offset 4, a byte rate of 32000 at offset 28 and 1000 as the
        // data size at offset 40.
        for (String take : new File(data, "audio/me").list((folder, name) -> name.endsWith(".raw")))
        {
            long audio = new File(data, "audio/me/" + take).length();
            for (String saved : new String[] {".wav", ".flac"})
            {
                ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(new File(data, "audio/me/" + take.replace(".raw", saved)).toPath()))
                        .order(ByteOrder.LITTLE_ENDIAN);
                assertEquals(audio + 44, header.capacity());
                assertEquals(audio + 36, header.getInt(4));
                assertEquals(32000, header.getInt(28));
                assertEquals(audio, header.getInt(40));
            }
        }

        // A second session starts recording, and clicking the mic while it is red stops it.
        recitation.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
        AppRun.waitUntil("the mic turns red", () -> Integer.valueOf(R.mipmap.ic_stop_red).equals(micTag(recitation)));
        recitation.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
        AppRun.waitUntil("the mic button stops it", () -> Integer.valueOf(R.mipmap.ic_play).equals(micTag(recitation)));
    }

    @Test
    public void reiterationPlaysTheVerseWordByWordThenGradesTheRepetition() throws Exception
    {
        recognition = RecognitionServer.start();
        AppRun.registerVerseAudio(7000);
        final ReiterationActivity reiteration = AppRun.openMode(R.id.reiterationLayoutModeListInclude, ReiterationActivity.class);
        AppRun.word(reiteration, "1_1_1").performClick();

        reiteration.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
        // The green stop icon marks the reciter's verse playing before the user repeats it.
        AppRun.waitUntil("the verse plays", () -> Integer.valueOf(R.mipmap.ic_stop_green).equals(micTag(reiteration)));
        // After 3300 of playback word 2 is visible while word 4 is still hidden, so the words
        // appear one at a time.
        AppRun.play(3300);
        assertEquals(0.99f, AppRun.word(reiteration, "1_1_2").getAlpha(), 0.01f);
        assertEquals(0f, AppRun.word(reiteration, "1_1_4").getAlpha(), 0.01f);
        // The remaining playback ends the verse, recording begins (red icon) and the repetition is
        // graded like a recitation.
        AppRun.play(4000);
        AppRun.waitUntil("the repetition is recorded", () -> Integer.valueOf(R.mipmap.ic_stop_red).equals(micTag(reiteration)));
        awaitGraded(reiteration, 1);
    }

    @Test
    public void gradedWordsExplainTheirResultAndTheAyahNumberPlaysAndSharesTheRecording() throws Exception
    {
        recognition = RecognitionServer.start();
        AppRun.registerVerseAudio(1000);
        final RecitationActivity recitation = AppRun.openMode(R.id.recitationLayoutModeListInclude, RecitationActivity.class);
        AppRun.word(recitation, "1_1_1").performClick();
        recitation.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
        awaitGraded(recitation, 1);
        AppRun.waitUntil("the session ends", () -> Integer.valueOf(R.mipmap.ic_play).equals(micTag(recitation)));

        // A long click on a graded word opens its error dialog, with the error type as title and
        // an explanation loaded into the web view.
        assertTrue(AppRun.word(recitation, "1_1_2").performLongClick());
        assertEquals("Damma error", dialogText(R.id.typeErrorCustomAlertToken));
        assertTrue(shadowOf((android.webkit.WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webViewCustomAlertToken))
                .getLastLoadDataWithBaseURL().data.contains("The marked letter takes a damma"));
        AppRun.word(recitation, "1_1_3").performLongClick();
        assertEquals("Wrong word", dialogText(R.id.typeErrorCustomAlertToken));

        // Gives each .flac take a 1000-length media entry so the shadow MediaPlayer can prepare
        // and play it.
        for (String take : new File(data, "audio/me").list((folder, name) -> name.endsWith(".flac")))
        {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(data, "audio/me/" + take).getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // A long click on the ayah number opens the player popup.
        assertTrue(AppRun.word(recitation, "1_1_0").performLongClick());
        final Dialog player = playerPopup();
        int[] glyph = new int[2];
        AppRun.word(recitation, "1_1_0").getLocationInWindow(glyph);
        // The popup's y equals the number glyph's top minus the popup layout's height, so it sits
        // directly above the number.
        assertEquals(glyph[1] - player.findViewById(R.id.mainLayoutCustomAlertPlayer).getHeight(), player.getWindow().getAttributes().y);
        AppRun.live(300);
        // While the take plays the button shows the stop icon; after 1500, longer than the
        // 1000-length take, it is back to the listen icon.
        player.findViewById(R.id.userCustomAlertPlayer).performClick();
        assertEquals(R.drawable.ic_stop_white, drawableOf(player, R.id.userCustomAlertPlayer));
        AppRun.live(1500);
        assertEquals(R.drawable.ic_listen_to_my_audio_white, drawableOf(player, R.id.userCustomAlertPlayer));

        // Share starts a chooser. Its inner intent's text holds a link from "http" to the end, and
        // the file behind it must start with "RIFF".
        player.findViewById(R.id.shareCustomAlertPlayer).performClick();
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        String url = text.substring(text.indexOf("http"));
        try (InputStream wav = new URL(url).openStream())
        {
            byte[] riff = new byte[4];
            assertEquals(4, wav.read(riff));
            assertEquals("RIFF", new String(riff, "US-ASCII"));
        }

        // The popup reopened the same way; its reciter button plays the reciter's verse.
        AppRun.word(recitation, "1_1_0").performLongClick();
        final Dialog again = playerPopup();
        AppRun.live(300);
        again.findViewById(R.id.reciterCustomAlertPlayer).performClick();
        AppRun.waitUntil("the reciter's verse plays", () -> drawableOf(again, R.id.reciterCustomAlertPlayer) == R.drawable.ic_stop_white);
    }

    @Test
    public void theWaitingDialogAskedForByTheSessionThreadIsHiddenFromTheScreen() throws Exception
    {
        // loading() is called on a separate thread and joined, then hide() is called on the test
        // thread; idling the main looper runs any posted work, after which the latest dialog must
        // not be showing.
        Activity screen = Robolectric.buildActivity(ModesActivity.class).setup().get();
        WaitingDialog waiting = new WaitingDialog(screen, screen.getResources());
        Thread session = new Thread(waiting::loading);
        session.start();
        session.join();

        waiting.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The player popup last opened, once its audio is ready. */
    private static Dialog playerPopup() throws Exception
    {
        AppRun.waitUntil("the player opens", () -> !ShadowDialog.getLatestDialog().isShowing());
        return AppRun.shownDialogWith(R.id.userCustomAlertPlayer);
    }

    /**
     * Returns the resource id the image's current drawable was created from, which tells play and
     * stop icons apart.
     */
    private static int drawableOf(Dialog dialog, int id)
    {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void withoutAnEmailSurahsTwoTo77AskToRegisterFirst() throws Exception
    {
        // The register stub runs only for the loop; finally stops it with no delay even if an
        // assertion fails.
        HttpServer register = RegisterServer.start();
        try
        {
            // Rows and mode classes are paired by index.
            int[] rows = {R.id.reiterationLayoutModeListInclude, R.id.recitationLayoutModeListInclude};
            Class<?>[] modes = {ReiterationActivity.class, RecitationActivity.class};
            for (int i = 0; i < rows.length; i++)
            {
                final Activity mode = AppRun.openMode(rows[i], modes[i].asSubclass(Activity.class));
                // Moves to page 2, surah Al-Baqarah, where checking asks for an email first.
                AppRun.swipe(mode, 100, 600, 600, 600);
                AppRun.waitUntil("page 2 shows", () -> AppRun.word(mode, "2_1_1") != null);

                // The first mic click shows the ask dialog; its negative button leaves the mode
                // idle.
                mode.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
                AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals("Register your email to have this surah checked",
                        ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
                ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(R.mipmap.ic_play, micTag(mode));

                // The second mic click takes the positive button, which leads to RegisterActivity.
                mode.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                RegisterActivity registerScreen = AppRun.open(RegisterActivity.class);
                // Only the Recitation pass completes registration; login returns to
                // RecitationActivity with 4 as EXTRA.ACTION.TYPE.
                if (modes[i] == RecitationActivity.class)
                {
                    ((TextView) registerScreen.findViewById(R.id.emailRegisterActivity)).setText("reader@example.org");
                    registerScreen.findViewById(R.id.loginBtnRegisterActivity).performClick();
                    Intent back = AppRun.nextScreen(RecitationActivity.class);
                    assertEquals(4, back.getIntExtra("EXTRA.ACTION.TYPE", 0));
                }
            }
        }
        finally
        {
            register.stop(0);
        }

        // With the register stub stopped and a recognition server started, surah 1 starts
        // recording, and the last click stops that session.
        recognition = RecognitionServer.start();
        final RecitationActivity recitation = AppRun.openMode(R.id.recitationLayoutModeListInclude, RecitationActivity.class);
        recitation.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
        AppRun.waitUntil("surah 1 starts", () -> Integer.valueOf(R.mipmap.ic_stop_red).equals(micTag(recitation)));
        recitation.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();
    }

    @Test
    public void withNoRecognitionServerTheSessionStopsWithTheServerError() throws Exception
    {
        // No RecognitionServer is started, so the session shows the server error toast and falls
        // back to the play icon.
        final RecitationActivity recitation = AppRun.openMode(R.id.recitationLayoutModeListInclude, RecitationActivity.class);
        recitation.findViewById(R.id.micBtnRecognizerNavigationBarInclude).performClick();

        AppRun.waitUntil("the server error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Server error, try again later", ShadowToast.getTextOfLatestToast());
        AppRun.waitUntil("the session stops", () -> Integer.valueOf(R.mipmap.ic_play).equals(micTag(recitation)));
    }
}
