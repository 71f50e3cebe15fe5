/*
 * Sets up greenDAO for schema version 1, which holds the one NOTIFICATION_MODEL table. Each
 * newSession builds a DaoSession over the same database from the shared config map.
 */
package com.jalrivio.easy.clean.cache.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        NotificationModelDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering builds the DAO config that DaoSession clones. Another DAO would need a line
        // here and one in createAllTables.
        registerDaoClass(NotificationModelDao.class);
    }

    public DaoSession newSession() {
        // The no-argument form uses the Session identity scope, so an entity read twice in one
        // session is the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open. There is only one schema version, so no upgrade step.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false gives a plain CREATE TABLE, which would fail on an existing table.
            // onCreate runs only for a database that has no version yet.
            createAllTables(db, false);
        }
    }
}
