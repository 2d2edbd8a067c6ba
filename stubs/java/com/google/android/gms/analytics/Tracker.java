/*
 * Stand-in for Google Analytics' Tracker: a plain stand-in that accepts the app's hits and sends
 * them nowhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker
{
    public void setSessionTimeout(long seconds)
    {
    }

    public void enableExceptionReporting(boolean enable)
    {
    }

    public void enableAutoActivityTracking(boolean enable)
    {
    }

    public void setScreenName(String screenName)
    {
    }

    public void send(Map<String, String> params)
    {
    }
}
