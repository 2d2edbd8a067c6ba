/*
 * Holds the fixed values the app shares: analytics event texts with their category and screen
 * names, JSON keys, file and folder paths, preference keys, download locations, colors, fonts,
 * permissions and numeric ids. Every member is static, so callers read fields through the class
 * name and never need an instance. A few static methods turn surah, ayah, token, page and reciter
 * numbers into download URLs, and one method tells whether a locale code reads right to left. Most
 * fields are final, but several plain static fields (sizes, counters and load flags) can be
 * reassigned at run time, and every reader in the process then sees the new value.
 */
package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.Manifest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * All members are static and the class keeps the implicit public constructor, so an instance would
 * carry no state of its own; refer to members as SysConstants.NAME.
 */
public class SysConstants {
    
    public static final int VERSION_CODE = 12;
    
    // Google Analytics
    public static final String GA_TRACKING_ID = "UA-XXXXXXXX-X";
    
    /**
     * Unlike the sentence-style action texts that follow, this value is a lowercase token joined
     * by underscores, and it holds no format placeholder.
     */
    public static final String GA_CONNECTION_TIMED_OUT_ERROR = "connection_timed_out_error";
    
    /**
     * Each of these four texts holds exactly one %s, filled with String.format and a screen name.
     * Example: String.format(GA_SCREEN_ACTION_ZOOM_IN_DOUBLE_CLICK, GA_MUSHAF_SCREEN) gives
     * "Double click onScreen to Zoom In By MushafMode screen". Formatting with no argument throws
     * MissingFormatArgumentException, and using the text unformatted leaves a literal %s in it.
     */
    public static final String GA_SCREEN_ACTION_HIDE_MENU_DOUBLE_CLICK = "Double click onScreen to Hide Menu By %s screen";
    public static final String GA_SCREEN_ACTION_HIDE_MENU_SIGLE_CLICK = "Single click onScreen to Hide Menu By %s screen";
    public static final String GA_SCREEN_ACTION_ZOOM_IN_DOUBLE_CLICK = "Double click onScreen to Zoom In By %s screen";
    public static final String GA_SCREEN_ACTION_ZOOM_OUT_DOUBLE_CLICK = "Double click onScreen to Zoom Out By %s screen";
    
    /**
     * Every side-menu text from here through the word-hiding one also holds a single %s just
     * before "screen". They must go through String.format with one argument, exactly like the
     * on-screen gesture texts above. The value string is the text that gets used, so the spelling
     * of the constant name has no effect on the output.
     */
    public static final String GA_MENU_ACTIONE_LANGUAG_BTN = "Tapped Language Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_RATE_BTN = "Tapped Rate Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_OTHER_APP_BTN = "Tapped OtherApp Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_SHATR_BTN = "Tapped Share Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_ABOUT_US_BTN = "Tapped AboutUs Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_HELP_ME_TARDEED_BTN = "Tapped Reiteration HelpMe Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_HELP_ME_RECITATION_BTN = "Tapped Recitation HelpMe Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_HELP_ME_MUSHAF_BTN = "Tapped Mushaf HelpMe Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_HELP_ME_MEMORIZE_BTN = "Tapped Memorization HelpMe Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_SEARCH_BTN = "Tapped Search Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_ADAPT_BTN = "Tapped Adapt Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_BOOKMARK_BTN = "Tapped Bookmark Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_SHOW_FAHRS_BTN = "Tapped Show Fahres Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_SHOW_RECITER_BTN = "Tapped Show Reciter List Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_HIDE_RECITER_BTN = "Tapped Hide Reciter List Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_DOWNLOAD_QURAN_PAGES_BTN = "Tapped Download Quran Pages In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_DUAA_KHATM_QURAN_BTN = "Tapped Duaa Khatm Al-Quran In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_CHANGE_QURAN__BACKGROUND_BTN = "Tapped Change Quran background In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_SINGLE_VERSE_REPETITION_BTN = "Tapped SingleVerseRepetition Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_MULTIPLE_VERSE_REPETITION_BTN = "Tapped MultipleVerseRepetition Button In Side Menu By %s screen";
    public static final String GA_MENU_ACTION_WORD_HIDING_BTN = "Tapped WordHiding Button In Side Menu By %s screen";
    
    /**
     * The Modes-screen texts name their screen literally and hold no %s. If one is passed to
     * String.format with a screen name anyway, the extra argument is ignored and the text comes
     * back unchanged.
     */
    public static final String GA_MODES_ACTION_SEARCH_BTN = "Tapped Search Button in Modes screen";
    public static final String GA_MODES_ACTION_RATE_BTN = "Tapped Rate Button in Modes screen";
    public static final String GA_MODES_ACTION_SHARE_BTN = "Tapped Share Button in Modes screen";
    public static final String GA_MODES_ACTION_MOSAMI3_ONLINE_BTN = "Tapped Tasme`a Online Button in Modes screen";
    public static final String GA_MODES_ACTION_MOSAMI3_OFFLINE_BTN = "Tapped Tasme`a Offline Button in Modes screen";
    public static final String GA_MODES_ACTION_TARDEED_BTN = "Tapped Reiteration Button in Modes screen";
    public static final String GA_MODES_ACTION_RECITATION_BTN = "Tapped Recitation Button in Modes screen";
    public static final String GA_MODES_ACTION_MUSHAF_BTN = "Tapped Mushaf Button in Modes screen";
    public static final String GA_MODES_ACTION_MEMORIZE_BTN = "Tapped Memorization Button in Modes screen";
    public static final String GA_MODES_ACTION_ABOUT_US_BTN = "Tapped AboutUs Button in Modes screen";
    public static final String GA_MODES_ACTION_LANGUAGE_BTN = "Tapped Language Button in Modes screen";
    public static final String GA_MODES_ACTION_TARDEED_HELP_BTN = "Tapped Reiteration HelpMe Button in Modes screen";
    public static final String GA_MODES_ACTION_RECITATION_HELP_BTN = "Tapped Recitation HelpMe Button in Modes screen";
    public static final String GA_MODES_ACTION_MUSHAF_HELP_BTN = "Tapped Mushaf HelpMe Button in Modes screen";
    
    public static final String GA_SETTINGS_ACTION_SELECT_RECITER_BTN = "Tapped 'Select Reciter' Button in Settings screen";
    public static final String GA_SETTINGS_ACTION_SELECT_LANGUAGE_BTN = "Tapped 'Select Language' Button in Settings screen";
    
