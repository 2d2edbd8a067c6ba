package eldenix.fatiha.com.eqra.android.moallem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.RecognitionServer;
import stubs.RegisterServer;
import stubs.StandIns;
import stubs.StoreServer;

/**
 * The app's start (README): runs the stand-ins of stubs/, launches LogoActivity on Robolectric as
 * a device would, grants the permissions a user grants, gives the host's media player the length
 * of each sample verse and its microphone a user reading each word right, follows each screen the app opens until it waits for input, then
 * writes a PNG of that screen and prints its name and path. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        StandIns.start();
        com.sun.net.httpserver.HttpsServer store = StoreServer.start(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName);
        com.sun.net.httpserver.HttpServer register = RegisterServer.start();
        RecognitionServer recognition = RecognitionServer.start();
        AppRun.grantPermissions();
        AppRun.registerVerseAudio(3000);
        AppRun.speak(440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440);
        Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null)
            {
                screen = Robolectric.buildActivity(classOf(next), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            AppRun.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start/" + screen.getClass().getSimpleName() + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png))
        {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Picture: " + png);
        store.stop(0);
        register.stop(0);
        recognition.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent)
    {
        try
        {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
