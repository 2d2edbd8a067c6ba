/*
 * Settings screen that shows the values stored through SharedPreferencesIO and writes the user's
 * changes straight back to them. The stored values are the interface language, the reciter, the
 * Quran background colour, two verse repetition counts and four on/off options. onCreate binds the
 * views, gives them first fonts and values, and then attaches listeners, in that order. Each
 * onResume reapplies the stored locale, then rereads every preference to refresh fonts, texts and
 * left-to-right or right-to-left layout, so changes made on other screens appear on return. Each
 * read or write opens a fresh SharedPreferencesIO on the application context; the views and the
 * static resources field are the only state the methods share.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.ui.locale.LocaleUI;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppScreen;
import eldenix.fatiha.com.eqra.android.moallem.utility.GOTO;
import eldenix.fatiha.com.eqra.android.moallem.utility.ReciterTranslate;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysAnalytics;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.util.Locale;

/**
 * Android runs attachBaseContext first, then onCreate, onStart and onResume, so by the time
 * reLoadPage runs in onResume the views, context and resources fields are all set. Any new method
 * called from onResume can rely on that too.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Typeface applied to the label views. onCreate starts it as the Arabic asset font, and
     * reLoadFont replaces it on each resume with the Arabic or English font chosen from the stored
     * locale.
     */
    private Typeface mFont;

    /**
     * Caller id read from the intent extras in onCreate. It is only compared against the mode and
     * language activity ids and is not read again after onCreate.
     */
    private int activityNumber;

    /**
     * Application context, not this activity. Every SharedPreferencesIO instance and the asset
     * lookups for the counter fonts use it, and it is null until onCreate assigns it.
     */
    private Context context;
    /**
     * Reference to this activity, handed to GOTO together with the context when navigating to
     * another screen.
     */
    private SettingsActivity activity;

    /**
     * Intent extras captured in onCreate. This is null when the activity was started without
     * extras, and in that case the caller check is skipped entirely.
     */
    private Bundle bundle;

    /**
     * Analytics start is reported before the screen name is sent, and both happen on every start,
     * so returning to this screen from another one logs the settings screen again.
     */
    @Override
    protected void onStart() {
        GoogleAnalytics.getInstance(SettingsActivity.this).reportActivityStart(this);
        //send Analytics data
        new SysAnalytics().sendScreenName(SettingsActivity.this,SysConstants.GA_SETTINGS_SCREEN);
        super.onStart();
    }

    /**
     * Pairs with reportActivityStart in onStart so the analytics session for this activity is
     * closed whenever it stops.
     */
    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance( this ).reportActivityStop( this );
        super.onStop();
    }

    /**
     * Back navigation first asks GOTO for the main activity, passing the settings id as the
     * caller, and then lets the default back handling finish this activity.
     */
    @Override
    public void onBackPressed() {

        new GOTO().mainActivity(activity,context,SysConstants.ACTIVITY_SETTINGS_ID);

        super.onBackPressed();
    }

    /**
     * Runs before onCreate, while the activity has no base context yet. That is why the locale
     * helper and the preference reader are both built from the incoming base context instead of
     * from this activity.
     */
    @Override
    protected void attachBaseContext(Context base) {
        final LocaleUI localeUI = new LocaleUI(base);
        // The base is replaced by a context whose configuration carries the last stored locale.
        // Later getResources calls, including the one that fills the static resources field in
        // onCreate, then resolve strings for the chosen language.
        super.attachBaseContext(localeUI.UpdateConfigurationResources(base,new SharedPreferencesIO(base).getLatestLocale()));
        // MultiDex is installed only after super.attachBaseContext, because it needs this activity
        // to already have a base context attached.
        MultiDex.install(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Log output only; it traces focus changes and does not affect behaviour.
        Log.e( "###SETTINGS", "--onWindowFocusChanged" );
        super.onWindowFocusChanged( hasFocus );
    }

    /**
     * Runs after onCreate on the first launch and again each time the user comes back, for example
     * from the language or reciter screens. The stored locale is reapplied first, then the whole
     * page is redrawn from the stored preferences.
     */
    @Override
    protected void onResume() {
        Log.e( "###SETTINGS", "-onResume" );

        //set new locale
        final LocaleUI localeUI = new LocaleUI(context);
        // The locale is updated on the application context before reLoadPage runs. The value
        // returned by UpdateConfigurationResources is not kept here.
        localeUI.UpdateConfigurationResources(context,new SharedPreferencesIO(context).getLatestLocale());

        //call reLoadPage
        reLoadPage();
        super.onResume();
    }

    /**
     * reLoadPage
     */
    private void reLoadPage(){

        // Fonts are set before texts and layout direction. Each of the three steps reads the
        // preferences again on its own instead of sharing a single snapshot.
        reLoadFont();

        reLoadValues();

        reLoadUI();

    }

    /**
     * reLoadFont
     */
    private void reLoadFont(){

        // A right-to-left locale selects the Arabic asset font and any other locale selects the
        // English one. The chosen font goes into mFont and is applied to every label below.
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale()))
        {
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        } else {
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH);
        }

        mainTitle.setTypeface(mFont);
        selectLanguageLable.setTypeface(mFont);
        languageLable.setTypeface(mFont);
        selectReciterLable.setTypeface(mFont);
        reciterLable.setTypeface(mFont);

        selectQuranBackgroundLable.setTypeface(mFont);

        memorizeSectionLable.setTypeface(mFont);
        singleVerseRepetitionLable.setTypeface(mFont);
        multipleVerseRepetitionLable.setTypeface(mFont);
        wordHidingLable.setTypeface(mFont);

        reciterVoiceLable.setTypeface(mFont);

        pageFlipLable.setTypeface(mFont);
        substantiveLable.setTypeface(mFont);

        // The six counter views, the decrease and increase buttons and the two values, always get
        // the English font and a US text locale, whatever the interface language is. setTextLocale
        // exists only from API 17 (JELLY_BEAN_MR1), so older devices get just the typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            singleVerseDecreaseBtn.setTextLocale(Locale.US);
        }
        // Each counter view gets its own Typeface.createFromAsset call here, so the English font
        // is loaded six times per redraw rather than once.
        singleVerseDecreaseBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            singleVerseIncreaseBtn.setTextLocale(Locale.US);
        }
        singleVerseIncreaseBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            singleVerseValue.setTextLocale(Locale.US);
        }
        singleVerseValue.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            multipleVerseDecreaseBtn.setTextLocale(Locale.US);
        }
        multipleVerseDecreaseBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            multipleVerseIncreaseBtn.setTextLocale(Locale.US);
        }
        multipleVerseIncreaseBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            multipleVerseValue.setTextLocale(Locale.US);
        }
        multipleVerseValue.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

    }

    /**
     * reLoadValues
     */
    private void reLoadValues(){

        //set Main title
        if (mainTitle!=null){
            // Only the first five label views are null-checked. The views from the background icon
            // onward are used directly and must be present in activity_settings.
            mainTitle.setText(resources.getString(R.string.settings));
        }

        //set select language layout data
        if (selectLanguageLable!=null){
            selectLanguageLable.setText(resources.getString(R.string.select_language));
        }
        if (languageLable!=null){
            // Shows the stored language name exactly as SharedPreferencesIO returns it; it is not
            // looked up through resources.
            languageLable.setText(new SharedPreferencesIO(context).getLocaleLanguage());
        }

        //set select reciter layout data
        if (selectReciterLable!=null){
            selectReciterLable.setText(resources.getString(R.string.select_reciter));
        }
        if (reciterLable!=null){
            // The reciter id is stored as a string and parsed to an int. A non-numeric stored
            // value makes Integer.parseInt throw NumberFormatException during onResume. For
            // example, a stored "3" becomes 3 and is passed to ReciterTranslate.
            int reciterIdInt = Integer.parseInt(new SharedPreferencesIO(context).getReciterId());
            // The reciter name is resolved through the static resources field, so it follows the
            // locale that the resources were created with.
            reciterLable.setText(new ReciterTranslate().getReciterName(reciterIdInt,resources));
        }

        //set select qurn background layout data
        if (selectQuranBackgroundLable!=null){
            selectQuranBackgroundLable.setText(resources.getString(R.string.background_color));
        }
        // A true flag shows the white background icon and a false flag the yellow one;
        // changeQuranBackground uses the same mapping after each toggle.
        if (new SharedPreferencesIO(context).isQuranBackgroundWhiteApp()){
            colorQuranBackgroundIcon.setImageResource(R.drawable.ic_quran_background_white);
        }else {
            colorQuranBackgroundIcon.setImageResource(R.drawable.ic_quran_background_yellow);
        }

        //set memorize category data
        memorizeSectionLable.setText(resources.getString(R.string.hifz_section));

        //set single verse repetition layout data
        singleVerseRepetitionLable.setText(resources.getString(R.string.single_verse_repetition));
        // Repetition counts are shown as plain decimal text, for example 5 becomes "5". Because of
        // the US text locale set in reLoadFont, the digits render in Western form.
        singleVerseValue.setText(String.valueOf(new SharedPreferencesIO(context).getSingleVerseRepetitionMemorize()));

        //set multiple verse repetition layout data
        multipleVerseRepetitionLable.setText(resources.getString(R.string.multiple_verse_repetition));
        multipleVerseValue.setText(String.valueOf(new SharedPreferencesIO(context).getMultipleVerseRepetitionMemorize()));

        //set word hiding layout data
        wordHidingLable.setText(resources.getString(R.string.word_hiding));
        // setActions has already attached the listeners by the time onResume calls this. If
        // setChecked actually changes the switch state, the listener fires and writes the value
        // just read back to the preferences.
        wordHidingSwitch.setChecked(new SharedPreferencesIO(context).isWordHidingMemorize());

        //set reciter voice layout data
        reciterVoiceLable.setText(resources.getString(R.string.reciter_voice));
        reciterVoiceSwitch.setChecked(new SharedPreferencesIO(context).isReciterVoiceMemorize());

        //set page flip layout data
        pageFlipLable.setText(resources.getString(R.string.page_flip_sound));
        pageFlipSwitch.setChecked(new SharedPreferencesIO(context).isPageFlip());

        //set substantive layout data
        substantiveLable.setText(resources.getString(R.string.substative_detail));
        substantiveSwitch.setChecked(new SharedPreferencesIO(context).isSubstantive());

    }

    /**
     * reLoadUI
     */
    private void reLoadUI(){

        // Gravity uses absolute LEFT and RIGHT rather than START and END, so it does not mirror
        // with the layout direction. Both branches therefore set every label's gravity explicitly.
        // Layout direction itself is applied only on API 17 and above.
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale()))
        {

            //set page direction RTL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The root layout is switched to right-to-left, which mirrors the row order of its
                // children on API 17 and above.
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            //change select language layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                languageLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            // In right-to-left mode, a row's caption hugs the right edge and its current value
            // hugs the left edge, so the two sit at opposite ends of the row.
            selectLanguageLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            languageLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            //change select reciter layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                reciterLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            selectReciterLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            reciterLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            //change select Qurn background layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                quranBackgroundLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            selectQuranBackgroundLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            //change memorize category direction
            memorizeSectionLable.setGravity(Gravity.RIGHT);

            //change single verse repitition layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                singleVerseRepetitionLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            singleVerseRepetitionLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            //change multiple verse repititon layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                multipleVerseRepetitionLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            multipleVerseRepetitionLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            //change word hiding layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wordHidingLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            wordHidingLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            //change reciter voice layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                reciterVoiceLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            reciterVoiceLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            //change page flip layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                pageFlipLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            pageFlipLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            //change substantive layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                substantiveLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            substantiveLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        }else {

            //set page direction LTR
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Left-to-right mode mirrors the right-to-left branch: each layout direction is
                // set to LTR, captions go to the left and values go to the right.
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            //change select language layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                languageLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            // Captions are pushed to the left and current values to the right, the reverse of the
            // right-to-left branch.
            selectLanguageLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            languageLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            //change select reciter layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                reciterLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            selectReciterLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            reciterLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            //change select Qurn background layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                quranBackgroundLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            selectQuranBackgroundLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            //change memorize category direction
            memorizeSectionLable.setGravity(Gravity.LEFT);

            //change single verse repitition layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                singleVerseRepetitionLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            singleVerseRepetitionLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            //change multiple verse repititon layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                multipleVerseRepetitionLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            multipleVerseRepetitionLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            //change word hiding layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wordHidingLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            wordHidingLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            //change reciter voice layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                reciterVoiceLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            reciterVoiceLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            //change page flip layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                pageFlipLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            pageFlipLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            //change substantive layout direction
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                substantiveLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            substantiveLable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        }

    }

    /**
     * View references from here down are filled by initialComponents. They stay null until
     * onCreate has called it.
     */
    private RelativeLayout mainLayout;
    private AppCompatTextView mainTitle;

    /**
     * Static, so every instance of this activity shares it, and the most recent onCreate
     * overwrites it. It holds the activity's locale-wrapped resources, which both reLoadValues and
     * ReciterTranslate use to read strings.
     */
    private static Resources resources;

    private LinearLayoutCompat languageLayout;
    private AppCompatImageView languageIcon;
    private AppCompatTextView selectLanguageLable;
    private AppCompatTextView languageLable;

    private LinearLayoutCompat reciterLayout;
    private AppCompatImageView reciterIcon;
    private AppCompatTextView selectReciterLable;
    private AppCompatTextView reciterLable;

    private LinearLayoutCompat quranBackgroundLayout;
    private AppCompatImageView quranBackgroundIcon;
    private AppCompatTextView selectQuranBackgroundLable;
    /**
     * Shows which background colour is currently stored, switching between the white and yellow
     * drawables.
     */
    private AppCompatImageView colorQuranBackgroundIcon;

    private AppCompatTextView memorizeSectionLable;

    private LinearLayoutCompat singleVerseRepetitionLayout;
    private AppCompatImageView singleVerseRepetitionIcon;
    private AppCompatTextView singleVerseRepetitionLable;
    private AppCompatTextView singleVerseDecreaseBtn;
    /**
     * Text view showing the single verse repetition count, kept between 0 and 20 by the increase
     * and decrease handlers.
     */
    private AppCompatTextView singleVerseValue;
    private AppCompatTextView singleVerseIncreaseBtn;

    private LinearLayoutCompat multipleVerseRepetitionLayout;
    private AppCompatImageView multipleVerseRepetitionIcon;
    private AppCompatTextView multipleVerseRepetitionLable;
    private AppCompatTextView multipleVerseDecreaseBtn;
    /**
     * Text view showing the multiple verse repetition count, kept within the same 0 to 20 range by
     * its own handlers.
     */
    private AppCompatTextView multipleVerseValue;
    private AppCompatTextView multipleVerseIncreaseBtn;

    private LinearLayoutCompat wordHidingLayout;
    private AppCompatImageView wordHidingIcon;
    private AppCompatTextView wordHidingLable;
    private SwitchCompat wordHidingSwitch;

    private LinearLayoutCompat reciterVoiceLayout;
    private AppCompatImageView reciterVoiceIcon;
    private AppCompatTextView reciterVoiceLable;
    private SwitchCompat reciterVoiceSwitch;

    private LinearLayoutCompat pageFlipLayout;
    private AppCompatImageView pageFlipIcon;
    private AppCompatTextView pageFlipLable;
    private SwitchCompat pageFlipSwitch;

    private LinearLayoutCompat substantiveLayout;
    private AppCompatImageView substantiveIcon;
    private AppCompatTextView substantiveLable;
    private SwitchCompat substantiveSwitch;

    /**
     * Binds the layout, captures the shared fields, checks who opened the screen, and then binds
     * views before attaching listeners. This order matters: the setChecked calls in
     * initialComponents run with no listeners attached yet, so they cause no preference writes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e( "###SETTINGS", "-onCreate" );
        super.onCreate(savedInstanceState);

        // Called before setContentView so the window setup happens before any content is added.
        new AppScreen().fullScreen(SettingsActivity.this);

        //set layout
        setContentView(R.layout.activity_settings);

        //get global objects
        activity = SettingsActivity.this;
        // The application context outlives this activity, and it is what every SharedPreferencesIO
        // call in the class receives.
        context = getApplicationContext();

        // Taken from the activity, so it carries the locale set up in attachBaseContext.
        resources=getResources();

        //get bundle
        bundle = getIntent().getExtras();

        //set font type page
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);

        //go back to main screen unless opened from an expected caller
        if (bundle!=null) {

            // getInt returns 0 when the extra is missing, so a bundle holding other extras but no
            // caller id is treated as an unexpected caller.
            activityNumber=bundle.getInt(SysConstants.EXTRA_ACTIVITY_NUMBER);

            // Only the mode and language ids are accepted. Any other value, including the 0
            // default, requests the main activity, but onCreate still continues to bind the views
            // and attach the listeners afterwards.
            if (activityNumber!=SysConstants.ACTIVITY_MODE_ID&&activityNumber!=SysConstants.ACTIVITY_LANGUAGE_ID)
            {
                new GOTO().mainActivity(activity,context,SysConstants.ACTIVITY_SETTINGS_ID);
            }
        }

        //initial components
        initialComponents();

        //set actions
        setActions();

    }

    /**
     * initialComponents
     */
    private void initialComponents(){

        //initial common components
        mainTitle=findViewById(R.id.titleStatusBar1);
        // Each findViewById result is cast to its field's type by inference. A view id present in
        // the layout with a different widget type would throw ClassCastException here.
        mainLayout = findViewById(R.id.mainLayoutSettingsActivity);
        languageLayout=findViewById(R.id.languageLayoutSettingsActivity);
        languageIcon=findViewById(R.id.languageIconSettingsActivity);
        selectLanguageLable=findViewById(R.id.selectlanguageLableSettingsActivity);
        languageLable=findViewById(R.id.languageLableSettingsActivity);
        reciterLayout = findViewById(R.id.reciterLayoutSettingsActivity);
        reciterIcon = findViewById(R.id.reciterIconSettingsActivity);
        selectReciterLable = findViewById(R.id.selectReciterLableSettingsActivity);
        reciterLable = findViewById(R.id.reciterLableSettingsActivity);
        quranBackgroundLayout=findViewById(R.id.quranBackgroundLayoutSettingsActivity);
        quranBackgroundIcon=findViewById(R.id.quranBackgroundIconSettingsActivity);
        selectQuranBackgroundLable=findViewById(R.id.selectQuranBackgroundLableSettingsActivity);
        colorQuranBackgroundIcon=findViewById(R.id.colorQuranBackgroundIconSettingsActivity);
        memorizeSectionLable=findViewById(R.id.memorizeSectionLableSettingsActivity);
        singleVerseRepetitionLayout=findViewById(R.id.singleVerseRepetitionLayoutSettingsActivity);
        singleVerseRepetitionIcon=findViewById(R.id.singleVerseRepetitionIconSettingsActivity);
        singleVerseRepetitionLable=findViewById(R.id.singleVerseRepetitionLableSettingsActivity);
        singleVerseDecreaseBtn=findViewById(R.id.singleVerseDecreaseBtnSettingsActivity);
        singleVerseValue=findViewById(R.id.singleVerseValueSettingsActivity);
        singleVerseIncreaseBtn=findViewById(R.id.singleVerseIncreaseBtnSettingsActivity);
        multipleVerseRepetitionLayout=findViewById(R.id.multipleVerseRepetitionLayoutSettingsActivity);
        multipleVerseRepetitionIcon=findViewById(R.id.multipleVerseRepetitionIconSettingsActivity);
        multipleVerseRepetitionLable=findViewById(R.id.multipleVerseRepetitionLableSettingsActivity);
        multipleVerseDecreaseBtn=findViewById(R.id.multipleVerseDecreaseBtnSettingsActivity);
        multipleVerseValue=findViewById(R.id.multipleVerseValueSettingsActivity);
        multipleVerseIncreaseBtn=findViewById(R.id.multipleVerseIncreaseBtnSettingsActivity);
        wordHidingLayout=findViewById(R.id.wordHidingLayoutSettingsActivity);
        wordHidingIcon=findViewById(R.id.wordHidingIconSettingsActivity);
        wordHidingLable=findViewById(R.id.wordHidingLableSettingsActivity);
        wordHidingSwitch=findViewById(R.id.wordHidingSwitchSettingsActivity);
        reciterVoiceLayout=findViewById(R.id.reciterVoiceLayoutSettingsActivity);
        reciterVoiceIcon=findViewById(R.id.reciterVoiceIconSettingsActivity);
        reciterVoiceLable=findViewById(R.id.reciterVoiceLableSettingsActivity);
        reciterVoiceSwitch=findViewById(R.id.reciterVoiceSwitchSettingsActivity);
        pageFlipLayout=findViewById(R.id.pageFlipLayoutSettingsActivity);
        pageFlipIcon=findViewById(R.id.pageFlipIconSettingsActivity);
        pageFlipLable=findViewById(R.id.pageFlipLableSettingsActivity);
        pageFlipSwitch=findViewById(R.id.pageFlipSwitchSettingsActivity);
        substantiveLayout=findViewById(R.id.substantiveLayoutSettingsActivity);
        substantiveIcon=findViewById(R.id.substantiveIconSettingsActivity);
        substantiveLable=findViewById(R.id.substantiveLableSettingsActivity);
        substantiveSwitch=findViewById(R.id.substantiveSwitchSettingsActivity);

        //set font type
        mainTitle.setTypeface(mFont);
        // These fonts and values are provisional. reLoadFont and reLoadValues rewrite them in
        // onResume with the locale-appropriate font.
        selectLanguageLable.setTypeface(mFont);
        languageLable.setTypeface(mFont);
        selectReciterLable.setTypeface(mFont);
        reciterLable.setTypeface(mFont);
        selectQuranBackgroundLable.setTypeface(mFont);
        memorizeSectionLable.setTypeface(mFont);
        singleVerseRepetitionLable.setTypeface(mFont);
        multipleVerseRepetitionLable.setTypeface(mFont);
        wordHidingLable.setTypeface(mFont);
        reciterVoiceLable.setTypeface(mFont);
        pageFlipLable.setTypeface(mFont);
        substantiveLable.setTypeface(mFont);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            singleVerseDecreaseBtn.setTextLocale(Locale.US);
        }
        // Counter buttons and values use the English font and US locale here as well, matching
        // reLoadFont.
        singleVerseDecreaseBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            singleVerseIncreaseBtn.setTextLocale(Locale.US);
        }
        singleVerseIncreaseBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            singleVerseValue.setTextLocale(Locale.US);
        }
        singleVerseValue.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            multipleVerseDecreaseBtn.setTextLocale(Locale.US);
        }
        multipleVerseDecreaseBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            multipleVerseIncreaseBtn.setTextLocale(Locale.US);
        }
        multipleVerseIncreaseBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            multipleVerseValue.setTextLocale(Locale.US);
        }
        multipleVerseValue.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));

        //set Main Title
        mainTitle.setText(resources.getString(R.string.settings));

        //set current selected language
        languageLable.setText(new SharedPreferencesIO(context).getLocaleLanguage());

        //set current selected reciter
        int reciterIdInt = Integer.parseInt(new SharedPreferencesIO(context).getReciterId());
        // Same parse as in reLoadValues; a non-numeric stored reciter id throws
        // NumberFormatException here, already during onCreate.
        reciterLable.setText(new ReciterTranslate().getReciterName(reciterIdInt,resources));

        //set page flip lable name
        pageFlipLable.setText(resources.getString(R.string.page_flip_sound));

        //set substantive lable name
        substantiveLable.setText(resources.getString(R.string.substative_detail));

        //set current selected background color
        if (new SharedPreferencesIO(context).isQuranBackgroundWhiteApp()){
            // Only a few label texts are set here. The other labels keep their layout text until
            // reLoadValues runs in onResume.
            colorQuranBackgroundIcon.setImageResource(R.drawable.ic_quran_background_white);
        }else {
            colorQuranBackgroundIcon.setImageResource(R.drawable.ic_quran_background_yellow);
        }

        //set single verse repetition value
        singleVerseValue.setText(String.valueOf(new SharedPreferencesIO(context).getSingleVerseRepetitionMemorize()));

        //set multiple verse repetition value
        multipleVerseValue.setText(String.valueOf(new SharedPreferencesIO(context).getMultipleVerseRepetitionMemorize()));

        //set word hiding switch
        wordHidingSwitch.setChecked(new SharedPreferencesIO(context).isWordHidingMemorize());

        //set reciter voice switch
        reciterVoiceSwitch.setChecked(new SharedPreferencesIO(context).isReciterVoiceMemorize());

        //set page flip switch
        pageFlipSwitch.setChecked(new SharedPreferencesIO(context).isPageFlip());

        //set substantive switch
        substantiveSwitch.setChecked(new SharedPreferencesIO(context).isSubstantive());

    }

    /**
     * setActions
     */
    private void setActions(){

        // Each handler below writes to the preferences or navigates immediately; nothing is
        // batched or confirmed before it takes effect.
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage();
            }
        });

        reciterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeReciter();
            }
        });

        quranBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeQuranBackground();
            }
        });

        // Both counters have paired decrease and increase buttons whose handlers clamp the stored
        // count to the 0 to 20 range.
        singleVerseDecreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseSingleVerse();
            }
        });

        singleVerseIncreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseSingleVerse();
            }
        });

        multipleVerseDecreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseMultipleVerse();
            }
        });

        multipleVerseIncreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseMultipleVerse();
            }
        });

        // Every switch change is written to the preferences at once. Programmatic setChecked calls
        // made after this point, in reLoadValues, also pass through these listeners.
        wordHidingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeWordHidingSwitch(isChecked);
            }
        });

        reciterVoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeReciterVoiceSwitch(isChecked);
            }
        });

        pageFlipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changePageFlipSwitch(isChecked);
            }
        });

        substantiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeSubstantiveSwitch(isChecked);
            }
        });

    }

    /**

     Select current language
     */
    private void changeLanguage(){

        // Opens the language screen with settings as the caller id and then logs the action. When
        // the user returns, onResume shows the new language.
        new GOTO().languageActivity(activity,context,SysConstants.ACTIVITY_SETTINGS_ID);
        //send Analytics data
        new SysAnalytics().sendAction(context,SysConstants.GA_SETTINGS_CATEGORY,SysConstants.GA_SETTINGS_ACTION_SELECT_LANGUAGE_BTN);

    }

    /**
     * Select current reciter
     */
    private void changeReciter(){

        // Opens the reciter screen with the settings caller id and then logs the action. The new
        // reciter name appears through reLoadValues on resume.
        new GOTO().reciterActivity(activity,context,SysConstants.ACTIVITY_SETTINGS_ID);
        //send Analytics data
        new SysAnalytics().sendAction(context,SysConstants.GA_SETTINGS_CATEGORY,SysConstants.GA_SETTINGS_ACTION_SELECT_RECITER_BTN);

    }

    /**
     * Select background color
     */
    private void changeQuranBackground(){

        // Reads the current flag, inverts it and stores the result. For example, a stored true
        // becomes false, and the icon below then switches to yellow.
        new SharedPreferencesIO(context).setQuranBackgroundApp(!new SharedPreferencesIO(context).isQuranBackgroundWhiteApp());

        // The flag is read back from the preferences instead of reusing the inverted value, so the
        // icon shows whatever was actually stored.
        if (new SharedPreferencesIO(context).isQuranBackgroundWhiteApp()){
            colorQuranBackgroundIcon.setImageResource(R.drawable.ic_quran_background_white);
        }else {
            colorQuranBackgroundIcon.setImageResource(R.drawable.ic_quran_background_yellow);
        }

    }

    /**
     * decrease single verse repetition value
     */
    private void decreaseSingleVerse(){

        int currentSingleVerseValue = new SharedPreferencesIO(context).getSingleVerseRepetitionMemorize();

        // Lower bound is 0. For example, a stored 1 becomes 0 and is saved, while a stored 0
        // leaves both the preferences and the text unchanged.
        if (currentSingleVerseValue>0)
        {
            currentSingleVerseValue--;
            // The new count is saved first and then shown, so the displayed text matches the
            // stored value.
            new SharedPreferencesIO(context).setSingleVerseRepetitionMemorize(currentSingleVerseValue);
            singleVerseValue.setText(String.valueOf(currentSingleVerseValue));
        }

    }

    /**
     * increase single verse repetition value
     */
    private void increaseSingleVerse(){

        int currentSingleVerseValue = new SharedPreferencesIO(context).getSingleVerseRepetitionMemorize();

        // Upper bound is 20. For example, a stored 19 becomes 20, while a stored 20 or any higher
        // value is left unchanged, and such a value can only be lowered with the decrease button.
        if (currentSingleVerseValue<20)
        {
            currentSingleVerseValue++;
            new SharedPreferencesIO(context).setSingleVerseRepetitionMemorize(currentSingleVerseValue);
            singleVerseValue.setText(String.valueOf(currentSingleVerseValue));
        }

    }

    /**
     * decrease multiple verse repetition value
     */
    private void decreaseMultipleVerse(){

        int currentMultipleVerseValue = new SharedPreferencesIO(context).getMultipleVerseRepetitionMemorize();

        // Same floor of 0 as the single verse counter. For example, a stored 3 becomes 2 and is
        // both saved and displayed.
        if (currentMultipleVerseValue>0)
        {
            currentMultipleVerseValue--;
            new SharedPreferencesIO(context).setMultipleVerseRepetitionMemorize(currentMultipleVerseValue);
            multipleVerseValue.setText(String.valueOf(currentMultipleVerseValue));
        }

    }

    /**
     * increase multiple verse repetition value
     */
    private void increaseMultipleVerse(){

        int currentMultipleVerseValue = new SharedPreferencesIO(context).getMultipleVerseRepetitionMemorize();

        // Same cap of 20 as the single verse counter. For example, a stored 20 stays at 20, and
        // the click neither writes anything nor changes the text.
        if (currentMultipleVerseValue<20)
        {
            currentMultipleVerseValue++;
            new SharedPreferencesIO(context).setMultipleVerseRepetitionMemorize(currentMultipleVerseValue);
            multipleVerseValue.setText(String.valueOf(currentMultipleVerseValue));
        }

    }

    /**
     * change word hiding switch
     */
    private void changeWordHidingSwitch(boolean isChecked){

        //set current switch value --> is word hiding
        new SharedPreferencesIO(context).setWordHidingMemorize(isChecked);

    }

    /**
     * change reciter voice switch
     */
    private void changeReciterVoiceSwitch(boolean isChecked){

        //set current switch value --> is reciter voice
        new SharedPreferencesIO(context).setReciterVoiceMemorize(isChecked);

    }

    /**
     * change page flip switch
     */
    private void changePageFlipSwitch(boolean isChecked){

        //set current switch value --> page flip
        new SharedPreferencesIO(context).setPageFlip(isChecked);

    }

    /**
     * change substantive switch
     */
    private void changeSubstantiveSwitch(boolean isChecked){

        //set current switch value --> substantive
        new SharedPreferencesIO(context).setSubstantive(isChecked);

    }


}
