/*
 * Decides whether the installed app is up to date by scraping the version shown on its Play Store
 * page and comparing it with the installed versionName. isLatestUpdate calls the two private
 * helpers, and each helper turns any failure into null. A null from either helper makes the answer
 * true.
 */
package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Version
{

    /**
     * Blocks on a network fetch with a 5000 ms timeout, so call it off the main thread.
     */
    public boolean isLatestUpdate(Context context)
    {
        String latestVersion = this.getMarketVersion(context);
        String currentVersion = this.getLocalVersion(context);
        boolean latestUpdate = true;
        Log.e("####Version", "latestVersion: " + latestVersion);
        Log.e("####Version", "currentVersion: " + currentVersion);
        if (latestVersion != null && currentVersion != null)
        {
            try
            {
                latestVersion = latestVersion.trim();
                currentVersion = currentVersion.trim();
                String[] lVersion = latestVersion.split("\\.");
                String[] cVersion = currentVersion.split("\\.");
                // The result changes only when both versions have exactly three dot-separated
                // parts: "1.2.3" against "1.2.4" gives false, while "1.2" against "1.2.4" stays
                // true. The versions are compared as whole strings, not as numbers, so a store
                // version older than the installed one also gives false.
                if (lVersion.length == 3 && cVersion.length == 3)
                {
                    latestUpdate = latestVersion.equals(currentVersion);
                }
            }
            catch (NumberFormatException ex)
            {
            }
            catch (Exception ex)
            {
            }
        }
        return latestUpdate;
    }

    /* Connect to Play Market (Play Store) */
    private String getMarketVersion(Context context)
    {
        String marketVersion = null;
        String packagename = context.getPackageName();
        try
        {
            Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packagename + "&hl=en")
                    .timeout(5000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get();
            // If the page has no such div, first() returns null and ownText throws; the catch
            // below turns that into a null result.
            Element mElement = doc.select("div[itemprop=softwareVersion]").first();
            marketVersion = mElement.ownText();

        }
        catch (MalformedURLException ex)
        {
        }
        catch (IOException ex)
        {
        }
        catch (Exception ex)
        {
        }
        return marketVersion;
    }

    /* Returns current version installed in the device */
    private String getLocalVersion(Context context)
    {
        String marketVersion = null;
        PackageManager pManager = context.getPackageManager();
        String packagename = context.getPackageName();
        try
        {
            // Flags 0 asks for no extra package details; versionName itself can be null if the
            // manifest sets none.
            marketVersion = pManager.getPackageInfo(packagename, 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
        }
        catch (Exception ex)
        {
        }
        return marketVersion;
    }
}
