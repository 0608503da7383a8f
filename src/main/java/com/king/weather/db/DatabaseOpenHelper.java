/*
 * Opens the greenDAO database and, on a schema version upgrade, logs both version numbers and
 * hands the LocationBean table to DatabaseUpgrader for migration.
 */
package com.king.weather.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.king.weather.bean.DaoMaster;
import com.king.weather.bean.LocationBeanDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseOpenHelper extends DaoMaster.OpenHelper{
    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("DbHelper", "oldVersion:" + oldVersion + ",newVersion" + newVersion);
        // Only LocationBeanDao is passed, so no other table is migrated here.
        DatabaseUpgrader.getInstance().migrate(db, LocationBeanDao.class);
    }
}
