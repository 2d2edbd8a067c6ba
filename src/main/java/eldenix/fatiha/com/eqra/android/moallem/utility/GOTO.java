/*
 * Starts the app's screens and outside actions from a calling activity. Screen switches that carry
 * EXTRA_ACTIVITY_NUMBER go through go, which skips the start when any argument is null and may
 * finish the caller. mode also picks the reading-mode activity and passes only the nonzero
 * position indices. The store, share and contact actions wrap startActivity so that an
 * ActivityNotFoundException is swallowed.
 */
package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.LogoActivity;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.AboutAppActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.DuaaKhatmActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.LanguageActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.ModesActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.ReciterActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.RegisterActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.SettingsActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode.MemorizeActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode.MushafActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode.RecitationActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode.ReiterationActivity;
import eldenix.fatiha.com.eqra.android.moallem.ui.activity.mode.SearchActivity;

public class GOTO {

    public GOTO() {}

    /**
     * Does nothing if activity, context or intent is null. The new activity is started before
     * finish, so the caller closes only once the switch is under way; with isFinish false the
     * caller stays on the back stack.
     */
    private void go(Activity activity, Context context, Intent intent, boolean isFinish) {
        if(context != null && intent != null && activity != null) {
            activity.startActivity(intent);
            if(isFinish) {
                activity.finish();
            }
        }
    }

    /**
     * Always finishes the caller and passes no extras.
     */
    public void logo(Activity activity, Context context) {
        Intent intent = new Intent(context, LogoActivity.class);
        go(activity, context, intent, true);
    }

    /**
     * Passes currentActivityTypeNumber under EXTRA_ACTIVITY_NUMBER and finishes the caller.
     */
    public void languageActivity(Activity activity, Context context, int currentActivityTypeNumber) {
        Intent intent = new Intent(context, LanguageActivity.class);
        intent.putExtra(SysConstants.EXTRA_ACTIVITY_NUMBER, currentActivityTypeNumber);
        go(activity, context, intent, true);
    }

    /**
     * Unlike languageActivity, registerActivity, mainActivity and settingsActivity, this leaves
     * the caller open beneath the new screen.
     */
    public void reciterActivity(Activity activity, Context context, int currentActivityTypeNumber) {
        Intent intent = new Intent(context, ReciterActivity.class);
        intent.putExtra(SysConstants.EXTRA_ACTIVITY_NUMBER, currentActivityTypeNumber);
        go(activity, context, intent, false);
    }

