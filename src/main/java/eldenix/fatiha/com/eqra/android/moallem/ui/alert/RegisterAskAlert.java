/*
 * Asks the user to register in a dialog that back press and outside touches cannot close, so it
 * ends only through its register or skip button. Each button forwards to the listener set by the
 * constructor; LoaderListener can replace it later, and a click uses whichever listener is set at
 * that moment.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.alert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import eldenix.fatiha.R;

public class RegisterAskAlert {
    private RegisterAskAlertListener listener;

    /**
     * Skip is called for the negative button, confirm for the positive one.
     */
    public interface RegisterAskAlertListener {
        public void onSkipRegisterAskAlert();

        public void onConfirmRegisterAskAlert();
    }

    public void show(Activity activity, Resources resources) {
        Context context = activity.getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(resources.getString(R.string.registration_value));
        builder.setMessage(resources.getString(R.string.must_register_msg));
        builder.setPositiveButton(resources.getString(R.string.register_value),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onConfirmRegisterAskAlert();
                    }
                });
        builder.setNegativeButton(resources.getString(R.string.skip),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onSkipRegisterAskAlert();
                    }
                });
        builder.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public RegisterAskAlert(RegisterAskAlertListener listener) {
        LoaderListener(listener);
    }

    /**
     * Also called by the constructor; the listener must be non-null before either button is
     * tapped.
     */
    public void LoaderListener(RegisterAskAlertListener callback) {
        this.listener = callback;
    }
}
