/*
 * Refreshes stored page JSON files whose copies are older than SysConstants.ONE_MONTH. onCreate
 * scans the ETAG directory on external storage once and turns each old file's name into a page
 * index in pageIndexList. Each start request posts a message carrying its start id to a handler on
 * a background HandlerThread. The handler walks the list and compares each page's online ETAG with
 * the stored one through DataOnline and DataOffline. It then writes the page and ETAG back,
 * records the run time through LastUpdateJsonIO and stops that start id.
 */
package eldenix.fatiha.com.eqra.android.moallem.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import eldenix.fatiha.com.eqra.android.moallem.io.LastUpdateJsonIO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;
import eldenix.fatiha.com.eqra.android.moallem.webservice.DataOffline;
import eldenix.fatiha.com.eqra.android.moallem.webservice.DataOnline;

import java.io.File;
import java.util.ArrayList;

public class ETagService extends Service {

    /**
     * Bound to the background looper created in onCreate, so each sync pass runs off the main
     * thread, one message at a time.
     */
    private ServiceHandler mServiceHandler;
    /**
     * Kept so onDestroy can quit it, which ends the background thread.
     */
    private Looper mServiceLooper;
    //******************************************
    /* Array                                   */
    private ArrayList<Integer> pageIndexList;

    @Override
    public void onCreate() {
        Log.e("####ETagService", "--onCreate  @eTagService");
        pageIndexList = new ArrayList<Integer>();
        // The same prefix is stripped from each file path below, leaving the bare file name.
        String mainDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + SysConstants.APP_ETAG_DIR;
        // Taken once for the whole scan, so every file is aged against the same instant.
        long oldUpdateNew = System.currentTimeMillis();
        try {
            File directory = new File(mainDirectory);
            if (directory != null) {
                if (directory.exists()) {
                    File[] fileList = directory.listFiles();
                    if (fileList != null) {
                        int numberOfFileInList = fileList.length;
                        if (numberOfFileInList > 0) {
                            File[] filelist = directory.listFiles();
                            for (File file : filelist) {
                                // A file at mainDirectory + "/12.json" becomes "/12.json" here,
                                // then "/12", then "12", which is parsed as page 12.
                                String currentPageIndex = file.getAbsoluteFile().toString().replace(mainDirectory, "");
                                currentPageIndex = currentPageIndex.replace(".json", "");
                                currentPageIndex = currentPageIndex.replace("/", "");
                                long fileLifeTime = file.lastModified();
                                // pages older than 30 days are queued for an update
                                if (oldUpdateNew - fileLifeTime > SysConstants.ONE_MONTH) {
                                    // A name that is not a number makes parseInt throw
                                    // NumberFormatException, which is caught below as a
                                    // RuntimeException; the scan ends there and keeps the pages
                                    // already added.
                                    pageIndexList.add(Integer.parseInt(currentPageIndex + ""));
                                }
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
        } catch (RuntimeException e) {
        }
        // An Handler with a background HandlerThread
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        thread.start();
        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("####ETagService", "--onStartCommand  @eTagService");
        // arg1 carries the start id, so the handler's stopSelf ends only this start request.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        // The system recreates the service after killing it; the intent is never read, so a null
        // intent on restart does not matter.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("####ETagService", "--onDestroy  @eTagService");
        // Ends the background thread; messages still queued are not handled.
        mServiceLooper.quit();
        super.onDestroy();
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // stopSelf only asks for a stop; the method keeps running to its end.
            if (pageIndexList == null || pageIndexList.size() == 0)
                stopSelf(msg.arg1);
            long oldUpdate = new LastUpdateJsonIO().getLastModified();
            long newUpdate = System.currentTimeMillis();
            // Pages are refreshed only when the list holds entries, whatever the stored timestamp
            // says.
            if (newUpdate - oldUpdate > SysConstants.ONE_MONTH || (pageIndexList.size() > 0))
                if ((pageIndexList != null) && (pageIndexList.size() > 0)) {
                    Log.e("####ETagService", "--pageIndexListsize  @eTagService:  " + pageIndexList.size());
                    for (int i = 0; i < pageIndexList.size(); i++) {
                        // Each page's fetch-compare-write sequence holds the handler's monitor.
                        synchronized (this) {
                            int pageIndex = pageIndexList.get(i);
                            Log.e("####ETagService", "-----------------  @eTagService Update pageIndex: " + pageIndex);
                            //getETAG Online
                            String onlineETAG = new DataOnline().getEtagPageJSON(pageIndex);
                            //getETAG offline
                            String offlinePageJSON = new DataOffline().getPageJSON(pageIndex);
                            String offlineETAG = new DataOffline().getETAGJSON(pageIndex);
                            // The stored values are passed back to the setters when nothing is
                            // stored, the online ETAG is missing, or both ETAGs match (online
                            // "a1", stored "a1"). Otherwise (online "a2", stored "a1") the page is
                            // downloaded and saved with the new ETAG.
                            if (((offlinePageJSON == null) && (offlineETAG == null)) ||
                                    (onlineETAG == null) ||
                                    (onlineETAG.equals(offlineETAG))) {
                                new DataOffline().setPageJSON(offlinePageJSON, pageIndex);
                                new DataOffline().setETAGJSON(offlineETAG, pageIndex);
                            } else {
                                String onlinePageJSON = new DataOnline().getPageJSON(pageIndex);
                                new DataOffline().setPageJSON(onlinePageJSON, pageIndex);
                                new DataOffline().setETAGJSON(onlineETAG, pageIndex);
                            }
                            Log.e("####ETagService", "-----------------  @eTagService end pageIndex: " + pageIndex);
                        }
                    }
                }
            // Stored as the decimal millisecond count after every pass, including a pass with no
            // pages.
            new LastUpdateJsonIO().setLastModified(System.currentTimeMillis() + "");
            stopSelf(msg.arg1);
        }
    }

}