    public void registerActivity(Activity activity, Context context, int currentActivityTypeNumber) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(SysConstants.EXTRA_ACTIVITY_NUMBER, currentActivityTypeNumber);
        go(activity, context, intent, true);
    }

    public void mainActivity(Activity activity, Context context, int currentActivityTypeNumber) {
        Intent intent = new Intent(context, ModesActivity.class);
        intent.putExtra(SysConstants.EXTRA_ACTIVITY_NUMBER, currentActivityTypeNumber);
        go(activity, context, intent, true);
    }

    public void settingsActivity(Activity activity, Context context, int currentActivityTypeNumber) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(SysConstants.EXTRA_ACTIVITY_NUMBER, currentActivityTypeNumber);
        go(activity, context, intent, true);
    }

    /**
     * Starts directly, not through go, so there is no null check and no extras, and the caller
     * stays open; duaaActivity and aboutAppActivity work the same way.
     */
    public void searchMode(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    public void duaaActivity(Activity activity) {
        Intent intent = new Intent(activity, DuaaKhatmActivity.class);
        activity.startActivity(intent);
    }

    public void aboutAppActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutAppActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens SysConstants.APP_MARKET_URL with ACTION_VIEW; if no app can handle it, nothing
     * happens.
     */
    public void updateApp(Activity activity){
        try {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(SysConstants.APP_MARKET_URL));
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {}
    }

    public void shareApp(Activity activity) {
        try {
            // The share flag is stored before the intent is built, so it is set even if starting
            // the chooser then fails.
            new SharedPreferencesIO(activity).setShareApp(true);
            Resources resources = activity.getResources();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The body is the two string resources joined with no separator, and the app name goes
            // in as the subject.
            String shareBody = resources.getString(R.string.share_body_msg) + resources.getString(R.string.share_description_msg);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            activity.startActivity(Intent.createChooser(sharingIntent, resources.getString(R.string.share_with)));
        } catch (ActivityNotFoundException e) {}
    }

    public void rateApp(Activity activity){
        // Stored outside the try, so the rate flag is set whether or not a store app opens.
        new SharedPreferencesIO(activity).setRateApp(true);
        try{
            Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(SysConstants.APP_MARKET_URL));
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {}
    }

    /**
     * Opens a store search with ACTION_VIEW; an ActivityNotFoundException is ignored.
     */
    public void otherApps(Context context){
        try {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/search?q=appmaker&c=apps"));
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {}
    }

    public void contactUs(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@appmaker.example"});
            // message/rfc822 limits the chooser to apps that handle email messages, and
            // EXTRA_EMAIL must be a String array of recipients.
            intent.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.contact_us_at)));
        } catch (ActivityNotFoundException e) {}
    }

    /**
     * The body is the audio description, a blank line, then uri. Unlike shareApp this has no try,
     * so an ActivityNotFoundException reaches the caller.
     */
    public void shareAudio(Activity activity, String uri){
        Resources resources = activity.getApplicationContext().getResources();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = resources.getString(R.string.share_audio_description_msg) + "\n\n" + uri;
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        activity.startActivity(Intent.createChooser(sharingIntent, resources.getString(R.string.share_with)));
    }

    /**
     * Picks the mode activity from activityToRedirect, falling back to MushafActivity for any id
     * that matches none, and always adds currentActivity and actionType.
     */
    public void mode(Activity activity, Context context, int pageIndex, int juzaaIndex, int surahIndex,
                     int ayahFromIndex, int ayahToIndex, int tokenFromIndex, int tokenToIndex,
                     int currentActivity, int activityToRedirect, int actionType) {
        Intent intent = new Intent(activity, MushafActivity.class);
        if(activityToRedirect == SysConstants.ACTIVITY_REITERATION_MODE_ID) {
            intent = new Intent(activity, ReiterationActivity.class);
        }
        else if(activityToRedirect == SysConstants.ACTIVITY_RECITATION_MODE_ID) {
            intent = new Intent(activity, RecitationActivity.class);
        }
        else if(activityToRedirect == SysConstants.ACTIVITY_MEMORIZE_MODE_ID) {
            intent = new Intent(activity, MemorizeActivity.class);
        }
        else if(activityToRedirect == SysConstants.ACTIVITY_MUSHAF_MODE_ID) {
            intent = new Intent(activity, MushafActivity.class);
        }
        intent.putExtra(SysConstants.EXTRA_ACTIVITY_NUMBER, currentActivity);
        intent.putExtra(SysConstants.EXTRA_ACTION_TYPE, actionType);

        // Zero means unset: each index is added only when nonzero, so the receiver finds that
        // extra missing. A call for surah 2, ayahs 5 to 8, with everything else 0 carries just
        // those three extras plus the two fixed ones.
        if(pageIndex != 0) {
            intent.putExtra(SysConstants.EXTRA_PAGE_INDEX, pageIndex);
        }
        if(juzaaIndex != 0) {
            intent.putExtra(SysConstants.EXTRA_JUZAA_INDEX, juzaaIndex);
        }
        if(surahIndex != 0) {
            intent.putExtra(SysConstants.EXTRA_SURAH_INDEX, surahIndex);
        }
        if(ayahFromIndex != 0) {
            intent.putExtra(SysConstants.EXTRA_AYAH_FROM_INDEX, ayahFromIndex);
        }
        if(ayahToIndex != 0) {
            intent.putExtra(SysConstants.EXTRA_AYAH_TO_INDEX, ayahToIndex);
        }
        if(tokenFromIndex != 0) {
            intent.putExtra(SysConstants.EXTRA_TOKEN_FROM_INDEX, tokenFromIndex);
        }
        if(tokenToIndex != 0) {
            intent.putExtra(SysConstants.EXTRA_TOKEN_TO_INDEX, tokenToIndex);
        }

        // Goes through go without finishing, so the caller stays on the back stack.
        go(activity, context, intent, false);
    }

    /**
     * Brings up the home screen; the calling activity is not finished.
     */
    public void androidHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
