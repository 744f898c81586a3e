package com.rentalio.database.dbfactory;

/**
 * Storage kinds DbManagerFactory can build a manager for.
 */
public enum DbType {
	SQLite
}
