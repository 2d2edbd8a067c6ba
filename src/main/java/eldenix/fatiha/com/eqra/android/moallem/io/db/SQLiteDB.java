/*
 * Reads Quran data from SQLite files on external storage. It offers a diacritic-free text search
 * that returns a list, and single-entry lookups for a word meaning, a localised tafseer and a
 * page's substantive entry. Each method builds its path from the external storage root plus a
 * SysConstants directory, binds its parameters into one SELECT, copies columns by name into beans,
 * and logs any SQLException with the path. The three lookups first check the file with FileIO and
 * return null when it is absent. The search has no such check and returns an empty list rather
 * than null.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import eldenix.fatiha.com.eqra.android.moallem.io.FileIO;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SearchBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SemanticsBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SubstantiveBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TafseerBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.File;
import java.util.ArrayList;

/**
 * Each method opens its own database file under external storage at
 * Android/data/eldenix.fatiha/data/db, runs one parameterised query and closes the database when
 * it opened. Methods are synchronized on the instance, so calls through one SQLiteDB never
 * overlap.
 */
public class SQLiteDB {
	/**
	 * Matches result anywhere inside verseRemoveDiacritics, so the term is compared against text
	 * without diacritics, and an empty term matches every row. The list is never null: no match or
	 * an SQLException leaves it empty.
	 */
	public synchronized ArrayList<SearchBean> getSearchData(String result) {
		ArrayList<SearchBean> beans = new ArrayList<SearchBean>();
		String externalStorageDirectory = Environment
				.getExternalStorageDirectory().getAbsolutePath();
		String dbPath = externalStorageDirectory
				+ SysConstants.QURAN_SEARCH_DB_DIR;

		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			// With no existence check, a missing file does not give a null return; the failure
			// surfaces as an SQLException that is logged below.
			db = SQLiteDatabase.openOrCreateDatabase(
					new File(dbPath), null);
			if (db.isOpen()) {
				String verse = "SELECT "
						+ "pageId, "
						+ "surahIndex, "
						+ "ayahIndex, "
						+ "verseCount, "
						+ "tokenCount, "
						+ "verse, "
						+ "verseRemoveDiacritics, "
						+ "surahName "
						+ "FROM quran WHERE verseRemoveDiacritics LIKE ?";
				// The % on each side makes LIKE match a substring; any % or _ inside result is not
				// escaped and acts as a wildcard too.
				c = db.rawQuery(verse, new String[] { "%" + result + "%" });

				if (c != null) {
					if (c.moveToFirst()) {
						do {
							SearchBean bean = new SearchBean();
							bean.setPageId(c.getInt(c.getColumnIndex("pageId")));
							bean.setSurahIndex(c.getInt(c
									.getColumnIndex("surahIndex")));
							bean.setAyahIndex(c.getInt(c
									.getColumnIndex("ayahIndex")));
							bean.setVerseCount(c.getInt(c
									.getColumnIndex("verseCount")));
							bean.setTokenCount(c.getInt(c
									.getColumnIndex("tokenCount")));
							bean.setVerse(c.getString(c.getColumnIndex("verse")));
							bean.setVerseRemoveDiacritics(c.getString(c
									.getColumnIndex("verseRemoveDiacritics")));
							bean.setSurahName(c.getString(c
									.getColumnIndex("surahName")));

							// Every bean carries the same search term alongside its own row.
							bean.setSearchTokensText(result);

							beans.add(bean);
						} while (c.moveToNext());
					}
				}
			}
		} catch (SQLException e) {
			Log.e("@SQLException", e.getMessage() + "\n" + dbPath);
		} finally {
			// The cursor is closed before the database it reads from, and both are closed on every
			// path, including after an exception.
			if (c != null) c.close();
			if (db != null) db.close();
		}

