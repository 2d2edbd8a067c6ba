package eldenix.fatiha.com.eqra.android.moallem;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
