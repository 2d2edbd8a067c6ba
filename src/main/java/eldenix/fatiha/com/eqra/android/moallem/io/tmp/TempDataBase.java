/*
 * Keeps the app's parsed reference data in static fields, so one in-memory copy is shared across
 * the whole process. The JSON-taking setters read one named array from the given object, build one
 * bean per row, and replace the stored list, which the static getters then return. Token parsing
 * looks up the stored semantics and tafseer lists to attach matching beans, so those lists must be
 * loaded first when the matching SysConstants flags are on. A null JSON object usually stores an
 * empty list, while a missing array key usually returns early and keeps whatever list was stored
 * before.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.tmp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import eldenix.fatiha.com.eqra.android.moallem.io.bean.JuzaaBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.LanguageBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.QuranBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.ReciterBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SelectorBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SemanticsBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SubstantiveBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TafseerBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenDuration;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.UserBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.VerseDuration;
import eldenix.fatiha.com.eqra.android.moallem.utility.ReciterTranslate;
import eldenix.fatiha.com.eqra.android.moallem.utility.SurahTranslate;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers never create an instance, and every getter hands out the
 * stored list itself rather than a copy.
 */
public class TempDataBase {

    /**
     * Bitmap stored and returned unchanged by setBackground and getBackground; nothing else in the
     * class reads it.
     */
    private static Bitmap background;
    private static  ArrayList<TokenBean>          tokenBeans;
    private static  ArrayList<JuzaaBean>          juzaaBeans;
    private static  ArrayList<QuranBean>          quranBeans;
    private static UserBean                       userBean;
    private static  ArrayList<SubstantiveBean>    substantiveBeans;
    private static  ArrayList<SemanticsBean>      semanticsBeans;
    /**
     * Page rows reduced to the first row seen for each surah index; filled through setPages.
     */
    private static  ArrayList<SelectorBean>       selectorBeans;
    /**
     * Every page row in its original order, duplicates included; filled through setFullPages.
     */
    private static  ArrayList<SelectorBean>       fullSelectorBeans;
    private static  ArrayList<ReciterBean>        reciterBeans;
    private static  ArrayList<VerseDuration>      durationVerseBeans;
    private static  ArrayList<TokenDuration>      durationTokenBeans;
    private static  ArrayList<LanguageBean>       languageBeans;
    private static  ArrayList<TafseerBean>        tafseerBeans;
    /**
     * Page numbers stored and returned as given by setMissingPagesList; nothing else in the class
     * reads or changes them.
     */
    private static  ArrayList<Integer>            missingPagesList;

   /**
    * Builds a fresh reciter list for ids 1 through 11, names each one through ReciterTranslate for
    * the given resources, and marks the id found in shared preferences as selected. The result
    * also replaces the cached reciterBeans field.
    */
   public static ArrayList<ReciterBean> getReciterBenas(Context context, Resources resources) {
       ArrayList<ReciterBean> resultReciterBenas = new ArrayList<>();
       ReciterTranslate reciterTranslate = new ReciterTranslate();
       // The 11 is a fixed count of reciter ids; adding a reciter means raising this bound and
       // giving ReciterTranslate a name for the new id.
       for(int i = 1 ;i <= 11 ; i++)
        {
            ReciterBean currentReciter = new ReciterBean();
            currentReciter.setId(i);
            currentReciter.setName(reciterTranslate.getReciterName(i,resources));
            // Defaults to 1, so when the stored value is missing or not a number, the first
            // reciter ends up selected.
            int latestReciterId = 1;
            try
            {
                // The stored id is turned into a string and parsed in base 10. For example, a
                // stored 5 selects the fifth reciter, and a value that fails to parse keeps the
                // default of 1. Shared preferences are read again on each of the 11 passes.
                latestReciterId = Integer.parseInt("" + new SharedPreferencesIO(context).getReciterId(), 10);
            }
            catch(NumberFormatException ex)
            {
            }
            // At most one reciter is marked, since the parsed id stays the same on every pass and
            // matches at most one value of i.
            if(latestReciterId == i)
            {
                currentReciter.setSelected(true);
            }
            resultReciterBenas.add(currentReciter);
        }
       reciterBeans = resultReciterBenas;
       return reciterBeans;
    }

    public static ArrayList<SelectorBean> getFullSelectorBeans() {
        return fullSelectorBeans;
    }

