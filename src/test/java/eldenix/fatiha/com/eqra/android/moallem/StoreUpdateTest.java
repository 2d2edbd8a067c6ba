package eldenix.fatiha.com.eqra.android.moallem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import eldenix.fatiha.com.eqra.android.moallem.ui.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StoreUpdateTest
{
    @Before
    public void start() throws Exception
    {
        AppRun.startedInEnglish();
    }

    @Test
    public void aNewerVersionInTheStoreAsksForTheUpdate() throws Exception
    {
        // 1.0.13 is one patch above 1.0.12, the version the second test treats as the app's own.
        HttpsServer store = StoreServer.start("1.0.13");
        try
        {
            Robolectric.buildActivity(LogoActivity.class).setup();
            // The alert is polled for until an AlertDialog is the latest dialog, rather than being
            // read right after setup.
            AppRun.waitUntil("the update alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("A new version of the app is out, update it to go on",
                    ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the store activity started by the click be recorded
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("market://details?id=eldenix.fatiha",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
        finally
        {
            store.stop(0);
        }
    }

    @Test
    public void theAppsOwnVersionOrNoStoreGoesOn() throws Exception
    {
        HttpsServer store = StoreServer.start("1.0.12");
        try
        {
            Robolectric.buildActivity(LogoActivity.class).setup();
            AppRun.nextScreen(RegisterActivity.class);
        }
        finally
        {
            store.stop(0);
        }
        // This second launch runs after the server is stopped: with no store answering, the splash
        // must still reach registration.
        Robolectric.buildActivity(LogoActivity.class).setup();
        AppRun.nextScreen(RegisterActivity.class);
    }
}
