/*
 * Maps BookmarkInfo objects to rows of one SQLite table for greenDAO. createTable and dropTable
 * manage the table, bindValues writes an entity into an insert or update statement, and readEntity
 * and readKey build entities from a cursor row that starts at a given offset. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity so that later updates and deletes find
 * the row. The indexes in Properties, the CREATE TABLE column order, the 1-based bind positions
 * and the 0-based cursor offsets must all agree.
 */
package com.kk.movie.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.data.BookmarkInfo;

/**
 * DAO for table "BOOK_MARKS_INFO", one row per {@link BookmarkInfo}.
 */
public class BookMarksInfoDao extends AbstractDao<BookmarkInfo, Long> {

    /**
     * The name is quoted in the SQL below, so it is used exactly as written.
     */
    public static final String TABLENAME = "BOOK_MARKS_INFO";

    /**
     * Columns of the table, in the order of the entity's fields.
     */
    public static class Properties {
        /**
         * The key property is stored in the _id column, the name Android's cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * A primitive long, so UPDATE_TIME is NOT NULL and is always bound and read without a null
         * check.
         */
        public final static Property UpdateTime = new Property(4, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public BookMarksInfoDao(DaoConfig config) {
        super(config);
    }

    public BookMarksInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"ICON_URL\" TEXT," +
                "\"URL\" TEXT," +
                "\"UPDATE_TIME\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, BookmarkInfo entity) {
        // The statement is reused, and a null field leaves its parameter unbound. Without
        // clearing, an entity with a null name inserted after one named "a" would be written as
        // "a".
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, that is NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        // Position 5 is UPDATE_TIME, always bound because the field cannot be null.
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BookmarkInfo entity) {
        // This is the same binding for the platform statement type; its positions must match the
        // overload above.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected BookmarkInfo readEntity(Cursor cursor, int offset) {
        // The values go to the constructor in the order id, name, iconUrl, url, updateTime. At
        // offset 0, UPDATE_TIME is column 4; if this entity's block starts at column 5, it is
        // column 9.
        return new BookmarkInfo(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getLong(offset + 4));
    }

    @Override
    protected void readEntity(Cursor cursor, BookmarkInfo entity, int offset) {
        // Overwrites every field of an existing object, including setting fields to null for NULL
        // columns.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateTime(cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(BookmarkInfo entity, long rowId) {
        // The insert's row id becomes the entity's id; for example, the first insert into an empty
        // table gives 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(BookmarkInfo entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(BookmarkInfo entity) {
        // greenDAO's save inserts an entity for which this is false and updates one for which it
        // is true.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
