/*
 * Keeps one SQLiteDatabase and a cache of DAOs keyed by DAO class, entity class and user name.
 * getInstance builds a new manager, with an empty DAO cache, when the stored database is closed or
 * its path differs from the context's database path. getDao creates the DAO by reflection and
 * calls its init with the entity class, the database and the name. The DAO is cached only when
 * init succeeds, so a failed setup is tried again on the next call.
 */
package com.galdeno.dao.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galdeno.dao.impl.BaseDao;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库管理：opens the app database ("galdeno.db") once and hands out DAOs. A DAO is made with
 * its no-arg constructor, initialised for the entity class and user name (which suffixes the
 * table name), and kept for later calls with the same three values.
 */
public class DbManager {

    private static DbManager instance;
    private final SQLiteDatabase db;
    private final Map<String, BaseDao<?>> daos = new HashMap<>();

    private DbManager(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Opened in private mode with no cursor factory.
        db = appContext.openOrCreateDatabase("galdeno.db", Context.MODE_PRIVATE, null);
    }

    /**
     * A new manager when the database was closed or is another file (a new app instance under test).
     */
    public static synchronized DbManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || !instance.db.isOpen()
                || !instance.db.getPath().equals(appContext.getDatabasePath("galdeno.db").getPath())) {
            instance = new DbManager(context);
        }
        return instance;
    }

    /**
     * The DAO for a table shared by all users (no user-name suffix).
     */
    public <T, D extends BaseDao<T>> D getDao(Class<D> daoClass, Class<T> entityClass) {
        return getDao(daoClass, entityClass, "");
    }

    /**
     * Returns null when the DAO cannot be made or its table cannot be set up.
     */
    public synchronized <T, D extends BaseDao<T>> D getDao(Class<D> daoClass, Class<T> entityClass, String userName) {
        String name = userName == null ? "" : userName;
        // E.g. "com.a.UserDao|com.a.User|demo"; a null user name and an empty one share the same
        // key and DAO.
        String key = daoClass.getName() + "|" + entityClass.getName() + "|" + name;
        BaseDao<?> cached = daos.get(key);
        if (cached != null) {
            return daoClass.cast(cached);
        }
        try {
            // Needs a public no-arg constructor; an exception from it or from init is caught and
            // yields null.
            D dao = daoClass.newInstance();
            if (!dao.init(entityClass, db, name)) {
                return null;
            }
            daos.put(key, dao);
            return dao;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
