/*
 * Robolectric tests of the Mushaf mode: loading a page and caching it, falling back when a saved
 * page fails, turning pages by swipe and by the index, bookmarks, word and tafseer dialogs, and
 * selecting ayat. Each test starts the app in English and opens the mode through AppRun, either
 * from the mode menu or from a given button on a ModesActivity. The page is read back through
 * helpers: words() counts tagged tokens and pageLabel() reads the navigation bar. Downloads land
 * under data, and the first test edits a cached file there to prove later opens read the cache.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.AppRun;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.ModesActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MushafTest
{
    /**
     * Root of the app's downloaded page JSON, etag files and audio on external storage.
     */
    private final File data = new File(Environment.getExternalStorageDirectory(), "Android/data/eldenix.fatiha/data");

    @Before
    public void start() throws Exception
    {
        AppRun.startedInEnglish();
    }

    /**
     * Opens the mode's row in the menu, so the page shown comes from the saved page index.
     */
    private MushafActivity openFromMenu() throws Exception
    {
        return AppRun.openMode(R.id.mushafLayoutModeListInclude, MushafActivity.class);
    }

    /**
     * Opens through a chosen button on an existing modes screen; the bookmark test uses it for the
     * bookmark button.
     */
    private MushafActivity openFrom(ModesActivity modes, int button) throws Exception
    {
        return AppRun.openMode(modes, button, MushafActivity.class);
    }

    private static ImageView word(MushafActivity mushaf, String tag)
    {
        return AppRun.word(mushaf, tag);
    }

    /**
     * Counts the children of the page layout's first child that carry a tag, which are the words;
     * untagged children are skipped, and page 1 gives 36.
     */
    private static int words(MushafActivity mushaf)
    {
        ViewGroup page = mushaf.findViewById(R.id.mainLayoutQuranPageInclude);
        ViewGroup tokens = (ViewGroup) page.getChildAt(0);
        int count = 0;
        for (int i = 0; i < tokens.getChildCount(); i++)
        {
            count += tokens.getChildAt(i).getTag() != null ? 1 : 0;
        }
        return count;
    }

    private static String text(MushafActivity mushaf, int id)
    {
        return ((TextView) mushaf.findViewById(id)).getText().toString();
    }

    private static String pageLabel(MushafActivity mushaf)
    {
        return text(mushaf, R.id.pageLabelRecognizerNavigationBarInclude);
    }

    @Test
    public void opensTheSavedPageFromTheServerThenFromTheCache() throws Exception
    {
        MushafActivity mushaf = openFromMenu();

        // Page 1 as served has 36 tagged tokens.
        assertEquals(36, words(mushaf));
        assertTrue(mushaf.findViewById(R.id.mainLayoutQuranPageInclude).getBackground() != null);
        assertEquals("1", pageLabel(mushaf));
        assertEquals("Juz 1", text(mushaf, R.id.juzaaLabelRecognizerNavigationBarInclude));
        assertEquals("Al-Fatihah", text(mushaf, R.id.surahLableRecognizerNavigationBarInclude));
        // The first download must leave a non-empty etag file for page 1.
        assertTrue(new File(data, "etag/1.json").length() > 0);

        // the cached copy, cut to its first ayah, is what the page shows next time
        File cached = new File(data, "json/1.json");
        // Keeps the first five entries of the cached "tokens" array and writes them back as the
        // only key; the array needs at least five entries or get() throws.
        JSONArray tokens = new JSONObject(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8)).getJSONArray("tokens");
        JSONArray firstAyah = new JSONArray();
        for (int i = 0; i < 5; i++)
        {
            firstAyah.put(tokens.get(i));
        }
        Files.write(cached.toPath(), new JSONObject().put("tokens", firstAyah).toString().getBytes(StandardCharsets.UTF_8));
        // Reopening now shows 5 words, proving the page comes from the edited cache and not from
        // the server.
        assertEquals(5, words(openFromMenu()));
    }

    @Test
    public void theMenuOpensTheSavedPageAndASavedPageThatFailsFallsBackToPage1() throws Exception
    {
        SharedPreferencesIO preferences = new SharedPreferencesIO(RuntimeEnvironment.getApplication());
        // Saved page 2 opens on page 2.
        preferences.setPageIndex(2, 11);
        assertEquals("2", pageLabel(openFromMenu()));

        // Saved page 3 does not load, so the mode falls back to page 1 with all 36 words.
        preferences.setPageIndex(3, 11);
        MushafActivity mushaf = openFromMenu();
        assertEquals("1", pageLabel(mushaf));
        assertEquals(36, words(mushaf));
    }

    @Test
    public void aLanguageWithoutATafseerOfItsOwnShowsTheArabicOne() throws Exception
    {
        // Switches the locale to Danish before opening; clicking the number of ayah 3 must still
        // open the tafseer dialog.
        new SharedPreferencesIO(RuntimeEnvironment.getApplication()).setLatestLocale("da", "Dansk");
        MushafActivity mushaf = openFromMenu();

        word(mushaf, "1_3_0").performClick();
        assertTrue(AppRun.shownDialogWith(R.id.tokenCustomAlertToken) != null);
    }

    @Test
    public void aSwipeTurnsThePageAndAMissingPageKeepsTheLastOne() throws Exception
    {
        final MushafActivity mushaf = openFromMenu();

        // A swipe along y 600 from x 100 to x 600 moves forward to page 2, whose first word has
        // tag "2_1_1".
        AppRun.swipe(mushaf, 100, 600, 600, 600);
        AppRun.waitUntil("page 2 shows", () -> word(mushaf, "2_1_1") != null);
        assertEquals("Al-Baqarah", text(mushaf, R.id.surahLableRecognizerNavigationBarInclude));

        // The same swipe again finds no next page: the timeout toast shows while the label stays
        // "2" and the words of page 2 are still there.
        AppRun.swipe(mushaf, 100, 600, 600, 600);
        AppRun.waitUntil("the connection message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The connection timed out, check the internet", ShadowToast.getTextOfLatestToast());
        assertEquals("2", pageLabel(mushaf));
        assertTrue(word(mushaf, "2_5_8") != null);

        // The opposite swipe returns to page 1.
        AppRun.swipe(mushaf, 600, 600, 100, 600);
        AppRun.waitUntil("page 1 shows", () -> word(mushaf, "1_1_1") != null);
    }

    @Test
    public void theIndexOpensTheChosenSurahJuzAndPage() throws Exception
    {
        final MushafActivity mushaf = openFromMenu();
        mushaf.findViewById(R.id.menuBtnRecognizerNavigationBarInclude).performClick();
        // Runs the main looper's pending work so the index fragment and its lists are built.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView surahs = mushaf.findViewById(R.id.surahListViewIndexFragment);
        AppRun.waitUntil("the surah list", () -> surahs.getAdapter() != null);
        // The surah list has two entries.
        assertEquals(2, surahs.getAdapter().getCount());

        // The first click on row 1 only selects Al-Baqarah, so the label stays "1"; a second click
        // on the same row opens page 2.
        surahs.performItemClick(null, 1, 1);
        AppRun.waitUntil("Al-Baqarah is selected", () -> true);
        assertEquals("1", pageLabel(mushaf));
        surahs.performItemClick(null, 1, 1);
        AppRun.waitUntil("page 2 shows", () -> word(mushaf, "2_1_1") != null);

        ListView juzs = mushaf.findViewById(R.id.juzaaListViewIndexFragment);
        // The juz list works the same way: one click on row 1 selects juz 2, then two clicks on
        // row 0 select and open page 1.
        juzs.performItemClick(null, 1, 1);
        AppRun.waitUntil("juz 2 is selected", () -> true);
        juzs.performItemClick(null, 0, 0);
        juzs.performItemClick(null, 0, 0);
        AppRun.waitUntil("page 1 shows", () -> word(mushaf, "1_1_1") != null);

        View seekBar = mushaf.findViewById(R.id.seekbarPageNumberIndexFragment);
        // A down and up touch at x 10, at a y derived from the bar's height, sets the seek bar;
        // the go-to button then opens page 2.
        float y = seekBar.getHeight() / 603f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
        mushaf.findViewById(R.id.goToPageBtnIndexFragment).performClick();
        AppRun.waitUntil("page 2 shows", () -> word(mushaf, "2_1_1") != null);
    }

    @Test
    public void theBookmarkIsMarkedShownInTheMenuAndUnmarked() throws Exception
    {
        MushafActivity mushaf = openFromMenu();
        AppRun.swipe(mushaf, 100, 600, 600, 600);
        final MushafActivity onPage2 = mushaf;
        AppRun.waitUntil("page 2 shows", () -> word(onPage2, "2_1_1") != null);

        // Status bar button 2 marks page 2 as the bookmark.
        mushaf.findViewById(R.id.btnStatusBar2).performClick();
        // A fresh modes screen reads the bookmark: the Mushaf bookmark button shows and the
        // Memorize one stays GONE.
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        assertEquals(View.VISIBLE, modes.findViewById(R.id.mushafBookmarkBtnModeListInclude).getVisibility());
        assertEquals(View.GONE, modes.findViewById(R.id.memorizeBookmarkBtnModeListInclude).getVisibility());
        // The saved page is set back to 1, so page 2 opening from the bookmark button shows that
        // the bookmark, not the saved index, chose it.
        new SharedPreferencesIO(RuntimeEnvironment.getApplication()).setPageIndex(1, 11);

        mushaf = openFrom(modes, R.id.mushafBookmarkBtnModeListInclude);
        assertEquals("2", pageLabel(mushaf));
        // Clicking the same button again unmarks the page, and a fresh modes screen hides the
        // Mushaf bookmark.
        mushaf.findViewById(R.id.btnStatusBar2).performClick();
        modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        assertEquals(View.GONE, modes.findViewById(R.id.mushafBookmarkBtnModeListInclude).getVisibility());
    }

    @Test
    public void meaningsTafseerAndSelectingAyat() throws Exception
    {
        final MushafActivity mushaf = openFromMenu();
        // Word 4 of ayah 2 is tinted green while word 3 stays black.
        ImageView worlds = word(mushaf, "1_2_4");
        assertEquals(Color.rgb(47, 131, 81), AppRun.colorOf(worlds));
        assertEquals(Color.BLACK, AppRun.colorOf(word(mushaf, "1_2_3")));

        // Clicking a word opens a dialog with its Arabic text; clicking the number of ayah 3 opens
        // the tafseer titled "Al-Fatihah - 3".
        worlds.performClick();
        assertEquals("الْعَالَمِينَ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tokenCustomAlertToken)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        word(mushaf, "1_3_0").performClick();
        assertEquals("Al-Fatihah - 3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tokenCustomAlertToken)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // A downward swipe from y 400 to y 900 turns the tint off, so the green word becomes
        // black.
        AppRun.swipe(mushaf, 300, 400, 300, 900);
        assertEquals(Color.BLACK, AppRun.colorOf(word(mushaf, "1_2_4")));
        // Clicking word 1 of ayah 2 and word 2 of ayah 4 selects ayat 2 to 4: after idling, ayah 3
        // inside the range is at 0.99, ayah 6 outside it at 0.30, and endpoint ayah 2 is not
        // dimmed.
        word(mushaf, "1_2_1").performClick();
        word(mushaf, "1_4_2").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.99f, word(mushaf, "1_3_1").getAlpha(), 0.01f);
        assertEquals(0.30f, word(mushaf, "1_6_1").getAlpha(), 0.01f);
        assertNotEquals(0.30f, word(mushaf, "1_2_2").getAlpha(), 0.01f);
    }
}
