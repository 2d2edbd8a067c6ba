/*
 * Loads JSON data from app assets through DataAssetManager and wraps it as JSONObject, and builds
 * juzaa page ranges in code. Each getJSON method reads one asset string and parses it. It returns
 * null when parsing fails or when its expected top-level SysConstants key is missing or JSON null,
 * so callers test for null rather than catch exceptions. Only the verses-duration lookup rewrites
 * its input first, mapping several reciters onto another.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.tmp;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import eldenix.fatiha.com.eqra.android.moallem.io.bean.JuzaaBean;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;
import eldenix.fatiha.com.eqra.android.moallem.webservice.DataAssetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepareTempDataBase {
	/**
	 * Returns null if the text is not JSON, if a NullPointerException occurs while reading it, or
	 * if LANGUAGES_JSON is absent; the other getJSON methods follow this pattern with their own
	 * key.
	 */
	public JSONObject getJSONLanguages(Context context) {
		AssetManager assetManager = context.getAssets();
		String result = new DataAssetManager().getLanguageList(assetManager);

		JSONObject mJson;
		try {
			mJson = new JSONObject(result);
			if (mJson.isNull(SysConstants.LANGUAGES_JSON)) {
				mJson = null;
			}
		} catch (JSONException | NullPointerException e) {
			mJson = null;
		}

		return mJson;
	}

	/**
	 * Walks from juzaa 30 down, ending each range one page before the previous start, so the
	 * ranges tile pages 1 to 604 without gaps or overlap.
	 */
	public ArrayList<JuzaaBean> getJSONJuzaa(Resources resources) {
		ArrayList<JuzaaBean> juzaaBeans = new ArrayList<JuzaaBean>();
		int lastPage = 604;
		
		for (int juzaaIndex = 30; juzaaIndex >= 1; juzaaIndex--) {			
			JuzaaBean bean = new JuzaaBean();
			int startIndex;
						
			if (juzaaIndex == 1) {
				startIndex = 1;
			} else {
				// Appending the digit 2 gives (juzaaIndex - 1) * 20 + 2. Juzaa 30 gives 58, then
				// "582", so it covers 582 to 604, and juzaa 29 covers 562 to 581. Juzaa 2 gives
				// "22", so 22 to 41, which leaves 1 to 21 for juzaa 1.
				int number = (juzaaIndex - 1) * 2;
				startIndex = Integer.parseInt(number + "2");			
			}
			
			bean.setJuzaaNumber(juzaaIndex);
			bean.setStartIndex(startIndex);
			bean.setEndIndex(lastPage);
			
			// The next, lower juzaa ends one page before this one starts.
			lastPage = startIndex - 1;
			
			juzaaBeans.add(bean);
		}
		
		// The list was built from 30 down, so sorting ascending by number puts juzaa 1 first.
		Collections.sort(juzaaBeans, new Comparator<JuzaaBean>() {

			@Override
			public int compare(JuzaaBean entry1, JuzaaBean entry2) {
				int juzaaIndexBefore = Integer.parseInt(entry1.getJuzaaNumber() + "");
				int juzaaIndexAfter = Integer.parseInt(entry2.getJuzaaNumber() + "");
				
				return juzaaIndexBefore - juzaaIndexAfter;
			}
		});
		
		return juzaaBeans;
	}

	public JSONObject getJSONPages(Context context) {
		AssetManager assetManager = context.getAssets();
		String result = new DataAssetManager().getPagesList(assetManager);

		JSONObject mJson;
		try {
			mJson = new JSONObject(result);
			if (mJson.isNull(SysConstants.PAGES_JSON)) {
				mJson = null;
			}
		} catch (JSONException | NullPointerException e) {
			mJson = null;
		}

		return mJson;
	}

	public JSONObject getJSONMeaninig(Context context) {
		AssetManager assetManager = context.getAssets();
		String result = new DataAssetManager().getMeaninigList(assetManager);

		JSONObject mJson;
		try {
			mJson = new JSONObject(result);
			if (mJson.isNull(SysConstants.MEANING_JSON)) {
				mJson = null;
			}
		} catch (JSONException | NullPointerException e) {
			mJson = null;
		}

		return mJson;
	}

	public JSONObject getJSONTafseer(Context context, String currrentLocale) {
		AssetManager assetManager = context.getAssets();
		String result = new DataAssetManager().getTafseerList(assetManager,
				currrentLocale);

		JSONObject mJson;
		try {
			mJson = new JSONObject(result);
			if (mJson.isNull(SysConstants.TAFSEER_JSON)) {
				mJson = null;
			}
		} catch (JSONException | NullPointerException e) {
			mJson = null;
		}

		return mJson;
	}

	/**
	 * Reciters at positions 6 through 10 of RECITERS_LIST are read with the durations of the
	 * reciter at position 0; a null reciterId is passed on unchanged.
	 */
	public JSONObject getJSONVersesDuration(Context context, String reciterId) {
		Log.e("@getJSONVersesDuration", "old reciterId: " + reciterId);
		if (reciterId != null
				&& (reciterId.equals(SysConstants.RECITERS_LIST[6])
						|| reciterId.equals(SysConstants.RECITERS_LIST[7])
						|| reciterId.equals(SysConstants.RECITERS_LIST[8])
						|| reciterId.equals(SysConstants.RECITERS_LIST[9]) || reciterId
							.equals(SysConstants.RECITERS_LIST[10]))) {
			reciterId = SysConstants.RECITERS_LIST[0];
		}
		Log.e("@getJSONVersesDuration", "new reciterId: " + reciterId);

		AssetManager assetManager = context.getAssets();
		String result = new DataAssetManager().getVersesDurationList(
				assetManager, reciterId);

		JSONObject mJson;
		try {
			mJson = new JSONObject(result);
			if (mJson.isNull(SysConstants.MP3_DURATIONS_JSON)) {
				mJson = null;
			}
		} catch (JSONException | NullPointerException e) {
			mJson = null;
		}

		return mJson;
	}

	/**
	 * Unlike getJSONVersesDuration, reciterId is passed to DataAssetManager without any mapping.
	 */
	public JSONObject getJSONTokensDuration(Context context, String reciterId,
			int surahIndex, int ayahIndex) {
		AssetManager assetManager = context.getAssets();
		String result = new DataAssetManager().getTokensDurationList(
				assetManager, reciterId, surahIndex, ayahIndex);

		JSONObject mJson;
		try {
			mJson = new JSONObject(result);
			if (mJson.isNull(SysConstants.TOKEN_DURATIONS_STATMENT_JSON)) {
				mJson = null;
			}
		} catch (JSONException | NullPointerException e) {
			mJson = null;
		}

		return mJson;
	}

	public JSONObject getJSONQuran(Context context) {
		AssetManager assetManager = context.getAssets();
		String result = new DataAssetManager().getQuranList(assetManager);

		JSONObject mJson;
		try {
			mJson = new JSONObject(result);
			if (mJson.isNull(SysConstants.QURAN_JSON)) {
				mJson = null;
			}
		} catch (JSONException | NullPointerException e) {
			mJson = null;
		}

		return mJson;
	}

}
