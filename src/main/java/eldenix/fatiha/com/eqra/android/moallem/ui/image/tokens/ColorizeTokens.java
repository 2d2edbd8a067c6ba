package eldenix.fatiha.com.eqra.android.moallem.ui.image.tokens;

import android.graphics.Bitmap;
import android.widget.ImageView;

import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenImageView;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.ImageProcessing;

/**
 * Tints token bitmaps and sets alpha, scale or bitmap on token views. Every view change is posted
 * to the view's queue, so callers may run on any thread; a null view is ignored.
 */
public class ColorizeTokens {

    protected void setImageBitmap(final ImageView imageView, final Bitmap bitmap) {

        if (imageView != null) {
            imageView.post(new Runnable() {
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * 0.99 keeps the token nearly opaque; light is 0.30 and transparent is 0.
     */
    protected void alphaDark(final ImageView imageView) {

        alpha(imageView, (float) 0.99);
    }

    protected void alphaLight(final ImageView imageView) {

        alpha(imageView, (float) 0.30);
    }

    protected void alphaTransparent(final ImageView imageView) {

        alpha(imageView, (float) 0.00);
    }

    /**
     * Posted changes run on the UI thread in the order they were posted, so a later alpha call
     * always wins over an earlier one.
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
     * changeColor takes red, green and blue from 0 to 255, e.g. sienna #A0522D is 160, 82, 45.
     */
    public Bitmap bitmapBlack(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, 0, 0, 0);
    }

    public Bitmap bitmapGreen(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, 47, 131, 81);
    }

    public Bitmap bitmapRed(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, 164, 8, 0);
    }

    public Bitmap bitmapBlue(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, 0, 45, 153);
    }

    public Bitmap bitmapGolden(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, 148, 105, 0);
    }

    public Bitmap bitmapIndigo(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, 137, 63, 166);
    }

    public Bitmap bitmapOrange(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, 255, 140, 32);
    }

    public Bitmap bitmapPink(Bitmap bitmap) {

        return new ImageProcessing().changeColor(bitmap, 255, 00, 255);
    }

    public Bitmap bitmapSienna(Bitmap bitmap) {
        // #A0522D

        return new ImageProcessing().changeColor(bitmap, 160, 82, 45);
    }

    /**
     * Returns at once. Tinting and blinking run on a new thread so the sleeps never block the UI
     * thread. Does nothing if the view or bitmap is null.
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

                            // Polls every 350 ms until the view is shown, so the blink is not
                            // spent on a hidden view; if it is never shown the thread keeps
                            // polling.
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
                            // Restores the untinted bitmap; alpha stays at the last dark value of
                            // 0.99.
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
     * Index 1 green, 2 red, 3 blue, 4 golden, 5 indigo, 6 orange, 7 pink; any other index,
     * including 0 or a negative, gives black.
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
     * Hex string for the same index; out-of-range indexes fall back to black, as in the bitmap
     * overload.
     */
    public String bitmapColorize(int colorIndex) {

        String colorHEX;
        switch (colorIndex) {

            case 1: colorHEX = "#2F8351";
                break;

            case 2: colorHEX = "#A40800";
                break;

            case 3: colorHEX = "#002D99";
                break;

            case 4: colorHEX = "#946900";
                break;

            case 5: colorHEX = "#893FA6";
                break;

            case 6: colorHEX = "#FF8C20";
                break;

            case 7: colorHEX = "#FF00FF";
                break;

            default:
                colorHEX = "#000000";
                break;
        }

        return colorHEX;
    }
}