    public static synchronized ArrayList<SelectorBean> getSelectorBeans() {
        return selectorBeans;
    }
    /**
     * Keeps only the first bean for each surah index, in input order. HashSet.add returns false
     * for an index already seen, so rows for surahs 2, 2, 3 reduce to the first surah-2 row and
     * the surah-3 row. A null or empty input stores an empty list, never null.
     */
    private static  void setSelectorBeans(ArrayList<SelectorBean> currentSelectorBeans) {
        HashSet<Integer> uniqueSurahIndex = new HashSet<>();
        ArrayList<SelectorBean> currentListSelectorBeas = new ArrayList<>();
        if(currentSelectorBeans != null && !currentSelectorBeans.isEmpty())
        {
            for(SelectorBean selectorBean : currentSelectorBeans)
            {
                if(uniqueSurahIndex.add(selectorBean.getSurahIndex()))
                {
                    currentListSelectorBeas.add(selectorBean);
                }
            }
        }
        if(currentListSelectorBeas != null || currentListSelectorBeas.size() != 0)
        {
            Log.e("@SELECTOR_JSON", (" : " + currentListSelectorBeas.size()));
        }
        selectorBeans = currentListSelectorBeas;
    }
    /**
     * Copies every bean into a new list, so later changes to the caller's list don't reach the
     * stored one. Null input stores an empty list.
     */
    private static  void setFullSelectorBeans(ArrayList<SelectorBean> currentSelectorBeans) {
        ArrayList<SelectorBean> currentFullListSelectorBeas = new ArrayList<>();
        if(currentSelectorBeans != null && !currentSelectorBeans.isEmpty())
        {
            for(SelectorBean selectorBean : currentSelectorBeans)
            {
                currentFullListSelectorBeas.add(selectorBean);
            }
        }
        if(currentFullListSelectorBeas != null || currentFullListSelectorBeas.size() != 0)
        {
            Log.e("@FULL_SELECTOR_JSON", (" : " + currentFullListSelectorBeas.size()));
        }
        fullSelectorBeans = currentFullListSelectorBeas;
    }
     /**
      * Parses the "pages" array and stores all rows without removing duplicates.
      */
     public static void setFullPages(JSONObject jsonObject, final Resources resources) throws JSONException {
        setFullSelectorBeans(getPageBenas(jsonObject, resources));
    }
     /**
      * Parses the same "pages" array as setFullPages but stores one row per surah, so the two
      * lists differ only when a surah spans several rows.
      */
     public static void setPages(JSONObject jsonObject, final Resources resources) throws JSONException {
        setSelectorBeans(getPageBenas(jsonObject, resources));
    }

    /**
     * Returns null when the object or its "pages" key is missing, and both callers turn that into
     * an empty stored list. Any row missing one of the integer keys or the "surah" string throws
     * JSONException, and nothing is stored.
     */
    private static ArrayList<SelectorBean> getPageBenas(JSONObject jsonObject, Resources resources) throws JSONException {
        final String PAGES_LABLE = "pages";
        final String SURAH_INDEX_LABLE = "surahIndex";
        final String AYAH_FROM_LABLE = "ayahFrom";
        final String AYAH_TO_LABLE = "ayahTo";
        final String SURAH_LABLE = "surah";
        final String PAGES_ID_LABLE = "pagesId";
        if (jsonObject == null || jsonObject.isNull(PAGES_LABLE)) {
            return null;
        }
        JSONArray dataJSON = jsonObject.getJSONArray(PAGES_LABLE);
        ArrayList<SelectorBean> resultSelectorBeans = new ArrayList<SelectorBean>();
        for (int i = 0; i < dataJSON.length(); i++) {
            SelectorBean currentRow = new SelectorBean();
            JSONObject jsonRow = dataJSON.getJSONObject(i);
            currentRow.setSurahIndex(jsonRow.getInt(SURAH_INDEX_LABLE));
            currentRow.setAyahFrom(jsonRow.getInt(AYAH_FROM_LABLE));
            currentRow.setAyahTo(jsonRow.getInt(AYAH_TO_LABLE));
            currentRow.setPagesId(jsonRow.getInt(PAGES_ID_LABLE));
            SurahTranslate surahTranslate = new SurahTranslate();
            // The display name comes from SurahTranslate, using the surah index, the raw "surah"
            // string from the row and the given resources.
            currentRow.setSurah(surahTranslate.getSurahName(currentRow.getSurahIndex(), jsonRow.getString(SURAH_LABLE), resources));
            resultSelectorBeans.add(currentRow);
        }
        return resultSelectorBeans;
    }
    public static ArrayList<TokenBean> getTokenBeans() {
        return tokenBeans;
    }
    /**
     * Private overload that stores the list exactly as given; the public JSON overload calls it.
     */
    private static  void setTokenBeans(ArrayList<TokenBean> currentTokenBeans) {
         tokenBeans = currentTokenBeans;
    }

