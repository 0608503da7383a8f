/*
 * Builds a greenDAO session around LocationBeanDao. The constructor copies the master's config for
 * that DAO, gives the copy an identity scope of the requested type, creates the DAO on it and
 * registers it, so session-level calls for LocationBean reach it.
 */
package com.king.weather.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding one LocationBeanDao, with its own copy of the DAO config and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig locationBeanDaoConfig;

    private final LocationBeanDao locationBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning makes the identity scope set next belong to this session alone, not to every
        // session of the same master.
        locationBeanDaoConfig = daoConfigMap.get(LocationBeanDao.class).clone();
        locationBeanDaoConfig.initIdentityScope(type);

        locationBeanDao = new LocationBeanDao(locationBeanDaoConfig, this);

        // Maps the entity class to its DAO for the session's generic insert, load and delete
        // calls.
        registerDao(LocationBean.class, locationBeanDao);
    }

    public LocationBeanDao getLocationBeanDao() {
        return locationBeanDao;
    }

}
