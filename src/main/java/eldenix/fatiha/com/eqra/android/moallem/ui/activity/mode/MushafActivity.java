/*
 * Shows one mushaf page at a time as token images laid over a page background, and plays verse
 * audio for a selected ayah range. A page load runs through QuranPageThread, whose onPostExecute
 * hands the tokens held in TempDataBase to showPage; showPage builds the token views, derives the
 * current surah and ayah range, persists it and passes layout to zoomInScale. Swipes, the index
 * drawer fragment and the recitation chain each reset the c* and auto* selection fields before
 * calling changePage. Recitation runs startupService, DownloadMp3Thread and startService, then the
 * MP3Player callbacks, with onMp3EndPlayer stepping to the next ayah, page or surah until
 * killService ends it. The c* indices, the flags and tokenImageViews are shared by the UI thread,
 * plain worker threads and the player callbacks.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode;

import android.annotation.SuppressLint;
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
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SemanticsBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TafseerBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenImageView;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.UserBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.recognition.audio.MP3Player;
import eldenix.fatiha.com.eqra.android.moallem.recognition.audio.SoundUtil;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.WaitingDialog;
import eldenix.fatiha.com.eqra.android.moallem.ui.fragment.IndexFragment;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.ImageProcessing;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.LoadingBackground;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.LoadingMeaning;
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
import java.util.Locale;

/**
 * Implements four listener interfaces so the index fragment, the two touch filters and the player
 * call straight back into this activity; all four are handed this activity in initialComponents.
 */
public class MushafActivity extends AppCompatActivity implements IndexFragment.OnStopTrackingNavigatePage, TouchScreenFilter.TouchScreenFilterListener, TouchTokenFilter.OnStopTrackingVersesTouch, MP3Player.MP3PlayerListener {

    private RelativeLayout mianLayoutNavigationBarOne;
    private LinearLayoutCompat menuLayout;
    private AppCompatImageView menuBtn;
    private DrawerLayout drawerLayout;
    private RelativeLayout mainLayoutQuranPage;
    private RelativeLayout mianLayoutNavigationBarTwo;
    private AppCompatImageView previousBtn;
    private AppCompatImageView playBtn;
    private AppCompatImageView stopBtn;
    private AppCompatImageView nextBtn;
    private AppCompatTextView pageLabel;
    private AppCompatTextView juzaaLabel;
    private AppCompatTextView surahLabel;
    private AppCompatTextView mainTitle;
    private AppCompatImageButton bookmarkBtn;
    private AppCompatSeekBar seekBar;
    private AppCompatImageView micBtn;
    private Bundle bundle;
    private IndexFragment indexFragment;
    private Typeface mFont;
    /**
     * Self-reference so anonymous runnables, listeners and the AsyncTask inner classes reach
     * fields as activity.x; it is assigned in onCreate before any of them is created.
     */
    private MushafActivity activity;
    private WaitingDialog wDialog;
    /**
     * Application context and resources in static fields, assigned in onCreate; every
     * SharedPreferencesIO, LocaleUI and string lookup here reads them, so nothing that uses them
     * may run before onCreate sets them.
     */
    private static Context context;
    private static Resources resources;
    private String reciterId;
    private boolean isVertical;
    /**
     * True from QuranPageThread.onPreExecute until its onPostExecute, or until onCancelled of the
     * latest task; refreshUI uses it to choose between restarting the load and redrawing the
     * cached tokens.
     */
    private boolean isLoadingPage;
    private RelativeLayout imageTokens;
    private QuranPageThread quranPageThread;
    private DownloadMp3Thread downloadMp3Thread;
    /**
     * Last values written by updateSharedPreferencesIOSurah; goToFirstPage goes back to them after
     * a failed load, or falls back to page 1 when any of them is still 0.
     */
    private int tmpPageIndex;
    private int tmpSurahIndex;
    private int tmpJuzaaIndex;
    private MP3Player player;
    /**
     * Player state flags written by the MP3Player callbacks, startupService and killService;
     * isForceStop, raised by killService, makes startService, nextPlayer and the download loop
     * stop.
     */
    private boolean isPlaying;
    private boolean isPausePlayer;
    private boolean isForceStop;
    /**
     * Ayah last handed to the player; nextPlayer and the two step handlers move it within
     * cAyahFromIndex..cAyahToIndex.
     */
    private int currentAyahIndex;
    private int cSurahIndex;
    private int cTokenFromIndex;
    private int cTokenToIndex;
    private int countResult;
    private int countStop;
    private boolean isLastItem;
    private Bitmap quranBackground;
    private int actualAyahIndex;
    private boolean isAutoStartup;
    private boolean showVerse;
    /**
     * Set by a step-button click and cleared one second later by a worker thread, or at once by
     * killService, so rapid taps on the step buttons start at most one step per second.
     */
    private boolean isDisableButton;
    private TouchScreenFilter detector;
    /**
     * Surah and ayah range found while showPage walks the tokens; 0 in autoSurahIndex means no
     * matching token has been seen yet on this pass.
     */
    private int autoSurahIndex;
    private int autoAyahFromIndex;
    private int autoAyahToIndex;
    /**
     * First ayah of the last accepted selection; startupService starts playback from this value,
     * not from whatever cAyahFromIndex holds at that moment.
     */
    private int latestAcceptedAyahFromIndex;
    /**
     * One entry per token of the shown page, in the order of the TempDataBase token list, pairing
     * bean, bitmap and view; rebuilt by showPage and reused as-is by reShowPage.
     */
    private ArrayList<TokenImageView> tokenImageViews;
    private TouchTokenFilter touchTokenFilter;
    private int activityModeId = SysConstants.ACTIVITY_MUSHAF_MODE_ID;// mode id of this activity
    /**
     * Current page, ayah range and juzaa; 0 in surah or juzaa means not yet known, and showPage
     * fills them from the tokens or from the JuzaaBeans list.
     */
    private int cPageIndex;
    private int cAyahFromIndex;
    private int cAyahToIndex;
    private int cJuzaaIndex;
    private UserBean userBean = new UserBean();

    /**
     * Only logs and returns the superclass result, so this activity adds nothing of its own to be
     * retained; the page position comes back from SharedPreferencesIO in initialComponents.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Log.e("###MUSHAF", "--onRetainCustomNonConfigurationInstance");
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Runs for configuration changes the activity handles itself; the page is rebuilt in place by
     * refreshUI, which scales again for the new drawer width and height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("###MUSHAF", "--onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        refreshUI();
    }

    /**
     * Wraps the base context in one configured for the last saved locale, so resources resolve in
     * that language from the first inflation onward; MultiDex is installed on this activity right
     * after.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new LocaleUI(newBase).UpdateConfigurationResources(newBase, new SharedPreferencesIO(newBase).getLatestLocale()));
        MultiDex.install(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("###MUSHAF", "--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Redraws the page when ACTION_USER_PRESENT arrives after the device is unlocked; registered
     * in onResume and removed in onPause.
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
     * Reapplies the saved locale to the static context and resources and reloads fonts, texts and
     * layout direction before registering the receiver; since this runs on every resume, a
     * language change made on another screen shows up on return.
     */
    @Override
    protected void onResume() {
        Log.e("###MUSHAF", "-onResume");
        new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale());
        new LocaleUI(context).UpdateTmps(context, resources);
        reLoadPage();
        super.onResume();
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
     * Reapplies locale-dependent state in three steps: fonts, the saved user and reciter with the
     * title, then layout direction.
     */
    private void reLoadPage() {
        reLoadFont();
        reLoadValues();
        reLoadUI();
    }