    /**
     * A null object stores an empty list, while an object without a "tokens" array returns early
     * and leaves the previous tokens stored. Each row needs image data, word id, surah, ayah and
     * four box integers, or JSONException stops the parse before anything is stored.
     */
    public static  void setTokenBeans(JSONObject jsonObject) throws JSONException {
        final String TOKENS_LABLE = "tokens";
        final String IMAGE_DATA_LABLE = "imageData";
        final String WORD_ID_LABLE = "wordId";
        final String SURAH_INDEX_LABLE = "surahId";
        final String VERSE_INDEX_LABLE = "ayahIndex";
        final String CONTENT_LABLE = "content";
        final String HEIGHT_LABLE = "height";
        final String WIDTH_LABLE = "width";
        final String TOP_LABLE = "top";
        final String LEFT_LABLE = "left";
        if (jsonObject == null) {
            setTokenBeans(new ArrayList<TokenBean>());
        } else {
            if (jsonObject.isNull(TOKENS_LABLE)) {
                return;
            }
            JSONArray dataJSON = jsonObject.getJSONArray(TOKENS_LABLE);
            ArrayList<TokenBean> resultTokens = new ArrayList<TokenBean>();
            for (int i = 0; i < dataJSON.length(); i++) {
                TokenBean currentRow = new TokenBean();
                JSONObject jsonRow = dataJSON.getJSONObject(i);
                currentRow.setImageData(jsonRow.getString(IMAGE_DATA_LABLE));
                currentRow.setWordId(jsonRow.getString(WORD_ID_LABLE));
                currentRow.setSurahIndex(jsonRow.getInt(SURAH_INDEX_LABLE));
                currentRow.setAyahIndex(jsonRow.getInt(VERSE_INDEX_LABLE));
                // "content" is optional; when it is absent or null, the bean's content stays as it
                // was after construction.
                if (!jsonRow.isNull(CONTENT_LABLE)) {
                    currentRow.setContent(jsonRow.getString(CONTENT_LABLE));
                }
                currentRow.setHeight(jsonRow.getInt(HEIGHT_LABLE));
                currentRow.setWidth(jsonRow.getInt(WIDTH_LABLE));
                currentRow.setTop(jsonRow.getInt(TOP_LABLE));
                currentRow.setLeft(jsonRow.getInt(LEFT_LABLE));
                // When the bean's token index is nonzero it is treated as a word, and the
                // semantics entry covering it is attached. This walks semanticsBeans, so
                // setSemanticsBeans must already have run with a non-null list, or the loop throws
                // NullPointerException.
                if(currentRow.getTokenIndex() != 0 && SysConstants.MEANING_LOAD)
                {
                    currentRow.setSemanticsBean(getSemanticsBean(currentRow.getSurahIndex(),currentRow.getAyahIndex(),currentRow.getTokenIndex()));
                }
                // When the token index is 0, the ayah's tafseer is attached instead. This needs
                // tafseerBeans to be loaded first, for the same reason as semanticsBeans.
                if(currentRow.getTokenIndex() == 0 && SysConstants.TAFSEER_LOAD )
                {
                    currentRow.setTafseerBean(getTafseerbean(currentRow.getSurahIndex(),currentRow.getAyahIndex()));
                }
                resultTokens.add(currentRow);
            }
            Log.e("TOKENS_JSON", ("" + resultTokens.size()));
            // Stores the new list only after every row has parsed, so a failing row leaves the
            // earlier tokens in place.
            setTokenBeans(resultTokens);
        }
    }

    public static Bitmap getBackground() {
        return background;
    }

    public static void setBackground(Bitmap currentBackground) {
        background = currentBackground;
    }
    public static ArrayList<SubstantiveBean> getSubstantiveBeans() {
        return substantiveBeans;
    }

