/*
 * Maps LocationBean objects to rows of LOCATION_BEAN and back for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity's fields into an insert or update
 * statement, and readEntity fills an entity from a cursor row. All three rely on the column order
 * of Properties: property ordinal n is bind index n + 1 and cursor column offset + n. The id is
 * the row key; it stays null until an insert, when updateKeyAfterInsert copies the new rowid into
 * the entity.
 */
package com.king.weather.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCATION_BEAN", in the shape greenDAO's generator gives: one column per
 * LocationBean field, in the order of Properties.
 */
public class LocationBeanDao extends AbstractDao<LocationBean, Long> {

    public static final String TABLENAME = "LOCATION_BEAN";

    /**
     * Properties of entity LocationBean. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id; every ordinal here must match the column
         * position in createTable and the indexes used in bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, int.class, "sid", false, "SID");
        public final static Property Location = new Property(2, int.class, "location", false, "LOCATION");
        public final static Property Postion = new Property(3, int.class, "postion", false, "POSTION");
        /**
         * isSelect is kept as an INTEGER column holding 1 or 0.
         */
        public final static Property IsSelect = new Property(4, boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property Latitude = new Property(5, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, double.class, "longitude", false, "LONGITUDE");
        public final static Property Country = new Property(7, String.class, "country", false, "COUNTRY");
        public final static Property Province = new Property(8, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(9, String.class, "city", false, "CITY");
        public final static Property District = new Property(10, String.class, "district", false, "DISTRICT");
        public final static Property Street = new Property(11, String.class, "street", false, "STREET");
        public final static Property StreetNum = new Property(12, String.class, "streetNum", false, "STREET_NUM");
        public final static Property Address = new Property(13, String.class, "address", false, "ADDRESS");
        public final static Property CityCode = new Property(14, String.class, "cityCode", false, "CITY_CODE");
        public final static Property AdCode = new Property(15, String.class, "adCode", false, "AD_CODE");
        public final static Property AoiName = new Property(16, String.class, "aoiName", false, "AOI_NAME");
        public final static Property Accuracy = new Property(17, float.class, "accuracy", false, "ACCURACY");
        public final static Property LocationType = new Property(18, int.class, "locationType", false, "LOCATION_TYPE");
        public final static Property Date = new Property(19, String.class, "date", false, "DATE");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument form.
     */
    public LocationBeanDao(DaoConfig config) {
        super(config);
    }

    public LocationBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of failing
        // with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields become NOT NULL columns, while String fields allow NULL, which is what
        // an unbound string parameter in bindValues becomes.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"LOCATION\" INTEGER NOT NULL ," + // 2: location
                "\"POSTION\" INTEGER NOT NULL ," + // 3: postion
                "\"IS_SELECT\" INTEGER NOT NULL ," + // 4: isSelect
                "\"LATITUDE\" REAL NOT NULL ," + // 5: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 6: longitude
                "\"COUNTRY\" TEXT ," + // 7: country
                "\"PROVINCE\" TEXT ," + // 8: province
                "\"CITY\" TEXT ," + // 9: city
                "\"DISTRICT\" TEXT ," + // 10: district
                "\"STREET\" TEXT ," + // 11: street
                "\"STREET_NUM\" TEXT ," + // 12: streetNum
                "\"ADDRESS\" TEXT ," + // 13: address
                "\"CITY_CODE\" TEXT ," + // 14: cityCode
                "\"AD_CODE\" TEXT ," + // 15: adCode
                "\"AOI_NAME\" TEXT ," + // 16: aoiName
                "\"ACCURACY\" REAL NOT NULL ," + // 17: accuracy
                "\"LOCATION_TYPE\" INTEGER NOT NULL ," + // 18: locationType
                "\"DATE\" TEXT);"); // 19: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example ifExists true gives DROP TABLE IF EXISTS "LOCATION_BEAN"; with false,
        // dropping a missing table is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocationBean entity) {
        // The statement may be reused across entities and null fields below are skipped, so
        // clearing first makes each skipped parameter NULL rather than the previous entity's
        // value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the key through
        // AUTOINCREMENT.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes start at 1: sid has ordinal 1 and goes to index 2, and date has ordinal 19
        // and goes to index 20.
        stmt.bindLong(2, entity.sid);
        stmt.bindLong(3, entity.location);
        stmt.bindLong(4, entity.postion);
        // true is stored as 1 and false as 0.
        stmt.bindLong(5, entity.isSelect ? 1L : 0L);
        stmt.bindDouble(6, entity.latitude);
        stmt.bindDouble(7, entity.longitude);

        // Each nullable string is bound only when present; a null one stays NULL from
        // clearBindings.
        String country = entity.country;
        if (country != null) {
            stmt.bindString(8, country);
        }

        String province = entity.province;
        if (province != null) {
            stmt.bindString(9, province);
        }

        String city = entity.city;
        if (city != null) {
            stmt.bindString(10, city);
        }

        String district = entity.district;
        if (district != null) {
            stmt.bindString(11, district);
        }

        String street = entity.street;
        if (street != null) {
            stmt.bindString(12, street);
        }

        String streetNum = entity.streetNum;
        if (streetNum != null) {
            stmt.bindString(13, streetNum);
        }

        String address = entity.address;
        if (address != null) {
            stmt.bindString(14, address);
        }

        String cityCode = entity.cityCode;
        if (cityCode != null) {
            stmt.bindString(15, cityCode);
        }

        String adCode = entity.adCode;
        if (adCode != null) {
            stmt.bindString(16, adCode);
        }

        String aoiName = entity.aoiName;
        if (aoiName != null) {
            stmt.bindString(17, aoiName);
        }
        // The float accuracy is widened to double for the REAL column.
        stmt.bindDouble(18, entity.accuracy);
        stmt.bindLong(19, entity.locationType);

        String date = entity.date;
        if (date != null) {
            stmt.bindString(20, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocationBean entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; column offset + 0 holds
        // _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocationBean readEntity(Cursor cursor, int offset) {
        LocationBean entity = new LocationBean();
        // Delegating lets a new entity and a refresh of an existing one use the same column
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocationBean entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.getInt(offset + 1);
        entity.location = cursor.getInt(offset + 2);
        entity.postion = cursor.getInt(offset + 3);
        // Any non-zero value reads back as true, matching the 1 or 0 written by bindValues.
        entity.isSelect = cursor.getShort(offset + 4) != 0;
        entity.latitude = cursor.getDouble(offset + 5);
        entity.longitude = cursor.getDouble(offset + 6);
        // TEXT columns that hold NULL are turned back into null fields.
        entity.country = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.province = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.city = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.district = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.street = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.streetNum = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.address = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.cityCode = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.adCode = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.aoiName = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.accuracy = cursor.getFloat(offset + 17);
        entity.locationType = cursor.getInt(offset + 18);
        entity.date = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
    }

    @Override
    protected final Long updateKeyAfterInsert(LocationBean entity, long rowId) {
        // Stores the rowid SQLite assigned, so the entity can then be updated or deleted by key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(LocationBean entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocationBean entity) {
        // An entity has a key exactly when id is set, as it is after an insert.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows of this table may be updated in place by key.
        return true;
    }

}