    /**
     * Search outcomes come in found and not-found pairs for voice and for text input.
     * GA_SEARCH_ACTION_ERROR covers only the voice path. None of the texts in this group take a
     * format argument.
     */
    public static final String GA_SEARCH_ACTION_ITEM_LIST_BTN = "Tapped Mushaf Button by quran list in SearchMode screen";
    public static final String GA_SEARCH_ACTION_VOICE = "By Voice, Result";
    public static final String GA_SEARCH_ACTION_VOICE_NOT_FOUND = "By Voice, Result not found";
    public static final String GA_SEARCH_ACTION_TEXT = "By Text, Result";
    public static final String GA_SEARCH_ACTION_TEXT_NOT_FOUND = "By Text, Result not found";
    public static final String GA_SEARCH_ACTION_ERROR = "By Voice, Error";
    public static final String GA_SEARCH_ACTION_START_BTN = "Tapped Start record Button in SearchMode screen";
    public static final String GA_SEARCH_ACTION_STOP_BTN = "Tapped Stop record Button in SearchMode screen";
    public static final String GA_SEARCH_ACTION_AUT_STOP_BTN = "Automatic Stop record Button in SearchMode screen";
    
    /**
     * Result-popup and playback texts, none of which take a format argument. The reciter pair and
     * the my-audio pair differ only in their first words, so each start or stop stays
     * distinguishable from the other.
     */
    public static final String GA_RESULT_ACTION_VERSE_NUMBER_BTN = "Show Player Popup, Tapped on vere numbern";
    public static final String GA_RESULT_ACTION_WORD_BTN = "Show Result Popup, Tapped on word";
    public static final String GA_RESULT_ACTION_RECITER_START_BTN = "Play reciter audio, Tapped on Start";
    public static final String GA_RESULT_ACTION_RECITER_STOP_BTN = "Stop reciter audio, Tapped on Stop";
    public static final String GA_RESULT_ACTION_MY_AUDIO_PLAY_BTN = "Play my audio, Tapped on Start";
    public static final String GA_RESULT_ACTION_MY_AUDIO_STOP_BTN = "Stop my audio, Tapped on Stop";
    public static final String GA_RESULT_ACTION_MY_AUDIO_SHAR_BTN = "Share my audio, Tapped on Share";
    
    /**
     * Each recognizing mode has a force-stop text and a session-successful text, and the
     * reiteration mode also has a player force-stop. The offline Tasme`a pair and the online pair
     * differ only by the word "Local", which is the only thing that keeps the two modes apart in
     * the recorded text.
     */
    public static final String GA_ADAPTATION_ACTION_RECOGNIZER_FORCE_STOP = "Force Stop Recognizer in Adaptation";
    public static final String GA_ADAPTATION_ACTION_SESSION_SUCCESSFULLY = "Session Successfully in Adaptation";
    
    public static final String GA_MOSAMI3_OFFLINE_ACTION_RECOGNIZER_FORCE_STOP = "Force Stop Recognizer in Tasme`a Local";
    public static final String GA_MOSAMI3_OFFLINE_ACTION_SESSION_SUCCESSFULLY = "Session Successfully in Tasme`a Local";
    
    public static final String GA_MOSAMI3_ONLINE_ACTION_RECOGNIZER_FORCE_STOP = "Force Stop Recognizer in Tasme`a";
    public static final String GA_MOSAMI3_ONLINE_ACTION_SESSION_SUCCESSFULLY = "Session Successfully in Tasme`a";
    
    public static final String GA_RECITATION_ACTION_RECOGNIZER_FORCE_STOP = "Force Stop Recognizer in Recitation";
    public static final String GA_RECITATION_ACTION_SESSION_SUCCESSFULLY = "Session Successfully in Recitation";
    
    public static final String GA_TARDEED_ACTION_RECOGNIZER_FORCE_STOP = "Force Stop Recognizer in Reiteration";
    public static final String GA_TARDEED_ACTION_PLAYER_FORCE_STOP = "Force Stop Mp3 Player in Reiteration";
    public static final String GA_TARDEED_ACTION_SESSION_SUCCESSFULLY = "Session Successfully in Reiteration";
    
    /**
     * The two selection texts carry no placeholder and no number, so any chosen repetition value
     * has to travel in some other field.
     */
    public static final String GA_MEMORIZE_ACTION_SESSION_SUCCESSFULLY = "Session Successfully in Memorization";
    public static final String GA_MEMORIZE_ACTION_SINGLE_VERSE_REPETITION_SELECTED = "Selected SingleVerseRepetition Value";
    public static final String GA_MEMORIZE_ACTION_MULTIPLE_VERSE_REPETITION_SELECTED = "Selected MultipleVerseRepetition Value";
    
    public static final String GA_MUSHAF_ACTION_TAFSEER_BTN = "Tafseer, Tapped on vere number";
    public static final String GA_MUSHAF_ACTION_MEANING_BTN = "Meaning, Tapped on word";
    
    public static final String GA_FAHRS_ACTION_SURAH_SELECTED = "Selected Surah By Fahres screen";
    public static final String GA_FAHRS_ACTION_JUZAA_SELECTED = "Selected Juzaa By Fahres screen";
    
    public static final String GA_ABOUT_US_ACTION_ELDENIX_LINK = "Tapped link Partner in AboutUs screen";
    public static final String GA_ABOUT_US_ACTION_TWITTER_LINK = "Tapped link Twitter in AboutUs screen";
    
    public static final String GA_ABOUT_APP_ACTION_RATE_APP_BTN = "Tapped rate app Button in AboutAPP screen";
    public static final String GA_ABOUT_APP_ACTION_SHARE_APP_BTN = "Tapped share app Button in AboutAPP screen";
    public static final String GA_ABOUT_APP_ACTION_OTHER_APPS_BTN = "Tapped other apps Button in AboutAPP screen";
    public static final String GA_ABOUT_APP_ACTION_CONTACT_US_BTN = "Tapped contact us Button in AboutAPP screen";
    
    public static final String GA_REGISTER_ACTION_SUCCESSFUL = "Register successfully";
    public static final String GA_REGISTER_ACTION_REGISTER_BTN = "Tapped Register Button in Register screen";
    public static final String GA_REGISTER_ACTION_SKIP_BTN = "Tapped Skip Button in Register screen";
    public static final String GA_REGISTER_ACTION_GO_TO_TARDEED = "Go to Reiteration Mode by Register screen";
    public static final String GA_REGISTER_ACTION_GO_TO_RECITATION = "Go to Recitation Mode by Register screen";
    public static final String GA_REGISTER_ACTION_SEVER_ERROR = "Tried to Register with server error";
    public static final String GA_REGISTER_ACTION_ERROR = "Tried to Register with error";
    
