package com.pelrivan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.pelrivan.database.DatabaseContract.DatabaseFeedEntry;
import com.pelrivan.model.HistoryItem;

import java.util.ArrayList;

/**
 * Stores translation history in one table. Each row keeps the input text, its language code, the
 * translated text and the target language code.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TEXT_TYPE = " TEXT";
	private static final String COMMA_SEP = ",";
	private static final String SQL_CREATE_ENTRIES = "CREATE TABLE "
			+ DatabaseFeedEntry.TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
			+ DatabaseFeedEntry.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP
			+ DatabaseFeedEntry.COLUMN_NAME_COUNTRY_CODE + TEXT_TYPE
			+ COMMA_SEP
			+ DatabaseFeedEntry.COLUMN_NAME_TRANSLATION_COUNTRY_CODE
			+ TEXT_TYPE + COMMA_SEP
			+ DatabaseFeedEntry.COLUMN_NAME_TRANSLATED_CONTENT
			+ TEXT_TYPE + COMMA_SEP + DatabaseFeedEntry.COLUMN_NAME_CONTENT
			+ TEXT_TYPE + " )";

	private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS "
			+ DatabaseFeedEntry.TABLE_NAME;

	// If you change the database schema, you must increment the database
	// version.
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "EasySpelling.db";

	private ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();

	public DatabaseHelper(Context context) {
		// Changing DATABASE_VERSION runs onUpgrade or onDowngrade, and both drop the table.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
		Log.e("Database", "Table Created");
	}

	/**
	 * Drops the table and recreates it empty, so every history row is lost on any version change.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SQL_DELETE_ENTRIES);
		onCreate(db);
	}

	/**
	 * Downgrades are handled like upgrades: the table is dropped and recreated.
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Implementation for getting Data from History Log
	 * 
	 * @return Collections of data
	 */
	public ArrayList<HistoryItem> getDataFromDatabase() {
		// The same list is cleared, refilled and returned on every call, so a list returned
		// earlier changes when this runs again.
		historyItems.clear();
		SQLiteDatabase db = this.getReadableDatabase();
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = {
				BaseColumns._ID,
				DatabaseFeedEntry.COLUMN_NAME_TITLE,
				DatabaseFeedEntry.COLUMN_NAME_CONTENT,
				DatabaseFeedEntry.COLUMN_NAME_TRANSLATION_COUNTRY_CODE,
				DatabaseFeedEntry.COLUMN_NAME_TRANSLATED_CONTENT,
				DatabaseFeedEntry.COLUMN_NAME_COUNTRY_CODE };
      
		// Newest first: rows with a higher _id come before lower ones.
		String sortOrder = DatabaseFeedEntry._ID + " DESC";

		Cursor c = db.query(DatabaseFeedEntry.TABLE_NAME, // The table to query
				projection, // The columns to return
				null, // The columns for the WHERE clause
				null, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder // The sort order
				);

		while (c.moveToNext()) {
			HistoryItem historyItem = new HistoryItem();
			String result = c.getString(c.getColumnIndexOrThrow(DatabaseFeedEntry.COLUMN_NAME_CONTENT));
			String countryCode= c.getString(c.getColumnIndexOrThrow(DatabaseFeedEntry.COLUMN_NAME_COUNTRY_CODE));
			String translatedCountryCode=c.getString(c.getColumnIndexOrThrow(DatabaseFeedEntry.COLUMN_NAME_TRANSLATION_COUNTRY_CODE));
			String translatedContent = c.getString(c.getColumnIndexOrThrow(DatabaseFeedEntry.COLUMN_NAME_TRANSLATED_CONTENT));
			long id = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID));
			historyItem.setContent(result);
			historyItem.setTranslatedContent(translatedContent);
			historyItem.setTranslationCountryCode(translatedCountryCode);
			historyItem.setId(String.valueOf(id));
			historyItem.setCountryCode(countryCode);
			
			historyItems.add(historyItem);
		}

		c.close();
		return historyItems;
	}

	/**
	 * Implementation to get all the necessary values who are writing into
	 * database after Translation
	 * 
	 * @param input
	 *            Input string
	 * @param from
	 *            From Language
	 * @param result
	 *            Translated string
	 * @param country
	 *            To Language
	 */
	public void WriteToHistoryLog(String input, String from,String result,String country) {
		// Ids start at 1 for an empty table; otherwise the new id is one more than the highest
		// stored, e.g. a highest id of 7 gives 8.
		int mId = 1;
		// Get the current Index and increase it by 1
		if (this.getCount() > 0) {
			mId = getCurrentID() + 1;
		}

		// Gets the data repository in write mode
		SQLiteDatabase db = this.getWritableDatabase();

		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		values.put(BaseColumns._ID, mId);
		values.put(DatabaseFeedEntry.COLUMN_NAME_TITLE, "Easy Spelling");
		values.put(DatabaseFeedEntry.COLUMN_NAME_CONTENT, input);
		values.put(DatabaseFeedEntry.COLUMN_NAME_COUNTRY_CODE, from);
		values.put(DatabaseFeedEntry.COLUMN_NAME_TRANSLATION_COUNTRY_CODE,country);
		values.put(DatabaseFeedEntry.COLUMN_NAME_TRANSLATED_CONTENT,result);
		

		// Insert the new row
		
		db.insert(DatabaseFeedEntry.TABLE_NAME, "null", values);

		db.close();
	}

	/**
	 * Get the current Index of the SQlite Database
	 * 
	 * @return Value of current primary key record
	 */
	private int getCurrentID() {

		SQLiteDatabase mDb = this.getReadableDatabase();

		String[] projection = { BaseColumns._ID,
				DatabaseFeedEntry.COLUMN_NAME_TITLE,
				DatabaseFeedEntry.COLUMN_NAME_CONTENT };

		String sortOrder = DatabaseFeedEntry._ID + " DESC";

		Cursor c = mDb.query(DatabaseFeedEntry.TABLE_NAME, // The table to query
				projection, // The columns to return
				null, // The columns for the WHERE clause
				null, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder // The sort order
				);

		// Only reached after getCount() found rows, so the cursor has a first row, which holds the
		// highest _id.
		c.moveToFirst();
		long id = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID));
		c.close();
		// The stored long id is narrowed to int.
		return (int) id;
	}

	/**
	 * Delete values from the HistoryLog Database table
	 * 
	 * @param from
	 *            Primary key which we want to delete, or -1 for the lowest one
	 */
	public boolean deleteSQLEntries(int from) {
		boolean result = false;
		SQLiteDatabase db = this.getWritableDatabase();
		// -1 selects the row with the lowest _id instead of a given key.
		if (from == -1) {
			String IdQuery = "SELECT MIN ( " + BaseColumns._ID + " ) FROM "
					+ DatabaseFeedEntry.TABLE_NAME;

			Cursor cursor = db.rawQuery(IdQuery, null);
			cursor.moveToFirst();
			int id = cursor.getInt(0);
			cursor.close();
			from = id;
		}

		// Returns true only when at least one row was deleted.
		result = db.delete(DatabaseFeedEntry.TABLE_NAME,
				BaseColumns._ID + "=" + from, null) > 0;

		return result;
	}

	/**
	 * Find the number of records in the SQLite Database
	 * 
	 * @return Integer records
	 */
	public int getCount() {
		// Counts by loading every row into a cursor and gives 0 for an empty table.
		String countQuery = "SELECT  * FROM " + DatabaseFeedEntry.TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

}
