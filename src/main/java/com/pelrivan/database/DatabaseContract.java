/*
 * Holds the table and column names for the history log table, so the schema and its queries share
 * one set of strings.
 */
package com.pelrivan.database;

import android.provider.BaseColumns;

public class DatabaseContract {
	public DatabaseContract() {}
	
	/* Inner class that defines the table contents */
	public static abstract class DatabaseFeedEntry implements BaseColumns {

		public static final String TABLE_NAME = "historylog";
		public static final String COLUMN_NAME_ENTRY_ID = "entryid";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_CONTENT = "content";
		public static final String COLUMN_NAME_COUNTRY_CODE = "country_code";
		public static final String COLUMN_NAME_TRANSLATION_COUNTRY_CODE = "translated_country_code";
		public static final String COLUMN_NAME_TRANSLATED_CONTENT = "column_name_translated_content";
	}
}
