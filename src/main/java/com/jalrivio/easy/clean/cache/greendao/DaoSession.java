/*
 * Gives each session its own NotificationModelDao. The shared config from DaoMaster is cloned,
 * given this session's identity scope and used to build the DAO. The DAO is registered under
 * NotificationInfo so that the session's generic entity calls reach it.
 */
package com.jalrivio.easy.clean.cache.greendao;

import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig notificationModelDaoConfig;

    private final NotificationModelDao notificationModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope per session. Without it, every session would set the
        // scope on the one config the master holds.
        notificationModelDaoConfig = daoConfigMap.get(NotificationModelDao.class).clone();
        notificationModelDaoConfig.initIdentityScope(type);

        notificationModelDao = new NotificationModelDao(notificationModelDaoConfig, this);

        registerDao(NotificationInfo.class, notificationModelDao);
    }

    public NotificationModelDao getNotificationModelDao() {
        return notificationModelDao;
    }
}