    public static final String GA_REGISTER_POPUP_ACTION_SKIP_BTN = "Tapped Skip In Register Popup";
    public static final String GA_REGISTER_POPUP_ACTION_YES_BTN = "Tapped Yes In Register Popup";
    
    public static final String GA_SHARE_ACTION_SKIP_BTN = "Tapped Skip Button in Modes screen by Share dialogue";
    public static final String GA_SHARE_ACTION_SHARE_BTN = "Tapped Share Button in Modes screen by Share dialogue";
    
    public static final String GA_RATE_ACTION_SKIP_BTN = "Tapped Skip Button in Modes screen by Rate dialogue";
    public static final String GA_RATE_ACTION_RATE_BTN = "Tapped Rate Button in Modes screen by Rate dialogue";
    
    public static final String GA_UPDATE_ACTION_YES_BTN = "Tapped Yes In Update App Popup";
    public static final String GA_UPDATE_ACTION_SKIP_BTN = "Tapped Skip In Update App Popup";
    public static final String GA_UPDATE_ACTION_DONE_BTN = "Tapped Done In Update App Popup";
    
    public static final String GA_DOWNLOAD_ACTION_YES_BTN = "Tapped Yes In Download Quran Pages Popup";
    public static final String GA_DOWNLOAD_ACTION_SKIP_BTN = "Tapped Skip In Download Quran Pages Popup";
    
    public static final String GA_EXIT_APP_ACTION_YES_BTN = "Tapped Yes In Exit App Popup";
    public static final String GA_EXIT_APP_ACTION_NO_BTN = "Tapped No In Exit App Popup";
    
    /**
     * Takes one %s and is filled with a screen name, the same way as the side-menu texts.
     */
    public static final String GA_NAVIGATE_ACTION_PAGE_SELECTED = "Selected Page By Navigate SeekBar By %s screen";
    
    public static final String GA_RECITER_ACTION_SELECTED = "Selected Reciter";
    public static final String GA_LANGUAGE_ACTION_SELECTED = "Selected Language";
    
    /**
     * Only the first four slide-bar texts, home through bookmark, hold a %s. The start, stop,
     * pause and resume texts that follow hold none, so only these four need a screen name passed
     * through String.format.
     */
    public static final String GA_SLIDE_BAR_ACTION_HOME_BTN = "Tapped Home Button In Slide Bar By %s screen";
    public static final String GA_SLIDE_BAR_ACTION_HIDE_MENU_BTN = "Tapped Hide Menu Button In Slide Bar By %s screen";
    public static final String GA_SLIDE_BAR_ACTION_SHOW_MENU_BTN = "Tapped Show Menu Button In Slide Bar By %s screen";
    public static final String GA_SLIDE_BAR_ACTION_BOOKMARK_BTN = "Tapped Bookmark Button In Slide Bar By %s screen";
    public static final String GA_SLIDE_BAR_ACTION_RECITATION_START_BTN = "Tapped Start Recitation";
    public static final String GA_SLIDE_BAR_ACTION_RECITATION_STOP_BTN = "Tapped Stop Recitation";
    public static final String GA_SLIDE_BAR_ACTION_MEMORIZE_START_BTN = "Tapped Start Memorization";
    public static final String GA_SLIDE_BAR_ACTION_MEMORIZE_STOP_BTN = "Tapped Stop Memorization";
    
    public static final String GA_SLIDE_BAR_ACTION_MOSAMI3_OFFLINE_START_BTN = "Tapped Start Tasme`a Local";
    public static final String GA_SLIDE_BAR_ACTION_MOSAMI3_OFFLINE_STOP_BTN = "Tapped Stop Tasme`a Local";
    public static final String GA_SLIDE_BAR_ACTION_MOSAMI3_OFFLINE_PAUSE_BTN = "Tapped Pause Tasme`a Local";
    public static final String GA_SLIDE_BAR_ACTION_MOSAMI3_OFFLINE_RESUME_BTN = "Tapped Resume Tasme`a Local";
    
    public static final String GA_SLIDE_BAR_ACTION_MOSAMI3_ONLINE_START_BTN = "Tapped Start Tasme`a";
    public static final String GA_SLIDE_BAR_ACTION_MOSAMI3_ONLINE_STOP_BTN = "Tapped Stop Tasme`a";
    public static final String GA_SLIDE_BAR_ACTION_MOSAMI3_ONLINE_PAUSE_BTN = "Tapped Pause Tasme`a";
    public static final String GA_SLIDE_BAR_ACTION_MOSAMI3_ONLINE_RESUME_BTN = "Tapped Resume Tasme`a";
    
    
    public static final String GA_SLIDE_BAR_ACTION_TARDEED_START_BTN = "Tapped Start Reiteration";
    public static final String GA_SLIDE_BAR_ACTION_TARDEED_STOP_BTN = "Tapped Stop Reiteration";
    public static final String GA_SLIDE_BAR_ACTION_ADAPTATION_START_BTN = "Tapped Start Adaptation";
    public static final String GA_SLIDE_BAR_ACTION_ADAPTATION_STOP_BTN = "Tapped Stop Adaptation";
    
    /**
     * Category names. Several of them share a value with a screen name below; for example,
     * GA_SEARCH_CATEGORY and GA_SEARCH_SCREEN are both "SearchMode". If you change one of a pair
     * and not the other, the category and the screen stop matching.
     */
    public static final String GA_RATE_CATEGORY = "RateApp";
    public static final String GA_SHARE_CATEGORY = "ShareApp";
    public static final String GA_REGISTER_CATEGORY = "Register";
    /**
     * Holds the same value as GA_REGISTER_CATEGORY on the line above, even though one names a
     * screen and the other a category.
     */
    public static final String GA_REGISTER_SCREEN = "Register";
    public static final String GA_OTHERS_CATEGORY = "Others";
    public static final String GA_SETTINGS_CATEGORY = "Settings";
    public static final String GA_LANGUAGE_CATEGORY = "Language";
    public static final String GA_RECITER_CATEGORY = "Reciter";
    public static final String GA_ABOUT_APP_CATEGORY = "AboutAPP";
    public static final String GA_BOOKMARK_CATEGORY = "Bookmark";
    public static final String GA_FAHRS_CATEGORY = "Fahrs";
    /**
     * Differs from GA_ABOUT_APP_CATEGORY only in case ("AboutApp" against "AboutAPP").
     * String.equals treats the two as different values.
     */
    public static final String GA_ABOUT_APP_SCREEN = "AboutApp";
    public static final String GA_OTHER_APP_CATEGORY = "OtherApp";
    public static final String GA_LANGUAGE_SCREEN = "Language";
    public static final String GA_SETTINGS_SCREEN = "Settings";
    public static final String GA_SEARCH_CATEGORY = "SearchMode";
    public static final String GA_TARDEED_CATEGORY = "ReiterationMode";
    public static final String GA_RECITATION_CATEGORY = "RecitationMode";
    public static final String GA_ADAPTATION_CATEGORY = "AdaptationMode";
    public static final String GA_MOSAMI3_OFFLINE_CATEGORY = "Tasme`aOfflineMode";
    public static final String GA_MOSAMI3_ONLINE_CATEGORY = "Tasme`aOnlineMode";
    public static final String GA_MUSHAF_CATEGORY = "MushafMode";
    public static final String GA_MEMORIZE_CATEGORY = "MemorizationMode";
    public static final String GA_RESULT_CATEGORY = "Recognizer Result";
    
