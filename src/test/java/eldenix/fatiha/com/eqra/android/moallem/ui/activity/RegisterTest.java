package eldenix.fatiha.com.eqra.android.moallem.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.AppRun;
import eldenix.fatiha.com.eqra.android.moallem.LogoActivity;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.UserBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.RegisterServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest
{
    /**
     * Stored user info is read through this after each sign-in.
     */
    private SharedPreferencesIO preferences;

    @Before
    public void start() throws Exception
    {
        AppRun.startedInEnglish();
        preferences = new SharedPreferencesIO(RuntimeEnvironment.getApplication());
    }

    private RegisterActivity signIn(String email)
    {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((TextView) register.findViewById(R.id.emailRegisterActivity)).setText(email);
        register.findViewById(R.id.loginBtnRegisterActivity).performClick();
        return register;
    }

    @Test
    public void aValidEmailIsRegisteredAndTheMainMenuOpens() throws Exception
    {
        HttpServer server = RegisterServer.start();
        try
        {
            // The spaces around the address must be trimmed before it is stored.
            signIn(" reader@example.org ");
            AppRun.nextScreen(ModesActivity.class);
        }
        finally
        {
            // Stopped in finally, so the server closes even when the next screen never comes.
            server.stop(0);
        }
        UserBean user = preferences.getUserInfo();
        assertEquals("reader@example.org", user.getEmail());
        assertEquals(16, user.getUserKey().length());
        assertEquals("Thank you for registering", ShadowToast.getTextOfLatestToast());

        // With a user stored, the splash goes straight to the main menu.
        Robolectric.buildActivity(LogoActivity.class).setup();
        AppRun.nextScreen(ModesActivity.class);
    }

    @Test
    public void anInvalidEmailOrNoServerShowsItsMessage() throws Exception
    {
        // An address without a top-level domain must be rejected with the invalid-email toast; no
        // server is started in this test.
        signIn("reader@example");
        AppRun.waitUntil("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The email is not valid", ShadowToast.getTextOfLatestToast());

        // Clears the first toast so that the wait below waits for the new one instead of seeing
        // the old one.
        ShadowToast.reset();
        signIn("reader@example.org");
        AppRun.waitUntil("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Server error, try again later", ShadowToast.getTextOfLatestToast());
        // A failed request stores no email.
        assertNull(preferences.getUserInfo().getEmail());
    }
}