		return beans;
	}

	/**
	 * Returns null only when the semantics file is missing. Each pass overwrites the same bean, so
	 * with rows it holds the last match; with none, or after an SQLException, an unfilled bean is
	 * returned.
	 */
	public synchronized SemanticsBean getMeaning(int surahIndex, int ayahIndex,
			int tokenIndex) {
		Log.e("@getMeaning", "surahIndex: " + surahIndex + " ayahIndex: "
				+ ayahIndex + " tokenIndex: " + tokenIndex);

		SemanticsBean bean = new SemanticsBean();

		String cDataBase = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ SysConstants.QURAN_SEMANTICS_DB_DIR;
		if (!new FileIO().isExists(cDataBase)) {
			bean = null;
		} else {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = SQLiteDatabase.openOrCreateDatabase(new File(cDataBase),
						null);
				if (db.isOpen()) {
					// A row applies when the token lies inside its inclusive range: tokenIndex 3
					// matches a row from 2 to 5 but not one from 4 to 6.
					String verse = "SELECT " + "tokens, " + "content, "
							+ "surahIndex, " + "ayahIndex, "
							+ "tokenFromIndex, " + "tokenToIndex "
							+ "FROM semantics "
							+ "WHERE surahIndex=? AND ayahIndex=? "
							+ "AND tokenFromIndex<=? AND tokenToIndex>=?";
					// Integers are passed as strings because rawQuery binds String arguments;
					// tokenIndex is bound twice, once for each end of the range.
					c = db.rawQuery(verse, new String[] { surahIndex + "",
							ayahIndex + "", tokenIndex + "", tokenIndex + "" });

					if (c != null) {
						if (c.moveToFirst()) {
							do {
								bean.setTokens(c.getString(c
										.getColumnIndex("tokens")));
								bean.setContent(c.getString(c
										.getColumnIndex("content")));
								bean.setSurahIndex(c.getInt(c
										.getColumnIndex("surahIndex")));
								bean.setAyahIndex(c.getInt(c
										.getColumnIndex("ayahIndex")));
								bean.setTokenFromIndex(c.getInt(c
										.getColumnIndex("tokenFromIndex")));
								bean.setTokenToIndex(c.getInt(c
										.getColumnIndex("tokenToIndex")));

							} while (c.moveToNext());
						}
					}
				}
			} catch (SQLException e) {
				Log.e("@SQLException", e.getMessage() + "\n" + cDataBase);
			} finally {
				if (c != null) c.close();
				if (db != null) db.close();
			}
		}

		return bean;
	}

	/**
	 * Picks the tafseer file from the last saved locale and returns its entry for one verse, or
	 * null if that file is absent. As in getMeaning, the last matching row wins and no match gives
	 * an unfilled bean.
	 */
	public synchronized TafseerBean getTafseer(Context context, int surahIndex,
			int ayahIndex) {
		Log.e("@getTafseer", "surahIndex: " + surahIndex + " ayahIndex: "
				+ ayahIndex);

		TafseerBean bean = new TafseerBean();

		String currentLocale = new SharedPreferencesIO(context)
				.getLatestLocale();
		// For da, hi and jv the default locale's file and table are read instead.
		if (currentLocale.equals("da") || currentLocale.equals("hi")
				|| currentLocale.equals("jv")) {
			currentLocale = SysConstants.DEFAULT_LOCALE;
		}
		// One name serves as both table and file: locale "en" gives table t_en inside t_en.db
		// under APP_DB_DIR. It is concatenated into the SQL because table names cannot be bound as
		// parameters.
		String tableName = "t_" + currentLocale;
		String cDataBase = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ SysConstants.APP_DB_DIR + "/"
				+ tableName
				+ ".db";
		if (!new FileIO().isExists(cDataBase)) {
			bean = null;
		} else {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = SQLiteDatabase.openOrCreateDatabase(new File(cDataBase),
						null);
				if (db.isOpen()) {
					String verse = "SELECT " + "content, " + "surahIndex, "
							+ "ayahIndex " + "FROM " + tableName + " WHERE "
							+ "surahIndex=? " + "AND ayahIndex=?";
					c = db.rawQuery(verse, new String[] {
							surahIndex + "", ayahIndex + "" });

					if (c != null) {
						if (c.moveToFirst()) {
							do {
								bean.setContent(c.getString(c
										.getColumnIndex("content")));
								bean.setSurahIndex(c.getInt(c
										.getColumnIndex("surahIndex")));
								bean.setAyahIndex(c.getInt(c
										.getColumnIndex("ayahIndex")));

							} while (c.moveToNext());
						}
					}
				}
			} catch (SQLException e) {
				Log.e("@SQLException", e.getMessage() + "\n" + cDataBase);
			} finally {
				if (c != null) c.close();
				if (db != null) db.close();
			}
		}

		return bean;
	}

	/**
	 * Returns the substantive entry for one page, or null if its file is missing. When several
	 * rows share the page the bean ends with the last one, and with none it comes back unfilled.
	 */
	public synchronized SubstantiveBean getSubstantive(Context context,
			int pageIndex) {
		Log.e("@getSubstantive", "pageIndex: " + pageIndex);

		SubstantiveBean bean = new SubstantiveBean();

		new SharedPreferencesIO(context).getLatestLocale();
		String cDataBase = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ SysConstants.QURAN_SUBSTANTIVE_DB_DIR;
		if (!new FileIO().isExists(cDataBase)) {
			bean = null;
		} else {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = SQLiteDatabase.openOrCreateDatabase(new File(cDataBase),
						null);
				if (db.isOpen()) {
					String verse = "SELECT " + "pageIndex, " + "surahIndex, "
							+ "ayahFromIndex, " + "ayahToIndex, " + "detail, "
							+ "color "
							+ " FROM substantive WHERE pageIndex=?";

					c = db.rawQuery(verse, new String[] { pageIndex + "" });
					if (c != null) {
						if (c.moveToFirst()) {
							do {
								bean.setPageIndex(c.getInt(c
										.getColumnIndex("pageIndex")));
								bean.setSurahIndex(c.getInt(c
										.getColumnIndex("surahIndex")));
								bean.setAyahFromIndex(c.getInt(c
										.getColumnIndex("ayahFromIndex")));
								bean.setAyahToIndex(c.getInt(c
										.getColumnIndex("ayahToIndex")));
								bean.setColor(c.getInt(c
										.getColumnIndex("color")));
								bean.setDetail(c.getString(c
										.getColumnIndex("detail")));

							} while (c.moveToNext());
						}
					}
				}
			} catch (SQLException e) {
				Log.e("@SQLException", e.getMessage() + "\n" + cDataBase);
			} finally {
				if (c != null) c.close();
				if (db != null) db.close();
			}
		}

		return bean;
	}
}
