/*
 * Screen helpers: these put an activity into immersive full screen with the screen kept on, scale
 * sizes given on a 0 to 10 scale, read the default display's size, convert dp to pixels and find a
 * text size that fills a width.
 */
package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class AppScreen {

    /**
     * Sets the decor view's system UI flags first and then the window flags; an
     * AndroidRuntimeException from the window calls is printed and not rethrown.
     */
    public void fullScreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        try {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
            }
        }
        catch (AndroidRuntimeException e){
            e.printStackTrace();
        }
    }

    /**
     * Treats width as tenths of maxWidth: 2.5 of 1080 gives 270. A width outside 0 to 10, or a
     * maxWidth below 1, gives 0, and the cast drops any fraction.
     */
    public int getWidth(double width, int maxWidth) {
        int finalWidth = 0;
        if(width >= 0 && width <= 10 && maxWidth >= 1){
            finalWidth = (int) ((width * maxWidth) / 10);
        }
        return finalWidth;
    }

    /**
     * Same scaling as getWidth, applied to a height.
     */
    public int getHeight(double height, int maxHeight) {
        int finalHeight = 0;
        if(height >= 0 && height <= 10 && maxHeight >= 1) {
            finalHeight = (int) ((height * maxHeight) / 10);
        }
        return finalHeight;
    }

    /**
     * Size of the default display in pixels, taken from the window manager of the given context.
     */
    public int getWindowWidth(Context context){
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wManager.getDefaultDisplay();
        return display.getWidth();
    }

    public int getWindowHeight(Context context){
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wManager.getDefaultDisplay();
        return display.getHeight();
    }

    public int dpToPx(Activity activity, int dp) {
        DisplayMetrics displayMetrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        // Scales by the display's density, as the system converts dp: at a density of 2, 10 dp gives
        // 20 px.
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Grows the size one step at a time from 1 and returns the first whole size at which the
     * measured text reaches or passes maxWidth. An empty string, or a maxWidth of 0 or less,
     * returns 1.
     */
    public int determineMaxTextSize(String str, float maxWidth)
    {
        int size = 0;
        Paint paint = new Paint();
        do
        {
            paint.setTextSize(++size);
        }while(str.length() > 0 && paint.measureText(str) < maxWidth);
        return size;
    }
}
