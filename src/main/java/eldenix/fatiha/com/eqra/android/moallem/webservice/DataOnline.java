/*
 * Fetches page images, page JSON, page ETags, content lists, and speech-dictionary and model files
 * over the network with URLConnection. Each public getter only builds a URL, from SysConstants or
 * a fixed string, and delegates to one of four private downloaders: image, UTF-8 text, binary
 * sized by Content-Length, or the ETag header alone. Every failure ends in a null result rather
 * than an exception. Android forbids network access on the main thread, so these calls must run
 * off it. No state is shared between calls.
 */
package eldenix.fatiha.com.eqra.android.moallem.webservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DataOnline {

    public Bitmap getBackground(int pageId) {
        String pageJPGUrl = SysConstants.PAGE_JPG_URL(pageId);
        return downloadImage(pageJPGUrl);
    }

    public String getPageJSON(int pageId) {
        String pageJSONUrl = SysConstants.PAGE_JSON_URL(pageId);
        return downloadJson(pageJSONUrl);
    }

    /**
     * Uses the same URL as getPageJSON but reads only the ETag response header. The value can be
     * compared with the one stored by DataOffline.setETAGJSON to tell whether a cached page is
     * stale.
     */
    public String getEtagPageJSON(int pageId) {
        String pageJSONUrl = SysConstants.PAGE_JSON_URL(pageId);
        return getEtagJSON(pageJSONUrl);
    }

    public String getPagesList() {
        String urlPagesList = "https://data.example/PagesFull.json";
        return downloadJson(urlPagesList);
    }

    public String getMeaninigList() {
        String urlPagesList = "https://data.example/meaning/meanings.json";
        return downloadJson(urlPagesList);
    }

    public String getTafseerList() {
        // The path is already percent-encoded, so URL takes it as is.
        String urlPagesList = "https://data.example/tafseer/%D8%A7%D9%84%D8%AA%D9%81%D8%B3%D9%8A%D8%B1+%D8%A7%D9%84%D9%85%D9%8A%D8%B3%D8%B1.json";
        return downloadJson(urlPagesList);
    }

    //Dictionary's Assets
    public String getDic(int pageIndex) {
        // The page index is inserted without padding, so page 3 gives ".../DicPages/3/an4.dic".
        String DicUrl = "https://models.example/v1/DicPages/" + pageIndex + "/an4.dic";
        return downloadJson(DicUrl);
    }

    //Model's Assets
    public byte[] getDMP(int pageIndex) {
        // Model files are binary, so they go through downloadBinary and come back as null on any
        // failure.
        String DMPUrl = "https://models.example/v1/LMPages/" + pageIndex + ".DMP";
        return downloadBinary(DMPUrl);
    }

    public byte[] getMeans() {
        String means = "https://models.example/v2/HMM/" + "means";
        return downloadBinary(means);
    }

    public String getNoiseDict() {
        String urlPagesList = "https://models.example/v2/HMM/" + "noisedict";
        return downloadJson(urlPagesList);
    }

    public byte[] getTransitionMatrices() {
        String transitionMatrices = "https://models.example/v2/HMM/" + "transition_matrices";
        return downloadBinary(transitionMatrices);
    }

    public byte[] getVariances() {
        String variances = "https://models.example/v2/HMM/" + "variances";
        return downloadBinary(variances);
    }

    /**
     * Downloads any caller-given URL as raw bytes, with the same null-on-failure rule.
     */
    public byte[] getUrl(String url) {
        return downloadBinary(url);
    }

    private Bitmap downloadImage(String urlService) {
        Bitmap bitmap = null;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A sample size of 1 decodes the image at full resolution. Only a 5000 ms connect timeout
        // is set, so reading waits as long as the default allows.
        bmOptions.inSampleSize = 1;
        try {
            Log.e("urlEncoder", urlService);
            URL url = new URL(urlService);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(5000);
            InputStream in = conn.getInputStream();
            // decodeStream returns null when the body is not a decodable image.
            bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
            in.close();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        } catch (NullPointerException e) {
            Log.e("NullPointerException", "" + e.toString());
        }
        return bitmap;
    }

    private String downloadJson(String urlService) {
        String json = null;
        try {
            Log.e("downloadJson", "urlEncoder: " + urlService);
            URL url = new URL(urlService);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(5000);
            // try-with-resources closes the reader even when a read fails. An empty body yields ""
            // rather than null.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn
                    .getInputStream(), "UTF-8"))) {
                char[] arry = new char[SysConstants.CHAR_ARRAY_LENGTH];
                StringBuffer buf = new StringBuffer();
                int numRead_ = 0;
                while ((numRead_ = in.read(arry)) > 0) {
                    buf.append(arry, 0, numRead_);
                }
                json = buf.toString();
            }
        } catch (MalformedURLException e) {
            Log.e("MalformedURLException", e.toString());
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        } catch (NullPointerException e) {
            Log.e("NullPointerException", "" + e.toString());
        } catch (OutOfMemoryError e) {
            Log.e("OutOfMemoryError", "" + e.toString());
        }
        return json;

    }

    private byte[] downloadBinary(String urlService) {
        byte[] data;
        Log.e("downloadBinary", "urlEncoder: " + urlService);
        try {
            URL u = new URL(urlService);
            URLConnection uc = u.openConnection();
            uc.getContentType();
            // The buffer is sized from Content-Length. For a 1000-byte body read as 600 and then
            // 400 bytes, offset reaches 1000 and the loop ends. A length of 0 gives an empty
            // array.
            int contentLength = uc.getContentLength();
            // When the server sends no length, getContentLength returns -1. new byte[-1] then
            // throws NegativeArraySizeException, which the catch turns into null.
            data = new byte[contentLength];
            int bytesRead = 0;
            int offset = 0;
            try (InputStream in = new BufferedInputStream(uc.getInputStream())) {
                while (offset < contentLength) {
                    bytesRead = in.read(data, offset, data.length - offset);
                    // A stream that ends early breaks the loop with offset below contentLength,
                    // and the check below turns that into null.
                    if (bytesRead == -1)
                        break;
                    offset += bytesRead;
                }
            }

            if (offset != contentLength) {
                throw new IOException("Only read " + offset + " bytes; Expected " + contentLength + " bytes");
            }
        } catch (Exception e) {
            data = null;
        }
        return data;
    }

    private String getEtagJSON(String urlService) {
        String json = null;
        try {
            Log.e("getEtagJSON: urlEncoder", urlService);
            URL url = new URL(urlService);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(5000);
            // Asking for a header sends the request without reading the body. It returns null when
            // the response has no ETag header.
            json = conn.getHeaderField("ETag");
            // Disconnecting releases the HTTP connection, because the body is never consumed.
            if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
        } catch (MalformedURLException e) {
            Log.e("MalformedURLException", e.toString());
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        } catch (NullPointerException e) {
            Log.e("NullPointerException", "" + e.toString());
        }
        return json;
    }
}
