/*
 * Supplies the tafseer cache in TempDataBase for the user's latest locale, either from JSON built
 * by PrepareTempDataBase or from a per-locale SQLite database. The one-argument loading picks a
 * raw resource t_<code> for the locale, falling back to t_ar, and copies it to the app database
 * folder when FileIO reports it absent. The page method runs that copy, reads the page's content
 * rows from the table named like the file it opens, and stores them only when
 * SysConstants.TAFSEER_LOAD is set and the cache is empty.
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
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TafseerBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.PrepareTempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingTafseer {

    /**
     * try to load t_xx.db for the latest locale
     */
    public void loading(Context context){
        String currrentLocale = new SharedPreferencesIO(context).getLatestLocale();
        // Any locale without a case below, such as "da", keeps this default resource.
        int resId = R.raw.t_ar;
        switch (currrentLocale){
            case "en": resId = R.raw.t_en; break;
            case "fr": resId = R.raw.t_fr; break;
            case "de": resId = R.raw.t_de; break;
            case "es": resId = R.raw.t_es; break;
            case "pt": resId = R.raw.t_pt; break;
            case "ru": resId = R.raw.t_ru; break;
            case "tr": resId = R.raw.t_tr; break;
            case "it": resId = R.raw.t_it; break;
            case "ku": resId = R.raw.t_ku; break;
            case "ur": resId = R.raw.t_ur; break;
            case "bs": resId = R.raw.t_bs; break;
            case "sv": resId = R.raw.t_sv; break;
            case "in": resId = R.raw.t_in; break;
            case "bn": resId = R.raw.t_bn; break;

            case "ta": resId = R.raw.t_ta; break;
            case "th": resId = R.raw.t_th; break;
            case "uz": resId = R.raw.t_uz; break;
            case "zh": resId = R.raw.t_zh; break;

            case "ms": resId = R.raw.t_ms; break;
            case "so": resId = R.raw.t_so; break;
            case "ha": resId = R.raw.t_ha; break;
            case "sq": resId = R.raw.t_sq; break;

            case "sw": resId = R.raw.t_sw; break;

            case "fa": resId = R.raw.t_fa; break;
            case "nl": resId = R.raw.t_nl; break;
        }
        // The file is named from the chosen resource, as the readers name it. For example, "en"
        // gives data/db/t_en.db, and "da" copies t_ar into t_ar.db.
        String optFileName = SysConstants.APP_DB_DIR + "/"
                + context.getResources().getResourceEntryName(resId) +".db";
        // An existing file is kept, so each locale file is copied once and never refreshed here.
        if (!new FileIO().isExists(optFileName) ){
            boolean isCopied = new FileIO().copyFile(context.getResources().openRawResource(resId), optFileName);
            Log.e("@LoadingTafseer", "---isCopied: " + isCopied);
        }else
            Log.e("@LoadingTafseer", "--isExists");
    }

    public void loading(Context context, AssetManager assetManager, int pageNumber) {

        try {
            if (SysConstants.TAFSEER_LOAD) {
                // The JSON path fills the cache only while it is null or empty, so a change of
                // locale shows up only after the cache is cleared.
                if (TempDataBase.getTafseerBeans() == null || TempDataBase.getTafseerBeans().isEmpty()) {
                    String currrentLocale = new SharedPreferencesIO(context).getLatestLocale();
                    JSONObject lJSONObject = new PrepareTempDataBase().getJSONTafseer(context, currrentLocale);
                    TempDataBase.setTafseerBeans(lJSONObject);
                }
            }
        } catch (JSONException | NullPointerException x) {

        } catch (Exception e) {

        }
    }

    public void loading(Context context, int pageNumber) {
        Log.e("@LoadingTafseer", "pageIndex: "+pageNumber);
        // Emptying the cache first lets the check at the end replace the previous page's list with
        // this one.
        TempDataBase.setTafseerBeans(new ArrayList<TafseerBean>());
        loading(context);
        ArrayList<TafseerBean> lArrayList = new ArrayList<>();
        String currrentLocale = new SharedPreferencesIO(context).getLatestLocale();
        // These three codes have no case in the switch, so no t_<code>.db is copied for them; they
        // read from the default locale's table instead. Any other unlisted code looks for its own
        // file and, unless one already exists, leaves the cache empty.
        if (currrentLocale.equals("da") ||
                currrentLocale.equals("hi") ||
                currrentLocale.equals("jv"))
            currrentLocale=SysConstants.DEFAULT_LOCALE;
        // The table shares its name with the file stem, so "fr" reads table t_fr from .../t_fr.db.
        String currrentTable = "t_" + currrentLocale;
        //...load database
        String optFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + SysConstants.APP_DB_DIR + "/" + currrentTable +".db";

        if (new File(optFileName).exists()) {
            try {
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(optFileName), null);
                if (db.isOpen()) {

                    String[] preFilterArgs = new String[]{"" + pageNumber};
                    // The table name is joined into the SQL because identifiers cannot be bound;
                    // only the page number is a parameter.
                    String preFilterSQL = "SELECT content, surahIndex, ayahIndex FROM " + currrentTable
                            + " WHERE pageIndex=?";
                    Cursor c = db.rawQuery(preFilterSQL, preFilterArgs);
                    if (c != null && c.moveToFirst()) {
                        do {
                            TafseerBean lTafseerBean = new TafseerBean();
                            lTafseerBean.setContent(c.getString(c.getColumnIndex("content")));
                            lTafseerBean.setSurahIndex(c.getInt(c.getColumnIndex("surahIndex")));
                            lTafseerBean.setAyahIndex(c.getInt(c.getColumnIndex("ayahIndex")));
                            lArrayList.add(lTafseerBean);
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
            // With TAFSEER_LOAD off the cache stays the empty list set at the start.
            if (SysConstants.TAFSEER_LOAD) {
                if (TempDataBase.getTafseerBeans() == null || TempDataBase.getTafseerBeans().isEmpty()) {
                    TempDataBase.setTafseerBeans(lArrayList);
                }
            }
        } catch (NullPointerException x) {

        } catch (Exception e) {

        }
    }
}
