package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Tells which of the app's permissions the user has not granted yet.
 */
public class PermissionUtils
{
    /**
     * Returns the permissions of the list that are not granted; an empty array when all are.
     */
    public String[] hasPermissions(Activity activity, String[] permissions)
    {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
            {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
