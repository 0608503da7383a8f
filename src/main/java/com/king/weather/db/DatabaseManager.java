/*
 * Manages one shared greenDAO database, city_db, that holds LocationBean rows. openDatabase must
 * be called first: it sets the database field that every other method wraps in a fresh DaoMaster
 * session, and before that call the field is null. replaceLocations swaps the whole stored list
 * for a new one.
 */
package com.king.weather.db;

import android.content.Context;

import com.king.weather.bean.DaoMaster;
import com.king.weather.bean.DaoSession;
import com.king.weather.bean.LocationBean;
import com.king.weather.bean.LocationBeanDao;

import org.greenrobot.greendao.database.Database;

import java.util.List;

public class DatabaseManager {
    private static DatabaseManager instance;

    private DatabaseOpenHelper helper;
    private DaoSession session;
    private Database database;
    private Context context;

    private DatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation; only the first caller's context is kept and later arguments
     * are ignored.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }

        return instance;
    }

    public void openDatabase() {
        this.helper = new DatabaseOpenHelper(this.context, "city_db",
                null);
        this.database = helper.getWritableDb();
        this.session = new DaoMaster(this.database).newSession();
    }

    public void insertLocation(LocationBean location) {
        new DaoMaster(database).newSession().getLocationBeanDao().insert(location);
    }

    public void replaceLocations(List<LocationBean> locations) {
        // A null or empty list returns before deleteAll, leaving the table as it was instead of
        // emptying it.
        if (locations == null || locations.isEmpty()) return;
        LocationBeanDao locationBeanDao = new DaoMaster(database).newSession().getLocationBeanDao();
        locationBeanDao.deleteAll();
        // new ids in list order, so the rows load back in that order
        for (LocationBean location : locations) {
            location.id = null;
        }
        // Only the inserts share a transaction; the deleteAll above runs separately.
        locationBeanDao.insertInTx(locations);
    }

    public void deleteLocation(LocationBean location) {
        new DaoMaster(database).newSession().getLocationBeanDao().delete(location);
    }

    /**
     * No filter is set, so every stored row comes back.
     */
    public List<LocationBean> loadLocations() {
        return new DaoMaster(database).newSession().getLocationBeanDao()
                .queryBuilder().list();
    }

}
