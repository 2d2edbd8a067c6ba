/*
 * Robolectric tests that drive SearchActivity through typed queries, simulated speech results and
 * speech errors, then check the result count, the hint under the mic and the fields of the first
 * result row. Before each test, start() runs two setup calls and then builds a new activity, so no
 * test sees another's state. The row and hint checks go through AppRun.waitUntil because the tests
 * wait on the views rather than reading them at once. One test clicks a result, presses each
 * button of the dialog it opens, and checks the started intents, then opens the last one in
 * MushafActivity to check the word colors. The last test skips the UI and checks the markup
 * SearchBean builds for a hit.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.AppRun;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SearchBean;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.LoadingQuranSearch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * NATIVE graphics mode gives real drawing in place of Robolectric's legacy shadows, which the
 * color checks on the mushaf words depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest
{
    /**
     * Rebuilt by start() before every test.
     */
    private SearchActivity search;

    @Before
    public void start() throws Exception
    {
        AppRun.startedInEnglish();
        new LoadingQuranSearch().loading(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so its views exist before
        // any findViewById call.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private String text(View row, int id)
    {
        // A null row reads the view from the activity, as for the count and the mic hint. The text
        // is trimmed so padding in the layout doesn't break the comparisons.
        return ((TextView) (row == null ? search.findViewById(id) : row.findViewById(id))).getText().toString().trim();
    }

    private View firstRow() throws Exception
    {
        final ListView list = search.findViewById(R.id.listViewSearchActivity);
        // Waiting for non-empty red text, and not only for a child in the list, keeps a row that
        // is laid out but not yet filled from being returned.
        AppRun.waitUntil("a result shows", () -> list.getChildCount() > 0
                && !text(list.getChildAt(0), R.id.ayahTextRedSearchAdapter).isEmpty());
        // Index 0 of the list's children, so this is the first row on screen.
        return list.getChildAt(0);
    }

    @Test
    public void typingAWordShowsTheAyatThatHoldIt() throws Exception
    {
        ((SearchView) search.findViewById(R.id.searchTextSearchActivity)).setQuery("رب العالمين", false);

        // setQuery with submit false only sets the text, so the results shown here come from the
        // text change alone.
        View row = firstRow();
        assertEquals("1", text(null, R.id.countResultValueSearchActivity));
        assertEquals("Al-Fatihah", text(row, R.id.surahNameSearchAdapter));
        assertEquals("2", text(row, R.id.ayahNumberSearchAdapter));
        // The green text is the part of the ayah before the hit and the red text is the hit
        // itself, as the two assertions show.
        assertEquals("الْحَمْدُ لِلَّهِ", text(row, R.id.ayahTextStartGreenSearchAdapter));
        assertEquals("رَبِّ الْعَالَمِينَ", text(row, R.id.ayahTextRedSearchAdapter));

        ((SearchView) search.findViewById(R.id.searchTextSearchActivity)).setQuery("قريش", false);
        // Waiting on the hint, not the count, is what ends the no-result case; the count is then
        // read once.
        AppRun.waitUntil("the no-result state", () -> "No result found".equals(text(null, R.id.micHintSearchActivity)));
        assertEquals("0", text(null, R.id.countResultValueSearchActivity));
    }

    @Test
    public void theSpokenWordsAreSearchedAndAnErrorShowsUnderTheMic() throws Exception
    {
        search.findViewById(R.id.micBtnSearchActivity).performClick();
        // Idling the main looper runs the work the click posted before the hint is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Recording…", text(null, R.id.micHintSearchActivity));
        Bundle results = new Bundle();
        // The first candidate is padded with spaces. The assertion on the query below shows that
        // only that candidate is used, and that it is trimmed.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(" مالك يوم الدين ", "ملك")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);

        View row = firstRow();
        assertEquals("مالك يوم الدين", ((SearchView) search.findViewById(R.id.searchTextSearchActivity)).getQuery().toString());
        assertEquals("4", text(row, R.id.ayahNumberSearchAdapter));

        search.findViewById(R.id.micBtnSearchActivity).performClick();
        // The error below goes to whichever recognizer was created last, after these two clicks.
        search.findViewById(R.id.micBtnSearchActivity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        AppRun.waitUntil("the error", () -> "Server error, try again later".equals(text(null, R.id.micHintSearchActivity)));
    }

    @Test
    public void aResultOpensEachModeAtItsPageWithTheHitBlinking() throws Exception
    {
        ((SearchView) search.findViewById(R.id.searchTextSearchActivity)).setQuery("الحمد", false);
        firstRow();
        ListView list = search.findViewById(R.id.listViewSearchActivity);
        int[] buttons = {R.id.reiterationBtnCustomAlertSearch, R.id.recitationBtnCustomAlertSearch,
                R.id.memorizeBtnCustomAlertSearch, R.id.cancelBtnCustomAlertSearch, R.id.mushafBtnCustomAlertSearch};
        // Parallel to buttons; null marks cancel, for which no activity may start.
        Class<?>[] modes = {ReiterationActivity.class, RecitationActivity.class, MemorizeActivity.class, null, MushafActivity.class};
        Intent opened = null;
        for (int i = 0; i < buttons.length; i++)
        {
            // The dialog is reopened on each pass because each button closes it, as the
            // assertFalse checks.
            list.performItemClick(list.getChildAt(0), 0, 0);
            Dialog goTo = ShadowDialog.getLatestDialog();
            goTo.findViewById(buttons[i]).performClick();
            assertFalse(goTo.isShowing());
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // intent, and cancel sees null.
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (modes[i] == null)
            {
                assertEquals(null, opened);
                continue;
            }
            assertEquals(modes[i].getName(), opened.getComponent().getClassName());
            // A default of 0 makes a missing extra fail. "الحمد" is expected on page 1 at ayah 2
            // in every mode.
            assertEquals(1, opened.getIntExtra("EXTRA.PAGE.INDEX", 0));
            assertEquals(2, opened.getIntExtra("EXTRA.AYAH.FROM.INDEX", 0));
        }

        // opened holds the intent of the last pass, the mushaf button, so the page opens as the
        // search would open it.
        final Activity mushaf = Robolectric.buildActivity(MushafActivity.class, opened).setup().get();
        AppRun.waitUntil("the page shows", () -> AppRun.word(mushaf, "1_2_1") != null);
        // Advances the main looper clock 2.1 s so that timed work on it runs, before the color
        // check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        AppRun.waitUntil("the hit blinks", () -> AppRun.colorOf(AppRun.word(mushaf, "1_2_1")) == Color.rgb(160, 82, 45));
        // The next word stays black, so only the hit word is tinted.
        assertEquals(Color.BLACK, AppRun.colorOf(AppRun.word(mushaf, "1_2_2")));
    }

    @Test
    public void hitsOnAndAfterAnOpeningCallMarkTheWrittenAndTheDiacriticFreeVerse()
    {
        String written = "\u064a\u064e\u0670\u0653\u0623\u064e\u064a\u0651\u064f\u0647\u064e\u0627 \u0627\u0644\u0646\u0651\u064e\u0627\u0633\u064f";
        // The written verse has two space-separated words and the diacritic-free one three, so the
        // hit on the last diacritic-free word has to land on the second written word.
        SearchBean after = hit(written, "\u0627\u0644\u0646\u0627\u0633");
        assertEquals("\u064a\u064e\u0670\u0653\u0623\u064e\u064a\u0651\u064f\u0647\u064e\u0627  *\u0627\u0644\u0646\u0651\u064e\u0627\u0633\u064f * ",
                after.getSearchVerse());
        assertEquals("\u064a\u0627 \u0627\u064a\u0647\u0627  *\u0627\u0644\u0646\u0627\u0633 * ", after.getSearchVerseRemoveDiacritics());

        SearchBean on = hit(written, "\u064a\u0627");
        // A hit on the first diacritic-free word marks every written word: each space becomes " *
        // ", with " *" before the verse and a space after it.
        assertEquals(" *" + written.replace(" ", " * ") + " ", on.getSearchVerse());
        assertEquals(1, on.getSearchStartTokenIndex());
    }

    /**
     * The diacritic-free verse is the same for both cases; only the written verse and the query
     * change.
     */
    private static SearchBean hit(String verse, String query)
    {
        SearchBean hit = new SearchBean();
        hit.setVerse(verse);
        hit.setVerseRemoveDiacritics("\u064a\u0627 \u0627\u064a\u0647\u0627 \u0627\u0644\u0646\u0627\u0633");
        hit.setSearchTokensText(query);
        return hit;
    }
}
