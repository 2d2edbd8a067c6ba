/*
 * Shows a list of reciters and saves the one the user taps, then closes. onCreate inflates the
 * layout, finds the title and list, loads reciter beans from TempDataBase and hands them to a
 * ReciterAdapter; if no reciters come back, the activity finishes straight away. A tap stores the
 * chosen id in SharedPreferencesIO as a two-digit string, reports it to SysAnalytics and finishes.
 * onResume reapplies the saved locale and refreshes the title font and text, so it relies on
 * onCreate having already found the views.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListViewCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.ReciterBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.ui.adapter.ReciterAdapter;
import eldenix.fatiha.com.eqra.android.moallem.ui.locale.LocaleUI;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppScreen;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysAnalytics;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Main class for ReciterActivity which will choose the reciter
 *
 */
public class ReciterActivity extends AppCompatActivity {
    private AppCompatTextView mainTitle;
    private ListViewCompat listViewReciter;
    /**
     * Application context, used for preference reads and analytics; the adapter gets the activity
     * itself instead.
     */
    private Context context;
    private Bundle bundle;
    private ReciterActivity activity;
    private Typeface mFont;
    /**
     * Static, so every instance shares it, and it holds the Resources of the most recently created
     * one; it is assigned in onCreate before any text is read.
     */
    private static Resources resources;
    private ReciterAdapter reciterAdapter;
    /**
     * The same list the adapter shows, so a clicked position indexes straight into it.
     */
    private ArrayList<ReciterBean> reciterBeens;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with a configuration for the locale saved in preferences, so the
        // strings this activity resolves, including those read in onCreate, come in that language.
        super.attachBaseContext(new LocaleUI(base).UpdateConfigurationResources(base,
                new SharedPreferencesIO(base).getLatestLocale()));
        MultiDex.install(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("###RECITER", "--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        Log.e("###RECITER", "-onResume");
        // Reapplies the saved locale before reLoadPage reads any strings, so the title matches the
        // locale stored in preferences.
        new LocaleUI(context).UpdateConfigurationResources(context,
                new SharedPreferencesIO(context).getLatestLocale());
        reLoadPage();
        super.onResume();
    }

    private void reLoadPage() {
        reLoadFont();
        reLoadValues();
        reLoadUI();
    }

    private void reLoadFont() {
        // RTL locales get the Arabic asset font and all others the English one; mainTitle is used
        // here without a null check, so initialComponents must already have set it.
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        }else{
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH);
        }

        mainTitle.setTypeface(mFont);
    }

    private void reLoadValues() {
        if(mainTitle != null){
            mainTitle.setText(resources.getString(R.string.select_reciter));
        }

    }
    private void reLoadUI() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("###RECITER", "-onCreate");
        super.onCreate(savedInstanceState);
        new AppScreen().fullScreen(this);
        setContentView(R.layout.activity_reciter);
        activity = this;
        context = getApplicationContext();
        resources = getResources();
        bundle = getIntent().getExtras();
        // Arabic font as a starting value; onResume replaces it with the font for the saved
        // locale.
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        initialComponents();
        setActions();
    }

    private void initialComponents() {
        mainTitle = (AppCompatTextView) findViewById(R.id.titleStatusBar1);
        listViewReciter = (ListViewCompat) findViewById(R.id.listViewReciterActivity);
        mainTitle.setTypeface(mFont);
        mainTitle.setText(resources.getString(R.string.select_reciter));
        loadingReciters();
    }

    private void loadingReciters() {
        // A null or empty result closes the screen rather than showing an empty list.
        reciterBeens = TempDataBase.getReciterBenas(context, resources);
        if(reciterBeens != null && reciterBeens.size()>0){
            reciterAdapter = getAdapter(reciterBeens);
            setAdapter(reciterAdapter);
            reciterAdapter.notifyDataSetChanged();
        }else{
            finish();
        }
    }

    private void setAdapter(final ReciterAdapter adapter){
        // Attaching the adapter is posted to the list's message queue, so it runs on the UI thread
        // after the current onCreate pass; a NullPointerException while attaching is caught and
        // dropped.
        listViewReciter.post(new Runnable() {
            @Override
            public void run() {
                try{
                    listViewReciter.setAdapter(adapter);
                }catch (NullPointerException e){

                }
            }
        });
    }

    private ReciterAdapter getAdapter(ArrayList<ReciterBean> Reciter){
        ReciterAdapter reciterAdapter = new ReciterAdapter(activity, resources,
                R.layout.adapter_list_reciter, Reciter);
        return reciterAdapter;
    }

    private void setActions() {
        listViewReciter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReciterBean bean = reciterBeens.get(position);
                // Formats the id with at least two digits using US symbols, so an id of 7 is saved
                // as "07" and 12 as "12", with Western digits even under an Arabic locale.
                new SharedPreferencesIO(context).setReciterId(""+new DecimalFormat("00",
                        new DecimalFormatSymbols(Locale.US)).format(bean.getId()));
                // The analytics label is the raw, unpadded id, for example "7".
                new SysAnalytics().sendAction(context, SysConstants.GA_RECITER_CATEGORY, SysConstants.GA_RECITER_ACTION_SELECTED
                ,""+bean.getId());
                finish();
            }
        });
    }
}