    /**
     * Each mode screen name here equals the matching mode category value above, character for
     * character, including the backquote in the two Tasme`a names. GA_MODE_SCREEN has no category
     * counterpart.
     */
    public static final String GA_SEARCH_SCREEN = "SearchMode";
    public static final String GA_TARDEED_SCREEN = "ReiterationMode";
    public static final String GA_RECITATION_SCREEN = "RecitationMode";
    public static final String GA_MOSAMI3_ONLINE_SCREEN = "Tasme`aOnlineMode";
    public static final String GA_MOSAMI3_OFFLINE_SCREEN = "Tasme`aOfflineMode";
    public static final String GA_ADAPTATION_SCREEN = "AdaptationMode";
    public static final String GA_MUSHAF_SCREEN = "MushafMode";
    public static final String GA_MEMORIZE_SCREEN = "MemorizationMode";
    public static final String GA_MODE_SCREEN = "Modes";
    
    
    /**
     * Each label ends with ": " so that a value can be appended directly. Example: GA_LABEL_PAGE +
     * 12 gives "page: 12", and GA_LABLE_SURAH + 2 gives "surah: 2".
     */
    public static final String GA_LABEL_EMAIL = "Email: ";
    public static final String GA_LABEL_ERROR = "Error: ";
    public static final String GA_LABEL_PAGE = "page: ";
    public static final String GA_LABLE_TOKEN = "token: ";
    public static final String GA_LABLE_AYAH = "ayah: ";
    public static final String GA_LABLE_RESULT = "result: ";
    public static final String GA_LABLE_JUZAA = "juzaa: ";
    public static final String GA_LABLE_SURAH = "surah: ";
    public static final String GA_LABLE_RECITER = "reciter: ";
    
    public static final String GA_LABLE_VALUE = "value: ";
    
    // Languages
    public static final String DEFAULT_LOCALE = "ar";
    
    // DataBase Object
    public static final String USER_DIR = "user.txt";
    /**
     * Despite the _DIR suffix, these values are bare file names with no folder part, the same as
     * USER_DIR above. SUPPORT_US_DIR is the only one without a ".txt" extension.
     */
    public static final String SUPPORT_US_DIR = "supportUs";
    public static final String LOCALE_DIR = "locale.txt";
    public static final String BOOKMARK_DIR = "bookmark.txt";
    public static final String ADAPTATION_DIR = "adaptation.txt";
    public static final String LAST_MODIFIED_DIR = "lastModified.txt";
    
    // Server JSON
    public static final String ERROR_JSON = "error";
    /**
     * JSON key lookup is case-sensitive, so keys that differ only in case are separate keys.
     * TOKEN_INDEX_JSON ("tokenIndex") and TOKEN_INDEX_JSON_T ("TokenIndex") address different
     * fields, and so do WORD_JSON_W ("Word") and WORD_JSON ("word") further down.
     */
    public static final String MESSAGE_JSON = "message";
    public static final String STATUS_CODE_JSON = "statusCode";
    public static final String WRONG_SERVER_JSON = "wrong_server";
    public static final String STATUS_JSON = "status";
    public static final String TOP_JSON = "top";
    public static final String LEFT_JSON = "left";
    public static final String IMAGE_DATA_JSON = "imageData";
    public static final String LOCALE_JSON = "locale";
    public static final String PAGES_ID_JSON = "pagesId";
    public static final String AYAH_INDEX_JSON = "ayahIndex";
    public static final String SURAH_INDEX_JSON = "surahIndex";
    public static final String AYAH_FROM_JSON = "ayahFrom";
    public static final String AYAH_TO_JSON = "ayahTo";
    /**
     * Starts with upper-case letters, unlike most keys in this group, and has to match the data's
     * key exactly, capitals included.
     */
    public static final String MP3_DURATIONS_JSON = "MP3Durations";
    public static final String TOKEN_DURATIONS_STATMENT_JSON = "Statment";
    public static final String TOKEN_INDEX_JSON = "tokenIndex";
    public static final String TOKEN_INDEX_JSON_T = "TokenIndex";
    public static final String ID_JSON = "id";
    public static final String CONTENT_JSON = "content";
    public static final String BODY_JSON = "body";
    public static final String TYPE_JSON = "type";
    public static final String START_TIME_JSON = "StartTime";
    public static final String END_TIME_JSON = "EndTime";
    public static final String DURATION_S_JSON = "durationS";
    public static final String RESULT_ID_JSON = "result_id";
    public static final String PAGE_ID_JSON = "pageId";
    public static final String WORD_ID_JSON = "wordId";
    public static final String SURAH_ID_JSON = "surahId";
    public static final String RECITER_ID_JSON = "reciterId";
    public static final String WAV_URL_JSON = "wavUrl";
    public static final String WORD_JSON_W = "Word";
    public static final String KASER_JSON = "Kaser";
    public static final String FATEH_JSON = "Fateh";
    public static final String DAMMA_JSON = "Damma";
    public static final String SUKUN_JSON = "Sukun";
    
    /**
     * Bare JSON file names with no folder. Whatever code opens them decides which directory they
     * are read from.
     */
    public static final String LANGUAGE_JSON_DIR = "languages.json";
    public static final String QURAN_JSON_DIR = "quran.json";
    public static final String PAGES_JSON_DIR = "PagesFull.json";
    public static final String MEANINIG_JSON_DIR = "meanings.json";
    public static final String TAFSEER_AR_1_JSON_DIR = "t_ar.json";
    
