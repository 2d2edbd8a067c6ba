/*
 * Sends screen views, events and exception reports to Google Analytics through one Tracker that is
 * built on first use and kept in a static field. Each public method fetches that tracker and
 * silently drops the hit when the tracker or a required string is null. Otherwise it builds and
 * sends a single hit.
 */
package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * An Application subclass whose send methods are all synchronized on this instance. The Tracker
 * is built once and shared by every instance, so its exception handler and activity tracking are
 * set up only once.
 */
public class SysAnalytics extends Application
{
    private static Tracker sTracker;

    /**
     * Static synchronized, so it locks the class rather than the instance that the send methods
     * lock; this stops two threads from building two trackers. A null context returns null without
     * touching sTracker.
     */
    private static synchronized Tracker getTracker(Context mContext)
    {
        Tracker mTracker = null;
        if (mContext != null)
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            // Only the first call that gets a non-null GoogleAnalytics builds a tracker; later
            // calls skip this block and return the stored one.
            if (analytics != null && sTracker == null)
            {
                mTracker = analytics.newTracker("UA-00000000-0");
                if (mTracker != null)
                {
                    mTracker.setSessionTimeout(-1L);
                    mTracker.enableExceptionReporting(true);
                    mTracker.enableAutoActivityTracking(true);
                }
                sTracker = mTracker;
            }
            mTracker = sTracker;
        }
        return mTracker;
    }

    public synchronized void sendScreenName(Context mContext, String mScreenName)
    {
        Tracker mTracker = getTracker(mContext);
        if (mTracker != null && mScreenName != null)
        {
            mTracker.setScreenName(mScreenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Logs at error level for every screen view sent.
            Log.e("@SysAnalytics", "sendScreenName: " + mScreenName);
        }
    }

    public synchronized void sendAction(Context mContext, String mCategory, String mAction, String mLabel)
    {
        Tracker mTracker = getTracker(mContext);
        // This overload also requires a label; a null label drops the whole event rather than
        // sending it without one.
        if (mTracker != null && mCategory != null && mAction != null && mLabel != null)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory(mCategory).setAction(mAction).setLabel(mLabel)
                    .build());
        }
    }

    public synchronized void sendAction(Context mContext, String mCategory, String mAction)
    {
        Tracker mTracker = getTracker(mContext);
        if (mTracker != null && mCategory != null && mAction != null)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory(mCategory).setAction(mAction).build());
        }
    }

    public synchronized void sendException(Context mContext, String ExceptionMethod, String ExceptionLocation,
            boolean ExceptionFatal)
    {
        Tracker mTracker = getTracker(mContext);
        if (mTracker != null)
        {
            // The description puts the location and method between *** lines, so a null argument
            // appears as the text null.
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    "***\n ExceptionLocation: " + ExceptionLocation + "\n ExceptionMethod: " + ExceptionMethod + "\n***")
                    .setFatal(ExceptionFatal).build());
        }
    }
}
