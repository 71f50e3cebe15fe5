/*
 * Holds one lazily opened database named easy_clean_db and one session on it, both kept in static
 * fields shared by every caller.
 */
package com.jalrivio.easy.clean.cache.core;

import android.content.Context;

import com.jalrivio.easy.clean.cache.greendao.DaoMaster;
import com.jalrivio.easy.clean.cache.greendao.DaoSession;

public class DbManager {

    private static final DbManager instance = new DbManager();

    public static DbManager getInstance() {
        return instance;
    }

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public DaoMaster getDaoMaster(Context context) {
        // The context is used only on the first call, and later calls get the cached master
        // whatever context they pass; getWritableDatabase opens or creates the database on the
        // calling thread.
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "easy_clean_db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            // newSession runs once, so every caller shares the same session.
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

}
