/*
 * Asks the user to update with a non-cancelable AlertDialog holding a title, a message and one
 * done button, and reports the press to the UpdateAskAlertListener set through the constructor.
 * LoaderListener stores that callback and can be called again to replace it.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.alert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import eldenix.fatiha.R;

public class UpdateAskAlert {

    private UpdateAskAlertListener listener;

    public interface UpdateAskAlertListener {
        void onDoneUpdateAskAlert();
    }

    public void show(final Activity activity,
                     final Resources r) {

        Context context = activity.getApplicationContext();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be dismissed by back or an outside tap, so the done button is the only
        // way out.
        builder.setCancelable(false);
        builder.setTitle(r.getString(R.string.update_title));
        builder.setMessage(r.getString(R.string.update_msg));
        builder.setPositiveButton(r.getString(R.string.done_value), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The listener is called without a null check, so the one passed in must be
                // non-null.
                listener.onDoneUpdateAskAlert();
            }
        });
        builder.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public UpdateAskAlert(UpdateAskAlertListener listener) {
        LoaderListener(listener);
    }

    public void LoaderListener(UpdateAskAlertListener callback) {
        listener = callback;
    }

}
