/*
 * Serves as the home menu that lists four reading modes plus navigation icons, laid out to match
 * the saved locale, and drives the download of missing pages. attachBaseContext applies the saved
 * locale first; onCreate finds the views and wires the click listeners; each onResume reapplies
 * the locale and runs reLoadPage, which resets fonts, texts, layout direction and visibility, then
 * posts checkMissingPages. A mode row or bookmark button reads a saved page, juzaa and surah index
 * from SharedPreferencesIO and hands them to GOTO.mode. missingPagesList is shared state:
 * checkMissingPages fills it, startDownloadingBackground passes it to the downloader, and
 * onEndDownloadProgress replaces it with an empty list.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.DownloaderJson;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.UserBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.service.ETagService;
import eldenix.fatiha.com.eqra.android.moallem.ui.locale.LocaleUI;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppScreen;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppToast;
import eldenix.fatiha.com.eqra.android.moallem.utility.GOTO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysAnalytics;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;
import eldenix.fatiha.com.eqra.android.moallem.webservice.DataOffline;

import java.util.ArrayList;

public class ModesActivity extends AppCompatActivity implements DownloaderJson.DownloaderListener {

    /**
     * Counter that checkMissingPages raises by one on each run. The exit dialog's yes button and
     * onDestroy reset it to 0. Being static, it is shared by every instance and outlives a single
     * activity in the same process; the code shown only logs it.
     */
    private static int itrMe = 0;

    /**
     * Holds the application context, set in onCreate. Preferences, analytics, strings and services
     * are all reached through it, including from the anonymous listeners.
     */
    private Context context;
    private Bundle bundle;
    /**
     * Refers to this instance, so anonymous classes can reach its fields and pass it to GOTO,
     * Dialog and DownloaderJson.
     */
    private ModesActivity activity;
    /**
     * Static, so it holds the Resources of whichever instance ran onCreate last. It is read for
     * every label, dialog text and bitmap.
     */
    private static Resources resources;
    /**
     * Starts as the Arabic font in onCreate. reLoadFont swaps it on each resume according to the
     * locale, and the download popup reuses it.
     */
    private Typeface mFont;

    /**
     * Built with this activity, which implements DownloaderListener, so the on*DownloadProgress
     * methods below receive its progress, end and error events.
     */
    private DownloaderJson downloader;

    private RelativeLayout mainLayout;

    private LinearLayoutCompat reiterationLayout;
    private AppCompatImageView reiterationIcon;
    private AppCompatTextView reiterationLable;
    private AppCompatTextView reiterationDescLable;
    private AppCompatButton reiterationBookmarkBtn;

    private LinearLayoutCompat recitationLayout;
    private AppCompatImageView recitationIcon;
    private AppCompatTextView recitationLable;
    private AppCompatTextView recitationDescLable;
    private AppCompatButton recitationBookmarkBtn;

    private LinearLayoutCompat memorizeLayout;
    private AppCompatImageView memorizeIcon;
    private AppCompatTextView memorizeLable;
    private AppCompatTextView memorizeDescLable;
    private AppCompatButton memorizeBookmarkBtn;

    private LinearLayoutCompat mushafLayout;
    private AppCompatImageView mushafIcon;
    private AppCompatTextView mushafLable;
    private AppCompatTextView mushafDescLable;
    private AppCompatButton mushafBookmarkBtn;

    private AppCompatImageView aboutAppBtn;
    private AppCompatImageView settingsBtn;
    private AppCompatTextView mainTitle;
    private AppCompatImageView searchBtn;
    private AppCompatImageView duaaKhatmBtn;
    private AppCompatImageView loginBtn;

    /**
     * Navigation bar container; only its layout direction is changed here.
     */
    private LinearLayoutCompat mainLayoutModeMenuInclude;

    /**
     * Download banner. goneUI hides it, checkMissingPages shows it when pages are missing and no
     * download preference is set, and tapping it opens quranDownloaderPopup.
     */
    private LinearLayoutCompat downloadLayoutModeMenuInclude;
    private AppCompatTextView downloadLable;

    private Class<?> cls;
    /**
     * Copied from SharedPreferencesIO in checkMissingPages and only logged.
     */
    private int itrApp = 0;
    /**
     * Page numbers still to download. onEndDownloadProgress resets it to an empty list, so the
     * next download call before another check sends nothing.
     */
    private ArrayList<Integer> missingPagesList;

    @Override
    protected void onStart() {
        // Reports the start to Google Analytics and sends the screen name each time the screen
        // becomes visible, not only on first creation.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        SysAnalytics sysAnalytics = new SysAnalytics();
        sysAnalytics.sendScreenName(ModesActivity.this, SysConstants.GA_MODE_SCREEN);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppCompatActivity activity = this;
        // Pairs with reportActivityStart in onStart, so analytics sees the visible span end here.
        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the activity is left only if the user confirms in
        // the dialog. Both answers are sent to analytics.
        Log.e("###MODES", "-onBackPressed");
        // prepare the alert box 
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        // set the message to display 
        alertbox.setTitle(resources.getString(R.string.exit)); 
        alertbox.setMessage(resources.getString(R.string.exit_app));
        // set a positive/yes button and create a listener 
        alertbox.setPositiveButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener() {

            // do something when the OK button is clicked 
            public void onClick(DialogInterface dialog, int which) {
                // Resets the shared counter before leaving, so the next instance starts counting
                // from 1.
                ModesActivity.this.itrMe = 0;

                SysAnalytics sysAnalytics = new SysAnalytics();
                sysAnalytics.sendAction(context, SysConstants.GA_OTHERS_CATEGORY, SysConstants.GA_EXIT_APP_ACTION_YES_BTN);

                dialog.dismiss();
                // finish closes only this activity; any other activities in the task are left as
                // they are.
                finish();
            }
        });
        // set a negative/no button and create a listener 
        alertbox.setNegativeButton(resources.getString(R.string.no), new DialogInterface.OnClickListener() {

            // do something when the Cancel button is clicked 
            public void onClick(DialogInterface dialog, int which) {

                SysAnalytics sysAnalytics = new SysAnalytics();
                sysAnalytics.sendAction(context, SysConstants.GA_OTHERS_CATEGORY, SysConstants.GA_EXIT_APP_ACTION_NO_BTN);

                // On no, the dialog closes and the screen stays as it was.
                dialog.dismiss();
            }
        });
        // display box 
        AlertDialog alert = alertbox.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // This runs on any destruction, including a recreation after a configuration change, so
        // the counter restarts after rotation too.
        ModesActivity.this.itrMe = 0;
        super.onDestroy();
    }

    /**
     * To initial MultiDex and language before Create
     *
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale saved in preferences before it is attached, so
        // getResources in onCreate returns strings in that language. MultiDex.install follows
        // super.attachBaseContext because it needs the attached context.
        Context context = new LocaleUI(newBase).UpdateConfigurationResources(newBase, new SharedPreferencesIO(newBase).getLatestLocale());
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("###MODES", "--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        Log.e("###MODES", "-onResume");

        // Reapplies the saved locale on every resume, so a language changed on another screen
        // shows on return. It must run before reLoadPage, which reads strings and picks the font
        // by that same locale.
        new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale());
        new LocaleUI(context).UpdateTmps(context, resources);

        // reLoadPage runs before super.onResume, so the views are refreshed before the activity is
        // reported resumed.
        reLoadPage();
        super.onResume();
    }

    private void reLoadPage() {
        // Order matters: font and text first, then layout direction and icon side, then
        // visibility. checkMissingPages comes last because it only posts work, and that work may
        // show the banner goneUI has just hidden.
        reLoadFont();

        reLoadValues();

        reLoadUI();

        goneUI();

        checkMissingPages();

    }

    private void reLoadFont() {
        // An RTL locale selects the Arabic font and any other selects the English one. A new
        // Typeface is created from assets on every resume.
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        } else{
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH);
        }

        mainTitle.setTypeface(mFont);

        reiterationLable.setTypeface(mFont);
        reiterationDescLable.setTypeface(mFont);
        reiterationBookmarkBtn.setTypeface(mFont);

        recitationLable.setTypeface(mFont);
        recitationDescLable.setTypeface(mFont);
        recitationBookmarkBtn.setTypeface(mFont);

        memorizeLable.setTypeface(mFont);
        memorizeDescLable.setTypeface(mFont);
        memorizeBookmarkBtn.setTypeface(mFont);

        mushafLable.setTypeface(mFont);
        mushafDescLable.setTypeface(mFont);
        mushafBookmarkBtn.setTypeface(mFont);

        downloadLable.setTypeface(mFont);
    }

    private void reLoadValues() {
        // The null checks cover views the layout may lack. Every view is looked up in
        // initialComponents, and reLoadFont has already used them without checks.
        if (mainTitle != null) {
            mainTitle.setText(resources.getString(R.string.app_name));
        }

        if (reiterationLable != null) {
            reiterationLable.setText(resources.getString(R.string.tardeed));
        }
        if (reiterationDescLable != null) {
            reiterationDescLable.setText(resources.getString(R.string.tardeed_description));
        }
        if (reiterationBookmarkBtn != null) {
            reiterationBookmarkBtn.setText(resources.getString(R.string.a_bookmark));
        }

        if (recitationLable != null) {
            recitationLable.setText(resources.getString(R.string.recitation));
        }
        if (recitationDescLable != null) {
            recitationDescLable.setText(resources.getString(R.string.telawa_description));
        }
        if (recitationBookmarkBtn != null) {
            recitationBookmarkBtn.setText(resources.getString(R.string.a_bookmark));
        }

        if (memorizeLable != null) {
            memorizeLable.setText(resources.getString(R.string.memorize));
        }
        if (memorizeDescLable != null) {
            memorizeDescLable.setText(resources.getString(R.string.memorize_description));
        }
        if (memorizeBookmarkBtn != null) {
            memorizeBookmarkBtn.setText(resources.getString(R.string.a_bookmark));
        }

        if (mushafLable != null) {
            mushafLable.setText(resources.getString(R.string.mushaf));
        }
        if (mushafDescLable != null) {
            mushafDescLable.setText(resources.getString(R.string.mushaf_description));
        }
        if (mushafBookmarkBtn != null) {
            mushafBookmarkBtn.setText(resources.getString(R.string.a_bookmark));
        }

        if (downloadLable != null) {
            downloadLable.setText(resources.getString(R.string.for_bettre_use_download_mushaf));
        }
    }

    private void reLoadUI() {
        // The bitmap is decoded only to read its width. The drawable's bounds become a square
        // whose side is that width, e.g. 48x48 for a 48-pixel-wide icon.
        int iconId = R.drawable.ic_bookmark_green_small;
        Bitmap bookmarkBitmap = BitmapFactory.decodeResource(resources, iconId).copy(Bitmap.Config.ARGB_8888, true);
        // One drawable instance is placed on all four bookmark buttons, so the bounds set below
        // apply to all of them.
        Drawable img = ContextCompat.getDrawable(activity, R.drawable.ic_bookmark_green_small);

        // The locale saved in preferences, not the device setting, decides the mirroring. Every
        // branch below has an LTR twin in the else block.
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1). Older devices keep
            // their default direction, and only the gravity and icon changes below are applied
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                reiterationLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                recitationLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                memorizeLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mushafLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayoutModeMenuInclude.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                downloadLayoutModeMenuInclude.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            // Text alignment
            reiterationLable.setGravity((Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            reiterationDescLable.setGravity((Gravity.RIGHT | Gravity.CENTER_VERTICAL));

            recitationLable.setGravity((Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            recitationDescLable.setGravity((Gravity.RIGHT | Gravity.CENTER_VERTICAL));

            memorizeLable.setGravity((Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            memorizeDescLable.setGravity((Gravity.RIGHT | Gravity.CENTER_VERTICAL));

            mushafLable.setGravity((Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            mushafDescLable.setGravity((Gravity.RIGHT | Gravity.CENTER_VERTICAL));

            downloadLable.setGravity((Gravity.RIGHT | Gravity.CENTER_VERTICAL));

            // ic_bookmark_green
            img.setBounds(0, 0, bookmarkBitmap.getWidth(), bookmarkBitmap.getWidth());
            // In RTL the icon goes in the left slot, mirroring the right-slot placement used for
            // LTR.
            reiterationBookmarkBtn.setCompoundDrawables(img, null, null, null);

            recitationBookmarkBtn.setCompoundDrawables(img, null, null, null);

            memorizeBookmarkBtn.setCompoundDrawables(img, null, null, null);

            mushafBookmarkBtn.setCompoundDrawables(img, null, null, null);

            ((LinearLayoutCompat.LayoutParams) reiterationBookmarkBtn.getLayoutParams()).gravity = Gravity.LEFT;
            ((LinearLayoutCompat.LayoutParams) recitationBookmarkBtn.getLayoutParams()).gravity = Gravity.LEFT;
            ((LinearLayoutCompat.LayoutParams) memorizeBookmarkBtn.getLayoutParams()).gravity = Gravity.LEFT;
            ((LinearLayoutCompat.LayoutParams) mushafBookmarkBtn.getLayoutParams()).gravity = Gravity.LEFT;

        } else {
            // Mirror of the RTL branch: views go back to LTR, so a switch from Arabic to English
            // on a later resume is undone as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                reiterationLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                recitationLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                memorizeLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mushafLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayoutModeMenuInclude.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                downloadLayoutModeMenuInclude.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            // Text alignment
            reiterationLable.setGravity((Gravity.LEFT | Gravity.CENTER_VERTICAL));
            reiterationDescLable.setGravity((Gravity.LEFT | Gravity.CENTER_VERTICAL));

            recitationLable.setGravity((Gravity.LEFT | Gravity.CENTER_VERTICAL));
            recitationDescLable.setGravity((Gravity.LEFT | Gravity.CENTER_VERTICAL));

            memorizeLable.setGravity((Gravity.LEFT | Gravity.CENTER_VERTICAL));
            memorizeDescLable.setGravity((Gravity.LEFT | Gravity.CENTER_VERTICAL));

            mushafLable.setGravity((Gravity.LEFT | Gravity.CENTER_VERTICAL));
            mushafDescLable.setGravity((Gravity.LEFT | Gravity.CENTER_VERTICAL));

            downloadLable.setGravity((Gravity.LEFT | Gravity.CENTER_VERTICAL));

            // ic_bookmark_green
            img.setBounds(0, 0, bookmarkBitmap.getWidth(), bookmarkBitmap.getWidth());
            // In LTR the icon moves to the right slot, so switching locale swaps the side on the
            // next resume.
            reiterationBookmarkBtn.setCompoundDrawables(null, null, img, null);

            recitationBookmarkBtn.setCompoundDrawables(null, null, img, null);

            memorizeBookmarkBtn.setCompoundDrawables(null, null, img, null);

            mushafBookmarkBtn.setCompoundDrawables(null, null, img, null);

            ((LinearLayoutCompat.LayoutParams) reiterationBookmarkBtn.getLayoutParams()).gravity = Gravity.RIGHT;
            ((LinearLayoutCompat.LayoutParams) recitationBookmarkBtn.getLayoutParams()).gravity = Gravity.RIGHT;
            ((LinearLayoutCompat.LayoutParams) memorizeBookmarkBtn.getLayoutParams()).gravity = Gravity.RIGHT;
            ((LinearLayoutCompat.LayoutParams) mushafBookmarkBtn.getLayoutParams()).gravity = Gravity.RIGHT;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("###MODES", "-onCreate");
        super.onCreate(savedInstanceState);

        // The full-screen call comes before setContentView, so it acts on the window before any
        // content is added.
        new AppScreen().fullScreen(this);

        setContentView(R.layout.activity_mode_);

        // These fields must be set before initialComponents and setActions, which use activity,
        // context and resources.
        activity = this;
        context = getApplicationContext();
        resources = getResources();
        // getExtras returns null when the launching Intent carried no extras.
        bundle = getIntent().getExtras();

        // The Arabic font is a first value only; reLoadFont picks the right one in onResume before
        // the screen is shown.
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);

        initialComponents();

        setActions();

    }

    private void initialComponents() {
        // The list starts empty, so missingPagesList is never null before the first check replaces
        // it.
        downloader = new DownloaderJson(activity);
        missingPagesList = new ArrayList<>();

        // Each cast must match the view type in the layout or it throws ClassCastException. Views
        // missing from the layout become null and would fail at the setTypeface calls below.
        mainTitle = (AppCompatTextView) findViewById(R.id.titleStatusBar1);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayoutModesActivity);

        reiterationLayout = (LinearLayoutCompat) findViewById(R.id.reiterationLayoutModeListInclude);
        reiterationIcon = (AppCompatImageView) findViewById(R.id.reiterationIconModeListInclude);
        reiterationLable = (AppCompatTextView) findViewById(R.id.reiterationLableModeListInclude);
        reiterationDescLable = (AppCompatTextView) findViewById(R.id.reiterationDescLableModeListInclude);
        reiterationBookmarkBtn = (AppCompatButton) findViewById(R.id.reiterationBookmarkBtnModeListInclude);

        recitationLayout = (LinearLayoutCompat) findViewById(R.id.recitationLayoutModeListInclude);
        recitationIcon = (AppCompatImageView) findViewById(R.id.recitationIconModeListInclude);
        recitationLable = (AppCompatTextView) findViewById(R.id.recitationLableModeListInclude);
        recitationDescLable = (AppCompatTextView) findViewById(R.id.recitationDescLableModeListInclude);
        recitationBookmarkBtn = (AppCompatButton) findViewById(R.id.recitationBookmarkBtnModeListInclude);

        memorizeLayout = (LinearLayoutCompat) findViewById(R.id.memorizeLayoutModeListInclude);
        memorizeIcon = (AppCompatImageView) findViewById(R.id.memorizeIconModeListInclude);
        memorizeLable = (AppCompatTextView) findViewById(R.id.memorizeLableModeListInclude);
        memorizeDescLable = (AppCompatTextView) findViewById(R.id.memorizeDescLableModeListInclude);
        memorizeBookmarkBtn = (AppCompatButton) findViewById(R.id.memorizeBookmarkBtnModeListInclude);

        mushafLayout = (LinearLayoutCompat) findViewById(R.id.mushafLayoutModeListInclude);
        mushafIcon = (AppCompatImageView) findViewById(R.id.mushafIconModeListInclude);
        mushafLable = (AppCompatTextView) findViewById(R.id.mushafLableModeListInclude);
        mushafDescLable = (AppCompatTextView) findViewById(R.id.mushafDescLableModeListInclude);
        mushafBookmarkBtn = (AppCompatButton) findViewById(R.id.mushafBookmarkBtnModeListInclude);

        downloadLayoutModeMenuInclude = (LinearLayoutCompat) findViewById(R.id.downloadLayoutMenuNavigationBarInclude);
        downloadLable = (AppCompatTextView) findViewById(R.id.downloadLableMenuNavigationBarInclude);

        mainLayoutModeMenuInclude = (LinearLayoutCompat) findViewById(R.id.mainLayoutMenuNavigationBarInclude);
        aboutAppBtn = (AppCompatImageView) findViewById(R.id.aboutAppBtnMenuNavigationBarInclude);
        settingsBtn = (AppCompatImageView) findViewById(R.id.settingsBtnMenuNavigationBarInclude);
        searchBtn = (AppCompatImageView) findViewById(R.id.searchBtnMenuNavigationBarInclude);
        duaaKhatmBtn = (AppCompatImageView) findViewById(R.id.duaaKhatmBtnMenuNavigationBarInclude);
        loginBtn = (AppCompatImageView) findViewById(R.id.loginBtnMenuNavigationBarInclude);

        mainTitle.setTypeface(mFont);

        reiterationLable.setTypeface(mFont);
        reiterationDescLable.setTypeface(mFont);
        reiterationBookmarkBtn.setTypeface(mFont);

        recitationLable.setTypeface(mFont);
        recitationDescLable.setTypeface(mFont);
        recitationBookmarkBtn.setTypeface(mFont);

        memorizeLable.setTypeface(mFont);
        memorizeDescLable.setTypeface(mFont);
        memorizeBookmarkBtn.setTypeface(mFont);

        mushafLable.setTypeface(mFont);
        mushafDescLable.setTypeface(mFont);
        mushafBookmarkBtn.setTypeface(mFont);

        downloadLable.setTypeface(mFont);

        // The title is set here and again in reLoadValues, so it also follows a locale change on
        // resume.
        mainTitle.setText(resources.getString(R.string.app_name));

        // Hides the banner, and any bookmark buttons without a bookmark, before the first
        // onResume.
        goneUI();
    }

    private void setActions() {
        // modes: 8 reiteration, 9 recitation, 10 memorize, 11 mushaf; action: 2 from menu, 3 from bookmark
        reiterationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row resumes the mode at its last saved position. Each read creates
                // a new SharedPreferencesIO for the same context.
                int pageIndex = new SharedPreferencesIO(context).getPageIndex(SysConstants.ACTIVITY_REITERATION_MODE_ID);
                int juzaaIndex = new SharedPreferencesIO(context).getJuzaaIndex(SysConstants.ACTIVITY_REITERATION_MODE_ID);
                int surahIndex = new SharedPreferencesIO(context).getSurahIndex(SysConstants.ACTIVITY_REITERATION_MODE_ID);
                goToMode(pageIndex, juzaaIndex, surahIndex, SysConstants.ACTIVITY_REITERATION_MODE_ID, SysConstants.ACTION_MODE_NORMAL_TYPE);
            }
        });

        // The bookmark button opens the same mode at the bookmarked position instead. goneUI shows
        // it only when that bookmark page is not 0.
        reiterationBookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pageIndex = new SharedPreferencesIO(context).getBookmarkPageIndex(SysConstants.ACTIVITY_REITERATION_MODE_ID);
                int juzaaIndex = new SharedPreferencesIO(context).getBookmarkJuzaaIndex(SysConstants.ACTIVITY_REITERATION_MODE_ID);
                int surahIndex = new SharedPreferencesIO(context).getBookmarkSurahIndex(SysConstants.ACTIVITY_REITERATION_MODE_ID);
                goToMode(pageIndex, juzaaIndex, surahIndex, SysConstants.ACTIVITY_REITERATION_MODE_ID, SysConstants.ACTION_MODE_BOOKMARK_TYPE);
            }
        });

        // Same pattern as the reiteration row, keyed by the recitation mode id.
        recitationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pageIndex = new SharedPreferencesIO(context).getPageIndex(SysConstants.ACTIVITY_RECITATION_MODE_ID);
                int juzaaIndex = new SharedPreferencesIO(context).getJuzaaIndex(SysConstants.ACTIVITY_RECITATION_MODE_ID);
                int surahIndex = new SharedPreferencesIO(context).getSurahIndex(SysConstants.ACTIVITY_RECITATION_MODE_ID);
                goToMode(pageIndex, juzaaIndex, surahIndex, SysConstants.ACTIVITY_RECITATION_MODE_ID, SysConstants.ACTION_MODE_NORMAL_TYPE);
            }
        });

        recitationBookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pageIndex = new SharedPreferencesIO(context).getBookmarkPageIndex(SysConstants.ACTIVITY_RECITATION_MODE_ID);
                int juzaaIndex = new SharedPreferencesIO(context).getBookmarkJuzaaIndex(SysConstants.ACTIVITY_RECITATION_MODE_ID);
                int surahIndex = new SharedPreferencesIO(context).getBookmarkSurahIndex(SysConstants.ACTIVITY_RECITATION_MODE_ID);
                goToMode(pageIndex, juzaaIndex, surahIndex, SysConstants.ACTIVITY_RECITATION_MODE_ID, SysConstants.ACTION_MODE_BOOKMARK_TYPE);
            }
        });

        // Same pattern, keyed by the memorize mode id.
        memorizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pageIndex = new SharedPreferencesIO(context).getPageIndex(SysConstants.ACTIVITY_MEMORIZE_MODE_ID);
                int juzaaIndex = new SharedPreferencesIO(context).getJuzaaIndex(SysConstants.ACTIVITY_MEMORIZE_MODE_ID);
                int surahIndex = new SharedPreferencesIO(context).getSurahIndex(SysConstants.ACTIVITY_MEMORIZE_MODE_ID);
                goToMode(pageIndex, juzaaIndex, surahIndex, SysConstants.ACTIVITY_MEMORIZE_MODE_ID, SysConstants.ACTION_MODE_NORMAL_TYPE);
            }
        });

        memorizeBookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pageIndex = new SharedPreferencesIO(context).getBookmarkPageIndex(SysConstants.ACTIVITY_MEMORIZE_MODE_ID);
                int juzaaIndex = new SharedPreferencesIO(context).getBookmarkJuzaaIndex(SysConstants.ACTIVITY_MEMORIZE_MODE_ID);
                int surahIndex = new SharedPreferencesIO(context).getBookmarkSurahIndex(SysConstants.ACTIVITY_MEMORIZE_MODE_ID);
                goToMode(pageIndex, juzaaIndex, surahIndex, SysConstants.ACTIVITY_MEMORIZE_MODE_ID, SysConstants.ACTION_MODE_BOOKMARK_TYPE);
            }
        });

        // Same pattern, keyed by the mushaf mode id.
        mushafLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pageIndex = new SharedPreferencesIO(context).getPageIndex(SysConstants.ACTIVITY_MUSHAF_MODE_ID);
                int juzaaIndex = new SharedPreferencesIO(context).getJuzaaIndex(SysConstants.ACTIVITY_MUSHAF_MODE_ID);
                int surahIndex = new SharedPreferencesIO(context).getSurahIndex(SysConstants.ACTIVITY_MUSHAF_MODE_ID);
                goToMode(pageIndex, juzaaIndex, surahIndex, SysConstants.ACTIVITY_MUSHAF_MODE_ID, SysConstants.ACTION_MODE_NORMAL_TYPE);
            }
        });

        mushafBookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pageIndex = new SharedPreferencesIO(context).getBookmarkPageIndex(SysConstants.ACTIVITY_MUSHAF_MODE_ID);
                int juzaaIndex = new SharedPreferencesIO(context).getBookmarkJuzaaIndex(SysConstants.ACTIVITY_MUSHAF_MODE_ID);
                int surahIndex = new SharedPreferencesIO(context).getBookmarkSurahIndex(SysConstants.ACTIVITY_MUSHAF_MODE_ID);
                goToMode(pageIndex, juzaaIndex, surahIndex, SysConstants.ACTIVITY_MUSHAF_MODE_ID, SysConstants.ACTION_MODE_BOOKMARK_TYPE);
            }
        });

        // The navigation icons each hand off to a GOTO helper below.
        aboutAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAboutApp();
            }
        });

        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSettings();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSearchMode();
            }
        });

        duaaKhatmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDuaaKhtm();
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });

        // A tap on the download banner opens the popup that asks which network the download may
        // use.
        downloadLayoutModeMenuInclude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quranDownloaderPopup();
            }
        });//downloadLayout

    }

    private void goneUI() {
        // The banner is always hidden first. The check posted by checkMissingPages decides
        // afterwards whether it reappears.
        downloadLayoutModeMenuInclude.setVisibility(View.GONE);

        // The login button hides only when a stored user has an email that is neither null nor the
        // literal text "null"; that text counts as no email.
        UserBean user = new SharedPreferencesIO(context).getUserInfo();
        if (user != null &&
                user.getEmail() != null &&
                !user.getEmail().equals("null")) {
            loginBtn.setVisibility(View.GONE);
        } else {
            loginBtn.setVisibility(View.VISIBLE);
        }

        // A bookmark page index of 0 means no bookmark, so the button is hidden. Page 5, for
        // example, shows it. The same rule repeats for each mode below.
        if (new SharedPreferencesIO(context).getBookmarkPageIndex(SysConstants.ACTIVITY_REITERATION_MODE_ID) == 0) {
            reiterationBookmarkBtn.setVisibility(View.GONE);
        } else {
            reiterationBookmarkBtn.setVisibility(View.VISIBLE);
        }

        if (new SharedPreferencesIO(context).getBookmarkPageIndex(SysConstants.ACTIVITY_RECITATION_MODE_ID) == 0) {
            recitationBookmarkBtn.setVisibility(View.GONE);
        } else {
            recitationBookmarkBtn.setVisibility(View.VISIBLE);
        }

        if (new SharedPreferencesIO(context).getBookmarkPageIndex(SysConstants.ACTIVITY_MEMORIZE_MODE_ID) == 0) {
            memorizeBookmarkBtn.setVisibility(View.GONE);
        } else {
            memorizeBookmarkBtn.setVisibility(View.VISIBLE);
        }

        if (new SharedPreferencesIO(context).getBookmarkPageIndex(SysConstants.ACTIVITY_MUSHAF_MODE_ID) == 0) {
            mushafBookmarkBtn.setVisibility(View.GONE);
        } else {
            mushafBookmarkBtn.setVisibility(View.VISIBLE);
        }


    }

    private void goToAboutApp() {
        new GOTO().aboutAppActivity(activity);
    }

    private void goToSettings() {
        // Passes this screen's id, so the target screen knows it was opened from here.
        new GOTO().settingsActivity(activity, context, SysConstants.ACTIVITY_MODE_ID);
    }

    private void goToSearchMode() {
        new GOTO().searchMode(activity);
    }

    private void goToDuaaKhtm() {
        new GOTO().duaaActivity(activity);
    }

    private void goToLogin() {
        // Passes the same screen id as the settings call.
        new GOTO().registerActivity(activity, context, SysConstants.ACTIVITY_MODE_ID);
    }

    /**
     * activityTo is one of the mode numbers 8 to 11, and actionType is 2 for the menu or 3 for a
     * bookmark. The four zeros and ACTIVITY_MODE_ID are the same on every call from this screen.
     */
    private void goToMode(int pageIndex, int juzaaIndex, int surahIndex, int activityTo, int actionType) {
        new GOTO().mode(activity, context,
                pageIndex, juzaaIndex, surahIndex,
                0, 0, 0, 0,
                SysConstants.ACTIVITY_MODE_ID,
                activityTo,
                actionType);
    }

    @Override
    public void onDownloadProgress(int itr, int max) {
        // Progress is only logged, e.g. "index: 3  count: 10"; no on-screen progress is shown.
        Log.e("@", "onDownloadProgress..  index: " + itr + "  count: " + max);
    }

    @Override
    public void onEndDownloadProgress() {
        Log.e("@", "onEndDownload..");

        // When the download ends, the banner is hidden and the list emptied, so a later tap before
        // the next check sends no pages.
        downloadLayoutModeMenuInclude.setVisibility(View.GONE);

        activity.missingPagesList = new ArrayList<>();
    }

    @Override
    public void onErrorDownloadProgress(String err) {
        // Errors are only logged; the banner and missingPagesList keep their current state.
        Log.e("@", "onErrorDownload.." + err);
    }

    public void startETagServices(Context context) {
        // The running check comes first, so a start request is sent only when the service is not
        // already listed.
        if (!isApplicationETagServiceRunning(context)) {
            context.startService(new Intent(context, ETagService.class));
        }
    }

    public void stopETagServices(Context context) {
        // Sends stop requests for as long as ActivityManager still lists the service, returning
        // only once it is gone.
        while (isApplicationETagServiceRunning(context)) {
            context.stopService(new Intent(context, ETagService.class));
        }
    }

    private boolean isApplicationETagServiceRunning(Context context) {
        // Integer.MAX_VALUE asks for every running service, and the match is on ETagService's
        // class name. Since getRunningServices reports at least the app's own services, this
        // service can be seen.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ETagService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void checkMissingPages(){

        // Posting to mainLayout queues the work on the UI thread, so it runs after the current
        // resume pass and can touch views directly.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                synchronized(this){
                    // Both counters are only logged, e.g. "itrMe: 2   ,ItrRunningApp: ..." on the
                    // second resume since the last reset.
                    activity.itrMe +=  1;
                    activity.itrApp = new SharedPreferencesIO(context).getIterationRunningApp();
                    Log.e("###MODES","itrMe: " +  activity.itrMe+  "   ,ItrRunningApp: " + activity.itrApp);

                    // Makes sure ETagService runs whenever this screen resumes.
                    if (!isApplicationETagServiceRunning(context)) {
                        startETagServices(context);
                    }


                    // Refreshes the shared TempDataBase copy from DataOffline first, then points
                    // this activity's list at that same stored list.
                    TempDataBase.setMissingPagesList(new DataOffline().getMissingPagesList());
                    activity.missingPagesList = TempDataBase.getMissingPagesList();

                    // With pages missing, a saved cellular or wifi preference starts the download
                    // without asking; with neither, the banner invites the user. For example, [12,
                    // 40] with no preference shows the banner, while null or empty hides it.
                    if (missingPagesList != null && missingPagesList.size() > 0) {
                        // do background service, if enabling.
                        if (new SharedPreferencesIO(context).isQuran3GDownloader()) {
                            startDownloadingBackground();
                        } else if (new SharedPreferencesIO(context).isQuranWifiDownloader()) {
                            startDownloadingBackground();
                        } else {
                            downloadLayoutModeMenuInclude.setVisibility(View.VISIBLE);
                        }
                    } else {
                        downloadLayoutModeMenuInclude.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void quranDownloaderPopup() {

        Log.e("###MODES", "--quranDownloaderPopup");
        // The dialog cannot be cancelled by back or an outside tap, so it closes only through one
        // of its three buttons.
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_alert_dialog_quran_download);
        AppCompatButton cancelBtnCustom;

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Skip only logs analytics and closes the dialog; no preference is saved, so the banner
        // returns on the next check.
        cancelBtnCustom = dialog.findViewById(R.id.cancelBtnCustomAlertQuranDownload);
        cancelBtnCustom.setTypeface(mFont);
        cancelBtnCustom.setText(context.getString(R.string.skip));
        cancelBtnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("@", "onSkipDownloadMsgAlert..");
                SysAnalytics sysAnalytics = new SysAnalytics();
                sysAnalytics.sendAction(context, SysConstants.GA_OTHERS_CATEGORY, SysConstants.GA_DOWNLOAD_ACTION_SKIP_BTN);

                dialog.dismiss();
            }
        });

        // Looks up the platform title divider by name and makes it transparent. The null check
        // covers systems where no such view is found.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        AppCompatTextView titleLabel = dialog.findViewById(R.id.titleLabelCustomAlertQuranDownload);
        titleLabel.setTypeface(mFont);
        titleLabel.setText(context.getString(R.string.download_msg_value));

        // Saves the cellular preference, so later checks start downloads automatically, then tries
        // a download now. The wifi preference is left unchanged.
        AppCompatButton wifi3GBtn = dialog.findViewById(R.id.wifi3GBtnCustomAlertQuranDownload);
        wifi3GBtn.setTypeface(mFont);
        wifi3GBtn.setText(context.getString(R.string.wifi_plus_cellular));

        wifi3GBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SharedPreferencesIO(context).setQuran3GDownloader(true);

                startDownloadingBackground();

                dialog.dismiss();
            }
        });

        // Saves the wifi-only preference, then tries a download; if wifi is not connected,
        // startDownloadingBackground shows the banner and a toast instead.
        AppCompatButton wifiBtn = dialog.findViewById(R.id.wifiBtnCustomAlertQuranDownload);
        wifiBtn.setTypeface(mFont);
        wifiBtn.setText(context.getString(R.string.wifi_only));
        wifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SharedPreferencesIO(context).setQuranWifiDownloader(true);

                startDownloadingBackground();

                dialog.dismiss();
            }
        });


        // A transparent window background lets the custom layout's own shape show, without the
        // default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public void startDownloadingBackground() {

        // Also posted to the UI thread, so it runs after checkMissingPages or the popup click
        // returns and can update views.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // type 1 is wifi, type 0 is mobile; either may be absent on the device
                NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean isWifiOrCellularAllowed = false;
                // The wifi preference is checked first and needs wifi connected. The cellular
                // preference accepts mobile or wifi. For example, with only the wifi preference
                // set and only mobile data connected, both tests fail and the else branch runs.
                if (new SharedPreferencesIO(context).isQuranWifiDownloader() &&
                        wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                    Log.e("@", "startDownloadingBackground..by wifi");
                    isWifiOrCellularAllowed = true;
                } else if (new SharedPreferencesIO(context).isQuran3GDownloader() &&
                        (
                            (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                            (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)
                        )) {
                    Log.e("@", "startDownloadingBackground..by wifi or 3g");
                    isWifiOrCellularAllowed = true;
                }

                if (isWifiOrCellularAllowed) {

                    // Before starting, the banner is hidden; onEndDownloadProgress hides it again
                    // and clears the list when the download finishes.
                    downloadLayoutModeMenuInclude.setVisibility(View.GONE);

                    if (downloader != null) {
                        // Passes the current list, which onEndDownloadProgress may have emptied
                        // since the last check.
                        downloader.download(context, missingPagesList);
                    }
                    SysAnalytics sysAnalytics = new SysAnalytics();
                    // The yes action is sent on every start, including automatic starts from
                    // checkMissingPages with no user tap.
                    sysAnalytics.sendAction(context, SysConstants.GA_OTHERS_CATEGORY, SysConstants.GA_DOWNLOAD_ACTION_YES_BTN);
                } else {

                    // Without an allowed connection, the banner stays visible so the user can
                    // retry, and an internet error toast is shown over mainLayout.
                    downloadLayoutModeMenuInclude.setVisibility(View.VISIBLE);

                    new AppToast().showErrorMsg(context, mainLayout, resources.getString(R.string.interent_error_body_value), true);
                }
            }
        });//mainLayout


    }

}
