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
    private SharedPreferences shPrefs;

    public SharedPreferencesIO(Context context) {
        this.shPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public UserBean getUserInfo() {
        UserBean user = new UserBean();
        if (shPrefs != null) {
            user.setUsername(shPrefs.getString(".USERNAME.MOALLEM", null));
            user.setEmail(shPrefs.getString(".EMAIL.MOALLEM", null));
            user.setPassword(shPrefs.getString(".PASSWORD.MOALLEM", null));
            user.setUserKey(shPrefs.getString(".USER.KEY.MOALLEM", null));
            user.setUserCode(shPrefs.getString(".USER.CODE.MOALLEM", null));
            user.setFirstName(shPrefs.getString(".FIRST.NAME.MOALLEM", null));
            user.setLastName(shPrefs.getString(".LAST.NAME.MOALLEM", null));
            user.setInviteCount(shPrefs.getInt(".INVITE.COUNT.MOALLEM", 0));
        }
        return user;
    }

    public void setUserInfo(UserBean user) {
        if (shPrefs != null && user != null && user.getEmail() != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putString(".USERNAME.MOALLEM", user.getUsername());
            editor.putString(".EMAIL.MOALLEM", user.getEmail());
            // The password is never kept on the device; one an older version stored is removed.
            editor.remove(".PASSWORD.MOALLEM");
            editor.putString(".USER.KEY.MOALLEM", user.getUserKey());
            editor.putString(".USER.CODE.MOALLEM", user.getUserCode());
            editor.putString(".FIRST.NAME.MOALLEM", user.getFirstName());
            editor.putString(".LAST.NAME.MOALLEM", user.getLastName());
            editor.putInt(".INVITE.COUNT.MOALLEM", user.getInviteCount());
            editor.commit();
            editor.apply();
        }
    }

    public void deleteUserInfo() {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putString(".USERNAME.MOALLEM", null);
            editor.putString(".EMAIL.MOALLEM", null);
            editor.putString(".PASSWORD.MOALLEM", null);
            editor.putString(".USER.KEY.MOALLEM", null);
            editor.putString(".USER.CODE.MOALLEM", null);
            editor.putString(".FIRST.NAME.MOALLEM", null);
            editor.putString(".LAST.NAME.MOALLEM", null);
            editor.putInt(".INVITE.COUNT.MOALLEM", 0);
            editor.commit();
            editor.apply();
        }
    }

    public int getIterationRunningApp() {
        int countOfRunning = 0;
        if (shPrefs != null) {
            countOfRunning = shPrefs.getInt("ITERATION.RUNNING.MOALLEM", 0);
        }
        return countOfRunning;
    }

    public void setIterationRunningApp(int countOfRunning) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt("ITERATION.RUNNING.MOALLEM", countOfRunning);
            editor.commit();
            editor.apply();
        }
    }

    public boolean isShareApp() {
        boolean share = false;
        if (shPrefs != null) {
            share = shPrefs.getBoolean(".SHARE.APP.MOALLEM", share);
        }
        return share;
    }

    public void setShareApp(boolean share) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(".SHARE.APP.MOALLEM", share);
            editor.commit();
            editor.apply();
        }
    }

    public boolean isRateApp() {
        boolean rate = false;
        if (shPrefs != null) {
            rate = shPrefs.getBoolean(".RATE.APP.MOALLEM", rate);
        }
        return rate;
    }

    public void setRateApp(boolean rate) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(".RATE.APP.MOALLEM", rate);
            editor.commit();
            editor.apply();
        }
    }

    public String getLatestLocale() {
        String locale = new Locale("ar").getLanguage();
        if (shPrefs != null) {
            String currentLocale = shPrefs.getString(".LOCALE.MOALLEM", null);
            if (currentLocale != null)
                locale = currentLocale;
        }
        return locale;
    }

    public boolean isLatestLocale() {
        boolean latestLocale = false;
        if (shPrefs != null) {
            String currentLocale = shPrefs.getString(".LOCALE.MOALLEM", null);
            if (currentLocale != null)
                latestLocale = true;
        }
        return latestLocale;
    }

    public void setLatestLocale(String locale, String language) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putString(".LOCALE.MOALLEM", locale);
            editor.putString(".LOCALE.LANGUAGE.MOALLEM", language);
            editor.commit();
            editor.apply();
        }
    }

    public void deleteLatestLocale() {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putString(".LOCALE.MOALLEM", null);
            editor.putString(".LOCALE.LANGUAGE.MOALLEM", null);
            editor.commit();
            editor.apply();
        }
    }

    public String getLocaleLanguage() {
        String language = new Locale("ar").getLanguage();
        if (shPrefs != null) {
            String localeLanguage = shPrefs.getString(".LOCALE.LANGUAGE.MOALLEM", null);
            if (localeLanguage != null)
                language = localeLanguage;
        }
        return language;
    }

    public String getReciterId() {
        String rid = null;
        if (shPrefs != null) {
            rid = shPrefs.getString(".RECITER.ID.MOALLEM", SysConstants.RECITERS_LIST[0]);
        }
        return rid != null ? "" + new DecimalFormat("00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(rid)) : SysConstants.RECITERS_LIST[0];
    }

    public void setReciterId(String rid) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putString(".RECITER.ID.MOALLEM", rid);
            editor.commit();
            editor.apply();
        }
    }

    public boolean isQuranBackgroundWhiteApp() {
        boolean isWhite = false;
        if (shPrefs != null) {
            isWhite = shPrefs.getBoolean(".QURAN.BACKGROUND.MOALLEM", isWhite);
        }
        return isWhite;
    }

    public void setQuranBackgroundApp(boolean isWhite) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(".QURAN.BACKGROUND.MOALLEM", isWhite);
            editor.commit();
            editor.apply();
        }
    }


    public int getSingleVerseRepetitionMemorize() {
        int singleVerseRepetition = 10;
        if (shPrefs != null) {
            singleVerseRepetition = shPrefs.getInt(".SINGLE.VERSE.REPETITION.MOALLEM", singleVerseRepetition);
        }
        return singleVerseRepetition;
    }

    public void setSingleVerseRepetitionMemorize(int singleVerseRepetition) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(".SINGLE.VERSE.REPETITION.MOALLEM", singleVerseRepetition);
            editor.commit();
            editor.apply();
        }
    }

    public int getMultipleVerseRepetitionMemorize() {
        int multipleVerseRepetition = 5;
        if (shPrefs != null) {
            multipleVerseRepetition = shPrefs.getInt(".MULTIPLE.VERSE.REPETITION.MOALLEM", multipleVerseRepetition);
        }
        return multipleVerseRepetition;
    }

    public void setMultipleVerseRepetitionMemorize(int multipleVerseRepetition) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(".MULTIPLE.VERSE.REPETITION.MOALLEM", multipleVerseRepetition);
            editor.commit();
            editor.apply();
        }
    }

    public boolean isWordHidingMemorize() {
        boolean isWordHiding = true;
        if (shPrefs != null) {
            isWordHiding = shPrefs.getBoolean(".WORD.HIDING.MOALLEM", isWordHiding);
        }
        return isWordHiding;
    }

    public void setWordHidingMemorize(boolean isWordHiding) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(".WORD.HIDING.MOALLEM", isWordHiding);
            editor.commit();
            editor.apply();
        }
    }

    public boolean isReciterVoiceMemorize() {
        boolean isReciterVoice = true;
        if (shPrefs != null) {
            isReciterVoice = shPrefs.getBoolean(".RECITER_VOICE.MOALLEM", isReciterVoice);
        }
        return isReciterVoice;
    }

    public void setReciterVoiceMemorize(boolean isReciterVoice) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(".RECITER_VOICE.MOALLEM", isReciterVoice);
            editor.commit();
            editor.apply();
        }
    }

    public int getPageIndex(int activityNumber) {
        int pageIndex = 1;
        if (shPrefs != null) {
            pageIndex = shPrefs.getInt(".PAGE.INDEX.MODE.MOALLEM." + activityNumber, pageIndex);
        }
        return pageIndex;
    }

    public void setPageIndex(int pageIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(".PAGE.INDEX.MODE.MOALLEM." + activityNumber, pageIndex);
            editor.commit();
            editor.apply();
        }
    }

    public int getSurahIndex(int activityNumber) {
        int surahIndex = 1;
        if (shPrefs != null) {
            surahIndex = shPrefs.getInt(".SURAH.INDEX.MODE.MOALLEM." + activityNumber, surahIndex);
        }
        return surahIndex;
    }

    public void setSurahIndex(int surahIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(".SURAH.INDEX.MODE.MOALLEM." + activityNumber, surahIndex);
            editor.commit();
            editor.apply();
        }
    }

    public int getJuzaaIndex(int activityNumber) {
        int juzaaIndex = 1;
        if (shPrefs != null) {
            juzaaIndex = shPrefs.getInt(".JUZAA.INDEX.MODE.MOALLEM." + activityNumber, juzaaIndex);
        }
        return juzaaIndex;
    }

    public void setJuzaaIndex(int juzaaIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(".JUZAA.INDEX.MODE.MOALLEM." + activityNumber, juzaaIndex);
            editor.commit();
            editor.apply();
        }
    }

    public int getBookmarkPageIndex(int activityNumber) {
        int bookmarkPageIndex = 0;
        if (shPrefs != null) {
            bookmarkPageIndex = shPrefs.getInt(".BOOKMARK.PAGE.INDEX.MODE.MOALLEM." + activityNumber, bookmarkPageIndex);
        }
        return bookmarkPageIndex;
    }

    public void setBookmarkPageIndex(int bookmarkPageIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(".BOOKMARK.PAGE.INDEX.MODE.MOALLEM." + activityNumber, bookmarkPageIndex);
            editor.commit();
            editor.apply();
        }
    }

    public int getBookmarkJuzaaIndex(int activityNumber) {
        int bookmarkJuzaaIndex = 0;
        if (shPrefs != null) {
            bookmarkJuzaaIndex = shPrefs.getInt(".BOOKMARK.JUZAA.INDEX.MODE.MOALLEM." + activityNumber, bookmarkJuzaaIndex);
        }
        return bookmarkJuzaaIndex;
    }

    public void setBookmarkJuzaaIndex(int bookmarkJuzaaIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(".BOOKMARK.JUZAA.INDEX.MODE.MOALLEM." + activityNumber, bookmarkJuzaaIndex);
            editor.commit();
            editor.apply();
        }
    }

    public int getBookmarkSurahIndex(int activityNumber) {
        int bookmarkSurahIndex = 0;
        if (shPrefs != null) {
            bookmarkSurahIndex = shPrefs.getInt(".BOOKMARK.SURAH.INDEX.MODE.MOALLEM." + activityNumber, bookmarkSurahIndex);
        }
        return bookmarkSurahIndex;
    }

    public void setBookmarkSurahIndex(int bookmarkSurahIndex, int activityNumber) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putInt(".BOOKMARK.SURAH.INDEX.MODE.MOALLEM." + activityNumber, bookmarkSurahIndex);
            editor.commit();
            editor.apply();
        }
    }


    public boolean isPageFlip() {
        boolean isPageFlip = true;
        if (shPrefs != null) {
            isPageFlip = shPrefs.getBoolean(".PAGE.FLIP.MOALLEM", isPageFlip);
        }
        return isPageFlip;
    }

    public void setPageFlip(boolean isPageFlip) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(".PAGE.FLIP.MOALLEM", isPageFlip);
            editor.commit();
            editor.apply();
        }
    }

    public boolean isSubstantive() {
        boolean isSubstantive = true;
        if (shPrefs != null) {
            isSubstantive = shPrefs.getBoolean(".SUBSTANTIVE.MOALLEM", isSubstantive);
        }
        return isSubstantive;
    }

    public void setSubstantive(boolean isSubstantive) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(".SUBSTANTIVE.MOALLEM", isSubstantive);
            editor.commit();
            editor.apply();
        }
    }

    public boolean isQuran3GDownloader() {
        boolean is3GDownloader = false;
        if (shPrefs != null) {
            is3GDownloader = shPrefs.getBoolean(".3G.QURAN.DOWNLOADER.MOALLEM", is3GDownloader);
        }
        return is3GDownloader;
    }

    public void setQuran3GDownloader(boolean is3GDownloader) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(".3G.QURAN.DOWNLOADER.MOALLEM", is3GDownloader);
            editor.commit();
            editor.apply();
        }
    }

    public boolean isQuranWifiDownloader() {
        boolean isWifiDownloader = false;
        if (shPrefs != null) {
            isWifiDownloader = shPrefs.getBoolean(".WIFI.QURAN.DOWNLOADER.MOALLEM", isWifiDownloader);
        }
        return isWifiDownloader;
    }

    public void setQuranWifiDownloader(boolean isWifiDownloader) {
        if (shPrefs != null) {
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putBoolean(".WIFI.QURAN.DOWNLOADER.MOALLEM", isWifiDownloader);
            editor.commit();
            editor.apply();
        }
    }


}
