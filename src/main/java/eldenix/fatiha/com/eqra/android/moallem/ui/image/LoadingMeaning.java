/*
 * Fills the in-memory semantics cache in TempDataBase for a page, either from JSON built by
 * PrepareTempDataBase or from a SQLite database copied out of the raw resources. The SQLite path
 * first resets the cache to an empty list, makes sure the database file has been copied, reads the
 * page's rows into SemanticsBean objects, and then stores them only while the cache is still
 * empty. Both paths fill the cache only when SysConstants.MEANING_LOAD is set.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.FileIO;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SemanticsBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.PrepareTempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingMeaning {

    public void loading(Context context, AssetManager assetManager, int pageNumber) {
        try {
            if (SysConstants.MEANING_LOAD) {
                // Only a null or empty cache is filled, so once loaded the JSON data stays until
                // something else clears it.
                if (TempDataBase.getSemanticsBeans() == null || TempDataBase.getSemanticsBeans().isEmpty()) {
                    JSONObject lJSONObject = new PrepareTempDataBase().getJSONMeaninig(context);
                    TempDataBase.setSemanticsBeans(lJSONObject);
                }
            }
        } catch (JSONException | NullPointerException x) {

        } catch (Exception e) {

        }
    }

    /**
     * copy Semantics.db from the raw resources if it does not exist yet
     */
    private void loading(Context context){
        int resId = R.raw.semantics;
        String optFileName = SysConstants.QURAN_SEMANTICS_DB_DIR;
        if (!new FileIO().isExists(optFileName) ){
            // The copy result is only logged; if the copy fails, the existence check in the caller
            // skips the query.
            boolean isCopied = new FileIO().copyFile(context.getResources().openRawResource(resId), optFileName);
            Log.e("@LoadingMeaning", "---isCopied: " + isCopied);
        }else
            Log.e("@LoadingMeaning", "--isExists");
    }

    public void loading(Context context, int pageNumber) {
        Log.e("@LoadingMeaning", "pageIndex: "+pageNumber);
        // Resetting to an empty list makes the empty check at the end pass, so the new page's rows
        // replace the previous page's; without it the old list would stay.
        TempDataBase.setSemanticsBeans(new ArrayList<SemanticsBean>());
        loading(context);
        ArrayList<SemanticsBean> lArrayListSemanticsBean = new ArrayList<>();
        //...load database
        String optFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + SysConstants.QURAN_SEMANTICS_DB_DIR;

        // The read path is the external storage root followed by the same constant handed to
        // FileIO for the copy; if no file is there, the page ends with the empty list set above.
        if (new File(optFileName).exists()) {
            try {
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(optFileName), null);
                if (db.isOpen()) {

                    String[] preFilterArgs = new String[]{"" + pageNumber};
                    String preFilterSQL = "SELECT tokens, content, surahIndex, ayahIndex, tokenFromIndex, tokenToIndex FROM semantics WHERE pageIndex=?";
                    Cursor c = db.rawQuery(preFilterSQL, preFilterArgs);
                    // A page with no rows makes moveToFirst false and leaves the list empty.
                    if (c != null && c.moveToFirst()) {
                        do {
                            SemanticsBean lSemanticsBean = new SemanticsBean();
                            lSemanticsBean.setTokens(c.getString(c.getColumnIndex("tokens")));
                            lSemanticsBean.setContent(c.getString(c.getColumnIndex("content")));
                            lSemanticsBean.setSurahIndex(c.getInt(c.getColumnIndex("surahIndex")));
                            lSemanticsBean.setAyahIndex(c.getInt(c.getColumnIndex("ayahIndex")));
                            lSemanticsBean.setTokenFromIndex(c.getInt(c.getColumnIndex("tokenFromIndex")));
                            lSemanticsBean.setTokenToIndex(c.getInt(c.getColumnIndex("tokenToIndex")));
                            lArrayListSemanticsBean.add(lSemanticsBean);
                        } while (c.moveToNext());
                    }
                    if (c != null)
                        c.close();
                    db.close();
                }
            } catch (SQLException sqle) {
                // Only SQLException is caught here; rows read before the failure remain in the
                // list and are still stored below.
                Log.e("@SQLException", sqle.getMessage() + "\n" + optFileName);
            }
        }
        try {
            if (SysConstants.MEANING_LOAD) {
                if (TempDataBase.getSemanticsBeans() == null || TempDataBase.getSemanticsBeans().isEmpty()) {
                    TempDataBase.setSemanticsBeans(lArrayListSemanticsBean);
                }
            }
        } catch (NullPointerException x) {

        } catch (Exception e) {

        }
    }
}
