/*
 * Turns a reciter type id into its display name from string resources.
 */
package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.content.res.Resources;

import eldenix.fatiha.R;

public class ReciterTranslate {
    /**
     * Ids 1 to 11 map to R.string.reciter_01 through reciter_11, with a two-digit suffix; the text
     * follows the resources' current configuration.
     */
    public String getReciterName(int reciterTypeId, Resources resources){
        // Returned as is for any other id, so an unknown id yields an empty name rather than an
        // exception.
        String reciter = "";
        switch (reciterTypeId){
            // Id 1, for example, gives the reciter_01 text.
            case 1:
                reciter = resources.getString(R.string.reciter_01);
                break;
            case 2:
                reciter = resources.getString(R.string.reciter_02);
                break;
            case 3:
                reciter = resources.getString(R.string.reciter_03);
                break;
            case 4:
                reciter = resources.getString(R.string.reciter_04);
                break;
            case 5:
                reciter = resources.getString(R.string.reciter_05);
                break;
            case 6:
                reciter = resources.getString(R.string.reciter_06);
                break;
            case 7:
                reciter = resources.getString(R.string.reciter_07);
                break;
            case 8:
                reciter = resources.getString(R.string.reciter_08);
                break;
            case 9:
                reciter = resources.getString(R.string.reciter_09);
                break;
            case 10:
                reciter = resources.getString(R.string.reciter_10);
                break;
            case 11:
                reciter = resources.getString(R.string.reciter_11);
                break;
        }
        return reciter;
    }
}
