/*
 * Maps NotificationInfo objects to rows of NOTIFICATION_MODEL for greenDAO. createTable defines
 * eight columns, and their order is the contract for the rest. bindValues fills statement slots 1
 * to 8, and readEntity reads cursor columns offset to offset+7, both in that same order. The key
 * is the nullable _id column, which SQLite fills on insert and updateKeyAfterInsert copies back
 * into the entity.
 */
package com.jalrivio.easy.clean.cache.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTIFICATION_MODEL" (entity NotificationInfo).
 */
public class NotificationModelDao extends AbstractDao<NotificationInfo, Long> {

    public static final String TABLENAME = "NOTIFICATION_MODEL";

    /**
     * Properties of entity NotificationInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 7 are the column positions readEntity adds to offset, and each plus
         * one is its bind slot in bindValues. Changing one means changing all three places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppLabel = new Property(3, String.class, "appLabel", false, "APP_LABEL");
        public final static Property Priority = new Property(4, int.class, "priority", false, "PRIORITY");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Enabled = new Property(6, boolean.class, "enabled", false, "ENABLED");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
    }

    public NotificationModelDao(DaoConfig config) {
        super(config);
    }

    public NotificationModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // A true ifNotExists adds IF NOT EXISTS, so the call does nothing on a database that
        // already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PRIORITY and ENABLED are NOT NULL because they come from primitives that are always
        // bound. The TEXT columns and _id may stay unbound and so hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"APP_LABEL\" TEXT," + // 3: appLabel
                "\"PRIORITY\" INTEGER NOT NULL ," + // 4: priority
                "\"ICON_URL\" TEXT," + // 5: iconUrl
                "\"ENABLED\" INTEGER NOT NULL ," + // 6: enabled
                "\"CONTENT\" TEXT);"); // 7: content
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationInfo entity) {
        // A null field skips its bind, so clearing first keeps a reused statement from carrying
        // the previous entity's value in that slot.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unbound id goes in as NULL, so on insert SQLite assigns the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
        String appLabel = entity.getAppLabel();
        if (appLabel != null) {
            stmt.bindString(4, appLabel);
        }
        stmt.bindLong(5, entity.getPriority());
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
        // Booleans are stored as 1 or 0 in an INTEGER column, and readEntity maps any nonzero
        // value back to true.
        stmt.bindLong(7, entity.isEnabled() ? 1L : 0L);
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationInfo entity) {
        // This overload binds the same values as the DatabaseStatement version above, and the two
        // must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
        String appLabel = entity.getAppLabel();
        if (appLabel != null) {
            stmt.bindString(4, appLabel);
        }
        stmt.bindLong(5, entity.getPriority());
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
        stmt.bindLong(7, entity.isEnabled() ? 1L : 0L);
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0, and a NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NotificationInfo readEntity(Cursor cursor, int offset) {
        NotificationInfo entity = new NotificationInfo();
        // Fills the new entity through the overload below, so the column reading lives in one
        // place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NotificationInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // PRIORITY needs no null check because the table declares it NOT NULL.
        entity.setPriority(cursor.getInt(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnabled(cursor.getShort(offset + 6) != 0);
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(NotificationInfo entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so a later update or delete finds
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotificationInfo entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotificationInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
