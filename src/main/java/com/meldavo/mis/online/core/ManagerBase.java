/*
 * Gives subclasses one static local database handle and its SQLite database, both fetched once
 * when the class is first initialized.
 */
package com.meldavo.mis.online.core;

import android.database.sqlite.SQLiteDatabase;

import com.meldavo.mis.online.sqlite.LocalDatabase;

public class ManagerBase {
	protected static LocalDatabase mlocaldb = LocalDatabase.getInstance();
	public static SQLiteDatabase msqlitedb = mlocaldb.getSQLiteDatabase();
}
