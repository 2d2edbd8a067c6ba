/*
 * Shows a page as a background bitmap overlaid with one image view per token, lets the user pick
 * an ayah range by touch, and recites that range into a recognizer that colours tokens from its
 * results. changePage starts a QuranPageThread that loads the page into TempDataBase off the UI
 * thread. showPage then builds the token views, derives the surah and ayah range, saves the
 * position and calls zoomInScale to fit the page to the screen. The mic button calls
 * startupRecognizer, which starts one Recognizer per ayah through startService. onStopRecognizer
 * chains the next ayah, and onFinalResultRecognizer counts results until the range is done, when
 * killService resets the screen. The c* fields hold the current selection and isForceStop makes
 * the recognizer callbacks return early, while the tracking flag of TouchTokenFilter doubles as
 * the "recognition running" flag that blocks swipes and the menu.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ContentFrameLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.FileIO;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.JuzaaBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenImageView;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.UserBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.VerseDuration;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.PrepareTempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.recognition.audio.SoundUtil;
import eldenix.fatiha.com.eqra.android.moallem.recognition.listener.Recognizer;
import eldenix.fatiha.com.eqra.android.moallem.recognition.util.RecognizerTypes;
import eldenix.fatiha.com.eqra.android.moallem.recognition.util.URLBean;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.RegisterAskAlert;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.WaitingDialog;
import eldenix.fatiha.com.eqra.android.moallem.ui.fragment.IndexFragment;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.ImageProcessing;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.LoadingBackground;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.LoadingTokens;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.tokens.ColorizeTokens;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.tokens.ColorizeVerses;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.tokens.Popup;
import eldenix.fatiha.com.eqra.android.moallem.ui.locale.LocaleUI;
import eldenix.fatiha.com.eqra.android.moallem.ui.touch.TouchScreenFilter;
import eldenix.fatiha.com.eqra.android.moallem.ui.touch.TouchTokenFilter;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppScreen;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppToast;
import eldenix.fatiha.com.eqra.android.moallem.utility.GOTO;
import eldenix.fatiha.com.eqra.android.moallem.utility.JuzaaTranslate;
import eldenix.fatiha.com.eqra.android.moallem.utility.SurahTranslate;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;
import eldenix.fatiha.com.eqra.android.moallem.utility.ThreadPolicyAndVM;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecitationActivity extends AppCompatActivity
        implements IndexFragment.OnStopTrackingNavigatePage,
        TouchScreenFilter.TouchScreenFilterListener,
        TouchTokenFilter.OnStopTrackingVersesTouch,
        RegisterAskAlert.RegisterAskAlertListener, Recognizer.RecognizerListener {

    /**
     * Self-reference set in onCreate, so anonymous runnables and threads write fields as
     * activity.x; it must be assigned before initialComponents, which starts the first page load.
     */
    private RecitationActivity activity;

    /**
     * Application context, set in onCreate; onResume, the page loader and every
     * SharedPreferencesIO call read it, so nothing here may run before onCreate assigns it.
     */
    private static Context context = null;
    /**
     * Resources of this activity, taken after attachBaseContext applied the saved locale;
     * LocaleUI.UpdateTmps receives it in onResume and refreshUI, and every label and toast string
     * is read through it.
     */
    private static Resources resources;

    /**
     * Passed to every SharedPreferencesIO page, surah, juzaa and bookmark getter and setter, so
     * this mode keeps its own saved position; also given to IndexFragment and the register screen.
     */
    private int activityModeId = SysConstants.ACTIVITY_RECITATION_MODE_ID;
    /**
     * Launch extras; initialComponents reads the caller number, the action type and, for a search,
     * the page, surah, ayah and token ranges from it.
     */
    private Bundle bundle;

    /**
     * Navigation fragment added in initialNavigateFragment; it reports the chosen page through
     * onStopTrackingNavigatePage and is told the current page by updateNavigateFragmentIndex.
     */
    private IndexFragment indexFragment;

    /**
     * Font for the title, juzaa and surah labels; Arabic in onCreate, then chosen by locale in
     * reLoadFont.
     */
    private Typeface mFont;

    /**
     * Current page; QuranPageThread moves it to the loaded page, the swipe handlers step it by
     * one, and zero makes the bookmark button do nothing.
     */
    private int cPageIndex;
    /**
     * Current surah; zero means "take the first surah of the page", which showPage resolves from
     * the tokens after a swipe.
     */
    private int cSurahIndex;
    /**
     * Current ayah range. showPage sets it to every ayah of the current surah on the page, a verse
     * touch sets it to the touched range, and recognition runs over it.
     */
    private int cAyahFromIndex;
    private int cAyahToIndex;
    /**
     * Token range from a search launch. With the ayah range it flags search hits in showPage;
     * colorizeSearchToknesList runs only when both ends are non-zero.
     */
    private int cTokenFromIndex;
    private int cTokenToIndex;
    /**
     * Current juzaa; zero after a swipe, then showPage looks it up from the page in TempDataBase's
     * juzaa list.
     */
    private int cJuzaaIndex;

    /**
     * Last position written by updateSharedPreferencesIOSurah; goToFirstPage falls back to it when
     * a page load yields no tokens, unless any of the three is zero.
     */
    private int tmpPageIndex;
    private int tmpJuzaaIndex;
    private int tmpSurahIndex;

    /**
     * Derived while showPage walks the tokens: the surah of the first matching token and the first
     * and last ayah of that surah on the page. They are copied into the c* fields after the loop.
     */
    private int autoSurahIndex;
    private int autoAyahFromIndex;
    private int autoAyahToIndex;
    /**
     * Ayah where the next recognition run begins; startupRecognizer copies it into cAyahFromIndex.
     * Each successful final result moves it one past the recognised ayah, never beyond
     * cAyahToIndex.
     */
    private int latestAcceptedAyahFromIndex;
    /**
     * First ayah of the selection, where a run that has ended starts again.
     */
    private int selectedAyahFromIndex;

    /**
     * Only reset in startupRecognizer and printed by toPrint.
     */
    private int actualAyahIndex;
    /**
     * Ayah handed to the latest startService call; onStartRecognizer darkens it and
     * startupMotionRecitationSeekBar looks up its duration.
     */
    private int currentAyahIndex;

    /**
     * Final results received in the current run; compared with the size of the ayah range to find
     * the last one.
     */
    private int countResult;
    /**
     * Recognizers stopped in the current run; also the offset from cAyahFromIndex of the next ayah
     * to start.
     */
    private int countStop;
    /**
     * Set when the final result that completes the range arrives; the posted result handler then
     * ends the session.
     */
    private boolean isLastItem;
    /**
     * True from onPreExecute to onPostExecute of a page load; refreshUI restarts the load while it
     * is set instead of redrawing stale views.
     */
    private boolean isLoadingPage;
    /**
     * When true every recognizer callback returns at once; killService, onStop, onBackPressed and
     * a recognizer error set it, and startupRecognizer clears it.
     */
    private boolean isForceStop;
    /**
     * Set true by the scaling code when the drawer is wider than tall, false otherwise; only
     * printed here.
     */
    private boolean isVertical;
    private boolean showVerse;

    /**
     * Receives every touch from dispatchTouchEvent while the drawer is closed and reports swipes
     * and taps back to this activity.
     */
    private TouchScreenFilter detector;
    /**
     * Tracks touches on the token views. Its tracking flag is turned off while recognition runs
     * and while a page is laid out, and isRunningService reads that flag.
     */
    private TouchTokenFilter touchTokenFilter;
    /**
     * Container of the token views for the shown page; zoomInScale and reZoomInScale put it into
     * mainLayoutQuranPage and scale it.
     */
    private RelativeLayout imageTokens;
    /**
     * One entry per token in page order, pairing its view, bitmap and bean; colouring, enabling
     * and reShowPage all walk this list.
     */
    private ArrayList<TokenImageView> tokenImageViews;
    /**
     * Page background bitmap; changeQuranBackground recolours it and its size sets the scale
     * factors.
     */
    private Bitmap quranBackground;

    private RegisterAskAlert registerAlert;
    private QuranPageThread quranPageThread;

    /**
     * Read from preferences in reLoadValues; selects which verse durations are loaded into
     * TempDataBase.
     */
    private String reciterId;
    /**
     * Set to continuous in initialComponents and passed to every Recognizer started.
     */
    private RecognizerTypes recognizerTypes;
    /**
     * The running recognizer, stored by onStartRecognizer; stopService and killService act on it.
     */
    private Recognizer currentRecognizerObj;
    private boolean isRecognizing;
    /**
     * Countdown for the ayah being recited; when it finishes it calls stopService, which ends that
     * ayah.
     */
    private CountDownTimer timeOutRecitationDuration;
    /**
     * Durations for the ayahs of the current range, rebuilt by updateDurationsList whenever the
     * position is saved.
     */
    private ArrayList<VerseDuration> verseDurationBeans;
    /**
     * Duration entry for currentAyahIndex, or null when the list has none.
     */
    private VerseDuration userVerseDurationBean;

    /**
     * Waiting dialog shown while a recognizer starts or the last result is pending, hidden when
     * recognition starts or ends.
     */
    private WaitingDialog wDialog;

    /**
     * Root drawer, locked closed for edge swipes; drawerMenu opens and closes it in code, and its
     * size sets the page scale.
     */
    private DrawerLayout drawerLayout;

    // top navigation bar
    private AppCompatTextView mainTitle;
    private AppCompatImageButton bookmarkBtn;
    private RelativeLayout mainLayoutQuranPage;

    // down navigation bar
    private RelativeLayout mianLayoutNavigationBar;
    private LinearLayoutCompat menuLayout;
    private AppCompatImageView menuBtn;
    private AppCompatImageView micBtn;
    private AppCompatSeekBar seekBar;
    private AppCompatTextView pageLabel;
    private AppCompatTextView juzaaLabel;
    private AppCompatTextView surahLabel;
    /**
     * Replaced from preferences in reLoadValues; startupRecognizer checks its email before
     * allowing most surahs.
     */
    private UserBean userBean = new UserBean();

    /**
     * Redraws the page on ACTION_USER_PRESENT, which the system sends once the user unlocks the
     * device; registered in onResume and removed in onPause.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                refreshUI();
            }
        }
    };

    /**
     * Only logs and delegates, so no object survives a configuration change through this path.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Log.e("###RECITATION", "--onRetainCustomNonConfigurationInstance");
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Runs when a configuration change reaches the running activity instead of recreating it;
     * refreshUI then rebuilds the page for the new size and locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("###RECITATION", "--onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        refreshUI();
    }

    /**
     * Wraps the base context with the locale saved in preferences, so every resource this activity
     * loads is in that language from the start.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new LocaleUI(newBase).
                UpdateConfigurationResources(newBase, new SharedPreferencesIO(newBase).getLatestLocale()));
        // MultiDex.install loads secondary dex files on platforms without built-in multidex
        // support.
        MultiDex.install(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("###RECITATION", "--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The locale may have changed on another screen, so resume reapplies it and re-reads fonts,
     * preferences and layout direction before the receiver is registered again.
     */
    @Override
    protected void onResume() {
        Log.e("###RECITATION", "-onResume");
        new LocaleUI(context).UpdateConfigurationResources(context,
                new SharedPreferencesIO(context).getLatestLocale());
        new LocaleUI(context).UpdateTmps(context, resources);

        reLoadPage();
        super.onResume();
        registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so registrations never pile up.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Order matters only in that reLoadValues resets the title text after reLoadFont set its font;
     * reLoadUI then mirrors the bars for the locale.
     */
    private void reLoadPage() {
        reLoadFont();
        reLoadValues();
        reLoadUI();
    }

    /**
     * RTL locales get the Arabic font, all others the English one; the page number keeps the
     * English font and, from API 17, a US text locale whatever the app language.
     */
    private void reLoadFont() {
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale()))
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        else
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH);
        mainTitle.setTypeface(mFont);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            pageLabel.setTextLocale(Locale.US);
        pageLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        juzaaLabel.setTypeface(mFont);
        surahLabel.setTypeface(mFont);
    }

    /**
     * Reloads user and reciter from preferences. The verse durations for the reciter are read and
     * stored in TempDataBase on a new thread, started from a runnable posted to the page layout,
     * so the UI thread never does that I/O; a parse failure is only printed.
     */
    private void
    reLoadValues() {
        activity.userBean = new SharedPreferencesIO(context).getUserInfo();
        activity.reciterId = new SharedPreferencesIO(context).getReciterId();

        mainLayoutQuranPage.post(new Runnable() {
            public void run() {
                new Thread() {
                    public void run() {
                        synchronized (this) {
                            JSONObject durationJSON = new PrepareTempDataBase().
                                    getJSONVersesDuration(context, activity.reciterId);
                            try {
                                TempDataBase.setDurationVerseBeans(durationJSON);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        });

        // Title text follows the locale just reapplied.
        if (mainTitle != null)
            mainTitle.setText(resources.getString(R.string.recitation));
    }

    /**
     * Mirrors drawer and bottom bar for RTL locales and moves the bookmark button to the far side;
     * setLayoutDirection exists only from API 17, so older devices keep the default direction.
     */
    private void reLoadUI() {
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                mianLayoutNavigationBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            ((FrameLayout.LayoutParams) bookmarkBtn.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                mianLayoutNavigationBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            ((FrameLayout.LayoutParams) bookmarkBtn.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        }
    }

    /**
     * Posted to the page layout so it runs on the UI thread after pending work. It clears the page
     * and background, reapplies the locale and reloads, then either restarts a load still in
     * progress or redraws the cached page; with no cached tokens nothing is redrawn.
     */
    private void refreshUI() {
        mainLayoutQuranPage.post(new Runnable() {
            public void run() {
                synchronized (this) {
                    if (activity.mainLayoutQuranPage != null) {
                        mainLayoutQuranPage.removeAllViews();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            mainLayoutQuranPage.setBackground(null);
                        else
                            mainLayoutQuranPage.setBackgroundDrawable(null);

                        mainLayoutQuranPage.invalidate();
                    }

                    new LocaleUI(context).UpdateConfigurationResources(context,
                            new SharedPreferencesIO(context).getLatestLocale());
                    new LocaleUI(context).UpdateTmps(context, resources);

                    reLoadPage();

                    // changePage cancels the running QuranPageThread and starts a fresh one for
                    // the same page.
                    if (activity.isLoadingPage)
                        changePage(activity.cPageIndex);
                    else {
                        // The token views already exist, so reShowPage reuses them and keeps their
                        // colours and the selection.
                        ArrayList<TokenBean> tokens = TempDataBase.getTokenBeans();
                        Bitmap background = TempDataBase.getBackground();
                        if (tokens != null && tokens.size() > 0)
                            reShowPage(activity.cPageIndex, tokens, background);
                    }
                }
            }
        });
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, before super.onCreate and all view and I/O work below.
        new ThreadPolicyAndVM().setThreadPolicyAndVM();
        Log.e("###RECITATION", "-onCreate");
        super.onCreate(savedInstanceState);

        // Full screen is applied before setContentView.
        new AppScreen().fullScreen(this);

        setContentView(R.layout.activity_mode_recitation);

        // activity, context and resources must be set before initialComponents, which uses them
        // and starts the first page load.
        activity = RecitationActivity.this;

        context = getApplicationContext();
        resources = getResources();

        bundle = getIntent().getExtras();

        // Initial font; onResume replaces it through reLoadFont according to the saved locale.
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);

        initialComponents();

        setActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the views, sets fonts and listeners' collaborators, chooses the start position from
     * the launch extras and starts loading that page.
     */
    private void initialComponents() {
        mainTitle = (AppCompatTextView) findViewById(R.id.titleStatusBar2);
        bookmarkBtn = (AppCompatImageButton) findViewById(R.id.btnStatusBar2);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutRecitationActivity);
        mainLayoutQuranPage = (RelativeLayout) findViewById(R.id.mainLayoutQuranPageInclude);

        mianLayoutNavigationBar = (RelativeLayout) findViewById(R.id.navigationBarRecitationActivity);
        menuLayout = (LinearLayoutCompat) findViewById(R.id.menuLayoutRecognizerNavigationBarInclude);
        menuBtn = (AppCompatImageView) findViewById(R.id.menuBtnRecognizerNavigationBarInclude);
        micBtn = (AppCompatImageView) findViewById(R.id.micBtnRecognizerNavigationBarInclude);
        seekBar = (AppCompatSeekBar) findViewById(R.id.seekBarRecognizerNavigationBarInclude);

        pageLabel = (AppCompatTextView) findViewById(R.id.pageLabelRecognizerNavigationBarInclude);
        juzaaLabel = (AppCompatTextView) findViewById(R.id.juzaaLabelRecognizerNavigationBarInclude);
        surahLabel = (AppCompatTextView) findViewById(R.id.surahLableRecognizerNavigationBarInclude);

        mainTitle.setTypeface(mFont);
        mainTitle.setText(resources.getString(R.string.recitation));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            pageLabel.setTextLocale(Locale.US);
        pageLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        juzaaLabel.setTypeface(mFont);
        surahLabel.setTypeface(mFont);

        // Locked closed, so edge swipes do not open the drawer; drawerMenu opens it in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_green);

        initialNavigateFragment();

        // TouchScreenFilter reports swipes and taps to this activity; TouchTokenFilter reports
        // verse selections through onStopTrackingVersesTouch.
        detector = new TouchScreenFilter(this, this);
        touchTokenFilter = new TouchTokenFilter(activity);
        registerAlert = new RegisterAskAlert(activity);

        recognizerTypes = new RecognizerTypes();
        recognizerTypes.setContinuous(true);

        wDialog = new WaitingDialog(this, resources);

        // Progress starts empty; setRecognizerProgress posts, so the bar updates after layout.
        setRecognizerProgress(0);

        Log.e("###RECITATION", "-Get SharedPreferencesIO");
        // Normal and register launches resume the saved position, a bookmark launch the saved
        // bookmark, and a search launch takes page, surah, ayah range and token range from the
        // extras. Missing extras or an unknown type go to the logo screen, but this method still
        // continues with the indexes as they are.
        if (bundle != null) {
            int activityNumber = bundle.getInt(SysConstants.EXTRA_ACTIVITY_NUMBER);
            int activityType = bundle.getInt(SysConstants.EXTRA_ACTION_TYPE);
            // Launches from any caller other than the mode, register or search screens are sent to
            // the logo screen.
            if (activityNumber != SysConstants.ACTIVITY_MODE_ID && activityNumber != SysConstants.ACTIVITY_REGISTER_ID && activityNumber != SysConstants.ACTIVITY_SEARCH_MODE_ID)
                new GOTO().logo(activity, context);
            if (activityType == SysConstants.ACTION_MODE_NORMAL_TYPE) {
                activity.cPageIndex = new SharedPreferencesIO(context).getPageIndex(activity.activityModeId);
                activity.cSurahIndex = new SharedPreferencesIO(context).getSurahIndex(activity.activityModeId);
                activity.cJuzaaIndex = new SharedPreferencesIO(context).getJuzaaIndex(activity.activityModeId);
            } else if (activityType == SysConstants.ACTION_MODE_BOOKMARK_TYPE) {
                activity.cPageIndex = new SharedPreferencesIO(context).getBookmarkPageIndex(activity.activityModeId);
                activity.cSurahIndex = new SharedPreferencesIO(context).getBookmarkSurahIndex(activity.activityModeId);
                activity.cJuzaaIndex = new SharedPreferencesIO(context).getBookmarkJuzaaIndex(activity.activityModeId);
            } else if (activityType == SysConstants.ACTION_REGISTER_TYPE) {
                activity.cPageIndex = new SharedPreferencesIO(context).getPageIndex(activity.activityModeId);
                activity.cSurahIndex = new SharedPreferencesIO(context).getSurahIndex(activity.activityModeId);
                activity.cJuzaaIndex = new SharedPreferencesIO(context).getJuzaaIndex(activity.activityModeId);
            } else if (activityType == SysConstants.ACTION_SEARCH_TYPE) {
                activity.cPageIndex = bundle.getInt(SysConstants.EXTRA_PAGE_INDEX);
                activity.cSurahIndex = bundle.getInt(SysConstants.EXTRA_SURAH_INDEX);

                activity.cAyahFromIndex = bundle.getInt(SysConstants.EXTRA_AYAH_FROM_INDEX);
                activity.cAyahToIndex = bundle.getInt(SysConstants.EXTRA_AYAH_TO_INDEX);

                activity.cTokenFromIndex = bundle.getInt(SysConstants.EXTRA_TOKEN_FROM_INDEX);
                activity.cTokenToIndex = bundle.getInt(SysConstants.EXTRA_TOKEN_TO_INDEX);
                toPrint("ACTION_SEARCH_TYPE");
            } else {
                new GOTO().logo(activity, context);
            }
        } else {
            new GOTO().logo(activity, context);
        }
        Log.e("###RECITATION", "-Get pageIndex: " + cPageIndex + " surahIndex: " + cSurahIndex + " juzaaIndex: " + cJuzaaIndex);
        // Cleared so showPage derives the surah and ayah range afresh from the tokens.
        activity.autoSurahIndex = 0;
        activity.autoAyahFromIndex = 0;
        activity.autoAyahToIndex = 0;

        // Labels stay blank until updateSharedPreferencesIOSurah fills them once the page is
        // shown.
        pageLabel.setText("");
        juzaaLabel.setText("");
        surahLabel.setText("");
        // The fragment is told the start position before the load, so its index matches even if
        // loading fails.
        updateNavigateFragmentIndex(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);
        changePage(activity.cPageIndex);
    }

    /**
     * Wires the bookmark, menu and mic controls; everything except the mic and bookmark is blocked
     * while recognition runs.
     */
    private void setActions() {
        // Toggles the bookmark of this mode. Ignored while page, surah or juzaa is zero, for
        // example right after a swipe before showPage has derived them. A white icon means this
        // page is the bookmark, which showPage also follows.
        bookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(activity.cPageIndex == 0 || activity.cJuzaaIndex == 0 || activity.cSurahIndex == 0)) {
                    // Same page as the saved bookmark: clears all three saved values to zero;
                    // otherwise the current position replaces the bookmark.
                    if (activity.cPageIndex == new SharedPreferencesIO(context).getBookmarkPageIndex(activity.activityModeId)) {
                        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_green);
                        new SharedPreferencesIO(context).setBookmarkPageIndex(0, activity.activityModeId);
                        new SharedPreferencesIO(context).setBookmarkJuzaaIndex(0, activity.activityModeId);
                        new SharedPreferencesIO(context).setBookmarkSurahIndex(0, activity.activityModeId);
                    } else {
                        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_white);
                        new SharedPreferencesIO(context).setBookmarkPageIndex(activity.cPageIndex, activity.activityModeId);
                        new SharedPreferencesIO(context).setBookmarkJuzaaIndex(activity.cJuzaaIndex, activity.activityModeId);
                        new SharedPreferencesIO(context).setBookmarkSurahIndex(activity.cSurahIndex, activity.activityModeId);
                    }
                }
            }
        });

        // The menu area, button and three labels all open the drawer, but only when
        // isRunningService reports no recognition in progress.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunningService())
                    drawerMenu();
            }
        });
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunningService())
                    drawerMenu();
            }
        });
        pageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunningService())
                    drawerMenu();
            }
        });
        juzaaLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunningService())
                    drawerMenu();
            }
        });
        surahLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunningService())
                    drawerMenu();
            }
        });
        // The mic icon resource id is kept as the view tag by killService and onStartRecognizer.
        // No tag or ic_play means idle, so a press starts recognition; ic_stop_red means running,
        // so a press stops it.
        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((micBtn.getTag() != null) && (Integer.parseInt(micBtn.getTag().toString()) != R.mipmap.ic_play)) {
                    activity.isForceStop = true;
                    killService();
                } else {
                    activity.isForceStop = false;
                    startupRecognizer();
                }
            }
        });
    }

    /**
     * Toggles the start-side drawer that holds the navigation fragment.
     */
    private void drawerMenu() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Adds the navigation fragment to mainLayoutIndexFragment with the platform FragmentManager;
     * the fragment calls back through onStopTrackingNavigatePage.
     */
    private void initialNavigateFragment() {
        getSupportFragmentManager();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        indexFragment = new IndexFragment();
        // The fragment receives this mode id and this activity as its listener.
        indexFragment.setActivity(activity.activityModeId, this);

        ft.add(R.id.mainLayoutIndexFragment, indexFragment);
        ft.commit();
    }

    /**
     * Null-guarded because the fragment may not be created yet.
     */
    private void updateNavigateFragmentIndex(int pageIndex, int surahIndex, int juzaaIndex) {
        if (indexFragment != null)
            indexFragment.updateIndex(pageIndex, surahIndex, juzaaIndex);
    }

    /**
     * Called by the navigation fragment with the chosen position. Closes the drawer and reloads
     * only when page or surah differs; a juzaa change that keeps both does nothing. The ayah and
     * token selection is cleared and the new position saved before loading.
     */
    @Override
    public void onStopTrackingNavigatePage(int pageIndex, int surahIndex, int juzaaIndex) {
        Log.e("###RECITATION", "--onStopTrackingNavigatePage >> pageIndex: " + pageIndex + " surahIndex: " + surahIndex + " juzaaIndex: " + juzaaIndex);
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);

        if (activity.cPageIndex != pageIndex || activity.cSurahIndex != surahIndex) {
            activity.cPageIndex = pageIndex;
            activity.cSurahIndex = surahIndex;
            activity.cJuzaaIndex = juzaaIndex;
            activity.cAyahFromIndex = 0;
            activity.cAyahToIndex = 0;
            activity.cTokenFromIndex = 0;
            activity.cTokenToIndex = 0;

            activity.autoSurahIndex = 0;
            activity.autoAyahFromIndex = 0;
            activity.autoAyahToIndex = 0;

            updateSharedPreferencesIOSurah(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);
            changePage(activity.cPageIndex);
        }
    }

    /**
     * Stops any recognition first, so no callback colours views that are about to be replaced. The
     * previous loader is cancelled and a new task is created each time, since an AsyncTask runs
     * only once; the page index travels as a string.
     */
    private void changePage(int pageIndex) {
        Log.e("###RECITATION", "-changePage pageIndex:" + pageIndex);
        // Download Quran Page and Tokens Imgs in a thread
        killService();

        if (quranPageThread != null)
            quranPageThread.cancel(true);
        quranPageThread = new QuranPageThread(context);
        quranPageThread.execute("" + pageIndex);
    }

    /**
     * onPreExecute shows a non-cancellable spinner and sets isLoadingPage; doInBackground loads
     * background and tokens off the UI thread. onPostExecute reads the page from TempDataBase
     * rather than from doInBackground's locals, so the loaders' results reach the UI through that
     * store.
     */
    private class QuranPageThread extends AsyncTask<String, Void, String> {
        private final Context mContext;
        private ProgressDialog pDialog;

        public QuranPageThread(Context context) {
            this.mContext = context;
        }

        @Override
        public void onPreExecute() {
            Log.e("###RECITATION", "-- onPreExecute QuranPageThread");
            pDialog = new ProgressDialog(activity, R.style.progress_dialog_lang_style);
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.progress_dialog_lang_drawable));
            // ColorDrawable(0) is fully transparent, so only the indeterminate drawable shows.
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // show throws BadTokenException when the activity window is gone; the error is
            // swallowed so loading still proceeds.
            try {
                pDialog.show();
            } catch (WindowManager.BadTokenException e) {
            } catch (Exception e) {
            }
            activity.isLoadingPage = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... data) {
            Log.e("###RECITATION", "-- doInBackground QuranPageThread" + "PageIndex: " + data[0]);
            Log.e("###RECITATION", "-- doInBackground QuranPageThread Download Quran Page and Tokens Imgs");
            // Parses back the page index that changePage passed as a string.
            int pageIndex = Integer.parseInt("" + data[0]);
            AssetManager assetManager = mContext.getAssets();

            Bitmap background = new LoadingBackground().setTempBackground(mContext, assetManager, pageIndex);
            ArrayList<TokenBean> tokens = new LoadingTokens().setTmpTokens(mContext, assetManager, pageIndex);
            // The current page moves only when both background and at least one token loaded;
            // otherwise it keeps its earlier value.
            if (background != null && tokens != null && tokens.size() > 0)
                activity.cPageIndex = pageIndex;
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("###RECITATION", "-- onPostExecute QuranPageThread");
            Log.e("###RECITATION", "-- onPostExecute QuranPageThread Update Quran Page and Tokens UI");
            ArrayList<TokenBean> tokens = TempDataBase.getTokenBeans();
            Bitmap background = TempDataBase.getBackground();
            // No tokens means the load failed: goToFirstPage shows an error and falls back. A
            // missing background alone does not trigger this.
            if (tokens != null && tokens.size() > 0)
                showPage(activity.cPageIndex, tokens, background);
            else
                goToFirstPage();

            if (mContext != null && pDialog != null)
                pDialog.dismiss();
            // Cleared after showPage is only posted, so the page may still be laying out when this
            // becomes false.
            activity.isLoadingPage = false;
        }

        @Override
        protected void onCancelled() {
            // onCancelled runs instead of onPostExecute after cancel, so the spinner is dismissed
            // here.
            if (mContext != null && pDialog != null)
                pDialog.dismiss();
            // A newer load may be running: only the latest one clears the flag.
            if (activity.quranPageThread == this)
                activity.isLoadingPage = false;
            super.onCancelled();
        }
    }

    /**
     * Posted to the UI thread. It resets the derived range, empties the page and disables touch
     * tracking until zoomInScale enables it again. Each token is decoded from base64, painted
     * black, tagged and placed at its left and top in unscaled page coordinates; the selection is
     * then derived and saved.
     */
    private void showPage(int pageIndex, ArrayList<TokenBean> tokens, Bitmap background) {
        mainLayoutQuranPage.post(new Runnable() {
            public void run() {
                synchronized (this) {
                    activity.autoSurahIndex = 0;
                    activity.autoAyahFromIndex = 0;
                    activity.autoAyahToIndex = 0;
                    activity.latestAcceptedAyahFromIndex = 0;

                    mainLayoutQuranPage.removeAllViews();
                    mainLayoutQuranPage.invalidate();
                    mainLayoutQuranPage.refreshDrawableState();
                    mainLayoutQuranPage.requestLayout();

                    mainLayoutQuranPage.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    mainLayoutQuranPage.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        mainLayoutQuranPage.setBackground(null);
                    else
                        mainLayoutQuranPage.setBackgroundDrawable(null);

                    mainLayoutQuranPage.invalidate();

                    touchTokenFilter.setTracking(false);

                    ImageProcessing imageProcessing = new ImageProcessing();

                    // play sound of page flip
                    new SoundUtil().pageFlip(context);

                    RelativeLayout images = new RelativeLayout(activity);
                    activity.tokenImageViews = new ArrayList<>();

                    for (int i = 0; i < tokens.size(); i++) {
                        TokenBean bean = tokens.get(i);

                        String base64 = bean.getImageData();
                        Bitmap myBitmap = imageProcessing.toImage(base64);
                        myBitmap = new ColorizeTokens().bitmapBlack(myBitmap);

                        // A token is a search hit when its surah matches and its ayah equals
                        // either end of the ayah range and its index lies in the token range. With
                        // ayahs 5 to 7 and tokens 3 to 6, tokens 3 to 6 of ayahs 5 and 7 are
                        // flagged, none of ayah 6.
                        if (bean.getSurahIndex() == activity.cSurahIndex)
                            if (bean.getAyahIndex() == activity.cAyahFromIndex || bean.getAyahIndex() == activity.cAyahToIndex)
                                if (activity.cTokenFromIndex <= bean.getTokenIndex() && bean.getTokenIndex() <= activity.cTokenToIndex)
                                    bean.setSearchToken(true);

                        AppCompatImageView cimg = new AppCompatImageView(activity);
                        // Tag "surah_ayah_token", for example "2_255_4" for surah 2, ayah 255,
                        // token 4.
                        cimg.setTag(bean.getSurahIndex() + "_" + bean.getAyahIndex() + "_" + bean.getTokenIndex());

                        // When the first token sits lower than 100, an empty view the size of that
                        // token is added at the top edge by fixPositionTopToken.
                        if (i == 0) {
                            if (bean.getTop() > 100)
                                fixPositionTopToken(myBitmap, images, activity.cPageIndex);
                        }

                        cimg.setImageBitmap(myBitmap);
                        // Tokens start at the dark alpha; ColorizeVerses changes alpha during
                        // recognition.
                        cimg.setAlpha(SysConstants.ALPHA_DARK);

                        // Layout size is the bitmap size; margins come straight from the token
                        // bean in page coordinates.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myBitmap.getWidth(), myBitmap.getHeight());
                        params.leftMargin = bean.getLeft();
                        params.topMargin = bean.getTop();

                        images.addView(cimg, params);

                        // The first token whose surah equals cSurahIndex, or the very first token
                        // when cSurahIndex is 0, fixes the surah and the start ayah. If
                        // cSurahIndex is set but not on this page, autoSurahIndex stays 0 and so
                        // does the surah after the loop.
                        if (activity.autoSurahIndex == 0) {
                            if (bean.getSurahIndex() == activity.cSurahIndex || activity.cSurahIndex == 0) {
                                activity.cSurahIndex = bean.getSurahIndex();
                                activity.autoSurahIndex = bean.getSurahIndex();
                                activity.autoAyahFromIndex = bean.getAyahIndex();
                                activity.autoAyahToIndex = bean.getAyahIndex();
                            }
                        }
                        // Every later token of that surah moves the end ayah to its own ayah, so
                        // the end is the highest one only if tokens arrive in reading order.
                        // Example: surah 2 tokens for ayahs 6 to 16 give from 6, to 16.
                        if (activity.autoSurahIndex != 0)
                            if (activity.autoSurahIndex == bean.getSurahIndex())
                                activity.autoAyahToIndex = bean.getAyahIndex();

                        // When the last token ends higher than 530, an empty view is added below
                        // it by fixPositionButtomToken.
                        if (tokens.size() - 1 == i) {
                            if (bean.getTop() < 530)
                                fixPositionButtomToken(myBitmap, images, activity.cPageIndex, bean);
                        }

                        TokenImageView tokenImageView = new TokenImageView();
                        tokenImageView.setBitmap(myBitmap);
                        tokenImageView.setImageView(cimg);
                        tokenImageView.setTokenBean(bean);
                        activity.tokenImageViews.add(tokenImageView);
                    }

                    // Stored before zoomInScale, whose posted runnable reads both fields.
                    activity.quranBackground = background;
                    activity.imageTokens = images;
                    activity.cPageIndex = pageIndex;

                    // zoomInScale posts twice, so it runs after this runnable, once the layouts
                    // requested above have been measured.
                    zoomInScale();

                    // The derived range replaces any earlier one, also a search range; the token
                    // range and search flags stay for colorizeSearchToknesList.
                    activity.cSurahIndex = activity.autoSurahIndex;
                    activity.cAyahFromIndex = activity.autoAyahFromIndex;
                    activity.cAyahToIndex = activity.autoAyahToIndex;
                    // Both the restart point and the run start go back to the first ayah of the
                    // range.
                    activity.latestAcceptedAyahFromIndex = activity.selectedAyahFromIndex = activity.cAyahFromIndex;

                    if (cPageIndex == new SharedPreferencesIO(context).getBookmarkPageIndex(activity.activityModeId))
                        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_white);
                    else
                        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_green);

                    // After a swipe the juzaa is zero, so it is looked up from the page; the last
                    // matching range wins. With ranges 1–21 and 22–41, page 22 gives the second
                    // entry's number.
                    if (activity.cJuzaaIndex == 0) {
                        for (JuzaaBean bean : TempDataBase.getJuzaaBeans()) {
                            if (activity.cPageIndex >= bean.getStartIndex() && activity.cPageIndex <= bean.getEndIndex())
                                activity.cJuzaaIndex = Integer.parseInt("" + bean.getJuzaaNumber());
                        }
                    }

                    // Saves the position, updates labels and fragment and rebuilds the duration
                    // list for the derived range.
                    updateSharedPreferencesIOSurah(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);
                    // Hands the new token views to TouchTokenFilter, so verse touches on them are
                    // reported.
                    touchTokenFilter.trackingTokens(activity, context, activity.tokenImageViews, true);
                    toPrint("0000.ShowPageDONE");
                    // Search hits are coloured two seconds later by a delayed runnable.
                    colorizeSearchToknesList();
                }
            }
        });
    }

    /**
     * Posted to the UI thread. With the white-background preference the quran_background colour is
     * replaced by white, otherwise white by quran_background; the result becomes the page layout's
     * background.
     */
    private void changeQuranBackground() {
        mainLayoutQuranPage.post(new Runnable() {
            public void run() {
                if (new SharedPreferencesIO(context).isQuranBackgroundWhiteApp()) {
                    activity.quranBackground = new ImageProcessing().changeColor(activity.quranBackground, ContextCompat.getColor(context, R.color.quran_background), ContextCompat.getColor(context, R.color.white));
                } else {
                    activity.quranBackground = new ImageProcessing().changeColor(activity.quranBackground, ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.quran_background));
                }

                Drawable drawable = new BitmapDrawable(getResources(), activity.quranBackground);
                // setBackground exists from API 16; older devices use setBackgroundDrawable with a
                // second drawable of the same bitmap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    mainLayoutQuranPage.setBackground(drawable);
                else
                    mainLayoutQuranPage.setBackgroundDrawable(new BitmapDrawable(resources, activity.quranBackground));
            }
        });
    }

    /**
     * Adds an empty view the size of the last token below it, 50 lower than its top, or 175 lower
     * on pages 1 and 2.
     */
    private void fixPositionButtomToken(Bitmap tokenImg, RelativeLayout images, int pageIndex, TokenBean bean) {
        AppCompatImageView nullImg = new AppCompatImageView(context);
        int topMargin = 50;
        if (pageIndex == 1 || pageIndex == 2)
            topMargin = 175;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tokenImg.getWidth(), tokenImg.getHeight());
        params.leftMargin = bean.getLeft();
        params.topMargin = bean.getTop() + topMargin;
        images.addView(nullImg, params);
    }

    /**
     * Adds an empty view the size of the first token at the top edge; left margin 330 on page 1,
     * 350 on page 2 and 0 otherwise.
     */
    private void fixPositionTopToken(Bitmap tokenImg, RelativeLayout images, int pageIndex) {
        int leftMargin = 0;
        if (pageIndex == 1)
            leftMargin = 330;
        if (pageIndex == 2)
            leftMargin = 350;

        AppCompatImageView nullImg = new AppCompatImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tokenImg.getWidth(), tokenImg.getHeight());
        params.leftMargin = leftMargin;
        params.topMargin = 0;
        images.addView(nullImg, params);
    }

    /**
     * Two nested posts make this run after the current pass, once bars and drawer report real
     * sizes. It hides the page, recolours the background, adds the token container, scales it to
     * fill the space between the bars and then re-enables touch.
     */
    private void zoomInScale() {
        drawerLayout.post(new Runnable() {
            public void run() {
                mainLayoutQuranPage.post(new Runnable() {
                    public void run() {
                        synchronized (this) {
                            activity.mainLayoutQuranPage.setVisibility(View.GONE);
                            mainLayoutQuranPage.removeAllViews();

                            changeQuranBackground();

                            mainLayoutQuranPage.addView(imageTokens);

                            ContentFrameLayout actionBarRecitationActivity = (ContentFrameLayout) findViewById(R.id.statusBarRecitationActivity);
                            RelativeLayout downBarRecitationActivity = (RelativeLayout) findViewById(R.id.navigationBarRecitationActivity);

                            Log.e("###RECITATION", "actionBarRecitationActivity.getHeight: " + actionBarRecitationActivity.getHeight());
                            Log.e("###RECITATION", "downBarRecitationActivity.getHeight: " + downBarRecitationActivity.getHeight());

                            drawerLayout.requestLayout();
                            mainLayoutQuranPage.requestLayout();
                            imageTokens.requestLayout();
                            double toolsHeight = (double) actionBarRecitationActivity.getHeight() + downBarRecitationActivity.getHeight();
                            double screenWidth = drawerLayout.getWidth();
                            double screenHeight = drawerLayout.getHeight();

                            // A zero-width or zero-height background falls back to 379 by 608.
                            double imageDisplayWidth = activity.quranBackground.getWidth() == 0 ? 379 : activity.quranBackground.getWidth();
                            double imageDisplayHeight = activity.quranBackground.getHeight() == 0 ? 608 : activity.quranBackground.getHeight();
                            int paddingHeight = 0;
                            // When wider than tall, the target height follows from the width and
                            // the page aspect ratio. Example: 1920 by 1080 with a 379 by 608 page
                            // gives 1920·608/379 ≈ 3080; paddingHeight is (3080−1080)/2 = 1000 and
                            // is only logged.
                            if (screenWidth > screenHeight) {
                                activity.isVertical = true;

                                double tmp = screenHeight;
                                screenHeight = screenWidth * imageDisplayHeight / imageDisplayWidth;

                                paddingHeight = (int) (screenHeight - tmp) / 2;
                            } else {
                                activity.isVertical = false;
                            }
                            // Bar heights are subtracted. Portrait example: drawer 1080 by 1920
                            // with bars 150 and 200 leaves 1570.
                            screenHeight -= toolsHeight;

                            Log.e("###RECITATION", "**********************************************************");
                            Log.e("###RECITATION", "screenWidth: " + screenWidth);
                            Log.e("###RECITATION", "screenHeight: " + screenHeight);
                            Log.e("###RECITATION", "paddingHeight: " + paddingHeight);
                            Log.e("###RECITATION", "imageDisplayWidth: " + imageDisplayWidth);
                            Log.e("###RECITATION", "imageDisplayHeight: " + imageDisplayHeight);

                            // X and Y scale separately, so the page is stretched to fill, not kept
                            // to its ratio. With 379 by 608 and 1080 by 1570: scaleX ≈ 2.85,
                            // scaleY ≈ 2.58, new size 1080 by 1570.
                            float scaleX = (float) screenWidth / (float) imageDisplayWidth;
                            float scaleY = (float) screenHeight / (float) imageDisplayHeight;

                            float newImageDisplayWidth = scaleX * (float) imageDisplayWidth;
                            float newImageDisplayHeight = scaleY * (float) imageDisplayHeight;

                            Log.e("###RECITATION", "newImageDisplayWidth: " + newImageDisplayWidth);
                            Log.e("###RECITATION", "newImageDisplayHeight: " + newImageDisplayHeight);

                            Log.e("###RECITATION", "scaleX " + scaleX + "=== " + newImageDisplayWidth);
                            Log.e("###RECITATION", "scaleY " + scaleY + "=== " + newImageDisplayHeight);

                            // View scaling pivots on the view centre by default, while the layout
                            // parameters below set the scaled size.
                            imageTokens.setScaleX(scaleX);
                            imageTokens.setScaleY(scaleY);

                            mainLayoutQuranPage.getLayoutParams().width = (int) newImageDisplayWidth;
                            mainLayoutQuranPage.getLayoutParams().height = (int) newImageDisplayHeight;

                            imageTokens.getLayoutParams().width = (int) newImageDisplayWidth;
                            imageTokens.getLayoutParams().height = (int) newImageDisplayHeight;

                            mainLayoutQuranPage.setGravity(Gravity.CENTER);
                            imageTokens.setGravity(Gravity.CENTER);

                            imageTokens.invalidate();
                            mainLayoutQuranPage.invalidate();

                            // Padding is cleared in both the absolute and, from API 17, the
                            // relative form.
                            mainLayoutQuranPage.setPadding(0, 0, 0, 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                mainLayoutQuranPage.setPaddingRelative(0, 0, 0, 0);

                            imageTokens.setPadding(0, 0, 0, 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                imageTokens.setPaddingRelative(0, 0, 0, 0);

                            // Touch tracking and the token views come back only here, so a page
                            // cannot be tapped or swiped to another page during layout.
                            activity.mainLayoutQuranPage.setVisibility(View.VISIBLE);
                            imageTokens.invalidate();
                            mainLayoutQuranPage.invalidate();
                            imageTokens.requestLayout();
                            mainLayoutQuranPage.requestLayout();

                            touchTokenFilter.setTracking(true);
                            setEnableImageViews(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs only after a search launch, when both token bounds are non-zero and the page has views;
     * the sienna effect is applied two seconds later to every token flagged in showPage.
     */
    private void colorizeSearchToknesList() {
        if (activity.cTokenFromIndex != 0 &&
                activity.cTokenToIndex != 0 &&
                activity.tokenImageViews != null && !activity.tokenImageViews.isEmpty()) {
            mainLayoutQuranPage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (TokenImageView tokenImageView : activity.tokenImageViews) {
                        TokenBean bean = tokenImageView.getTokenBean();
                        if (bean.isSearchToken())
                            new ColorizeTokens().bitmapSiennaEffect(tokenImageView);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Redraws the cached page without reloading. It reuses the existing token views, decoding each
     * bitmap only for its size, and keeps colours and selection. The tokens argument is used only
     * to find the last index, and touch tracking is left as it was.
     */
    private void reShowPage(int pageIndex, ArrayList<TokenBean> tokens, Bitmap background) {
        mainLayoutQuranPage.post(new Runnable() {
            public void run() {
                synchronized (this) {
                    // The views must leave the old container first, since addView on a view that
                    // still has a parent throws IllegalStateException.
                    imageTokens.removeAllViews();
                    imageTokens.invalidate();
                    imageTokens.refreshDrawableState();
                    imageTokens.requestLayout();

                    mainLayoutQuranPage.removeAllViews();
                    mainLayoutQuranPage.invalidate();
                    mainLayoutQuranPage.refreshDrawableState();
                    mainLayoutQuranPage.requestLayout();

                    mainLayoutQuranPage.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    mainLayoutQuranPage.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        mainLayoutQuranPage.setBackground(null);
                    else
                        mainLayoutQuranPage.setBackgroundDrawable(null);

                    mainLayoutQuranPage.invalidate();

                    ImageProcessing imageProcessing = new ImageProcessing();

                    RelativeLayout images = new RelativeLayout(activity);

                    // Iterates over tokenImageViews, so a cached token list of another length only
                    // changes whether the last-token spacer is added.
                    for (int i = 0; i < tokenImageViews.size(); i++) {
                        TokenImageView actualTokenImageView = activity.tokenImageViews.get(i);
                        ImageView actualImageView = actualTokenImageView.getImageView();
                        actualTokenImageView.getBitmap();
                        TokenBean actualTokenBean = actualTokenImageView.getTokenBean();

                        String base64 = actualTokenBean.getImageData();
                        Bitmap myBitmap = imageProcessing.toImage(base64);

                        if (i == 0) {
                            if (actualTokenBean.getTop() > 100)
                                fixPositionTopToken(myBitmap, images, activity.cPageIndex);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myBitmap.getWidth(), myBitmap.getHeight());
                        params.leftMargin = actualTokenBean.getLeft();
                        params.topMargin = actualTokenBean.getTop();

                        images.addView(actualImageView, params);
                        if (tokens.size() - 1 == i) {
                            if (actualTokenBean.getTop() < 530)
                                fixPositionButtomToken(myBitmap, images, activity.cPageIndex, actualTokenBean);
                        }
                    }

                    activity.quranBackground = background;
                    activity.imageTokens = images;
                    activity.cPageIndex = pageIndex;

                    // reZoomInScale repeats the scaling of zoomInScale but leaves touch tracking
                    // and the enabled state of the views unchanged.
                    reZoomInScale();
                    toPrint("0000.ShowPageDONE");
                }
            }
        });
    }

    /**
     * Same two-post scaling as zoomInScale, used when the cached page is redrawn after unlock or a
     * configuration change.
     */
    private void reZoomInScale() {
        drawerLayout.post(new Runnable() {
            public void run() {
                mainLayoutQuranPage.post(new Runnable() {
                    public void run() {
                        synchronized (this) {
                            activity.mainLayoutQuranPage.setVisibility(View.GONE);
                            mainLayoutQuranPage.removeAllViews();

                            changeQuranBackground();

                            mainLayoutQuranPage.addView(imageTokens);

                            ContentFrameLayout actionBarRecitationActivity = (ContentFrameLayout) findViewById(R.id.statusBarRecitationActivity);
                            RelativeLayout downBarRecitationActivity = (RelativeLayout) findViewById(R.id.navigationBarRecitationActivity);

                            Log.e("###RECITATION", "statusBarRecitationActivity.getHeight: " + actionBarRecitationActivity.getHeight());
                            Log.e("###RECITATION", "navigationBarRecitationActivity.getHeight: " + downBarRecitationActivity.getHeight());

                            drawerLayout.requestLayout();
                            mainLayoutQuranPage.requestLayout();
                            imageTokens.requestLayout();
                            double toolsHeight = (double) actionBarRecitationActivity.getHeight() + downBarRecitationActivity.getHeight();
                            double screenWidth = drawerLayout.getWidth();
                            double screenHeight = drawerLayout.getHeight();

                            double imageDisplayWidth = activity.quranBackground.getWidth() == 0 ? 379 : activity.quranBackground.getWidth();
                            double imageDisplayHeight = activity.quranBackground.getHeight() == 0 ? 608 : activity.quranBackground.getHeight();
                            int paddingHeight = 0;
                            if (screenWidth > screenHeight) {
                                activity.isVertical = true;

                                double tmp = screenHeight;
                                screenHeight = screenWidth * imageDisplayHeight / imageDisplayWidth;

                                paddingHeight = (int) (screenHeight - tmp) / 2;
                            } else {
                                activity.isVertical = false;
                            }
                            screenHeight -= toolsHeight;

                            Log.e("###RECITATION", "**********************************************************");
                            Log.e("###RECITATION", "screenWidth: " + screenWidth);
                            Log.e("###RECITATION", "screenHeight: " + screenHeight);
                            Log.e("###RECITATION", "paddingHeight: " + paddingHeight);
                            Log.e("###RECITATION", "imageDisplayWidth: " + imageDisplayWidth);
                            Log.e("###RECITATION", "imageDisplayHeight: " + imageDisplayHeight);

                            float scaleX = (float) screenWidth / (float) imageDisplayWidth;
                            float scaleY = (float) screenHeight / (float) imageDisplayHeight;

                            float newImageDisplayWidth = scaleX * (float) imageDisplayWidth;
                            float newImageDisplayHeight = scaleY * (float) imageDisplayHeight;

                            Log.e("###RECITATION", "newImageDisplayWidth: " + newImageDisplayWidth);
                            Log.e("###RECITATION", "newImageDisplayHeight: " + newImageDisplayHeight);

                            Log.e("###RECITATION", "scaleX " + scaleX + "=== " + newImageDisplayWidth);
                            Log.e("###RECITATION", "scaleY " + scaleY + "=== " + newImageDisplayHeight);

                            imageTokens.setScaleX(scaleX);
                            imageTokens.setScaleY(scaleY);

                            mainLayoutQuranPage.getLayoutParams().width = (int) newImageDisplayWidth;
                            mainLayoutQuranPage.getLayoutParams().height = (int) newImageDisplayHeight;

                            imageTokens.getLayoutParams().width = (int) newImageDisplayWidth;
                            imageTokens.getLayoutParams().height = (int) newImageDisplayHeight;

                            mainLayoutQuranPage.setGravity(Gravity.CENTER);
                            imageTokens.setGravity(Gravity.CENTER);

                            imageTokens.invalidate();
                            mainLayoutQuranPage.invalidate();

                            mainLayoutQuranPage.setPadding(0, 0, 0, 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                mainLayoutQuranPage.setPaddingRelative(0, 0, 0, 0);

                            imageTokens.setPadding(0, 0, 0, 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                imageTokens.setPaddingRelative(0, 0, 0, 0);

                            activity.mainLayoutQuranPage.setVisibility(View.VISIBLE);
                            imageTokens.invalidate();
                            mainLayoutQuranPage.invalidate();
                            imageTokens.requestLayout();
                            mainLayoutQuranPage.requestLayout();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posted to the UI thread and locked on the activity, the same lock the result handlers hold;
     * only views whose state differs are changed.
     */
    private synchronized void setEnableImageViews(final boolean isEnabled) {
        mainLayoutQuranPage.post(new Runnable() {
            public void run() {
                synchronized (activity) {
                    if (activity.tokenImageViews != null && activity.tokenImageViews.size() > 0) {
                        for (TokenImageView token : tokenImageViews) {
                            if (token.getImageView().isEnabled() != isEnabled)
                                token.getImageView().setEnabled(isEnabled);
                        }
                    }
                }
            }
        });
    }

    /**
     * Persists the position for this mode, shows the page number and the translated juzaa and
     * surah names, records the position for goToFirstPage, updates the fragment and rebuilds the
     * duration list for the current ayah range.
     */
    private void updateSharedPreferencesIOSurah(int pageIndex, int surahIndex, int juzaaIndex) {
        Log.e("###RECITATION", "SET --SharedPreferencesIO >> pageIndex: " + pageIndex + " surahIndex: " + surahIndex + " juzaaIndex: " + juzaaIndex);

        new SharedPreferencesIO(context).setPageIndex(pageIndex, activity.activityModeId);
        new SharedPreferencesIO(context).setSurahIndex(surahIndex, activity.activityModeId);
        new SharedPreferencesIO(context).setJuzaaIndex(juzaaIndex, activity.activityModeId);

        pageLabel.setText(String.valueOf(pageIndex));
        juzaaLabel.setText("" + new JuzaaTranslate().getJuzaaName(juzaaIndex, "", resources));
        surahLabel.setText("" + new SurahTranslate().getSurahName(surahIndex, "", resources));

        activity.tmpPageIndex = pageIndex;
        activity.tmpJuzaaIndex = juzaaIndex;
        activity.tmpSurahIndex = surahIndex;

        updateNavigateFragmentIndex(pageIndex, surahIndex, juzaaIndex);
        updateDurationsList();
    }

    /**
     * Shows a timeout error after a failed load. If the last saved position is complete it is
     * restored without reloading, so the page on screen stays. Otherwise page, surah and juzaa
     * become 1 and page 1 is loaded; if that fails too, the saved values are now 1, so the second
     * failure restores instead of looping.
     */
    private void goToFirstPage() {
        new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.connection_timed_out), true);
        boolean isFallback = activity.tmpPageIndex == 0 || activity.tmpJuzaaIndex == 0 || activity.tmpSurahIndex == 0;
        if (!isFallback) {
            activity.cPageIndex = activity.tmpPageIndex;
            activity.cSurahIndex = activity.tmpSurahIndex;
            activity.cJuzaaIndex = activity.tmpJuzaaIndex;
        } else {
            activity.cPageIndex = 1;
            activity.cSurahIndex = 1;
            activity.cJuzaaIndex = 1;
        }
        activity.cAyahFromIndex = 0;
        activity.cAyahToIndex = 0;
        activity.cTokenFromIndex = 0;
        activity.cTokenToIndex = 0;

        activity.autoSurahIndex = 0;
        activity.autoAyahFromIndex = 0;
        activity.autoAyahToIndex = 0;

        updateSharedPreferencesIOSurah(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);
        if (isFallback)
            changePage(activity.cPageIndex);
    }

    /**
     * Touches feed the swipe detector only while the drawer is closed, and every event still goes
     * on to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START))
            detector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Left swipe goes back a page and right swipe forward; ignored while the drawer is open or
     * recognition runs.
     */
    @Override
    public void onSwipe(int direction) {
        Log.e("###RECITATION", "onSwipe");
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            return;
        if (isRunningService())
            return;
        switch (direction) {
            case TouchScreenFilter.SWIPE_LEFT:
                previousPage();
                break;
            case TouchScreenFilter.SWIPE_RIGHT:
                nextPage();
                break;
        }
    }


    @Override
    public void onDoubleTap() {
        Log.e("###RECITATION", "onDoubleTap");
    }

    @Override
    public void onSingleTap() {
        Log.e("###RECITATION", "onSingleTap");
    }

    /**
     * Stops at page 1. Surah and juzaa are zeroed so showPage takes the first surah of the new
     * page and looks up its juzaa.
     */
    private synchronized void previousPage() {
        if (activity.cPageIndex > 1) {
            activity.cPageIndex -= 1;
            activity.cSurahIndex = 0;
            activity.cJuzaaIndex = 0;
            activity.cAyahFromIndex = 0;
            activity.cAyahToIndex = 0;
            activity.cTokenFromIndex = 0;
            activity.cTokenToIndex = 0;

            activity.autoSurahIndex = 0;
            activity.autoAyahFromIndex = 0;
            activity.autoAyahToIndex = 0;

            changePage(activity.cPageIndex);
        }
    }

    /**
     * Same as previousPage in the other direction, stopping at 604.
     */
    private synchronized void nextPage() {
        if (activity.cPageIndex < 604) {
            activity.cPageIndex += 1;
            activity.cSurahIndex = 0;
            activity.cJuzaaIndex = 0;
            activity.cAyahFromIndex = 0;
            activity.cAyahToIndex = 0;
            activity.cTokenFromIndex = 0;
            activity.cTokenToIndex = 0;

            activity.autoSurahIndex = 0;
            activity.autoAyahFromIndex = 0;
            activity.autoAyahToIndex = 0;

            changePage(activity.cPageIndex);
        }
    }

    /**
     * TouchTokenFilter reports the touched verses. Page and juzaa stay, the token range is cleared
     * and both the restart point and the run start move to the first touched ayah before the
     * position is saved.
     */
    @Override
    public void onStopTrackingVersesTouch(int surahIndex, int ayahFromIndex, int ayahToIndex) {
        Log.e("###RECITATION", "--onStopTrackingVersesTouch, surahIndex: " + surahIndex + " ayahFromIndex: " + ayahFromIndex + " ayahToIndex: " + ayahToIndex);
        activity.cSurahIndex = surahIndex;
        activity.cAyahFromIndex = ayahFromIndex;
        activity.cAyahToIndex = ayahToIndex;

        activity.cTokenFromIndex = 0;
        activity.cTokenToIndex = 0;

        activity.autoSurahIndex = 0;
        activity.autoAyahFromIndex = 0;
        activity.autoAyahToIndex = 0;

        activity.latestAcceptedAyahFromIndex = activity.selectedAyahFromIndex = activity.cAyahFromIndex;

        updateSharedPreferencesIOSurah(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);
    }

    /**
     * Logs the whole selection and recognition state in one entry for tracing.
     */
    private void toPrint(String msg) {
        Log.e("###RECITATION", "******************************: " + "  " + msg + "\n" +
                " ******************************\n" +
                " ******************************\n" +
                " ******************************\n" +
                " ******************************\n" +
                "  cPageIndex: " + activity.cPageIndex + " cSurahIndex: " + activity.cSurahIndex + "\n" +
                " cAyahFromIndex: " + activity.cAyahFromIndex + " cAyahToIndex: " + activity.cAyahToIndex + " cTokenFromIndex: " + activity.cTokenFromIndex + " cTokenToIndex: " + activity.cTokenToIndex + "\n" +
                " latestAcceptedAyahFromIndex: " + activity.latestAcceptedAyahFromIndex + " actualAyahIndex: " + activity.actualAyahIndex + " currentAyahIndex: " + activity.currentAyahIndex + "\n" +
                " cJuzaaIndex: " + activity.cJuzaaIndex + "\n" +
                " autoSurahIndex: " + activity.autoSurahIndex + " autoAyahFromIndex: " + activity.autoAyahFromIndex + " autoAyahToIndex: " + activity.autoAyahToIndex + "\n" +
                " ******************************\n" +
                " ****************************** isForceStop: " + activity.isForceStop + " isRecognizing: " + activity.isRecognizing + "\n" +
                " countResult: " + activity.countResult + " countStop: " + activity.countStop + " isLastItem: " + activity.isLastItem + " showVerse: " + activity.showVerse + " cAyahFromIndex: " + activity.cAyahFromIndex);
    }

    /**
     * Opens the register screen with this mode id; skipping the alert does nothing.
     */
    @Override
    public void onConfirmRegisterAskAlert() {
        new GOTO().registerActivity(activity, context, activityModeId);
    }

    @Override
    public void onSkipRegisterAskAlert() {
    }

    /**
     * Resets the run counters and resumes from latestAcceptedAyahFromIndex. A run needs non-zero
     * surah and both ayah ends, otherwise a toast asks for a selection. Without a user or email,
     * surahs 2 to 77 show the register alert: surah 1 and 78 run, surah 2 does not.
     */
    private void startupRecognizer() {
        activity.isForceStop = false;
        activity.isRecognizing = false;

        activity.isLastItem = false;
        activity.showVerse = false;
        activity.countResult = 0;
        activity.countStop = 0;
        activity.actualAyahIndex = 0;
        activity.cAyahFromIndex = latestAcceptedAyahFromIndex;

        toPrint("00.StartupRecognizer");
        if (activity.cSurahIndex != 0 && activity.cAyahToIndex != 0 && activity.cAyahFromIndex != 0) {
            if (!((activity.userBean == null || activity.userBean.getEmail() == null || activity.userBean.getEmail().equals("")) && activity.cSurahIndex > 1 && activity.cSurahIndex < 78)) {
                // On a new thread it stops touch tracking, which also makes isRunningService true,
                // disables and blackens the range, shows the waiting dialog and starts the first
                // ayah.
                new Thread() {
                    public void run() {
                        touchTokenFilter.setTracking(false);

                        setEnableImageViews(false);
                        new ColorizeVerses().verseBitmapBlack(activity.cSurahIndex, activity.cAyahFromIndex, activity.cAyahToIndex, activity.tokenImageViews);

                        if (activity.wDialog != null)
                            activity.wDialog.loading();

                        toPrint("02.startService");
                        startService(null, null, null, activity.cSurahIndex, activity.cAyahFromIndex, activity.cPageIndex);
                    }
                }.start();
            } else {
                registerAlert.show(activity, resources);
            }
        } else {
            new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.select_ayat_first), true);
        }
    }

    /**
     * Runs on its own thread. It records the ayah, lightens the previous ayah when it lies in the
     * range and the whole range again, and starts a new Recognizer for that ayah, which reports
     * back through this activity's listener methods. All callers pass null for the key, email and
     * user key.
     */
    private void startService(final String apikey, final String email, final String userKey, final int surahIndex, final int ayahIndex, final int pageIndex) {
        new Thread() {
            public void run() {
                activity.currentAyahIndex = ayahIndex;
                Log.e("###RECITATION", "starService ?? surahIndex: " + surahIndex + " ayahIndex: " + ayahIndex + " pageIndex: " + pageIndex + " reciterId: " + reciterId);
                // True from the second ayah of a run on; with range 3 to 5 and ayah 4, ayah 3 is
                // lightened.
                if (activity.cAyahFromIndex <= (ayahIndex - 1)) {
                    // old ayah
                    new ColorizeVerses().verseAlphaLight(activity.cSurahIndex, ayahIndex - 1, ayahIndex - 1, activity.tokenImageViews);
                }
                // new ayah
                new ColorizeVerses().verseAlphaLight(activity.cSurahIndex, activity.cAyahFromIndex, activity.cAyahToIndex, activity.tokenImageViews);

                URLBean url = new URLBean(apikey, email, userKey, surahIndex, ayahIndex, pageIndex, null, null, null, 0, 0);

                Recognizer recognizer = new Recognizer(activity);
                recognizer.startRecognizer(url, recognizerTypes);
            }
        }.start();
    }

    /**
     * Ends the current ayah without touching the UI and without setting isForceStop, so
     * onStopRecognizer can chain the next ayah; the countdown's onFinish uses this path.
     */
    private void stopService() {
        if (activity.currentRecognizerObj != null)
            activity.currentRecognizerObj.stopRecognizer();
        if (activity.timeOutRecitationDuration != null)
            activity.timeOutRecitationDuration.cancel();
    }

    /**
     * Aborts recognition and resets the screen. isForceStop is set first, so callbacks raised by
     * the kill return early. Touch and the token views come back, the mic shows play with a green
     * bar at zero, and the range returns to the dark alpha. It also runs on every page change and
     * in onStop, where no recognizer may exist; the null checks cover that.
     */
    private void killService() {
        activity.isForceStop = true;

        if (activity.timeOutRecitationDuration != null)
            activity.timeOutRecitationDuration.cancel();

        if (activity.currentRecognizerObj != null)
            activity.currentRecognizerObj.killRecognizer();

        touchTokenFilter.setTracking(true);

        setEnableImageViews(true);
        activity.isRecognizing = false;
        activity.isForceStop = true;

        // Icon and tag change together because the mic click handler reads the tag.
        seekBar.post(new Runnable() {
            public void run() {
                micBtn.setImageResource(R.mipmap.ic_play);
                micBtn.setTag(R.mipmap.ic_play);
                // The new progress drawable takes the old bounds so it draws in the same place at
                // once.
                Rect rect = seekBar.getProgressDrawable().getBounds();
                Drawable d = ContextCompat.getDrawable(context, R.drawable.custom_seekbar_progress_drawable_green);
                d.setBounds(rect);
                seekBar.setProgressDrawable(d);
                setRecognizerProgress(0);
            }
        });

        new ColorizeVerses().verseAlphaDark(activity.cSurahIndex, activity.cAyahFromIndex, activity.cAyahToIndex, activity.tokenImageViews);
    }

    /**
     * Tracking off means a run is in progress, but showPage also turns it off until zoomInScale
     * ends, so a page being laid out counts too.
     */
    private boolean isRunningService() {
        if (touchTokenFilter != null && !touchTokenFilter.isTracking())
            return true;
        else
            return false;
    }

    /**
     * Stops and kills recognition before leaving, so no callback reaches a finishing activity.
     */
    @Override
    public void onBackPressed() {
        activity.isForceStop = true;
        stopService();
        killService();
        super.onBackPressed();
    }

    /**
     * Recognition never continues in the background; leaving the screen kills it.
     */
    @Override
    protected void onStop() {
        Log.e("###RECITATION", "-onStop");
        activity.isForceStop = true;
        killService();
        super.onStop();
    }

    /**
     * Keeps the recognizer for stop and kill, beeps, hides the waiting dialog, shows the red stop
     * icon and bar, starts the countdown for this ayah and darkens it.
     */
    @Override
    public void onStartRecognizer(Recognizer recognizer) {
        Log.e("###RECITATION", "onStartRecognizer..: ");
        activity.currentRecognizerObj = recognizer;

        activity.isRecognizing = true;
        new SoundUtil().beep(context);
        if (activity.wDialog != null)
            activity.wDialog.hide();

        seekBar.post(new Runnable() {
            public void run() {
                micBtn.setImageResource(R.mipmap.ic_stop_red);
                micBtn.setTag(R.mipmap.ic_stop_red);
                Rect rect = seekBar.getProgressDrawable().getBounds();
                Drawable d = ContextCompat.getDrawable(context, R.drawable.custom_seekbar_progress_drawable_red);
                d.setBounds(rect);
                seekBar.setProgressDrawable(d);
            }
        });

        startupMotionRecitationSeekBar();
        new ColorizeVerses().verseAlphaDark(activity.cSurahIndex, activity.currentAyahIndex, activity.currentAyahIndex, activity.tokenImageViews);

    }

    @Override
    public void onReadMicBufferRecognizer(byte[] buffer, int offset, int count) {
    }

    /**
     * Counts each stopped recognizer and starts the next ayah while the count is below the range
     * size. With ayahs 3 to 5: first stop starts 4, second starts 5, third stops and shows the
     * waiting dialog for the last final result.
     */
    @Override
    public void onStopRecognizer(Recognizer recognizer) {
        if (activity.isForceStop)
            return;
        Log.e("###RECITATION", "onStopRecognizer..: ");

        activity.countStop++;
        if (activity.cSurahIndex != 0 && !activity.isForceStop) {
            if (activity.countStop < ((activity.cAyahToIndex - activity.cAyahFromIndex) + 1) && !activity.isForceStop) {
                startService(null, null, null, activity.cSurahIndex, activity.cAyahFromIndex + activity.countStop, activity.cPageIndex);
            } else {
                activity.isRecognizing = false;
                if (activity.wDialog != null)
                    activity.wDialog.loading();
            }
        } else {
            activity.isRecognizing = false;
        }
    }

    /**
     * The dialog is hidden before the forced-stop check, so it also closes after a user stop.
     * Otherwise the run ends: status 500 maps the message to a server or microphone string,
     * another status shows the raw error, a missing status shows nothing and text that is not JSON
     * is shown as is.
     */
    @Override
    public void onErrorRecognizer(Recognizer recognizer, String error) {
        Log.e("###RECITATION", "onErrorRecognizer..: " + error);
        if (activity.wDialog != null)
            activity.wDialog.hide();
        if (activity.isForceStop)
            return;

        activity.isRecognizing = false;
        // Set before killService, so results of other recognizers that still arrive are ignored.
        activity.isForceStop = true;

        try {
            JSONObject json = new JSONObject(error);
            if (!json.isNull(SysConstants.STATUS_CODE_JSON)) {
                if (json.getInt(SysConstants.STATUS_CODE_JSON) == 500) {
                    String msg = json.getJSONObject(SysConstants.BODY_JSON).getString(SysConstants.MESSAGE_JSON);
                    if (msg.contains(SysConstants.FORCE_STOP_MSG))
                        new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.server_error), true);
                    else if (msg.contains(SysConstants.MICROPHONE_ERR))
                        new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.microphone_error), true);
                    else
                        new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.server_error), true);
                } else {
                    new AppToast().showErrorMsg(context, mainLayoutQuranPage, error, true);
                }
            }
        } catch (JSONException e) {
            new AppToast().showErrorMsg(context, mainLayoutQuranPage, error, true);
        }
        killService();
    }

    @Override
    public void onPauseRecognizer() {
        Log.e("###RECITATION", "onPause..: ");
    }

    @Override
    public void onResumeRecognizer() {
        Log.e("###RECITATION", "onPause..: ");
    }

    /**
     * Partial results are posted to the UI thread and their tokens passed to Popup as not final,
     * without an id or audio URL; JSON errors are ignored.
     */
    @Override
    public void onPartialResult(Recognizer recognizer, final String partialResult) {
        Log.e("###RECITATION", "Done Step 2 PartialResult Recognizer: \n" + partialResult);
        if (activity.isForceStop)
            return;

        mainLayoutQuranPage.post(new Runnable() {
            public void run() {
                synchronized (activity) {
                    try {
                        JSONObject json = new JSONObject(partialResult);
                        if (!json.isNull(SysConstants.TOKENS_JSON)) {
                            JSONArray resultJson = json.getJSONArray(SysConstants.TOKENS_JSON);
                            new Popup().result(activity, context, activity.tokenImageViews, resultJson, null, null, false, resources);
                        }
                    } catch (JSONException e) {
                        ;
                    }
                }
            }
        });
    }

    @Override
    public void onFinalResultRecognizer(Recognizer recognizer, final String finalResult, final ByteArrayOutputStream memoryOStream, final String randomId) {
        Log.e("###RECITATION", "Done Step 3 FinalResult Recognizer: \n" + finalResult);
        if (activity.isForceStop)
            return;

        activity.countResult++;
        if (activity.cSurahIndex != 0) {
            // Marks the result that completes the selected range, so the posted block below can
            // finish the session. With ayahs 3 to 5, (5 + 1) - 3 = 3, so the third final result
            // sets isLastItem. The flag is set before the post, so the block always sees it.
            if (activity.countResult == ((activity.cAyahToIndex + 1) - activity.cAyahFromIndex)) {
                activity.isLastItem = true;
            }
        } else {
            // A zero surah ends the run at once; the posted block below still runs and shows this
            // result.
            killService();
        }

        // Parsed on the UI thread under the activity lock. Status 200 passes the tokens to Popup
        // as final with the id and audio URL, moves the restart point and saves the audio as WAV
        // and FLAC under that id; another status shows the body message. Any JSON error, including
        // an empty token array, stops the recognizer and shows a server error.
        mainLayoutQuranPage.post(new Runnable() {
            public void run() {
                synchronized (activity) {
                    try {
                        JSONObject json = new JSONObject(finalResult);
                        if (!json.isNull(SysConstants.STATUS_CODE_JSON)) {
                            if (json.getInt(SysConstants.STATUS_CODE_JSON) == 200) {
                                JSONObject jsonBody = json.getJSONObject(SysConstants.BODY_JSON);
                                JSONArray resultJson = jsonBody.getJSONArray(SysConstants.TOKENS_JSON);
                                String wavUrl = jsonBody.getString(SysConstants.WAV_URL_JSON);

                                Log.e("@", "resultJson: " + resultJson.length());

                                new Popup().result(activity, context, activity.tokenImageViews, resultJson, randomId, wavUrl, true, resources);
                                // The restart point becomes the ayah of the first returned token,
                                // plus one while below the end: with range 3 to 5, a result for
                                // ayah 4 gives 5 and one for ayah 5 stays 5.
                                activity.latestAcceptedAyahFromIndex = ((JSONObject) resultJson.get(0)).getInt(SysConstants.AYAH_JSON);

                                if (activity.latestAcceptedAyahFromIndex < activity.cAyahToIndex)
                                    activity.latestAcceptedAyahFromIndex++;

                                new FileIO().saveAudioToWav(memoryOStream, randomId);
                                new FileIO().saveAudioToFlac(memoryOStream, randomId);
                            } else {
                                String msg = json.getJSONObject(SysConstants.BODY_JSON).getString(SysConstants.MESSAGE_JSON);
                                new AppToast().showErrorMsg(context, mainLayoutQuranPage, msg, true);
                            }
                            // After the last result the session ends: touch returns, recognition
                            // is killed and the range darkened, and the restart point goes back to
                            // the run start so the next press begins at the first ayah again.
                            if (activity.isLastItem) {
                                touchTokenFilter.setTracking(true);
                                setEnableImageViews(true);
                                killService();
                                new ColorizeVerses().verseAlphaDark(activity.cSurahIndex, activity.cAyahFromIndex, activity.cAyahToIndex, activity.tokenImageViews);
                                activity.latestAcceptedAyahFromIndex = activity.selectedAyahFromIndex;
                                if (activity.wDialog != null)
                                    activity.wDialog.hide();
                            }
                        }
                    } catch (JSONException e) {
                        stopService();
                        new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.server_error), true);
                    }
                }
            }
        });
    }

    /**
     * Keeps the durations of the current surah whose ayah lies in the range. Scanning stops at the
     * first non-matching entry after two or more matches: with range 3 to 5, ayahs 1 and 2 are
     * skipped, 3 to 5 kept and ayah 6 ends the scan. A one-ayah range scans the whole list.
     */
    private void updateDurationsList() {
        activity.verseDurationBeans = new ArrayList<>();
        if (TempDataBase.getDurationVerseBeans() != null) {
            for (VerseDuration duration : TempDataBase.getDurationVerseBeans()) {
                if (duration.getSurahIndex() != activity.cSurahIndex ||
                        activity.cAyahFromIndex > duration.getAyahIndex() ||
                        activity.cAyahToIndex < duration.getAyahIndex()) {
                    if (activity.verseDurationBeans.size() > 1)
                        break;
                } else {
                    activity.verseDurationBeans.add(duration);
                }
            }
        }
        Log.e("###RECITATION", "--Durations" + activity.verseDurationBeans.size());
    }

    /**
     * Posted to the seek bar, so it is safe to call from the countdown and from any thread.
     */
    private void setRecognizerProgress(final int progress) {
        seekBar.post(new Runnable() {
            public void run() {
                seekBar.setProgress(progress);
            }
        });
    }

    private void startupMotionRecitationSeekBar() {
        if (activity.verseDurationBeans == null || activity.verseDurationBeans.isEmpty())
            updateDurationsList();

        // Picks the duration entry for the ayah being recited now.
        activity.userVerseDurationBean = null;
        for (VerseDuration durationBean : activity.verseDurationBeans) {
            if (durationBean.getSurahIndex() == activity.cSurahIndex && durationBean.getAyahIndex() == activity.currentAyahIndex) {
                activity.userVerseDurationBean = durationBean;
                break;
            }
        }
        // With no duration for this ayah there is no countdown: the user ends it with the mic.
        if (activity.userVerseDurationBean == null)
            return;
        Log.e("###RECITATION", "DurationS: " + activity.userVerseDurationBean.getDurationS());
        // The countdown is one second shorter than the stored duration, in milliseconds: 8 seconds
        // gives 7000.
        final int maxDurationS = ((activity.userVerseDurationBean.getDurationS() - 1) * 1000);
        mainLayoutQuranPage.post(new Runnable() {
            public void run() {
                if (activity.timeOutRecitationDuration != null)
                    activity.timeOutRecitationDuration.cancel();

                seekBar.setMax(maxDurationS);
                setRecognizerProgress(maxDurationS);
                // Ticks every 100 ms. count starts at the maximum and drops by 100 per tick, so
                // the bar falls 6900, 6800 and so on; onFinish clears it and calls stopService,
                // which makes onStopRecognizer start the next ayah.
                activity.timeOutRecitationDuration = new CountDownTimer(maxDurationS, 100) {
                    int count = maxDurationS;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        count -= 100;
                        if (count > 0)
                            setRecognizerProgress(count);
                    }

                    @Override
                    public void onFinish() {
                        setRecognizerProgress(0);
                        stopService();
                    }
                };
                activity.timeOutRecitationDuration.start();
            }
        });
    }

}
