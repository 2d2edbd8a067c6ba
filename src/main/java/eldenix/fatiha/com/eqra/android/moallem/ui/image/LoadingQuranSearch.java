/*
 * Makes sure the search database is in place: the file at the old location is deleted, then the
 * bundled raw resource is copied to the current location unless FileIO already reports a file
 * there.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.image;

import android.content.Context;
import android.util.Log;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.FileIO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

/**
 * try to load QuranSearch.db
 */
public class LoadingQuranSearch {
    public void loading(Context context){
        //...delete QuranSearch.db from the data folder
        new FileIO().deleteItem(SysConstants.QURAN_SEARCH_DB_OLD_DIR);

        int resId = R.raw.quransearch;
        String optFileName = SysConstants.QURAN_SEARCH_DB_DIR;
        if (!new FileIO().isExists(optFileName) ){
            // The boolean result is only logged; nothing here retries a failed copy.
            boolean isCopied = new FileIO().copyFile(context.getResources().openRawResource(resId), optFileName);
            Log.e("@LoadingQuranSearch", "---isCopied: " + isCopied);
        }else
            Log.e("@LoadingQuranSearch", "--isExists");
    }
}
