/*
 * Fetches the JSON and ETag of each page index in a list on a background thread, saves them
 * through DataOffline and reports progress to the listener. The volatile downloading flag is
 * shared with stopDownloadProgress, which ends the loop. Listener callbacks run on the worker
 * thread, not the UI thread.
 */
package eldenix.fatiha.com.eqra.android.moallem.io;

import android.content.Context;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.webservice.DataOffline;
import eldenix.fatiha.com.eqra.android.moallem.webservice.DataOnline;

import java.util.ArrayList;

public class DownloaderJson {
    private DownloaderListener listener;
    private String error= null;
    /**
     * Volatile so that a stop called from another thread is seen by the download loop.
     */
    private volatile boolean downloading = true;

    public DownloaderJson(DownloaderListener listener){
        this.LoaderListener(listener);
    }

    public void download(final Context context, final ArrayList<Integer> missingList){
        new Thread() {
            public void run() {
                // Ends at the end of the list or as soon as the flag is cleared, even between
                // pages.
                for (int i=0; i< missingList.size() && downloading; i++) {
                    synchronized (this) {
                        int pageIndex = missingList.get(i);
                        String pageETAG =null, pageJSON =null;

                        if (downloading)
                            pageETAG = new DataOnline().getEtagPageJSON(pageIndex);
                        if (downloading)
                            pageJSON = new DataOnline().getPageJSON(pageIndex);

                        // a stop request mid-page still counts the page and ends normally
                        if (downloading && (pageETAG == null || pageJSON ==null)) {
                            String error = context.getResources().getString(R.string.interent_error_body_value);
                            downloading = false;
                            // After an error the remaining pages are skipped and
                            // onEndDownloadProgress is not called.
                            listener.onErrorDownloadProgress(error);
                            return;
                        } else {
                            // Reports the page index against a fixed maximum of 604, not a count
                            // of the list. For a list [5, 9] the calls are (5, 604) then (9, 604).
                            listener.onDownloadProgress(pageIndex, 604);
                            // After a stop, any piece fetched before the stop is still saved.
                            if (pageJSON!=null)
                                new DataOffline().setPageJSON(pageJSON, pageIndex);
                            if (pageETAG !=null)
                                new DataOffline().setETAGJSON(pageETAG, pageIndex);
                        }
                    }
                }
                // Called after normal completion or after a stop, never after an error.
                listener.onEndDownloadProgress();
            }
        }.start();
    }

    public void stopDownloadProgress(){
        downloading = false;
        this.error= null;
    }

    public void LoaderListener(DownloaderListener callback)    {
        this.listener = callback;
    }

    public interface DownloaderListener {
        void onDownloadProgress(final int index, final int max);
        void onEndDownloadProgress();
        void onErrorDownloadProgress(final String error);
    }

}
