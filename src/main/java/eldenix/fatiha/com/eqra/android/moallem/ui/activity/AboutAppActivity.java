/*
 * Shows the about screen with four actions (share, rate, other apps and contact), each reachable
 * from a label and from an icon. Each action hands the activity to GOTO and then logs a button
 * event through SysAnalytics under the about-app category. The language follows the locale saved
 * in SharedPreferencesIO. attachBaseContext applies it to the base context, and every onResume
 * applies it again and reloads fonts, texts, layout direction and label gravity through
 * reLoadPage. onCreate must find the views in initialComponents before setActions and reLoadPage
 * use them; Android always runs onCreate before onResume, which keeps that order.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.ui.locale.LocaleUI;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppScreen;
import eldenix.fatiha.com.eqra.android.moallem.utility.GOTO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysAnalytics;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;
import eldenix.fatiha.com.eqra.android.moallem.utility.ThreadPolicyAndVM;

public class AboutAppActivity extends AppCompatActivity {
    //******************************************
    /* TextView                                */
    private AppCompatTextView mainTitle, shareLable, rateLable, otherLable, contactUsLable, developmentLabel, designerLabel, sponsorLabel, allRightsReservedLable;
    /**
     * Two paragraphs of about text; they take the locale font and follow the gravity switch in
     * reLoadUI.
     */
    private AppCompatTextView moallemAboutUsHint1Lable, moallemAboutUsHint2Lable;
    //******************************************
    /* ImageView                               */
    private AppCompatImageView shareIcon, rateIcon, otherIcon, contactUsIcon, sponsorIcon, designerIcon, developmentIcon;
    //******************************************
    /* RelativeLayout                          */
    private RelativeLayout mainLayout;
    //******************************************
    /* Object                                  */
    private AboutAppActivity activity;
    //******************************************
    /* Typeface                                */
    private Typeface mFont;
    //******************************************
    /* Bundle                                  */
    private Bundle bundle;
    //******************************************
    /* Context                                 */
    private Context context;
    //******************************************
    /* Resources                               */
    private static Resources resources;


    @Override
    protected void onStart() {
        // Paired with reportActivityStop in onStop so Google Analytics sees when the screen is
        // visible; the screen name is sent on every start, so coming back to the screen counts
        // again.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        new SysAnalytics().sendScreenName(this, SysConstants.GA_ABOUT_APP_SCREEN);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Closes the visible period opened in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by one whose configuration carries the saved locale, so
        // strings and layouts resolved through this activity follow that language.
        super.attachBaseContext(new LocaleUI(newBase).UpdateConfigurationResources(newBase, new SharedPreferencesIO(newBase).getLatestLocale()));
        // Lets classes split across secondary dex files load on older Android versions; it needs
        // the base context attached just above.
        MultiDex.install(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only logs; focus handling is left to the superclass.
        Log.e("###ABOUT_APP", "--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        Log.e("###ABOUT_APP", "-onResume");
        // Reapplies the saved locale on every resume, to the application context rather than the
        // activity's; the returned context is discarded before reLoadPage redraws.
        new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale());
        reLoadPage();
        super.onResume();
    }

    /**
     * Font first, then texts, then direction; each step reads the saved locale on its own.
     */
    private void reLoadPage() {
        reLoadFont();
        reLoadValues();
        reLoadUI();
    }

    /**
     * An RTL locale, as judged by SysConstants.isRTLLocat, gets the Arabic font and any other
     * locale gets the English one; the font is loaded from assets again on every resume.
     */
    private void reLoadFont() {
        //re-load fonts
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale()))
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        else
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH);
        mainTitle.setTypeface(mFont);
        shareLable.setTypeface(mFont);
        rateLable.setTypeface(mFont);
        otherLable.setTypeface(mFont);
        contactUsLable.setTypeface(mFont);
        developmentLabel.setTypeface(mFont);
        designerLabel.setTypeface(mFont);
        sponsorLabel.setTypeface(mFont);
        // The rights line keeps the English font in every locale.
        allRightsReservedLable.setTypeface(Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH));
        moallemAboutUsHint1Lable.setTypeface(mFont);
        moallemAboutUsHint2Lable.setTypeface(mFont);
    }

    /**
     * Texts come from the static resources captured in onCreate; a label missing from the layout
     * is skipped instead of throwing.
     */
    private void reLoadValues() {
        //re-load values
        if (mainTitle != null)
            mainTitle.setText(resources.getString(R.string.about_app));
        if (shareLable != null) {
            shareLable.setText(resources.getString(R.string.share));
        }
        if (rateLable != null) {
            rateLable.setText(resources.getString(R.string.rate_app));
        }
        if (otherLable != null) {
            otherLable.setText(resources.getString(R.string.our_applications));
        }
        if (contactUsLable != null) {
            contactUsLable.setText(resources.getString(R.string.contact_us));
        }
        if (developmentLabel != null) {
            developmentLabel.setText(resources.getString(R.string.development));
        }
        if (designerLabel != null) {
            designerLabel.setText(resources.getString(R.string.design));
        }
        if (sponsorLabel != null) {
            sponsorLabel.setText(resources.getString(R.string.sponsor));
        }
        if (allRightsReservedLable != null) {
            allRightsReservedLable.setText(resources.getString(R.string.moallem_all_rights_reserved));
        }
        if (moallemAboutUsHint1Lable != null) {
            moallemAboutUsHint1Lable.setText(resources.getString(R.string.moallem_about_us_hint_1));
        }
        if (moallemAboutUsHint2Lable != null) {
            moallemAboutUsHint2Lable.setText(resources.getString(R.string.moallem_about_us_hint_2));
        }
    }

    /**
     * RTL locales mirror the whole layout and push the six text labels to the right edge; other
     * locales set left-to-right and align the labels left.
     */
    private void reLoadUI() {
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1); on older devices only
            // the label gravity changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            // Absolute RIGHT rather than END, so the alignment does not depend on the layout
            // direction set above, which older devices skip.
            shareLable.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            rateLable.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            otherLable.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            contactUsLable.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            moallemAboutUsHint1Lable.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            moallemAboutUsHint2Lable.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            // Mirror of the RTL branch: LEFT combined with vertical centring.
            shareLable.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            rateLable.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            otherLable.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            contactUsLable.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            moallemAboutUsHint1Lable.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            moallemAboutUsHint2Lable.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the thread and VM policies are in place before any view
        // work.
        new ThreadPolicyAndVM().setThreadPolicyAndVM();
        Log.e("###ABOUT_APP", "-onCreate");
        super.onCreate(savedInstanceState);
        // Applied before setContentView inflates the layout.
        new AppScreen().fullScreen(this);
        setContentView(R.layout.activity_about_app);

        activity = this;
        // The application context serves preferences, locale and analytics; activity is kept
        // separately because GOTO receives the activity itself.
        context = getApplicationContext();
        // Stored in a static field shared by every instance; initialComponents and reLoadValues
        // read their strings from it.
        resources = getResources();
        //pack to receive arguments from previous activity
        bundle = getIntent().getExtras();

        //Get Typeface
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);

        // mFont must be set first because initialComponents applies it, and setActions needs the
        // views it finds. The Arabic font chosen here is replaced by the locale's font in
        // onResume.
        initialComponents();
        setActions();
    }

    private void initialComponents() {
        mainTitle = (AppCompatTextView) findViewById(R.id.titleStatusBar1);
        //Layout
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayoutAboutAppActivity);
        shareLable = (AppCompatTextView) findViewById(R.id.shareLableAboutAppActivity);
        shareIcon = (AppCompatImageView) findViewById(R.id.shareIconAboutAppActivity);
        rateLable = (AppCompatTextView) findViewById(R.id.rateLableAboutAppActivity);
        rateIcon = (AppCompatImageView) findViewById(R.id.rateIconAboutAppActivity);
        otherLable = (AppCompatTextView) findViewById(R.id.otherLableAboutAppActivity);
        otherIcon = (AppCompatImageView) findViewById(R.id.otherIconAboutAppActivity);
        contactUsLable = (AppCompatTextView) findViewById(R.id.contactUsLableAboutAppActivity);
        contactUsIcon = (AppCompatImageView) findViewById(R.id.contactUsIconAboutAppActivity);
        developmentIcon = (AppCompatImageView) findViewById(R.id.developmentIconAboutAppActivity);
        designerIcon = (AppCompatImageView) findViewById(R.id.designerIconAboutAppActivity);
        sponsorIcon = (AppCompatImageView) findViewById(R.id.sponsorIconAboutAppActivity);
        developmentLabel = (AppCompatTextView) findViewById(R.id.developmentLabelAboutAppActivity);
        designerLabel = (AppCompatTextView) findViewById(R.id.designerLabelAboutAppActivity);
        sponsorLabel = (AppCompatTextView) findViewById(R.id.sponsorLabelAboutAppActivity);
        allRightsReservedLable = (AppCompatTextView) findViewById(R.id.allRightsReservedLableAboutAppActivity);
        moallemAboutUsHint1Lable = (AppCompatTextView) findViewById(R.id.moallemAboutUsHint1LableAboutAppActivity);
        moallemAboutUsHint2Lable = (AppCompatTextView) findViewById(R.id.moallemAboutUsHint2LableAboutAppActivity);

        //Edit Font
        mainTitle.setTypeface(mFont);
        shareLable.setTypeface(mFont);
        rateLable.setTypeface(mFont);
        otherLable.setTypeface(mFont);
        contactUsLable.setTypeface(mFont);
        developmentLabel.setTypeface(mFont);
        designerLabel.setTypeface(mFont);
        sponsorLabel.setTypeface(mFont);
        allRightsReservedLable.setTypeface(Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH));
        moallemAboutUsHint1Lable.setTypeface(mFont);
        moallemAboutUsHint2Lable.setTypeface(mFont);

        // Only the title gets text here; the other labels are filled by reLoadValues during
        // onResume.
        mainTitle.setText(resources.getString(R.string.about_app));
    }

    private void setActions() {
        // Each action has two listeners, on its label and on its icon, that call the same method;
        // the development, designer and sponsor views get none.
        shareLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharApp();
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharApp();
            }
        });
        rateLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });
        rateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });
        otherLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherApps();
            }
        });
        otherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherApps();
            }
        });
        contactUsLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUs();
            }
        });
        contactUsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUs();
            }
        });
    }

    /**
     * GOTO.shareApp runs first and the share-button event is sent after it.
     */
    private void sharApp() {
        new GOTO().shareApp(activity);
        new SysAnalytics().sendAction(context, SysConstants.GA_ABOUT_APP_CATEGORY, SysConstants.GA_ABOUT_APP_ACTION_SHARE_APP_BTN);
    }

    /**
     * Same shape as sharApp: the rate action through GOTO, then the rate-button event.
     */
    private void rateApp() {
        new GOTO().rateApp(activity);
        new SysAnalytics().sendAction(context, SysConstants.GA_ABOUT_APP_CATEGORY, SysConstants.GA_ABOUT_APP_ACTION_RATE_APP_BTN);
    }

    /**
     * Same shape: the other-apps action through GOTO, then its button event.
     */
    private void otherApps() {
        new GOTO().otherApps(activity);
        new SysAnalytics().sendAction(context, SysConstants.GA_ABOUT_APP_CATEGORY, SysConstants.GA_ABOUT_APP_ACTION_OTHER_APPS_BTN);
    }

    /**
     * Same shape: the contact action through GOTO, then the contact-button event.
     */
    private void contactUs() {
        new GOTO().contactUs(activity);
        new SysAnalytics().sendAction(context, SysConstants.GA_ABOUT_APP_CATEGORY, SysConstants.GA_ABOUT_APP_ACTION_CONTACT_US_BTN);
    }
}
