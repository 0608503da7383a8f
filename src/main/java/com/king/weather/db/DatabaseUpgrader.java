/*
 * Migrates greenDAO tables without losing rows: migrate backs each existing table up into a
 * temporary table, drops and recreates every table through its DAO's static methods, then fills
 * the new tables from the backups. Only columns found in both the backup and the DAO's properties
 * are copied, and new primitive columns get 0. Backup and restore are linked only by the table
 * name plus the suffix.
 */
package com.king.weather.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the rows of the given DAOs' tables across a schema change: each table is copied to a
 * temporary table, dropped and created anew from its DAO, and the columns that both versions
 * have are copied back (a new NOT NULL column of a primitive field gets 0).
 */
public class DatabaseUpgrader {
    private static final String TEMP_SUFFIX = "_TEMP";

    private static DatabaseUpgrader instance;

    /**
     * Single lazy instance; the lock is taken only while none exists yet.
     */
    public static DatabaseUpgrader getInstance() {
        if (instance == null) {
            synchronized (DatabaseUpgrader.class) {
                if (instance == null) {
                    instance = new DatabaseUpgrader();
                }
            }
        }
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Backup must come first since dropTable destroys the rows, and createTable must precede
        // the restore that inserts into the new table.
        backupTables(db, daoClasses);
        // greenDAO reads the flag as IF EXISTS on drop and IF NOT EXISTS on create, so dropping a
        // table that never existed is no error.
        invokeOnTables("dropTable", db, true, daoClasses);
        invokeOnTables("createTable", db, false, daoClasses);
        restoreTables(db, daoClasses);
    }

    private void backupTables(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            // A table new in this version has nothing to back up; restore then skips it too.
            if (!tableExists(db, false, tableName)) {
                continue;
            }
            String tempTableName = tableName + TEMP_SUFFIX;
            // A leftover backup of the same name would make CREATE fail, so it is dropped first.
            db.execSQL("DROP TABLE IF EXISTS " + quote(tempTableName));
            db.execSQL("CREATE TEMPORARY TABLE " + quote(tempTableName)
                    + " AS SELECT * FROM " + quote(tableName));
        }
    }

    /**
     * Calls the DAO's static dropTable(Database, boolean) or createTable(Database, boolean).
     */
    private void invokeOnTables(String methodName, Database db, boolean flag,
                                Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                // getDeclaredMethod finds only methods declared on the DAO class itself; invoke
                // gets null as receiver because the methods are static.
                Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
                method.invoke(null, db, flag);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot call " + methodName + " of " + daoClass.getName(), e);
            }
        }
    }

    private void restoreTables(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String tableName = daoConfig.tablename;
            String tempTableName = tableName + TEMP_SUFFIX;
            // The backup is a TEMPORARY table, so it is looked up in sqlite_temp_master.
            if (!tableExists(db, true, tempTableName)) {
                continue;
            }
            List<String> oldColumns = getColumns(db, tempTableName);
            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            boolean anyShared = false;
            // Example: backup columns _id and NAME, new properties _id, NAME, AGE (int) and NOTE
            // (String) give REPLACE INTO T (_id,NAME,AGE) SELECT _id,NAME,0, so NOTE takes nothing
            // from the old rows.
            for (Property property : daoConfig.properties) {
                String column = quote(property.columnName);
                if (oldColumns.contains(property.columnName)) {
                    columns.add(column);
                    values.add(column);
                    anyShared = true;
                } else if (property.type.isPrimitive()) {
                    // A new primitive field is a NOT NULL column: old rows get 0 (false) there.
                    columns.add(column);
                    values.add("0");
                }
            }
            // With no shared column the old rows are not copied at all, and the backup is still
            // dropped below.
            if (anyShared) {
                db.execSQL("REPLACE INTO " + quote(tableName) + " (" + TextUtils.join(",", columns)
                        + ") SELECT " + TextUtils.join(",", values) + " FROM " + quote(tempTableName));
            }
            db.execSQL("DROP TABLE " + quote(tempTableName));
        }
    }

    private boolean tableExists(Database db, boolean isTemp, String tableName) {
        String master = isTemp ? "sqlite_temp_master" : "sqlite_master";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = ? AND name = ?",
                    new String[]{"table", tableName});
            // COUNT(*) yields one row; a count above zero means that schema holds a table of this
            // name.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private List<String> getColumns(Database db, String tableName) {
        Cursor cursor = null;
        try {
            // LIMIT 0 reads no rows, yet the cursor still reports the column names.
            cursor = db.rawQuery("SELECT * FROM " + quote(tableName) + " LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private String quote(String name) {
        // Double quotes make the name an SQL identifier, so names that are keywords still work.
        return "\"" + name + "\"";
    }
}
