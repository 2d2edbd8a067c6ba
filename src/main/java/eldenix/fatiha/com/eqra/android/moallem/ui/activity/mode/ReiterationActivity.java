/*
 * Shows one page of word images over a page background and lets the user select a range of ayahs.
 * It then goes through that range one ayah at a time: it plays the reciter's clip, then has the
 * user recite it to a recognizer whose results are painted onto the words. Pages load through
 * changePage, QuranPageThread, showPage and zoomInScale. Swipes, the index drawer, search extras
 * and the bookmark all change the current position, which is kept in fields and saved through
 * SharedPreferencesIO. A session runs from startupRecognizer through the player and recognizer
 * callbacks, with onStopRecognizer moving to the next ayah. killService sets isForceStop, which
 * the callbacks check, and touch tracking stays off for the length of a session.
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
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.FileIO;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.JuzaaBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenDuration;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenImageView;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.UserBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.VerseDuration;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.PrepareTempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.recognition.audio.MP3Player;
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
import eldenix.fatiha.com.eqra.android.moallem.webservice.DataOnline;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReiterationActivity extends AppCompatActivity implements IndexFragment.OnStopTrackingNavigatePage,
                                                                      TouchScreenFilter.TouchScreenFilterListener,
                                                                      TouchTokenFilter.OnStopTrackingVersesTouch,
                                                                      RegisterAskAlert.RegisterAskAlertListener,
                                                                      MP3Player.MP3PlayerListener,
                                                                      Recognizer.RecognizerListener {

    /**
     * Only logs the call and returns whatever the base class retains, so no object of this
     * activity is handed over through this path.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Log.e("###REITERATION", "--onRetainCustomNonConfigurationInstance");
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Android calls this, instead of recreating the activity, only for the configuration changes
     * the activity declares it handles. The page is then rebuilt in place by refreshUI on a later
     * main-thread turn.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("###REITERATION", "--onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        refreshUI();
    }

    /**
     * Wraps the base context in the locale last saved in preferences before any resource is
     * resolved, so strings and layouts loaded in onCreate already use that language.
     * MultiDex.install then makes the app's secondary dex files loadable on platforms without
     * built-in multidex support.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(new LocaleUI(base).UpdateConfigurationResources(base, new SharedPreferencesIO(base).getLatestLocale()));
        MultiDex.install(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("###REITERATION", "--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Each time the activity comes to the front, the saved locale is applied again to the
     * application context and LocaleUI refreshes its temp data. reLoadPage then redoes fonts,
     * user, reciter, durations and layout direction, so values saved on another screen show up
     * here.
     */
    @Override
    protected void onResume() {
        Log.e("###REITERATION", "-onResume");
        new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale());
        new LocaleUI(context).UpdateTmps(context, resources);
        reLoadPage();
        super.onResume();
        // Unlocking the device broadcasts ACTION_USER_PRESENT, which mReceiver answers by
        // rebuilding the page through refreshUI.
        registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so registrations never pile up.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onPause();
    }

    /**
     * Runs the three reload steps in turn. Each reads the locale or user data from preferences
     * afresh, so calling it after a locale change is enough to restyle the bars.
     */
    private void reLoadPage() {
        reLoadFont();
        reLoadValues();
        reLoadUI();
    }

    /**
     * The title, juzaa and surah labels get the Arabic font for right-to-left locales and the
     * English font otherwise. The page number label always keeps the English font and, on API 17
     * and up, the US text locale, whatever the interface language.
     */
    private void reLoadFont() {
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        } else {
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH);
        }
        mainTitle.setTypeface(mFont);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            pageLabel.setTextLocale(Locale.US);
        }
        pageLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));
        juzaaLabel.setTypeface(mFont);
        surahLabel.setTypeface(mFont);
    }

    /**
     * User info and reciter id are re-read from preferences so that changes saved elsewhere are
     * picked up. The verse durations for that reciter are loaded on a separate thread, started
     * from a block posted to the page layout, and stored in TempDataBase. updateDurationsList can
     * therefore run before this load has finished.
     */
    private void reLoadValues() {
        activity.userBean = new SharedPreferencesIO(context).getUserInfo();
        activity.reciterId = new SharedPreferencesIO(context).getReciterId();
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            JSONObject durationJSON = new PrepareTempDataBase().getJSONVersesDuration(context, activity.reciterId);
                            try {
                                // A JSONException here is only printed; nothing reaches the user,
                                // and later code works with whatever TempDataBase returns.
                                TempDataBase.setDurationVerseBeans(durationJSON);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        });
        // The title is set again from the current resources so it follows a language change.
        if (mainTitle != null) {
            mainTitle.setText(resources.getString(R.string.tardeed));
        }
    }

    /**
     * Mirrors the drawer and the bottom bar for right-to-left locales (API 17 and up only). The
     * bookmark button goes to the left edge there and to the right edge otherwise; the gravity is
     * written straight into its existing layout params.
     */
    private void reLoadUI() {
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mianLayoutNavigationBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            ((FrameLayout.LayoutParams) bookmarkBtn.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mianLayoutNavigationBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            ((FrameLayout.LayoutParams) bookmarkBtn.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
    }

    /**
     * Rebuilds the page after a configuration change or a screen unlock. The page layout is
     * emptied and its background dropped, then the locale and reload steps are repeated before the
     * page content is put back.
     */
    private void refreshUI() {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    if (activity.mainLayoutQuranPage != null) {
                        mainLayoutQuranPage.removeAllViews();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mainLayoutQuranPage.setBackground(null);
                        } else {
                            mainLayoutQuranPage.setBackgroundDrawable(null);
                        }
                        mainLayoutQuranPage.invalidate();
                    }
                    new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale());
                    new LocaleUI(context).UpdateTmps(context, resources);

                    reLoadPage();
                    // If a page load is still in flight, changePage cancels it and loads the
                    // current page again. Otherwise the cached tokens are re-laid out and rescaled
                    // by reShowPage. An empty cache leaves the page blank.
                    if (activity.isLoadingPage) {
                        changePage(activity.cPageIndex);
                    } else {
                        ArrayList<TokenBean> tokens = TempDataBase.getTokenBeans();
                        Bitmap background = TempDataBase.getBackground();
                        if (tokens != null && tokens.size() > 0) {
                            reShowPage(activity.cPageIndex, tokens, background);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reference to this same instance, used by the anonymous callbacks and inner tasks to reach
     * the activity's fields; set in onCreate before initialComponents runs.
     */
    private ReiterationActivity activity;
    /**
     * Application context, held in a static field so every instance of this activity shares it.
     * Assigned in onCreate and used for preferences, assets, colors and drawables.
     */
    private static Context context;
    /**
     * Resources of the locale-wrapped context from attachBaseContext, static like context; the
     * user-facing strings here come from it.
     */
    private static Resources resources;
    /**
     * Passed to each SharedPreferencesIO position and bookmark call, to the index fragment and to
     * the register screen, identifying this mode to them.
     */
    private int activityModeId = SysConstants.ACTIVITY_REITERATION_MODE_ID;
    private TouchScreenFilter detector;
    private TouchTokenFilter touchTokenFilter;
    private IndexFragment indexFragment;
    private Typeface mFont;
    private Bundle bundle;
    private DrawerLayout drawerLayout;
    private RelativeLayout mainLayoutQuranPage;
    private RelativeLayout mianLayoutNavigationBar;
    private AppCompatTextView mainTitle;
    private AppCompatImageButton bookmarkBtn;
    private Bitmap quranBackground;
    private RelativeLayout imageTokens;
    private AppCompatImageView menuBtn;
    private LinearLayoutCompat menuLayout;
    private AppCompatImageView micBtn;
    private AppCompatSeekBar seekBar;
    private AppCompatTextView pageLabel;
    private AppCompatTextView juzaaLabel;
    private AppCompatTextView surahLabel;
    /**
     * True from QuranPageThread.onPreExecute until that load posts its page, or until it is
     * cancelled while still the latest task. refreshUI reads it to choose between reloading the
     * page and re-laying it.
     */
    private boolean isLoadingPage;
    /**
     * One entry per word on the current page, pairing its bitmap, its view and its TokenBean.
     * showPage builds it fresh and reShowPage reuses it view for view. The colorizers, the popup
     * and the touch filter work from it.
     */
    private ArrayList<TokenImageView> tokenImageViews;
    /**
     * The most recent page-load task. changePage cancels it before starting another, and
     * onCancelled compares itself against it.
     */
    private QuranPageThread quranPageThread;
    private DownloadMp3Thread downloadMp3Thread;
    private RegisterAskAlert registerAlert;
    private UserBean userBean = new UserBean();
    /**
     * Set when playback starts and cleared when the clip ends, on a player error and by
     * killService.
     */
    private boolean isPlaying;
    /**
     * True from onStartRecognizer until the last stop, an error or killService.
     */
    private boolean isRecognizing;
    /**
     * Stop flag for the whole session. killService, the back key, onStop and errors set it;
     * startupRecognizer clears it. The download loop and the player and recognizer callbacks check
     * it to drop work that arrives after a stop.
     */
    private boolean isForceStop;
    private MP3Player player;
    /**
     * The reciter clip of the ayah being played: its length from onMp3Duration times 1000, plus
     * its surah and ayah. It gives the progress end value and the whole-ayah fallback in
     * showToken.
     */
    private VerseDuration playerVerseDurationBean;
    /**
     * The stored duration entry for the ayah the user is reciting, found in verseDurationBeans;
     * null means no countdown runs.
     */
    private VerseDuration userVerseDurationBean;
    private RecognizerTypes recognizerTypes;
    /**
     * The last recognizer announced by onStartRecognizer; stopService stops it and killService
     * kills it.
     */
    private Recognizer currentRecognizerObj;
    private int actualAyahIndex;
    /**
     * The ayah currently being played and then recited. startService sets it, and the player and
     * recognizer callbacks read it.
     */
    private int currentAyahIndex;
    /**
     * Final results received in this session; when it reaches the range length, the result that
     * brought it there closes the session.
     */
    private int countResult;
    /**
     * Recognizer stops in this session; the next ayah to play is cAyahFromIndex plus this count.
     */
    private int countStop;
    private boolean isLastItem;
    private String reciterId;
    /**
     * Countdown that limits how long the user may recite one ayah. It is cancelled by stopService
     * and killService, and before a new one starts.
     */
    private CountDownTimer timeOutRecitationDuration;
    /**
     * Stored verse durations for the selected surah and ayah range, rebuilt by
     * updateDurationsList.
     */
    private ArrayList<VerseDuration> verseDurationBeans;
    /**
     * Set once the current ayah has been darkened as a whole in showToken's fallback, so that
     * happens only once per ayah; onMp3Duration clears it.
     */
    private boolean showVerse;
    /**
     * Set true when the drawer is wider than it is tall, false otherwise, in both zoom methods.
     */
    private boolean isVertical;
    private WaitingDialog wDialog;
    /**
     * Current position. A surah or juzaa of 0 means not yet known; showPage fills the surah from
     * the page's tokens and the juzaa from the juzaa page ranges.
     */
    private int cPageIndex;
    private int cSurahIndex;
    private int cJuzaaIndex;
    /**
     * Ayah range of the current selection within cSurahIndex, inclusive at both ends.
     */
    private int cAyahFromIndex;
    private int cAyahToIndex;
    /**
     * Word range from a search, used to mark and tint matching words; colorizeSearchToknesList
     * tints nothing when either end is 0.
     */
    private int cTokenFromIndex;
    private int cTokenToIndex;
    /**
     * The ayah the next session starts from. It begins at the selection start, moves past each
     * ayah whose final result is accepted, and goes back to selectedAyahFromIndex after the last
     * result.
     */
    private int latestAcceptedAyahFromIndex;
    /**
     * First ayah of the selection, where a run that has ended starts again.
     */
    private int selectedAyahFromIndex;
    /**
     * The first surah on the loaded page that matches cSurahIndex, with the first and last of its
     * ayahs met in token order; showPage copies them into the selection.
     */
    private int autoSurahIndex;
    private int autoAyahFromIndex;
    private int autoAyahToIndex;
    /**
     * The position last saved by updateSharedPreferencesIOSurah; goToFirstPage falls back to it
     * when a page load yields nothing.
     */
    private int tmpPageIndex;
    private int tmpSurahIndex;
    private int tmpJuzaaIndex;


    /**
     * Rebuilds the page when the user unlocks the screen; other actions are ignored.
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
     * The thread policy is applied before anything else runs. The self reference, static context
     * and resources are set before initialComponents, because it and its callees read them. The
     * Arabic font is loaded first as the default for the labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThreadPolicyAndVM().setThreadPolicyAndVM();
        Log.e("###REITERATION", "-onCreate");
        super.onCreate(savedInstanceState);
        new AppScreen().fullScreen(this);
        setContentView(R.layout.activity_mode_reiteration);
        activity = this;
        context = getApplicationContext();
        resources = getResources();
        bundle = getIntent().getExtras();
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        initialComponents();
        setActions();
    }

    /**
     * Adds nothing beyond the base class; sessions are ended earlier, in onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the views and sets fonts and title. It then creates the helpers: touch filters,
     * register alert, MP3Player, continuous recognizer settings and waiting dialog. Last, it
     * chooses the starting position from the launch extras and starts loading that page.
     */
    private void initialComponents() {
        mainTitle = (AppCompatTextView) findViewById(R.id.titleStatusBar2);
        bookmarkBtn = (AppCompatImageButton) findViewById(R.id.btnStatusBar2);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutReiterationActivity);
        mainLayoutQuranPage = (RelativeLayout) findViewById(R.id.mainLayoutQuranPageInclude);
        mianLayoutNavigationBar = (RelativeLayout) findViewById(R.id.navigationBarReiterationActivity);
        menuLayout = (LinearLayoutCompat) findViewById(R.id.menuLayoutRecognizerNavigationBarInclude);
        menuBtn = (AppCompatImageView) findViewById(R.id.menuBtnRecognizerNavigationBarInclude);
        micBtn = (AppCompatImageView) findViewById(R.id.micBtnRecognizerNavigationBarInclude);
        seekBar = (AppCompatSeekBar) findViewById(R.id.seekBarRecognizerNavigationBarInclude);
        pageLabel = (AppCompatTextView) findViewById(R.id.pageLabelRecognizerNavigationBarInclude);
        juzaaLabel = (AppCompatTextView) findViewById(R.id.juzaaLabelRecognizerNavigationBarInclude);
        surahLabel = (AppCompatTextView) findViewById(R.id.surahLableRecognizerNavigationBarInclude);

        mainTitle.setTypeface(mFont);
        mainTitle.setText(resources.getString(R.string.tardeed));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            pageLabel.setTextLocale(Locale.US);
        }
        pageLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));
        juzaaLabel.setTypeface(mFont);
        surahLabel.setTypeface(mFont);
        // Locking closed blocks the edge swipe; drawerMenu's openDrawer call still opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_green);

        initialNavigateFragment();

        detector = new TouchScreenFilter(this, this);
        touchTokenFilter = new TouchTokenFilter(activity);
        registerAlert = new RegisterAskAlert(activity);
        player = new MP3Player(activity);

        recognizerTypes = new RecognizerTypes();
        recognizerTypes.setContinuous(true);

        wDialog = new WaitingDialog(this, resources);
        // The bar starts empty. No tag is set on micBtn here, so the first mic press takes the
        // start branch.
        setRecognizerProgress(0);

        Log.e("###REITERATION", "-Get SharedPreferencesIO");
        if (bundle != null) {
            int activityNumber = bundle.getInt(SysConstants.EXTRA_ACTIVITY_NUMBER);
            int activityType = bundle.getInt(SysConstants.EXTRA_ACTION_TYPE);
            // Launches from a screen other than the mode, register or search screens are handed to
            // GOTO.logo, but this method still goes on to read the action type and load a page.
            if (activityNumber != SysConstants.ACTIVITY_MODE_ID && activityNumber != SysConstants.ACTIVITY_REGISTER_ID && activityNumber != SysConstants.ACTIVITY_SEARCH_MODE_ID) {
                new GOTO().logo(activity, context);
            }
            // Normal and register launches resume the last saved position for this mode, and a
            // bookmark launch opens the saved bookmark. A search launch takes page, surah, ayah
            // range and word range straight from the extras. Any other type, or no extras at all,
            // goes to GOTO.logo and leaves the indexes at their defaults.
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
        Log.e("###REITERATION", "-Get pageIndex: " + cPageIndex + " surahIndex: " + cSurahIndex + " juzaaIndex: " + cJuzaaIndex);

        // The labels stay blank until showPage saves the position through
        // updateSharedPreferencesIOSurah, which fills them in.
        activity.autoSurahIndex = 0;
        activity.autoAyahFromIndex = 0;
        activity.autoAyahToIndex = 0;
        pageLabel.setText("");
        juzaaLabel.setText("");
        surahLabel.setText("");
        updateNavigateFragmentIndex(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);
        // The load is asynchronous; the first page appears once QuranPageThread finishes and
        // showPage's posted block runs.
        changePage(activity.cPageIndex);
    }

    private void setActions() {
        bookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only once page, juzaa and surah are all known, and one bookmark is kept per
                // mode. Pressing on the bookmarked page clears it to zeros and shows the green
                // icon; pressing anywhere else moves the bookmark here and shows the white icon,
                // the same icon rule showPage applies.
                if (activity.cPageIndex != 0 && activity.cJuzaaIndex != 0 && activity.cSurahIndex != 0) {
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

        // The menu area, the menu button and the three position labels all toggle the drawer, and
        // all of them do nothing while a session has touch tracking switched off.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunningService()) {
                    drawerMenu();
                }
            }
        });
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunningService()) {
                    drawerMenu();
                }
            }
        });

        pageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunningService()) {
                    drawerMenu();
                }
            }
        });
        juzaaLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunningService()) {
                    drawerMenu();
                }
            }
        });
        surahLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunningService()) {
                    drawerMenu();
                }
            }
        });
        // The tag holds the icon resource id last set by killService, onMp3StartPlayer or
        // onStartRecognizer. A null tag or the play icon starts a session; either stop icon ends
        // it. Example: after onStartRecognizer sets ic_stop_red, the next press goes to
        // killService.
        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (micBtn.getTag() != null && Integer.parseInt(micBtn.getTag().toString()) != R.mipmap.ic_play) {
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
     * Toggles the start drawer. With the drawer locked closed, this is the only place it is
     * opened.
     */
    private void drawerMenu() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Uses the framework FragmentManager, not the support one, to add the index fragment into its
     * container. The fragment is given this mode's id and this activity, which implements its
     * OnStopTrackingNavigatePage callback.
     */
    private void initialNavigateFragment() {
        getSupportFragmentManager();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        indexFragment = new IndexFragment();
        indexFragment.setActivity(activity.activityModeId, this);
        fragmentTransaction.add(R.id.mainLayoutIndexFragment, indexFragment);
        fragmentTransaction.commit();
    }

    /**
     * Keeps the index fragment's page, surah and juzaa in step with each saved position; skipped
     * if the fragment was never created.
     */
    private void updateNavigateFragmentIndex(int pageIndex, int surahIndex, int juzaaIndex) {
        if (indexFragment != null) {
            indexFragment.updateIndex(pageIndex, surahIndex, juzaaIndex);
        }
    }

    /**
     * Called when the user picks a position in the index fragment.
     */
    @Override
    public void onStopTrackingNavigatePage(int pageIndex, int surahIndex, int juzaaIndex) {
        Log.e("###REITERATION", "--onStopTrackingNavigatePage >> pageIndex: " + pageIndex + " surahIndex: " + surahIndex + " juzaaIndex: " + juzaaIndex);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        // A change of juzaa alone does not reload. A new page, or a new surah on the same page,
        // clears the selection, search range and auto range and loads the page, so showPage picks
        // the ayahs of the chosen surah. Example: picking another surah that starts on the page
        // already shown reloads that page with cSurahIndex set to the new surah.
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
     * Any running session is killed first, so a new page never inherits playback or recognition.
     * The previous load is cancelled, so an unfinished earlier load ends in onCancelled instead of
     * onPostExecute. The page number travels to the task as a string.
     */
    private void changePage(int pageIndex) {
        Log.e("###REITERATION", "-changePage pageIndex:" + pageIndex);
        killService();
        if (quranPageThread != null) {
            quranPageThread.cancel(true);
        }
        quranPageThread = new QuranPageThread(context);
        quranPageThread.execute(pageIndex + "");
    }

    /**
     * Builds the page on the main thread from the loaded tokens. Each word image is decoded, made
     * black, tagged and placed at its stored left and top, and search matches are marked. The ayah
     * span of the first matching surah is worked out; the result is then scaled in by zoomInScale
     * and becomes the new selection.
     */
    private void showPage(int pageIndex, ArrayList<TokenBean> tokens, Bitmap background) {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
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
                    // The page layout goes back to wrap-content until zoomInScale gives it the
                    // scaled size.
                    mainLayoutQuranPage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mainLayoutQuranPage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayoutQuranPage.setBackground(null);
                    } else {
                        mainLayoutQuranPage.setBackgroundDrawable(null);
                    }
                    mainLayoutQuranPage.invalidate();
                    // Tracking stays off while views are replaced, so isRunningService reports
                    // busy until zoomInScale switches it back on.
                    touchTokenFilter.setTracking(false);


                    ImageProcessing imageProcessing = new ImageProcessing();
                    new SoundUtil().pageFlip(context);
                    RelativeLayout images = new RelativeLayout(activity);
                    // A new list replaces the old one, so from here on the colorizers and the
                    // touch filter work on this page's words only.
                    activity.tokenImageViews = new ArrayList<>();
                    for (int i = 0; i < tokens.size(); i++) {
                        TokenBean bean = tokens.get(i);
                        String base64 = bean.getImageData();
                        Bitmap myBitmap = imageProcessing.toImage(base64);
                        myBitmap = new ColorizeTokens().bitmapBlack(myBitmap);
                        // A word counts as a search match when it is in the current surah, its
                        // ayah equals either end of the ayah range (not one in between), and its
                        // word index lies inside the word range, inclusive. Example: surah 2, ayah
                        // range 5 to 5 and words 3 to 6 mark words 3, 4, 5 and 6 of ayah 5.
                        if (bean.getSurahIndex() == activity.cSurahIndex && (bean
                                .getAyahIndex() == activity.cAyahFromIndex || bean.getAyahIndex() == activity.cAyahToIndex) && (
                                activity.cTokenFromIndex <= bean.getTokenIndex() && bean.getTokenIndex() <= activity.cTokenToIndex)) {
                            bean.setSearchToken(true);
                        }
                        AppCompatImageView cimg = new AppCompatImageView(activity);
                        // The tag has the form surah_ayah_word, for example "2_5_3".
                        cimg.setTag(bean.getSurahIndex() + "_" + bean.getAyahIndex() + "_" + bean.getTokenIndex());
                        // When the first word sits more than 100 down, fixPositionTopToken places
                        // an empty view the size of that word at the top edge.
                        if (i == 0 && bean.getTop() > 100) {
                            fixPositionTopToken(myBitmap, images, activity.cPageIndex);
                        }
                        cimg.setImageBitmap(myBitmap);
                        // Each word starts at ALPHA_DARK; ColorizeVerses later changes the alpha
                        // of the ayahs in play.
                        cimg.setAlpha(SysConstants.ALPHA_DARK);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myBitmap.getWidth(), myBitmap.getHeight());
                        params.leftMargin = bean.getLeft();
                        params.topMargin = bean.getTop();
                        images.addView(cimg, params);
                        // The first word in list order that is in cSurahIndex, or any word when
                        // cSurahIndex is 0, fixes the auto surah and opens its range. Later words
                        // of that surah move the range end to their ayah. Example: with words
                        // listed in page order, a page holding the end of surah 2 and the start of
                        // surah 3, and cSurahIndex 0, the auto range is surah 2 from its first
                        // ayah shown to its last.
                        if (activity.autoSurahIndex == 0 && (bean.getSurahIndex() == activity.cSurahIndex || activity.cSurahIndex == 0)) {
                            activity.cSurahIndex = bean.getSurahIndex();
                            activity.autoSurahIndex = bean.getSurahIndex();
                            activity.autoAyahFromIndex = bean.getAyahIndex();
                            activity.autoAyahToIndex = bean.getAyahIndex();
                        }
                        if (activity.autoSurahIndex != 0 && activity.autoSurahIndex == bean.getSurahIndex()) {
                            activity.autoAyahToIndex = bean.getAyahIndex();
                        }
                        // When the last word sits above 530, fixPositionButtomToken places another
                        // empty word-sized view below it.
                        if ((tokens.size() - 1) == i && bean.getTop() < 530) {
                            fixPositionButtomToken(myBitmap, images, activity.cPageIndex, bean);
                        }

                        TokenImageView tokenImageView = new TokenImageView();
                        tokenImageView.setBitmap(myBitmap);
                        tokenImageView.setImageView(cimg);
                        tokenImageView.setTokenBean(bean);

                        activity.tokenImageViews.add(tokenImageView);
                    }
                    // imageTokens must hold the new container before zoomInScale's posted block
                    // runs, because that block adds it to the page layout.
                    activity.quranBackground = background;
                    activity.imageTokens = images;
                    activity.cPageIndex = pageIndex;
                    zoomInScale();
                    // The selection becomes the auto range, so an ayah range from a search or an
                    // earlier pick is replaced by the whole span of the surah on this page. The
                    // search marks above were computed from the old range before this overwrite.
                    activity.cSurahIndex = activity.autoSurahIndex;
                    activity.cAyahFromIndex = activity.autoAyahFromIndex;
                    activity.cAyahToIndex = activity.autoAyahToIndex;
                    // The restart point and the selection start both move to the new range start,
                    // so a session begun now starts at its first ayah.
                    activity.latestAcceptedAyahFromIndex = activity.selectedAyahFromIndex = activity.cAyahFromIndex;
                    if (cPageIndex == new SharedPreferencesIO(context).getBookmarkPageIndex(activity.activityModeId)) {
                        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_white);
                    } else {
                        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_green);
                    }
                    // After a swipe cJuzaaIndex is 0, so it is looked up from the juzaa page
                    // ranges, and the last range containing the page wins. Example: a page inside
                    // a range from 22 to 41 takes that range's juzaa number.
                    if (activity.cJuzaaIndex == 0) {
                        for (JuzaaBean bean : TempDataBase.getJuzaaBeans()) {
                            if (activity.cPageIndex >= bean.getStartIndex() && activity.cPageIndex <= bean.getEndIndex()) {
                                activity.cJuzaaIndex = Integer.parseInt("" + bean.getJuzaaNumber());
                            }
                        }
                    }
                    // Saving here also fills the labels, updates the index fragment and rebuilds
                    // verseDurationBeans for the new range.
                    updateSharedPreferencesIOSurah(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);
                    // Passes this activity and the fresh word views to the touch filter so ayahs
                    // on this page can be picked.
                    touchTokenFilter.trackingTokens(activity, context, activity.tokenImageViews, true);
                    toPrint("0000.ShowPageDONE");
                    colorizeSearchToknesList();
                }

            }
        });
    }

    /**
     * Recolors the page background bitmap. With the white-background preference set, the page
     * color is replaced by white; without it, white is replaced by the page color. The result
     * replaces quranBackground and becomes the page layout's background.
     */
    private void changeQuranBackground() {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                if (new SharedPreferencesIO(context).isQuranBackgroundWhiteApp()) {
                    activity.quranBackground = new ImageProcessing().changeColor(activity.quranBackground,
                            ContextCompat.getColor(context, R.color.quran_background), ContextCompat.getColor(context, R.color.white));
                } else {
                    activity.quranBackground = new ImageProcessing().changeColor(activity.quranBackground,
                            ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.quran_background));
                }

                Drawable drawable = new BitmapDrawable(getResources(), activity.quranBackground);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mainLayoutQuranPage.setBackground(drawable);
                } else {
                    mainLayoutQuranPage.setBackgroundDrawable(new BitmapDrawable(resources, activity.quranBackground));
                }
            }
        });
    }

    /**
     * Adds an empty view the size of the given word below it: its left edge matches the word, and
     * its top is the word's top plus 175 on pages 1 and 2, or plus 50 elsewhere. Example: a last
     * word at top 480 on page 3 gets a spacer at 530.
     */
    private void fixPositionButtomToken(Bitmap tokenImg, RelativeLayout images, int pageIndex, TokenBean bean) {
        AppCompatImageView nullImg = new AppCompatImageView(context);
        int topMargin;
        if (pageIndex == 1 || pageIndex == 2) {
            topMargin = 175;
        } else {
            topMargin = 50;
        }
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(tokenImg.getWidth(), tokenImg.getHeight());
        bottomParams.leftMargin = bean.getLeft();
        bottomParams.topMargin = bean.getTop() + topMargin;
        images.addView(nullImg, bottomParams);
    }

    /**
     * Adds an empty view the size of the given word at the very top of the container: 330 from the
     * left on page 1, 350 on page 2 and 0 on other pages.
     */
    private void fixPositionTopToken(Bitmap tokenImg, RelativeLayout images, int pageIndex) {
        int leftMargin = 0;
        if (pageIndex == 1) {
            leftMargin = 330;
        }
        if (pageIndex == 2) {
            leftMargin = 350;
        }
        AppCompatImageView nullImg = new AppCompatImageView(context);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(tokenImg.getWidth(), tokenImg.getHeight());
        topParams.leftMargin = leftMargin;
        topParams.topMargin = 0;
        images.addView(nullImg, topParams);
    }

    /**
     * Scales the word container to fill the space between the status bar and the bottom bar.
     * Posting first to the drawer and then to the page layout runs this two main-thread turns
     * later, after the calling block has finished setting imageTokens and quranBackground.
     */
    private void zoomInScale() {
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mainLayoutQuranPage.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {

                            // The page layout is hidden while its child, background and size are
                            // replaced, and shown again at the end.
                            activity.mainLayoutQuranPage.setVisibility(View.GONE);
                            mainLayoutQuranPage.removeAllViews();
                            // changeQuranBackground posts its own block, so the new background is
                            // set only after this block ends.
                            changeQuranBackground();
                            mainLayoutQuranPage.addView(imageTokens);
                            ContentFrameLayout actionBarReiterationActivity = (ContentFrameLayout) findViewById(R.id.statusBarReiterationActivity);
                            RelativeLayout downBarReiterationActivity = (RelativeLayout) findViewById(R.id.navigationBarReiterationActivity);
                            Log.e("###REITERATION", "actionBarReiterationActivity.getHeight: " + actionBarReiterationActivity.getHeight());
                            Log.e("###REITERATION", "downBarReiterationActivity.getHeight: " + downBarReiterationActivity.getHeight());
                            drawerLayout.requestLayout();
                            mainLayoutQuranPage.requestLayout();
                            imageTokens.requestLayout();

                            double barHeight = actionBarReiterationActivity.getHeight() + downBarReiterationActivity.getHeight();
                            double screenWidth = drawerLayout.getWidth();
                            double screenHeight = drawerLayout.getHeight();
                            // A background reporting zero width or height is treated as 379 wide
                            // and 608 high.
                            double imageDisplayWidth = activity.quranBackground.getWidth() == 0 ? 379 : activity.quranBackground.getWidth();
                            double imageDisplayHeight = activity.quranBackground.getHeight() == 0 ? 608 : activity.quranBackground.getHeight();
                            double tmp;
                            int paddingHeight = 0;

                            // In landscape the page height follows the width at the page's aspect ratio
                            if (screenWidth > screenHeight) {
                                activity.isVertical = true;

                                tmp = screenHeight;
                                screenHeight = ((screenWidth * imageDisplayHeight) / imageDisplayWidth);
                                paddingHeight = (int) (screenHeight - tmp) / 2;
                            } else {
                                activity.isVertical = false;
                            }
                            // Example in portrait: a 1080 by 1920 drawer with bars of 150 and 210
                            // leaves 1560. With a 379 by 608 image this gives scaleX of about 2.85
                            // and scaleY of about 2.57, so width and height are stretched by
                            // different factors. In landscape at 1920 by 1080, the height becomes
                            // about 3080 before the bars are taken off and 2720 after.
                            screenHeight = screenHeight - barHeight;
                            Log.e("###REITERATION", "**********************************************************");
                            Log.e("###REITERATION", "screenWidth: " + screenWidth);
                            Log.e("###REITERATION", "screenHeight: " + screenHeight);
                            Log.e("###REITERATION", "paddingHeight: " + paddingHeight);
                            Log.e("###REITERATION", "imageDisplayWidth: " + imageDisplayWidth);
                            Log.e("###REITERATION", "imageDisplayHeight: " + imageDisplayHeight);

                            // Each new size works out to the target size again (scale times image
                            // size), so the layout params below come out as the available width
                            // and height.
                            float scaleX = (float) screenWidth / (float) imageDisplayWidth;
                            float scaleY = (float) screenHeight / (float) imageDisplayHeight;
                            float newImageDisplayWidth = scaleX * (float) imageDisplayWidth;
                            float newImageDisplayHeight = scaleY * (float) imageDisplayHeight;

                            Log.e("###REITERATION", "newImageDisplayWidth: " + newImageDisplayWidth);
                            Log.e("###REITERATION", "newImageDisplayHeight: " + newImageDisplayHeight);
                            Log.e("###REITERATION", "scaleX " + scaleX + "=== " + newImageDisplayWidth);
                            Log.e("###REITERATION", "scaleY " + scaleY + "=== " + newImageDisplayHeight);

                            // setScaleX and setScaleY scale around the view's pivot, its center by
                            // default, while the layout params give the container its new box.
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
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                mainLayoutQuranPage.setPaddingRelative(0, 0, 0, 0);
                            }
                            imageTokens.setPadding(0, 0, 0, 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                imageTokens.setPaddingRelative(0, 0, 0, 0);
                            }
                            activity.mainLayoutQuranPage.setVisibility(View.VISIBLE);
                            imageTokens.invalidate();
                            mainLayoutQuranPage.invalidate();
                            imageTokens.requestLayout();
                            mainLayoutQuranPage.requestLayout();
                            // Only now, with the page in place, are word touches and the word
                            // views switched on again.
                            touchTokenFilter.setTracking(true);
                            setEnableImageViews(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Tints the search matches two seconds after the call, and only when both ends of the word
     * range are set and the page has word views. The tint goes to each view showPage marked as a
     * search token.
     */
    private void colorizeSearchToknesList() {
        if (activity.cTokenFromIndex != 0 && activity.cTokenToIndex != 0 && activity.tokenImageViews != null && !activity.tokenImageViews.isEmpty()) {
            mainLayoutQuranPage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (TokenImageView tokenImageView : activity.tokenImageViews) {
                        TokenBean bean = tokenImageView.getTokenBean();
                        if (bean.isSearchToken()) {
                            new ColorizeTokens().bitmapSiennaEffect(tokenImageView);
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * Puts the existing word views into a fresh container, keeping their current tint and enabled
     * state, and rescales it with reZoomInScale. Unlike showPage, it leaves the selection,
     * bookmark icon, saved position and touch tracking as they are.
     */
    private void reShowPage(int pageIndex, ArrayList<TokenBean> tokens, Bitmap background) {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // Each word view still belongs to the old container, and a view can have only
                    // one parent, so the old container is emptied before the views go into the new
                    // one.
                    imageTokens.removeAllViews();
                    imageTokens.invalidate();
                    imageTokens.refreshDrawableState();
                    imageTokens.requestLayout();


                    mainLayoutQuranPage.removeAllViews();
                    mainLayoutQuranPage.invalidate();
                    mainLayoutQuranPage.refreshDrawableState();
                    mainLayoutQuranPage.requestLayout();
                    mainLayoutQuranPage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mainLayoutQuranPage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayoutQuranPage.setBackground(null);
                    } else {
                        mainLayoutQuranPage.setBackgroundDrawable(null);
                    }
                    mainLayoutQuranPage.invalidate();

                    ImageProcessing imageProcessing = new ImageProcessing();
                    RelativeLayout images = new RelativeLayout(activity);

                    for (int i = 0; i < tokenImageViews.size(); i++) {
                        TokenImageView actualTokenImageView = activity.tokenImageViews.get(i);
                        ImageView actualImageView = actualTokenImageView.getImageView();
                        actualTokenImageView.getBitmap();
                        TokenBean actualTokenBean = actualTokenImageView.getTokenBean();

                        // The image is decoded again only to get the word's width and height for
                        // its layout params; the view keeps the bitmap it already shows.
                        String base64 = actualTokenBean.getImageData();
                        Bitmap myBitmap = imageProcessing.toImage(base64);

                        if (i == 0 && actualTokenBean.getTop() > 100) {
                            fixPositionTopToken(myBitmap, images, activity.cPageIndex);
                        }

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myBitmap.getWidth(), myBitmap.getHeight());
                        params.leftMargin = actualTokenBean.getLeft();
                        params.topMargin = actualTokenBean.getTop();
                        images.addView(actualImageView, params);

                        // The size of tokens, not of tokenImageViews, decides which word gets the
                        // bottom spacer.
                        if ((tokens.size() - 1) == i && actualTokenBean.getTop() < 530) {
                            fixPositionButtomToken(myBitmap, images, activity.cPageIndex, actualTokenBean);
                        }
                    }
                    activity.quranBackground = background;
                    activity.imageTokens = images;
                    activity.cPageIndex = pageIndex;
                    reZoomInScale();
                    toPrint("0000.ShowPageDONE");
                }
            }
        });
    }

    /**
     * Same scaling as zoomInScale, but touch tracking and view enabling are left untouched, so a
     * session running during refreshUI keeps them off.
     */
    private void reZoomInScale() {
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mainLayoutQuranPage.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {

                            activity.mainLayoutQuranPage.setVisibility(View.GONE);
                            mainLayoutQuranPage.removeAllViews();
                            changeQuranBackground();
                            mainLayoutQuranPage.addView(imageTokens);
                            ContentFrameLayout statusBarReiterationActivity = (ContentFrameLayout) findViewById(R.id.statusBarReiterationActivity);
                            RelativeLayout navigationBarReiterationActivity = (RelativeLayout) findViewById(R.id.navigationBarReiterationActivity);
                            Log.e("###RECITATION", "statusBarReiterationActivity.getHeight: " + statusBarReiterationActivity.getHeight());
                            Log.e("###RECITATION", "navigationBarReiterationActivity.getHeight: " + navigationBarReiterationActivity.getHeight());
                            drawerLayout.requestLayout();
                            mainLayoutQuranPage.requestLayout();
                            imageTokens.requestLayout();

                            double barHeight = statusBarReiterationActivity.getHeight() + navigationBarReiterationActivity.getHeight();
                            double screenWidth = drawerLayout.getWidth();
                            double screenHeight = drawerLayout.getHeight();
                            double imageDisplayWidth = activity.quranBackground.getWidth() == 0 ? 379 : activity.quranBackground.getWidth();
                            double imageDisplayHeight = activity.quranBackground.getHeight() == 0 ? 608 : activity.quranBackground.getHeight();
                            double tmp;
                            int paddingHeight = 0;

                            // In landscape the page height follows the width at the page's aspect ratio
                            if (screenWidth > screenHeight) {
                                activity.isVertical = true;

                                tmp = screenHeight;
                                screenHeight = ((screenWidth * imageDisplayHeight) / imageDisplayWidth);
                                paddingHeight = (int) (screenHeight - tmp) / 2;
                            } else {
                                activity.isVertical = false;
                            }
                            screenHeight = screenHeight - barHeight;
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
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                mainLayoutQuranPage.setPaddingRelative(0, 0, 0, 0);
                            }
                            imageTokens.setPadding(0, 0, 0, 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                imageTokens.setPaddingRelative(0, 0, 0, 0);
                            }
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
     * Posts the change to the main thread, so the session threads can call it; views already in
     * the wanted state are skipped.
     */
    private synchronized void setEnableImageViews(final boolean isEnabled) {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                synchronized (activity) {
                    if (activity.tokenImageViews != null && activity.tokenImageViews.size() > 0) {
                        for (TokenImageView token : tokenImageViews) {
                            if (token.getImageView().isEnabled() != isEnabled) {
                                token.getImageView().setEnabled(isEnabled);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Central save point for the position. It writes page, surah and juzaa for this mode and
     * refreshes the three labels. It also records the values for goToFirstPage, updates the index
     * fragment and rebuilds the verse duration list from cSurahIndex and the ayah range as they
     * stand at the call.
     */
    private void updateSharedPreferencesIOSurah(int pageIndex, int surahIndex, int juzaaIndex) {
        Log.e("###REITERATION", "SET --SharedPreferencesIO >> pageIndex: " + pageIndex + " surahIndex: " + surahIndex + " juzaaIndex: " + juzaaIndex);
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
     * Runs when a page load ends with no tokens. If a position was saved before, it is restored
     * into the current fields without reloading, and the views on screen are left alone. If not,
     * the position becomes page, surah and juzaa 1 and that page is loaded. Example: a failed
     * first load with nothing saved loads page 1; the save below sets the fallback values to 1, so
     * a second failure takes the restore branch and does not load again.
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
        if (isFallback) {
            changePage(activity.cPageIndex);
        }
    }

    /**
     * Gestures go to the swipe detector only while the drawer is closed. The event is always
     * passed on to normal dispatch as well, so word touches and buttons still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.detector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A left swipe goes to the previous page and a right swipe to the next. Swipes are ignored
     * while the drawer is open or a session is running.
     */
    @Override
    public void onSwipe(int direction) {
        Log.e("###REITERATION", "onSwipe");
        if (!drawerLayout.isDrawerOpen(GravityCompat.START) && !isRunningService()) {
            switch (direction) {
                case TouchScreenFilter.SWIPE_LEFT:
                    previousPage();
                    break;
                case TouchScreenFilter.SWIPE_RIGHT:
                    nextPage();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDoubleTap() {
        Log.e("###REITERATION", "onDoubleTap");
    }

    @Override
    public void onSingleTap() {
        Log.e("###REITERATION", "onSingleTap");
    }


    /**
     * Pages go no lower than 1. Surah and juzaa are cleared so showPage takes the first surah on
     * the new page and looks up its juzaa; the selection and search range are cleared as well.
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
     * Pages go no higher than 604; otherwise it makes the same reset as previousPage.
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
     * Called when the user finishes picking ayahs on the page. The picked range becomes both the
     * selection and the restart point, and the search word range is dropped. Saving the position
     * rebuilds the duration list for this range; cJuzaaIndex is kept as it is.
     */
    @Override
    public void onStopTrackingVersesTouch(int surahIndex, int ayahFromIndex, int ayahToIndex) {
        Log.e("###REITERATION", "--onStopTrackingVersesTouch, surahIndex: " + surahIndex + " ayahFromIndex: " + ayahFromIndex + " " +
                "ayahToIndex: " + ayahToIndex);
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
     * Log dump of the position and session state, labelled with the step name.
     */
    private void toPrint(String msg) {
        Log.e("###REITERATION", "******************************:   " + msg +
                "\n ******************************\n " +
                "******************************\n " +
                "******************************\n " +
                "******************************\n " +
                " cPageIndex: " + activity.cPageIndex + " cSurahIndex: " + activity.cSurahIndex +
                "\n cAyahFromIndex: " + activity.cAyahFromIndex + " cAyahToIndex: " + activity.cAyahToIndex +
                " cTokenFromIndex: " + activity.cTokenFromIndex + " cTokenToIndex: " + activity.cTokenToIndex +
                "\n latestAcceptedAyahFromIndex: " + activity.latestAcceptedAyahFromIndex +
                " actualAyahIndex: " + activity.actualAyahIndex + " currentAyahIndex: " + activity.currentAyahIndex +
                "\n cJuzaaIndex: " + activity.cJuzaaIndex + "\n autoSurahIndex: " + activity.autoSurahIndex +
                " autoAyahFromIndex: " + activity.autoAyahFromIndex + " autoAyahToIndex: " + activity.autoAyahToIndex +
                "\n ******************************\n " +
                "****************************** " +
                "isForceStop: " + activity.isForceStop +
                " isPlaying: " + activity.isPlaying + " isRecognizing: " + activity.isRecognizing +
                "\n countResult: " + activity.countResult + " countStop: " + activity.countStop +
                " isLastItem: " + activity.isLastItem + " showVerse: " + activity.showVerse +
                " cAyahFromIndex: " + activity.cAyahFromIndex
        );
    }

    /**
     * Opens the register screen for this mode; skipping does nothing.
     */
    @Override
    public void onConfirmRegisterAskAlert() {
        new GOTO().registerActivity(activity, context, activity.activityModeId);
    }

    @Override
    public void onSkipRegisterAskAlert() {

    }

    /**
     * Starts a session over the selected range. Flags and counters are reset, and the start moves
     * to latestAcceptedAyahFromIndex, so a session stopped part way resumes after the last
     * accepted ayah. Example: with ayahs 3 to 7 selected and a result for ayah 4 accepted before a
     * stop, the next press starts at 5 and counts a range of 3 ayahs.
     */
    private void startupRecognizer() {
        activity.isForceStop = false;
        activity.isPlaying = false;
        activity.isRecognizing = false;
        activity.isLastItem = false;
        activity.showVerse = false;
        activity.countResult = 0;
        activity.countStop = 0;
        activity.actualAyahIndex = 0;
        activity.cAyahFromIndex = activity.latestAcceptedAyahFromIndex;
        toPrint("00.StartupRecognizer");
        // Surah, range start and range end must all be set; otherwise a toast asks the user to
        // select ayahs first.
        if (activity.cSurahIndex != 0 && activity.cAyahToIndex != 0 && activity.cAyahFromIndex != 0) {
            // Unregistered users may only practise the first and the last surahs
            if ((activity.userBean == null || activity.userBean.getEmail() == null || activity.userBean.getEmail().equals("")) && (activity.cSurahIndex > 1 && activity.cSurahIndex < 78)) {
                // No session starts here; only confirming the alert leads anywhere, to the
                // register screen.
                activity.registerAlert.show(activity, resources);
            } else {
                // The rest runs on a new thread. Touches and word views are switched off, the clip
                // download for the range is restarted, the range is painted black and then made
                // transparent, and the waiting dialog appears.
                new Thread() {
                    @Override
                    public void run() {
                        touchTokenFilter.setTracking(false);
                        setEnableImageViews(false);
                        toPrint("01.downloadMp3");
                        if (activity.downloadMp3Thread != null) {
                            activity.downloadMp3Thread.cancel(true);
                        }
                        activity.downloadMp3Thread = new DownloadMp3Thread(context);
                        activity.downloadMp3Thread.execute();
                        new ColorizeVerses().verseBitmapBlack(activity.cSurahIndex, activity.cAyahFromIndex, activity.cAyahToIndex, activity
                                .tokenImageViews);
                        new ColorizeVerses().verseAlphaTransparent(activity.cSurahIndex, activity.cAyahFromIndex, activity.cAyahToIndex, activity.tokenImageViews);
                        if (activity.wDialog != null) {
                            activity.wDialog.loading();
                        }
                        toPrint("02.startService");
                        // The first ayah handed over is cAyahFromIndex, which is the restart point
                        // set above.
                        startService(null, null, null, activity.cSurahIndex, activity.cAyahFromIndex, activity.cPageIndex);
                    }
                }.start();
            }
        } else {
            new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.select_ayat_first), true);
        }
    }

    /**
     * Fetches the reciter clip of each ayah in the current range and writes it into the reciters
     * audio folder. The bounds and reciter are read from the activity while the loop runs.
     * isForceStop is checked before each fetch, after it and after the write, so a stop ends the
     * loop at the next check; a null download is skipped.
     */
    private class DownloadMp3Thread extends AsyncTask<Void, Void, String> {

        private final Context mContext;

        public DownloadMp3Thread(Context context) {
            this.mContext = context;
        }

        @Override
        public void onPreExecute() {
            Log.e("###REITERATION", "-- onPreExecute DownloadMp3Thread");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... data) {
            Log.e("###REITERATION", "-- doInBackground DownloadMp3Thread Update Juzaa Data");

            new FileIO().mkdirs("/Android/data/eldenix.fatiha/data/audio/reciters");
            Log.e("@mkdirs", Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android/data/eldenix.fatiha/data/audio/reciters"));

            for (int i = activity.cAyahFromIndex; i <= activity.cAyahToIndex; i++) {
                if (activity.isForceStop) {
                    break;
                }
                // File name example: surah 2, ayah 5 and reciter id 7 give "10002005-7.mp3", with
                // surah and ayah padded to three digits and US digit symbols used whatever the
                // locale.
                String mp3Name = "10" + (new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(activity.cSurahIndex)) + (new DecimalFormat("000",
                        new DecimalFormatSymbols(Locale.US)).format(i)) + "-" + activity.reciterId + ".mp3";
                String url = SysConstants.VERSE_MP3_URL(activity.cSurahIndex, i, activity.reciterId);
                byte[] binary = new DataOnline().getUrl(url);
                if (activity.isForceStop) {
                    break;
                }
                if (binary != null) {
                    String localMp3Path = "/Android/data/eldenix.fatiha/data/audio/reciters".concat("/" + mp3Name);
                    Log.e("@write", binary.length + "   " + localMp3Path);
                    new FileIO().write(binary, localMp3Path);
                }
                if (activity.isForceStop) {
                    break;
                }
            }
            return null;
        }

        /**
         * Only logs; no code here waits for this task to finish.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.e("###REITERATION", "-- onPostExecute DownloadMp3Thread Update Juzaa UI");

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Prepares one ayah on a new thread. It records the ayah as currentAyahIndex, lightens the
     * previous ayah when that one lies inside the range, and makes this one transparent. It then
     * asks the player to set up this reciter's clip; the session continues in the MP3Player
     * callbacks.
     */
    private void startService(final String apikey, final String email, final String userKey, int surahIndex, int ayahIndex, int pageIndex) {
        new Thread() {
            @Override
            public void run() {
                activity.currentAyahIndex = ayahIndex;
                Log.e("###REITERATION", "starService ?? surahIndex: " + surahIndex + " ayahIndex: " + ayahIndex + " pageIndex: " + pageIndex + " " +
                        "reciterId: " + activity.reciterId);
                // Example: with a range starting at 3, ayah 4 lightens ayah 3; for ayah 3 itself,
                // nothing before it is touched.
                if (activity.cAyahFromIndex <= ayahIndex - 1) {
                    new ColorizeVerses().verseAlphaLight(activity.cSurahIndex, ayahIndex - 1, ayahIndex - 1, activity.tokenImageViews);
                }

                new ColorizeVerses().verseAlphaTransparent(activity.cSurahIndex, ayahIndex, ayahIndex, activity.tokenImageViews);
                player.initPlayerVerseByReciter(context, surahIndex, ayahIndex);
            }
        }.start();
    }

    /**
     * Ends only the current recitation: the recognizer is stopped and the countdown cancelled, but
     * isForceStop stays as it was. When the recognizer reports its stop, onStopRecognizer
     * therefore still moves on to the next ayah. The countdown's onFinish relies on this.
     */
    private void stopService() {
        if (activity.currentRecognizerObj != null) {
            activity.currentRecognizerObj.stopRecognizer();
        }
        if (activity.timeOutRecitationDuration != null) {
            activity.timeOutRecitationDuration.cancel();
        }
    }

    /**
     * Ends the whole session. isForceStop is set before the recognizer and player are stopped, so
     * callbacks arriving after this point do nothing more. Touches and word views come back, the
     * mic returns to the play icon over a green, empty bar, and the selected range is darkened.
     */
    private void killService() {
        activity.isForceStop = true;
        if (activity.timeOutRecitationDuration != null) {
            activity.timeOutRecitationDuration.cancel();
        }

        if (activity.currentRecognizerObj != null) {
            activity.currentRecognizerObj.killRecognizer();
        }
        if (activity.player != null) {
            activity.player.stop();
        }

        activity.touchTokenFilter.setTracking(true);
        setEnableImageViews(true);
        activity.isRecognizing = false;
        activity.isPlaying = false;
        activity.isForceStop = true;
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                micBtn.setImageResource(R.mipmap.ic_play);
                micBtn.setTag(R.mipmap.ic_play);
                // The new progress drawable takes the old one's bounds so the bar keeps its drawn
                // size after the swap.
                Rect rect = seekBar.getProgressDrawable().getBounds();
                Drawable progressDrawable = ContextCompat.getDrawable(context, R.drawable.custom_seekbar_progress_drawable_green);
                progressDrawable.setBounds(rect);
                seekBar.setProgressDrawable(progressDrawable);
                setRecognizerProgress(0);
            }
        });

        new ColorizeVerses().verseAlphaDark(activity.cSurahIndex, activity.cAyahFromIndex, activity.cAyahToIndex, activity.tokenImageViews);
    }

    /**
     * Busy means touch tracking is off. That is the case while a page is being built, and from
     * startupRecognizer until killService or the last result.
     */
    private boolean isRunningService() {
        return (touchTokenFilter != null && !touchTokenFilter.isTracking());
    }

    /**
     * Playback of the reciter's clip has begun. The waiting dialog goes away, and the mic shows
     * the green stop icon, which the mic button treats as a running session.
     */
    @Override
    public void onMp3StartPlayer() {
        if (activity.wDialog != null) {
            activity.wDialog.hide();
        }
        Log.e("###REITERATION", "--onMp3StartPlayer");
        activity.isPlaying = true;
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                micBtn.setImageResource(R.mipmap.ic_stop_green);
                micBtn.setTag(R.mipmap.ic_stop_green);
                Rect rect = seekBar.getProgressDrawable().getBounds();
                Drawable progressDrawable = ContextCompat.getDrawable(context, R.drawable.custom_seekbar_progress_drawable_green);
                progressDrawable.setBounds(rect);
                seekBar.setProgressDrawable(progressDrawable);
            }
        });
    }

    /**
     * Progress is set to the position times 1000, the same scale as the maximum set in
     * onMp3Duration from the clip duration times 1000; showToken gets the position unchanged.
     * Example: position 3 in a clip of duration 7 gives 3000 of 7000.
     */
    @Override
    public void onMp3CurrentPosition(final int currentPosition) {
        synchronized (this) {
            seekBar.post(new Runnable() {
                @Override
                public void run() {
                    setRecognizerProgress(currentPosition * 1000);
                }
            });
            mainLayoutQuranPage.post(new Runnable() {
                @Override
                public void run() {
                    showToken(currentPosition);
                }
            });
        }
    }

    /**
     * Runs once the clip's duration is known. It records that duration and loads the word timings
     * for this reciter, surah and ayah into TempDataBase, where showToken reads them. It then sets
     * the bar's maximum and only after that starts playback.
     */
    @Override
    public void onMp3Duration(int duration) {
        Log.e("###REITERATION", "--onMp3Duration: " + duration);
        activity.playerVerseDurationBean = new VerseDuration();
        activity.showVerse = false;
        playerVerseDurationBean.setDurationS(duration * 1000);
        playerVerseDurationBean.setSurahIndex(activity.cSurahIndex);
        playerVerseDurationBean.setAyahIndex(activity.currentAyahIndex);
        Log.e("###REITERATION", "-- DurationS: " + activity.playerVerseDurationBean.getDurationS());
        JSONObject durationJSON = new PrepareTempDataBase().getJSONTokensDuration(context, activity.reciterId, playerVerseDurationBean.getSurahIndex(),
                playerVerseDurationBean.getAyahIndex());
        try {
            TempDataBase.setDurationTokenBeans(durationJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final int maxDurationS = activity.playerVerseDurationBean.getDurationS();
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setMax(maxDurationS);
                setRecognizerProgress(0);
            }
        });
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void onMp3PausePlayer() {
        Log.e("###REITERATION", "--onMp3PausePlayer");
    }

    @Override
    public void onMp3ResumePlayer() {
        Log.e("###REITERATION", "--onMp3ResumePlayer");
    }

    /**
     * Once the clip ends, unless the session was stopped, a new Recognizer, given this activity,
     * is started for the same ayah with the user's email and key. After a stop the ayah is
     * darkened back instead.
     */
    @Override
    public void onMp3EndPlayer() {
        Log.e("###REITERATION", "--onMp3EndPlayer");
        if (activity.wDialog != null) {
            activity.wDialog.hide();
        }
        activity.isPlaying = false;
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                if (playerVerseDurationBean != null && !activity.isForceStop) {
                    setRecognizerProgress(playerVerseDurationBean.getDurationS());
                }
            }
        });
        if (!activity.isForceStop) {
            URLBean url = new URLBean(null, activity.userBean.getEmail(), activity.userBean.getUserKey(), activity.cSurahIndex, activity.currentAyahIndex,
                    activity.cPageIndex, null, null, null, 0, 0);
            new Recognizer(activity).startRecognizer(url, activity.recognizerTypes);
        } else {
            new ColorizeVerses().verseAlphaDark(activity.cSurahIndex, activity.currentAyahIndex, activity.currentAyahIndex, activity.tokenImageViews);
        }
    }

    /**
     * If the session was already stopped, the ayah is only darkened. Otherwise the error ends the
     * session and the user sees the connection message.
     */
    @Override
    public void onMp3ErrorPlayer(String error) {
        Log.e("###REITERATION", "--onMp3ErrorPlayer " + error.toString());
        if (activity.wDialog != null) {
            activity.wDialog.hide();
        }
        activity.isPlaying = false;
        if (activity.isForceStop) {
            new ColorizeVerses().verseAlphaDark(activity.cSurahIndex, activity.currentAyahIndex, activity.currentAyahIndex, activity.tokenImageViews);
        } else {
            activity.isForceStop = true;
            killService();
            new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.interent_error_body_value), true);
        }
    }

    /**
     * stopService and killService both run, so the recognizer gets a stop as well as a kill before
     * the screen closes.
     */
    @Override
    public void onBackPressed() {
        activity.isForceStop = true;
        stopService();
        killService();
        super.onBackPressed();
    }

    /**
     * Leaving the screen ends any session, so playback and recognition do not go on while it is
     * not visible.
     */
    @Override
    protected void onStop() {
        Log.e("###REITERATION", "-onStop");
        activity.isForceStop = true;
        killService();
        super.onStop();
    }

    /**
     * Recording has started. The recognizer is kept for stop and kill, a beep is played, and the
     * mic turns to the red stop icon over a red bar. The countdown for this ayah then begins.
     */
    @Override
    public void onStartRecognizer(Recognizer recognizer) {
        Log.e("###REITERATION", "onStartRecognizer..: ");
        activity.currentRecognizerObj = recognizer;
        activity.isRecognizing = true;
        new SoundUtil().beep(context);
        if (activity.wDialog != null) {
            activity.wDialog.hide();
        }
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                micBtn.setImageResource(R.mipmap.ic_stop_red);
                micBtn.setTag(R.mipmap.ic_stop_red);
                Rect rect = seekBar.getProgressDrawable().getBounds();
                Drawable progressDrawable = ContextCompat.getDrawable(context, R.drawable.custom_seekbar_progress_drawable_red);
                progressDrawable.setBounds(rect);
                seekBar.setProgressDrawable(progressDrawable);
            }
        });
        startupMotionRecitationSeekBar();
    }

    @Override
    public void onReadMicBufferRecognizer(byte[] buffer, int offset, int count) {

    }

    /**
     * Each stop moves the session one ayah on. Example: for ayahs 3 to 5 the range length is 3.
     * The first stop starts ayah 4 and the second starts ayah 5; the third turns recognizing off
     * and shows the waiting dialog until the last final result hides it. Nothing happens after a
     * forced stop.
     */
    @Override
    public void onStopRecognizer(Recognizer recognizer) {
        if (!activity.isForceStop) {
            Log.e("###REITERATION", "onStopRecognizer..: ");
            activity.countStop++;
            if (activity.cSurahIndex != 0 && !activity.isForceStop) {
                if (activity.countStop < ((activity.cAyahToIndex - activity.cAyahFromIndex) + 1) && !activity.isForceStop) {
                    startService(null, null, null, activity.cSurahIndex, activity.cAyahFromIndex + activity.countStop, activity.cPageIndex);
                } else {
                    activity.isRecognizing = false;
                    if (activity.wDialog != null) {
                        activity.wDialog.loading();
                    }
                }
            } else {
                activity.isRecognizing = false;
            }
        }
    }

    /**
     * Turns a recognizer error into a message and ends the session, unless it was already stopped.
     * A 500 status shows the microphone message when the body names a microphone error and the
     * server message otherwise. Any other status shows the raw error text, and text that is not
     * JSON is shown as it is. JSON without a status shows nothing.
     */
    @Override
    public void onErrorRecognizer(Recognizer recognizer, final String error) {
        Log.e("###REITERATION", "onErrorRecognizer..: " + error);
        if (activity.wDialog != null) {
            activity.wDialog.hide();
        }
        if (!activity.isForceStop) {
            activity.isRecognizing = false;
            activity.isForceStop = true;
            try {
                JSONObject json = new JSONObject(error);
                if (!json.isNull(SysConstants.STATUS_CODE_JSON)) {
                    if (json.getInt(SysConstants.STATUS_CODE_JSON) == 500) {
                        String msg = json.getJSONObject(SysConstants.BODY_JSON).getString(SysConstants.MESSAGE_JSON);
                        if (msg.contains(SysConstants.FORCE_STOP_MSG)) {
                            new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.server_error), true);
                        } else if (msg.contains(SysConstants.MICROPHONE_ERR)) {
                            new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.microphone_error), true);
                        } else {
                            new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.server_error), true);
                        }
                    } else {
                        new AppToast().showErrorMsg(context, mainLayoutQuranPage, error, true);
                    }
                }
            } catch (JSONException e) {
                new AppToast().showErrorMsg(context, mainLayoutQuranPage, error, true);
            }
            killService();
        }
    }

    @Override
    public void onPauseRecognizer() {
        Log.e("###REITERATION", "onPause..: ");
    }

    @Override
    public void onResumeRecognizer() {
        Log.e("###REITERATION", "onPause..: ");
    }

    /**
     * Interim results are drawn as a non-final popup on the main thread; text that does not parse
     * is dropped without a message.
     */
    @Override
    public void onPartialResult(Recognizer recognizer, final String partialResult) {
        Log.e("###REITERATION", "Done Step 2 PartialResult Recognizer: \n" + partialResult);
        if (!activity.isForceStop) {
            mainLayoutQuranPage.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (activity) {
                        try {
                            JSONObject json = new JSONObject(partialResult);
                            if (!json.isNull(SysConstants.TOKENS_JSON)) {
                                JSONArray resultJson = json.getJSONArray(SysConstants.TOKENS_JSON);
                                new Popup().result(activity, context, activity.tokenImageViews, resultJson, null, null, false, resources);
                            }
                        } catch (JSONException e) {

                        }
                    }
                }
            });
        }
    }

    /**
     * A final result is shown on the main thread. The counter is advanced before that block is
     * posted, so the block always sees isLastItem. When a result is the last one in the range, the
     * block tears the session down.
     */
    @Override
    public void onFinalResultRecognizer(Recognizer recognizer, final String finalResult, final ByteArrayOutputStream memoryOStream, final
    String randomId) {
        Log.e("###REITERATION", "Done Step 3 FinalResult Recognizer: \n" + finalResult);
        if (!activity.isForceStop) {
            // The count is compared with the length of the range from cAyahFromIndex, which
            // startupRecognizer set to the restart point. Example: for a range of 3 to 5, the
            // third result sets isLastItem.
            activity.countResult++;
            if (activity.cSurahIndex != 0) {
                if (activity.countResult == ((activity.cAyahToIndex + 1) - activity.cAyahFromIndex)) {
                    activity.isLastItem = true;
                }
            } else {
                // When no surah is known, the session ends at once, though the result is still
                // shown below.
                killService();
            }
            mainLayoutQuranPage.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (activity) {
                        try {
                            JSONObject json = new JSONObject(finalResult);
                            if (!json.isNull(SysConstants.STATUS_CODE_JSON)) {
                                // On status 200 the popup is drawn as final, with the result's
                                // random id and audio link.
                                if (json.getInt(SysConstants.STATUS_CODE_JSON) == 200) {
                                    JSONObject jsonBody = json.getJSONObject(SysConstants.BODY_JSON);
                                    JSONArray resultJson = jsonBody.getJSONArray(SysConstants.TOKENS_JSON);
                                    String wavUrl = jsonBody.getString(SysConstants.WAV_URL_JSON);
                                    Log.e("###REITERATION", "resultJson: " + resultJson.length());
                                    new Popup().result(activity, context, activity.tokenImageViews, resultJson, randomId, wavUrl, true, resources);
                                    // The restart point moves to the ayah after the first word's
                                    // ayah, but never past the range end. Example: in a range of 3
                                    // to 5, a result for ayah 4 sets it to 5, and one for ayah 5
                                    // leaves it at 5. An empty word list makes get(0) throw, which
                                    // lands in the catch below.
                                    activity.latestAcceptedAyahFromIndex = ((JSONObject) resultJson.get(0)).getInt(SysConstants.AYAH_JSON);
                                    if (activity.latestAcceptedAyahFromIndex < activity.cAyahToIndex) {
                                        activity.latestAcceptedAyahFromIndex++;
                                    }
                                    // The recorded audio is written as WAV and as FLAC under the
                                    // same random id the popup received.
                                    new FileIO().saveAudioToWav(memoryOStream, randomId);
                                    new FileIO().saveAudioToFlac(memoryOStream, randomId);
                                } else {
                                    String msg = json.getJSONObject(SysConstants.BODY_JSON).getString(SysConstants.MESSAGE_JSON);
                                    new AppToast().showErrorMsg(context, mainLayoutQuranPage, msg, true);
                                }
                                // The last result ends the session and resets the restart point to
                                // the selection start, so the next press replays the whole
                                // selection.
                                if (activity.isLastItem) {
                                    touchTokenFilter.setTracking(true);
                                    setEnableImageViews(true);
                                    killService();
                                    new ColorizeVerses().verseAlphaDark(activity.cSurahIndex, activity.cAyahFromIndex, activity.cAyahToIndex,
                                            activity.tokenImageViews);
                                    activity.latestAcceptedAyahFromIndex = activity.selectedAyahFromIndex;
                                    if (activity.wDialog != null) {
                                        // Hides the waiting dialog that onStopRecognizer showed
                                        // after the last stop.
                                        activity.wDialog.hide();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A result that fails to parse stops the recognizer and the countdown
                            // without setting isForceStop, and a server error message is shown.
                            stopService();
                            new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.server_error), true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the stored verse durations that fall in cSurahIndex and the ayah range, in stored
     * order. Once at least two have been taken, the first entry outside the range ends the scan.
     * Example: for ayahs 3 to 5 in a list ordered by ayah, entries 3, 4 and 5 are taken and the
     * entry for 6 stops the loop; with a single-ayah range the scan runs to the end. With no
     * stored list the result is empty.
     */
    private void updateDurationsList() {
        activity.verseDurationBeans = new ArrayList<>();

        if (TempDataBase.getDurationVerseBeans() != null) {
            for (VerseDuration duration : TempDataBase.getDurationVerseBeans()) {
                if (duration.getSurahIndex() == activity.cSurahIndex && (activity.cAyahFromIndex <= duration.getAyahIndex() && activity
                        .cAyahToIndex >= duration.getAyahIndex())) {
                    activity.verseDurationBeans.add(duration);
                } else if (activity.verseDurationBeans.size() > 1) {
                    break;
                }
            }
        }
        Log.e("###REITERATION", "--Durations" + activity.verseDurationBeans.size());
    }

    /**
     * Loads a page off the main thread while a progress dialog covers the screen.
     */
    private class QuranPageThread extends AsyncTask<String, Void, String> {

        private final Context mContext;
        private ProgressDialog pDialog;

        public QuranPageThread(Context context) {
            this.mContext = context;
        }

        @Override
        public void onPreExecute() {
            Log.e("###REITERATION", "-- onPreExecute QuranPageThread");
            // The user cannot dismiss the dialog. A failure to show it, for example when the
            // window is already gone, is swallowed so the load still runs.
            pDialog = new ProgressDialog(activity, R.style.progress_dialog_lang_style);
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.progress_dialog_lang_drawable));
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
            Log.e("###REITERATION", "-- doInBackground QuranPageThreadPageIndex: " + data[0]);
            Log.e("###REITERATION", "-- doInBackground QuranPageThread Download Quran Page and Tokens Imgs");
            // The page number arrives as a string from changePage.
            int pageIndex = Integer.parseInt("" + data[0]);
            Bitmap background = null;
            ArrayList<TokenBean> tokens = null;
            AssetManager assetManager = mContext.getAssets();
            // Background and tokens are read from the app's assets through LoadingBackground and
            // LoadingTokens. cPageIndex is updated only when both came back non-empty.
            background = new LoadingBackground().setTempBackground(mContext, assetManager, pageIndex);
            tokens = new LoadingTokens().setTmpTokens(mContext, assetManager, pageIndex);
            if (background != null && tokens != null && tokens.size() > 0) {
                activity.cPageIndex = pageIndex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("###REITERATION", "-- onPostExecute QuranPageThread");
            Log.e("###REITERATION", "-- onPostExecute QuranPageThread Update Quran Page and Tokens UI");
            // The page is built from the tokens and background held in TempDataBase; with no
            // tokens there, goToFirstPage takes over.
            ArrayList<TokenBean> tokens = TempDataBase.getTokenBeans();
            Bitmap background = TempDataBase.getBackground();
            if (tokens != null && tokens.size() > 0) {
                showPage(activity.cPageIndex, tokens, background);
            } else {
                goToFirstPage();
            }
            if (mContext != null && pDialog != null) {
                pDialog.dismiss();
            }
            activity.isLoadingPage = false;
        }

        @Override
        protected void onCancelled() {
            if (mContext != null && pDialog != null) {
                pDialog.dismiss();
            }
            // A newer load may be running: only the latest one clears the flag.
            if (activity.quranPageThread == this)
                activity.isLoadingPage = false;
            super.onCancelled();
        }
    }

    /**
     * Posted to the seek bar, so any thread may call it.
     */
    private void setRecognizerProgress(final int progress) {
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress);
            }
        });
    }

    /**
     * Darkens the words of the playing ayah as the clip reaches them. With word timings, each call
     * darkens at most one word: the first one not yet shown whose start is at least 1000 behind
     * the position. Words whose times pass together catch up over the following calls. Example: at
     * position 2500, with unshown words starting at 0, 1000 and 2000, only the word at 0 is
     * darkened in this call. Without timings the whole ayah is darkened once.
     */
    private void showToken(int currentPosition) {
        ArrayList<TokenDuration> durationTokenBeans = TempDataBase.getDurationTokenBeans();
        if (durationTokenBeans != null && durationTokenBeans.size() > 0) {
            // Darken the first token not yet shown whose start time has been reached
            for (TokenDuration tokenDuration : durationTokenBeans) {
                if (!tokenDuration.isShow() && currentPosition - 1000 >= tokenDuration.getStartTime()) {
                    tokenDuration.setShow(true);
                    Log.e("@TTTTTTTTTTTTTT", currentPosition + "  ===== " + tokenDuration.getStartTime() + "  " + tokenDuration.getEndTime());
                    new ColorizeVerses().tokenAlphaDark(tokenDuration.getSurahIndex(), tokenDuration.getAyahIndex(), tokenDuration.getTokenIndex(),
                            activity.tokenImageViews);
                    break;
                }
            }
        } else {
            if (!activity.showVerse) {
                new ColorizeVerses().verseAlphaDark(playerVerseDurationBean.getSurahIndex(), playerVerseDurationBean.getAyahIndex(),
                        playerVerseDurationBean.getAyahIndex(), activity.tokenImageViews);
                activity.showVerse = true;
            }
        }
    }

    /**
     * Starts the countdown for the user's recitation of currentAyahIndex. The limit is the stored
     * duration minus 1, times 1000 ms, so a stored 6 gives 5000. The bar starts full and drops by
     * 100 per tick. On finish it goes to 0, and stopService ends this ayah so the session moves
     * on.
     */
    private void startupMotionRecitationSeekBar() {
        if (activity.verseDurationBeans == null || activity.verseDurationBeans.isEmpty()) {
            updateDurationsList();
        }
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
        Log.e("###REITERATION", "DurationS: " + activity.userVerseDurationBean.getDurationS());
        final int maxDurationS = (activity.userVerseDurationBean.getDurationS() - 1) * 1000;
        // The timer is created inside a posted block so it is built on the main thread, whose
        // Looper its handler needs; any earlier timer is cancelled first.
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                if (activity.timeOutRecitationDuration != null) {
                    activity.timeOutRecitationDuration.cancel();
                }
                seekBar.setMax(maxDurationS);
                setRecognizerProgress(maxDurationS);
                activity.timeOutRecitationDuration = new CountDownTimer(maxDurationS, 100) {
                    // Progress follows this counter rather than millisUntilFinished, so ticks the
                    // timer skips are not reflected in the bar.
                    int count = maxDurationS;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        count -= 100;
                        if (count > 0) {
                            setRecognizerProgress(count);
                        }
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
