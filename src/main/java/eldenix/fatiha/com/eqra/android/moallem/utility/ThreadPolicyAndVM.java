package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.os.StrictMode;

/**
 * Lets a screen read files, load pages and play audio on its UI thread and share file:// paths,
 * which StrictMode would otherwise stop. Called before super.onCreate.
 */
public class ThreadPolicyAndVM
{
    public void setThreadPolicyAndVM()
    {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
