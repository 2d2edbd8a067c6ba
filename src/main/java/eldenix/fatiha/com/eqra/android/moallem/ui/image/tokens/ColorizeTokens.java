/*
 * Recolors token bitmaps and changes the opacity, scale and image of token ImageViews. Recoloring
 * passes a colour's RGB constants from SysConstants to ImageProcessing.changeColor. The two
 * bitmapColorize overloads map one colour index either to a recolored bitmap or to a hex string.
 * Every view change goes through View.post, so it runs later on the UI thread, and posts to one
 * view run in the order they were made. bitmapSiennaEffect combines these: a worker thread waits
 * for the view, shows a sienna copy, pulses the alpha, then puts back the TokenImageView's own
 * bitmap.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.image.tokens;

import android.graphics.Bitmap;
import android.widget.ImageView;

import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenImageView;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.ImageProcessing;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

public class ColorizeTokens {

    /**
     * Posting lets callers on any thread swap the image, and a null view is ignored without error.
     */
    protected void setImageBitmap(final ImageView imageView, final Bitmap bitmap) {

        if (imageView != null) {
            imageView.post(new Runnable() {
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    protected void alphaDark(final ImageView imageView) {

        alpha(imageView, SysConstants.ALPHA_DARK);
    }

    protected void alphaLight(final ImageView imageView) {

        alpha(imageView, SysConstants.ALPHA_LIGHT);
    }

    protected void alphaTransparent(final ImageView imageView) {

        alpha(imageView, SysConstants.ALPHA_TRANSPARENT);
    }

    /**
     * Shared by the three alpha helpers. The alpha is applied only when the posted Runnable runs,
     * not when this returns.
     */
    private void alpha(final ImageView imageView, final float alpha) {
        if (imageView != null) {
            imageView.post(new Runnable() {
                public void run() {
                    imageView.setAlpha(alpha);
                }
            });
        }
    }

    /**
     * Returns whatever changeColor produces for the black RGB triple. The other single-colour
     * methods differ only in which SysConstants triple they pass.
     */
    public Bitmap bitmapBlack(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, SysConstants.BLACK_R, SysConstants.BLACK_G, SysConstants.BLACK_B);
    }

    public Bitmap bitmapGreen(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, SysConstants.GREEN_R, SysConstants.GREEN_G, SysConstants.GREEN_B);
    }

    public Bitmap bitmapRed(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, SysConstants.RED_R, SysConstants.RED_G, SysConstants.RED_B);
    }

    public Bitmap bitmapBlue(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, SysConstants.BLUE_R, SysConstants.BLUE_G, SysConstants.BLUE_B);
    }

    public Bitmap bitmapGolden(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, SysConstants.GOLDEN_R, SysConstants.GOLDEN_G, SysConstants.GOLDEN_B);
    }

    public Bitmap bitmapIndigo(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, SysConstants.INDIGO_R, SysConstants.INDIGO_G, SysConstants.INDIGO_B);
    }

    public Bitmap bitmapOrange(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, SysConstants.ORANGE_R, SysConstants.ORANGE_G, SysConstants.ORANGE_B);
    }

    public Bitmap bitmapPink(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, SysConstants.PINK_R, SysConstants.PINK_G, SysConstants.PINK_B);
    }

    public Bitmap bitmapSienna(Bitmap bitmap) {
        // #A0522D

        return new ImageProcessing().changeColor(bitmap, SysConstants.SIENNA_R, SysConstants.SIENNA_G, SysConstants.SIENNA_B);
    }

    /**
     * Does nothing unless both the view and the bitmap are non-null. The post only starts a worker
     * thread, so the waiting and sleeping below stay off the UI thread, and each view change goes
     * back through post.
     */
    public void bitmapSiennaEffect(final TokenImageView tokenImageView){

        final Bitmap bitmap = tokenImageView.getBitmap();
        final ImageView imageView = tokenImageView.getImageView();
        if (imageView!=null && bitmap!=null) {
            imageView.post(new Runnable() {
                public void run() {
                    Thread thread = new Thread() {

                        @Override
                        public void run() {

                            // Checks every 350 ms until the view is shown. An interrupt only
                            // prints its stack trace, and the checking goes on.
                            while(!imageView.isShown()){
                                try {
                                    Thread.sleep(350);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            Bitmap bitmapSienna = bitmapSienna(bitmap);
                            setImageBitmap(imageView, bitmapSienna);
                            // each pass blinks light then dark, 350 ms each
                            for (int i = 0; i < 5000; i+=700){

                                // i takes the values 0, 700, … 4900, which gives eight passes of
                                // about 700 ms, roughly 5.6 s in all. The last pass leaves the
                                // view at the dark alpha.
                                alphaLight(imageView);
                                try {
                                    Thread.sleep(350);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                alphaDark(imageView);
                                try {
                                    Thread.sleep(350);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The recolor methods return a new result and never write it into the
                            // TokenImageView. So this restores the pre-effect image, while the
                            // alpha stays dark.
                            setImageBitmap(imageView, bitmap);
                        }
                    };
                    thread.start();
                }
            });
        }
    }

    protected void setImageScaleXY(final ImageView imageView,
                                 final float scaleXY) {

        if (imageView != null) {
            imageView.post(new Runnable() {
                public void run() {
                    imageView.setScaleX(scaleXY);
                    imageView.setScaleY(scaleXY);
                }
            });
        }
    }

    /**
     * Indexes 1 to 7 pick green, red, blue, golden, indigo, orange and pink. Index 0, negative
     * values and anything above 7 give black, so 3 gives bitmapBlue and 9 gives bitmapBlack.
     * Sienna has no index.
     */
    public Bitmap bitmapColorize(Bitmap bitmap, int colorIndex) {

        Bitmap bitmapColor;
        switch (colorIndex) {

            case 1: bitmapColor = bitmapGreen(bitmap);
                break;

            case 2: bitmapColor = bitmapRed(bitmap);
                break;

            case 3: bitmapColor = bitmapBlue(bitmap);
                break;

            case 4: bitmapColor = bitmapGolden(bitmap);
                break;

            case 5: bitmapColor = bitmapIndigo(bitmap);
                break;

            case 6: bitmapColor = bitmapOrange(bitmap);
                break;

            case 7: bitmapColor = bitmapPink(bitmap);
                break;

            default:    bitmapColor = bitmapBlack(bitmap);
                break;
        }

        return bitmapColor;
    }

    /**
     * Uses the same index mapping as the Bitmap overload but returns the hex constant, so 5 gives
     * INDIGO_HEX. Both switches must change together when a colour is added.
     */
    public String bitmapColorize(int colorIndex) {

        String colorHEX;
        switch (colorIndex) {

            case 1: colorHEX = SysConstants.GREEN_HEX;
                break;

            case 2: colorHEX = SysConstants.RED_HEX;
                break;

            case 3: colorHEX = SysConstants.BLUE_HEX;
                break;

            case 4: colorHEX = SysConstants.GOLDEN_HEX;
                break;

            case 5: colorHEX = SysConstants.INDIGO_HEX;
                break;

            case 6: colorHEX = SysConstants.ORANGE_HEX;
                break;

            case 7: colorHEX = SysConstants.PINK_HEX;
                break;

            default:
                colorHEX = SysConstants.BLACK_HEX;
                break;
        }

        return colorHEX;
    }
}