    /**
     * Stores the given list as is, null included; logs its size only when it is non-empty.
     */
    public static void setSubstantiveBeans(ArrayList<SubstantiveBean> currentSubstantiveBeans) {
        if(currentSubstantiveBeans != null && currentSubstantiveBeans.size() != 0)
        {
            Log.e("@SUBSTANTIVE_JSON", (" : " + currentSubstantiveBeans.size()));
        }
        substantiveBeans = currentSubstantiveBeans;
    }

    public static ArrayList<JuzaaBean> getJuzaaBeans() {
        return juzaaBeans;
    }
    /**
     * Same pattern as setSubstantiveBeans: store as given, and log only a non-empty list.
     */
    public static void setJuzaaBeans(ArrayList<JuzaaBean> currentJuzaaBeans) {
        if(currentJuzaaBeans != null && currentJuzaaBeans.size() != 0)
        {
            Log.e("@JUZAA_JSON", (" : " + currentJuzaaBeans.size()));
        }
        juzaaBeans = currentJuzaaBeans;
    }

    /**
     * Linear search that returns the first entry with the same surah and ayah whose token range
     * covers wordIndex, both ends inclusive. For example, an entry for surah 1, ayah 2, tokens 3
     * to 5 matches word 4 but not word 6. A wordIndex of 0 or below returns null without touching
     * the list.
     */
    private static  SemanticsBean getSemanticsBean(int surahIndex, int ayahIndex, int wordIndex) {
        if(wordIndex > 0)
        {
            for(SemanticsBean currentSemanticsBean : semanticsBeans) {
                if(surahIndex == currentSemanticsBean.getSurahIndex() && ayahIndex == currentSemanticsBean.getAyahIndex() && currentSemanticsBean.getTokenFromIndex() <= wordIndex && currentSemanticsBean.getTokenToIndex() >= wordIndex)
                {
                    return currentSemanticsBean;
                }
            }
        }
        return null;
    }
    public static ArrayList<SemanticsBean> getSemanticsBeans() {
        return semanticsBeans;
    }

    /**
     * Linear search that returns the first entry with the same surah and ayah, or null when none
     * matches. If several entries share a surah and ayah, only the first is ever attached.
     */
    private static  TafseerBean getTafseerbean(int surahIndex, int ayahIndex) {
        for(TafseerBean currentTafseerBean : tafseerBeans) {
            if(surahIndex == currentTafseerBean.getSurahIndex() && ayahIndex == currentTafseerBean.getAyahIndex())
            {
                return currentTafseerBean;
            }
        }
        return null;
    }
    public static ArrayList<TafseerBean> getTafseerBeans() {
        return tafseerBeans;
    }

    public static ArrayList<LanguageBean> getLanguageBeans() {
        return languageBeans;
    }

