/*
 * Collects an email address, registers it with a web service and moves the user on to the next
 * screen. The register button validates the trimmed email and starts RegisterThread, an AsyncTask
 * that shows a progress dialog, calls RegisterService on a background thread and parses the JSON
 * reply back on the UI thread. A 200 status stores the user through TempDataBase and
 * SharedPreferencesIO, and goToHomePage then picks the destination from the launching intent's
 * extras. Skip goes straight to the main activity. Each onResume reapplies the saved locale,
 * fonts, texts and layout direction, and sends a user already stored with an email on to the main
 * activity.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.UserBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.recognition.webservice.RegisterService;
import eldenix.fatiha.com.eqra.android.moallem.ui.locale.LocaleUI;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppScreen;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppToast;
import eldenix.fatiha.com.eqra.android.moallem.utility.GOTO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysAnalytics;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;
import eldenix.fatiha.com.eqra.android.moallem.utility.ThreadPolicyAndVM;
import eldenix.fatiha.com.eqra.android.moallem.utility.Validater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main class for RegisterActivity
 *
 */
public class RegisterActivity extends AppCompatActivity {
    private AppCompatTextView mainTitle;
    private AppCompatEditText email;
    private AppCompatButton loginBtn;
    private AppCompatButton skipBtn;
    private AppCompatTextView orRegisterByAccountLable;
    private AppCompatButton facebookBtn;
    private AppCompatButton twitterBtn;
    /**
     * Application context; the progress dialog needs the activity instead, which RegisterThread
     * receives.
     */
    private Context context;
    private Bundle bundle;
    private RegisterActivity activity;
    private Typeface mFont;
    private RelativeLayout mainLayout;

    /**
     * Static, so instances share it, and it is reassigned in each onCreate; dialog, toast and
     * error texts all read from it.
     */
    private static Resources resources;


