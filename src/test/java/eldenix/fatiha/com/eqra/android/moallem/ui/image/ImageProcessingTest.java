package eldenix.fatiha.com.eqra.android.moallem.ui.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import eldenix.fatiha.com.eqra.android.moallem.ui.image.tokens.ColorizeTokens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessingTest
{
    /** A 4x2 word image: its left half a black glyph, its right half transparent. */
    private static final String WORD_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAYAAAB/qH1jAAAAEklEQVR4nGNgYGD4D8VwgCIAAE3UA/1ERvZBAAAAAElFTkSuQmCC";

    @Test
    public void tintedWordKeepsItsTransparentBackground()
    {
        Bitmap word = new ImageProcessing().toImage(WORD_PNG);
        Bitmap green = new ColorizeTokens().bitmapGreen(word);

        assertEquals(4, green.getWidth());
        assertEquals(2, green.getHeight());
        assertEquals(Color.argb(255, 47, 131, 81), green.getPixel(0, 1));
        assertEquals(0, Color.alpha(green.getPixel(3, 0)));
        // the word's own bitmap stays black, to be tinted again later
        assertEquals(Color.BLACK, word.getPixel(1, 0));
    }
}
