package eldenix.fatiha.com.eqra.android.moallem.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

/**
 * Decodes the words' base64 images and recolours bitmaps. Recolouring returns a new bitmap and
 * leaves its input as it was, so the same bitmap can be recoloured from several threads.
 */
public class ImageProcessing
{
    /**
     * How far each channel of a pixel may stray from the colour being replaced; the page
     * backgrounds are JPEG files, whose plain colour is not exact.
     */
    private static final int COLOR_TOLERANCE = 12;

    public Bitmap toImage(String base64)
    {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Gives every pixel the colour red, green, blue (0 to 255) and keeps its alpha, so a word's
     * glyph takes the colour and its transparent background stays transparent.
     */
    public Bitmap changeColor(Bitmap src, int red, int green, int blue)
    {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++)
        {
            pixels[i] = Color.argb(Color.alpha(pixels[i]), red, green, blue);
        }
        return mutableBitmap(pixels, width, height);
    }

    /**
     * Replaces the pixels of fromColor (ARGB) with toColor, e.g. the page colour with white.
     */
    public Bitmap changeColor(Bitmap src, int fromColor, int toColor)
    {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++)
        {
            if (Math.abs(Color.red(pixels[i]) - Color.red(fromColor)) <= COLOR_TOLERANCE
                    && Math.abs(Color.green(pixels[i]) - Color.green(fromColor)) <= COLOR_TOLERANCE
                    && Math.abs(Color.blue(pixels[i]) - Color.blue(fromColor)) <= COLOR_TOLERANCE)
            {
                pixels[i] = toColor;
            }
        }
        return mutableBitmap(pixels, width, height);
    }

    /** A new mutable ARGB_8888 bitmap holding the pixels. */
    private Bitmap mutableBitmap(int[] pixels, int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Stretches the bitmap to exactly width by height. A view that is not measured yet gives a
     * size of 0, and then the bitmap is returned as it is.
     */
    public Bitmap scaleBitmap(Bitmap src, int width, int height)
    {
        if (width <= 0 || height <= 0)
        {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