    public static final String URL_JSON = "url";
    /**
     * This search database path sits under a "db" folder. QURAN_SEARCH_DB_OLD_DIR further down
     * puts the same file name directly under the data folder, so the two strings name different
     * locations.
     */
    public static final String QURAN_SEARCH_DB_DIR = "/Android/data/eldenix.fatiha/data/db/QuranSearch.db";
    public static final String HMM_DIR = "/Android/data/eldenix.fatiha/data/model/hmm";
    public static final String DMP_DIR = "/Android/data/eldenix.fatiha/data/model/lm/an4.DMP";
    public static final String DIC_DIR = "/Android/data/eldenix.fatiha/data/model/dic/an4.dic";
    /**
     * These four paths are built from HMM_DIR, so changing HMM_DIR moves all of them;
     * NOISE_DICT_DIR is always HMM_DIR followed by "/noisedict". DMP_DIR and DIC_DIR above are
     * written out in full and do not follow HMM_DIR.
     */
    public static final String NOISE_DICT_DIR = HMM_DIR + "/noisedict";
    public static final String VARIANCES_DIR = HMM_DIR + "/variances";
    public static final String TRANSITION_MATRICES_DIR = HMM_DIR + "/transition_matrices";
    public static final String MEANS_DIR = HMM_DIR + "/means";
    
    
    /**
     * A stored value can be read back only with an identical key string. Editing any value in this
     * group makes data saved under the old string unreachable through the constant. Almost all of
     * these keys start with a dot and end in ".MOALLEM".
     */
    public static final String SH_PREFS_DOWNLOAD_JSON = ".DOWNLOAD.JSON.MOALLEM";
    public static final String SH_PREFS_LOCALE = ".LOCALE.MOALLEM";
    public static final String SH_PREFS_LOCALE_LANGUAGE = ".LOCALE.LANGUAGE.MOALLEM";
    public static final String SH_PREFS_WORD_HIDING = ".WORD.HIDING.MOALLEM";
    public static final String SH_PREFS_MULTIPLE_VERSE_REPETITION = ".MULTIPLE.VERSE.REPETITION.MOALLEM";
    public static final String SH_PREFS_SINGLE_VERSE_REPETITION = ".SINGLE.VERSE.REPETITION.MOALLEM";
    public static final String SH_PREFS_WIFI_QURAN_DOWNLOADER = ".WIFI.QURAN.DOWNLOADER.MOALLEM";
    public static final String SH_PREFS_3G_QURAN_DOWNLOADER = ".3G.QURAN.DOWNLOADER.MOALLEM";
    public static final String SH_PREFS_QURAN_BACKGROUND = ".QURAN.BACKGROUND.MOALLEM";
    public static final String SH_PREFS_INVITE_COUNT = ".INVITE.COUNT.MOALLEM";
    public static final String SH_PREFS_RATE_APP = ".RATE.APP.MOALLEM";
    public static final String SH_PREFS_SHARE_APP = ".SHARE.APP.MOALLEM";
    public static final String SH_PREFS_FIRST_NAME = ".FIRST.NAME.MOALLEM";
    public static final String SH_PREFS_LAST_NAME = ".LAST.NAME.MOALLEM";
    public static final String SH_PREFS_EMAIL = ".EMAIL.MOALLEM";
    public static final String SH_PREFS_USERNAME = ".USERNAME.MOALLEM";
    public static final String SH_PREFS_PASSWORD = ".PASSWORD.MOALLEM";
    public static final String SH_PREFS_USER_CODE = ".USER.CODE.MOALLEM";
    public static final String SH_PREFS_USER_KEY = ".USER.KEY.MOALLEM";
    public static final String SH_PREFS_SUBSTANTIVE = ".SUBSTANTIVE.MOALLEM";
    public static final String SH_PREFS_RECITER_ID = ".RECITER.ID.MOALLEM";
    public static final String SH_PREFS_RECITER_VOICE = ".RECITER_VOICE.MOALLEM";
    
    /**
     * Unlike the other keys, these end with a trailing dot. Any text a caller appends lands right
     * after it; appending 7 to SH_PREFS_PAGE_INDEX_MODE_ gives ".PAGE.INDEX.MODE.MOALLEM.7". Each
     * distinct appended value therefore makes its own key.
     */
    public static final String SH_PREFS_BOOKMARK_PAGE_INDEX_MODE_ = ".BOOKMARK.PAGE.INDEX.MODE.MOALLEM.";
    public static final String SH_PREFS_PAGE_INDEX_MODE_ = ".PAGE.INDEX.MODE.MOALLEM.";
    public static final String SH_PREFS_PAGE_FLIP = ".PAGE.FLIP.MOALLEM";
    /**
     * Has no leading dot, unlike the other preference keys, so it does not share their common
     * prefix.
     */
    public static final String SH_PREFS_ITERATION_RUNNING = "ITERATION.RUNNING.MOALLEM";
    
    /**
     * These name the parent folders of DMP_DIR and DIC_DIR, but both are written out literally.
     * Changing either path on one side does not update the other.
     */
    public static final String MAIN_DMP_DIR = "/Android/data/eldenix.fatiha/data/model/lm";
    public static final String MAIN_DIC_DIR = "/Android/data/eldenix.fatiha/data/model/dic";
    
    /**
     * Opacity factors in the range 0.0 to 1.0, where 0.0 is fully transparent. ALPHA_DARK is just
     * below fully opaque.
     */
    public static final float ALPHA_DARK = 0.99f;
    public static final float ALPHA_LIGHT = 0.3f;
    public static final float ALPHA_TRANSPARENT = 0.0f;
    
    public static final boolean DEFAULT_RECITER_VOICE = true;
    public static final boolean DEFAULT_WORD_HIDING = true;
    
    public static final String HELP_ME_DIR = "/Android/data/eldenix.fatiha/data/helpMe";
    
    public static final String RAW_DIR = "/Android/data/eldenix.fatiha/data/model/raw";
    
    /**
     * Each default stays at or below its maximum: 5 against 20 for multiple verses and 10 against
     * 20 for a single verse. Keep that order if you change any of the four.
     */
    public static final int DEFAULT_MULTIPLE_VERSE_REPETITION = 5;
    public static final int DEFAULT_SINGLE_VERSE_REPETITION = 10;
    public static final int MAX_MULTIPLE_VERSE_REPETITION = 20;
    public static final int MAX_SINGLE_VERSE_REPETITION = 20;
    
    /**
     * Both URLs are already percent-encoded. Running them through another encoding step would turn
     * every % into %25 and produce a different address.
     */
    public static final String TAFSEER_AR_1_URL = "https://s3.amazonaws.com/qurandata/tafseer/%D8%A7%D9%84%D8%AA%D9%81%D8%B3%D9%8A%D8%B1+%D8%A7%D9%84%D9%85%D9%8A%D8%B3%D8%B1.json";
    public static final String TAFSEER_AR_2_URL = "https://s3.amazonaws.com/qurandata/tafseer/%D8%A7%D9%84%D8%AC%D9%84%D8%A7%D9%84%D9%8A%D9%86.json";
    
