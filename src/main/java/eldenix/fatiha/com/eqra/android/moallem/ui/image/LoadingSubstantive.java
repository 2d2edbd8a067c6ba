/*
 * Fills TempDataBase's substantive cache with the rows for one page, read from a SQLite database
 * that is first copied out of the raw resources when FileIO reports it absent. The public method
 * resets the cache to an empty list, runs the copy, queries the page's rows into SubstantiveBean
 * objects, and stores them only when the substantive setting read through SharedPreferencesIO is
 * on.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.image;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.FileIO;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SubstantiveBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.File;
import java.util.ArrayList;

public class LoadingSubstantive {

    /**
     * try to load Substantive.db
     */
    private void loading(Context context){
        int resId = R.raw.substantive;
        String optFileName = SysConstants.QURAN_SUBSTANTIVE_DB_DIR;
        if (!new FileIO().isExists(optFileName) ){
            boolean isCopied = new FileIO().copyFile(context.getResources().openRawResource(resId), optFileName);
            Log.e("@LoadingSubstantive", "---isCopied: " + isCopied);
        }else
            Log.e("@LoadingSubstantive", "--isExists");
    }

    public void loading(Context context, int pageNumber) {
        Log.e("@LoadingSubstantive", "pageIndex: "+pageNumber);
        // The reset makes the empty check at the end pass, so each call replaces the previous
        // page's list; with the setting off, the cache stays this empty list.
        TempDataBase.setSubstantiveBeans(new ArrayList<SubstantiveBean>());
        loading(context);
        ArrayList<SubstantiveBean> lArrayListSubstantiveBean = new ArrayList<>();
        //...load database
        String optFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + SysConstants.QURAN_SUBSTANTIVE_DB_DIR;

        // The query opens the external storage root plus the constant used for the copy; with no
        // file there the cache ends empty.
        if (new File(optFileName).exists()) {
            try {
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(optFileName), null);
                if (db.isOpen()) {

                    // The page number is passed as the bound value for pageIndex, so page 7 is
                    // sent as "7".
                    String[] preFilterArgs = new String[]{"" + pageNumber};
                    String preFilterSQL = "SELECT pageIndex, surahIndex, ayahFromIndex, ayahToIndex, detail, color  FROM substantive WHERE pageIndex=?";
                    Cursor c = db.rawQuery(preFilterSQL, preFilterArgs);
                    // An empty result makes moveToFirst false, so no beans are added.
                    if (c != null && c.moveToFirst()) {
                        do {
                            SubstantiveBean lSubstantiveBean = new SubstantiveBean();
                            lSubstantiveBean.setPageIndex(c.getInt(c.getColumnIndex("pageIndex")));
                            lSubstantiveBean.setSurahIndex(c.getInt(c.getColumnIndex("surahIndex")));
                            lSubstantiveBean.setAyahFromIndex(c.getInt(c.getColumnIndex("ayahFromIndex")));
                            lSubstantiveBean.setAyahToIndex(c.getInt(c.getColumnIndex("ayahToIndex")));
                            lSubstantiveBean.setColor(c.getInt(c.getColumnIndex("color")));
                            lSubstantiveBean.setDetail(c.getString(c.getColumnIndex("detail")));
                            lArrayListSubstantiveBean.add(lSubstantiveBean);
                        } while (c.moveToNext());
                    }
                    if (c != null)
                        c.close();
                    db.close();
                }
            } catch (SQLException sqle) {
                // Only SQLException is caught; rows read before it stay in the list and are still
                // stored below.
                Log.e("@SQLException", sqle.getMessage() + "\n" + optFileName);
            }
        }
        try {
            // Failures while reading the preference are swallowed, leaving the empty list set at
            // the start.
            if (new SharedPreferencesIO(context).isSubstantive()) {
                if (TempDataBase.getSubstantiveBeans() == null || TempDataBase.getSubstantiveBeans().isEmpty()) {
                    TempDataBase.setSubstantiveBeans(lArrayListSubstantiveBean);
                }
            }
        } catch (NullPointerException x) {

        } catch (Exception e) {

        }
    }
}
