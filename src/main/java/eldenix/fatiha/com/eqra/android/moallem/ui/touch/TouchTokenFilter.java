/*
 * Lets the user pick a range of verses by tapping token images. trackingTokens attaches a click
 * listener to each token's image view. While tracking is on, each tap updates the shared surah and
 * ayah ends, passes the range to ColorizeVerses and reports it to the listener given to the
 * constructor. Tracking can be switched on or off later without rebinding the listeners.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.touch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenImageView;
import eldenix.fatiha.com.eqra.android.moallem.ui.image.tokens.ColorizeVerses;

import java.util.ArrayList;

public class TouchTokenFilter {

    /**
     * Read inside each click, so setTracking changes whether later taps count without reattaching
     * anything.
     */
    private boolean isTracking;
    private OnStopTrackingVersesTouch listener;
    /**
     * Selection state shared by every listener; all three at 0 means nothing is picked, and
     * trackingTokens resets them.
     */
    private int surahIndex = 0;
    private int ayahFirstIndex = 0;
    private int ayahLastIndex = 0;

    public void setTracking(boolean tracking) {
        Log.e("@", "--setTracking: " + tracking);
        this.isTracking = tracking;
    }

    public interface OnStopTrackingVersesTouch{
        public void onStopTrackingVersesTouch(int surahIndex, int ayahFromIndex, int ayahToIndex);
    }

    /**
     * Calling again replaces each view's click listener, since a view holds only one, and starts a
     * fresh selection.
     */
    public void trackingTokens(Activity activity, Context context, ArrayList<TokenImageView> tokens, boolean tracking) {
        isTracking = tracking;

        surahIndex = 0;
        ayahFirstIndex = 0;
        ayahLastIndex = 0;

        for (final TokenImageView tokenImageView : tokens) {
            final TokenBean tokenBean = tokenImageView.getTokenBean();
            ImageView imageView = tokenImageView.getImageView();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isTracking) {

                        updateSelectedVerses(tokenBean.getSurahIndex(), tokenBean.getAyahIndex());

                        if(ayahFirstIndex <= ayahLastIndex) {
                             new ColorizeVerses().verseAlphaDarkTouch(surahIndex, ayahFirstIndex, ayahLastIndex, tokens);
                        }
                        else{
                             new ColorizeVerses().verseAlphaDarkTouch(surahIndex, ayahLastIndex, ayahFirstIndex, tokens);
                        }

                        // swap the selection ends and report the range in ascending order
                        int index1 = ayahFirstIndex;
                        int index2 = ayahLastIndex;
                        // After the swap the ayah just tapped sits in ayahFirstIndex, so the next
                        // tap replaces the older end and the range always spans the last two taps.
                        // Taps on ayahs 5, 8, 3 of one surah report 5 to 5, then 5 to 8, then 3 to
                        // 8.
                        ayahFirstIndex = index2;
                        ayahLastIndex = index1;
                        int from;
                        int to;
                        if(index2 > index1){
                            from = index1;
                            to = index2;
                        }
                        else{
                            from = index2;
                            to = index1;
                        }
                        listener.onStopTrackingVersesTouch(surahIndex, from, to);
                    }
                }
            });
        }
    }

    /**
     * A tap in another surah restarts the selection at that single ayah; a tap in the same surah
     * replaces the last end.
     */
    private void updateSelectedVerses(int surahIndex, int ayahIndex) {

        if (this.surahIndex != surahIndex) {
            this.surahIndex = surahIndex;
            this.ayahFirstIndex = ayahIndex;
            this.ayahLastIndex = ayahIndex;
        }
        else if(this.surahIndex == surahIndex){
            this.ayahLastIndex = ayahIndex;
        }
    }

    public boolean isTracking(){
        return isTracking;
    }

    public TouchTokenFilter(OnStopTrackingVersesTouch context) {
        this.listener = context;
    }
}