    /**
     * Stores the list as given, null included; token parsing later walks this list.
     */
    public static void setSemanticsBeans(ArrayList<SemanticsBean> currentSemanticsBeans) {
        if(currentSemanticsBeans != null && currentSemanticsBeans.size() != 0)
        {
            Log.e("@MEANING_JSON", (" : " + currentSemanticsBeans.size()));
        }
        semanticsBeans = currentSemanticsBeans;
    }
    /**
     * Reads the array under the "Meaninig" key exactly as spelled there; renaming it breaks
     * matching with the incoming JSON. A null object stores an empty list, and a missing key keeps
     * the previous list.
     */
    public static void setSemanticsBeans(JSONObject jsonObject) throws JSONException {
        final String MEANING_LABLE = "Meaninig";
        final String SURAH_INDEX_LABLE = "surahIndex";
        final String VERSE_INDEX_LABLE = "ayahIndex";
        final String TOKENS_LABLE = "tokens";
        final String WORD_FROM_INDEX_LABLE = "tokenFromIndex";
        final String WORD_TO_INDEX_LABLE = "tokenToIndex";
        final String CONTENT_LABLE = "content";

        if (jsonObject == null) {
            setSemanticsBeans(new ArrayList<SemanticsBean>());
        } else {
            if (jsonObject.isNull(MEANING_LABLE)) {
                return;
            }
            JSONArray dataJSON = jsonObject.getJSONArray(MEANING_LABLE);
            ArrayList<SemanticsBean> resultSemanticsBeans = new ArrayList<SemanticsBean>();
            for (int i = 0; i < dataJSON.length(); i++) {
                SemanticsBean currentRow = new SemanticsBean();
                JSONObject jsonRow = dataJSON.getJSONObject(i);
                currentRow.setTokens(jsonRow.getString(TOKENS_LABLE));
                currentRow.setContent(jsonRow.getString(CONTENT_LABLE));
                currentRow.setSurahIndex(jsonRow.getInt(SURAH_INDEX_LABLE));
                currentRow.setAyahIndex(jsonRow.getInt(VERSE_INDEX_LABLE));
                // These two integers set the inclusive token range that getSemanticsBean matches
                // word indexes against.
                currentRow.setTokenFromIndex(jsonRow.getInt(WORD_FROM_INDEX_LABLE));
                currentRow.setTokenToIndex(jsonRow.getInt(WORD_TO_INDEX_LABLE));
                 resultSemanticsBeans.add(currentRow);
            }
            setSemanticsBeans(resultSemanticsBeans);
        }

    }
    /**
     * Unlike the other parsers, an object without a "Tafseer" array still stores the empty result
     * list instead of keeping the previous one, so getTafseerbean always has a list to walk after
     * this call returns normally.
     */
    public static void setTafseerBeans(JSONObject jsonObject) throws JSONException {
        ArrayList<TafseerBean> resultTafseerBeans = new ArrayList<TafseerBean>();
        final String TAFSEER_LABLE = "Tafseer";
        final String TEXT_LABLE = "content";
        final String SURAH_INDEX_LABLE = "surahIndex";
        final String VERSE_INDEX_LABLE = "ayahIndex";

        if (jsonObject == null) {
            setTafseerBeans(new ArrayList<TafseerBean>());
        } else  {
            if (!jsonObject.isNull(TAFSEER_LABLE)) {
                JSONArray dataJSON = jsonObject.getJSONArray(TAFSEER_LABLE);
                for (int i = 0; i < dataJSON.length(); i++) {
                    TafseerBean currentRow = new TafseerBean();
                    JSONObject jsonRow = dataJSON.getJSONObject(i);
                    currentRow.setContent(jsonRow.getString(TEXT_LABLE));
                    currentRow.setSurahIndex(jsonRow.getInt(SURAH_INDEX_LABLE));
                    currentRow.setAyahIndex(jsonRow.getInt(VERSE_INDEX_LABLE));
                    resultTafseerBeans.add(currentRow);
                }
            }
            // Runs only after every row has parsed; if a row throws JSONException, the earlier
            // tafseer list stays stored.
            setTafseerBeans(resultTafseerBeans);
        }
    }
    public static void setTafseerBeans(ArrayList<TafseerBean> currentTafseerBeans) {
        if(currentTafseerBeans != null && currentTafseerBeans.size() != 0)
        {
            Log.e("@TAFSEER_JSON", (" : " + currentTafseerBeans.size()));
        }
        tafseerBeans = currentTafseerBeans;
    }
    /**
     * Each language row needs "language", "locale" and "defaultLng" as strings and "id" as an
     * integer. A null object stores an empty list, and a missing "Languages" key returns early and
     * keeps the previous list.
     */
    public static void setLanguageBeans(JSONObject jsonObject) throws JSONException {
        final String LANGUAGES_LABLE = "Languages";
        final String ID_LABLE = "id";
        final String LANGUAGE_LABLE = "language";
        final String LOCALE_LABLE = "locale";
        final String DEFAUL_LABLE = "defaultLng";
        if (jsonObject == null) {
            setLanguageBeans(new ArrayList<LanguageBean>());
        } else  {
            if (jsonObject.isNull(LANGUAGES_LABLE)) {
                return;
            }
            JSONArray dataJSON = jsonObject.getJSONArray(LANGUAGES_LABLE);
            ArrayList<LanguageBean> resultLanguageBeans = new ArrayList<LanguageBean>();
            for (int i = 0; i < dataJSON.length(); i++) {
                LanguageBean currentRow = new LanguageBean();
                JSONObject jsonRow = dataJSON.getJSONObject(i);
                currentRow.setLanguage(jsonRow.getString(LANGUAGE_LABLE));
                currentRow.setLocale(jsonRow.getString(LOCALE_LABLE));
                currentRow.setDefaultLng(jsonRow.getString(DEFAUL_LABLE));
                currentRow.setId(jsonRow.getInt(ID_LABLE));
                resultLanguageBeans.add(currentRow);
            }
            setLanguageBeans(resultLanguageBeans);
        }
    }

