/*
 * Runs the memorization screen. It loads one Mushaf page as a background bitmap plus one image
 * view per word token, scales them to fit the screen, and lets the user pick verses and drill them
 * by repetition. Page loads go through QuranPageThread, which fills TempDataBase off the UI
 * thread. showPage then builds the token views, detects the surah and ayah range shown, and saves
 * the position through updateSharedPreferencesIOSurah. A drill starts from the play button through
 * startService, may fetch verse audio with DownloadMp3Thread, and advances one step per single tap
 * through nextStep until killService ends it. Most view work is posted to mainLayoutQuranPage so
 * that it runs on the UI thread, and the c-prefixed index fields are the shared state that every
 * path reads and rewrites.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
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
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TafseerBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenImageView;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.UserBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.recognition.audio.MP3Player;
import eldenix.fatiha.com.eqra.android.moallem.recognition.audio.SoundUtil;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.TafseerAlert;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.WaitingDialog;
import eldenix.fatiha.com.eqra.android.moallem.ui.fragment.IndexFragment;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.ImageProcessing;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.LoadingBackground;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.LoadingSubstantive;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.LoadingTafseer;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;

/**
 * Implements four listener interfaces: page picks from the index drawer, swipe and tap gestures,
 * verse selection from touch tracking, and MP3 player events. Each of these arrives as a callback
 * on this activity and ends up changing the same index and drill fields.
 */
public class MemorizeActivity extends AppCompatActivity implements IndexFragment.OnStopTrackingNavigatePage, TouchScreenFilter.TouchScreenFilterListener, TouchTokenFilter.OnStopTrackingVersesTouch, MP3Player.MP3PlayerListener {

    /**
     * Reference to this instance, used by the anonymous runnables, threads and AsyncTasks below to
     * read and write the shared fields.
     */
    private MemorizeActivity activity;
    /**
     * Static, so every instance shares the application context and resources assigned in onCreate.
     * onResume, initialComponents and most helpers read them, so they must be set before
     * initialComponents runs.
     */
    private static Context context;
    private static Resources resources;
    private UserBean userBean = new UserBean();

    /**
     * Mode id passed with every page, surah, juzaa and bookmark read or write in
     * SharedPreferencesIO, so the saved position belongs to this mode.
     */
    private int activityModeId = SysConstants.ACTIVITY_MEMORIZE_MODE_ID;
    private Bundle bundle;
    private Bitmap quranBackground;
    /**
     * Current page, surah, juzaa and selected ayah range. Zero means unknown or unset, and
     * showPage fills surah, ayahs and juzaa back in from the tokens it lays out.
     */
    private int cPageIndex;
    private int cSurahIndex;
    private int cAyahFromIndex;
    private int cAyahToIndex;
    private int cJuzaaIndex;
    /**
     * Token range of a search hit, read from the launching intent. Both must be nonzero for
     * colorizeSearchToknesList to highlight anything, and every navigation sets them back to zero.
     */
    private int cTokenFromIndex;
    private int cTokenToIndex;

    //Indexes detected automatically while a page is shown
    private int autoSurahIndex;
    private int autoAyahFromIndex;
    private int autoAyahToIndex;

    /**
     * Set by killService and by the play/stop toggle. DownloadMp3Thread checks it between steps so
     * it can stop early, and startService treats true as a request to stop.
     */
    private boolean isForceStop;
    private TouchScreenFilter detector;
    private AppCompatImageButton bookmarkBtn;
    private DrawerLayout drawerLayout;
    private RelativeLayout mianLayoutNavigationBar;
    private LinearLayoutCompat menuLayout;
    private AppCompatImageView menuBtn;
    private AppCompatTextView pageLabel;
    private AppCompatTextView juzaaLabel;
    private AppCompatTextView surahLabel;
    private AppCompatTextView mainTitle;
    private AppCompatImageView micBtn;
    /**
     * One entry per token on the page, pairing its bean, bitmap and image view. showPage rebuilds
     * it; reShowPage, verse colouring and word hiding reuse it.
     */
    private ArrayList<TokenImageView> tokenImageViews;
    /**
     * Container holding every token view of the page. zoomInScale and reZoomInScale scale it as
     * one unit.
     */
    private RelativeLayout imageTokens;
    private LinearLayoutCompat surahLayoutMemorize;
    private IndexFragment indexFragment;

    /**
     * Last position written by updateSharedPreferencesIOSurah. goToFirstPage returns to it when a
     * page load fails.
     */
    private int tmpJuzaaIndex;
    private int tmpSurahIndex;
    private int tmpPageIndex;

    private MP3Player player;
    private WaitingDialog wDialog;

    /*Memorization Memory*/
    private TouchTokenFilter touchTokenFilter;
    /**
     * Repetition settings read when a drill starts, plus the progress counters that nextStep
     * compares against them.
     */
    private int singleVerseRepetition;
    private int currentSingleVerseRepetition;
    private int multipleVerseRepetition;
    private int currentMultipleVerseRepetition;
    /**
     * Ayah being drilled; 0 means the drill has not yet taken its first step.
     */
    private int currentAyahIndex;
    /**
     * Start ayah of the last selection, or the first ayah the page showed. startService copies it
     * back into cAyahFromIndex so each run begins there.
     */
    private int latestAcceptedAyahFromIndex;
    /**
     * True from startService until killService; single taps advance the drill only while it holds.
     */
    private boolean isMemorizing;
    private boolean isLastItem;

    private AppCompatTextView numberImgAlertCircular;
    private AppCompatTextView repetitionCountLabel;
    private AppCompatTextView repetitionCountCurrentValue;
    private AppCompatTextView repetitionCountMaxValue;

    private DownloadMp3Thread downloadMp3Thread;
    private RelativeLayout mainLayoutQuranPage;

    private QuranPageThread quranPageThread;
    /**
     * True between QuranPageThread's pre-execute step and its end. While it is set, refreshUI
     * restarts the load instead of redrawing from TempDataBase.
     */
    private boolean isLoadingPage;
    /**
     * Read again on every resume; it is part of each downloaded file name and of the verse URL.
     */
    private String reciterId;
    /**
     * Set by the scaling code: true when the drawer is wider than it is tall.
     */
    private boolean isVertical;
    /*Memorization Memory*/

    private Typeface mFont;
    /**
     * Registered in onResume and removed in onPause, so the redraw on unlock happens only while
     * this screen is in the foreground.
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
     * Only logs, then returns what the default implementation returns.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Log.e("###MEMORIZE", "--onRetainCustomNonConfigurationInstance");
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Called for configuration changes the activity handles itself. Instead of the activity being
     * recreated, the current page is redrawn through refreshUI for the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("###MEMORIZE", "--onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        refreshUI();
    }

    /**
     * Wraps the base context with the saved locale before passing it on, so resources loaded by
     * this activity come out in that language. MultiDex.install then makes the secondary dex files
     * loadable.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(new LocaleUI(base).UpdateConfigurationResources(base, new SharedPreferencesIO(base).getLatestLocale()));
        MultiDex.install(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("###MEMORIZE", "--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Applies the saved locale to the shared context again on every resume, so a language changed
     * on another screen shows here. It then reloads fonts, values and layout direction before the
     * unlock receiver is registered.
     */
    @Override
    protected void onResume() {
        Log.e("###MEMORIZE", "-onResume");
        new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale());
        new LocaleUI(context).UpdateTmps(context, resources);
        reLoadPage();

        /*Refresh the page when the user unlocks the screen*/
        super.onResume();
        this.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so registrations never pile up.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Order matters: fonts first, then user and reciter values, then layout direction, all based
     * on the locale just applied.
     */
    private void reLoadPage() {
        reLoadFont();
        reLoadValues();
        reLoadUI();
    }

