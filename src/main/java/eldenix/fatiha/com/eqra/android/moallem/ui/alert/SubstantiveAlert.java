/*
 * Builds and shows a cancelable dialog that lists every SubstantiveBean's detail as a colored
 * paragraph in a WebView, then vibrates the device. RTLMode and the locale stored by
 * SharedPreferencesIO decide two things: the Typeface for the native title and button, and the
 * direction and @font-face of the HTML page. After the page finishes loading, a delayed task sizes
 * the scroll container to fit the content, capped at half the screen height. Only then does it
 * reveal the done-button row, which is hidden right after show().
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
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SubstantiveBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.tokens.ColorizeTokens;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.util.ArrayList;

public class SubstantiveAlert {

    /**
     * Shows the popup for the given beans in list order; an empty list yields an empty body. With
     * RTLMode true the native font stays stc.otf and the HTML is centred; with false the text is
     * justified and fonts follow the stored locale.
     */
    public void buildMsgPopup(final Activity activity,
                              final ArrayList<SubstantiveBean> substantiveBeans,
                              boolean RTLMode,
                              final Resources r) {

        final Context context = activity.getApplicationContext();
        Typeface mFont = Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");

        // Only when RTLMode is false is the Typeface chosen by locale: an RTL locale keeps
        // stc.otf, any other switches to DroidSerifEN.ttf.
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

        // getIdentifier gives 0 when no such resource exists, and the null check skips a divider
        // the dialog lacks.
        int dividerId = dialog.getContext().getResources()
                .getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        // The title comes from a fixed string resource and is drawn in black with the Typeface
        // picked above.
        String severalMsg = r.getString(R.string.substative_detail);
        if (severalMsg != null) {
            AppCompatTextView titleCustom = (AppCompatTextView) dialog.findViewById(R.id.tokenCustomAlertToken);
            titleCustom.setTypeface(mFont);
            titleCustom.setText(severalMsg);
            titleCustom.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // The shared layout's error-type and note views are not used by this popup, so they are
        // removed from layout.
        AppCompatTextView typeErrorCustom = (AppCompatTextView) dialog.findViewById(R.id.typeErrorCustomAlertToken);
        typeErrorCustom.setVisibility(View.GONE);

        AppCompatTextView noteTextCustom = (AppCompatTextView) dialog.findViewById(R.id.noteTextCustomAlertToken);
        noteTextCustom.setVisibility(View.GONE);

        // HTML defaults: right-to-left, 22px, the Droid Kufi family loaded from stc.otf.
        String direction, font_family, fontIP;
        int fontSize;
        fontSize = 22;
        direction = "rtl";
        font_family = "'Droid Kufi Regular'";
        fontIP = "'file:///android_asset/fonts/stc.otf'";
        // RTLMode false repeats the Typeface rule for the page. With RTLMode true only "tr", "ta"
        // and "th" switch to left-to-right with their own fonts, and any other locale keeps the
        // RTL defaults; e.g. "th" gives ltr and 'Pad Thai'.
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
            // equals is called on the stored locale, so getLatestLocale must return a non-null
            // value here.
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

        // Centred text for RTLMode, justified otherwise.
        if (RTLMode) {
            style = "\"text-align:" + "center" + ";direction:" + direction;
        } else
            style = "\"text-align:justify;direction:" + direction;

        // The leading and trailing quotes let style drop straight into the body's style attribute;
        // e.g. RTLMode false with an English locale gives
        // "text-align:justify;direction:ltr;font-size:22px;font-family:'Droid Serif
        // Regular';background-color:#F5F5F5".
        style += ";font-size:" + fontSize + "px;font-family:" + font_family + ";background-color:#F5F5F5\"";
        // The template holds a single %s for String.format. The paragraphs are passed as the
        // argument, so a % inside a detail is not read as a format code.
        String htmlText = "<html><head><meta http-equiv=\"Content-Type\" charset=\"UTF-8\"><style type=\"text/css\">" +
                "@font-face { font-family: " + font_family + "; src: url(" + fontIP + "); }</style></head><body style=" +
                style + "> %s </body></Html>";
        final WebView webView = (WebView) dialog.findViewById(R.id.webViewCustomAlertToken);
        webView.setVisibility(View.VISIBLE);
        final WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        String msg = "";
        // Each bean becomes one <p>, colored by ColorizeTokens from its color value; the detail
        // text is inserted as HTML, not escaped.
        for (SubstantiveBean substantive:substantiveBeans) {
            String color = new ColorizeTokens().bitmapColorize(substantive.getColor());
            msg += "<p style=\" color:" + color + "\";>" + substantive.getDetail() + "</p>";
        }

        webView.loadDataWithBaseURL("file:///android_asset/", String.format(htmlText, msg),
                "text/html", "utf-8", null);

        final LinearLayoutCompat doneLayoutCustom =
                (LinearLayoutCompat) dialog.findViewById(R.id.doneLayoutCustomAlertToken);

        final NestedScrollView webScrollViewCustom =
                (NestedScrollView) dialog.findViewById(R.id.webScrollViewCustomAlertToken);

        final AppCompatButton doneBtnCustom =
                (AppCompatButton) dialog.findViewById(R.id.doneBtnCustomAlertToken);
        doneBtnCustom.setTypeface(mFont);
        doneBtnCustom.setText(r.getString(R.string.done_value));
        // The done button only dismisses; no result is passed back to the caller.
        doneBtnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final RelativeLayout mainLayout =
                (RelativeLayout) dialog.findViewById(R.id.mainLayoutCustomAlertToken);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The done row stays hidden after show() until the sizing task below places and reveals
        // it.
        doneLayoutCustom.setVisibility(View.GONE);
        mainLayout.invalidate();

        // The sizing starts from onPageFinished, so it runs once the HTML has loaded.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Measuring waits 50 ms after the load callback.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(displaymetrics);
                        int height = displaymetrics.heightPixels;

                        // This takes the smaller of the content height and the current view
                        // height.
                        // getContentHeight counts CSS pixels, which the density turns into device pixels.
                        int contentHeight = (int) (webView.getContentHeight() * displaymetrics.density);
                        int tmpHeight = contentHeight < webView.getHeight() ?
                                contentHeight : webView.getHeight();

                        // Example on a 1920 px tall screen, half 960: content 600 with view 800
                        // gives 600. Content 1200 with view 1500 exceeds 960, so 960 is used. A 0
                        // height also falls back to 960.
                        if (tmpHeight > 0 && tmpHeight <= height / 2)
                            ((RelativeLayout.LayoutParams) webScrollViewCustom.getLayoutParams()).height = tmpHeight;
                        else
                            ((RelativeLayout.LayoutParams) webScrollViewCustom.getLayoutParams()).height = height / 2;

                        // Fresh params drop any rules from the layout file and anchor the done row
                        // directly below the scroll view.
                        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        p.addRule(RelativeLayout.BELOW, R.id.webScrollViewCustomAlertToken);
                        doneLayoutCustom.setLayoutParams(p);
                        doneLayoutCustom.setVisibility(View.VISIBLE);
                    }
                }, 50);
            }
        });

        // Vibration fires as soon as the dialog is shown, before the page has finished loading.
        vibrator(activity);
    }

    /**
     * Calls Vibrator.vibrate, which needs the VIBRATE permission.
     */
    private void vibrator(Activity a) {
        Vibrator v = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 350 milliseconds
        v.vibrate(350);
    }

}
