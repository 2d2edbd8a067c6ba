/*
 * Lists the available languages, stores the one tapped and returns to the screen that opened it.
 * onCreate reads the caller id from the intent extras and redirects to the logo screen for any id
 * other than logo or settings. It then loads language beans from TempDataBase, filling that cache
 * from JSON via PrepareTempDataBase when it is empty, and attaches the adapter. A tap sends an
 * analytics event and starts UpdateLangThread. That task shows a non-cancellable progress dialog,
 * saves the locale and default language, resets the cached pages off the UI thread and then goes
 * to settings or logo. attachBaseContext and onResume apply the saved locale, so the title text
 * and font follow it.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListViewCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.google.android.gms.analytics.GoogleAnalytics;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.LanguageBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.PrepareTempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.ui.adapter.LanguageAdapter;
import eldenix.fatiha.com.eqra.android.moallem.ui.locale.LocaleUI;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppScreen;
import eldenix.fatiha.com.eqra.android.moallem.utility.GOTO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysAnalytics;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageActivity extends AppCompatActivity {

    private static Resources resources;
    private LanguageActivity activity;
    /**
     * Caller id from the extras; it stays at the int default of 0 when there are no extras. Back
     * navigation and the end of UpdateLangThread go to settings only when it equals the settings
     * id.
     */
    private int activityNumber;
    private Bundle bundle;
    private Context context;
    private ListViewCompat listViewLanguage;
    private LanguageAdapter languageAdapter;
    private AppCompatTextView mainTitle;
    private Typeface mFont;
    private ArrayList<LanguageBean> languageBeans;

    @Override
    protected void onStart() {
        // reportActivityStart here is paired with reportActivityStop in onStop for analytics
        // activity tracking.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        new SysAnalytics().sendScreenName(this, SysConstants.GA_LANGUAGE_SCREEN);
        super.onStart();
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }


    @Override
    public void onBackPressed() {

        // Starts the screen that opened this one, then super.onBackPressed finishes this activity.
        if (activityNumber == SysConstants.ACTIVITY_SETTINGS_ID) {
            new GOTO().settingsActivity(activity, context, SysConstants.ACTIVITY_LANGUAGE_ID);
        } else {
            new GOTO().logo(activity, context);
        }
        super.onBackPressed();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(new LocaleUI(base).UpdateConfigurationResources(base, new SharedPreferencesIO(base).getLatestLocale()));
        MultiDex.install(this);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("###LANGUAGE", "--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);

    }


    @Override
    protected void onResume() {
        Log.e("###LANGUAGE", "-onResume");

        // Applies the saved locale to the application context on every resume, so the title string
        // read in reLoadValues is in the current language.
        new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale());
        reLoadPage();
        super.onResume();
    }


    private void reLoadPage() {
        reLoadFont();
        reLoadValues();
        reLoadUI();
    }

    private void reLoadFont() {
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        } else {
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH);
        }
        mainTitle.setTypeface(mFont);
    }


    private void reLoadValues() {
        if (mainTitle != null) {
            mainTitle.setText(resources.getString(R.string.select_language));
        }
    }


    private void reLoadUI() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.e("###LANGUAGE", "-onCreate");
        super.onCreate(savedInstanceState);
        new AppScreen().fullScreen(LanguageActivity.this);
        setContentView(R.layout.activity_language);


        activity = LanguageActivity.this;
        context = getApplicationContext();
        resources = getResources();
        bundle = getIntent().getExtras();
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);

        // Only the logo and settings ids are accepted; any other id starts the logo screen, though
        // creation below still runs.
        if (bundle != null) {
            activityNumber = bundle.getInt(SysConstants.EXTRA_ACTIVITY_NUMBER);
            if (activityNumber == SysConstants.ACTIVITY_LOGO_ID || activityNumber == SysConstants.ACTIVITY_SETTINGS_ID) {
                //Nothing
            } else {
                new GOTO().logo(activity, context);
            }
        }

        initialComponents();
        setActions();

    }


    private void initialComponents() {
        mainTitle = (AppCompatTextView) findViewById(R.id.titleStatusBar1);
        listViewLanguage = (ListViewCompat) findViewById(R.id.listViewLanguageActivity);

        mainTitle.setTypeface(mFont);
        mainTitle.setText(resources.getString(R.string.select_language));

        loadingLanguages();
    }


    private void loadingLanguages() {

        // TempDataBase acts as a shared cache of the list; it is rebuilt from JSON only when it is
        // null or empty.
        languageBeans = TempDataBase.getLanguageBeans();

        if (languageBeans == null || languageBeans.size() <= 0) {
            JSONObject languageJSON = new PrepareTempDataBase().getJSONLanguages(context);
            try {
                TempDataBase.setLanguageBeans(languageJSON);
                languageBeans = TempDataBase.getLanguageBeans();
            } catch (JSONException e) {
                // On a JSON failure the list keeps whatever TempDataBase held before, so an empty
                // list also reaches the report in the else branch below.
                new SysAnalytics().sendException(context, e.getMessage(), e.getLocalizedMessage(), true);
            }
        }


        if (languageBeans != null && languageBeans.size() > 0) {

            // The adapter wraps the same list that onItemClick indexes, so row positions and list
            // indices stay in step.
            languageAdapter = getAdapter(languageBeans);
            setAdapter(languageAdapter);
            languageAdapter.notifyDataSetChanged();
        } else {
            new SysAnalytics().sendException(context, "languageBeans.size() <= 0", "LanguageActivity.java", true);
        }

    }

    private void setAdapter(final LanguageAdapter languageAdapter) {
        // Setting the adapter is posted to the list's queue, and a NullPointerException thrown
        // there is swallowed, leaving the list without an adapter.
        listViewLanguage.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listViewLanguage.setAdapter(languageAdapter);
                } catch (NullPointerException e) {
                    //Nothing
                }
            }
        });
    }


    private LanguageAdapter getAdapter(ArrayList<LanguageBean> languageBeans) {
        LanguageAdapter languageAdapter = new LanguageAdapter(activity, resources, R.layout.adapter_list_language, languageBeans);
        return languageAdapter;
    }


    private void setActions() {
        listViewLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes languageBeans directly, which holds because the
                // adapter was built from this same list.
                LanguageBean bean = languageBeans.get(position);

                String currrentLocale = bean.getLocale();

                String currrentDefaultLng = bean.getDefaultLng();

                new SysAnalytics().sendAction(context, SysConstants.GA_LANGUAGE_CATEGORY, SysConstants.GA_LANGUAGE_ACTION_SELECTED, bean.getDefaultLng());

                // The locale goes in as data[0] and the default language as data[1], the order
                // doInBackground reads them.
                new UpdateLangThread(activity).execute(currrentLocale, currrentDefaultLng);

            }
        });
    }


    /**
     * Saves the chosen language off the UI thread, blocking input with a progress dialog
     * meanwhile; as an inner class it reads the outer activityNumber for where to go next.
     */
    private class UpdateLangThread extends AsyncTask<String, Void, String> {

        private final Context mContext;
        private ProgressDialog pDialog;

        public UpdateLangThread(Context context) {
            mContext = context;
        }

        @Override
        public void onPreExecute() {
            Log.e("###LANGUAGE", "-- onPreExecute UpdateLangThread");

            // mContext is cast to Activity, which holds because setActions constructs the task
            // with the activity.
            pDialog = new ProgressDialog((Activity) mContext, R.style.progress_dialog_lang_style);

            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);

            pDialog.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.progress_dialog_lang_drawable));

            // Any failure to show the dialog is ignored, so the language is still saved and
            // navigation still happens.
            try {
                pDialog.show();
            } catch (WindowManager.BadTokenException e) {
            } catch (Exception e) {
            }

            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... data) {
            Log.e("###LANGUAGE", "-- doInBackground UpdateLangThread" + "currrentLocale: " + data[0] + " currrentDefaultLng:" + data[1]);

            // Runs on the background thread, and the locale must be saved before the page caches
            // are reset.
            new SharedPreferencesIO(context).setLatestLocale(data[0], data[1]);

            try {
                // Passing null resets the cached page data through TempDataBase; a JSONException
                // only prints its stack trace and the task still finishes.
                TempDataBase.setFullPages(null, resources);
                TempDataBase.setPages(null, resources);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("###LANGUAGE", "-- onPostExecute UpdateLangThread");

            // The dialog is dismissed before navigating away so it does not outlive the screen.
            if (mContext != null && pDialog != null) {
                pDialog.dismiss();
            }

            // Same routing as onBackPressed: back to settings when opened from there, otherwise to
            // the logo screen.
            if (activityNumber == SysConstants.ACTIVITY_SETTINGS_ID) {
                new GOTO().settingsActivity(activity, context, SysConstants.ACTIVITY_LANGUAGE_ID);
            } else {
                new GOTO().logo(activity, context);
            }
        }
    }
}
