/*
 * Maps a DbType to a DatabaseManager2: SQLite yields the shared SdkDatabaseManager instance for
 * the given Context, and any other type yields null.
 */
package com.rentalio.database.dbfactory;

import android.content.Context;

import com.rentalio.database.interfaces.DatabaseManager2;
import com.rentalio.database.dbmanager.SdkDatabaseManager;

public class DbManagerFactory {

	public DatabaseManager2 createManager(DbType type, Context context) {
		DatabaseManager2 dbManager = null;
		switch (type) {

		case SQLite:
			dbManager = SdkDatabaseManager.getInstance(context);
			break;
		default:
			break;
		}
		return dbManager;

	}

}