    /**
     * Not final, so any code can resize this value at run time, and every later reader sees the
     * change.
     */
    public static int CHAR_ARRAY_LENGTH = 2048;
    public static final String DEFAULT_JSON = "defaultLng";
    public static final String PAGES_JSON = "pages";
    public static final String TOKEN_JSON = "token";
    public static final String VERSE_REMOVE_DIACRITICS_JSON = "verseRemoveDiacritics";
    public static final String VERSE_JSON = "verse";
    public static final String SURAH_JSON = "surah";
    public static final String RECITING_JSON = "reciting";
    public static final String AYAH_JSON = "ayah";
    /**
     * Holds the same value, "ayahIndex", as AYAH_INDEX_JSON above, so the two constants are
     * interchangeable as keys.
     */
    public static final String AYAH_INDEX = "ayahIndex";
    public static final String WORD_JSON = "word";
    public static final String LANGUAGE_JSON = "language";
    public static final String LANGUAGES_JSON = "Languages";
    public static final String TOKENS_JSON = "tokens";
    public static final String WIDTH_JSON = "width";
    public static final String HEIGHT_JSON = "height";
    public static final String QURAN_JSON = "quran";
    /**
     * Capitalized keys, unlike MEANING_TAG ("meaning") and TAFSEER_TAG ("tafseer") below. Each
     * pair is made up of two distinct strings, and they cannot stand in for one another.
     */
    public static final String MEANING_JSON = "Meaninig";
    public static final String TAFSEER_JSON = "Tafseer";
    /**
     * Writer and reader must use the same constant, because a one-character difference makes a
     * separate key. These are upper-case and dotted, while JSON_TOKEN_FROM_INDEX and
     * JSON_TOKEN_TO_INDEX further down are camelCase strings with different values.
     */
    public static final String EXTRA_ACTION_TYPE = "EXTRA.ACTION.TYPE";
    public static final String EXTRA_ACTIVITY_NUMBER = "EXTRA.ACTIVITY.NUMBER";
    public static final String EXTRA_SURAH_INDEX = "EXTRA.SURAH.INDEX";
    public static final String EXTRA_JUZAA_INDEX = "EXTRA.JUZAA.INDEX";
    public static final String EXTRA_PAGE_INDEX = "EXTRA.PAGE.INDEX";
    public static final String EXTRA_AYAH_FROM_INDEX = "EXTRA.AYAH.FROM.INDEX";
    public static final String EXTRA_AYAH_TO_INDEX = "EXTRA.AYAH.TO.INDEX";
    public static final String EXTRA_TOKEN_FROM_INDEX = "EXTRA.TOKEN.FROM.INDEX";
    public static final String EXTRA_TOKEN_TO_INDEX = "EXTRA.TOKEN.TO.INDEX";
    public static final String NAVIGATE_PAGE_INDEX_TAG = "navigatePageIndex";
    public static final String VERSE_INDEX_JSON = "VerseIndex";
    public static final String CHAPTER_INDEX_JSON = "ChapterIndex";
    public static final String TAFSEER_TAG = "tafseer";
    public static final String MEANING_TAG = "meaning";
    public static final String JSON_TOKEN_FROM_INDEX = "tokenFromIndex";
    public static final String JSON_TOKEN_TO_INDEX = "tokenToIndex";
    public static final String MUSHAF_MODE_TAG = "mushafMode";
    public static final String BOOKMARK_TAG = "bookmark";
    public static final String RECITATION_MODE_TAG = "recitationMode";
    public static final String TARDEED_MODE_TAG = "tardeedMode";
    public static final String TOKEN_PLAYER_TAG = "tokenPlayer";
    public static final String TOKEN_RESULT_TAG = "tokenResult";
    public static final String MUSHAF_HOME_BUTTON_TAG = "mushafHomeBtn";
    public static final String START_MEMORIZE_TAG = "startMemorize";
    public static final String START_MEMORIZE_SINGLE_TAP_TAG = "onMemorizeSingleTap";
    public static final String START_TARDEED_TAG = "startTardeed";
    public static final String START_RECITATION_TAG = "startRecitation";
    public static final String SELECT_VERSE_ONE_TAG = "selectVerseOne";
    public static final String SELECT_VERSE_TWO_TAG = "selectVerseTwo";
    public static final String End_TARDEED_TAG = "endTardeed";
    
    /**
     * Gesture tags are lowercase camelCase strings; each one is a separate value.
     */
    public static final String DOUBLE_CLICK_TAG = "doubleClick";
    public static final String SWIPE_LEFT_TAG = "swipeLeft";
    public static final String SWIPE_RIGHT_TAG = "swipeRight";
    public static final String SWIPE_TOP_TAG = "swipeTop";
    public static final String SWIPE_BOTTOM_TAG = "swipeBottom";
    
    public static final String NORMAL_JSON = "normal";
    
    /**
     * Each color is stored twice: as three channel values from 0 to 255 and as a "#RRGGBB" string
     * built from the same bytes. For example, the BLUE channels 0x00, 0x2D and 0x99, read in
     * order, give "#002D99". Edit both forms together, or code that uses one form will draw a
     * different color from code that uses the other.
     */
    public static final int BLACK_R = 0x00;
    public static final int BLACK_G = 0x00;
    public static final int BLACK_B = 0x00;
    public static final String BLACK_HEX = "#000000";
    
    /**
     * Not final, so this value can be changed at run time, and every later reader sees the change.
     */
    public static int MAX_SEEKBAR_SIZE = 603;
    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The L on 30 makes the
     * whole product long. Without it, int arithmetic would overflow past Integer.MAX_VALUE
     * (2,147,483,647) and wrap to a negative number.
     */
    public static final long ONE_MONTH = 30L * 24 * 60 * 60 * 1000;
    
    public static final int BLUE_R = 0x00;
    public static final int BLUE_G = 0x2D;
    public static final int BLUE_B = 0x99;
    public static final String BLUE_HEX = "#002D99";
    
    public static final int RED_R = 0xA4;
    public static final int RED_G = 0x08;
    public static final int RED_B = 0x00;
    public static final String RED_HEX = "#A40800";
    
    public static final int GREEN_R = 0x2F;
    public static final int GREEN_G = 0x83;
    public static final int GREEN_B = 0x51;
    public static final String GREEN_HEX = "#2F8351";
    
