/*
 * Shows toasts by posting to a layout's message queue, so the toast is built and shown on the
 * thread that runs that layout. The error variant centres the toast horizontally and restyles its
 * text in red at 22 sp.
 */
package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eldenix.fatiha.R;

public class AppToast {

    /**
     * isLongDuration chooses Toast.LENGTH_LONG over LENGTH_SHORT; msg is shown as given.
     */
    public void showErrorMsg
            (final Context context, RelativeLayout mainLayout, final String msg, final boolean isLongDuration) {

        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                int duration = Toast.LENGTH_SHORT;
                if (isLongDuration) duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, msg, duration);
                // CENTER_HORIZONTAL with zero offsets centres the toast horizontally only.
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);

                // The default view is a LinearLayout whose first child is the TextView. Apps that
                // target API 30 and up get no view, and the message then shows unstyled.
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                if (toastLayout != null) {
                    // The cast relies on the first child being that TextView.
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setTextColor(context.getResources().getColor(R.color.red));
                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
                toast.show();
            }
        });
    }

    /**
     * Plain toast with the system's default look and position, posted the same way.
     */
    public void showNormalMsg
            (final Context context, RelativeLayout mainLayout, final String msg, final boolean isLongDuration) {

        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                int duration = Toast.LENGTH_SHORT;
                if (isLongDuration) duration = Toast.LENGTH_LONG;
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
