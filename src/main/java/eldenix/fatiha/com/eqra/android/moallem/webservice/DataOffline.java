/*
 * Stores and reads page data cached on external storage: background images, page JSON, per-page
 * ETag files, and the full page, meaning and tafseer lists. Page files are keyed by page id in two
 * directories, APP_JSON_DIR for content and APP_ETAG_DIR for ETags. setPageJSON and setETAGJSON
 * fill them through FileIO, and getMissingPagesList reports any page that lacks either file. Paths
 * given to FileIO are the bare directory constants. The direct readers instead prepend
 * getExternalStorageDirectory() themselves. No fields are kept between calls.
 */
package eldenix.fatiha.com.eqra.android.moallem.webservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import eldenix.fatiha.com.eqra.android.moallem.io.FileIO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Reads and writes page data under Android/data/eldenix.fatiha/data on external storage. Readers
 * return null when a file is absent or unreadable.
 */
public class DataOffline {

    /**
     * Builds root + APP_JPG_DIR + "/12.jpg" for page 12. decodeFile returns null when the file is
     * absent or cannot be decoded, rather than throwing.
     */
    public Bitmap getBackground(int pageId) {
        File imgFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath().concat(SysConstants.APP_JPG_DIR)
                .concat("/" + pageId + ".jpg"));
        return BitmapFactory.decodeFile(imgFile.getAbsolutePath());
    }

    public String getPageJSON(int pageId) {
        String json = null;
        try {
            // FileReader throws FileNotFoundException, an IOException, for an absent page, so the
            // method returns null. FileReader decodes with the platform default charset, which is
            // UTF-8 on Android.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath().concat(SysConstants.APP_JSON_DIR)
                    .concat("/" + pageId + ".json"))));
            json = getJson(bufferedReader);
        } catch (IOException e) {

        }
        return json;
    }

    /**
     * Writes only when json is non-null and pageId is not 0. The text is trimmed first, and the
     * result is FileIO.write's return value, or false when the write is skipped.
     */
    public boolean setPageJSON(String json, int pageId) {
        boolean isNewFile = false;
        if (json != null && pageId != 0) {
            FileIO fio = new FileIO();
            isNewFile = fio.write(json.trim(), SysConstants.APP_JSON_DIR
                    .concat("/" + pageId + ".json"), false);
        }
        return isNewFile;
    }

    /**
     * Unlike the writer, this reader has no page id check and returns whatever FileIO.read yields
     * for that path.
     */
    public String getETAGJSON(int pageId) {
        FileIO fio = new FileIO();
        return fio.read(SysConstants.APP_ETAG_DIR
                .concat("/" + pageId + ".json"), false);
    }

    public boolean setETAGJSON(String json, int pageId) {
        boolean isNewFile = false;
        if (json != null && pageId != 0) {
            FileIO fio = new FileIO();
            isNewFile = fio.write(json.trim(), SysConstants.APP_ETAG_DIR
                    .concat("/" + pageId + ".json"), false);
        }
        return isNewFile;
    }

    /**
     * Scans the fixed range of pages 1 to 604 and lists each page that lacks an ETag file, a JSON
     * file, or both, in ascending order.
     */
    public ArrayList<Integer> getMissingPagesList() {
        final HashSet<Integer> TEMP_PAGES_LIST = new HashSet<>();
        ArrayList<Integer> PAGES_MISSING_LIST = new ArrayList<>();
        for (int pageId = 1; pageId <= 604; pageId++) {
            /** Check if pageId exists in etag Folder or no,
             * if not exist : then it does'nt existd in TEMP_PAGES_LIST,
             * then pageID is the missing page then add it to array list**/
            if (new FileIO().isExists(SysConstants.APP_ETAG_DIR
                    .concat("/" + pageId + ".json"))) {
            } else if (TEMP_PAGES_LIST.add(pageId)) {
                // The set keeps a page missing from both directories from being listed twice. For
                // page 7 with neither file, the ETag check adds 7, and the JSON check's set.add
                // returns false, so it is skipped.
                PAGES_MISSING_LIST.add(pageId);
            }
            if (new FileIO().isExists(SysConstants.APP_JSON_DIR
                    .concat("/" + pageId + ".json"))) {
            } else if (TEMP_PAGES_LIST.add(pageId)) {
                PAGES_MISSING_LIST.add(pageId);
            }
        }
        Log.e("@", "getMissingPagesList: " + PAGES_MISSING_LIST.size());
        return PAGES_MISSING_LIST;
    }

    /**
     * Reads PagesFull.json from the top of APP_DIR, not from the per-page JSON directory.
     */
    public String getPagesList() {
        String json = null;
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath().concat(SysConstants.APP_DIR)
                    .concat("/PagesFull.json"))));
            json = getJson(bufferedReader);
        } catch (IOException e) {
        }
        return json;
    }

    public String getMeaninigList() {
        String json = null;
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath().concat(SysConstants.APP_DIR)
                    .concat("/meanings.json"))));
            json = getJson(bufferedReader);
        } catch (IOException e) {
        }
        return json;
    }

    /**
     * Always reads t_ar.json. Unlike the asset reader, it does not choose a file by locale.
     */
    public String getTafseerList() {
        String json = null;
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath().concat(SysConstants.APP_DIR)
                    .concat("/t_ar.json"))));
            json = getJson(bufferedReader);
        } catch (IOException e) {
        }
        return json;
    }

    /**
     * Drains the reader in CHAR_ARRAY_LENGTH chunks and closes it. It returns null if reading
     * fails, if the reader is null, or if memory runs out.
     */
    private String getJson(BufferedReader br) {
        String json = null;
        try {
            char[] arry = new char[SysConstants.CHAR_ARRAY_LENGTH];
            StringBuffer buf = new StringBuffer();
            int numRead;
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
