/*
 * Ties schema version 1 to the bookmark DAO and opens sessions over an open database. OpenHelper
 * opens the file at that version and builds the table when the file is new. DaoManager.init
 * connects them in order: helper, writable database, DaoMaster, session.
 */
package com.kk.movie.gen;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the bookmarks database: registers the DAOs of schema {@link #SCHEMA_VERSION} and opens
 * sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The helper and AbstractDaoMaster both take this value; raising it makes SQLiteOpenHelper run
     * its upgrade callback on existing files.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        BookMarksInfoDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration builds a DaoConfig from the DAO's Properties and keeps it in daoConfigMap,
        // which newSession hands to DaoSession.
        registerDaoClass(BookMarksInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope means that loading the same id twice within one session returns the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database file and creates the tables the first time.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is enough here because onCreate only runs on a newly created file.
            createAllTables(db, false);
        }
    }
}
