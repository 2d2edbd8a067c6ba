/*
 * Loads files bundled in the app's assets through an Android AssetManager: page background images
 * and the JSON texts for pages, the page list, meanings, tafseer, languages, the Quran list and
 * per-reciter verse and token timings. Each JSON reader opens one asset path, wraps it in a UTF-8
 * reader and passes it to getJson, which drains it into a String. A missing asset or any
 * IOException gives null instead of an exception. No state is kept, so the methods can be called
 * in any order. Only the tafseer reader retries, with the default locale.
 */
package eldenix.fatiha.com.eqra.android.moallem.webservice;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DataAssetManager {

    /**
     * Opens "background/<pageId>.jpg" (page 12 gives "background/12.jpg") and returns null when
     * the asset is missing or BitmapFactory cannot decode it.
     */
    public Bitmap getBackground(AssetManager am, int pageId) {
        Bitmap bitmap = null;
        try {
            InputStream backgroundIS = am.open("background/" + pageId + ".jpg");
            bitmap = BitmapFactory.decodeStream(backgroundIS);
            backgroundIS.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    public String getPageJSON(AssetManager am, int pageId) {
        String json = null;
        try {
            // Page JSON sits at the asset root, so page 5 is read from "5.json".
            InputStream jsonIS = am.open(pageId + ".json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(jsonIS, "UTF-8"));
            // getJson closes the reader after the whole text has been read.
            json = getJson(bufferedReader);
        } catch (IOException e) {
        }
        return json;
    }

    public String getPagesList(AssetManager am) {
        String json = null;
        try {
            InputStream jsonIS = am.open(SysConstants.PAGES_JSON_DIR);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(jsonIS, "UTF-8"));
            json = getJson(bufferedReader);
        } catch (IOException e) {
        }
        return json;
    }

    public String getMeaninigList(AssetManager am) {
        String json = null;
        try {
            InputStream jsonIS = am.open("meaning/meanings.json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(jsonIS, "UTF-8"));
            json = getJson(bufferedReader);
        } catch (IOException e) {
        }
        return json;
    }

    public String getTafseerList(AssetManager am, String local) {
        String json = null;
        try {
            // Normalising and reassigning the locale here matters because the catch block compares
            // this value. " EN " becomes "en" and reads "tafseer/t_en.json". A null locale throws
            // NullPointerException, which is not caught here.
            local = local.toLowerCase().trim();
            String fileName = "t_";
            // The locales "da", "hi" and "jv" are mapped straight to the default locale before the
            // file name is built.
            if (local.equals("da") || local.equals("hi") || local.equals("jv"))
                local = SysConstants.DEFAULT_LOCALE;
            // The fallback calls this method again with the default locale. If that file is also
            // missing, the catch sees the default locale and stops, so there is at most one retry.
            fileName += local + ".json";
            Log.e("@", "getTafseerList : local : " + fileName);
            InputStream jsonIS = am.open("tafseer/" + fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(jsonIS, "UTF-8"));
            json = getJson(bufferedReader);
        } catch (IOException e) {
            // Fall back to the Arabic tafseer when the locale has none
            if (!SysConstants.DEFAULT_LOCALE.equals(local))
                json = getTafseerList(am, SysConstants.DEFAULT_LOCALE);
        }
        return json;
    }

    public String getLanguageList(AssetManager am) {
        String json = null;
        try {
            InputStream jsonIS = am.open(SysConstants.LANGUAGE_JSON_DIR);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(jsonIS, "UTF-8"));
            json = getJson(bufferedReader);
        } catch (IOException e) {
        }
        return json;
    }

    public String getVersesDurationList(AssetManager am, String strReciter) {
        String json = null;
        try {
            InputStream jsonIS = am.open("duration/" + strReciter + ".json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(jsonIS, "UTF-8"));
            json = getJson(bufferedReader);
        } catch (IOException e) {
        }
        return json;
    }

    public String getTokensDurationList(AssetManager am, String strReciter, int sura, int aya) {
        // Builds a name of the form 10 + sura + aya. Sura 2 and aya 7 give "10002" and "007", so
        // the path is "tokensDuration/<reciter>/10002007-<reciter>.json". US symbols keep the
        // digits ASCII whatever the device locale is, and "000" pads to at least three digits, so
        // 114 stays "114".
        String surah = "10" + new DecimalFormat("000", new DecimalFormatSymbols(Locale.US))
                .format(sura);
        String ayah = new DecimalFormat("000", new DecimalFormatSymbols(Locale.US))
                .format(aya);
        String fileName = surah + ayah + "-" + strReciter;
        String json = null;
        try {
            Log.e("@tokensDuration ", "tokensDuration/" + strReciter + "/" + fileName + ".json");
            InputStream jsonIS = am.open("tokensDuration/" + strReciter + "/" + fileName + ".json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(jsonIS, "UTF-8"));
            json = getJson(bufferedReader);
        } catch (IOException e) {
        }
        return json;
    }

    public String getQuranList(AssetManager am) {
        String quranJSON = null;
        try {
            InputStream jsonIS = am.open(SysConstants.QURAN_JSON_DIR);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(jsonIS, "UTF-8"));
            quranJSON = getJson(bufferedReader);
        } catch (IOException e) {
        }
        return quranJSON;
    }

    /**
     * Transform BufferedReader to json string
     *
     * @param br BufferedReader from json file
     * @return json string
     */
    private String getJson(BufferedReader br) {
        String json = null;
        try {
            // Reads in chunks of CHAR_ARRAY_LENGTH characters until read returns -1. It returns
            // null if reading fails, if the reader is null, or if memory runs out while building
            // the text.
            char[] arry = new char[SysConstants.CHAR_ARRAY_LENGTH];
            StringBuffer buf = new StringBuffer();
            int numRead;
            // The reader reports end of stream as -1, and the "> 0" test ends the loop there.
            while ((numRead = br.read(arry)) > 0) {
                buf.append(arry, 0, numRead);
            }
            json = buf.toString();
            br.close();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        } catch (NullPointerException e) {
            Log.e("NullPointerException", "" + e.toString());
        } catch (OutOfMemoryError e) {
            Log.e("OutOfMemoryError", "" + e.toString());
        }
        return json;
    }


}
