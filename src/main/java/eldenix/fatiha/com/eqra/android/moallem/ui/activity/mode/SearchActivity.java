package eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListViewCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SearchBean;
import eldenix.fatiha.com.eqra.android.moallem.io.db.SQLiteDB;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.recognition.listener.GoogleSpeechRecognition;
import eldenix.fatiha.com.eqra.android.moallem.ui.adapter.SearchAdapter;
import eldenix.fatiha.com.eqra.android.moallem.ui.locale.LocaleUI;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppScreen;
import eldenix.fatiha.com.eqra.android.moallem.utility.GOTO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SearchText;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysAnalytics;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.util.ArrayList;
import java.util.Locale;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, GoogleSpeechRecognition.GoogleSpeechRecognitionListener {

    private SearchView searchText;
    private AppCompatTextView mainTitle, countResultLable, countResultValue, micHint;
    private AppCompatImageButton micBtn, micBtnActionBar;
    private ListViewCompat listViewSearch;
    private SearchAdapter searchAdapter;
    private static Resources resources;
    private RelativeLayout mainLayout;

    private GoogleSpeechRecognition gSpeechRecognition;

    private Bundle bundle;

    private Context context;
    private SearchActivity activity;

    // Widget Fonts in the application.
    private Typeface mFont;


    // This SearchThread is run to get searchResult from DB,
    private SearchResultThread searchResultThread;

    // This ArrayList has set to get and set ListViewSearch,
    // we get result from DB and set it to this ArrayList *quranSearchBeens*
    private ArrayList<SearchBean> quranSearchBeens;


    @Override
    protected void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        SysAnalytics sysAnalytics = new SysAnalytics();
        sysAnalytics.sendScreenName(this, SysConstants.GA_SEARCH_SCREEN);
        super.onStart();
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        killService();
        super.onStop();
    }

    /**
     * Copy configurations from an old context to a new one,
     * after that pass it to attachBaseContext to update resource(s) for configuration(s) in application.
     *
     * @param newBase a newBase as base context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the stored locale before super. Every resource lookup
        // in this activity, including the first layout inflation, then uses that language.
        super.attachBaseContext(new LocaleUI(newBase).UpdateConfigurationResources(newBase, new SharedPreferencesIO(newBase).getLatestLocale()));
        // MultiDex.install reads application info from this context, which exists only after
        // super.attachBaseContext has set the base.
        MultiDex.install(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("###SEARCH", "--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onResume() {
        Log.e("###SEARCH", "-onResume");

        // Set Locale Interface Language.
        new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale());
        // onPause and onStop kill the recognizer, so a new one is built on every resume.
        // reLoadPage then reapplies fonts, strings and direction in case the stored locale changed
        // while paused.
        initService();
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
        countResultLable.setTypeface(mFont);
        micHint.setTypeface(mFont);

        // count result like (0-9) must be ENGLISH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            countResultValue.setTextLocale(Locale.US);
        }
        countResultValue.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));
    }

    private void reLoadValues() {
        if (mainTitle != null) {
            mainTitle.setText(resources.getString(R.string.search_value));
        }
        if (countResultLable != null) {
            countResultLable.setText(resources.getString(R.string.count_of_results));
        }
        if (searchText != null) {
            searchText.setQueryHint(resources.getString(R.string.write_search_word));
        }
    }

    private void reLoadUI() {
        // Both branches cast micBtnActionBar's layout params to FrameLayout.LayoutParams, so its
        // parent must be a FrameLayout or a ClassCastException is thrown. setLayoutDirection
        // exists only from API 17, so older devices keep the XML direction.
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            // Change main layout to RTL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }


            // Move micBtnActionBar to the left side in RTL Layout.
            ((FrameLayout.LayoutParams) micBtnActionBar.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else {
            // Change main layout to LTR.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            // Move micBtnActionBar to the right side in LTR Layout.
            ((FrameLayout.LayoutParams) micBtnActionBar.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }


        // When language change we need get the state of Mic
        if (micBtn != null && micHint != null) {
            // activated is tested first because the error state also has selected set. The error
            // text itself is not stored, so after a reload the hint shows voice_not_captured
            // whatever message was showing before.
            if (micBtn.isActivated()) {
                // Show mic error icon
                showErrorIcon(resources.getString(R.string.voice_not_captured));
            } else {
                if (micBtn.isSelected()) {
                    // Show mic recording icon
                    showStopIcon();
                } else {
                    // Show normal mic icon
                    showMicIcon();
                }
            }
        }

        // The action bar mic appears only while results are listed. In that case the big mic is
        // hidden, so this button is the way to start recording.
        if (quranSearchBeens != null && quranSearchBeens.size() > 0) {
            // Show Recording button on the actionbar
            micBtnActionBar.setVisibility(View.VISIBLE);
        } else {
            // Hide Recording button on the actionbar
            micBtnActionBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("###SEARCH", "-onCreate");
        super.onCreate(savedInstanceState);

        new AppScreen().fullScreen(this);
        setContentView(R.layout.activity_search);

        activity = this;
        context = getApplicationContext();
        resources = getResources();

        bundle = getIntent().getExtras();
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        initialComponents();
        setActions();
    }

    private void initialComponents() {
        mainTitle = (AppCompatTextView) findViewById(R.id.titleStatusBar2);// This component added to action bar xml.
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayoutSearchActivity);
        searchText = (SearchView) findViewById(R.id.searchTextSearchActivity);
        countResultLable = (AppCompatTextView) findViewById(R.id.countResultLableSearchActivity);
        countResultValue = (AppCompatTextView) findViewById(R.id.countResultValueSearchActivity);
        listViewSearch = (ListViewCompat) findViewById(R.id.listViewSearchActivity);
        micHint = (AppCompatTextView) findViewById(R.id.micHintSearchActivity);
        micBtn = (AppCompatImageButton) findViewById(R.id.micBtnSearchActivity);
        micBtnActionBar = (AppCompatImageButton) findViewById(R.id.btnStatusBar2);
        micBtnActionBar.setImageResource(R.drawable.ic_mic_white);



        // This looks up the SearchView's inner text field by resource name. When that view is not
        // found, searchPlateText is null and the font step is skipped.
        int searchTextId = searchText.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchPlateText = (TextView) searchText.findViewById(searchTextId);
        if (searchPlateText != null) {
            searchPlateText.setTypeface(Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC));
        }


        mainTitle.setTypeface(mFont);
        countResultLable.setTypeface(mFont);
        micHint.setTypeface(mFont);

        // count result like (0-9) must be ENGLISH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            countResultValue.setTextLocale(Locale.US);
        }
        countResultValue.setTypeface(Typeface.createFromAsset(context.getAssets(), SysConstants.FONT_ENGLISH));


        mainTitle.setText(resources.getString(R.string.search_value));
        searchText.setImeOptions(EditorInfo.IME_ACTION_GO);
        searchText.setIconifiedByDefault(true);
        searchText.setFocusable(true);
        searchText.requestFocusFromTouch();

        /**
         * To activate click on this searchText (SearchView)
         * SearchActivity implements with the OnQueryTextListener interface
         * to set actions.
         */
        searchText.setOnQueryTextListener(this);
        // This opens the text field at start. hideKeyboard below keeps the soft keyboard from
        // showing with it.
        searchText.setIconified(false);

        // Hide Keyboard until get result
        hideKeyboard();

        // CREATE NEW SearchAdapter on the background,
        restSearchList();
    }

    private void setActions() {
        listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                SearchBean bean;

                if (activity.quranSearchBeens != null && !activity.quranSearchBeens.isEmpty()) {
                    Log.e("#####SEARCH", "listViewSearch, setOnItemClickListener: quranSearchBeens.size " + activity.quranSearchBeens.size() + "  position: " + position);
                    // position indexes quranSearchBeens, the list the adapter was built from. The
                    // emptiness check covers taps that arrive after restSearchList has swapped in
                    // an empty list.
                    bean = activity.quranSearchBeens.get(position);
                    goTOPopup(bean);
                }
            }
        });


        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // CREATE NEW SearchAdapter on the background,
                restSearchList();

                // Each test reduces to the selected flag. Not selected (idle) starts recording;
                // selected (recording or error) stops it. So a tap while the error icon shows
                // returns to the idle mic instead of starting a new recording.
                if ((micBtn.isActivated() && !micBtn.isSelected()) || (!micBtn.isActivated() && !micBtn.isSelected())) {
                    Log.e("#####", "Convert Mic to Stop");
                    showStopIcon();

                    // Order matters. The running recognizer is stopped, initService kills it and
                    // builds a new one, and only the new one is started.
                    stopService();
                    initService();
                    starService();

                    SysAnalytics sysAnalytics = new SysAnalytics();
                    sysAnalytics.sendAction(context, SysConstants.GA_SEARCH_CATEGORY, SysConstants.GA_SEARCH_ACTION_START_BTN);
                } else if ((!micBtn.isActivated() && micBtn.isSelected()) || (micBtn.isActivated() && micBtn.isSelected())) {
                    Log.e("#####", "Convert Stop to Mic");
                    showMicIcon();

                    stopService();

                    SysAnalytics sysAnalytics = new SysAnalytics();
                    sysAnalytics.sendAction(context, SysConstants.GA_SEARCH_CATEGORY, SysConstants.GA_SEARCH_ACTION_STOP_BTN);
                }
            }
        });


        micBtnActionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only show if there is result.
                if (quranSearchBeens != null && quranSearchBeens.size() > 0) {
                    if (activity.searchResultThread != null) {
                        searchResultThread.cancel(true);
                    }

                    // Passing false leaves the empty query unsubmitted. The text change still
                    // reaches onQueryTextChange, which resets the list.
                    searchText.setQuery("", false);
                    searchText.setQueryHint(resources.getString(R.string.write_search_word));
                    searchText.clearFocus();
                    hideKeyboard();

                    // CREATE NEW SearchAdapter on the background,
                    restSearchList();

                    Log.e("#####", "Convert Small Mic to Stop");
                    showStopIcon();

                    stopService();
                    initService();
                    starService();

                    SysAnalytics sysAnalytics = new SysAnalytics();
                    sysAnalytics.sendAction(context, SysConstants.GA_SEARCH_CATEGORY, SysConstants.GA_SEARCH_ACTION_START_BTN);
                }
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        hideKeyboard();
        // Analytics receive only real queries; an empty string or a single space is not sent.
        if (query != null && !query.equals("") && !query.equals(" ")) {
            SysAnalytics sysAnalytics = new SysAnalytics();
            sysAnalytics.sendAction(context, SysConstants.GA_SEARCH_CATEGORY, SysConstants.GA_SEARCH_ACTION_TEXT, query);
        }

        // Returning True: the query is handled here.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.e("###SEARCH", "--onQueryTextChange" + newText);
        // A cancelled AsyncTask skips onPostExecute, so cancelling here stops an earlier query
        // from filling the list after a newer one.
        if (activity.searchResultThread != null) {
            searchResultThread.cancel(true);
        }

        // CREATE NEW SearchAdapter on the background,
        restSearchList();

        if (newText != null && !newText.equals("") && !newText.equals(" ")) {
            /*
             * This IF checking if the last word is space " " do not make a request.
             * because of the app may be crash or hung on the fast typing
             * please test it before delete this IF block..
             */
            if (!(("" + newText.charAt(newText.length() - 1)).equals(" "))) {
                // Call Asynchronous Task to check for Query.
                boolean searchBy = searchText.isDirty();
                activity.searchResultThread = new SearchResultThread(activity);
                // Both values travel as strings. Index 0 is the raw query, and index 1 is "true"
                // or "false" from searchText.isDirty(). doInBackground hands index 1 back
                // unchanged as the task result.
                String[] params = {"" + newText, "" + searchBy};
                searchResultThread.execute(params);
            }
        } else {
            /*
            This ELSE block occurs to control when next state happen.
            and we need to help the onStopGoogleRecognizer()
             */
            if (activity.searchResultThread == null || (activity.searchResultThread != null && activity.searchResultThread.isCancelled())) {
                showMicIcon();
            }
        }

        // Returning False to forward to do config all thing...
        // Returning True disable the control from Widget.
        return false;
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            IBinder binder = view.getWindowToken();
            if (binder != null) {
                // HIDE_NOT_ALWAYS leaves on screen a keyboard that was shown with SHOW_FORCED.
                // With no focused view or no window token, nothing is hidden.
                inputManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * A class that runs Async requests to DB, to get all search results from Quran Data.
     */
    private class SearchResultThread extends AsyncTask<String, Void, String> {

        private final Context mContext;
        private ArrayList<SearchBean> searchBeans;

        public SearchResultThread(Context context) {
            mContext = context;
        }

        @Override
        public void onPreExecute() {
            Log.e("###SEARCH", "-- onPreExecute SearchResultThread");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... queryInput) {
            Log.e("###SEARCH", "-- doInBackground SearchResultThread");

            // cleanUp Query Text, before searching in DB.
            String query = SearchText.cleanup(queryInput[0]);
            // The rows reach the UI through activity.quranSearchBeens, not through the task
            // result, which carries only the flag string. They are handed on in onPostExecute, so
            // a cancelled search never replaces them.
            searchBeans = new SQLiteDB().getSearchData(query);

            // Pass on the second parameter (the SearchView dirty flag).
            return queryInput[1];
        }

        @Override
        protected void onPostExecute(final String fromTypedTalk) {
            Log.e("###SEARCH", "-- onPostExecute SearchResultThread");
            activity.quranSearchBeens = searchBeans;

            // Posting to mainLayout queues the load behind the setAdapter(null) runnables that
            // restSearchList has already posted. Those therefore cannot run after the new adapter
            // and empty the list again.
            mainLayout.post(new Runnable() {
                @Override
                public void run() {
                    boolean searchBy = false;

                    // Any non-null string other than "false" counts as true.
                    if (fromTypedTalk != null && !fromTypedTalk.equals("false")) {
                        searchBy = true;
                    }

                    // CREATE NEW SearchAdapter on the background,
                    loadingQuranSearchBeans(searchBy);
                }
            });
        }
    }


    /**
     * This function done to rest UI widgets (countResultValue and listViewSearch).
     * And reset ListViewSearch allocation to empty ArrayList.
     */
    private void restSearchList() {
        // This action is running on only UIThread.
        setAdapter(null);
        // After this, quranSearchBeens is empty, so the item click and action bar mic handlers
        // ignore taps until a search completes.
        countResultValue.setText(String.valueOf(0));

        // reset this allocation to an empty list.
        quranSearchBeens = new ArrayList<>();
    }

    /**
     * Setting data to SearchAdapter and show it on screen,
     * or show the no result error on the Mic Button.
     *
     * @param fromTypedTalk when true and there is no result, the query is cleared.
     */
    private void loadingQuranSearchBeans(boolean fromTypedTalk) {
        setAdapter(null);
        countResultValue.setText(String.valueOf(0));
        if (quranSearchBeens != null && quranSearchBeens.size() > 0) {

            synchronized (this) {
                countResultValue.setText(String.valueOf(quranSearchBeens.size()));

                /*
                 * we get the result and set it to SearchAdapter,
                 * then notify SearchAdapter to identify change data in its adapter.
                 * check searchAdapter is null to not get NullPointerException.
                 */

                searchAdapter = getAdapter(quranSearchBeens);

                // setAdapter(null) above and this call are both posted, in that order, so the list
                // ends with the new adapter. The count text was set directly and does not wait for
                // the post.
                setAdapter(searchAdapter);

                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
            }
        } else {
            /*
             * Show the no result error message on Mic Button.
             */
            if (fromTypedTalk) {
                // Setting the query re-enters onQueryTextChange with an empty string, which resets
                // the list and may post showMicIcon. showErrorIcon below is posted after it, so
                // the error icon is what remains.
                searchText.setQuery("", true);
            }
            showErrorIcon(resources.getString(R.string.no_result_found_error));
        }
    }

    private void setAdapter(final SearchAdapter adapter) {
        // Adapter and visibility changes are posted to mainLayout. Callers on any thread get the
        // change on the main thread, in the order they made the calls.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    try {
                        listViewSearch.setAdapter(adapter);
                        if (searchAdapter != null) {
                            searchAdapter.notifyDataSetChanged();
                        }

                        // these lines do the trick!
                        listViewSearch.invalidate();
                        listViewSearch.requestLayout();

                        if (adapter == null) {
                            // Show No result ListView
                            countResultLable.setVisibility(View.VISIBLE);
                            countResultValue.setVisibility(View.VISIBLE);
                            listViewSearch.setVisibility(View.GONE);

                    /*
                        Show the mic only when no search is running.
                     */
                            if (activity.searchResultThread == null || (activity.searchResultThread != null && activity.searchResultThread.isCancelled())) {
                                micBtn.setVisibility(View.VISIBLE);
                                micHint.setVisibility(View.VISIBLE);
                            }
                            micBtnActionBar.setVisibility(View.GONE);
                        } else {
                            // Show ListView
                            countResultLable.setVisibility(View.VISIBLE);
                            countResultValue.setVisibility(View.VISIBLE);
                            listViewSearch.setVisibility(View.VISIBLE);

                            // Hide Mic Button
                            micBtn.setVisibility(View.GONE);
                            micHint.setVisibility(View.GONE);
                            micBtnActionBar.setVisibility(View.VISIBLE);
                        }

                        mainLayout.invalidate();
                        mainLayout.requestLayout();
                    } catch (NullPointerException e) {
                    }
                }
            }
        });
    }

    private SearchAdapter getAdapter(ArrayList<SearchBean> quranSearchBeens) {
        SearchAdapter searchAdapter = new SearchAdapter(activity, resources, R.layout.adapter_list_search, quranSearchBeens);
        return searchAdapter;
    }

    /************************************************************************************************/

    /**
     * This block contains all implemented methods to use GoogleSpeechRecognition
     */
    @Override
    public void onStartGoogleRecognizer() {
        // Results from a previous search are cleared as soon as listening starts.
        Log.e("###SEARCH", "---onStartGoogleRecognizer");
        // CREATE NEW SearchAdapter on the background,
        restSearchList();
    }

    @Override
    public void onStopGoogleRecognizer() {
        Log.e("###SEARCH", "---onStopGoogleRecognizer");
        // Change iconStop to iconMic
        showMicIcon();

        SysAnalytics sysAnalytics = new SysAnalytics();
        sysAnalytics.sendAction(context, SysConstants.GA_SEARCH_CATEGORY, SysConstants.GA_SEARCH_ACTION_AUT_STOP_BTN);
    }

    @Override
    public void onResultsGoogleRecognizer(ArrayList<String> matches) {
        Log.e("###SEARCH", "---onResultsGoogleRecognizer");
        if (matches != null && matches.size() > 0) {
            // Only the first, trimmed match is used. Setting it with submit true runs
            // onQueryTextChange, which starts the database search, and onQueryTextSubmit, which
            // logs the query.
            String query = matches.get(0).toString().trim();

            if (activity.searchResultThread != null) {
                searchResultThread.cancel(true);
            }

            // CREATE NEW SearchAdapter on the background,
            restSearchList();

            // A blank first match goes through the no-result path, which shows no_result_found on
            // the mic.
            if (query != null && !query.equals("") && !query.equals(" ")) {
                searchText.setQuery(query, true);
                searchText.clearFocus();
            } else {
                // CREATE NEW SearchAdapter on the background,
                loadingQuranSearchBeans(true);
            }
        } else {
            // A null or empty match list is reported with the connection error text.
            String err = resources.getString(R.string.interent_error_body_value);

            // We must show feed back MSG in MicButton
            showErrorIcon(err);

            SysAnalytics sysAnalytics = new SysAnalytics();
            sysAnalytics.sendAction(context, SysConstants.GA_SEARCH_CATEGORY, SysConstants.GA_SEARCH_ACTION_ERROR, err);
        }
    }

    @Override
    public void onErrorGoogleRecognizer(String msg) {
        Log.e("###SEARCH", "---onErrorGoogleRecognizer" + msg);
        // CREATE NEW SearchAdapter on the background,
        restSearchList();
        // The list was just emptied, so this takes the no-result branch: it clears the query and
        // posts the no_result_found icon. The showErrorIcon calls below are posted later, so their
        // message is the one left on the hint.
        loadingQuranSearchBeans(true);

        if (msg == null) {
            // We must show feed back MSG in MicButton
            showErrorIcon(resources.getString(R.string.voice_not_captured));
        } else {
            // Show ErrorMSG to micButton above it.
            showErrorIcon(msg);

            // For any message other than no_result_found, initService rebuilds the recognizer so
            // the next mic tap starts from a fresh one, and the error is sent to analytics.
            if (!msg.equals(resources.getString(R.string.no_result_found_error))) {
                Log.e("###SEARCH", "---onErrorGoogleRecognizer" + msg);
                // Must load service again after reset it......
                initService();

                SysAnalytics sysAnalytics = new SysAnalytics();
                sysAnalytics.sendAction(context, SysConstants.GA_SEARCH_CATEGORY, SysConstants.GA_SEARCH_ACTION_ERROR, msg);
            }
        }
    }

    @Override
    public void onRmsChanged(float v) {
        Log.e("###SEARCH", "---onRmsChanged: " + v);
        // Non-positive levels leave the background untouched. The next showMicIcon, showStopIcon
        // or showErrorIcon call replaces it with the plain background.
        if (v > 0) {
            // Create drawable from xml file
            Drawable circleObj = ContextCompat.getDrawable(context, R.drawable.circle_red_background_button);
            // Cast Drawable object to LayerDrawable from <layer-list> to access to an internal drawable by id
            LayerDrawable layerDrawableObj = (LayerDrawable) circleObj;
            // Cast internal drawable as GradientDrawable class.
            GradientDrawable gradientDrawableObj = (GradientDrawable) layerDrawableObj
                    .findDrawableByLayerId(R.id.card_background);

            if (gradientDrawableObj != null) {
                // v is taken as dp. With v = 2 on a display of density 3.0 the stroke is 6 px. The
                // cast truncates, so v = 0.3 at density 1.0 gives 0 px.
                Log.e("###SEARCH", "---onRmsChanged: " + v);
                /**
                 * Convert the rms value from dp to pixels for the stroke width.
                 */
                int width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        v,
                        resources.getDisplayMetrics()
                );
                gradientDrawableObj.setStroke(width, ContextCompat.getColor(context, R.color.grey2));
                micBtn.setBackgroundDrawable(gradientDrawableObj);
            }
        }
    }

    // Init Service
    private void initService() {
        // killService runs first so a previous recognizer is not left alive when the field is
        // replaced. The new recognizer is created with the application context.
        killService();
        if (activity != null) {
            activity.gSpeechRecognition = new GoogleSpeechRecognition(activity);
        }

        if (context != null && gSpeechRecognition != null) {
            gSpeechRecognition.createSpeechRecognizer(context);
        }
    }

    private void starService() {
        if (activity.gSpeechRecognition != null) {
            activity.gSpeechRecognition.startRecognizer();
        }
    }

    private void stopService() {
        if (activity.gSpeechRecognition != null) {
            activity.gSpeechRecognition.stopRecognizer();
        }
    }

    private void killService() {
        if (activity.gSpeechRecognition != null) {
            activity.gSpeechRecognition.killRecognizer();
        }
    }

    /**
     * The mic button's state lives in two view flags. Idle is selected=false, activated=false;
     * recording is selected=true, activated=false; error is selected=true, activated=true. In this
     * class only showMicIcon, showStopIcon and showErrorIcon write that pair, and reLoadUI and the
     * mic click handler read it back.
     */
    private void showMicIcon() {
        micBtn.post(new Runnable() {
            @Override
            public void run() {
                micBtn.setSelected(false);
                micBtn.setActivated(false);
                micHint.setText(resources.getString(R.string.search_by_voice));
                micHint.setTextColor(ContextCompat.getColor(context, R.color.black));
                micBtn.setImageResource(R.mipmap.ic_mic_white);
                micBtn.setBackgroundResource(R.drawable.microphone_custom_background_button);


                micBtn.invalidate();
                micBtn.requestLayout();
            }
        });
    }

    private void showStopIcon() {
        micBtn.post(new Runnable() {
            @Override
            public void run() {
                micBtn.setSelected(true);
                micBtn.setActivated(false);
                micHint.setText(resources.getString(R.string.recording));
                micHint.setTextColor(ContextCompat.getColor(context, R.color.black));
                micBtn.setImageResource(R.mipmap.ic_stop_white);
                micBtn.setBackgroundResource(R.drawable.microphone_custom_background_button);

                micBtn.invalidate();
                micBtn.requestLayout();
            }
        });
    }

    /**
     * This sets both flags, so reLoadUI and the mic click read it as the error state. The hint
     * turns red and shows err as given.
     */
    private void showErrorIcon(final String err) {
        micBtn.post(new Runnable() {
            @Override
            public void run() {
                micBtn.setSelected(true);
                micBtn.setActivated(true);
                micHint.setText(err);
                micHint.setTextColor(ContextCompat.getColor(context, R.color.red));
                micBtn.setImageResource(R.mipmap.ic_exclamation_white);
                micBtn.setBackgroundResource(R.drawable.microphone_custom_background_button);

                micBtn.invalidate();
                micBtn.requestLayout();
            }
        });
    }

    /************************************************************************************************/


    @Override
    protected void onPause() {
        killService();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        killService();
        super.onDestroy();
    }

    /*
     * Create the go-to dialog for the selected search result,
     * passing its page, surah, ayah and token indexes to the chosen mode.
     * */


    public void goTOPopup(SearchBean searchBean) {
        // A page id of 0 opens no dialog.
        if (searchBean != null && searchBean.getPageId() != 0) {
            Log.e("###SEARCH", "--GoTOPopup");
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.custom_alert_dialog_search);
            // Back presses and outside taps do not close the dialog. Only the cancel button or one
            // of the four mode buttons dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            AppCompatButton cancelBtnCustom = (AppCompatButton) dialog.findViewById(R.id.cancelBtnCustomAlertSearch);

            cancelBtnCustom.setTypeface(mFont);
            cancelBtnCustom.setText(context.getString(R.string.cancel_value));
            cancelBtnCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

    /*
     * Change the titleDivider of the dialog to transparent.
     * */

            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            //Getting divider View
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }

            AppCompatTextView titleLabel = (AppCompatTextView) dialog.findViewById(R.id.titleLabelCustomAlertSearch);

            titleLabel.setTypeface(mFont);
            titleLabel.setText(context.getString(R.string.go_to_verse));

            // Setting SearchBeans to Values...
            final int pageIndex = searchBean.getPageId();
            final int surahIndex = searchBean.getSurahIndex();
            final int ayahFromIndex = searchBean.getAyahIndex();
            // The target range is a single ayah, since from and to share the same index. The token
            // indexes come from the search match.
            final int ayahToIndex = ayahFromIndex;

            final int tokenFromIndex = searchBean.getSearchStartTokenIndex();
            final int tokenToIndex = searchBean.getSearchEndTokenIndex();


            AppCompatButton reiterationBtn = (AppCompatButton) dialog.findViewById(R.id.reiterationBtnCustomAlertSearch);
            reiterationBtn.setTypeface(mFont);
            reiterationBtn.setText(context.getString(R.string.tardeed));
            reiterationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The four mode buttons pass identical arguments except the second-to-last
                    // one: 8 here, 9 for recitation, 10 for memorize and 11 for mushaf.
                    new GOTO().mode(activity, context, pageIndex, 0, surahIndex, ayahFromIndex, ayahToIndex, tokenFromIndex, tokenToIndex, SysConstants.ACTIVITY_SEARCH_MODE_ID, SysConstants.ACTIVITY_REITERATION_MODE_ID, SysConstants.ACTION_SEARCH_TYPE);
                    dialog.dismiss();
                }
            });


            AppCompatButton recitationBtn = (AppCompatButton) dialog.findViewById(R.id.recitationBtnCustomAlertSearch);
            recitationBtn.setTypeface(mFont);
            recitationBtn.setText(context.getString(R.string.recitation));
            recitationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GOTO().mode(activity, context, pageIndex, 0, surahIndex, ayahFromIndex, ayahToIndex, tokenFromIndex, tokenToIndex, SysConstants.ACTIVITY_SEARCH_MODE_ID, SysConstants.ACTIVITY_RECITATION_MODE_ID, SysConstants.ACTION_SEARCH_TYPE);
                    dialog.dismiss();
                }
            });


            AppCompatButton memorizeBtn = (AppCompatButton) dialog.findViewById(R.id.memorizeBtnCustomAlertSearch);
            memorizeBtn.setTypeface(mFont);
            memorizeBtn.setText(context.getString(R.string.memorize));
            memorizeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GOTO().mode(activity, context, pageIndex, 0, surahIndex, ayahFromIndex, ayahToIndex, tokenFromIndex, tokenToIndex, SysConstants.ACTIVITY_SEARCH_MODE_ID, SysConstants.ACTIVITY_MEMORIZE_MODE_ID, SysConstants.ACTION_SEARCH_TYPE);
                    dialog.dismiss();
                }
            });


            AppCompatButton mushafBtn = (AppCompatButton) dialog.findViewById(R.id.mushafBtnCustomAlertSearch);
            mushafBtn.setTypeface(mFont);
            mushafBtn.setText(context.getString(R.string.mushaf));
            mushafBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GOTO().mode(activity, context, pageIndex, 0, surahIndex, ayahFromIndex, ayahToIndex, tokenFromIndex, tokenToIndex, SysConstants.ACTIVITY_SEARCH_MODE_ID, SysConstants.ACTIVITY_MUSHAF_MODE_ID, SysConstants.ACTION_SEARCH_TYPE);
                    dialog.dismiss();
                }
            });

            /*
             * To remove the back color from the popup dialog.
             */
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }

}
