/*
 * Builds the session's bookmark DAO from the master's shared configuration and registers it for
 * BookmarkInfo, so that generic session calls such as insert(entity) reach this DAO.
 */
package com.kk.movie.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import app.data.BookmarkInfo;

/**
 * Holds one DAO per entity over one database, sharing the identity scope of the session.
 */
public class DaoSession extends AbstractDaoSession {

    private final BookMarksInfoDao bookMarksInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The configuration is cloned so that each session gets its own identity scope instead of
        // sharing state through the master's map.
        DaoConfig bookMarksInfoDaoConfig = daoConfigMap.get(BookMarksInfoDao.class).clone();
        // The type picks the entity cache: Session keeps loaded entities by key, and None keeps
        // none.
        bookMarksInfoDaoConfig.initIdentityScope(type);
        bookMarksInfoDao = new BookMarksInfoDao(bookMarksInfoDaoConfig, this);
        registerDao(BookmarkInfo.class, bookMarksInfoDao);
    }

    public BookMarksInfoDao getBookMarksInfoDao() {
        return bookMarksInfoDao;
    }
}