    /**
     * Picks the Arabic font for right-to-left locales and the English one otherwise; the page
     * label keeps the English font and US text locale in both cases so the number looks the same
     * in every language.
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
     * Rereads user and reciter from preferences; reciterId feeds the mp3 file name and URL built
     * in DownloadMp3Thread, so a reciter changed elsewhere is used after resume.
     */
    private void reLoadValues() {
        activity.userBean = new SharedPreferencesIO(context).getUserInfo();
        activity.reciterId = new SharedPreferencesIO(context).getReciterId();
        if (mainTitle != null) {
            mainTitle.setText(resources.getString(R.string.mushaf));
        }
    }

    /**
     * Mirrors the drawer and the first navigation bar for right-to-left locales and moves the
     * bookmark button to the left edge there, to the right edge otherwise; setLayoutDirection
     * exists only from API 17, hence the version checks.
     */
    private void reLoadUI() {
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mianLayoutNavigationBarOne.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            ((FrameLayout.LayoutParams) bookmarkBtn.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mianLayoutNavigationBarOne.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            ((FrameLayout.LayoutParams) bookmarkBtn.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        }
    }

    /**
     * Posts the rebuild to the UI thread: clears the page views and background, reapplies locale
     * and fonts, then either restarts the load when QuranPageThread is still running or redraws
     * the cached TempDataBase tokens with reShowPage. With no cached tokens the page stays empty.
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
                    if (activity.isLoadingPage) {
                        // changePage cancels the running QuranPageThread before starting a new one
                        // for the same page, so the old task never reaches showPage.
                        changePage(activity.cPageIndex);
                    } else {
                        // Redraw from the cached page rather than reloading it, which keeps
                        // existing token views and their state.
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
     * Order matters: the thread policy is set before super.onCreate, the layout is set before
     * initialComponents looks up views, and context and resources are assigned before anything
     * reads them. TAFSEER_LOAD and MEANING_LOAD are raised here and lowered in onDestroy.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThreadPolicyAndVM().setThreadPolicyAndVM();
        Log.e("###MUSHAF", "-onCreate");
        super.onCreate(savedInstanceState);
        new AppScreen().fullScreen(MushafActivity.this);
        setContentView(R.layout.activity_mode_mushaf);
        activity = this;
        context = getApplicationContext();
        resources = getResources();
        bundle = getIntent().getExtras();
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        SysConstants.TAFSEER_LOAD = true;
        SysConstants.MEANING_LOAD = true;
        initialComponents();
        setActions();
    }

    /**
     * Ends any recitation through killService, lowers the two load flags and replaces the tafseer
     * and semantics lists in TempDataBase with empty ones.
     */
    @Override
    protected void onDestroy() {
        Log.e("###MUSHAF", "-onDestroy");
        killService();
        SysConstants.TAFSEER_LOAD = false;
        SysConstants.MEANING_LOAD = false;
        TempDataBase.setTafseerBeans(new ArrayList<TafseerBean>());
        TempDataBase.setSemanticsBeans(new ArrayList<SemanticsBean>());
        super.onDestroy();
    }

    /**
     * Looks up views and creates the fragment, touch filters, waiting dialog and player, then
     * takes the starting page from the launching Intent and loads it with changePage. Only the
     * mode, register and search screens are accepted as launchers; any other activity number, an
     * unknown action type or a missing bundle triggers GOTO.logo.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initialComponents() {
        mainTitle = (AppCompatTextView) findViewById(R.id.titleStatusBar2);
        bookmarkBtn = (AppCompatImageButton) findViewById(R.id.btnStatusBar2);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutMushafActivity);
        mainLayoutQuranPage = (RelativeLayout) findViewById(R.id.mainLayoutQuranPageInclude);
        mianLayoutNavigationBarOne = (RelativeLayout) findViewById(R.id.navigationBarOneMushafActivity);
        menuLayout = (LinearLayoutCompat) findViewById(R.id.menuLayoutRecognizerNavigationBarInclude);
        menuBtn = (AppCompatImageView) findViewById(R.id.menuBtnRecognizerNavigationBarInclude);
        micBtn = (AppCompatImageView) findViewById(R.id.micBtnRecognizerNavigationBarInclude);
        seekBar = (AppCompatSeekBar) findViewById(R.id.seekBarRecognizerNavigationBarInclude);
        pageLabel = (AppCompatTextView) findViewById(R.id.pageLabelRecognizerNavigationBarInclude);
        juzaaLabel = (AppCompatTextView) findViewById(R.id.juzaaLabelRecognizerNavigationBarInclude);
        surahLabel = (AppCompatTextView) findViewById(R.id.surahLableRecognizerNavigationBarInclude);
        mianLayoutNavigationBarTwo = (RelativeLayout) findViewById(R.id.navigationBarTwoMushafActivity);
        previousBtn = (AppCompatImageView) findViewById(R.id.previousBtnMushafNavigationBarInclude);
        playBtn = (AppCompatImageView) findViewById(R.id.playBtnMushafNavigationBarInclude);
        stopBtn = (AppCompatImageView) findViewById(R.id.stopBtnMushafNavigationBarInclude);
        nextBtn = (AppCompatImageView) findViewById(R.id.nextBtnMushafNavigationBarInclude);

        showBarDownOne();
        seekBar.setVisibility(View.GONE);
        mainTitle.setTypeface(mFont);
        mainTitle.setText(resources.getString(R.string.mushaf));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            pageLabel.setTextLocale(Locale.US);
        }
        pageLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));
        juzaaLabel.setTypeface(mFont);
        surahLabel.setTypeface(mFont);


        // LOCK_MODE_UNLOCKED is 0, so the OR yields LOCK_MODE_LOCKED_CLOSED: the drawer does not
        // follow edge swipes and opens only through drawerMenu.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED | DrawerLayout.LOCK_MODE_UNLOCKED);
        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_green);

        initialNavigateFragment();
        detector = new TouchScreenFilter(MushafActivity.this, MushafActivity.this);
        touchTokenFilter = new TouchTokenFilter(activity);

        wDialog = new WaitingDialog(this, resources);


        player = new MP3Player(activity);

        //get values
        Log.e("###MUSHAF", "-Get SharedPreferencesIO");


        // Normal and register launches resume the page saved for this mode, a bookmark launch
        // opens the saved bookmark, and a search launch reads page, surah, ayah range and token
        // range from the extras; the search case leaves cJuzaaIndex at 0, so showPage looks it up
        // from the JuzaaBeans list.
        if (bundle != null) {
            int activityNumber = bundle.getInt(SysConstants.EXTRA_ACTIVITY_NUMBER);
            int activityType = bundle.getInt(SysConstants.EXTRA_ACTION_TYPE);
            if (activityNumber != SysConstants.ACTIVITY_MODE_ID && activityNumber != SysConstants.ACTIVITY_REGISTER_ID && activityNumber != SysConstants.ACTIVITY_SEARCH_MODE_ID) {
                new GOTO().logo(activity, context);//to logo
            }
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
                new GOTO().logo(activity, context);//to logo
            }
        } else {
            new GOTO().logo(activity, context);
        }

        Log.e("###MUSHAF", "-Get pageIndex: " + cPageIndex + " surahIndex: " + cSurahIndex + " juzaaIndex: " + cJuzaaIndex);
        // The auto range is rebuilt by showPage from the tokens; starting it at 0 lets showPage
        // take the first matching token as the range start.
        activity.autoSurahIndex = 0;
        activity.autoAyahFromIndex = 0;
        activity.autoAyahToIndex = 0;

        // Labels stay empty until updateSharedPreferencesIOSurah fills them once the page is
        // shown.
        pageLabel.setText("");
        juzaaLabel.setText("");
        surahLabel.setText("");
        updateNavigateFragmentIndex(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);

        //load the page
        changePage(activity.cPageIndex);

    }

    /**
     * Wires every control. The drawer openers are ignored while isRunningService is true, that is
     * while the playback bar is shown.
     */
    private void setActions() {
        bookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bookmark is only toggled when page, juzaa and surah are all known. Tapping on
                // the bookmarked page stores 0 in all three and shows the green icon; tapping on
                // any other page stores the current trio and shows the white icon, matching the
                // icon choice in showPage.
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
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRunningService()) {
                    drawerMenu();
                }
            }
        });
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRunningService()) {
                    drawerMenu();
                }
            }
        });
        pageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRunningService()) {
                    drawerMenu();
                }
            }
        });
        juzaaLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRunningService()) {
                    drawerMenu();
                }
            }
        });
        surahLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRunningService()) {
                    drawerMenu();
                }
            }
        });
        // Starts recitation while the first bar is up; with the playback bar shown the same tap
        // stops it.
        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRunningService()) {
                    startupService();
                } else {
                    killService();
                }
            }
        });
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each icon change also stores its resource id in the tag, so the tag tells which
                // icon the user saw. Pause needs playing, not paused and the pause icon; resume
                // needs paused and the play icon; after a forced stop the tap runs killService
                // again. Any other combination, such as a tap before the first onMp3StartPlayer,
                // does nothing.
                synchronized (activity) {
                    if (activity.isForceStop) {
                        killService();
                    } else if (activity.isPlaying && !activity.isPausePlayer && player != null && playBtn.getTag() != null && Integer.parseInt(playBtn.getTag().toString()) == R.mipmap.ic_pause) {
                        Log.e("@playBtn", "pause: 1");
                        player.pause();
                    } else if (!activity.isPlaying && activity.isPausePlayer && player != null && playBtn.getTag() != null && Integer.parseInt(playBtn.getTag().toString()) == R.mipmap.ic_play) {
                        //user press play on pause
                        Log.e("@playBtn", "resume: 2");
                        player.resume();
                    }
                }
            }
        });
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                synchronized (activity) {
                    killService();
                }
            }
        });
        // Both step buttons take the isDisableButton lock, which the step handlers release after
        // one second; when isForceStop is set, killService clears the lock instead of a step.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDisableButton) {
                    activity.isDisableButton = true;
                    if (activity.isForceStop) {
                        killService();
                    } else {
                        // The playing verse is killed before the step so the old ayah stops before
                        // the next one is prepared.
                        if (activity.player != null && activity.player.isPlaying()) {
                            activity.player.kill();
                        }
                        previousVersePlayer();//step back one verse in service
                    }
                }
            }
        });
        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDisableButton) {
                    activity.isDisableButton = true;
                    if (activity.isForceStop) {
                        killService();
                    } else {
                        if (activity.player != null && activity.player.isPlaying()) {
                            activity.player.kill();
                        }
                        nextVersePlayer();//step forward one verse in service
                    }
                }
            }
        });
    }

    /**
     * Toggles the start-side drawer that holds the index fragment.
     */
    private void drawerMenu() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Adds the index fragment through the framework FragmentManager into mainLayoutIndexFragment
     * and gives it this activity's mode id and callback before the transaction commits.
     */
    private void initialNavigateFragment() {
        getSupportFragmentManager();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        indexFragment = new IndexFragment();
        indexFragment.setActivity(activity.activityModeId, MushafActivity.this);
        transaction.add(R.id.mainLayoutIndexFragment, indexFragment);
        transaction.commit();
    }

    /**
     * Keeps the drawer index in step with the shown position; does nothing while the fragment has
     * not been created.
     */
    private void updateNavigateFragmentIndex(int pageIndex, int surahIndex, int juzaaIndex) {
        if (indexFragment != null) {
            indexFragment.updateIndex(pageIndex, surahIndex, juzaaIndex);
        }
    }

    /**
     * Called when the user finishes choosing in the index drawer. The drawer closes in every case,
     * but the page reloads only when page or surah differs, so a choice changing only the juzaa is
     * ignored. On reload the ayah and token ranges are cleared so showPage derives the range from
     * the chosen surah.
     */
    @Override
    public void onStopTrackingNavigatePage(int pageIndex, int surahIndex, int juzaaIndex) {
        Log.e("###MUSHAF", "--onStopTrackingNavigatePage >> pageIndex: " + pageIndex + " surahIndex: " + surahIndex + " juzaaIndex: " + juzaaIndex);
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

    /**
     * Cancels a page load still running, so only the newest request reaches showPage, then starts
     * a new QuranPageThread with the page number as its single string argument.
     */
    private void changePage(int pageIndex) {
        Log.e("###MUSHAF", "-changePage pageIndex:" + pageIndex);

        if (quranPageThread != null) {
            quranPageThread.cancel(true);
        }
        quranPageThread = new QuranPageThread(context);
        quranPageThread.execute(pageIndex + "");
    }

    /**
     * Runs on the UI thread. Clears the page, builds one black token view per TokenBean at its
     * left and top margins inside a new RelativeLayout and records each in tokenImageViews. While
     * walking the tokens it derives the auto range, which then replaces the current selection;
     * afterwards the bookmark icon and juzaa are refreshed, the position is persisted and token
     * tracking restarts.
     */
    private void showPage(int pageIndex, ArrayList<TokenBean> tokens, Bitmap background) {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    //reset latest ayah index verse from
                    activity.autoSurahIndex = 0;
                    activity.autoAyahFromIndex = 0;
                    activity.autoAyahToIndex = 0;
                    activity.latestAcceptedAyahFromIndex = 0;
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
                    // Tracking stays off while views are replaced; zoomInScale turns it on again
                    // once the new layout is attached.
                    touchTokenFilter.setTracking(false);//stop ImageTokens tracking
                    ImageProcessing imageProcessing = new ImageProcessing();
                    new SoundUtil().pageFlip(context);
                    RelativeLayout images = new RelativeLayout(activity);
                    activity.tokenImageViews = new ArrayList<>();
                    for (int i = 0; i < tokens.size(); i++) {
                        TokenBean bean = tokens.get(i);

                        String base64 = bean.getImageData();

                        Bitmap myBitmap = imageProcessing.toImage(base64);

                        myBitmap = new ColorizeTokens().bitmapBlack(myBitmap);//make the token color black

                        //search tokens
                        if (bean.getSurahIndex() == activity.cSurahIndex && (bean.getAyahIndex() == activity.cAyahFromIndex || bean.getAyahIndex() == activity.cAyahToIndex) && (activity.cTokenFromIndex <= bean.getTokenIndex() && bean.getTokenIndex() <= activity.cTokenToIndex)) {

                            // A token counts as a search hit when it is in cSurahIndex, its ayah
                            // equals either end of the ayah range and its token index lies within
                            // cTokenFromIndex..cTokenToIndex; with surah 2, ayahs 5 to 5 and
                            // tokens 3 to 4, only tokens 3 and 4 of ayah 5 qualify.
                            // colorizeSearchToknesList colours them later.
                            bean.setSearchToken(true);
                        }
                        final AppCompatImageView cimg = new AppCompatImageView(activity);
                        // The tag reads surah_ayah_token, for example 2_5_3.
                        cimg.setTag(bean.getSurahIndex() + "_" + bean.getAyahIndex() + "_" + bean.getTokenIndex());

                        // When the first token starts below top 100, an empty spacer goes in first
                        // at top 0, with a left margin of 330 on page 1, 350 on page 2 and 0
                        // elsewhere.
                        if (i == 0 && bean.getTop() > 100) {
                            fixPositionTopToken(myBitmap, images, activity.cPageIndex);
                        }
                        cimg.setImageBitmap(myBitmap);
                        cimg.setAlpha(SysConstants.ALPHA_DARK);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myBitmap.getWidth(), myBitmap.getHeight());
                        params.leftMargin = bean.getLeft();
                        params.topMargin = bean.getTop();

                        images.addView(cimg, params);


                        // Example: after a swipe cSurahIndex is 0, so the first token, say surah 2
                        // ayah 6, sets the auto surah to 2 and both ends to 6; each later token of
                        // surah 2 moves autoAyahToIndex, ending at the last ayah of surah 2 on the
                        // page, say 16. Tokens of any other surah leave the range alone.
                        if (activity.autoSurahIndex == 0 && (bean.getSurahIndex() == activity.cSurahIndex || activity.cSurahIndex == 0)) {
                            activity.cSurahIndex = bean.getSurahIndex();
                            activity.autoSurahIndex = bean.getSurahIndex();
                            activity.autoAyahFromIndex = bean.getAyahIndex();
                            activity.autoAyahToIndex = bean.getAyahIndex();

                        }
                        if (activity.autoSurahIndex != 0 && activity.autoSurahIndex == bean.getSurahIndex()) {
                            activity.autoAyahToIndex = bean.getAyahIndex();
                        }

                        // For the last token, when it sits above top 530, a spacer is added below
                        // it through fixPositionButtomToken.
                        if (tokens.size() - 1 == i && bean.getTop() < 530) {
                            fixPositionButtomToken(myBitmap, images, activity.cPageIndex, bean);
                        }
                        TokenImageView tokenImageView = new TokenImageView();
                        tokenImageView.setBitmap(myBitmap);
                        tokenImageView.setImageView(cimg);
                        tokenImageView.setTokenBean(bean);
                        activity.tokenImageViews.add(tokenImageView);

                    }
                    activity.quranBackground = background;
                    activity.imageTokens = images;
                    activity.cPageIndex = pageIndex;

                    // zoomInScale only posts its work, so it runs after the rest of this runnable;
                    // the selection set below is therefore in place when it calls startupService
                    // for an automatic continuation.
                    zoomInScale();
                    activity.cSurahIndex = activity.autoSurahIndex;
                    activity.cAyahFromIndex = activity.autoAyahFromIndex;
                    activity.cAyahToIndex = activity.autoAyahToIndex;

                    activity.latestAcceptedAyahFromIndex = activity.cAyahFromIndex;
                    // White marks the shown page as the bookmarked one, green that it is not.
                    if (cPageIndex == new SharedPreferencesIO(context).getBookmarkPageIndex(activity.activityModeId)) {
                        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_white);
                    } else {
                        bookmarkBtn.setImageResource(R.mipmap.ic_bookmark_green);
                    }

                    // With the juzaa unknown, the page is matched against each JuzaaBean's
                    // start..end page range, and the last match wins; a bean covering pages 22 to
                    // 41 gives its number for page 30.
                    if (activity.cJuzaaIndex == 0) {
                        for (JuzaaBean bean : TempDataBase.getJuzaaBeans()) {
                            if (activity.cPageIndex >= bean.getStartIndex() && activity.cPageIndex <= bean.getEndIndex()) {
                                activity.cJuzaaIndex = Integer.parseInt(bean.getJuzaaNumber() + "");
                            }
                        }
                    }

                    updateSharedPreferencesIOSurah(activity.cPageIndex, activity.cSurahIndex, activity.cJuzaaIndex);

                    touchTokenFilter.trackingTokens(activity, context, activity.tokenImageViews, true);//restart ImageTokens tracking

                    toPrint("0000.ShowPageDONE");
                    // Applies the current isShowMenning state to the new tokens, which switches
                    // tracking off again while the popups are shown.
                    updateMeeningTafseerUI();
                    colorizeSearchToknesList();

                }
            }
        });

    }

    /**
     * Recolours the stored background toward the preferred scheme: the white preference maps the
     * quran_background colour to white, the other maps white to quran_background. The result
     * replaces quranBackground, so the next call starts from the recoloured bitmap.
     */
    private void changeQuranBackground() {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                if (new SharedPreferencesIO(context).isQuranBackgroundWhiteApp()) {
                    activity.quranBackground = new ImageProcessing().changeColor(activity.quranBackground, ContextCompat.getColor(context, R.color.quran_background), ContextCompat.getColor(context, R.color.white));

                } else {
                    activity.quranBackground = new ImageProcessing().changeColor(activity.quranBackground, ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.quran_background));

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
     * Adds an empty view the size of the last token at the token's left, 50 below its top or 175
     * on pages 1 and 2, so the wrap-content RelativeLayout reaches past the last line; a last
     * token at top 400 on page 3 puts the spacer at top 450.
     */
    private void fixPositionButtomToken(Bitmap tokenImg, RelativeLayout images, int pageIndex, TokenBean bean) {
        AppCompatImageView nullImg = new AppCompatImageView(context);
        int topMargin = 50;
        if (pageIndex == 1 || pageIndex == 2) {
            topMargin = 175;
        }
        RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(tokenImg.getWidth(), tokenImg.getHeight());
        paramss.leftMargin = bean.getLeft();
        paramss.topMargin = bean.getTop() + topMargin;
        images.addView(nullImg, paramss);
    }

    /**
     * Adds an empty view the size of the first token at top 0 so the layout's bounds start at the
     * page top even when the text begins lower; its left margin is 330 on page 1, 350 on page 2
     * and 0 elsewhere.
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
        RelativeLayout.LayoutParams paramsss = new RelativeLayout.LayoutParams(tokenImg.getWidth(), tokenImg.getHeight());
        paramsss.leftMargin = leftMargin;
        paramsss.topMargin = 0;
        images.addView(nullImg, paramsss);
    }


    /**
     * The work is posted twice, to drawerLayout and then to mainLayoutQuranPage, so it runs in a
     * later UI-thread turn than its caller. It installs the background and the token layout, then
     * scales the tokens to fill the drawer width and the height left after the status and
     * navigation bars; a background reporting 0 width or height is sized as 379 by 608 instead.
     */
    private void zoomInScale() {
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
                            ContentFrameLayout statusBarMushafActivity = (ContentFrameLayout) findViewById(R.id.statusBarMushafActivity);
                            RelativeLayout navigationBarMushafActivity = (RelativeLayout) findViewById(R.id.navigationBarMushafActivity);
                            Log.e("###MUSHAF", "statusBarMushafActivity.getHeight: " + statusBarMushafActivity.getHeight());
                            Log.e("###MUSHAF", "navigationBarMushafActivity.getHeight: " + navigationBarMushafActivity.getHeight());
                            drawerLayout.requestLayout();
                            mainLayoutQuranPage.requestLayout();
                            imageTokens.requestLayout();

                            double barHeight = statusBarMushafActivity.getHeight() + navigationBarMushafActivity.getHeight();
                            double screenWidth = drawerLayout.getWidth();
                            double screenHeight = drawerLayout.getHeight();
                            double imageDisplayWidth = activity.quranBackground.getWidth() == 0 ? 379d : activity.quranBackground.getWidth();
                            double imageDisplayHeight = activity.quranBackground.getHeight() == 0 ? 608d : activity.quranBackground.getHeight();
                            int paddingHeight = 0;

                            // In landscape the height is replaced by the page height at full
                            // width, so the page becomes taller than the screen. Example: drawer
                            // 1920 by 1080, bars 300, image 379 by 608 gives height 1920*608/379 =
                            // 3080.1 and paddingHeight (int)2000.1/2 = 1000.
                            if (screenWidth > screenHeight) {
                                activity.isVertical = true;
                                final double tmp = screenHeight;
                                screenHeight = (screenWidth * imageDisplayHeight / imageDisplayWidth);
                                paddingHeight = (int) (screenHeight - tmp) / 2;
                            } else {
                                activity.isVertical = false;
                            }
                            // After the bars: portrait drawer 1080 by 1920 with bars 300 leaves
                            // 1620, so scaleX = 1080/379 ≈ 2.85 and scaleY = 1620/608 ≈ 2.66; the
                            // landscape case above leaves 2780.1, so scaleY ≈ 4.57 and scaleX ≈
                            // 5.07. The two axes are scaled separately.
                            screenHeight = screenHeight - barHeight;

                            Log.e("###MUSHAF", "**********************************************************");
                            Log.e("###MUSHAF", "screenWidth: " + screenWidth);
                            Log.e("###MUSHAF", "screenHeight: " + screenHeight);
                            Log.e("###MUSHAF", "paddingHeight: " + paddingHeight);
                            Log.e("###MUSHAF", "imageDisplayWidth: " + imageDisplayWidth);
                            Log.e("###MUSHAF", "imageDisplayHeight: " + imageDisplayHeight);

                            float scaleX = (float) screenWidth / (float) imageDisplayWidth;
                            float scaleY = (float) screenHeight / (float) imageDisplayHeight;

                            // Multiplying back gives the drawer width and the remaining height, up
                            // to float rounding; both containers take these as their layout sizes.
                            float newImageDisplayWidth = scaleX * (float) imageDisplayWidth;
                            float newImageDisplayHeight = scaleY * (float) imageDisplayHeight;

                            Log.e("###MUSHAF", "newImageDisplayWidth: " + newImageDisplayWidth);
                            Log.e("###MUSHAF", "newImageDisplayHeight: " + newImageDisplayHeight);
                            Log.e("###MUSHAF", "scaleX " + scaleX + "=== " + newImageDisplayWidth);
                            Log.e("###MUSHAF", "scaleY " + scaleY + "=== " + newImageDisplayHeight);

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
                            // Tracking and token views come back on only here, after the new
                            // layout is attached.
                            touchTokenFilter.setTracking(true);//start ImageTokens tracking
                            setEnableImageViews(true);
                            //auto query if to continue the recitation after change the page
                            if (activity.isAutoStartup) {
                                // isAutoStartup is set by nextPlayer just before a page or surah
                                // change, and startupService clears it again, so only one
                                // continuation starts per change.
                                startupService();
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Runs only for a search launch that set both token indices; after 2000 ms each token marked
     * in showPage gets the sienna effect.
     */
    private void colorizeSearchToknesList() {
        //colorize search tokens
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
     * Rebuilds the view tree of the page already shown from the existing tokenImageViews, so
     * whatever state those views hold carries over. imageTokens is emptied first because each view
     * still has it as parent and addView rejects a child that already has one. Each bitmap is
     * decoded again from base64 only to size the params and spacers, then reZoomInScale rescales
     * the page.
     */
    private void reShowPage(int pageIndex, ArrayList<TokenBean> tokens, Bitmap background) {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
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
                        String base64 = actualTokenBean.getImageData();
                        Bitmap myBitmap = imageProcessing.toImage(base64);
                        if (i == 0 && actualTokenBean.getTop() > 100) {
                            fixPositionTopToken(myBitmap, images, activity.cPageIndex);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myBitmap.getWidth(), myBitmap.getHeight());
                        params.leftMargin = actualTokenBean.getLeft();
                        params.topMargin = actualTokenBean.getTop();
                        images.addView(actualImageView, params);

                        if (tokens.size() - 1 == i && actualTokenBean.getTop() < 530) {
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
     * Same sizing as zoomInScale, but it leaves tracking and token enabled state as they are and
     * never calls startupService, so a redraw after unlock or a configuration change does not
     * restart recitation.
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
                            ContentFrameLayout statusBarMushafActivity = (ContentFrameLayout) findViewById(R.id.statusBarMushafActivity);
                            RelativeLayout navigationBarMushafActivity = (RelativeLayout) findViewById(R.id.navigationBarMushafActivity);
                            Log.e("###RECITATION", "statusBarMushafActivity.getHeight: " + statusBarMushafActivity.getHeight());
                            Log.e("###RECITATION", "downBarRecitationActivity.getHeight: " + navigationBarMushafActivity.getHeight());
                            drawerLayout.requestLayout();
                            mainLayoutQuranPage.requestLayout();
                            imageTokens.requestLayout();

                            double barHeight = statusBarMushafActivity.getHeight() + navigationBarMushafActivity.getHeight();
                            double screenWidth = drawerLayout.getWidth();
                            double screenHeight = drawerLayout.getHeight();
                            double imageDisplayWidth = activity.quranBackground.getWidth() == 0 ? 379d : activity.quranBackground.getWidth();
                            double imageDisplayHeight = activity.quranBackground.getHeight() == 0 ? 608d : activity.quranBackground.getHeight();
                            int paddingHeight = 0;

                            if (screenWidth > screenHeight) {
                                activity.isVertical = true;
                                final double tmp = screenHeight;
                                screenHeight = (screenWidth * imageDisplayHeight / imageDisplayWidth);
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
     * Posts the change to the UI thread so worker threads, such as the one in startupService, can
     * call it; views already in the wanted state are skipped.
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
     * The one place where the shown position is persisted for this mode, written to the three
     * labels, copied into the tmp fields used by goToFirstPage and pushed to the drawer index.
     */
    private void updateSharedPreferencesIOSurah(int pageIndex, int surahIndex, int juzaaIndex) {
        Log.e("###MUSHAF", "SET --SharedPreferencesIO >> pageIndex: " + pageIndex + " surahIndex: " + surahIndex + " juzaaIndex: " + juzaaIndex);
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
    }

    /**
     * Called when a page load yields no tokens. Shows the timeout message; if all three tmp values
     * are non-zero it only restores the selection to them without reloading, since the failed load
     * did not replace the views of that page. Otherwise it falls back to page 1, surah 1 and juzaa
     * 1 and loads that page.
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
     * Feeds the swipe detector only while the drawer is closed and the playback bar hidden, and
     * passes every event on, so taps still reach buttons and token views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!drawerLayout.isDrawerOpen(Gravity.START) && !mianLayoutNavigationBarTwo.isShown()) {
            detector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Ignored while the drawer is open or playback runs. Left swipes call previousPage and right
     * swipes nextPage; up and down toggle the meaning and tafseer popups, only when isVertical is
     * false.
     */
    @Override
    public void onSwipe(int direction) {
        Log.e("###MUSHAF", "onSwipe");
        if (!drawerLayout.isDrawerOpen(Gravity.START) && !isRunningService()) {
            switch (direction) {
                case TouchScreenFilter.SWIPE_UP:
                    if (!activity.isVertical) {
                        showOrHideMeeningUI();
                    }
                    break;
                case TouchScreenFilter.SWIPE_DOWN:
                    if (!activity.isVertical) {
                        showOrHideMeeningUI();
                    }
                    break;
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

    /**
     * Only logs; a double tap has no action in this mode.
     */
    @Override
    public void onDoubleTap() {
        Log.e("###MUSHAF", "onDoubleTap");

    }

    /**
     * Only logs; a single tap has no action in this mode.
     */
    @Override
    public void onSingleTap() {
        Log.e("###MUSHAF", "onSingleTap");

    }

    /**
     * Steps one page down, not below 1, and clears surah, juzaa, ayah and token selections so
     * showPage takes the first surah on the new page and looks its juzaa up again.
     */
    private synchronized void previousPage() {
        if (activity.cPageIndex > 1) {
            activity.cPageIndex = (activity.cPageIndex - 1);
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
     * Steps one page up while below 604, with the same resets as previousPage; nextPlayer turns
     * the page through here after setting isAutoStartup.
     */
    private synchronized void nextPage() {
        if (activity.cPageIndex < 604) {
            activity.cPageIndex = (activity.cPageIndex + 1);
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
     * Called when a verse selection by touch ends.
     * @param surahIndex The surah index
     * @param ayahFromIndex The from ayah index
     * @param ayahToIndex The to ayah index
     */
    @Override
    public void onStopTrackingVersesTouch(int surahIndex, int ayahFromIndex, int ayahToIndex) {
        Log.e("###MUSHAF", "--onStopTrackingVersesTouch, surahIndex: " + surahIndex + " ayahFromIndex: " + ayahFromIndex + " ayahToIndex: " + ayahToIndex);
        // The touched selection becomes the new playback range and accepted start, while page and
        // juzaa stay as they are; clearing the token range stops colorizeSearchToknesList from
        // running on the next page show.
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

    /**
     * Writes the whole selection and player state to the log in one entry; changes nothing.
     */
    private void toPrint(String msg) {
        Log.e("###MUSHAF", "******************************:   " + msg + "\n ******************************\n ******************************\n ******************************\n ******************************\n " +
                " cPageIndex: " + activity.cPageIndex + " cSurahIndex: " + activity.cSurahIndex + "\n " +
                "cAyahFromIndex: " + activity.cAyahFromIndex + " cAyahToIndex: " + activity.cAyahToIndex +
                " cTokenFromIndex: " + activity.cTokenFromIndex + " cTokenToIndex: " + activity.cTokenToIndex + "\n latestAcceptedAyahFromIndex: " +
                activity.latestAcceptedAyahFromIndex + " actualAyahIndex: " + activity.actualAyahIndex + " currentAyahIndex: " + activity.currentAyahIndex + "\n " +
                "cJuzaaIndex: " + activity.cJuzaaIndex + "\n autoSurahIndex: " + activity.autoSurahIndex + " autoAyahFromIndex: " + activity.autoAyahFromIndex + " autoAyahToIndex: " + activity.autoAyahToIndex + "\n ******************************\n ****************************** " +
                "isForceStop: " + activity.isForceStop +
                "\n countResult: " + activity.countResult + " countStop: " + activity.countStop + " isLastItem: " + activity.isLastItem + " showVerse: " + activity.showVerse + " cAyahFromIndex: " + activity.cAyahFromIndex);

    }

    @Override
    protected void onStop() {
        Log.e("###MUSHAF", "-onStop");
        super.onStop();
    }

    /**
     * Flips isShowMenning and applies it. Callers needing a fixed end state set the flag to the
     * opposite first, as startupService and killService do.
     */
    private void showOrHideMeeningUI() {
        activity.isShowMenning = !isShowMenning;
        updateMeeningTafseerUI();


    }

    /**
     * True means the meaning and tafseer popups are shown and token tracking is off; it starts
     * true, so the first page show displays them.
     */
    private boolean isShowMenning = true;

    /**
     * Popups and verse-selection tracking exclude each other: showing the popups stops tracking,
     * hiding them restarts it. Both branches bring the first navigation bar back, and the verse
     * shading is reset afterwards.
     */
    private void updateMeeningTafseerUI() {
        if (activity.isShowMenning) {
            touchTokenFilter.trackingTokens(activity, context, activity.tokenImageViews, false);//Stop ImageTokens tracking
            touchTokenFilter.setTracking(false);//Stop ImageTokens tracking

            new Popup().meaning(activity, activity.tokenImageViews, true, resources);
            new Popup().tafsser(activity, activity.tokenImageViews, true, resources);
            showBarDownOne();
        } else {
            new Popup().meaning(activity, activity.tokenImageViews, false, resources);
            new Popup().tafsser(activity, activity.tokenImageViews, false, resources);

            touchTokenFilter.trackingTokens(activity, context, activity.tokenImageViews, true);//start ImageTokens tracking
            touchTokenFilter.setTracking(true);//start ImageTokens tracking
            showBarDownOne();

        }
        new ColorizeVerses().verseAlphaDarkAndFToken(activity.tokenImageViews);

    }

    /**
     * Check if the playback bar is shown.
     * @return true if it is shown or false otherwise.
     */
    private boolean isRunningService() {
        // isShown also needs every ancestor to be visible; before the view is looked up this
        // returns false.
        return mianLayoutNavigationBarTwo == null ? false : mianLayoutNavigationBarTwo.isShown();
    }


    @Override
    public void onBackPressed() {
        Log.e("###MUSHAF", "-onBackPressed");
        super.onBackPressed();
    }

    /**
     * Entry to recitation. Resets all player flags, restarts the range at
     * latestAcceptedAyahFromIndex and needs a surah and both ayah ends; with any of them 0 it only
     * shows the select-ayat message. The popups are hidden by forcing isShowMenning to true and
     * toggling it.
     */
    private void startupService() {
        activity.isForceStop = false;
        activity.isPlaying = false;
        activity.isPausePlayer = false;
        activity.isAutoStartup = false;
        activity.isLastItem = false;
        activity.showVerse = false;
        activity.isDisableButton = false;
        activity.cAyahFromIndex = latestAcceptedAyahFromIndex;
        toPrint("00.startupService");
        if (activity.cSurahIndex != 0 && activity.cAyahToIndex != 0 && activity.cAyahFromIndex != 0) {
            activity.isShowMenning = true;
            showOrHideMeeningUI();
            new ColorizeVerses().versesAlphaLightAndBlack(activity.tokenImageViews);
            // Off the UI thread: blocks token touch, starts the mp3 download for the whole range,
            // shows the waiting dialog and the playback bar, then asks startService for the first
            // ayah. Nothing here waits for DownloadMp3Thread before startService is called.
            new Thread() {
                @Override
                public void run() {
                    touchTokenFilter.setTracking(false);
                    setEnableImageViews(false);
                    //download mp3 recitations
                    toPrint("01.downloadMp3");
                    if (activity.downloadMp3Thread != null) {
                        activity.downloadMp3Thread.cancel(true);
                    }
                    activity.downloadMp3Thread = new DownloadMp3Thread(context);
                    activity.downloadMp3Thread.execute();

                    //loading...
                    if (activity.wDialog != null) {
                        activity.wDialog.loading();
                    }
                    showBarDownTwo();
                    toPrint("02.startService");
                    startService(null, null, null, activity.cSurahIndex, activity.cAyahFromIndex, activity.cPageIndex);
                }

            }.start();
        } else {
            new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.select_ayat_first), true);
        }

    }

    /**
     * Prepares one ayah on a new thread: unless stopped, kills the playing verse, makes ayahIndex
     * current, lightens its neighbours inside the range and hands surah and ayah to the player;
     * playback itself begins in onMp3Duration.
     */
    private void startService(String apikey, String email, String userKey, final int surahIndex, final int ayahIndex, final int pageIndex) {

        new Thread() {
            @Override
            public void run() {
                if (activity.isForceStop) {
                    killService();
                } else {
                    if (activity.player != null && activity.player.isPlaying()) {
                        activity.player.kill();
                    }
                    activity.currentAyahIndex = ayahIndex;//update the current index
                    Log.e("###MUSHAF", "starService ?? surahIndex: " + surahIndex + " ayahIndex: " + ayahIndex + " pageIndex: " + pageIndex + " reciterId: " + reciterId);
                    // For a range 3 to 7 and ayah 5, ayahs 4 and 6 are lightened; at ayah 3 only
                    // ayah 4 is, since 2 lies outside the range.
                    if (activity.cAyahFromIndex <= (ayahIndex - 1)) {
                        new ColorizeVerses().verseAlphaLight(activity.cSurahIndex, (ayahIndex - 1), (ayahIndex - 1), activity.tokenImageViews);
                    }
                    if (activity.cAyahToIndex >= (ayahIndex + 1)) {
                        new ColorizeVerses().verseAlphaLight(activity.cSurahIndex, (ayahIndex + 1), (ayahIndex + 1), activity.tokenImageViews);
                    }
                    player.initPlayerVerseByReciter(context, surahIndex, ayahIndex);
                    // nextBtn, whose click steps back through previousVersePlayer, is greyed at
                    // the first ayah of the range; previousBtn, which steps forward, is greyed at
                    // the last. A one-ayah range greys both.
                    if (activity.currentAyahIndex == activity.cAyahFromIndex) {
                        setNextPlayerBtn(false);
                    } else {
                        setNextPlayerBtn(true);
                    }
                    if (activity.currentAyahIndex == activity.cAyahToIndex) {
                        setPreviousPlayerBtn(false);
                    } else {
                        setPreviousPlayerBtn(true);
                    }
                }
            }
        }.start();
    }


    /**
     * Ends recitation from any state: raises isForceStop, which halts startService, nextPlayer and
     * the download loop, kills the player, re-enables touch and token views, clears the flags
     * including the step lock and darkens the whole range again. The first bar returns, and the
     * popups end hidden when isVertical is true and shown when it is false.
     */
    private void killService() {
        activity.isForceStop = true;
        if (activity.player != null) {
            activity.player.kill();
        }
        activity.touchTokenFilter.setTracking(true);
        setEnableImageViews(true);
        activity.isPlaying = false;
        activity.isPausePlayer = false;
        activity.isAutoStartup = false;
        activity.isDisableButton = false;
        new ColorizeVerses().verseAlphaDark(activity.cSurahIndex, activity.cAyahFromIndex, activity.cAyahToIndex, activity.tokenImageViews);
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                micBtn.setImageResource(R.mipmap.ic_play);
                micBtn.setTag(R.mipmap.ic_play);
                previousBtn.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
            }
        });
        showBarDownOne();
        if (activity.isVertical) {
            activity.isShowMenning = true;
            showOrHideMeeningUI();
        } else {
            activity.isShowMenning = false;
            showOrHideMeeningUI();
        }
    }

    /**
     * Stops the player without touching any flag or view.
     */
    private void stopService() {
        if (activity.player != null) {
            activity.player.stop();
        }
    }

    /**
     * Audio has begun: the waiting dialog closes, isPlaying is set, and on the UI thread the pause
     * icon and tag are set and the current ayah is darkened against the lightened range.
     */
    @Override
    public void onMp3StartPlayer() {
        //do on start thread
        if (activity.wDialog != null) {
            activity.wDialog.hide();
        }
        Log.e("###MUSHAF", "--onMp3StartPlayer");
        activity.isPlaying = true;
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                playBtn.setImageResource(R.mipmap.ic_pause);
                playBtn.setTag(R.mipmap.ic_pause);
                new ColorizeVerses().verseAlphaDark(activity.cSurahIndex, activity.currentAyahIndex, activity.currentAyahIndex, activity.tokenImageViews);
                activity.showVerse = true;
            }
        });

    }

    @Override
    public void onMp3CurrentPosition(int currentPosition) {
    }

    /**
     * play is called here, posted to the UI thread, once the player has reported a duration;
     * showVerse drops to false until onMp3StartPlayer sets it again.
     */
    @Override
    public void onMp3Duration(int duration) {
        //do while the thread playing
        Log.e("###MUSHAF", "--onMp3Duration: " + duration);
        activity.showVerse = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.play();
                }
            }
        });
    }

    /**
     * The step buttons are hidden while paused and shown again by onMp3ResumePlayer or
     * killService.
     */
    @Override
    public void onMp3PausePlayer() {
        Log.e("###MUSHAF", "--onMp3PausePlayer");
        activity.isPlaying = false;
        activity.isPausePlayer = true;
        playBtn.post(new Runnable() {
            @Override
            public void run() {
                playBtn.setImageResource(R.mipmap.ic_play);
                playBtn.setTag(R.mipmap.ic_play);
                previousBtn.setVisibility(View.GONE);
                nextBtn.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onMp3ResumePlayer() {
        Log.e("###MUSHAF", "--onMp3ResumePlayer");
        activity.isPlaying = true;
        activity.isPausePlayer = false;
        playBtn.post(new Runnable() {
            @Override
            public void run() {
                playBtn.setImageResource(R.mipmap.ic_pause);
                playBtn.setTag(R.mipmap.ic_pause);
                previousBtn.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Moves on through nextPlayer unless killService has already raised isForceStop, so a user
     * stop is not followed by another verse.
     */
    @Override
    public void onMp3EndPlayer() {
        //do on complet the thread playing
        Log.e("###MUSHAF", "--onMp3EndPlayer");
        if (activity.wDialog != null) {
            activity.wDialog.hide();
        }
        if (!activity.isForceStop) {
            activity.isPlaying = false;
            nextPlayer();
        }
    }

    /**
     * Any player error ends the whole recitation and shows the internet error message.
     */
    @Override
    public void onMp3ErrorPlayer(String error) {
        Log.e("###MUSHAF", "--onMp3ErrorPlayer: " + error);
        if (activity.wDialog != null) {
            activity.wDialog.hide();
        }
        activity.isForceStop = true;
        killService();
        new AppToast().showErrorMsg(context, mainLayoutQuranPage, resources.getString(R.string.interent_error_body_value), true);
    }

    /**
     * Picks what follows the finished ayah. Inside the range the next ayah plays. Past its end,
     * the page's last token and getNextBean decide: stop if the surah goes on past the current
     * ayah on this page; turn the page if the current ayah is the last on a page other than 604;
     * move to the next surah on the same page if it follows; otherwise stop.
     */
    private void nextPlayer() {
        if (!activity.isForceStop && activity.cSurahIndex != 0 && !activity.isForceStop) {

            if (activity.currentAyahIndex + 1 <= activity.cAyahToIndex) {
                startService(null, null, null, activity.cSurahIndex, (activity.currentAyahIndex + 1), activity.cPageIndex);
            } else {
                //auto next page
                if (activity.tokenImageViews != null) {
                    TokenBean bean = activity.tokenImageViews.get(activity.tokenImageViews.size() - 1).getTokenBean();
                    TokenBean nextBean = getNextBean();
                    // Example: range 3 to 5 on a page whose last token is ayah 9 of the same
                    // surah; 9 exceeds 5, so playback stops instead of leaving the selection.
                    if (nextBean != null && nextBean.getSurahIndex() == activity.cSurahIndex && bean.getAyahIndex() > activity.currentAyahIndex) {
                        Log.e("###MUSHAF", "-- killService Same Surah but not latest verse");
                        killService();
                    } else if (activity.cPageIndex != 604 && bean != null && activity.cSurahIndex == bean.getSurahIndex() && activity.currentAyahIndex == bean.getAyahIndex()) {
                        Log.e("###MUSHAF", "-- killService next Page");
                        killService();
                        // isAutoStartup is set after killService because killService clears it;
                        // zoomInScale reads it once the new page is laid out. Example: range 10 to
                        // 12 on a page ending at ayah 12 turns the page.
                        activity.isAutoStartup = true;
                        nextPage();
                    } else if (activity.cSurahIndex != 114 && ((nextBean = getNextBean()) != null && nextBean.getSurahIndex() == activity.cSurahIndex + 1)) {
                        Log.e("###MUSHAF", "-- killService next Surah");
                        killService();
                        activity.isAutoStartup = true;
                        // The next surah is looked for on this same page, with surah 114 excluded.
                        nextSurah(activity.cPageIndex, activity.cSurahIndex + 1, activity.cJuzaaIndex);
                    } else {
                        killService();
                    }

                } else {
                    killService();
                }
            }
        }
    }

    /**
     * Selects surahIndex on the given page with empty ranges, persists it and reloads the same
     * page, so showPage takes the first token of that surah as the new range start and its last
     * ayah on the page as the end.
     */
    private void nextSurah(int pageIndex, int surahIndex, int juzaaIndex) {
        Log.e("###MUSHAF", "--nextSurah >> pageIndex: " + pageIndex + " surahIndex: " + surahIndex + " juzaaIndex: " + juzaaIndex);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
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

    /**
     * Finds the token with index 0 of the current ayah in cSurahIndex and returns the next token
     * in page order, or null when that token is last or the ayah is not on the page. Tokens 2:7:0
     * then 2:7:1 give 2:7:1; 5:9:0 followed by 6:1:0 gives 6:1:0.
     */
    private TokenBean getNextBean() {
        TokenBean nextBean = null;
        if (activity.tokenImageViews != null) {
            for (int i = 0; i < activity.tokenImageViews.size(); i++) {
                TokenBean bean = activity.tokenImageViews.get(i).getTokenBean();
                if (bean.getTokenIndex() == 0 && bean.getSurahIndex() == activity.cSurahIndex && bean.getAyahIndex() == activity.currentAyahIndex) {
                    nextBean = ((i + 1) < activity.tokenImageViews.size() ? activity.tokenImageViews.get(i + 1).getTokenBean() : null);
                    break;
                }
            }
        }
        return nextBean;
    }

    /**
     * Steps forward one ayah when that stays within cAyahToIndex, then frees the step lock after a
     * one second sleep on a worker thread; at the range end no step is taken but the lock is still
     * freed.
     */
    private void nextVersePlayer() {
        if (activity.cSurahIndex != 0 && !activity.isForceStop) {
            if (activity.currentAyahIndex + 1 <= activity.cAyahToIndex) {
                startService(null, null, null, activity.cSurahIndex, (activity.currentAyahIndex + 1), activity.cPageIndex);
            }
            //make sync between force click
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.isDisableButton = false;
                }
            }.start();
        }

    }

    /**
     * Mirror of nextVersePlayer: steps back one ayah while the result is not below cAyahFromIndex;
     * at ayah 3 of a range 3 to 7 it only frees the lock after a second.
     */
    private void previousVersePlayer() {
        if (activity.cSurahIndex != 0 && !activity.isForceStop) {
            if (activity.currentAyahIndex - 1 >= activity.cAyahFromIndex) {
                startService(null, null, null, activity.cSurahIndex, (activity.currentAyahIndex - 1), activity.cPageIndex);
            }
            //make sync between force click
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.isDisableButton = false;
                }
            }.start();
        }
    }

    /**
     * Shows the first bar with navigation and mic and hides the playback bar, posted so worker
     * threads can call it; since isRunningService reads the playback bar's visibility, this also
     * ends the running state for the click and swipe guards.
     */
    private void showBarDownOne() {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                mianLayoutNavigationBarOne.setVisibility(View.VISIBLE);
                mianLayoutNavigationBarTwo.setVisibility(View.GONE);
                micBtn.setImageResource(R.mipmap.ic_play);
                micBtn.setTag(R.mipmap.ic_play);
            }
        });
    }

    /**
     * Swaps to the playback bar with the play icon and tag, so playBtn taps stay inert until
     * onMp3StartPlayer switches the tag to pause.
     */
    private void showBarDownTwo() {
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {
                mianLayoutNavigationBarOne.setVisibility(View.GONE);
                mianLayoutNavigationBarTwo.setVisibility(View.VISIBLE);
                playBtn.setImageResource(R.mipmap.ic_play);
                playBtn.setTag(R.mipmap.ic_play);
            }
        });
    }

    /**
     * Enables the button and tints it green_light, or disables it and tints it white; posted
     * because startService calls it from a worker thread.
     */
    private void setPreviousPlayerBtn(final boolean isEnable) {
        previousBtn.post(new Runnable() {
            @Override
            public void run() {
                previousBtn.setEnabled(isEnable);
                if (isEnable) {
                    previousBtn.setColorFilter(ContextCompat.getColor(context, R.color.green_light));
                } else {
                    previousBtn.setColorFilter(ContextCompat.getColor(context, R.color.white));
                }
            }
        });

    }

    /**
     * Same as setPreviousPlayerBtn for the other step button.
     */
    private void setNextPlayerBtn(final boolean isEnable) {
        nextBtn.post(new Runnable() {
            @Override
            public void run() {
                nextBtn.setEnabled(isEnable);
                if (isEnable) {
                    nextBtn.setColorFilter(ContextCompat.getColor(context, R.color.green_light));
                } else {
                    nextBtn.setColorFilter(ContextCompat.getColor(context, R.color.white));
                }
            }
        });

    }


    //========================Quran Page Thread========================

    private class QuranPageThread extends AsyncTask<String, Void, String> {

        /**
         * Spinner shown from onPreExecute until the load ends or is cancelled; the user cannot
         * dismiss it.
         */
        private ProgressDialog pDialog;
        private final Context mContext;


        public QuranPageThread(Context context) {
            mContext = context;
        }

        /**
         * Errors from show are swallowed so the load still starts when the dialog window cannot be
         * added; isLoadingPage is raised after the attempt.
         */
        @Override
        public void onPreExecute() {
            Log.e("###MUSHAF", "-- onPreExecute QuranPageThread");
            //init a dialogLoading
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
            //mark the page as loading
            activity.isLoadingPage = true;
            super.onPreExecute();
        }

        /**
         * Parses the page number from the single string argument, empties the tafseer and
         * semantics lists, then loads meaning, tafseer, background and tokens for that page.
         * cPageIndex moves to the requested page only when background and tokens both came back
         * non-empty; onPostExecute then reads the page from TempDataBase, not from these local
         * values.
         */
        @Override
        protected String doInBackground(String... data) {
            Log.e("###MUSHAF", "-- doInBackground QuranPageThreadPageIndex: " + data[0]);
            Log.e("###MUSHAF", "-- doInBackground QuranPageThread Download Quran Page and Tokens Imgs");
            final int pageIndex = Integer.parseInt(data[0] + "");

            AssetManager assetManager = mContext.getAssets();
            TempDataBase.setTafseerBeans(new ArrayList<TafseerBean>());
            TempDataBase.setSemanticsBeans(new ArrayList<SemanticsBean>());
            new LoadingMeaning().loading(mContext, pageIndex);
            new LoadingTafseer().loading(mContext, pageIndex);
            Bitmap background = new LoadingBackground().setTempBackground(mContext, assetManager, pageIndex);
            ArrayList<TokenBean> tokens = new LoadingTokens().setTmpTokens(mContext, assetManager, pageIndex);

            if (background != null && tokens != null && tokens.size() > 0) {
                activity.cPageIndex = pageIndex;
            }
            return null;
        }

        /**
         * With tokens present the page is drawn at cPageIndex; with none, goToFirstPage handles
         * the failure. The dialog is dismissed and the loading flag lowered in both cases.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.e("###MUSHAF", "-- onPostExecute QuranPageThread");
            Log.e("###MUSHAF", "-- onPostExecute QuranPageThread Update Quran Page and Tokens UI");
            //init tokens icons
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

        /**
         * Runs instead of onPostExecute after changePage cancels this task, so a cancelled load
         * never reaches showPage.
         */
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


    //========================Download mp3 files Thread========================

    private class DownloadMp3Thread extends AsyncTask<Void, Void, String> {

        private final Context mContext;

        public DownloadMp3Thread(Context context) {
            mContext = context;
        }

        @Override
        public void onPreExecute() {
            Log.e("###MUSHAF", "-- onPreExecute DownloadMp3Thread");
            super.onPreExecute();
        }

        /**
         * Fetches each ayah of cAyahFromIndex..cAyahToIndex from VERSE_MP3_URL and writes it under
         * the reciters folder. isForceStop is checked before each request, after it and after the
         * write, so killService ends the loop at the next check. A null download is skipped with
         * no retry.
         */
        @Override
        protected String doInBackground(Void... data) {
            Log.e("###MUSHAF", "-- doInBackground DownloadMp3Thread Update Juzaa Data");

            new FileIO().mkdirs("/Android/data/eldenix.fatiha/data/audio/reciters");
            Log.e("@mkdirs", Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android/data/eldenix.fatiha/data/audio/reciters"));

            for (int i = activity.cAyahFromIndex; i <= activity.cAyahToIndex && !activity.isForceStop; i++) {
                // The name is "10", surah and ayah as three digits each, a dash, the reciter id
                // and ".mp3": surah 2, ayah 5 gives "10002005-" then the reciter id. US symbols
                // keep the digits Latin in every device locale.
                String mp3Name = "10" + new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(activity.cSurahIndex) + new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(i) + "-" + activity.reciterId + ".mp3";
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
         * Only logs; the downloaded files are used by the player, not here.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.e("###MUSHAF", "-- onPostExecute DownloadMp3Thread Update Juzaa UI");

        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
        }

    }

}
