/*
 * Shows a result popup for one token: the expected token as title, an error type line, and either
 * a plain note or, when an error token is given, an HTML message whose starred part is coloured
 * red. Fonts and text direction follow the locale saved in SharedPreferencesIO, with stc.otf for
 * right-to-left locales and DroidSerifEN.ttf otherwise. buildMsgPopup does all the work in one
 * call and vibrates the device once the popup is shown.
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

public class ResultAlert {

    /**
     * cColor tints the title and type lines, which are filled only when cOriginToken and cType are
     * non-null. The body depends on cErrorToken: null shows cNote as plain silver text, otherwise
     * cNote and cErrorToken are joined and rendered in the web view.
     */
    public void buildMsgPopup(Activity activity, String cOriginToken, String cErrorToken, String cType, String cNote, int cColor, boolean isRTL, Resources resources) {
        Context context = activity.getApplicationContext();
        Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");
        Typeface mFont;
        // The same locale check chooses both this Typeface for native views and the @font-face
        // used in the HTML below, so the two match.
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            mFont = Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");
        } else {
            mFont = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSerifEN.ttf");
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
        if (cOriginToken != null) {
            AppCompatTextView titleCustom = (AppCompatTextView) dialog.findViewById(R.id.tokenCustomAlertToken);
            titleCustom.setTypeface(mFont);
            titleCustom.setText(cOriginToken);
            titleCustom.setTextColor(cColor);
        }
        if (cType != null) {
            AppCompatTextView typeErrorCustom = (AppCompatTextView) dialog.findViewById(R.id.typeErrorCustomAlertToken);
            typeErrorCustom.setTypeface(mFont);
            typeErrorCustom.setText(cType);
            typeErrorCustom.setTextColor(cColor);
        }
        if (cErrorToken == null) {
            AppCompatTextView noteTextCustom = (AppCompatTextView) dialog.findViewById(R.id.noteTextCustomAlertToken);
            noteTextCustom.setVisibility(View.VISIBLE);
            noteTextCustom.setTypeface(mFont);
            noteTextCustom.setText(cNote);
            noteTextCustom.setTextColor(ContextCompat.getColor(context, R.color.silver_2));
        } else {
            // Example: cNote "Heard" with cErrorToken "ab*c*de" becomes "Heard ab*c*de", then
            // "Heard ab<span style=color:red>c</span>de" after changeStartstoRed.
            if (cErrorToken != null) {
                cErrorToken = cNote + " " + cErrorToken;
                cErrorToken = changeStartstoRed(cErrorToken);
            }
            int fontSize = 22;
            String direction;
            String fontFamily;
            String fontURL = "";
            if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
                direction = "rtl";
                fontFamily = "'Droid Kufi Regular'";
                fontURL = "'file:///android_asset/fonts/stc.otf'";
            } else {
                direction = "ltr";
                fontFamily = "'Droid Serif Regular'";
                fontURL = "'file:///android_asset/fonts/DroidSerifEN.ttf'";
            }
            String align = "\"text-align:center;direction:" + direction + ";font-size:" + fontSize + "px;font-family:" + fontFamily + ";background-color:#F5F5F5\"";
            // String.format places the message at %s, and the @font-face name matches the
            // fontFamily used in the body style, so the page renders with the chosen asset font.
            String htmlText = "<html><head><meta http-equiv=\"Content-Type\" charset=\"UTF-8\"><style type=\"text/css\">@font-face { font-family: " + fontFamily + "; src: url(" + fontURL + "); }</style></head><body style=" + align + "> %s </body></Html>";
            WebView webView = (WebView) dialog.findViewById(R.id.webViewCustomAlertToken);
            webView.setVisibility(View.VISIBLE);
            // set web content
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            webView.loadDataWithBaseURL("file:///android_asset/", String.format(htmlText, cErrorToken), "text/html", "utf-8", null);
            final LinearLayoutCompat doneLayoutCustom = (LinearLayoutCompat) dialog.findViewById(R.id.doneLayoutCustomAlertToken);
            // place the done layout below the web view once it is laid out
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // New WRAP_CONTENT params replace the row's own, so the only rule left is
                    // BELOW the scroll view; this runs after the web view is laid out and then
                    // reveals the done row.
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.addRule(RelativeLayout.BELOW, R.id.webScrollViewCustomAlertToken);
                    doneLayoutCustom.setLayoutParams(p);
                    doneLayoutCustom.setVisibility(View.VISIBLE);
                }
            });
        }
        // Present in both branches; its only action is to dismiss the dialog.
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
        mainLayout.invalidate();
        vibrator(activity);
    }

    private void vibrator(Activity activity) {
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // Vibrate for 350 milliseconds
        v.vibrate(350);
    }

    /**
     * Splits on literal asterisks and wraps the second piece in a red span. "a *b* c" gives ["a ",
     * "b", " c"] and becomes "a <span...>b</span> c"; a single star, as in "a *b", gives two
     * pieces and wraps b, and "a *b*" also gives two because split drops trailing empty pieces.
     * Three stars give four pieces, which leave the text unchanged, stars included.
     */
    private String changeStartstoRed(String msg) {
        String spicalChar = "*";
        if (msg.contains(spicalChar)) {
            final String[] tokens = msg.split("\\" + spicalChar);
            if (tokens.length == 3) {
                msg = tokens[0] + "<span style=\"color:red;\">" + tokens[1] + "</span>" + tokens[2];
            } else if (tokens.length == 2) {
                msg = tokens[0] + "<span style=\"color:red;\">" + tokens[1] + "</span>";
            }
        }
        return msg;
    }
}