    /**
     * Right-to-left locales get the Arabic font for title and name labels, other locales the
     * English font. Labels that hold numbers always use the English font with a US text locale, so
     * digits look the same in every language.
     */
    private void reLoadFont(){
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())){
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        } else{
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH);
        }

        mainTitle.setTypeface(mFont);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            pageLabel.setTextLocale(Locale.US);
        }
        pageLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            repetitionCountMaxValue.setTextLocale(Locale.US);
        }
        repetitionCountMaxValue.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            repetitionCountCurrentValue.setTextLocale(Locale.US);
        }
        repetitionCountCurrentValue.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            numberImgAlertCircular.setTextLocale(Locale.US);
        }
        numberImgAlertCircular.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));
        juzaaLabel.setTypeface(mFont);
        surahLabel.setTypeface(mFont);
        repetitionCountLabel.setTypeface(mFont);
    }

    /**
     * Reads the user and reciter from preferences again, so a reciter chosen on another screen is
     * used by the next download and playback.
     */
    private void reLoadValues(){
        activity.userBean = new SharedPreferencesIO(context).getUserInfo();
        activity.reciterId = new SharedPreferencesIO(context).getReciterId();

        if (mainTitle != null){
            mainTitle.setText(resources.getString(R.string.memorize));
        }
    }

    /**
     * In right-to-left locales the drawer and navigation bar are mirrored and the surah row gets
     * the opposite direction. The surah label padding and alignment and the bookmark button's side
     * are swapped to match.
     */
    private void reLoadUI(){
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mianLayoutNavigationBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                surahLayoutMemorize.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            // Padding is left, top, right, bottom in pixels, so the wider 10 sits on the side the
            // text is aligned to.
            surahLabel.setPadding(3,0,10,0);
            surahLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ((FrameLayout.LayoutParams) bookmarkBtn.getLayoutParams()).gravity = (Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mianLayoutNavigationBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                surahLayoutMemorize.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            surahLabel.setPadding(10,0,3,0);
            surahLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ((FrameLayout.LayoutParams) bookmarkBtn.getLayoutParams()).gravity = (Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Redraws the current page after an unlock or a configuration change. It clears the container
     * and applies locale and fonts again, then either restarts a load that is still running or
     * rebuilds the page from TempDataBase without loading again.
     */
    private void refreshUI(){
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                // Here this is the anonymous Runnable, so the lock is taken on that object.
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
                    // While a load is running, changePage cancels it and starts the same page
                    // again.
                    if (activity.isLoadingPage) {
                        changePage(activity.cPageIndex);
                    } else {
                        // If TempDataBase holds no tokens, nothing is rebuilt and the cleared
                        // container stays empty.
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
     * Context, resources, bundle and font are assigned before initialComponents because that
     * method and its helpers read them. TAFSEER_LOAD is raised here and lowered again in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThreadPolicyAndVM().setThreadPolicyAndVM();
        Log.e("###MEMORIZE", "-onCreate");
        super.onCreate(savedInstanceState);
        new AppScreen().fullScreen(this);
        setContentView(R.layout.activity_mode_memorize);
        activity = this;
        context = getApplicationContext();
        resources = getResources();
        bundle = getIntent().getExtras();
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        SysConstants.TAFSEER_LOAD = true;

        initialComponents();
        setActions();
    }

    /**
     * Lowers the flag raised in onCreate and leaves the shared tafseer and substantive lists in
     * TempDataBase empty when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        Log.e("###MEMORIZE", "-onDestroy");
        SysConstants.TAFSEER_LOAD = false;
        TempDataBase.setTafseerBeans(new ArrayList<TafseerBean>());
        TempDataBase.setSubstantiveBeans(new ArrayList<>());
        super.onDestroy();
    }

    /**
     * Finds the views, sets their fonts and creates the helpers. It then picks the starting
     * position from the launching intent and starts the first page load. The load comes last
     * because the page code uses the touch filter, player and labels set up here.
     */
    private void initialComponents() {
        mainTitle = (AppCompatTextView) findViewById(R.id.titleStatusBar2);
        bookmarkBtn = (AppCompatImageButton) findViewById(R.id.btnStatusBar2);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutMemorizeActivity);
        mainLayoutQuranPage = (RelativeLayout) findViewById(R.id.mainLayoutQuranPageInclude);
        mianLayoutNavigationBar = (RelativeLayout) findViewById(R.id.navigationBarMemorizeActivity);
        menuLayout = (LinearLayoutCompat) findViewById(R.id.menuLayoutMemorizeNavigationBarInclude);
        menuBtn = (AppCompatImageView) findViewById(R.id.menuBtnMemorizeNavigationBarInclude);
        micBtn = (AppCompatImageView) findViewById(R.id.micBtnMemorizeNavigationBarInclude);
        pageLabel = (AppCompatTextView) findViewById(R.id.pageLabelMemorizeNavigationBarInclude);
        juzaaLabel = (AppCompatTextView) findViewById(R.id.juzaaLabelMemorizeNavigationBarInclude);
        surahLabel = (AppCompatTextView) findViewById(R.id.surahLableMemorizeNavigationBarInclude);

        repetitionCountCurrentValue = (AppCompatTextView) findViewById(R.id.repetitionCountCurrentValueMemorizeNavigationBarInclude);
        repetitionCountMaxValue = (AppCompatTextView) findViewById(R.id.repetitionCountMaxValueMemorizeNavigationBarInclude);
        repetitionCountLabel = (AppCompatTextView) findViewById(R.id.repetitionCountLabelMemorizeNavigationBarInclude);

        numberImgAlertCircular = (AppCompatTextView) findViewById(R.id.textAlertCircularInclude);
        surahLayoutMemorize  = (LinearLayoutCompat) findViewById(R.id.surahLayoutMemorizeNavigationBarInclude);
        // Posted, so the image and tag are set on the UI thread. The tag holds the drawable id
        // that the mic button click compares with ic_play.
        micBtn.post(new Runnable() {
            @Override
            public void run() {
                micBtn.setImageResource(R.mipmap.ic_play);
                micBtn.setTag(R.mipmap.ic_play);
            }
        });
        numberImgAlertCircular.setVisibility(View.GONE);
        mainTitle.setTypeface(mFont);
        mainTitle.setText(resources.getString(R.string.memorize));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            pageLabel.setTextLocale(Locale.US);
        }
        pageLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            repetitionCountMaxValue.setTextLocale(Locale.US);
        }
        repetitionCountMaxValue.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            repetitionCountCurrentValue.setTextLocale(Locale.US);
        }
        repetitionCountCurrentValue.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            numberImgAlertCircular.setTextLocale(Locale.US);
        }
        numberImgAlertCircular.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));
        juzaaLabel.setTypeface(mFont);
        surahLabel.setTypeface(mFont);
        repetitionCountLabel.setTypeface(mFont);
        // The drawer is locked closed, so edge swipes cannot open it and drawerMenu's calls are
        // the way it opens.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_green);
        initialNavigateFragment();

        // The screen-wide gesture filter feeds onSwipe and the tap callbacks. The token filter
        // reports verse selections to onStopTrackingVersesTouch, and the player reports back
        // through the MP3PlayerListener callbacks.
        detector = new TouchScreenFilter(this, this);
        touchTokenFilter = new TouchTokenFilter(activity);
        wDialog = new WaitingDialog(this, resources);
        player = new MP3Player(activity);
        Log.e("###MEMORIZE", "-Get SharedPreferencesIO");
        // With no extras, or an unknown action type, GOTO.logo is called, but the code below still
        // runs with the indexes left at their defaults of zero.
        if (bundle != null) {
            final int activityNumber = bundle.getInt(SysConstants.EXTRA_ACTIVITY_NUMBER);
            final int activityType = bundle.getInt(SysConstants.EXTRA_ACTION_TYPE);
            // Only launches from the mode, register or search screens skip the GOTO.logo call; the
            // empty branch is the accepted case.
            if (activityNumber == SysConstants.ACTIVITY_MODE_ID || activityNumber == SysConstants.ACTIVITY_REGISTER_ID || activityNumber == SysConstants.ACTIVITY_SEARCH_MODE_ID) {
            } else {
                new GOTO().logo(activity, context);
            }

            // Normal and register launches resume this mode's last saved position, and bookmark
            // launches open the saved bookmark. Search launches take page, surah, ayah bounds and
            // token range straight from the extras, so showPage can mark the hit.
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
        Log.e("###MEMORIZE", "-Get pageIndex: " + cPageIndex + " surahIndex: " + cSurahIndex + " juzaaIndex: " + cJuzaaIndex);

        // Auto indexes and labels are cleared, so nothing from an earlier position shows until
        // showPage and updateSharedPreferencesIOSurah fill them.
        activity.autoSurahIndex = 0;
        activity.autoAyahFromIndex = 0;
        activity.autoAyahToIndex = 0;
        pageLabel.setText("");
        juzaaLabel.setText("");
        surahLabel.setText("");
        repetitionCountCurrentValue.setText("");
        repetitionCountMaxValue.setText("");
        repetitionCountLabel.setText("");

        updateNavigateFragmentIndex(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);
        changePage(activity.cPageIndex);
    }

    /**
     * Wires the bookmark toggle, the drawer openers and the play/stop button.
     */
    private void setActions() {
        bookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page can be bookmarked only once page, juzaa and surah are all known. Clicking
                // on the bookmarked page sets all three saved values to zero; on any other page it
                // overwrites them. The white icon marks the bookmarked page, matching showPage.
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

        // The menu and every label open the drawer, but not while isRunningService is true, which
        // includes a running drill.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! isRunningService()){
                    drawerMenu();
                }
            }
        });

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! isRunningService()){
                    drawerMenu();
                }
            }
        });
        pageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! isRunningService()){
                    drawerMenu();
                }
            }
        });

        juzaaLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! isRunningService()){
                    drawerMenu();
                }
            }
        });

        surahLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! isRunningService()){
                    drawerMenu();
                }
            }
        });

        // The tag, not the image, decides the action: ic_play starts a drill, any other tag stops
        // it, and a missing tag counts as play. isForceStop is set first because startService
        // reads it.
        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (micBtn.getTag() != null){
                    if (Integer.parseInt(micBtn.getTag().toString()) == R.mipmap.ic_play){
                        activity.isForceStop = false;
                        startService();
                    }
                    else if (Integer.parseInt(micBtn.getTag().toString()) != R.mipmap.ic_play){
                        activity.isForceStop = true;
                        killService();
                    }
                }else {
                    activity.isForceStop = false;
                    startService();
                }
            }
        });
    }

    // Drawers Actions
    private void drawerMenu() {
        // Toggles the start-side drawer.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Adds IndexFragment through the framework fragment manager and gives it this mode's id and
     * this activity as its listener. The transaction commit is asynchronous.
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

    private void updateNavigateFragmentIndex(int pageIndex, int surahIndex, int juzaaIndex) {
        // Skipped while indexFragment is null; otherwise keeps the drawer's page, surah and juzaa
        // pickers in step with the page shown.
        if (indexFragment != null) {
            indexFragment.updateIndex(pageIndex, surahIndex, juzaaIndex);
        }
    }
    // Drawers Actions

    /*Start --Listeners*/
    //--onStopTrackingIndexFragmentPage
    @Override
    public void onStopTrackingNavigatePage(int pageIndex, int surahIndex, int juzaaIndex) {
        // Closes the drawer, then reloads only when the page or surah differs from the current
        // one, so picking only a different juzaa for the same page and surah changes nothing. The
        // selection, search range and auto indexes are cleared and the new position saved before
        // the load starts.
        Log.e("###MEMORIZE", "--onStopTrackingNavigatePage >> pageIndex: " + pageIndex + " surahIndex: " + surahIndex + " juzaaIndex: " + juzaaIndex);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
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

    private void changePage(int pageIndex) {
        // Cancels any page load still running; a cancelled AsyncTask gets onCancelled instead of
        // onPostExecute, so only the newest load reaches showPage. It then starts a new
        // QuranPageThread, passing the page index as a string.
        Log.e("###MEMORIZE", "-changePage pageIndex:" + pageIndex);
        if (quranPageThread != null)
            quranPageThread.cancel(true);
        quranPageThread = new QuranPageThread(context);
        quranPageThread.execute(new String[]{pageIndex + ""});
    }

    /**
     * Builds the page on the UI thread. Each token's base64 image is decoded and darkened, placed
     * at its stored left and top offsets, and recorded in tokenImageViews. The surah and ayah
     * range on screen are detected along the way and then become the current selection.
     */
    private void showPage(int pageIndex, final ArrayList<TokenBean> tokens, final Bitmap background) {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // Reset here so the detection inside the loop starts fresh for this page.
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
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayoutQuranPage.setBackground(null);
                    } else {
                        mainLayoutQuranPage.setBackgroundDrawable(null);
                    }
                    mainLayoutQuranPage.invalidate();
                    // Touch tracking stays off, which also blocks swipes through isRunningService,
                    // until zoomInScale turns it on again after scaling.
                    touchTokenFilter.setTracking(false);
                    ImageProcessing imageProcessing = new ImageProcessing();
                    new SoundUtil().pageFlip(context);

                    RelativeLayout images = new RelativeLayout(activity);
                    activity.tokenImageViews = new ArrayList<>();
                    for (int i = 0; i < tokens.size(); i++) {
                        TokenBean bean = tokens.get(i);
                        String base64 = bean.getImageData();
                        Bitmap myBitmap = imageProcessing.toImage(base64);
                        myBitmap = new ColorizeTokens().bitmapBlack(myBitmap);

                        // Search marking treats the ayah bounds as two single ayahs and the token
                        // bounds as an inclusive range. With surah 2, ayahs 5 and 5, and tokens 3
                        // to 6, tokens 3, 4, 5 and 6 of ayah 5 are flagged for the later
                        // highlight.
                        if (bean.getSurahIndex() == activity.cSurahIndex && (bean.getAyahIndex() == activity.cAyahFromIndex || bean.getAyahIndex() == activity.cAyahToIndex)) {
                            if (activity.cTokenFromIndex <= bean.getTokenIndex() && bean.getTokenIndex() <= activity.cTokenToIndex) {
                                bean.setSearchToken(true);
                            }
                        }

                        AppCompatImageView cimg = new AppCompatImageView(activity);
                        // Tag has the form surah_ayah_token, for example 2_5_3.
                        cimg.setTag(bean.getSurahIndex() + "_" + bean.getAyahIndex() + "_" + bean.getTokenIndex());

                        // When the first token starts more than 100 below the top, an empty view
                        // of its size is first placed at the top edge, so the container's
                        // wrap-content bounds start at 0 instead of at that token.
                        if (i == 0 && bean.getTop() > 100) {
                            fixPositionTopToken(myBitmap, images, activity.cPageIndex);
                        }

                        cimg.setImageBitmap(myBitmap);
                        cimg.setAlpha(SysConstants.ALPHA_DARK);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myBitmap.getWidth(),
                                myBitmap.getHeight());
                        params.leftMargin = bean.getLeft();
                        params.topMargin = bean.getTop();
                        images.addView(cimg, params);

                        // The first token of the current surah, or of any surah when none is set,
                        // fixes autoSurahIndex and starts the ayah range; later tokens of that
                        // surah move the end. For a page holding surah 2, ayahs 6 to 16, with
                        // cSurahIndex 0, the result is surah 2, ayahs 6 to 16.
                        if (activity.autoSurahIndex == 0 && (bean.getSurahIndex() == activity.cSurahIndex || activity.cSurahIndex == 0)) {
                            activity.cSurahIndex = bean.getSurahIndex();

                            activity.autoSurahIndex = bean.getSurahIndex();
                            activity.autoAyahFromIndex = bean.getAyahIndex();
                            activity.autoAyahToIndex = bean.getAyahIndex();
                        }
                        if (activity.autoSurahIndex != 0 && activity.autoSurahIndex == bean.getSurahIndex()) {
                            activity.autoAyahToIndex = bean.getAyahIndex();
                        }

                        // When the last token's top is under 530, an empty view of its size is
                        // added below it, extending the container's bottom.
                        if ((tokens.size() - 1) == i && bean.getTop() < 530) {
                            fixPositionButtomToken(myBitmap, images, activity.cPageIndex, bean);
                        }

                        TokenImageView tokenImageView = new TokenImageView();
                        tokenImageView.setBitmap(myBitmap);
                        tokenImageView.setImageView(cimg);
                        tokenImageView.setTokenBean(bean);

                        activity.tokenImageViews.add(tokenImageView);
                    }
                    //===========================================================
                    activity.quranBackground = background;
                    // imageTokens and quranBackground must be set before zoomInScale's posted code
                    // runs, because that code reads both.
                    activity.imageTokens = images;
                    activity.cPageIndex = pageIndex;
                    zoomInScale();

                    // The detected values overwrite the current selection, so an earlier selection
                    // or search range is replaced by the surah's whole range on this page. Search
                    // tokens were already flagged in the loop above.
                    activity.cSurahIndex = activity.autoSurahIndex;
                    activity.cAyahFromIndex = activity.autoAyahFromIndex;
                    activity.cAyahToIndex = activity.autoAyahToIndex;
                    activity.latestAcceptedAyahFromIndex = activity.cAyahFromIndex;

                    if (cPageIndex == new SharedPreferencesIO(context).getBookmarkPageIndex(activity.activityModeId)) {
                        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_white);
                    } else {
                        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_green);
                    }
                    // Juzaa is looked up only when it is unknown, as after a swipe. Every juzaa
                    // range containing the page is checked, and the last match is kept.
                    if (activity.cJuzaaIndex == 0) {
                        for (JuzaaBean bean : TempDataBase.getJuzaaBeans()) {
                            if (activity.cPageIndex >= bean.getStartIndex() && activity.cPageIndex <= bean.getEndIndex()) {
                                activity.cJuzaaIndex = Integer.parseInt(bean.getJuzaaNumber() + "");
                            }
                        }
                    }
                    // Saves and shows the detected position. This also records the fallback tmp
                    // values and resets the repetition counters shown.
                    updateSharedPreferencesIOSurah(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);

                    // Hands the new token views to the touch filter, which reports verse
                    // selections back to onStopTrackingVersesTouch.
                    touchTokenFilter.trackingTokens(activity, context, activity.tokenImageViews, true);

                    // Substantive popups are attached only when that preference is on, using the
                    // list QuranPageThread loaded for this page.
                    if (new SharedPreferencesIO(context).isSubstantive()) {
                        new Popup().substantive(activity, activity.tokenImageViews, resources, TempDataBase.getSubstantiveBeans());
                    }
                    toPrint("0000.ShowPageDONE");
                    colorizeSearchToknesList();
                }
            }
        });
    }

    /**
     * Recolours the background bitmap on the UI thread. With the white-background preference, the
     * page colour is mapped to white; otherwise white is mapped to the page colour. The result
     * replaces quranBackground, so each later call starts from the bitmap already recoloured.
     */
    private void changeQuranBackground() {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                if (new SharedPreferencesIO(context).isQuranBackgroundWhiteApp()) {
                    activity.quranBackground = new ImageProcessing().changeColor(activity.quranBackground,
                            ContextCompat.getColor(context, R.color.quran_background),
                            ContextCompat.getColor(context, R.color.white));
                } else {
                    activity.quranBackground = new ImageProcessing().changeColor(activity.quranBackground,
                            ContextCompat.getColor(context, R.color.white),
                            ContextCompat.getColor(context, R.color.quran_background));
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
     * Adds an empty view the size of the last token, 50 below that token's top, or 175 below on
     * pages 1 and 2. For a last token at top 400, the spacer sits at 450 on page 10 and at 575 on
     * page 1.
     */
    private void fixPositionButtomToken(Bitmap tokenImg, RelativeLayout images, int pageIndex, TokenBean bean) {
        AppCompatImageView nullImg = new AppCompatImageView(context);
        int topMargin = 50;
        if (pageIndex == 1 || pageIndex == 2) {
            topMargin = 175;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tokenImg.getWidth(),
                tokenImg.getHeight());
        params.leftMargin = bean.getLeft();
        params.topMargin = bean.getTop() + topMargin;
        images.addView(nullImg, params);
    }

    /**
     * Adds an empty view the size of the first token at the top edge. Its left offset is 330 on
     * page 1, 350 on page 2 and 0 elsewhere; its top offset is always 0.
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
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tokenImg.getWidth(),
                tokenImg.getHeight());
        params.leftMargin = leftMargin;
        params.topMargin = 0;
        images.addView(nullImg, params);
    }

    /**
     * Fits the token container into the space left by the status and navigation bars, scaling x
     * and y separately. It then shows the container and turns touch back on.
     */
    private void zoomInScale() {
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mainLayoutQuranPage.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {

                            // Hidden while the children and size change; shown again once the new
                            // scale is set.
                            activity.mainLayoutQuranPage.setVisibility(View.GONE);

                            mainLayoutQuranPage.removeAllViews();
                            // changeQuranBackground posts its own runnable, so the new background
                            // is applied after this block finishes.
                            changeQuranBackground();
                            mainLayoutQuranPage.addView(imageTokens);

                            ContentFrameLayout statusBarMemorizeActivity = (ContentFrameLayout) findViewById(R.id.statusBarMemorizeActivity);
                            RelativeLayout navigationBarMemorizeActivity = (RelativeLayout) findViewById(R.id.navigationBarMemorizeActivity);

                            Log.e("###MEMORIZE", "statusBarMemorizeActivity.getHeight: " + statusBarMemorizeActivity.getHeight());
                            Log.e("###MEMORIZE", "navigationBarMemorizeActivity.getHeight: " + navigationBarMemorizeActivity.getHeight());

                            drawerLayout.requestLayout();
                            mainLayoutQuranPage.requestLayout();
                            imageTokens.requestLayout();

                            // Portrait example: a drawer of 1080 by 1920 with bars 200 high leaves
                            // 1720 of height for the page.
                            double barHeight = statusBarMemorizeActivity.getHeight() + navigationBarMemorizeActivity.getHeight();
                            double screenWidth = drawerLayout.getWidth();
                            double screenHeight = drawerLayout.getHeight();

                            // A background bitmap with zero width or height falls back to 379 by
                            // 608.
                            double imageDisplayWidth = (activity.quranBackground.getWidth() == 0) ? 379 : activity.quranBackground.getWidth();
                            double imageDisplayHeight = (activity.quranBackground.getHeight() == 0) ? 608 : activity.quranBackground.getHeight();

                            int paddingHeight = 0;
                            // When the drawer is wider than tall, height is taken from the width
                            // and the image's aspect ratio. With 1920 by 1080 and a 379 by 608
                            // image: 1920 × 608 / 379 ≈ 3080.2, paddingHeight = (3080.2 − 1080) /
                            // 2 = 1000, and after removing bars of 200 the height is 2880.2,
                            // taller than the screen.
                            if (screenWidth > screenHeight){
                                activity.isVertical = true;
                                double tmp = screenHeight;
                                screenHeight = (screenWidth * imageDisplayHeight) / imageDisplayWidth;
                                paddingHeight = (int) (screenHeight - tmp) / 2;
                            } else {
                                activity.isVertical = false;
                            }
                            screenHeight = screenHeight - barHeight;

                            Log.e("###MEMORIZE", "**********************************************************");
                            Log.e("###MEMORIZE", "screenWidth: " + screenWidth);
                            Log.e("###MEMORIZE", "screenHeight: " + screenHeight);
                            Log.e("###MEMORIZE", "paddingHeight: " + paddingHeight);
                            Log.e("###MEMORIZE", "imageDisplayWidth: " + imageDisplayWidth);
                            Log.e("###MEMORIZE", "imageDisplayHeight: " + imageDisplayHeight);

                            // Each axis scales on its own, so the page fills the area exactly and
                            // may stretch. In the portrait example, scaleX ≈ 1080 / 379 ≈ 2.85 and
                            // scaleY ≈ 1720 / 608 ≈ 2.83, and the container becomes 1080 by 1720.
                            // paddingHeight is only logged; padding is set to zero below.
                            float scaleX = (float) screenWidth / (float) imageDisplayWidth;
                            float scaleY = (float) screenHeight / (float) imageDisplayHeight;
                            float newImageDisplayWidth = scaleX * (float) imageDisplayWidth;
                            float newImageDisplayHeight = scaleY * (float) imageDisplayHeight;

                            Log.e("###MEMORIZE", "newImageDisplayWidth: " + newImageDisplayWidth);
                            Log.e("###MEMORIZE", "newImageDisplayHeight: " + newImageDisplayHeight);
                            Log.e("###MEMORIZE", "scaleX " + scaleX + "=== " + newImageDisplayWidth);
                            Log.e("###MEMORIZE", "scaleY " + scaleY + "=== " + newImageDisplayHeight);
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

                            // Touch tracking and the token views are enabled again only once
                            // scaling is done, which also lets swipes through again.
                            touchTokenFilter.setTracking(true);
                            setEnableImageViews(true);
                        }
                    }
                });
            }
        });
    }

    private void colorizeSearchToknesList() {
        // Runs only for a search hit with nonzero token bounds and a built page. The sienna effect
        // is applied 2000 ms later to each token that showPage flagged.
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
     * Rebuilds the container from the image views already held in tokenImageViews instead of
     * creating new ones, so each view keeps whatever state was set on it. The base64 data is
     * decoded again only to size the layout params.
     */
    private void reShowPage(int pageIndex, final ArrayList<TokenBean> tokens, final Bitmap background) {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // The old parent is emptied first because a view can have only one parent;
                    // adding a view still attached elsewhere throws.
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
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayoutQuranPage.setBackground(null);
                    } else {
                        mainLayoutQuranPage.setBackgroundDrawable(null);
                    }
                    mainLayoutQuranPage.invalidate();

                    ImageProcessing imageProcessing = new ImageProcessing();
                    RelativeLayout images = new RelativeLayout(activity);
                    // Expects the tokens taken from TempDataBase to describe the same page as
                    // tokenImageViews, since the bottom spacer test compares against
                    // tokens.size().
                    for (int i = 0; i < activity.tokenImageViews.size(); i++) {
                        TokenImageView imageView = activity.tokenImageViews.get(i);
                        ImageView actualImageView = imageView.getImageView();
                        imageView.getBitmap();
                        TokenBean tokenBean = imageView.getTokenBean();

                        String base64 = tokenBean.getImageData();
                        Bitmap myBitmap = imageProcessing.toImage(base64);

                        if (i == 0 && tokenBean.getTop() > 100) {
                            fixPositionTopToken(myBitmap, images, activity.cPageIndex);
                        }

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myBitmap.getWidth(), myBitmap.getHeight());
                        params.leftMargin = tokenBean.getLeft();
                        params.topMargin = tokenBean.getTop();
                        images.addView(actualImageView, params);

                        if (tokens.size() - 1 == i && tokenBean.getTop() < 530) {
                            fixPositionButtomToken(myBitmap, images, activity.cPageIndex, tokenBean);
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
     * Same fitting as zoomInScale, but touch tracking and the enabled state of the views are left
     * as they are.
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

                            ContentFrameLayout statusBarMemorizeActivity = (ContentFrameLayout) findViewById(R.id.statusBarMemorizeActivity);
                            RelativeLayout navigationBarMemorizeActivity = (RelativeLayout) findViewById(R.id.navigationBarMemorizeActivity);

                            Log.e("###RECITATION", "statusBarMemorizeActivity.getHeight: " + statusBarMemorizeActivity.getHeight());
                            Log.e("###RECITATION", "downBarRecitationActivity.getHeight: " + navigationBarMemorizeActivity.getHeight());

                            drawerLayout.requestLayout();
                            mainLayoutQuranPage.requestLayout();
                            imageTokens.requestLayout();

                            double barHeight = statusBarMemorizeActivity.getHeight() + navigationBarMemorizeActivity.getHeight();
                            double screenWidth = drawerLayout.getWidth();
                            double screenHeight = drawerLayout.getHeight();

                            double imageDisplayWidth = (activity.quranBackground.getWidth() == 0) ? 379 : activity.quranBackground.getWidth();
                            double imageDisplayHeight = (activity.quranBackground.getHeight() == 0) ? 608 : activity.quranBackground.getHeight();

                            int paddingHeight = 0;
                            if (screenWidth > screenHeight){
                                activity.isVertical = true;
                                double tmp = screenHeight;
                                screenHeight = (screenWidth * imageDisplayHeight) / imageDisplayWidth;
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
     * The method lock covers only the posting. The change itself runs later on the UI thread under
     * the activity's lock and skips views already in the wanted state.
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
     * Central point for a change of position. It saves page, surah and juzaa for this mode,
     * updates the three labels and the drawer, records the tmp fallback, and resets the repetition
     * display. For page 5 with a single-verse setting of 3, the page label reads 5 and the counter
     * reads 0 and /3.
     */
    private void updateSharedPreferencesIOSurah(int pageIndex, int surahIndex, int juzaaIndex) {
        Log.e("###MEMORIZE", "SET --SharedPreferencesIO >> pageIndex: " + pageIndex + " surahIndex: " + surahIndex + " juzaaIndex: " + juzaaIndex);

        new SharedPreferencesIO(context).setPageIndex(pageIndex, activity.activityModeId);
        new SharedPreferencesIO(context).setSurahIndex(surahIndex, activity.activityModeId);
        new SharedPreferencesIO(context).setJuzaaIndex(juzaaIndex, activity.activityModeId);
        pageLabel.setText(String.valueOf(pageIndex));

        juzaaLabel.setText("" + new JuzaaTranslate().getJuzaaName(juzaaIndex, "", resources));
        surahLabel.setText("" + new SurahTranslate().getSurahName(surahIndex, "", resources));

        activity.tmpPageIndex = pageIndex;
        activity.tmpJuzaaIndex = juzaaIndex;
        activity.tmpSurahIndex = surahIndex;

        repetitionCountLabel.setText(resources.getString(R.string.repetition) + "  ");
        updateMaxIndex("/" + new SharedPreferencesIO(context).getSingleVerseRepetitionMemorize());
        updateCurrentCountIndex("0");

        updateNavigateFragmentIndex(pageIndex, surahIndex, juzaaIndex);
    }

    private void goToFirstPage() {
        // A failed load shows a timeout message. After a swipe from page 10 fails, tmp still holds
        // page 10 with its surah and juzaa, so the indexes go back to them and nothing is
        // reloaded. Before any page has been shown the tmp values are zero, so page 1, surah 1 and
        // juzaa 1 are loaded. If that load also fails, the tmp values are now 1, so no further
        // retry follows.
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


    /*Start --Filter Touch*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Gestures are watched only while the drawer is closed. The event always goes on to normal
        // dispatch, so buttons and token views still receive it.
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            this.detector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onSwipe(int direction) {
        // SWIPE_LEFT goes back a page and SWIPE_RIGHT goes forward. Swipes are ignored while the
        // drawer is open or token tracking is off, which covers a running drill and a page still
        // being laid out.
        Log.e("###MEMORIZE", "onSwipe");
        if (!drawerLayout.isDrawerOpen(Gravity.START) && !isRunningService())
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

    @Override
    public void onDoubleTap() {
        // Double taps only log.
        Log.e("###MEMORIZE", "onDoubleTap");

    }

    @Override
    public void onSingleTap() {
        // While a drill runs, each single tap advances it one step. This method and startService
        // are the only callers of nextStep in this class.
        Log.e("###MEMORIZE", "onSingleTap");
        if (activity.isMemorizing){
            nextStep();
        }

    }

    private synchronized void previousPage() {
        // Stops at page 1. Surah and juzaa are cleared so showPage detects them from the new
        // page's tokens.
        if (activity.cPageIndex > 1) {
            activity.cPageIndex = activity.cPageIndex - 1;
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

    private synchronized void nextPage() {
        // The upper bound is page 604; below it, this behaves like previousPage.
        if (activity.cPageIndex < 604) {
            activity.cPageIndex = activity.cPageIndex + 1;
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
    /*End --Filter Touch*/

    //--onStopTrackingVersesTouchListener
    @Override
    public void onStopTrackingVersesTouch(int surahIndex, int ayahFromIndex, int ayahToIndex) {
        // Makes the verse range chosen on the page the selection and clears any search range. Its
        // start is stored as latestAcceptedAyahFromIndex so the next drill begins there; page and
        // juzaa stay the same.
        Log.e("###MEMORIZE", "--onStopTrackingVersesTouch, surahIndex: " + surahIndex + " ayahFromIndex: " + ayahFromIndex + " ayahToIndex: " + ayahToIndex);
        activity.cSurahIndex = surahIndex;
        activity.cAyahFromIndex = ayahFromIndex;
        activity.cAyahToIndex = ayahToIndex;
        activity.cTokenFromIndex = 0;
        activity.cTokenToIndex = 0;

        activity.autoSurahIndex = 0;
        activity.autoAyahFromIndex = 0;
        activity.autoAyahToIndex = 0;
        activity.latestAcceptedAyahFromIndex = activity.cAyahFromIndex;

        updateSharedPreferencesIOSurah(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);
    }
    /*Finish --Listeners*/

    /********************* TEST *************************/
    private void toPrint(String msg) {
        // Debug dump of the navigation and drill state to the log.
        Log.e("###MEMORIZE", "******************************:   " + msg +
                "\n ******************************\n ******************************\n ******************************\n ******************************\n " +
                " cPageIndex: " + activity.cPageIndex + " cSurahIndex: " + activity.cSurahIndex +
                "\n cAyahFromIndex: " + activity.cAyahFromIndex + " cAyahToIndex: " + activity.cAyahToIndex + " cTokenFromIndex: " + activity.cTokenFromIndex + " cTokenToIndex: " + activity.cTokenToIndex +
                "\n latestAcceptedAyahFromIndex: " + activity.latestAcceptedAyahFromIndex + " currentAyahIndex: " + activity.currentAyahIndex +
                " singleVerseRepetition: " + activity.singleVerseRepetition + " currentSingleVerseRepetition: " + activity.currentSingleVerseRepetition + " multipleVerseRepetition: " + activity.multipleVerseRepetition + " currentMultipleVerseRepetition: " + activity.currentMultipleVerseRepetition +
                "\n cJuzaaIndex: " + activity.cJuzaaIndex +
                "\n autoSurahIndex: " + activity.autoSurahIndex + " autoAyahFromIndex: " + activity.autoAyahFromIndex + " autoAyahToIndex: " + activity.autoAyahToIndex +
                "\n ******************************\n ****************************** isForceStop: " + activity.isForceStop + "\n isMemorizing: " + activity.isMemorizing + " isLastItem: " + activity.isLastItem + " cAyahFromIndex: " + activity.cAyahFromIndex);
    }
    /********************* TEST *************************/

    /*Memorization Start*/
    private boolean isRunningService() {
        // Treats tracking being off as a running drill. It is also true while showPage has turned
        // tracking off and zoomInScale has not yet turned it on.
        return touchTokenFilter != null && !touchTokenFilter.isTracking();
    }

    @Override
    public void onBackPressed() {
        // Stops any drill and playback before leaving through back.
        killService();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Stops any drill and playback whenever the screen stops being visible, even if no drill
        // is running.
        Log.e("###MEMORIZE", "-onStop");
        killService();
        super.onStop();
    }

    /**
     * Starts a drill over the selected range, or stops one when isForceStop is already set.
     * Counters are reset and the start ayah restored, then a background thread sets up audio, the
     * UI and the repetition settings before taking the first step.
     */
    private void startService() {
        if (activity.isForceStop) {
            killService();
        } else {
            // Any earlier playback is stopped by a task posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.player != null && activity.player.isPlaying()) {
                        activity.player.kill();
                    }
                }
            });
            activity.isForceStop = false;
            activity.isMemorizing = true;
            activity.singleVerseRepetition = 0;
            activity.currentSingleVerseRepetition = 0;
            activity.multipleVerseRepetition = 0;
            activity.currentMultipleVerseRepetition = 0;
            activity.isLastItem = false;
            // The run starts from the last accepted start ayah, for example the first ayah of a
            // range the user just touched.
            activity.cAyahFromIndex = latestAcceptedAyahFromIndex;

            toPrint("00.startupService");
            // A drill needs a surah and both ayah bounds; otherwise the user is told to select
            // verses first.
            if (activity.cSurahIndex != 0 && activity.cAyahToIndex != 0 && activity.cAyahFromIndex != 0) {
                // Setup runs on a plain background thread. UI changes inside it go through post or
                // runOnUiThread, and the first nextStep call also runs on this thread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        setEnableImageViews(false);
                        touchTokenFilter.setTracking(false);

                        if (new SharedPreferencesIO(context).isReciterVoiceMemorize()){
                            toPrint("01.downloadMp3");
                            // Any earlier download is cancelled before a new one fetches every
                            // ayah of the range.
                            if (activity.downloadMp3Thread != null)
                                activity.downloadMp3Thread.cancel(true);
                            activity.downloadMp3Thread = new DownloadMp3Thread(context);
                            activity.downloadMp3Thread.execute();
                        }

                        // Posted: the button switches to the stop icon and tag, so the next click
                        // stops the drill, and the counter starts at 1.
                        micBtn.post(new Runnable() {
                            @Override
                            public void run() {
                                micBtn.setImageResource(R.mipmap.ic_stop_green);
                                micBtn.setTag(R.mipmap.ic_stop_green);
                                updateMaxIndex("/" + new SharedPreferencesIO(context).getSingleVerseRepetitionMemorize());
                                updateCurrentCountIndex("1");
                            }
                        });
                        activity.currentAyahIndex = 0;
                        // Repetition settings are read fresh from preferences at each start, so
                        // changes made elsewhere apply to the next drill.
                        activity.singleVerseRepetition = new SharedPreferencesIO(context).getSingleVerseRepetitionMemorize();
                        activity.currentSingleVerseRepetition = 0;
                        activity.multipleVerseRepetition = new SharedPreferencesIO(context).getMultipleVerseRepetitionMemorize();
                        activity.currentMultipleVerseRepetition = 0;

                        activity.isMemorizing = true;
                        // The waiting dialog is shown only with recitation on; onMp3StartPlayer or
                        // onMp3ErrorPlayer hides it.
                        if (new SharedPreferencesIO(context).isReciterVoiceMemorize() && activity.wDialog != null) {
                            activity.wDialog.loading();
                        }
                        nextStep();
                    }
                };
                thread.start();
            } else {
                new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.select_ayat_first), true);
            }
        }
    }

    private void killService() {
        // Ends a drill. It sets the stop flag the download loop checks, stops playback, resets
        // progress, hides the counter bubble, restores the play icon and count, turns touch back
        // on and darkens the selected verses again. It is also called when no drill runs, as from
        // onStop.
        activity.isForceStop = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.player != null && activity.player.isPlaying()) {
                    activity.player.kill();
                }
            }
        });
        activity.currentAyahIndex = 0;
        activity.isMemorizing = false;

        removeCircular();

        micBtn.post(new Runnable() {
            @Override
            public void run() {
                micBtn.setImageResource(R.mipmap.ic_play);
                micBtn.setTag(R.mipmap.ic_play);
                updateMaxIndex("/" + new SharedPreferencesIO(context).getSingleVerseRepetitionMemorize());
                updateCurrentCountIndex("0");
            }
        });
        setEnableImageViews(true);
        touchTokenFilter.setTracking(true);
        new ColorizeVerses().verseAlphaDark(activity.cSurahIndex, activity.cAyahFromIndex, activity.cAyahToIndex, activity.tokenImageViews);
    }

    /**
     * With ayahs 3 to 4, two single repetitions and one group pass, successive calls go: ayah 3
     * plays (count 1); a tap replays it (2); a tap moves to ayah 4 (1); a tap replays it (2); a
     * tap makes the group pass over ayahs 3 to 4 (1 of 1); a tap stops the drill. The steps assume
     * singleVerseRepetition is at least 1, because otherwise the equality tests never match.
     */
    public void nextStep() {
        if (activity.isMemorizing) {
            // The whole range goes through verseAlphaTransparent first; updateUIInfo then applies
            // verseAlphaDarkAndFToken to the part in play.
            new ColorizeVerses().verseAlphaTransparent(activity.cSurahIndex, activity.cAyahFromIndex, activity.cAyahToIndex, activity.tokenImageViews);
            // currentAyahIndex 0 marks the first step after startService.
            if (activity.currentAyahIndex == 0) {  //Initial
                Log.e("###MEMORIZE", "-nextStep 1");

                activity.currentAyahIndex = activity.cAyahFromIndex;
                initMp3(activity.currentAyahIndex);
                activity.currentSingleVerseRepetition = 1;
                activity.currentMultipleVerseRepetition = 0;
                updateMaxIndex("/" + new SharedPreferencesIO(context).getSingleVerseRepetitionMemorize());
            } else if (((activity.currentAyahIndex + 1 <= activity.cAyahToIndex) || (activity.currentAyahIndex == activity.cAyahToIndex)) && activity.currentSingleVerseRepetition == activity.singleVerseRepetition && activity.currentMultipleVerseRepetition < activity.multipleVerseRepetition && activity.currentAyahIndex != activity.cAyahFromIndex) {  //Multi Repetition
                // Group pass: taken when the current ayah has finished its single repetitions,
                // lies past the first ayah, and group passes remain. The range from the first ayah
                // to the current one is shown with the group count. It returns before the shared
                // updateUIInfo call and starts no audio.
                Log.e("###MEMORIZE", "-nextStep 2");

                updateMaxIndex("/" + new SharedPreferencesIO(context).getMultipleVerseRepetitionMemorize());

                activity.currentMultipleVerseRepetition = activity.currentMultipleVerseRepetition + 1;
                updateUIInfo(activity.cAyahFromIndex, activity.currentAyahIndex, activity.currentMultipleVerseRepetition, activity.multipleVerseRepetition);
                return;
            } else if (activity.currentAyahIndex + 1 <= activity.cAyahToIndex && activity.currentSingleVerseRepetition == activity.singleVerseRepetition) {  //Next Ayah
                // Moves to the next ayah once the current one has finished its single repetitions
                // and the range is not done. Counting restarts at 1 because this step already
                // plays it.
                Log.e("###MEMORIZE", "-nextStep 3");

                activity.currentAyahIndex = activity.currentAyahIndex + 1;
                initMp3(activity.currentAyahIndex);
                activity.currentSingleVerseRepetition = 1;  //Initial Start prevent double
                activity.currentMultipleVerseRepetition = 0;

                updateMaxIndex("/" + new SharedPreferencesIO(context).getSingleVerseRepetitionMemorize());
            } else if (activity.currentSingleVerseRepetition == activity.singleVerseRepetition) {  //End Of All Things
                // The range is finished and every group pass used, so the drill stops.
                if (activity.currentAyahIndex + 1 > activity.cAyahToIndex && activity.currentSingleVerseRepetition == activity.singleVerseRepetition && activity.currentMultipleVerseRepetition == activity.multipleVerseRepetition) {  //Exactly End Of All Things
                    Log.e("###MEMORIZE", "-nextStep 5");

                    killService();
                    return;
                } else { //Unexpected state
                    // Any other state where the single repetitions are done but the tests above
                    // fail also stops the drill.
                    Log.e("###MEMORIZE", "-nextStep 6");

                    killService();
                    return;
                }
            } else {  //Next
                // Same ayah again: one more single repetition and the audio replays.
                Log.e("###MEMORIZE", "-nextStep 4");

                activity.currentSingleVerseRepetition = activity.currentSingleVerseRepetition + 1;
                initMp3(activity.currentAyahIndex);
            }

            updateUIInfo(activity.currentAyahIndex, activity.currentAyahIndex, activity.currentSingleVerseRepetition, activity.singleVerseRepetition);
        }
    }

    private void initMp3(final int currentAyahIndex) {
        // Runs only with recitation on. The old player is stopped by a task posted to the UI
        // thread, then the player is prepared for this surah and ayah. Playback itself starts in
        // onMp3Duration.
        if (new SharedPreferencesIO(context).isReciterVoiceMemorize()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.player != null && activity.player.isPlaying()) {
                        activity.player.kill();
                    }
                }
            });
            player.initPlayerVerseByReciter(context, activity.cSurahIndex, currentAyahIndex);
        }
    }

    private void removeCircular() {
        // Posted so it can be called from the drill's background thread.
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                numberImgAlertCircular.setVisibility(View.GONE);
            }
        });
    }

    private void addCircular(final String number) {
        // Shows the repetition number in a bubble that grows from scale 1 in steps of 0.1 every
        // 100 ms. The loop runs five times, reaching about 1.5 after roughly half a second, and
        // then the bubble is hidden.
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                numberImgAlertCircular.setText("" + number);
                numberImgAlertCircular.setVisibility(View.VISIBLE);

                scaleCircular(1, 1);
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        for (double i = 1.0; i < 1.5; ) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            i += 0.1;
                            scaleCircular((float) i, (float) i);
                        }
                        removeCircular();
                        // Tafseer opens only when the count just shown is the second single
                        // repetition and no group pass is counted, so once per ayah when the
                        // setting is 2 or more.
                        if (activity.currentSingleVerseRepetition == 2 && activity.currentMultipleVerseRepetition == 0){  //Play Tafseer Not Hidding
                            showTafseer(activity.currentAyahIndex);
                        }
                    }
                };
                t.start();
            }
        });
    }

    private void scaleCircular(final float scaleX, final float scaleY) {
        // Scaling applies only while the bubble is shown, so steps posted after removeCircular do
        // nothing.
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                if (numberImgAlertCircular.isShown()) {
                    numberImgAlertCircular.setScaleX(scaleX);
                    numberImgAlertCircular.setScaleY(scaleY);
                }
            }
        });
    }

    private void updateUIInfo(int ayahFromIndex, int ayahToIndex, int currentIndex, int count) {
        // With word hiding on and after the fourth single repetition, a thinned token list from
        // getHideTokens is passed on; otherwise the whole ayah range is. During group passes the
        // group count drives thinning, which removes nothing until that count reaches 5.
        if (new SharedPreferencesIO(context).isWordHidingMemorize() && activity.currentSingleVerseRepetition > 4) {
            int repetition = activity.currentSingleVerseRepetition;
            if (activity.currentMultipleVerseRepetition > 0) {
                repetition = activity.currentMultipleVerseRepetition;
            }
            new ColorizeVerses().verseAlphaDarkAndFToken(getHideTokens(activity.cSurahIndex, ayahFromIndex, ayahToIndex, activity.tokenImageViews, repetition));
        } else {
            new ColorizeVerses().verseAlphaDarkAndFToken(activity.cSurahIndex, ayahFromIndex, ayahToIndex, activity.tokenImageViews);
        }
        updateCurrentCountIndex(currentIndex + "");
        addCircular(currentIndex + "");
    }

    private void showTafseer(final int ayahIndex) {
        // Looks for the ayah's token with index 0 that carries tafseer content and opens a popup
        // titled with the surah name, a dash and the ayah number.
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                for (TokenImageView tokenImageView : activity.tokenImageViews) {
                    TokenBean tokenBean = tokenImageView.getTokenBean();
                    if (tokenBean.getTokenIndex() == 0 && tokenBean.getTafseerBean() != null && tokenBean.getSurahIndex() == activity.cSurahIndex && tokenBean.getAyahIndex() == ayahIndex) {
                        if (activity != null && tokenBean.getTafseerBean().getContent() != null) {
                            String title = new SurahTranslate().getSurahName(tokenBean.getSurahIndex(), "", resources) + " - " + tokenBean.getAyahIndex();
                            String msg = tokenBean.getTafseerBean().getContent();
                            new TafseerAlert().buildMsgPopup(activity, title, msg, false, resources);
                        }
                    }
                }
            }
        });
    }

    /**
     * Collects each ayah's tokens, thinned by getRemoveRandomTokens. It then also adds, from the
     * ayah after ayahToIndex, the token whose index is 1.
     */
    private ArrayList<TokenImageView> getHideTokens(int surahIndex, int ayahFromIndex, int ayahToIndex, ArrayList<TokenImageView> tokenImageViews, int repetition) {
        ArrayList<TokenImageView> list = new ArrayList<>();
        for (int ayahIndex = ayahFromIndex; ayahIndex <= ayahToIndex; ayahIndex++) {
            ArrayList<TokenImageView> tokensList = getAyahTokens(surahIndex, ayahIndex, tokenImageViews);
            tokensList = getRemoveRandomTokens(tokensList, repetition);
            list.addAll(tokensList);
        }

        //Get Number at the end of each verse
        for (TokenImageView tokenImageView : activity.tokenImageViews) {
            if (tokenImageView.getTokenBean().getSurahIndex() == surahIndex && tokenImageView.getTokenBean().getAyahIndex() == ayahToIndex + 1 && tokenImageView.getTokenBean().getTokenIndex() == 1){
                list.add(tokenImageView);
            }
        }
        return list;
    }

    private ArrayList<TokenImageView> getAyahTokens(int surahIndex, int ayahIndex, ArrayList<TokenImageView> tokenImageViews) {
        // Collects, in page order, the tokens of one ayah from activity.tokenImageViews.
        ArrayList<TokenImageView> list = new ArrayList<>();
        for (TokenImageView tokenImageView : activity.tokenImageViews) {
            if (tokenImageView.getTokenBean().getSurahIndex() == surahIndex && tokenImageView.getTokenBean().getAyahIndex() == ayahIndex) {
                list.add(tokenImageView);
            }
        }
        return list;
    }

    /**
     * Repetitions 5 to 9 drop one token, 10 to 14 drop two, and 15 to 20 drop three; under 5 or
     * over 20 drops none. The last token in the list is always kept. With repetition 12 and six
     * tokens, two distinct values from 1 to 5 are drawn, say 2 and 5, and tokens at positions 0 to
     * 4 whose token index equals either are left out, so four tokens are returned.
     */
    private ArrayList<TokenImageView> getRemoveRandomTokens(ArrayList<TokenImageView> tokensList, int repetition) {
        ArrayList<TokenImageView> list = new ArrayList<>();
        int countRemovable = 0;
        if (repetition < 5) {
            countRemovable = 0;
        } else if (repetition > 4 && repetition < 10) {
            countRemovable = 1;
        } else if (repetition > 9 && repetition < 15) {
            countRemovable = 2;
        } else if (repetition > 14 && repetition < 21) {
            countRemovable = 3;
        }

        // Lists of exactly two tokens are never thinned. Three tokens allow at most one removal
        // and four tokens at most two.
        if (countRemovable != 0 && tokensList.size() != 2) {
            if (tokensList.size() == 3 && countRemovable > 1)
                countRemovable = 1;
            else if (tokensList.size() == 4 && countRemovable > 2)
                countRemovable = 2;

            // The random values are compared with each bean's token index, not with its position
            // in the list.
            ArrayList<Integer> randomNumbers = getRandomNumbers(tokensList.size() - 1, countRemovable);
            for (int index = 0; index < tokensList.size() - 1; index++) { //Except the last one that is for number
                TokenBean bean = tokensList.get(index).getTokenBean();
                boolean isRemove = false;
                if (randomNumbers != null && randomNumbers.size() > 0) {
                    for (int randomNumber : randomNumbers) {
                        if (randomNumber == bean.getTokenIndex()) {
                            isRemove = true;
                        }
                    }
                }
                if (!isRemove) {
                    list.add(tokensList.get(index));
                }
            }
            list.add(tokensList.get(tokensList.size() - 1)); //Keep the item for number
            tokensList = list;
        }
        return tokensList;
    }

    /**
     * Draws distinct values from 1 to max inclusive until count of them are found. It returns null
     * when max is below count, and an empty list when count is 0. With max 5 and count 2 it might
     * return 4 and 1.
     */
    private ArrayList<Integer> getRandomNumbers(int max, int count) {
        if (max >= count) {
            ArrayList<Integer> list = new ArrayList<>();
            HashSet<Integer> uniqe = new HashSet<>();
            while (count > 0) {
                int randomNum = new Random().nextInt(max) + 1;
                if (uniqe.add(randomNum)) {
                    list.add(randomNum);
                }
                if (list.size() == count)
                    break;
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * Posted through the view, so the drill's background thread can call it.
     */
    private void updateCurrentCountIndex(final String text) {
        repetitionCountCurrentValue.post(new Runnable() {
            @Override
            public void run() {
                repetitionCountCurrentValue.setText(text + "");
            }
        });
    }

    /**
     * Also posted through repetitionCountCurrentValue, so it can be called off the UI thread.
     */
    private void updateMaxIndex(final String text) {
        repetitionCountCurrentValue.post(new Runnable() {
            @Override
            public void run() {
                repetitionCountMaxValue.setText(text + "");
            }
        });
    }

    @Override
    public void onMp3StartPlayer() {
        // First sound from the player closes the waiting dialog that startService opened.
        Log.e("###MEMORIZE", "--onMp3StartPlayer");
        if (activity.wDialog != null) {
            activity.wDialog.hide();
        }
    }

    @Override
    public void onMp3CurrentPosition(int currentPosition) {
    }

    @Override
    public void onMp3Duration(int duration) {
        // Playback starts once the player reports a duration, on the UI thread.
        Log.e("###MEMORIZE", "--onMp3Duration: " + duration);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.player != null) {
                    activity.player.play();
                }
            }
        });
    }

    @Override
    public void onMp3PausePlayer() {
    }

    @Override
    public void onMp3ResumePlayer() {
    }

    @Override
    public void onMp3EndPlayer() {
    }

    @Override
    public void onMp3ErrorPlayer(String msg) {
        // A player error closes the waiting dialog so the screen does not stay blocked; drill
        // state is left as it is.
        Log.e("###MEMORIZE", "--onMp3ErrorPlayer");
        if (activity.wDialog != null) {
            activity.wDialog.hide();
        }
    }

    /*Memorization Finish*/

    /*****************Threads********************/
    private class QuranPageThread extends AsyncTask<String, Void, String> {
        /**
         * Loads one page's data into TempDataBase in the background and hands the results to
         * showPage, or to goToFirstPage when no tokens came back, keeping isLoadingPage set while
         * it runs.
         */
        private final Context mContext;
        private ProgressDialog pDialog;

        public QuranPageThread(Context context) {
            this.mContext = context;
        }

        @Override
        public void onPreExecute() {
            Log.e("###MEMORIZE", "-- onPreExecute QuranPageThread");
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
            Log.e("###MEMORIZE", "-- doInBackground QuranPageThreadPageIndex: " + data[0]);
            Log.e("###MEMORIZE", "-- doInBackground QuranPageThread Download Quran Page and Tokens Imgs");
            int pageIndex = Integer.parseInt(data[0] + "");
            AssetManager assetManager = mContext.getAssets();

            //Tafseer
            TempDataBase.setTafseerBeans(new ArrayList<TafseerBean>());
            new LoadingTafseer().loading(mContext, pageIndex);

            //Substantive
            TempDataBase.setSubstantiveBeans(new ArrayList<>());
            if (new SharedPreferencesIO(context).isSubstantive()) {
                new LoadingSubstantive().loading(mContext, pageIndex);
            }

            Bitmap background = new LoadingBackground().setTempBackground(mContext, assetManager, pageIndex);
            ArrayList<TokenBean> tokens = new LoadingTokens().setTmpTokens(mContext, assetManager, pageIndex);
            // cPageIndex is set only when both a background and at least one token came back.
            if (background != null && tokens != null && tokens.size() > 0) {
                activity.cPageIndex = pageIndex;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("###MEMORIZE", "-- onPostExecute QuranPageThread");
            Log.e("###MEMORIZE", "-- onPostExecute QuranPageThread Update Quran Page and Tokens UI");
            ArrayList<TokenBean> tokens = TempDataBase.getTokenBeans();
            final Bitmap background = TempDataBase.getBackground();
            if (tokens != null && tokens.size() > 0) {
                showPage(activity.cPageIndex, tokens, background);
            } else {
                goToFirstPage();
            }

            if (mContext != null && pDialog != null)
                pDialog.dismiss();
            activity.isLoadingPage = false;
        }

        @Override
        protected void onCancelled() {
            if (mContext != null && pDialog != null)
                pDialog.dismiss();
            // A newer load may be running: only the latest one clears the flag.
            if (activity.quranPageThread == this)
                activity.isLoadingPage = false;
            super.onCancelled();
        }
    }

    private class DownloadMp3Thread extends AsyncTask<Void, Void, String> {
        private final Context mContext;

        public DownloadMp3Thread(Context context) {
            this.mContext = context;
        }

        @Override
        public void onPreExecute() {
            Log.e("###MEMORIZE", "-- onPreExecute DownloadMp3Thread");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... data) {
            Log.e("###MEMORIZE", "-- doInBackground DownloadMp3Thread Update Juzaa Data");
            String fileName;
            new FileIO().mkdirs("/Android/data/eldenix.fatiha/data/audio/reciters");
            Log.e("@mkdirs", Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android/data/eldenix.fatiha/data/audio/reciters"));
            byte[] binary = null;
            for (int i = activity.cAyahFromIndex; i <= activity.cAyahToIndex; i++) {
                // isForceStop is checked before the fetch, after it and after the write, so a stop
                // ends the loop at the next check.
                if (activity.isForceStop){
                    break;
                }
                // For surah 2, ayah 5 the name is 10, then 002, then 005, giving 10002005,
                // followed by a dash, the reciter id and .mp3. US symbols keep the digits ASCII in
                // any device locale.
                fileName = 10 + new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(activity.cSurahIndex) + new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(i) + "-" + activity.reciterId + ".mp3";
                String url = SysConstants.VERSE_MP3_URL(activity.cSurahIndex, i, activity.reciterId);
                binary = new DataOnline().getUrl(url);
                if (activity.isForceStop){
                    break;
                }
                // A failed fetch returns null, so that ayah is skipped and the loop moves on.
                if (binary != null) {
                    String localMp3Path = "/Android/data/eldenix.fatiha/data/audio/reciters";
                    localMp3Path = localMp3Path.concat("/" + fileName);
                    Log.e("@write", binary.length + "   " + localMp3Path);
                    new FileIO().write(binary, localMp3Path);
                    binary = null;
                }
                if (activity.isForceStop){
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Only logs; the drill does not wait for the download to finish.
            Log.e("###MEMORIZE", "-- onPostExecute DownloadMp3Thread Update Juzaa UI");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
    /*****************Threads********************/
}
