/*
 * Constants for a content URI: the authority, the base content URI, and the score history URI,
 * which is built by appending the table name taken from HSC_DB_Helper.
 */
package com.calnenix.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DataProviderContent implements BaseColumns {

	private DataProviderContent() {
	}

	public static final String AUTHORITY = "com.jems.sslc.score.history";
	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY);

	public static final Uri SCORE_URL_TABLE_CONTENTURI = Uri.withAppendedPath(CONTENT_URI,
			HSC_DB_Helper.TABLE_SCORE_HISTORY);

	public static final String SCHEME = "content";
	
}
