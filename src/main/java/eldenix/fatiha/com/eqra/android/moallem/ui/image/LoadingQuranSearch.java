package eldenix.fatiha.com.eqra.android.moallem.ui.image;

import android.content.Context;
import android.util.Log;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.FileIO;

/**
 * try to load QuranSearch.db
 */
public class LoadingQuranSearch {
    public void loading(Context context){
        //...delete QuranSearch.db from the data folder
        new FileIO().deleteItem("/Android/data/eldenix.fatiha/data/QuranSearch.db");

        int resId = R.raw.quransearch;
        String optFileName = "/Android/data/eldenix.fatiha/data/db/QuranSearch.db";
        // The copy in data/db is written only when it is absent, so an existing file there is kept
        // even if the bundled resource changed.
        if (!new FileIO().isExists(optFileName) ){
            boolean isCopied = new FileIO().copyFile(context.getResources().openRawResource(resId), optFileName);
            Log.e("@LoadingQuranSearch", "---isCopied: " + isCopied);
        }else
            Log.e("@LoadingQuranSearch", "--isExists");
    }
}
