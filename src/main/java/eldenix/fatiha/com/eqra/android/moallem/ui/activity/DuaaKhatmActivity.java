/*
 * Shows one full-screen page: a title bar over an image drawn as the background of a container
 * layout, recoloured and stretched to fill the screen. onCreate inflates the views and sets the
 * title, and onResume reapplies the saved locale and reloads the font and title text. It then
 * calls showPage, which posts work to the UI queue that decodes the image into a mutable bitmap,
 * clears the container and calls zoomInScale. zoomInScale posts twice more, then recolours the
 * bitmap by a saved preference, measures the container and status bar, and scales the bitmap to
 * that size. The background field carries the bitmap between these posted steps, and
 * onConfigurationChanged reruns the same pipeline.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ContentFrameLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.ImageProcessing;
import eldenix.fatiha.com.eqra.android.moallem.ui.locale.LocaleUI;
import eldenix.fatiha.com.eqra.android.moallem.utility.AppScreen;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;
import eldenix.fatiha.com.eqra.android.moallem.utility.ThreadPolicyAndVM;

public class DuaaKhatmActivity extends AppCompatActivity {

    /**
     * Static and set in onCreate from getResources(), so it holds resources of the locale-wrapped
     * context; reLoadValues and the posted runnables read it.
     */
    private static Resources resources;
    private DuaaKhatmActivity activity;
    private Bundle bundle;
    private Context context;
    private Typeface mFont;
    private RelativeLayout mainLayout;
    private AppCompatTextView mainTitle;
    private RelativeLayout mainLayoutQuranPage;
    /**
     * Holds the working image; showPage replaces it with a fresh decode, and zoomInScale replaces
     * it first with the recoloured and then with the scaled bitmap.
     */
    private Bitmap background;


    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Log.e("###DUAA_KHATM", "--onRetainCustomNonConfigurationInstance");
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("###DUAA_KHATM", "--onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("###DUAA_KHATM", "--onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Rebuilds the background so its scaled size follows the new container dimensions, for
        // example after a rotation handled by the activity itself.
        reLoadUI();

    }


    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the locale read from shared preferences before anything
        // else, so every later getResources() call returns strings in the saved language.
        super.attachBaseContext(new LocaleUI(base).UpdateConfigurationResources(base, new SharedPreferencesIO(base).getLatestLocale()));
        MultiDex.install(this);

    }

    @Override
    protected void onResume() {
        Log.e("###DUAA_KHATM", "-onResume");

        // Reapplies the saved locale to the application context on every resume, so a language
        // chosen on another screen while this one was paused shows up here.
        new LocaleUI(context).UpdateConfigurationResources(context, new SharedPreferencesIO(context).getLatestLocale());

        reLoadPage();
        super.onResume();
    }


    /**
     * Order: font first, then title text, then the posted background rebuild; reLoadFont needs
     * mainTitle, which initialComponents assigns in onCreate.
     */
    private void reLoadPage() {
        reLoadFont();
        reLoadValues();
        reLoadUI();
    }

    private void reLoadFont() {
        // Right-to-left locales get the Arabic font asset and all others the English one.
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        } else {
            mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ENGLISH);
        }
        mainTitle.setTypeface(mFont);
    }


    private void reLoadValues() {
        if (mainTitle != null) {
            mainTitle.setText(resources.getString(R.string.duaa_khatm_alquran_2));
        }
    }


    private void reLoadUI() {
        showPage();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Thread policy is set before super.onCreate so it is in force for the rest of creation.
        new ThreadPolicyAndVM().setThreadPolicyAndVM();


        Log.e("###DUAA_KHATM", "-onCreate");

        super.onCreate(savedInstanceState);
        // Full-screen mode is requested before setContentView, so the layout is inflated into the
        // full-screen window.
        new AppScreen().fullScreen(DuaaKhatmActivity.this);
        setContentView(R.layout.activity_duaa_khatm);


        activity = DuaaKhatmActivity.this;
        context = getApplicationContext();
        resources = getResources();
        bundle = getIntent().getExtras();
        // Starting font only; onResume replaces it through reLoadFont according to the saved
        // locale.
        mFont = Typeface.createFromAsset(getAssets(), SysConstants.FONT_ARABIC);
        
        initialComponents();
    }


    private void initialComponents() {

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayoutDuaaKhatemActivity);
        mainTitle = (AppCompatTextView) findViewById(R.id.titleStatusBar1);
        mainLayoutQuranPage = (RelativeLayout) findViewById(R.id.mainLayoutQuranPageInclude);


        mainTitle.setTypeface(mFont);
        mainTitle.setText(resources.getString(R.string.duaa_khatm_alquran_2));

    }


    private void showPage() {

        // Posting defers the work until the container is attached and queued behind pending
        // layout, so sizes read later are not all zero.
        mainLayoutQuranPage.post(new Runnable() {
            @Override
            public void run() {

                // The decoded resource is copied into a mutable ARGB_8888 bitmap, and the later
                // recolour and scale steps start from this copy.
                activity.background = BitmapFactory.decodeResource(resources, R.drawable.ic_duaa_khatm).copy(Bitmap.Config.ARGB_8888, true);

                synchronized (this) {
                    mainLayoutQuranPage.removeAllViews();
                    mainLayoutQuranPage.invalidate();
                    // Resetting to wrap content and dropping the old background stops the
                    // previously scaled bitmap from fixing the container's size before it is
                    // measured again.
                    mainLayoutQuranPage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mainLayoutQuranPage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayoutQuranPage.setBackground(null);
                    } else {
                        //noinspection deprecation
                        mainLayoutQuranPage.setBackgroundDrawable(null);
                    }
                    mainLayoutQuranPage.invalidate();

                    zoomInScale();
                }
            }
        });
    }

    /**
     * Recolours and scales the current background bitmap to the area below the status bar and sets
     * it on the container; it must run after showPage has filled the background field.
     */
    private void zoomInScale() {
        mainLayout.post(new Runnable() {
            @Override
            public void run() {

                // The second, nested post queues behind the layout work the first one waits for,
                // so the widths and heights read below come from a finished layout.
                mainLayoutQuranPage.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            // The container is hidden while its background is swapped twice and
                            // shown again at the end.
                            activity.mainLayoutQuranPage.setVisibility(View.GONE);
                            // With the white preference set, the page colour is passed first and
                            // white second; otherwise the two colours are passed the other way
                            // round.
                            if (new SharedPreferencesIO(context).isQuranBackgroundWhiteApp()) {
                                activity.background = new ImageProcessing().changeColor(activity.background, ContextCompat.getColor(context, R.color.quran_background), ContextCompat.getColor(context, R.color.white));
                            } else {
                                activity.background = new ImageProcessing().changeColor(activity.background, ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.quran_background));
                            }


                            Drawable drawable = new BitmapDrawable(getResources(), activity.background);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mainLayoutQuranPage.setBackground(drawable);
                            } else {
                                //noinspection deprecation
                                mainLayoutQuranPage.setBackgroundDrawable(new BitmapDrawable(resources, activity.background));
                            }

                            ContentFrameLayout statusBarDuaaKhatemActivity = (ContentFrameLayout) findViewById(R.id.statusBarDuaaKhatemActivity);
                            Log.e("###DUAA_KHATM", "statusBarDuaaKhatemActivity.getHeight: " + statusBarDuaaKhatemActivity.getHeight());

                            mainLayout.requestLayout();
                            mainLayoutQuranPage.requestLayout();

                            // Sizes are read after the requestLayout calls above but in the same
                            // pass, so they are the values from the layout already finished.
                            double barHeight = statusBarDuaaKhatemActivity.getHeight();
                            double screenWidth = mainLayout.getWidth();
                            double screenHeight = mainLayout.getHeight();

                            // A bitmap reporting zero width or height falls back to 379 by 608,
                            // which keeps the divisions below from dividing by zero.
                            double imageDisplayWidth = activity.background.getWidth() == 0 ? 379d : activity.background.getWidth();
                            double imageDisplayHeight = activity.background.getHeight() == 0 ? 608d : activity.background.getHeight();

                            int paddingHeight = 0;
                            // In landscape the target height is recomputed from the width with the
                            // image's aspect ratio. For example, screen 1920x1080 and image
                            // 379x608 give 1920*608/379 ≈ 3080.1, and paddingHeight = (int)(3080.1
                            // - 1080) / 2 = 1000, which is only logged.
                            if (screenWidth > screenHeight) {
                                double tmp = screenHeight;
                                screenHeight = (screenWidth * imageDisplayHeight) / imageDisplayWidth;
                                paddingHeight = (int) (screenHeight - tmp) / 2;
                            }
                            // The status bar height comes off the target height, so in portrait
                            // the image fills only the area under the bar; for example 1920 - 100
                            // = 1820.
                            screenHeight -= barHeight;

                            Log.e("###DUAA_KHATM", "**********************************************************");
                            Log.e("###DUAA_KHATM", "screenWidth: " + screenWidth);
                            Log.e("###DUAA_KHATM", "screenHeight: " + screenHeight);
                            Log.e("###DUAA_KHATM", "paddingHeight: " + paddingHeight);
                            Log.e("###DUAA_KHATM", "imageDisplayWidth: " + imageDisplayWidth);
                            Log.e("###DUAA_KHATM", "imageDisplayHeight: " + imageDisplayHeight);

                            // Because each scale is target size over image size, multiplying back
                            // gives the target size itself (up to float rounding). For example,
                            // 379x608 becomes 1080x1820 on a 1080x1920 portrait screen with a
                            // 100-pixel bar, which stretches the image without keeping its aspect.
                            float scaleX = (float) screenWidth / (float) (imageDisplayWidth);
                            float scaleY = (float) screenHeight / (float) (imageDisplayHeight);

                            float newImageDisplayWidth = scaleX * (float) imageDisplayWidth;
                            float newImageDisplayHeight = scaleY * (float) imageDisplayHeight;
                            Log.e("###DUAA_KHATM", "newImageDisplayWidth: " + newImageDisplayWidth);
                            Log.e("###DUAA_KHATM", "newImageDisplayHeight: " + newImageDisplayHeight);
                            Log.e("###DUAA_KHATM", "scaleX " + scaleX + "=== " + newImageDisplayWidth);
                            Log.e("###DUAA_KHATM", "scaleY " + scaleY + "=== " + newImageDisplayHeight);

                            // The unscaled drawable is cleared before the scaled one is set.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mainLayoutQuranPage.setBackground(null);
                            } else {
                                //noinspection deprecation
                                mainLayoutQuranPage.setBackgroundDrawable(null);
                            }
                            mainLayoutQuranPage.invalidate();

                            // The float sizes are truncated to whole pixels by the int casts.
                            activity.background = new ImageProcessing().scaleBitmap(activity.background, (int) newImageDisplayWidth, (int) newImageDisplayHeight);
                            Drawable drawable1 = new BitmapDrawable(getResources(), activity.background);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mainLayoutQuranPage.setBackground(drawable1);
                            } else {
                                //noinspection deprecation
                                mainLayoutQuranPage.setBackgroundDrawable(new BitmapDrawable(resources, activity.background));
                            }

                            activity.mainLayoutQuranPage.setVisibility(View.VISIBLE);


                            mainLayoutQuranPage.invalidate();
                        }
                    }
                });
            }
        });
    }
}
