/*
 * Builds the SQLite DatabaseManager2 once through DbManagerFactory, inside its private
 * constructor, and getManager hands that same manager to every caller of the lazily created single
 * instance.
 */
package com.rentalio.database.dbfactory;

import android.content.Context;

import com.rentalio.database.interfaces.DatabaseManager2;

public class DBController {

    private DatabaseManager2 readerDbManager;

    private Context mContext;

    private DbType _type = DbType.SQLite;

    private DbManagerFactory dbFactory;

    private static DBController mInstance;

    private DBController(Context mContext) {
        super();
        this.mContext = mContext;
        dbFactory = new DbManagerFactory();
        readerDbManager = dbFactory.createManager(_type, mContext);

    }

    /**
     * getInstance() method used to create class instance and return same.
     *
     * @return instance
     */
    public static DBController getInstance(Context mContext) {
        // Later calls ignore their Context, so the first caller's Context is the one the manager
        // is built with.
        if (mInstance == null)
            mInstance = new DBController(mContext);
        return mInstance;
    }

    public DatabaseManager2 getManager() {
        return readerDbManager;
    }
}
