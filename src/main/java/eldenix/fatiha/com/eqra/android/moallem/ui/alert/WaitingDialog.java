/*
 * Shows and hides a single ProgressDialog with the "just a moment" text on the UI thread.
 * loading() raises isLoading and posts the show; hide() posts to the main looper and reposts
 * itself while that show is pending, so a hide called right after loading() still dismisses the
 * dialog. The dialog field is shared by both paths, and a null activity turns both into no-ops.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.alert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;

import eldenix.fatiha.R;

/**
 * Just very simple way to show waiting dialog
 */

public class WaitingDialog {

    private Activity activity;
    /**
     * Static, so each new instance overwrites the Resources used by every instance.
     */
    private static Resources r;
    private ProgressDialog dialog;
    private boolean isLoading = false;

    public WaitingDialog(Activity activity, Resources r) {
        this.activity = activity;
        WaitingDialog.r = r;
    }

    private void message(String msg) {
        if (this.activity == null) {
            return;
        }

    }

    public void loading() {
        Log.e("###WaitingDialog", "--- show try dialog isLoading: " + isLoading);
        if (this.activity == null) {
            return;
        }

        // isLoading stays true until the posted show runs. hide() checks this flag before
        // dismissing.
        isLoading = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second loading() while the dialog is up does not stack another dialog; it only
                // clears the flag.
                if (dialog != null && dialog.isShowing()) {
                    isLoading = false;
                    return;
                }

                Context context = activity.getApplicationContext();
                // ProgressDialog.show creates and displays the dialog; the drawable and gravity
                // are applied to it afterwards.
                dialog = ProgressDialog.show(activity, "", r.getString(R.string.Just_a_moment));
                dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.progress_dialog_lang_drawable);
                dialog.setIndeterminateDrawable(drawable);
                dialog.show();

                isLoading = false;
                Log.e("###WaitingDialog", "--- show dialog isLoading: " + isLoading);
            }
        });

    }

    public void hide() {
        Log.e("###WaitingDialog", "--- hide try dialog isLoading: " + isLoading);
        if (this.activity == null) {
            isLoading = false;
            return;
        }

        // Always posted, never run at once, so it comes after a show that loading() has posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // A show is still pending: this hide goes again behind it.
                if (isLoading) {
                    hide();
                    return;
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog.dismiss();

                    Log.e("###WaitingDialog", "--- hide dialog isLoading: " + isLoading);

                    // If the dialog still reports showing after dismiss, another hide is posted to
                    // try again.
                    if (dialog.isShowing()) {
                        Log.e("###WaitingDialog", "---hide recall dialog isLoading: " + isLoading);
                        hide();
                    }

                }

            }
        });
    }

}
