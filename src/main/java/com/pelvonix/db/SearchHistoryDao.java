/*
 * Maps SearchHistoryInfo objects to a two-column table holding an integer key and the history
 * text. greenDAO's AbstractDao calls bindValues to write a row, readKey and readEntity to read one
 * at a cursor offset, and updateKeyAfterInsert to copy the new row id back into the entity.
 */
package com.pelvonix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelvonix.model.bean.SearchHistoryInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY_INFO".
 */
public class SearchHistoryDao extends AbstractDao<SearchHistoryInfo, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY_INFO";

    /**
     * Properties of entity SearchHistoryInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: the cursor column is offset plus ordinal and
         * the statement parameter index is ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property History = new Property(1, String.class, "history", false, "HISTORY");
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so an insert with a null
        // id gets the next key from the database.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"HISTORY\" TEXT);"); // 1: history
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistoryInfo entity) {
        // Statements are reused, so old values are cleared first; a field left unbound below is
        // then written as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes start at 1 while ordinals start at 0, so id binds at 1 and history
            // at 2.
            stmt.bindLong(1, id);
        }

        String history = entity.getHistory();
        if (history != null) {
            stmt.bindString(2, history);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHistoryInfo readEntity(Cursor cursor, int offset) {
        // Example: with offset 0 and a row (7, "shoes") this builds an entity with id 7 and
        // history "shoes"; a NULL HISTORY becomes null.
        SearchHistoryInfo entity = new SearchHistoryInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // history
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistoryInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHistory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(SearchHistoryInfo entity, long rowId) {
        // Example: saving an entity whose id was null, SQLite returns row id 12; the entity now
        // holds 12, so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHistoryInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