    public static final int ORANGE_R = 0xFF;
    public static final int ORANGE_G = 0x8C;
    public static final int ORANGE_B = 0x20;
    public static final String ORANGE_HEX = "#FF8C20";
    
    public static final int PINK_R = 0xFF;
    public static final int PINK_G = 0x00;
    public static final int PINK_B = 0xFF;
    public static final String PINK_HEX = "#FF00FF";
    
    public static final int GOLDEN_R = 0x94;
    public static final int GOLDEN_G = 0x69;
    public static final int GOLDEN_B = 0x00;
    public static final String GOLDEN_HEX = "#946900";
    
    public static final int SIENNA_R = 0xA0;
    public static final int SIENNA_G = 0x52;
    public static final int SIENNA_B = 0x2D;
    public static final String SIENNA_HEX = "#A0522D";
    
    public static final int INDIGO_R = 0x89;
    public static final int INDIGO_G = 0x3F;
    public static final int INDIGO_B = 0xA6;
    public static final String INDIGO_HEX = "#893FA6";
    
    /**
     * The Arabic and English fonts sit under "fonts/", while FONT_QURAN uses "font/". The folder
     * names differ, so the Quran font path does not share the others' folder.
     */
    public static final String FONT_ARABIC = "fonts/stc.otf";
    public static final String FONT_ARABIC_Family = "Droid Kufi Regular";
    public static final String FONT_ENGLISH = "fonts/DroidSerifEN.ttf";
    public static final String FONT_ENGLISH_Family = "Droid Serif Regular";
    public static final String FONT_QURAN = "font/bold105.ttf";
    
    public static final String FORCE_STOP_MSG = "Force Stop";
    /**
     * These also end with a trailing dot, like SH_PREFS_PAGE_INDEX_MODE_. Appending an index
     * directly after the dot gives one key per index, for both bookmark and normal modes.
     */
    public static final String SH_PREFS_BOOKMARK_JUZAA_INDEX_MODE_ = ".BOOKMARK.JUZAA.INDEX.MODE.MOALLEM.";
    public static final String SH_PREFS_BOOKMARK_SURAH_INDEX_MODE_ = ".BOOKMARK.SURAH.INDEX.MODE.MOALLEM.";
    public static final String SH_PREFS_JUZAA_INDEX_MODE_ = ".JUZAA.INDEX.MODE.MOALLEM.";
    public static final String SH_PREFS_SURAH_INDEX_MODE_ = ".SURAH.INDEX.MODE.MOALLEM.";
    
    /**
     * APP_URL is a web address, and APP_MARKET_URL uses the market: scheme for the same package
     * id. Starting an activity for a market: link throws ActivityNotFoundException on a device
     * where no app handles that scheme, so the web form works wherever a browser exists.
     */
    public static final String EQRA_OTHER_APPS_URL = "https://play.google.com/store/search?q=developer&c=apps";
    public static final String APP_URL = "https://play.google.com/store/apps/details?id=eldenix.fatiha";
    public static final String APP_MARKET_URL = "market://details?id=eldenix.fatiha";
    public static final String EQRA_E_MAIL = "info@developer.example";
    public static final String EQRA_IP = "api.developer.example";
    
    /**
     * The four HMM URLs end in the same last segments as the local HMM paths (means, noisedict,
     * variances, transition_matrices). DMP_URL and DIC_URL end with a slash, so a file name is
     * appended to them directly.
     */
    public static final String HMM_MEANS_URL = "https://s3-us-west-2.amazonaws.com/ar-model/v2/HMM/means";
    public static final String HMM_NOISE_DICT_URL = "https://s3-us-west-2.amazonaws.com/ar-model/v2/HMM/noisedict";
    public static final String HMM_VARIANCES_URL = "https://s3-us-west-2.amazonaws.com/ar-model/v2/HMM/variances";
    public static final String HMM_TRANSITION_MATRICES_URL = "https://s3-us-west-2.amazonaws.com/ar-model/v2/HMM/transition_matrices";
    public static final String MEANINIG_AR_URL = "https://s3.amazonaws.com/qurandata/meaning/meanings.json";
    public static final String DMP_URL = "https://s3-us-west-2.amazonaws.com/ar-model/v1/LMPages/";
    public static final String DIC_URL = "https://s3-us-west-2.amazonaws.com/ar-model/v1/DicPages/";
    public static final String PAGES_INFO_URL = "https://s3.amazonaws.com/qurandata/PagesFull.json";
    
    /**
     * The root for the derived folders below. Example: APP_DB_DIR resolves to
     * "/Android/data/eldenix.fatiha/data/db". Paths elsewhere in this class that spell out the
     * same prefix literally do not follow changes made here.
     */
    public static final String APP_DIR = "/Android/data/eldenix.fatiha/data";
    /**
     * Every path in this block except OBB_DIR builds on APP_DIR, and the Semantics and Substantive
     * databases build on APP_DB_DIR. Changing APP_DIR therefore moves them all.
     * QURAN_SEMANTICS_DB_DIR, for example, is always APP_DB_DIR followed by "/Semantics.db".
     */
    public static final String APP_DB_DIR = APP_DIR + "/db";
    public static final String APP_JSON_DIR = APP_DIR + "/json";
    public static final String APP_JPG_DIR = APP_DIR + "/jpg";
    public static final String APP_ETAG_DIR = APP_DIR + "/etag";
    public static final String AUDIO_ME_DIR = APP_DIR + "/audio/me";
    public static final String AUDIO_RECITERS_DIR = APP_DIR + "/audio/reciters";
    public static final String QURAN_SEARCH_DB_OLD_DIR = APP_DIR + "/QuranSearch.db";
    public static final String QURAN_SEMANTICS_DB_DIR = APP_DB_DIR + "/Semantics.db";
    public static final String QURAN_SUBSTANTIVE_DB_DIR = APP_DB_DIR + "/Substantive.db";
    /**
     * Written out literally rather than built from APP_DIR, so changes to APP_DIR do not move it.
     */
    public static final String OBB_DIR = "/Android/obb/eldenix.fatiha";
    public static final long DATA_COMPRESS_SIZE = 125294541;
    public static final long DATA_EXTRACT_SIZE = 181098653;
    public static final long DATA_EXTRACT_ITEMS = 604;
    public static final long HMM_EXTRACT_SIZE = 12619862;
    
    
    /**
     * Keys for user records, in camelCase, with constant names that mirror the values.
     * language_JSON holds "language", the same value as LANGUAGE_JSON above.
     */
    public static final String userKey_JSON = "userKey";
    public static final String userCode_JSON = "userCode";
    public static final String username_JSON = "username";
    public static final String socialName_JSON = "socialName";
    public static final String socialKey_JSON = "socialKey";
    public static final String resourceName_JSON = "resourceName";
    public static final String password_JSON = "password";
    public static final String mobile_JSON = "mobile";
    public static final String language_JSON = "language";
    public static final String lastName_JSON = "lastName";
    public static final String inviteCount_JSON = "inviteCount";
    public static final String gender_JSON = "gender";
    public static final String firstName_JSON = "firstName";
    public static final String email_JSON = "email";
    public static final String country_JSON = "country";
    public static final String createdAt_JSON = "createdAt";
    public static final String birthDate_JSON = "birthDate";
    public static final String brandName_JSON = "brandName";
    public static final String userId_JSON = "userId";
    public static final String userTypeName_JSON = "userTypeName";
    