    private static void setLanguageBeans(ArrayList<LanguageBean> currentLanguageBeans) {
        if(currentLanguageBeans != null || currentLanguageBeans.size() != 0)
        {
            Log.e("@LANGUAGE_JSON", (" : " + currentLanguageBeans.size()));
        }
        languageBeans = currentLanguageBeans;
    }
    public static ArrayList<VerseDuration> getDurationVerseBeans() {
        return durationVerseBeans;
    }

    /**
     * Reads the "MP3Durations" array into one VerseDuration per row, holding surah, ayah, reciter
     * id, an integer "durationS" and a url. A null object stores an empty list, and a missing key
     * keeps the previous list.
     */
    public static void setDurationVerseBeans(JSONObject jsonObject) throws JSONException {
        final String MP3_DURATION_LABLE = "MP3Durations";
        final String URL_LABLE = "url";
        final String RICITER_LABLE = "reciterId";
        final String VERSE_LABLE = "ayahIndex";
        final String SURAH_LABLE = "surahIndex";
        final String DURATION_LABLE = "durationS";
        if (jsonObject == null) {
            setDurationVerseBeans(new ArrayList<VerseDuration>());
        } else if (jsonObject.isNull(MP3_DURATION_LABLE)) {
            return;
        } else {
            JSONArray dataJSON = jsonObject.getJSONArray(MP3_DURATION_LABLE);
            ArrayList<VerseDuration> resultBeans = new ArrayList<VerseDuration>();
            for (int i = 0; i < dataJSON.length(); i++) {
                VerseDuration verseDuration = new VerseDuration();
                JSONObject jsonRow = dataJSON.getJSONObject(i);
                verseDuration.setSurahIndex(jsonRow.getInt(SURAH_LABLE));
                verseDuration.setAyahIndex(jsonRow.getInt(VERSE_LABLE));
                verseDuration.setDurationS(jsonRow.getInt(DURATION_LABLE));
                verseDuration.setReciterId(jsonRow.getInt(RICITER_LABLE));
                verseDuration.setUrl(jsonRow.getString(URL_LABLE));
                resultBeans.add(verseDuration);
            }
            setDurationVerseBeans(resultBeans);
        }
    }
    /**
     * Stores the list as given; the size is logged only when the list is non-null and non-empty.
     */
    public static void setDurationVerseBeans(ArrayList<VerseDuration> currentDurationBeans) {
        if (currentDurationBeans != null && currentDurationBeans.size() > 0) {
            Log.e("@", ("@MP3_DURATIONS_VERSE_JSON : " + currentDurationBeans.size()));
        }
        durationVerseBeans = currentDurationBeans;
    }
    public static ArrayList<TokenDuration> getDurationTokenBeans() {
        return durationTokenBeans;
    }

    /**
     * Reads the "Statment" array, with the key spelled exactly that way, into one TokenDuration
     * per row: chapter, verse and token indexes, integer start and end times, and the word text. A
     * null object stores an empty list, and a missing key keeps the previous list.
     */
    public static void setDurationTokenBeans(JSONObject jsonObject) throws JSONException {
        final String MP3_DURATION_LABLE = "Statment";
        final String WORD_LABLE = "Word";
        final String STAART_LABLE = "StartTime";
        final String END_LABLE = "EndTime";
        final String TOKEN_LABLE = "TokenIndex";
        final String VERSE_LABLE = "VerseIndex";
        final String SURAH_LABLE = "ChapterIndex";
        if (jsonObject == null) {
            setDurationTokenBeans(new ArrayList<TokenDuration>());
        } else if (jsonObject.isNull(MP3_DURATION_LABLE)) {
            return;
        } else {
            JSONArray dataJSON = jsonObject.getJSONArray(MP3_DURATION_LABLE);
            ArrayList<TokenDuration> resultBeans = new ArrayList<TokenDuration>();
            for (int i = 0; i < dataJSON.length(); i++) {
                TokenDuration token = new TokenDuration();
                JSONObject jsonRow = dataJSON.getJSONObject(i);
                token.setSurahIndex(jsonRow.getInt(SURAH_LABLE));
                token.setAyahIndex(jsonRow.getInt(VERSE_LABLE));
                token.setTokenIndex(jsonRow.getInt(TOKEN_LABLE));
                token.setStartTime(jsonRow.getInt(STAART_LABLE));
                token.setEndTime(jsonRow.getInt(END_LABLE));
                token.setWord(jsonRow.getString(WORD_LABLE));
                resultBeans.add(token);
            }
            setDurationTokenBeans(resultBeans);
        }
    }

