package eldenix.fatiha.com.eqra.android.moallem;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import eldenix.fatiha.com.eqra.android.moallem.ui.activity.ModesActivity;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as its host would: grants the permissions a user grants, and follows the screens
 * the app starts, waiting for the ones it starts from its worker threads.
 */
public final class AppRun
{
    private AppRun()
    {
    }

    /**
     * The app as it is after a first start in English: the stand-ins of stubs/ running, the
     * permissions granted, the language chosen and the splash's data folders made.
     */
    public static void startedInEnglish() throws java.io.IOException
    {
        stubs.StandIns.start();
        grantPermissions();
        new eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO(RuntimeEnvironment.getApplication())
                .setLatestLocale("en", "English");
        for (String folder : new String[] {"json", "etag", "db", "audio/reciters", "audio/me"})
        {
            new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Android/data/eldenix.fatiha/data/" + folder).mkdirs();
        }
    }

    public static void grantPermissions()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SysConstants.APP_PERMISSIONS);
    }

    /** Runs the main looper until the app starts its next screen, and returns that intent. */
    public static Intent nextScreen(Class<? extends Activity> expected)
    {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null)
            {
                if (!next.getComponent().getClassName().equals(expected.getName()))
                {
                    fail("expected " + expected.getSimpleName() + " but " + next.getComponent() + " started");
                }
                return next;
            }
            sleep(20);
        }
        fail(expected.getSimpleName() + " did not start");
        return null;
    }

    /** Opens the screen the app started next, as the host would. */
    public static <T extends Activity> T open(Class<T> expected)
    {
        return Robolectric.buildActivity(expected, nextScreen(expected)).setup().get();
    }

    /** Opens the main menu, taps that row or button and waits until the mode it opens shows its page. */
    public static <T extends Activity> T openMode(int button, Class<T> mode) throws Exception
    {
        return openMode(Robolectric.buildActivity(ModesActivity.class).setup().get(), button, mode);
    }

    /** Taps a row or button of the main menu and waits until the mode it opens shows its page. */
    public static <T extends Activity> T openMode(Activity menu, int button, Class<T> mode) throws Exception
    {
        menu.findViewById(button).performClick();
        final T screen = open(mode);
        waitUntil("the page shows", () -> word(screen, "1_1_1") != null || word(screen, "2_1_1") != null);
        return screen;
    }

    /** The view of a word on the page shown, by its tag surah_ayah_token. */
    public static android.widget.ImageView word(Activity screen, String tag)
    {
        return screen.findViewById(eldenix.fatiha.R.id.mainLayoutQuranPageInclude).findViewWithTag(tag);
    }

    /** The colour at the middle of the image a word shows. */
    public static int colorOf(android.widget.ImageView word)
    {
        android.graphics.drawable.Drawable image = word.getDrawable();
        return ((android.graphics.drawable.BitmapDrawable) image).getBitmap().getPixel(image.getIntrinsicWidth() / 2,
                image.getIntrinsicHeight() / 2);
    }

    /** The dialog last shown that holds a view of that id, or null. */
    public static android.app.Dialog shownDialogWith(int id)
    {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
        {
            if (shown.get(i).findViewById(id) != null)
            {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, as a user waits for the screen. */
    public static void waitUntil(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
            {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting until " + what);
    }

    /**
     * Tells the host's media player the length of each sample verse of reciter 01, from the server
     * and from the app's cache, as a device knows it from the file.
     */
    public static void registerVerseAudio(int durationMillis)
    {
        java.io.File cache = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                "Android/data/eldenix.fatiha/data/audio/reciters");
        for (java.io.File mp3 : new java.io.File("stubs/data/hafiz/audio/mp3/01").listFiles())
        {
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info =
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(durationMillis, 0);
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                    "http://s3.amazonaws.com/hafiz/audio/mp3/01/" + mp3.getName()), info);
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                    new java.io.File(cache, mp3.getName()).getAbsolutePath()), info);
        }
    }

    /** Lets the host clock run for that long in small steps, as audio plays. */
    public static void play(long millis)
    {
        for (long played = 0; played < millis; played += 20)
        {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            sleep(3);
        }
    }

    /**
     * Lets the host clock run for that long as the user speaks: the clock keeps pace with the
     * microphone, which gives its audio in real time.
     */
    public static void live(long millis)
    {
        for (long spoken = 0; spoken < millis; spoken += 20)
        {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            sleep(20);
        }
    }

    /**
     * The user speaks into the host's microphone: for each recording, half a second of a tone of
     * each given pitch (Hz) in turn, then silence, paced as real speech.
     */
    public static void speak(final int... pitches)
    {
        // the host asks for the source at every read: each recording keeps its own place
        final java.util.Map<android.media.AudioRecord, long[]> spoken = new java.util.WeakHashMap<>();
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource()
        {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking)
            {
                sleep(size / 32);
                long[] sample;
                synchronized (spoken)
                {
                    sample = spoken.computeIfAbsent(record, r -> new long[1]);
                }
                for (int i = offset; i + 1 < offset + size; i += 2, sample[0]++)
                {
                    int word = (int) (sample[0] / 8000);
                    short value = word < pitches.length
                            ? (short) (8000 * Math.sin(2 * Math.PI * pitches[word] * sample[0] / 16000.0)) : 0;
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
    }

    /** A single tap on the screen, confirmed once no second tap follows. */
    public static void tap(Activity activity, float x, float y)
    {
        long down = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** A finger drawn across the screen from one point to another, quickly, as a swipe. */
    public static void swipe(Activity activity, float fromX, float fromY, float toX, float toY)
    {
        long down = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 5; step++)
        {
            activity.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 10,
                    android.view.MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5, 0));
        }
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 60, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
