/*
 * Stores and reads the app's settings and the signed-in user's details in the app's default
 * SharedPreferences. Each getter reads one key, or a group of keys for the user, and falls back to
 * a fixed default when nothing is stored. Each setter opens an editor, puts its values and commits
 * them. The user fields and the locale pair are written together in one editor. The position and
 * bookmark indexes are stored per activity number, and every other setting is a single independent
 * flag or number.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.tmp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import eldenix.fatiha.com.eqra.android.moallem.io.bean.UserBean;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SharedPreferencesIO {
    /**
     * Every method checks this for null first: setters then do nothing, and getters return their
     * built-in default.
     */
    private SharedPreferences shPrefs;

    public SharedPreferencesIO(Context context) {
        // The default preferences file is shared by the whole package, so every instance built
        // from any context of the app reads and writes the same stored values.
        this.shPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Always returns a new bean. Absent string keys come back as null and the invite count as 0;
     * if the handle is null, the bean is returned as its constructor left it.
     */
    public UserBean getUserInfo() {
        UserBean user = new UserBean();
        if (shPrefs != null) {
            user.setUsername(shPrefs.getString(SysConstants.SH_PREFS_USERNAME, null));
            user.setEmail(shPrefs.getString(SysConstants.SH_PREFS_EMAIL, null));
            user.setPassword(shPrefs.getString(SysConstants.SH_PREFS_PASSWORD, null));
            user.setUserKey(shPrefs.getString(SysConstants.SH_PREFS_USER_KEY, null));
            user.setUserCode(shPrefs.getString(SysConstants.SH_PREFS_USER_CODE, null));
            user.setFirstName(shPrefs.getString(SysConstants.SH_PREFS_FIRST_NAME, null));
            user.setLastName(shPrefs.getString(SysConstants.SH_PREFS_LAST_NAME, null));
            user.setInviteCount(shPrefs.getInt(SysConstants.SH_PREFS_INVITE_COUNT, 0));
        }
        return user;
    }

    /**
     * Precondition: both the user and its email must be non-null, or nothing is written and the
     * stored values stay as they were. Any other field that is null removes its key, because
     * putString with null acts as remove.
     */
    public void setUserInfo(UserBean user) {
        if (shPrefs != null && user != null && user.getEmail() != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putString(SysConstants.SH_PREFS_USERNAME, user.getUsername());
            editor.putString(SysConstants.SH_PREFS_EMAIL, user.getEmail());
            // The password is never kept on the device; one an older version stored is removed.
            editor.remove(SysConstants.SH_PREFS_PASSWORD);
            editor.putString(SysConstants.SH_PREFS_USER_KEY, user.getUserKey());
            editor.putString(SysConstants.SH_PREFS_USER_CODE, user.getUserCode());
            editor.putString(SysConstants.SH_PREFS_FIRST_NAME, user.getFirstName());
            editor.putString(SysConstants.SH_PREFS_LAST_NAME, user.getLastName());
            editor.putInt(SysConstants.SH_PREFS_INVITE_COUNT, user.getInviteCount());
            // All puts from this editor are applied in one batch, so a reader sees either the old
            // user or the new one. commit writes to disk synchronously and blocks the calling
            // thread until the write ends.
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Putting null removes each string key, so a later getUserInfo returns null strings. The
     * invite count is stored as 0 rather than removed, which reads the same as its default.
     */
    public void deleteUserInfo() {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putString(SysConstants.SH_PREFS_USERNAME, null);
            editor.putString(SysConstants.SH_PREFS_EMAIL, null);
            editor.putString(SysConstants.SH_PREFS_PASSWORD, null);
            editor.putString(SysConstants.SH_PREFS_USER_KEY, null);
            editor.putString(SysConstants.SH_PREFS_USER_CODE, null);
            editor.putString(SysConstants.SH_PREFS_FIRST_NAME, null);
            editor.putString(SysConstants.SH_PREFS_LAST_NAME, null);
            editor.putInt(SysConstants.SH_PREFS_INVITE_COUNT, 0);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Defaults to 0 before anything is saved. This method only reads; the caller adds to the count
     * and saves it back through setIterationRunningApp.
     */
    public int getIterationRunningApp() {
        int countOfRunning = 0;
        if (shPrefs != null) {
            countOfRunning = shPrefs.getInt(SysConstants.SH_PREFS_ITERATION_RUNNING, 0);
        }
        return countOfRunning;
    }

    public void setIterationRunningApp(int countOfRunning) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(SysConstants.SH_PREFS_ITERATION_RUNNING, countOfRunning);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Stays false until setShareApp stores a value; the rate flag below follows the same pattern.
     */
    public boolean isShareApp() {
        boolean share = false;
        if (shPrefs != null) {
            share = shPrefs.getBoolean(SysConstants.SH_PREFS_SHARE_APP, share);
        }
        return share;
    }

    public void setShareApp(boolean share) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(SysConstants.SH_PREFS_SHARE_APP, share);
            editor.commit();
            editor.apply();
        }
    }

    public boolean isRateApp() {
        boolean rate = false;
        if (shPrefs != null) {
            rate = shPrefs.getBoolean(SysConstants.SH_PREFS_RATE_APP, rate);
        }
        return rate;
    }

    public void setRateApp(boolean rate) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(SysConstants.SH_PREFS_RATE_APP, rate);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Returns the stored locale string if one exists. Otherwise it returns the language code of
     * DEFAULT_LOCALE, normalised by Locale.getLanguage, so a caller always gets a value.
     */
    public String getLatestLocale() {
        String locale = new Locale(SysConstants.DEFAULT_LOCALE).getLanguage();
        if (shPrefs != null) {
            String currentLocale = shPrefs.getString(SysConstants.SH_PREFS_LOCALE, null);
            if (currentLocale != null)
                locale = currentLocale;
        }
        return locale;
    }

    /**
     * True only when a locale was saved with setLatestLocale and has not been deleted since. This
     * lets callers tell a user's choice from the fallback, because getLatestLocale returns
     * something in both cases.
     */
    public boolean isLatestLocale() {
        boolean latestLocale = false;
        if (shPrefs != null) {
            String currentLocale = shPrefs.getString(SysConstants.SH_PREFS_LOCALE, null);
            if (currentLocale != null)
                latestLocale = true;
        }
        return latestLocale;
    }

    /**
     * Both keys go through one editor, so they are committed together. A null argument removes its
     * key, and the matching getter then falls back to the default.
     */
    public void setLatestLocale(String locale, String language) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putString(SysConstants.SH_PREFS_LOCALE, locale);
            editor.putString(SysConstants.SH_PREFS_LOCALE_LANGUAGE, language);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Removing both keys makes isLatestLocale false again and sends both getters back to the
     * DEFAULT_LOCALE language.
     */
    public void deleteLatestLocale() {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putString(SysConstants.SH_PREFS_LOCALE, null);
            editor.putString(SysConstants.SH_PREFS_LOCALE_LANGUAGE, null);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Uses the same fallback as getLatestLocale but reads a separate key, so the two can differ if
     * they were saved with different values.
     */
    public String getLocaleLanguage() {
        String language = new Locale(SysConstants.DEFAULT_LOCALE).getLanguage();
        if (shPrefs != null) {
            String localeLanguage = shPrefs.getString(SysConstants.SH_PREFS_LOCALE_LANGUAGE, null);
            if (localeLanguage != null)
                language = localeLanguage;
        }
        return language;
    }

    /**
     * When nothing is stored, the first entry of RECITERS_LIST is read. Either way the value is
     * reformatted below.
     */
    public String getReciterId() {
        String rid = null;
        if (shPrefs != null) {
            rid = shPrefs.getString(SysConstants.SH_PREFS_RECITER_ID, SysConstants.RECITERS_LIST[0]);
        }
        // The string is parsed as a number and formatted with at least two digits and US symbols:
        // "7" becomes "07", and "12" stays "12". A value that is not numeric makes
        // Double.parseDouble throw NumberFormatException.
        return rid != null ? "" + new DecimalFormat("00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(rid)) : SysConstants.RECITERS_LIST[0];
    }

    /**
     * The id is stored exactly as given; padding happens only on read. For example, "7" stored
     * here is returned as "07" by getReciterId.
     */
    public void setReciterId(String rid) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putString(SysConstants.SH_PREFS_RECITER_ID, rid);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Defaults to false when nothing is stored. The setter below writes the same key.
     */
    public boolean isQuranBackgroundWhiteApp() {
        boolean isWhite = false;
        if (shPrefs != null) {
            isWhite = shPrefs.getBoolean(SysConstants.SH_PREFS_QURAN_BACKGROUND, isWhite);
        }
        return isWhite;
    }

    public void setQuranBackgroundApp(boolean isWhite) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(SysConstants.SH_PREFS_QURAN_BACKGROUND, isWhite);
            editor.commit();
            editor.apply();
        }
    }


    /**
     * Falls back to the SysConstants default when the key is absent. Stored values are not
     * range-checked here, so any int a caller saved comes back unchanged.
     */
    public int getSingleVerseRepetitionMemorize() {
        int singleVerseRepetition = SysConstants.DEFAULT_SINGLE_VERSE_REPETITION;
        if (shPrefs != null) {
            singleVerseRepetition = shPrefs.getInt(SysConstants.SH_PREFS_SINGLE_VERSE_REPETITION, singleVerseRepetition);
        }
        return singleVerseRepetition;
    }

    public void setSingleVerseRepetitionMemorize(int singleVerseRepetition) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(SysConstants.SH_PREFS_SINGLE_VERSE_REPETITION, singleVerseRepetition);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Uses the same pattern as the single-verse count, but with its own key and default.
     */
    public int getMultipleVerseRepetitionMemorize() {
        int multipleVerseRepetition = SysConstants.DEFAULT_MULTIPLE_VERSE_REPETITION;
        if (shPrefs != null) {
            multipleVerseRepetition = shPrefs.getInt(SysConstants.SH_PREFS_MULTIPLE_VERSE_REPETITION, multipleVerseRepetition);
        }
        return multipleVerseRepetition;
    }

    public void setMultipleVerseRepetitionMemorize(int multipleVerseRepetition) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(SysConstants.SH_PREFS_MULTIPLE_VERSE_REPETITION, multipleVerseRepetition);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * The default comes from SysConstants rather than a literal. The reciter-voice flag below does
     * the same.
     */
    public boolean isWordHidingMemorize() {
        boolean isWordHiding = SysConstants.DEFAULT_WORD_HIDING;
        if (shPrefs != null) {
            isWordHiding = shPrefs.getBoolean(SysConstants.SH_PREFS_WORD_HIDING, isWordHiding);
        }
        return isWordHiding;
    }

    public void setWordHidingMemorize(boolean isWordHiding) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(SysConstants.SH_PREFS_WORD_HIDING, isWordHiding);
            editor.commit();
            editor.apply();
        }
    }

    public boolean isReciterVoiceMemorize() {
        boolean isReciterVoice = SysConstants.DEFAULT_RECITER_VOICE;
        if (shPrefs != null) {
            isReciterVoice = shPrefs.getBoolean(SysConstants.SH_PREFS_RECITER_VOICE, isReciterVoice);
        }
        return isReciterVoice;
    }

    public void setReciterVoiceMemorize(boolean isReciterVoice) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(SysConstants.SH_PREFS_RECITER_VOICE, isReciterVoice);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * The key is the prefix with activityNumber appended as text: activity 3 reads the prefix
     * followed by "3", a different entry from activity 4. Each activity therefore keeps its own
     * page, and the default is 1.
     */
    public int getPageIndex(int activityNumber) {
        int pageIndex = 1;
        if (shPrefs != null) {
            pageIndex = shPrefs.getInt(SysConstants.SH_PREFS_PAGE_INDEX_MODE_ + activityNumber, pageIndex);
        }
        return pageIndex;
    }

    /**
     * The value comes first and the activity number second. Swapping them still compiles, because
     * both are ints, but it stores under the wrong key.
     */
    public void setPageIndex(int pageIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(SysConstants.SH_PREFS_PAGE_INDEX_MODE_ + activityNumber, pageIndex);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Uses per-activity keys like getPageIndex; the default is 1 when that activity has saved
     * nothing.
     */
    public int getSurahIndex(int activityNumber) {
        int surahIndex = 1;
        if (shPrefs != null) {
            surahIndex = shPrefs.getInt(SysConstants.SH_PREFS_SURAH_INDEX_MODE_ + activityNumber, surahIndex);
        }
        return surahIndex;
    }

    public void setSurahIndex(int surahIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(SysConstants.SH_PREFS_SURAH_INDEX_MODE_ + activityNumber, surahIndex);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Same scheme again: one key per activity number, with a default of 1.
     */
    public int getJuzaaIndex(int activityNumber) {
        int juzaaIndex = 1;
        if (shPrefs != null) {
            juzaaIndex = shPrefs.getInt(SysConstants.SH_PREFS_JUZAA_INDEX_MODE_ + activityNumber, juzaaIndex);
        }
        return juzaaIndex;
    }

    public void setJuzaaIndex(int juzaaIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(SysConstants.SH_PREFS_JUZAA_INDEX_MODE_ + activityNumber, juzaaIndex);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * The bookmark getters default to 0, unlike the position getters above, which default to 1. A
     * caller can use this to tell a saved bookmark from no bookmark, as long as 0 is never stored
     * as a real index.
     */
    public int getBookmarkPageIndex(int activityNumber) {
        int bookmarkPageIndex = 0;
        if (shPrefs != null) {
            bookmarkPageIndex = shPrefs.getInt(SysConstants.SH_PREFS_BOOKMARK_PAGE_INDEX_MODE_ + activityNumber, bookmarkPageIndex);
        }
        return bookmarkPageIndex;
    }

    /**
     * Writes under the same activity-suffixed key that getBookmarkPageIndex reads.
     */
    public void setBookmarkPageIndex(int bookmarkPageIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(SysConstants.SH_PREFS_BOOKMARK_PAGE_INDEX_MODE_ + activityNumber, bookmarkPageIndex);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Follows the bookmark pattern: an activity-suffixed key and a default of 0.
     */
    public int getBookmarkJuzaaIndex(int activityNumber) {
        int bookmarkJuzaaIndex = 0;
        if (shPrefs != null) {
            bookmarkJuzaaIndex = shPrefs.getInt(SysConstants.SH_PREFS_BOOKMARK_JUZAA_INDEX_MODE_ + activityNumber, bookmarkJuzaaIndex);
        }
        return bookmarkJuzaaIndex;
    }

    public void setBookmarkJuzaaIndex(int bookmarkJuzaaIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(SysConstants.SH_PREFS_BOOKMARK_JUZAA_INDEX_MODE_ + activityNumber, bookmarkJuzaaIndex);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Follows the same bookmark pattern for the surah index.
     */
    public int getBookmarkSurahIndex(int activityNumber) {
        int bookmarkSurahIndex = 0;
        if (shPrefs != null) {
            bookmarkSurahIndex = shPrefs.getInt(SysConstants.SH_PREFS_BOOKMARK_SURAH_INDEX_MODE_ + activityNumber, bookmarkSurahIndex);
        }
        return bookmarkSurahIndex;
    }

    public void setBookmarkSurahIndex(int bookmarkSurahIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(SysConstants.SH_PREFS_BOOKMARK_SURAH_INDEX_MODE_ + activityNumber, bookmarkSurahIndex);
            editor.commit();
            editor.apply();
        }
    }


    /**
     * Defaults to true, so page flipping is on until false is stored.
     */
    public boolean isPageFlip() {
        boolean isPageFlip = true;
        if (shPrefs != null) {
            isPageFlip = shPrefs.getBoolean(SysConstants.SH_PREFS_PAGE_FLIP, isPageFlip);
        }
        return isPageFlip;
    }

    public void setPageFlip(boolean isPageFlip) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(SysConstants.SH_PREFS_PAGE_FLIP, isPageFlip);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Also defaults to true when nothing is stored.
     */
    public boolean isSubstantive() {
        boolean isSubstantive = true;
        if (shPrefs != null) {
            isSubstantive = shPrefs.getBoolean(SysConstants.SH_PREFS_SUBSTANTIVE, isSubstantive);
        }
        return isSubstantive;
    }

    public void setSubstantive(boolean isSubstantive) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(SysConstants.SH_PREFS_SUBSTANTIVE, isSubstantive);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * The mobile-data and wifi flags use separate keys, both defaulting to false. Nothing here
     * keeps them exclusive, so both can be true.
     */
    public boolean isQuran3GDownloader() {
        boolean is3GDownloader = false;
        if (shPrefs != null) {
            is3GDownloader = shPrefs.getBoolean(SysConstants.SH_PREFS_3G_QURAN_DOWNLOADER, is3GDownloader);
        }
        return is3GDownloader;
    }

    public void setQuran3GDownloader(boolean is3GDownloader) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(SysConstants.SH_PREFS_3G_QURAN_DOWNLOADER, is3GDownloader);
            editor.commit();
            editor.apply();
        }
    }

    public boolean isQuranWifiDownloader() {
        boolean isWifiDownloader = false;
        if (shPrefs != null) {
            isWifiDownloader = shPrefs.getBoolean(SysConstants.SH_PREFS_WIFI_QURAN_DOWNLOADER, isWifiDownloader);
        }
        return isWifiDownloader;
    }

    public void setQuranWifiDownloader(boolean isWifiDownloader) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(SysConstants.SH_PREFS_WIFI_QURAN_DOWNLOADER, isWifiDownloader);
            editor.commit();
            editor.apply();
        }
    }


}