    /**
     * Eleven two-digit reciter id strings. VERSE_MP3_URL parses an id as a number and re-pads it
     * to two digits, so "1" and "01" produce the same path.
     */
    public static final String RECITERS_LIST[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11"};
    
    /**
     * Not final, so these counts can be changed at run time, and every later reader sees the new
     * value.
     */
    public static int DEFAULT_RATE_APP_ITERATION_COUNT = 3;
    public static int DEFAULT_SHARE_APP_ITERATION_COUNT = 4;
    
    // Errors
    public static final String SERVER_ERR = "Server:";
    /**
     * These error prefixes end with a colon and no space, unlike the analytics labels. Appended
     * text follows the colon directly: "Server:" + "500" gives "Server:500".
     */
    public static final String MICROPHONE_ERR = "Microphone:";
    
    public static final int TIME_OUT_RESULT_S = 15000;
    
    // Permissions
    
    public static final String[] APP_PERMISSIONS =
            {
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
    
    /**
     * Three mutable flags, all false when the class loads. They are plain static fields, not
     * volatile, so under the Java memory model a write on one thread is not guaranteed to be
     * visible to a read on another thread without other synchronization.
     */
    public static boolean HMM_LOAD = false;
    public static boolean MEANING_LOAD = false;
    public static boolean TAFSEER_LOAD = false;
    /**
     * Activity ids run from 1 to 11 with no repeats. Keep them distinct, because two activities
     * sharing an id could not be told apart.
     */
    public static final int ACTIVITY_LOGO_ID = 1;
    public static final int ACTIVITY_LANGUAGE_ID = 2;
    public static final int ACTIVITY_REGISTER_ID = 3;
    public static final int ACTIVITY_ABOUT_APP_ID = 4;
    public static final int ACTIVITY_SETTINGS_ID = 5;
    public static final int ACTIVITY_MODE_ID = 6;
    public static final int ACTIVITY_SEARCH_MODE_ID = 7;
    public static final int ACTIVITY_REITERATION_MODE_ID = 8;
    public static final int ACTIVITY_RECITATION_MODE_ID = 9;
    public static final int ACTIVITY_MEMORIZE_MODE_ID = 10;
    public static final int ACTIVITY_MUSHAF_MODE_ID = 11;
    
    /**
     * Action types run from 1 to 4 and overlap the activity ids, so a bare number such as 3 does
     * not say which group it came from.
     */
    public static final int ACTION_SEARCH_TYPE = 1;
    public static final int ACTION_MODE_NORMAL_TYPE = 2;
    public static final int ACTION_MODE_BOOKMARK_TYPE = 3;
    public static final int ACTION_REGISTER_TYPE = 4;
    
    /**
     * Appends the page index unpadded: page 5 gives a path ending in "/5.jpg", and a negative
     * index gives "-1.jpg". The base string is created fresh on every call.
     */
    public static String PAGE_JPG_URL(int pageIndex) {
        String S3URL = "http://s3.amazonaws.com/qurandata/570-books-unified/";
        return S3URL.concat(pageIndex + ".jpg");
        
    }
    
    /**
     * Same base and numbering as PAGE_JPG_URL, with a ".json" suffix, so page 5 gives a path
     * ending in "/5.json".
     */
    public static String PAGE_JSON_URL(int pageIndex) {
        String S3URL = "http://s3.amazonaws.com/qurandata/570-books-unified/";
        return S3URL.concat(pageIndex + ".json");
    }
    
    /**
     * Builds the reciter folder, then "10", then the surah and ayah numbers padded to three digits
     * each, then "-" and the reciter again. Example: reciterId "3", surah 2 and ayah 255 give a
     * path ending in "03/10002255-03.mp3". A null reciterId makes Double.parseDouble throw
     * NullPointerException, and non-numeric text makes it throw NumberFormatException. Numbers
     * wider than the pattern are not cut, so surah 1000 gives four digits.
     */
    public static String VERSE_MP3_URL(int surahIndex, int ayahIndex, String reciterId) {
        String S3URL = "http://s3.amazonaws.com/hafiz/audio/mp3/";
        // Each DecimalFormat is given Locale.US symbols, so the digits stay ASCII whatever the
        // device's default locale is. Without this, locales that use other digit characters would
        // produce a different path.
        S3URL = S3URL.concat(new DecimalFormat("00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(reciterId)) + "/10");
        S3URL = S3URL.concat(new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(surahIndex));
        S3URL = S3URL.concat(new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(ayahIndex));
        return S3URL.concat("-" + new DecimalFormat("00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(reciterId)) + ".mp3");
    }
    
    /**
     * Pads surah, ayah and token to three digits each and joins them with no separator. Example:
     * surah 1, ayah 2 and token 3 give "001002003.mp3". Unlike VERSE_MP3_URL, it has no reciter
     * part.
     */
    public static String TOKEN_MP3_URL(int surahIndex, int ayahIndex, int tokenIndex) {
        String S3URL = "https://s3.amazonaws.com/hafiz/audio/tokens/mp3/";
        S3URL = S3URL.concat(new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(surahIndex));
        S3URL = S3URL.concat(new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(ayahIndex));
        S3URL = S3URL.concat(new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(tokenIndex));
        return S3URL.concat(".mp3");
    }
    
    /**
     * Returns true only for the exact codes "ar", "ku", "ur" and "fa". Null and "" return false.
     * The match is exact and case-sensitive, so "AR" and "ar-SA" also return false.
     */
    public static boolean isRTLLocat(String locale) {
        // The first code tested is DEFAULT_LOCALE rather than a literal "ar", so changing
        // DEFAULT_LOCALE changes which code this method treats as right to left.
        return locale != null && !locale.equals("") && (locale.equals(DEFAULT_LOCALE) || locale.equals("ku") ||
                locale.equals("ur") ||
                locale.equals("fa"));
    }
}