    @Override
    public void onBackPressed() {
        Log.e("###REGISTER", "-onBackPressed");
        // Does not call super, so back alone never closes the screen; only Yes in this dialog
        // finishes it, and each button reports its choice to analytics first.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the dialog title
        builder.setTitle(resources.getString(R.string.exit));

        // Set the dialog message
        builder.setMessage(resources.getString(R.string.exit_app));

        builder.setPositiveButton(resources.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new SysAnalytics().sendAction(context, SysConstants.GA_OTHERS_CATEGORY
                                , SysConstants.GA_EXIT_APP_ACTION_YES_BTN);
                        dialog.dismiss();
                        finish();

                    }
                });
        builder.setNegativeButton(resources.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new SysAnalytics().sendAction(context, SysConstants.GA_OTHERS_CATEGORY
                                , SysConstants.GA_EXIT_APP_ACTION_NO_BTN);

                        dialog.dismiss();
                    }
                });

        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onStart() {
        // Reports the start to Google Analytics and sends the screen name each time the activity
        // becomes visible, before the superclass start runs.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        new SysAnalytics().sendScreenName(this, SysConstants.GA_REGISTER_SCREEN);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Paired with reportActivityStart in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(new LocaleUI(base).UpdateConfigurationResources(base,
                new SharedPreferencesIO(base).getLatestLocale()));
        MultiDex.install(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("###REGISTER", "--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        Log.e("###REGISTER", "-onResume");
        // Reapplies the saved locale before reLoadPage reads strings, so font, text and layout
        // direction below all follow it.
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
        // RTL locales get the Arabic asset font for the title, buttons and label; all others get
        // the English one.
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        }else{
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH);
        }

        mainTitle.setTypeface(mFont);

        // The email field keeps the English font in every locale, unlike the other views.
        email.setTypeface(Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH));

        loginBtn.setTypeface(mFont);
        skipBtn.setTypeface(mFont);
        orRegisterByAccountLable.setTypeface(mFont);

    }

    private void reLoadValues() {
        if(mainTitle != null){
            mainTitle.setText(resources.getString(R.string.registration_value));
        }
        if(email != null){
            email.setHint(resources.getString(R.string.email_value));
        }
            if(loginBtn != null){
            loginBtn.setText(resources.getString(R.string.signin_value));
        }
        if(skipBtn != null){
            skipBtn.setText(resources.getString(R.string.skip));
        }
        if(orRegisterByAccountLable != null){
            orRegisterByAccountLable.setText(resources.getString(R.string.or_register_by_account));
        }
    }

    private void reLoadUI() {
        // Layout direction can be set only from API 17 (JELLY_BEAN_MR1); older devices keep the
        // direction declared in the layout.
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            // getCompoundDrawables returns left, top, right, bottom. In RTL the left drawable is
            // shown (alpha 255) and the right one hidden (alpha 0). Indexes 0 and 2 are used
            // without null checks, so the layout must set both side drawables, and top and bottom
            // are cleared to null.
            Drawable[] drawables = skipBtn.getCompoundDrawables();
            drawables[0].setAlpha(255);
            drawables[2].setAlpha(0);
            skipBtn.setCompoundDrawables(drawables[0], null, drawables[2], null);

        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            // Mirror of the RTL case: the right drawable is visible and the left one hidden.
            Drawable[] drawables = skipBtn.getCompoundDrawables();
            drawables[0].setAlpha(0);
            drawables[2].setAlpha(255);
            skipBtn.setCompoundDrawables(drawables[0], null, drawables[2], null);

        }

        // An already registered user skips this screen
        UserBean userBean = new SharedPreferencesIO(context).getUserInfo();
        // A missing bean, a null email or the literal string "null" all count as not registered;
        // otherwise the user goes straight to the main activity, with ACTIVITY_LOGO_ID passed as
        // the source.
        if (userBean != null && userBean.getEmail() != null
                && !userBean.getEmail().equals("null")) {
            new GOTO().mainActivity(activity, context, SysConstants.ACTIVITY_LOGO_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThreadPolicyAndVM().setThreadPolicyAndVM();
        Log.e("###REGISTER", "-onCreate");
        super.onCreate(savedInstanceState);
        new AppScreen().fullScreen(this);
        setContentView(R.layout.activity_register);
        activity = this;
        context = getApplicationContext();
        resources = getResources();
        // Extras are null when the activity is launched without any; goToHomePage checks for that.
        bundle = getIntent().getExtras();
        // Arabic font as a starting value; onResume replaces it with the one for the saved locale.
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        initialComponents();
        setActions();
    }

    private void initialComponents() {
        mainTitle = (AppCompatTextView) findViewById(R.id.titleStatusBar1);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayoutRegisterActivity);
        email = (AppCompatEditText) findViewById(R.id.emailRegisterActivity);
        loginBtn = (AppCompatButton) findViewById(R.id.loginBtnRegisterActivity);
        skipBtn = (AppCompatButton) findViewById(R.id.skipBtnRegisterActivity);
        orRegisterByAccountLable = (AppCompatTextView) findViewById(R.id.orRegisterByAccountLableRegisterActivity);
        facebookBtn = (AppCompatButton) findViewById(R.id.facebookBtnRegisterActivity);
        twitterBtn = (AppCompatButton) findViewById(R.id.twitterBtnRegisterActivity);
        mainTitle.setTypeface(mFont);

        email.setTypeface(Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH));

        loginBtn.setTypeface(mFont);
        skipBtn.setTypeface(mFont);
        orRegisterByAccountLable.setTypeface(mFont);
        mainTitle.setText(resources.getString(R.string.registration_value));
    }

    private void setActions() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SysAnalytics().sendAction(context, SysConstants.GA_REGISTER_CATEGORY
                , SysConstants.GA_REGISTER_ACTION_REGISTER_BTN);
                hideKeyboard();
                String emailData = email.getText().toString().trim();
                // Empty input, or an address that Validater rejects, only shows a toast and logs
                // the entered text to analytics; nothing is sent to the service.
                if(emailData != null && !emailData.equals("") && new Validater().validateEmail(emailData)){
                    // The activity is passed so the progress dialog can attach to its window.
                    new RegisterThread(activity).execute(emailData);
                }else{
                    new SysAnalytics().sendAction(context, SysConstants.GA_REGISTER_CATEGORY
                    , SysConstants.GA_REGISTER_ACTION_ERROR, SysConstants.GA_LABEL_EMAIL+emailData);
                    new AppToast().showErrorMsg(context, mainLayout
                            , resources.getString(R.string.invalid_email_msg), true);
                }
            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SysAnalytics().sendAction(context, SysConstants.GA_REGISTER_CATEGORY
                , SysConstants.GA_REGISTER_ACTION_SKIP_BTN);
                hideKeyboard();
                new GOTO().mainActivity(activity, context, SysConstants.ACTIVITY_REGISTER_ID);
            }
        });
    }

    /**
     * Hides the soft keyboard using the email field's window token; both button handlers call it
     * before acting.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
    }

    /**
     * Runs one registration. The email is its only argument and the raw server reply its result;
     * all UI work happens in onPreExecute and onPostExecute on the UI thread.
     */
    private class RegisterThread extends AsyncTask<String, Void, String> {
        private final Context mContext;
        private ProgressDialog pDialog;

        public RegisterThread(Context context){
            this.mContext = context;
        }

        @Override
        public void onPreExecute(){
            Log.e("###REGISTER", "-- onPreExecute RegisterThread");
            // The dialog is built on mContext cast to Activity, so the task must be created with
            // an activity. As it cannot be cancelled, it blocks input until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(((Activity)mContext), R.style.progress_dialog_lang_style);
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.progress_dialog_lang_drawable));

            // Showing can throw BadTokenException once the activity's window is gone; the failure
            // is caught so the request still runs.
            try {
                pDialog.show();
            }catch (WindowManager.BadTokenException b){

            }catch (Exception e){

            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... data) {
            Log.e("###REGISTER", "-- doInBackground RegisterThread"+"email: "+data[0]);
            // data[0] is the trimmed email from the click handler. The reply is returned unparsed,
            // and a null or empty reply is treated as a timeout in onPostExecute.
            return new RegisterService().register(data[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("###REGISTER", "-- onPostExecute RegisterThread");
            // Dismissed first, whatever the outcome.
            if (mContext != null && pDialog != null) {
                pDialog.dismiss();
            }
            // A null or empty reply skips parsing and takes the final else branch.
            if (result != null && !result.equals("")) {
                try {
                    JSONObject json = new JSONObject(result);

                    // A reply without the status code field counts as a server error. With one,
                    // 200 means success, and any other code is read as a failure whose body
                    // carries a status string.
                    if (!json.isNull(SysConstants.STATUS_CODE_JSON)) {
                        int statusCode = json.getInt(SysConstants.STATUS_CODE_JSON);
                        if (statusCode == 200) {

                            JSONObject jsonBody = json.getJSONObject(SysConstants.BODY_JSON);

                            // The body is handed to TempDataBase as text and read back as a
                            // UserBean. It is saved to preferences only when it has an email,
                            // which is what reLoadUI later checks to skip this screen.
                            TempDataBase.setUserBean(jsonBody.toString());
                            UserBean userBean = TempDataBase.getUserBean();
                            if(userBean != null && userBean.getEmail() != null){
                                new SharedPreferencesIO(context).setUserInfo(userBean);

                                Log.e("@","email: "+userBean.getEmail());

                                new SysAnalytics().sendAction(context, SysConstants.GA_REGISTER_CATEGORY
                                        , SysConstants.GA_REGISTER_ACTION_SUCCESSFUL
                                        , SysConstants.GA_LABEL_EMAIL + userBean.getEmail());
                            }

                            // The success toast and navigation happen even when no UserBean could
                            // be read back.
                            new AppToast().showNormalMsg(context, mainLayout
                                    , resources.getString(R.string.successful_registration_msg1), true);
                            goToHomePage();
                        }else{
                            // For a non-200 code, the body's status decides the message:
                            // WRONG_SERVER_JSON shows a server error and anything else an
                            // invalid-email message; the status is also sent as the analytics
                            // label.
                            JSONObject jsonBody = json.getJSONObject(SysConstants.BODY_JSON);
                            String status = jsonBody.getString(SysConstants.STATUS_JSON);
                            if (status != null && status.equals(SysConstants.WRONG_SERVER_JSON)) {
                                new AppToast().showErrorMsg(context, mainLayout
                                        , resources.getString(R.string.server_error), true);
                            }else{
                                new AppToast().showErrorMsg(context, mainLayout
                                        , resources.getString(R.string.invalid_email_msg), true);
                            }

                            new SysAnalytics().sendAction(context, SysConstants.GA_REGISTER_CATEGORY
                                    , SysConstants.GA_REGISTER_ACTION_ERROR
                                    , SysConstants.GA_LABEL_ERROR + status);
                        }
                    }else{
                        new AppToast().showErrorMsg(context, mainLayout
                                , resources.getString(R.string.server_error), true);
                        new SysAnalytics().sendAction(context, SysConstants.GA_REGISTER_CATEGORY
                                , SysConstants.GA_REGISTER_ACTION_SEVER_ERROR
                                );
                    }

                } catch (JSONException e) {
                    // Malformed JSON, or a missing body or status field, lands here. It is shown
                    // as a server error and reported to analytics.
                    new AppToast().showErrorMsg(context, mainLayout
                            , resources.getString(R.string.server_error), true);
                    new SysAnalytics().sendException(context, e.getMessage(), e.getLocalizedMessage(), true);
                }catch (NullPointerException e){
                    // Reported to analytics only; the user sees no toast.
                    new SysAnalytics().sendException(context, e.getMessage(), e.getLocalizedMessage(), true);
                }
            } else {
                new AppToast().showErrorMsg(context, mainLayout
                        , resources.getString(R.string.server_error), true);
                // This empty-reply case is labelled as a connection timeout in analytics.
                new SysAnalytics().sendAction(context, SysConstants.GA_REGISTER_CATEGORY
                        , SysConstants.GA_REGISTER_ACTION_ERROR
                        , "Error: connection_timed_out_error");
            }
        }

    }

    private void goToHomePage(){
        // Without extras the user goes to the main activity. With extras, EXTRA_ACTIVITY_NUMBER
        // names the launching screen, and Bundle.getInt gives 0 when the key is absent.
        if(activity.bundle != null){
            int activitySource = bundle.getInt(SysConstants.EXTRA_ACTIVITY_NUMBER);
            // Coming from the logo or mode screen leads to the main activity. Any other source
            // goes to the mode screen with zeroed arguments, this screen as sender, the original
            // source and ACTION_REGISTER_TYPE.
            if(activitySource == SysConstants.ACTIVITY_LOGO_ID || activitySource == SysConstants.ACTIVITY_MODE_ID){
                new GOTO().mainActivity(activity, context, SysConstants.ACTIVITY_REGISTER_ID);
            }else{
                new GOTO().mode(activity, context, 0, 0, 0, 0, 0, 0, 0
                        , SysConstants.ACTIVITY_REGISTER_ID, activitySource, SysConstants.ACTION_REGISTER_TYPE);
            }
        }else{
            new GOTO().mainActivity(activity, context, SysConstants.ACTIVITY_REGISTER_ID);
        }
    }

}
