/*
 * Startup screen that applies the saved locale, gets permissions, prepares storage and then routes
 * the user onward. onCreate sets up fields and counts launches. onResume either sends the user to
 * language selection, requests missing permissions, or calls loadData. loadData creates the app
 * folders, refreshes locale data and checks the version, then shows the update alert or calls
 * goNextPage. goNextPage loads search data on a worker thread and chooses the language, main or
 * register screen.
 */
package eldenix.fatiha.com.eqra.android.moallem;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.FileIO;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.UserBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.UpdateAskAlert;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.LoadingQuranSearch;
import eldenix.fatiha.com.eqra.android.moallem.ui.locale.LocaleUI;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppScreen;
import eldenix.fatiha.com.eqra.android.moallem.utility.GOTO;
import eldenix.fatiha.com.eqra.android.moallem.utility.PermissionUtils;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysAnalytics;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;
import eldenix.fatiha.com.eqra.android.moallem.utility.ThreadPolicyAndVM;
import eldenix.fatiha.com.eqra.android.moallem.utility.Version;

public class LogoActivity extends AppCompatActivity implements UpdateAskAlert.UpdateAskAlertListener {


    private UpdateAskAlert updateAskAlert;

    private LogoActivity activity;
    private Context context;
    private Resources resources;
    private Bundle bundle;
    private Typeface mFont;
    private LinearLayoutCompat mainlayout;

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied here so the activity's resources use the saved locale before any
        // layout is inflated.
        super.attachBaseContext(new LocaleUI(base).UpdateConfigurationResources(base, new SharedPreferencesIO(base).getLatestLocale()));
        MultiDex.install(this);
    }

    @Override
    protected void onResume() {
        Log.e("###LOGO", "-onResume");
        // Uses the application context stored in onCreate, which always runs before the first
        // onResume.
        new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale());
        reloadLang();
        if (!new SharedPreferencesIO(context).isLatestLocale()){
            new GOTO().languageActivity(activity, context, SysConstants.ACTIVITY_LOGO_ID);
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The returned array is treated as the permissions still to request; null or empty
                // means loading can go ahead.
                String[] permissions = new PermissionUtils().hasPermissions(activity, SysConstants.APP_PERMISSIONS);

                if (permissions != null && permissions.length > 0) {
                    Log.e("###LOGO", "deniedPermissions: " + permissions.toString());

                    // onRequestPermissionsResult only logs, so loading does not start from the
                    // result; it runs on a later onResume once nothing is missing.
                    requestPermissions( permissions,123);
                    // super.onResume must still be called before the early return, or the
                    // framework throws.
                    super.onResume();
                    return;
                }
            }
            loadData();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("###LOGO","--onActivityResult  requestCode: " + requestCode + "  resultCode: "+ resultCode );
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("###LOGO","--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("###LOGO","--onRequestPermissionsResult requestCode: " + requestCode + "  permissions: "+ permissions.toString() + "  grantResults: "+ grantResults.toString() );
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new ThreadPolicyAndVM().setThreadPolicyAndVM();

        super.onCreate(savedInstanceState);
        Log.e("###LOGO","-onCreate");
        new AppScreen().fullScreen(this);
        setContentView(R.layout.activity_logo);
        activity = this;
        context = getApplicationContext();
        resources = getResources();
        bundle = getIntent().getExtras();
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        initialComponents();
        // Launch counter goes up on every onCreate, so it also counts when the activity is
        // recreated.
        int itrApp = new SharedPreferencesIO(context).getIterationRunningApp();
        itrApp++;
        new SharedPreferencesIO(context).setIterationRunningApp(itrApp);
    }

    private void initialComponents(){
        updateAskAlert = new UpdateAskAlert(activity);

        mainlayout = (LinearLayoutCompat) findViewById(R.id.mainLayoutLogo);

        // Resets these shared static flags to false each time the screen is created.
        SysConstants.TAFSEER_LOAD = false;
        SysConstants.MEANING_LOAD = false;

    }

    private void loadData(){
        // Posting to the layout runs the work on the UI thread after the view is attached, so the
        // update alert has a window to show in.
        mainlayout.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    new FileIO().mkdirs(SysConstants.APP_DIR);
                    new FileIO().mkdirs(SysConstants.APP_JSON_DIR);
                    new FileIO().mkdirs(SysConstants.APP_ETAG_DIR);
                    new FileIO().mkdirs(SysConstants.APP_DB_DIR);
                    new FileIO().mkdirs(SysConstants.APP_JPG_DIR);
                    new FileIO().mkdirs(SysConstants.AUDIO_ME_DIR);
                    new FileIO().mkdirs(SysConstants.AUDIO_RECITERS_DIR);
                    new FileIO().mkdirs(SysConstants.HELP_ME_DIR);
                    new LocaleUI(context).UpdateTmps(context, resources);

                    reloadLang();

                    //ask update alert
                    boolean isLatestUpdate = new Version().isLatestUpdate(context);
                    Log.e("###LOGO", "isLatestUpdate: " + isLatestUpdate);
                    // When an update is pending, goNextPage is not called, so this screen only
                    // moves on through the alert's done button.
                    if (!isLatestUpdate) {
                        updateAskAlert.show(activity, resources);
                    } else {
                        goNextPage();
                    }
                }
            }
        });
    }


    private void goNextPage(){

        mainlayout.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // Search loading runs on a new thread to keep the UI thread free; navigation
                    // is then started from that worker thread.
                    new Thread() {
                        @Override
                        public void run() {
                            new LocaleUI(context).UpdateTmps(context, resources);
                            new LoadingQuranSearch().loading(context);
                            goToModeActivity();
                        }
                    }.start();
                }
            }
        });
    }

    private void reloadLang(){
    }

    private void goToModeActivity(){
        // Checked again because the locale may have changed since onResume.
        if (!new SharedPreferencesIO(context).isLatestLocale()){
            Log.e("###LOGO", "go to language");
            new GOTO().languageActivity(activity, context, SysConstants.ACTIVITY_LOGO_ID);
        }else {
            UserBean user = new SharedPreferencesIO(context).getUserInfo();
            // A user counts as registered only when an email is present and is not the literal
            // text "null".
            if (user !=null && user.getEmail()!=null && !user.getEmail().equals("null")){
                Log.e("###LOGO", "go to MAIN PAGE");
                new GOTO().mainActivity(activity, context, SysConstants.ACTIVITY_LOGO_ID);
            }else {
                Log.e("###LOGO", "go to Register");
                new GOTO().registerActivity(activity, context, SysConstants.ACTIVITY_LOGO_ID);
            }

        }

    }

    @Override
    public void onDoneUpdateAskAlert() {
        new SysAnalytics().sendAction(context, SysConstants.GA_OTHERS_CATEGORY, SysConstants.GA_UPDATE_ACTION_DONE_BTN);
        new GOTO().updateApp(activity);
    }
}
