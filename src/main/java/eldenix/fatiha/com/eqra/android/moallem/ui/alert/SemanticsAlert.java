/*
 * Shows a titled popup whose body is an HTML message in a web view, reusing the token result
 * layout with its type and note lines hidden. isRTL chooses between two styles: false follows the
 * saved locale for font and direction and justifies the text, true uses stc.otf with right-to-left
 * centred text, except for three locales that switch to left-to-right with their own fonts. The
 * done row appears only after the web view is laid out, and the device vibrates as the popup
 * opens.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

public class SemanticsAlert {

    /**
     * The title is shown in dark green only when non-null; msg goes into the HTML unescaped, so it
     * may carry its own markup.
     */
    public void buildMsgPopup(Activity activity, String title, String msg, boolean isRTL, Resources resources) {
        Context context = activity.getApplicationContext();
        // stc.otf is the default and stays for isRTL true; otherwise the saved locale picks
        // stc.otf or DroidSerifEN.ttf, matching the web view choice below.
        Typeface mFont = Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");
        if (!isRTL) {
            if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
                mFont = Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");

            } else {
                mFont = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSerifEN.ttf");
            }
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_alert_dialog_token);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
        if (title != null) {
            AppCompatTextView titleCustom = (AppCompatTextView) dialog.findViewById(R.id.tokenCustomAlertToken);
            titleCustom.setTypeface(mFont);
            titleCustom.setText(title);
            titleCustom.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
        }

        // The shared layout has type and note rows; hiding both leaves only the title, the message
        // and the done button.
        AppCompatTextView typeErrorCustom = (AppCompatTextView) dialog.findViewById(R.id.typeErrorCustomAlertToken);
        typeErrorCustom.setVisibility(View.GONE);

        AppCompatTextView noteTextCustom = (AppCompatTextView) dialog.findViewById(R.id.noteTextCustomAlertToken);
        noteTextCustom.setVisibility(View.GONE);

        int fontSize = 22;
        String direction;
        String fontFamily;
        String fontURL = "'file:///android_asset/fonts/stc.otf'";
        if (!isRTL) {
            if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
                direction = "rtl";
                fontFamily = "'Droid Kufi Regular'";
                fontURL = "'file:///android_asset/fonts/stc.otf'";
            } else {
                direction = "ltr";
                fontFamily = "'Droid Serif Regular'";
                fontURL = "'file:///android_asset/fonts/DroidSerifEN.ttf'";
            }
        } else {
            // For isRTL true the locale is read again: tr, ta and th each replace the
            // right-to-left default with ltr and their own font, and any other locale keeps rtl.
            // Example: isRTL true with locale th gives direction ltr, font 'Pad Thai' and, from
            // the check below, centred text.
            direction = "rtl";
            fontFamily = "'Droid Kufi Regular'";
            fontURL = "'file:///android_asset/fonts/stc.otf'";
            String local = new SharedPreferencesIO(activity).getLatestLocale();
            if (local.equals("tr")) {
                direction = "ltr";
                fontFamily = "'Adobe Garamond Pro'";
                fontURL = "'file:///android_asset/font/f_tr.otf'";
            }
            if (local.equals("ta")) {
                direction = "ltr";
                fontFamily = "'Baamini'";
                fontURL = "'file:///android_asset/font/f_ta.tff'";
            }
            if (local.equals("th")) {
                direction = "ltr";
                fontFamily = "'Pad Thai'";
                fontURL = "'file:///android_asset/font/f_th.ttf'";
            }
        }
        String align;
        // Only the alignment differs between the two modes; the font size, family and background
        // are shared.
        if (isRTL) {
            align = "\"text-align:center;direction:" + direction;
        } else {
            align = "\"text-align:justify;direction:" + direction;
        }
        align += ";font-size:" + fontSize + "px;font-family:" + fontFamily + ";background-color:#F5F5F5\"";
        // The @font-face name equals fontFamily in the body style, so the page uses the asset at
        // fontURL; String.format puts msg at %s.
        String htmlText = "<html><head><meta http-equiv=\"Content-Type\" charset=\"UTF-8\"><style type=\"text/css\">@font-face { font-family: " + fontFamily + "; src: url(" + fontURL + "); }</style></head><body style=" + align + "> %s </body></Html>";
        WebView webView = (WebView) dialog.findViewById(R.id.webViewCustomAlertToken);
        webView.setVisibility(View.VISIBLE);
        // set web content
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        webView.loadDataWithBaseURL("file:///android_asset/", String.format(htmlText, msg), "text/html", "utf-8", null);

        LinearLayoutCompat doneLayoutCustom = (LinearLayoutCompat) dialog.findViewById(R.id.doneLayoutCustomAlertToken);

        AppCompatButton doneBtnCustom = (AppCompatButton) dialog.findViewById(R.id.doneBtnCustomAlertToken);
        doneBtnCustom.setTypeface(mFont);
        doneBtnCustom.setText(resources.getString(R.string.done_value));
        doneBtnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout mainLayout = (RelativeLayout) dialog.findViewById(R.id.mainLayoutCustomAlertToken);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        // The done row is hidden at first; the posted Runnable shows it once the web view is laid
        // out, with fresh WRAP_CONTENT params whose only rule places it below the scroll view.
        doneLayoutCustom.setVisibility(View.GONE);
        mainLayout.invalidate();
        // place the done layout below the web view once it is laid out
        webView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.BELOW, R.id.webScrollViewCustomAlertToken);
                doneLayoutCustom.setLayoutParams(p);
                doneLayoutCustom.setVisibility(View.VISIBLE);
            }
        });
        vibrator(activity);
    }

    /**
     * Called at the end of buildMsgPopup, so the pulse comes as the popup opens.
     */
    private void vibrator(Activity activity) {
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // Vibrate for 350 milliseconds
        v.vibrate(350);
    }

}
