/*
 * Applies colour and opacity changes across a list of TokenImageView, choosing entries by their
 * TokenBean's surah, ayah and token indexes. Each method walks the list once and tests each entry.
 * It hands the chosen ImageViews to a new ColorizeTokens, whose helpers post the change to the UI
 * thread. Ayah ranges include both ends, so a from index greater than the to index matches
 * nothing. A null or empty list does nothing, and every entry is expected to carry a TokenBean.
 * Some methods also depend on the list's order.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.image.tokens;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenImageView;

import java.util.ArrayList;

public class ColorizeVerses {

    /**
     * The black copy is set only on the ImageView and never stored back in the TokenImageView, so
     * later calls still start from the original bitmap. For example, surah 1 with ayahs 2..4
     * recolors every token of ayahs 2, 3 and 4 of that surah.
     */
    public void verseBitmapBlack(int surahIndex,
                                 int ayahFromIndex, int ayahToIndex,
                                 ArrayList<TokenImageView> imageViews) {

        Log.e("@verseBitmapBlack", "surahIndex: " + surahIndex + " ayahFromIndex: " + ayahFromIndex + " ayahToIndex: " + ayahToIndex);

        if (imageViews != null &&
                imageViews.size() >= 1) {
            for (TokenImageView tokenImageView : imageViews) {

                TokenBean tokenBean = tokenImageView.getTokenBean();

                if (tokenBean.getSurahIndex() == surahIndex &&
                        tokenBean.getAyahIndex() <= ayahToIndex &&
                        tokenBean.getAyahIndex() >= ayahFromIndex) {

                    ImageView imageView = tokenImageView.getImageView();
                    Bitmap bitmap = tokenImageView.getBitmap();
                    bitmap = new ColorizeTokens().bitmapBlack(bitmap);
                    new ColorizeTokens().setImageBitmap(imageView, bitmap);
                }
            }
        }
    }

    /**
     * Unlike verseAlphaDark, this sets every non-matching entry light, including entries from
     * other surahs. The whole list ends in two states: the range dark and everything else light.
     */
    public void verseAlphaDarkTouch(int surahIndex,
                                    int ayahFromIndex, int ayahToIndex,
                                    ArrayList<TokenImageView> imageViews) {

        Log.e("@verseAlphaDarkTouch", "surahIndex: " + surahIndex + " ayahFromIndex: " + ayahFromIndex + " ayahToIndex: " + ayahToIndex);

        if (imageViews != null &&
                imageViews.size() >= 1) {
            for (TokenImageView tokenImageView : imageViews) {

                TokenBean tokenBean = tokenImageView.getTokenBean();

                if (tokenBean.getSurahIndex() == surahIndex &&
                        tokenBean.getAyahIndex() <= ayahToIndex &&
                        tokenBean.getAyahIndex() >= ayahFromIndex) {

                    ImageView imageView = tokenImageView.getImageView();
                    new ColorizeTokens().alphaDark(imageView);
                } else{

                    ImageView imageView = tokenImageView.getImageView();
                    new ColorizeTokens().alphaLight(imageView);
                }

            }
        }
    }

    /**
     * Only entries in the range change, and all others keep whatever alpha they had.
     */
    public void verseAlphaDark(int surahIndex,
                               int ayahFromIndex, int ayahToIndex,
                              ArrayList<TokenImageView> imageViews) {

        Log.e("@verseAlphaDark", "surahIndex: " + surahIndex + " ayahFromIndex: " + ayahFromIndex + " ayahToIndex: " + ayahToIndex);

        if (imageViews != null &&
                imageViews.size() >= 1) {
            for (TokenImageView tokenImageView : imageViews) {

                TokenBean tokenBean = tokenImageView.getTokenBean();

                if (tokenBean.getSurahIndex() == surahIndex &&
                        tokenBean.getAyahIndex() <= ayahToIndex &&
                        tokenBean.getAyahIndex() >= ayahFromIndex) {

                    ImageView imageView = tokenImageView.getImageView();
                    new ColorizeTokens().alphaDark(imageView);
                }
            }
        }
    }

    public void verseAlphaLight(int surahIndex,
                                int ayahFromIndex, int ayahToIndex,
                                ArrayList<TokenImageView> imageViews) {

        Log.e("@verseAlphaLight", "surahIndex: " + surahIndex + " ayahFromIndex: " + ayahFromIndex + " ayahToIndex: " + ayahToIndex);

        if (imageViews != null &&
                imageViews.size() >= 1) {
            for (TokenImageView tokenImageView : imageViews) {

                TokenBean tokenBean = tokenImageView.getTokenBean();

                if (tokenBean.getSurahIndex() == surahIndex &&
                        tokenBean.getAyahIndex() <= ayahToIndex &&
                        tokenBean.getAyahIndex() >= ayahFromIndex) {

                    ImageView imageView = tokenImageView.getImageView();
                    new ColorizeTokens().alphaLight(imageView);
                }
            }
        }
    }

    public void verseAlphaTransparent(int surahIndex,
                                int ayahFromIndex, int ayahToIndex,
                                ArrayList<TokenImageView> imageViews) {

        Log.e("@verseAlphaTransparent", "surahIndex: " + surahIndex + " ayahFromIndex: " + ayahFromIndex + " ayahToIndex: " + ayahToIndex);

        if (imageViews != null &&
                imageViews.size() >= 1) {
            for (TokenImageView tokenImageView : imageViews) {

                TokenBean tokenBean = tokenImageView.getTokenBean();

                if (tokenBean.getSurahIndex() == surahIndex &&
                        tokenBean.getAyahIndex() <= ayahToIndex &&
                        tokenBean.getAyahIndex() >= ayahFromIndex) {

                    ImageView imageView = tokenImageView.getImageView();
                    new ColorizeTokens().alphaTransparent(imageView);
                }
            }
        }
    }

    /**
     * The loop does not stop at the first match, so every entry matching all three indexes is
     * darkened.
     */
    public void tokenAlphaDark(int surahIndex, int ayahIndex, int tokenIndex,
                                 ArrayList<TokenImageView> imageViews) {

        Log.e("@tokenAlphaDark" ,"surahIndex: " + surahIndex + " ayahIndex: " + ayahIndex + " tokenIndex: " + tokenIndex);

        if (imageViews != null && imageViews.size() > 0) {
            for (int i = 0; i < imageViews.size(); i++) {

                TokenImageView tokenImageView = imageViews.get(i);
                TokenBean tokenBean = tokenImageView.getTokenBean();
                if (tokenBean.getSurahIndex() == surahIndex) {
                    if (tokenBean.getAyahIndex() == ayahIndex) {
                        if (tokenBean.getTokenIndex() == tokenIndex) {

                            ImageView imageView = tokenImageView.getImageView();
                            new ColorizeTokens().alphaDark(imageView);

                            // Also darkens the next entry in list order when its token index is 0.
                            // Only that token index is checked, not its surah or ayah. The size
                            // test keeps i+1 inside the list, so a match in the last entry darkens
                            // nothing more. For example, a match at i=4 with entry 5 at token
                            // index 0 darkens both.
                            if (imageViews.size() > i+1) {

                                TokenImageView nextTokenImageView = imageViews.get(i + 1);
                                TokenBean nextTokenBean = nextTokenImageView.getTokenBean();
                                if (nextTokenBean.getTokenIndex() == 0) {

                                    ImageView nextImageView = nextTokenImageView.getImageView();
                                    new ColorizeTokens().alphaDark(nextImageView);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each entry gets one of three outcomes. Entries inside the range go dark. Token index 1 of
     * the ayah just after ayahToIndex in the same surah goes light. Everything else is left
     * unchanged. For example, surah 2 with ayahs 3..5 darkens ayahs 3 to 5 and lightens ayah 6,
     * token 1.
     */
    public void verseAlphaDarkAndFToken(int surahIndex,
                                        int ayahFromIndex, int ayahToIndex,
                                        ArrayList<TokenImageView> tokenBeans) {

        Log.e("@verseAlphaDarkFToken", "surahIndex: " + surahIndex + " ayahFromIndex: " + ayahFromIndex + " ayahToIndex: " + ayahToIndex);

        if (tokenBeans != null && tokenBeans.size() > 0) {
            for (int i = 0; i < tokenBeans.size(); i++) {

                TokenImageView tokenImageView = tokenBeans.get(i);
                TokenBean tokenBean = tokenImageView.getTokenBean();
                ImageView imageView = tokenImageView.getImageView();

                if (tokenBean.getSurahIndex() == surahIndex &&
                        tokenBean.getAyahIndex() >= ayahFromIndex &&
                        tokenBean.getAyahIndex() <= ayahToIndex) {

                    new ColorizeTokens().alphaDark(imageView);
                }
                else if(
                        tokenBean.getSurahIndex() == surahIndex &&
                         tokenBean.getAyahIndex() == (ayahToIndex + 1)  &&
                         tokenBean.getTokenIndex()==1)
                {

                    new ColorizeTokens().alphaLight(imageView);
                }
            }
        }
    }

    /**
     * Relies on list order: every entry goes dark except the last one, which goes light only when
     * its token index is nonzero. A single-entry list with token index 3 therefore ends light, and
     * one with token index 0 ends dark.
     */
    public void verseAlphaDarkAndFToken(ArrayList<TokenImageView> tokenBeans) {

        Log.e("@verseAlphaDark", "verseAlphaDarkAndFToken");

        if (tokenBeans != null && tokenBeans.size() > 0) {
            for (int i = 0; i < tokenBeans.size(); i++) {

                TokenImageView tokenImageView = tokenBeans.get(i);
                TokenBean tokenBean = tokenImageView.getTokenBean();
                ImageView imageView = tokenImageView.getImageView();

                if (i== tokenBeans.size()-1 &&
                        tokenBean.getTokenIndex()!=0) {

                    new ColorizeTokens().alphaLight(imageView);
                }else{

                    new ColorizeTokens().alphaDark(imageView);
                }
            }
        }
    }

    /**
     * No entry is filtered: each one is recolored black and then set light. The bitmap post is
     * made before the alpha post for the same view, so they run in that order.
     */
    public void versesAlphaLightAndBlack(ArrayList<TokenImageView> tokenBeans) {

        Log.e("@versesAlphaLight", "versesAlphaLight");

        if (tokenBeans != null && tokenBeans.size() > 0) {
            for (TokenImageView tokenImageView: tokenBeans) {

                tokenImageView.getTokenBean();

                ImageView imageView = tokenImageView.getImageView();
                Bitmap bitmap = tokenImageView.getBitmap();

                bitmap = new ColorizeTokens().bitmapBlack(bitmap);

                new ColorizeTokens().setImageBitmap(imageView, bitmap);
                new ColorizeTokens().alphaLight(imageView);
            }
        }
    }
}
