/*
 * Shows a cancelable dialog whose body is a caller-supplied HTML fragment rendered in a WebView,
 * with an optional title, then vibrates the device. RTLMode and the locale stored by
 * SharedPreferencesIO choose the Typeface for the title and button, and the text direction and
 * @font-face of the page. Once the page has loaded, a task posted 50 ms later limits the scroll
 * container to the content height, or to half the screen when it is taller or not measured yet.
 * The same task reveals the done-button row, hidden right after show().
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

public class TafseerAlert {

    /**
     * msg is placed into the page body as HTML; title may be null, in which case the title view
     * keeps whatever the layout gives it.
     */
    public void buildMsgPopup(final Activity activity,
                              String title,
                              final String msg,
                              boolean RTLMode,
                              final Resources r) {

        final Context context = activity.getApplicationContext();
        Typeface mFont = Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");

        // When RTLMode is false, an RTL stored locale keeps stc.otf and any other locale switches
        // to DroidSerifEN.ttf; with RTLMode true stc.otf is kept.
        if (!RTLMode) {
            SharedPreferencesIO preferencesIO = new SharedPreferencesIO(context);
            if (SysConstants.isRTLLocat(preferencesIO.getLatestLocale())) {
                mFont = Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");
            } else {
                mFont = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSerifEN.ttf");
            }
        }

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_alert_dialog_token);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // getIdentifier returns 0 for an unknown name, and a divider that isn't found is skipped
        // by the null check.
        int dividerId = dialog.getContext().getResources()
                .getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        // A given title is drawn in dark green with the chosen Typeface.
        if (title != null) {
            AppCompatTextView titleCustom = (AppCompatTextView) dialog.findViewById(R.id.tokenCustomAlertToken);
            titleCustom.setTypeface(mFont);
            titleCustom.setText(title);
            titleCustom.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
        }

        // The error-type and note views of the shared layout play no part here and are set to
        // GONE.
        AppCompatTextView typeErrorCustom = (AppCompatTextView) dialog.findViewById(R.id.typeErrorCustomAlertToken);
        typeErrorCustom.setVisibility(View.GONE);

        AppCompatTextView noteTextCustom = (AppCompatTextView) dialog.findViewById(R.id.noteTextCustomAlertToken);
        noteTextCustom.setVisibility(View.GONE);

        // Page defaults are right-to-left, 22px and the Droid Kufi family from stc.otf.
        String direction, font_family, fontIP;
        int fontSize;
        fontSize = 22;
        direction = "rtl";
        font_family = "'Droid Kufi Regular'";
        fontIP = "'file:///android_asset/fonts/stc.otf'";
        // RTLMode false follows the same RTL-locale test as the Typeface. With RTLMode true only
        // "tr", "ta" or "th" turn the page left-to-right with their own font, and any other locale
        // keeps the defaults; e.g. "tr" gives ltr and 'Adobe Garamond Pro'.
        if (!RTLMode) {
            SharedPreferencesIO preferencesIO = new SharedPreferencesIO(context);
            if (SysConstants.isRTLLocat(preferencesIO.getLatestLocale())) {
                direction = "rtl";
                font_family = "'Droid Kufi Regular'";
                fontIP = "'file:///android_asset/fonts/stc.otf'";
            } else {
                direction = "ltr";
                font_family = "'Droid Serif Regular'";
                fontIP = "'file:///android_asset/fonts/DroidSerifEN.ttf'";
            }
        } else {
            SharedPreferencesIO sharedPreferencesIO = new SharedPreferencesIO(activity);
            String locale = sharedPreferencesIO.getLatestLocale();
            // The stored locale is dereferenced without a check, so it must be non-null when
            // RTLMode is true.
            if (locale.equals("tr")) {
                direction = "ltr";
                font_family = "'Adobe Garamond Pro'";
                fontIP = "'file:///android_asset/font/f_tr.otf'";
            }
            if (locale.equals("ta")) {
                direction = "ltr";
                font_family = "'Baamini'";
                fontIP = "'file:///android_asset/font/f_ta.tff'";
            }
            if (locale.equals("th")) {
                direction = "ltr";
                font_family = "'Pad Thai'";
                fontIP = "'file:///android_asset/font/f_th.ttf'";
            }
        }

        String style;

        // RTLMode centres the text; otherwise it is justified.
        if (RTLMode) {
            style = "\"text-align:" + "center" + ";direction:" + direction;
        } else
            style = "\"text-align:justify;direction:" + direction;

        // The quotes around style make it a ready-made value for the body's style attribute, e.g.
        // "text-align:center;direction:rtl;font-size:22px;font-family:'Droid Kufi
        // Regular';background-color:#F5F5F5".
        style += ";font-size:" + fontSize + "px;font-family:" + font_family + ";background-color:#F5F5F5\"";
        // msg fills the single %s as a format argument, so % signs inside it stay literal.
        String htmlText = "<html><head><meta http-equiv=\"Content-Type\" charset=\"UTF-8\"><style type=\"text/css\">" +
                "@font-face { font-family: " + font_family + "; src: url(" + fontIP + "); }</style></head><body style=" +
                style + "> %s </body></Html>";
        final WebView webView = (WebView) dialog.findViewById(R.id.webViewCustomAlertToken);
        webView.setVisibility(View.VISIBLE);
        final WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");

        // Loading under the asset base URL gives the page a file origin for its @font-face
        // sources.
        webView.loadDataWithBaseURL("file:///android_asset/", String.format(htmlText, msg), "text/html", "utf-8", null);

        final LinearLayoutCompat doneLayoutCustom =
                (LinearLayoutCompat) dialog.findViewById(R.id.doneLayoutCustomAlertToken);

        final NestedScrollView webScrollViewCustom =
                (NestedScrollView) dialog.findViewById(R.id.webScrollViewCustomAlertToken);

        final AppCompatButton doneBtnCustom =
                (AppCompatButton) dialog.findViewById(R.id.doneBtnCustomAlertToken);
        doneBtnCustom.setTypeface(mFont);
        doneBtnCustom.setText(r.getString(R.string.done_value));
        // Pressing done just dismisses the dialog, with no callback to the caller.
        doneBtnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final RelativeLayout mainLayout =
                (RelativeLayout) dialog.findViewById(R.id.mainLayoutCustomAlertToken);
        // Clearing the window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The done row is hidden after show() and reappears only after the sizing task has placed
        // it.
        doneLayoutCustom.setVisibility(View.GONE);
        mainLayout.invalidate();

        // onPageFinished starts the height adjustment once the HTML has loaded.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(displaymetrics);
                        int height = displaymetrics.heightPixels;

                        // getContentHeight counts CSS pixels, which the density turns into device pixels.
                        int contentHeight = (int) (webView.getContentHeight() * displaymetrics.density);
                        // Uses the smaller of the content height and the view's current height.
                        int tmpHeight = contentHeight < webView.getHeight() ?
                                contentHeight : webView.getHeight();

                        // Example with a 1600 px tall screen, half 800: content 500 with view 700
                        // gives 500. Content 900 is over 800, so 800 is used. A 0 measurement also
                        // gives 800.
                        if (tmpHeight > 0 && tmpHeight <= height / 2)
                            ((RelativeLayout.LayoutParams) webScrollViewCustom.getLayoutParams()).height = tmpHeight;
                        else
                            ((RelativeLayout.LayoutParams) webScrollViewCustom.getLayoutParams()).height = height / 2;

                        // New params replace the layout-file rules and place the done row directly
                        // beneath the scroll view.
                        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        p.addRule(RelativeLayout.BELOW, R.id.webScrollViewCustomAlertToken);
                        doneLayoutCustom.setLayoutParams(p);
                        doneLayoutCustom.setVisibility(View.VISIBLE);
                    }
                }, 50);
            }
        });

        // The vibration starts right after show(), before the page load completes.
        vibrator(activity);
    }

    /**
     * Vibrator.vibrate needs the VIBRATE permission.
     */
    private void vibrator(Activity a) {
        Vibrator v = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 350 milliseconds
        v.vibrate(350);
    }

}