    /**
     * Stores the list as given, null included.
     */
    public static void setDurationTokenBeans(ArrayList<TokenDuration> currentDurationBeans) {
        if (currentDurationBeans != null && currentDurationBeans.size() > 0) {
            Log.e("@", ("@MP3_DURATIONS_TOKENS_JSON : " + currentDurationBeans.size()));
        }
        durationTokenBeans = currentDurationBeans;
    }

    public static ArrayList<QuranBean> getQuranBeans() {
        return quranBeans;
    }

    private static void setQuranBeans(ArrayList<QuranBean> currentQuranBeans) {
        if(currentQuranBeans != null || currentQuranBeans.size() != 0)
        {
            Log.e("@QURAN_JSON", (" : " + currentQuranBeans.size()));
        }
        quranBeans = currentQuranBeans;
    }
    /**
     * Builds one QuranBean per row of the "quran" array, with surah, ayah, page id and the
     * "verseRemoveDiacritics" string. A null object stores an empty list, and a missing key keeps
     * the previous list.
     */
    public static void setQuranBeans(JSONObject jsonObject) throws JSONException {
        final String QURAN_LABLE = "quran";
        final String SURAH_INDEX_LABLE = "surahIndex";
        final String VERSE_INDEX_LABLE = "ayahIndex";
        final String PAGE_ID_LABLE = "pageId";
        final String VERSE_REMOVE_DIACRITICS_LABLE = "verseRemoveDiacritics";
        if (jsonObject == null) {
            setQuranBeans(new ArrayList<QuranBean>());
        } else  {
            if (jsonObject.isNull(QURAN_LABLE)) {
                return;
            }
            JSONArray dataJSON = jsonObject.getJSONArray(QURAN_LABLE);
            ArrayList<QuranBean> resultQuranBeans = new ArrayList<QuranBean>();
            for (int i = 0; i < dataJSON.length(); i++) {
                QuranBean currentRow = new QuranBean();
                JSONObject jsonRow = dataJSON.getJSONObject(i);
                currentRow.setSurahIndex(jsonRow.getInt(SURAH_INDEX_LABLE));
                currentRow.setAyahIndex(jsonRow.getInt(VERSE_INDEX_LABLE));
                currentRow.setPageId(jsonRow.getInt(PAGE_ID_LABLE));
                currentRow.setVerseRemoveDiacritics(jsonRow.getString(VERSE_REMOVE_DIACRITICS_LABLE));
                resultQuranBeans.add(currentRow);
            }
            setQuranBeans(resultQuranBeans);
        }
    }

    public static UserBean getUserBean() {
        return userBean;
    }

    /**
     * A null string stores a blank UserBean. Otherwise the string is parsed as a JSON object, and
     * a malformed string throws JSONException from the constructor.
     */
    public static void setUserBean(String userRegistration) throws JSONException {
        if (userRegistration == null) {
            userBean = new UserBean();
        } else {
            JSONObject jsonObject = new JSONObject(userRegistration);
            final String EMAIL_LABLE = "email";
            final String USER_KEY_LABLE = "userKey";
            // When "email" is missing or null, the current userBean is left unchanged. When the
            // email is present, "userKey" must also be present, or getString throws and the old
            // user stays in place.
            if (!jsonObject.isNull(EMAIL_LABLE)) {
                Log.e("@", "setUserBean");
                UserBean currentUser = new UserBean();
                currentUser.setEmail(jsonObject.getString(EMAIL_LABLE));
                currentUser.setUserKey(jsonObject.getString(USER_KEY_LABLE));
                userBean = currentUser;
            }
        }
    }
    public static ArrayList<Integer> getMissingPagesList() {
        return missingPagesList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up through
     * getMissingPagesList.
     */
    public static void setMissingPagesList(ArrayList<Integer> missingPages) {
        missingPagesList = missingPages;
    }
}
