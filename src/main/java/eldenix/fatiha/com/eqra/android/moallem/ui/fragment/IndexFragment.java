/*
 * Keeps a page selection in sync across a vertical page seek bar and two lists, surah and juzaa,
 * and hands the chosen page, surah and juzaa indexes to the host activity through
 * OnStopTrackingNavigatePage. onCreateView finds the views and wires the listeners, and onResume
 * applies the saved locale's font, texts, layout direction and thumb. updateIndex lets the host
 * push new indexes, which rebuilds both adapters from TempDataBase. pageIndex, surahIndex and
 * juzaaIndex are shared by the listeners and by the two AsyncTasks, which mark the selected beans
 * in the background and then refresh and scroll the lists. setActivity must run before any click
 * or seek release, since those call the listener it assigns.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.ListViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.JuzaaBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SelectorBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.ui.adapter.JuzaaAdapter;
import eldenix.fatiha.com.eqra.android.moallem.ui.adapter.SurahAdapter;
import eldenix.fatiha.com.eqra.android.moallem.ui.locale.LocaleUI;
import eldenix.fatiha.com.eqra.android.moallem.ui.seekbar.VerticalSeekBar;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppScreen;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.util.ArrayList;

public class IndexFragment extends Fragment {

    /**
     * Holds this fragment itself, assigned in onCreateView; the anonymous listeners and inner
     * tasks read and write the index fields through it.
     */
    private IndexFragment activity;
    private View view;
    /**
     * The application context, not the activity, set in onCreateView; used for assets,
     * preferences, resources and the adapters.
     */
    private Context context;
    private Resources resources;

    private RelativeLayout mainLayout;
    private AppCompatButton goToPageBtn;
    private AppCompatTextView pageNumberLable;
    private AppCompatTextView juzaaLable;
    private AppCompatTextView surahLable;
    private ListViewCompat listViewJuzaa;
    private ListViewCompat listViewSurah;

    private RelativeLayout seekbarLayout;
    private VerticalSeekBar seekbarPageNumber;


    private int activityNumber;
    private Typeface mFont;

    private ArrayList<SelectorBean> selectorBeans;
    private ArrayList<JuzaaBean> juzaaBeans;

    private SurahAdapter surahAdapter;
    private JuzaaAdapter juzaaAdapter;


    /**
     * The selected page, 1-based; the seek bar progress is always pageIndex - 1. surahIndex and
     * juzaaIndex are also 1-based and map to list position index - 1.
     */
    private int pageIndex = 1;
    private int surahIndex = 1;
    private int juzaaIndex = 1;

    private Bundle bundle;


    private LinearLayoutCompat juzaaLayout;
    /**
     * The host activity cast in setActivity; it is null before that call and again after onDetach.
     */
    private OnStopTrackingNavigatePage listener;
    /**
     * The latest background task of each kind; changeChapter, changeAndFindChapter and changeJuzaa
     * cancel the previous one before starting a new one.
     */
    private ChapterThread chapterThread;
    private JuzaaThread juzaaThread;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("###INDEX", "-onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e("###INDEX", "-onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("###INDEX", "-onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onStart() {
        Log.e("###INDEX", "-onStart");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        Log.e("###INDEX", "-onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.e("###INDEX", "-onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        Log.e("###INDEX", "-onStop");
        super.onStop();
    }

    @Override
    public void onPause() {
        Log.e("###INDEX", "-onPause");
        super.onPause();
    }

    /**
     * Notify that a new page was selected
     */
    public interface OnStopTrackingNavigatePage {
        /**
         * Receives the three 1-based indexes as this fragment currently holds them.
         */
        public void onStopTrackingNavigatePage(final int pageIndex, final int surahIndex, final int juzaaIndex);
    }

    /**
     * Casts the host to the callback interface and rethrows a cast failure with a message naming
     * the host. The list clicks, the seek release path and the button all call the listener
     * directly, so this must come first.
     */
    public void setActivity(int activityNumber, Activity activity) {
        Log.e("###INDEX", "-setActivity");
        this.activityNumber = activityNumber;
        try {
            listener = (OnStopTrackingNavigatePage) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnStopTrackingNavigateTouch");
        }
    }


    /**
     * The indexes are stored at once even when no view exists yet (mainLayout null). In that case
     * the UI work is skipped, and the stored page is drawn later by reLoadUI from onResume.
     */
    public void updateIndex(int pageIndex, int surahIndex, int juzaaIndex) {
        this.pageIndex = pageIndex;
        this.surahIndex = surahIndex;
        this.juzaaIndex = juzaaIndex;

        Log.e("###INDEX", "-updateIndex");

        if (mainLayout != null) {
            mainLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Adapters are rebuilt before the tasks start, so the tasks' onPostExecute
                    // notifies and scrolls the new adapters.
                    loadingChapters();
                    loadingJuzaa();
                    updateThumb(activity.pageIndex);
                    changeChapter();
                    changeJuzaa();
                }
            });
        }

    }

    @Override
    public void onDetach() {
        Log.e("###INDEX", "-onDetach");
        listener = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        // Passes super a context reconfigured for the locale saved in SharedPreferencesIO rather
        // than the raw one.
        super.onAttach(new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale()));
    }

    @Override
    public void onResume() {
        Log.e("###INDEX", "-onResume");
        // Re-applies the saved locale and refreshes the temp data with the current resources on
        // every resume, so a language change made elsewhere shows here; context is only set in
        // onCreateView, which always precedes onResume.
        new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale());
        new LocaleUI(context).UpdateTmps(context, resources);
        reLoadPage();
        super.onResume();
    }

    /**
     * Order matters: the font first, then the localized texts, then direction, icons and thumb,
     * whose posted step redraws the page number.
     */
    private void reLoadPage() {
        reLoadFont();
        reLoadValues();
        reLoadUI();
    }

    /**
     * Chooses between two bundled fonts by whether the saved locale is RTL and reloads the asset
     * on each call.
     */
    private void reLoadFont() {
        if(SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            mFont = Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");
        } else {
            mFont = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSerifEN.ttf");
        }
        goToPageBtn.setTypeface(mFont);
        pageNumberLable.setTypeface(mFont);
        juzaaLable.setTypeface(mFont);
        surahLable.setTypeface(mFont);
    }

    private void reLoadValues() {
        if (goToPageBtn != null) {
            goToPageBtn.setText(resources.getString(R.string.go_to_page));
        }
        if (pageNumberLable != null) {
            pageNumberLable.setText(resources.getString(R.string.number_page));
        }
        if (juzaaLable != null) {
            juzaaLable.setText(resources.getString(R.string.juzaa_value));
        }
        if (surahLable != null) {
            surahLable.setText(resources.getString(R.string.name_surah));
        }
    }

    /**
     * Mirrors the screen for the saved locale. Compound drawable index 0 is the left drawable and
     * 2 the right, so RTL shows the left icon and hides the right, and LTR does the reverse. The
     * button's layout must define both drawables, because both are dereferenced.
     */
    private void reLoadUI() {
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            // setLayoutDirection exists only from API 17; older devices get only the gravity, icon
            // and thumb changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            pageNumberLable.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            Drawable[] goToDrawables = goToPageBtn.getCompoundDrawables();
            goToDrawables[0].setAlpha(0xff);
            goToDrawables[2].setAlpha(0x00);
            goToPageBtn.setCompoundDrawables(goToDrawables[0], null, goToDrawables[2], null);

            // Change Thumb
            seekbarPageNumber.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_fahres_ar_page_number));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            pageNumberLable.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            Drawable[] goToDrawables = goToPageBtn.getCompoundDrawables();
            goToDrawables[0].setAlpha(0x00);
            goToDrawables[2].setAlpha(0xff);
            goToPageBtn.setCompoundDrawables(goToDrawables[0], null, goToDrawables[2], null);

            // Change Thumb
            seekbarPageNumber.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_fahres_en_page_number));
        }

        // Posted so the seek bar has been measured and getWidth is non-zero when the margin is
        // computed.
        seekbarPageNumber.post(new Runnable() {
            @Override
            public void run() {
                // Example: a width of 220 gives 220 / 2.20 = 100.0, so x = -100.0. The cast
                // truncates toward zero, so -100.45 becomes -100. The negative margin pulls the
                // bar past its parent's right edge in RTL or its left edge in LTR.
                double x = -(seekbarPageNumber.getWidth() / 2.20);
                Log.e("###INDEX", "bitmap..mainLayout.getWidth. " + seekbarPageNumber.getWidth());
                Log.e("###INDEX", "bitmap..XX. " + x);

                // Shift the seek bar by a negative margin on the locale's side
                if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
                    ((RelativeLayout.LayoutParams) seekbarPageNumber.getLayoutParams()).rightMargin = (int) x;

                    ((RelativeLayout.LayoutParams) seekbarPageNumber.getLayoutParams()).setMargins(0, 0, (int) x, 0);
                } else {
                    ((RelativeLayout.LayoutParams) seekbarPageNumber.getLayoutParams()).leftMargin = (int) x;

                    ((RelativeLayout.LayoutParams) seekbarPageNumber.getLayoutParams()).setMargins((int) x, 0, 0, 0);
                }

                seekbarPageNumber.requestLayout();
                seekbarPageNumber.invalidate();

                // Redraws the number after the thumb was replaced above; a pageIndex of 0 skips
                // the redraw, so a page is only drawn once one has been set.
                if (activity.pageIndex != 0) {
                    updateThumb(activity.pageIndex);
                }
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("###INDEX", "-onCreateView");
        view = inflater.inflate(R.layout.fragment_index, container, false);

        this.activity = IndexFragment.this;
        // Keeps the application context for later use instead of the hosting activity.
        context = getActivity().getApplicationContext();
        resources = context.getResources();

        // Starts with the RTL font; reLoadFont in onResume swaps it to match the saved locale.
        mFont = Typeface.createFromAsset(context.getAssets(), "fonts/stc.otf");
        initialComponents();

        setActions();

        return view;
    }

    private void initialComponents() {

        Log.e("###INDEX", "-initialComponents ...");

        // --- Initial main layout
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayoutIndexFragment);
        // Being clickable, the root view consumes touch events itself.
        mainLayout.setClickable(true);
        mainLayout.setEnabled(true);
        mainLayout.setFocusable(true);

        goToPageBtn = (AppCompatButton) view.findViewById(R.id.goToPageBtnIndexFragment);
        pageNumberLable = (AppCompatTextView) view.findViewById(R.id.pageNumberLableIndexFragment);
        juzaaLable = (AppCompatTextView) view.findViewById(R.id.juzaaLableIndexFragment);
        surahLable = (AppCompatTextView) view.findViewById(R.id.surahLableIndexFragment);

        listViewJuzaa = (ListViewCompat) view.findViewById(R.id.juzaaListViewIndexFragment);
        listViewSurah = (ListViewCompat) view.findViewById(R.id.surahListViewIndexFragment);

        seekbarLayout = (RelativeLayout) view.findViewById(R.id.seekbarLayoutIndexFragment);
        seekbarPageNumber = (VerticalSeekBar) view.findViewById(R.id.seekbarPageNumberIndexFragment);

        // --- Initial font
        goToPageBtn.setTypeface(mFont);
        pageNumberLable.setTypeface(mFont);
        juzaaLable.setTypeface(mFont);
        surahLable.setTypeface(mFont);
    }

    private void setActions() {
        // Position indexes TempDataBase.getSelectorBeans(), the list loadingChapters gives the
        // surah adapter. A tap on a surah whose first page is already selected navigates; any
        // other tap only moves the selection. Example: on page 5, tapping a surah starting on page
        // 50 sets page 50 and reselects, and tapping it again sends (50, surah, juzaa) to the
        // host.
        listViewSurah.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("###INDEX", "-setOnItemClickListener listViewSurah position: " + position);

                SelectorBean bean = TempDataBase.getSelectorBeans().get(position);
                if (bean.getPagesId() == pageIndex) {
                    pageIndex = bean.getPagesId();
                    surahIndex = bean.getSurahIndex();
                    listener.onStopTrackingNavigatePage(activity.pageIndex, activity.surahIndex, activity.juzaaIndex);
                } else {
                    pageIndex = bean.getPagesId();
                    surahIndex = bean.getSurahIndex();
                    updateThumb(activity.pageIndex);
                    changeChapter();
                    changeJuzaa();
                }

            }
        });

        // Works like the surah list: the first tap moves to the juzaa's start page and derives the
        // surah from that page, and a repeat tap on the same start page navigates.
        listViewJuzaa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("###INDEX", "-setOnItemClickListener listViewJuzaa position: " + position);
                JuzaaBean bean = TempDataBase.getJuzaaBeans().get(position);
                if (bean.getStartIndex() == pageIndex) {
                    pageIndex = bean.getStartIndex();
                    listener.onStopTrackingNavigatePage(activity.pageIndex, activity.surahIndex, activity.juzaaIndex);
                } else {
                    pageIndex = bean.getStartIndex();
                    updateThumb(activity.pageIndex);
                    changeAndFindChapter();
                    changeJuzaa();
                }

            }
        });

        seekbarPageNumber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is 0-based, so progress 49 means page 50. The inequality check also
                // ends the loop in which updateThumb's setProgress fires this callback again with
                // the same value.
                int value = progress + 1;
                if (pageIndex != value) {
                    Log.e("###INDEX", "onProgressChanged ... " + value + "  fromUser:" + fromUser);
                    activity.pageIndex = value;
                    updateThumb(activity.pageIndex);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("###INDEX", "onStartTrackingTouch ... " + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateThumb(activity.pageIndex);
                changeAndFindChapter();
                changeJuzaa();
                Log.e("###INDEX", "onStopTrackingTouch ... " + seekBar.getProgress());
            }
        });

        // Sends whatever indexes are current, including a juzaaIndex that may still be pending
        // from a running JuzaaThread.
        goToPageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.e("###INDEX", "goToPageBtn ...setOnClickListener " + activity.pageIndex + " " + activity.surahIndex + " " + activity.juzaaIndex);
                listener.onStopTrackingNavigatePage(activity.pageIndex, activity.surahIndex, activity.juzaaIndex);
            }
        });
    }

    /**
     * Update Thumb Seek Bar
     */
    private void updateThumb(final int progress) {
        // Runs on the UI thread because it replaces the thumb and progress; getActivity must be
        // non-null when called. The locale's thumb bitmap is copied as a mutable ARGB_8888 bitmap
        // so the Canvas can draw on it.
        activity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("###INDEX", "updateThumb... " + progress);

                int path = 0;
                if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
                    path = R.drawable.ic_fahres_ar_page_number;
                } else {
                    path = R.drawable.ic_fahres_en_page_number;
                }

                Bitmap bitmap = BitmapFactory.decodeResource(resources, path).copy(Bitmap.Config.ARGB_8888, true);
                Log.e("###INDEX", "bitmap..getWidth. " + bitmap.getWidth());
                Log.e("###INDEX", "bitmap..getHeight. " + bitmap.getHeight());

                // Text size is the largest that fits three digits in the bitmap width, so pages up
                // to three digits fit.
                int pxSize = new AppScreen().determineMaxTextSize("000", bitmap.getWidth());
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                paint.setTextSize(pxSize);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setFakeBoldText(true);
                paint.setStrokeWidth(bitmap.getWidth());

                paint.setTypeface(Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/DroidSerifEN.ttf"), Typeface.BOLD));

                Canvas canvas = new Canvas(bitmap);
                canvas.save();
                // After rotate(-90) a drawing point (x, y) lands at device (y, -x), so x must be
                // negative to fall inside the bitmap. For a 60 × 120 bitmap in RTL, x = -100
                // centres the text 100 px down, and y = 60 / 1.4 ≈ 42.9 puts the baseline 42.9 px
                // from the left edge.
                canvas.rotate(-90, 0, 0);

                if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
                    canvas.drawText(" " + progress + " ", (float) -(bitmap.getHeight() / 1.2), (float) (bitmap.getWidth() / 1.4), paint);
                } else {
                    // getHeight() / 5 is integer division: a height of 120 centres the text 24 px
                    // down, near the top instead of the bottom as in RTL.
                    canvas.drawText(" " + progress + " ", (float) -(bitmap.getHeight() / 5), (float) (bitmap.getWidth() / 1.4), paint);
                }


                canvas.restore();

                BitmapDrawable d = new BitmapDrawable(resources, bitmap);
                d.setBounds(new Rect(0, 0, 0, 0));
                seekbarPageNumber.setThumb(d);
                // Keeps the bar in step with the drawn page; the resulting onProgressChanged sees
                // the same page and stops there.
                seekbarPageNumber.setProgress(progress - 1);
            }
        });
    }

    /**
     * Set Adapter with listViewSurah
     */
    private void setChaptersAdapter(final SurahAdapter adapter) {
        // Posts the change to the list's message queue, so the adapter is swapped on the UI thread
        // in call order; passing null clears the list.
        if (listViewSurah != null) {
            listViewSurah.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        listViewSurah.setAdapter(adapter);
                    }
                }
            });
        }
    }

    /**
     * Create Adapter
     */
    private SurahAdapter getChaptersAdapter(ArrayList<SelectorBean> selectorBeans) {
        int rowLayoutId = R.layout.adapter_list_surah;

        SurahAdapter surahAdapter = new SurahAdapter(context, resources, rowLayoutId, selectorBeans);
        return surahAdapter;
    }

    /**
     * Loading Content
     */
    private void loadingChapters() {
        // Clears the list, then attaches a new adapter over TempDataBase's surah beans; with null
        // or empty data the list is left cleared and only an error is logged.
        Log.e("###INDEX", "loadingChapters...");

        setChaptersAdapter(null);
        selectorBeans = TempDataBase.getSelectorBeans();
        if (selectorBeans != null && selectorBeans.size() <= 0) {
        }
        if (selectorBeans != null && selectorBeans.size() > 0) {
            Log.e("###INDEX", "-selectorBeans Size: " + selectorBeans.size());
            surahAdapter = getChaptersAdapter(selectorBeans);
            setChaptersAdapter(surahAdapter);
            surahAdapter.notifyDataSetChanged();
        } else {
            Log.e("###INDEX", "-selectorBeans ERROR");
        }
    }

    /**
     * Reselects by the current surahIndex without searching by page; used after a surah tap or a
     * host update that sets surahIndex itself.
     */
    private void changeChapter() {
        if (chapterThread != null) {
            chapterThread.cancel(true);
        }
        chapterThread = new ChapterThread(context);
        chapterThread.execute();
    }

    /**
     * Takes the surah whose first page equals pageIndex; if several match, the last in the list
     * wins, and with no exact match surahIndex stays unchanged. Example: dragging to page 51
     * inside a surah that started on page 50 keeps the previous surah.
     */
    private void changeAndFindChapter() {
        if (chapterThread != null) {
            chapterThread.cancel(true);
        }
        ArrayList<SelectorBean> beans = TempDataBase.getFullSelectorBeans();
        for (SelectorBean b : beans) {
            if (b.getPagesId() == pageIndex) {
                surahIndex = b.getSurahIndex();
            }
        }
        chapterThread = new ChapterThread(context);
        chapterThread.execute();
    }

    /**
     * Marks the selected surah bean in the background, then notifies the adapter and scrolls to
     * it.
     */
    private class ChapterThread extends AsyncTask<Void, Void, String> {

        private final Context mContext;

        public ChapterThread(Context context) {
            this.mContext = context;
        }

        @Override
        public void onPreExecute() {
            Log.e("###INDEX", "-- onPreExecute ChapterThread");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Log.e("###INDEX", "-- doInBackground ChapterThread Update Chapter Data");

            // Mutates the beans in place; the new selection shows only if these are the objects
            // the adapter displays.
            selectorBeans = TempDataBase.getSelectorBeans();

            if (selectorBeans != null && selectorBeans.size() > 0) {
                for (SelectorBean b : selectorBeans) {
                    // Update data
                    if (b.getSurahIndex() == surahIndex) {
                        b.setSelected(true);
                    } else {
                        b.setSelected(false);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            Log.e("###INDEX", "-- onPostExecute ChapterThread Update Chapter UI");
            // The fragment may have left its screen while the task ran.
            if (activity.getActivity() == null)
                return;
            activity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (surahAdapter != null) {
                        // Update Adapter
                        surahAdapter.notifyDataSetChanged();
                        listViewSurah.setFastScrollEnabled(true);
                        // Scrolls to surahIndex - 1, assuming the list is ordered by surah: surah
                        // 2 is position 1.
                        listViewSurah.smoothScrollToPosition(surahIndex - 1);
                    }
                }
            });
        }
    }

    /**
     * Set Adapter with listViewJuzaa
     */
    private void setJuzaaAdapter(final JuzaaAdapter adapter) {
        // Same posting scheme as setChaptersAdapter, for the juzaa list.
        if (listViewJuzaa != null) {
            listViewJuzaa.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        listViewJuzaa.setAdapter(adapter);
                    }
                }
            });
        }
    }

    /**
     * Create Adapter
     */
    private JuzaaAdapter getJuzaaAdapter(ArrayList<JuzaaBean> juzaaBeans) {
        int rowLayoutId = R.layout.adapter_list_juzaa;

        JuzaaAdapter juzaaAdapter = new JuzaaAdapter(context, resources, rowLayoutId, juzaaBeans);
        return juzaaAdapter;
    }

    /**
     * Loading Content
     */
    private void loadingJuzaa() {
        // Same as loadingChapters, over TempDataBase's juzaa beans.
        Log.e("###INDEX", "loadingJuzaa...");

        setJuzaaAdapter(null);
        juzaaBeans = TempDataBase.getJuzaaBeans();
        if (juzaaBeans != null && juzaaBeans.size() <= 0) {
        }
        if (juzaaBeans != null && juzaaBeans.size() > 0) {
            Log.e("###INDEX", "-juzaaBeans Size: " + juzaaBeans.size());
            juzaaAdapter = getJuzaaAdapter(juzaaBeans);
            setJuzaaAdapter(juzaaAdapter);
            juzaaAdapter.notifyDataSetChanged();
        } else {
            Log.e("###INDEX", "-juzaaBeans ERROR");
        }
    }

    /**
     * Restarts the juzaa task, which also derives juzaaIndex from pageIndex.
     */
    private void changeJuzaa() {
        if (juzaaThread != null) {
            juzaaThread.cancel(true);
        }
        juzaaThread = new JuzaaThread(context);
        juzaaThread.execute();
    }

    /**
     * Selects the juzaa whose page range contains pageIndex and sets juzaaIndex from it, then
     * refreshes and scrolls the juzaa list.
     */
    private class JuzaaThread extends AsyncTask<Void, Void, String> {

        private final Context mContext;

        public JuzaaThread(Context context) {
            this.mContext = context;
        }

        @Override
        public void onPreExecute() {
            Log.e("###INDEX", "-- onPreExecute JuzaaThread");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Log.e("###INDEX", "-- doInBackground JuzaaThread Update Juzaa Data");

            juzaaBeans = TempDataBase.getJuzaaBeans();

            if (juzaaBeans != null && juzaaBeans.size() > 0) {
                for (JuzaaBean b : TempDataBase.getJuzaaBeans()) {
                    // Update data
                    b.setSelected(false);

                    // The range is inclusive: a juzaa spanning pages 22–41 is selected for page
                    // 22, 30 or 41. With overlapping ranges the last match sets juzaaIndex; with
                    // no match juzaaIndex stays unchanged.
                    if (pageIndex >= b.getStartIndex() && pageIndex <= b.getEndIndex()) {
                        b.setSelected(true);
                        // Converts getJuzaaNumber through its string form; a non-numeric value
                        // throws NumberFormatException.
                        juzaaIndex = Integer.parseInt(b.getJuzaaNumber() + "");
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            Log.e("###INDEX", "-- onPostExecute JuzaaThread Update Juzaa UI");
            // The fragment may have left its screen while the task ran.
            if (activity.getActivity() == null)
                return;
            activity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (juzaaAdapter != null) {
                        // Update Adapter
                        juzaaAdapter.notifyDataSetChanged();
                        listViewJuzaa.setFastScrollEnabled(true);
                        // Reads juzaaIndex after the background pass, so the scroll follows the
                        // juzaa just derived from the page.
                        listViewJuzaa.smoothScrollToPosition(activity.juzaaIndex - 1);
                    }
                }
            });
        }
    }

}
