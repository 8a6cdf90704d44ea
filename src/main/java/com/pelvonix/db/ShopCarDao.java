/*
 * Maps ShopCarLocal cart entries to a fifteen-column table: an integer key, goods and attribute
 * fields stored as text, and three NOT NULL integers for goods_number, attrProductNumber and
 * isSelect. AbstractDao writes rows through bindValues, reads them through readKey and the two
 * readEntity methods at a given cursor offset, and copies the row id assigned on insert back into
 * the entity through updateKeyAfterInsert. Column order in createTable, the Property ordinals, the
 * bind indexes and the cursor offsets all have to agree; changing one without the others shifts
 * values into the wrong fields.
 */
package com.pelvonix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelvonix.model.bean.ShopCarLocal;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SHOP_CAR_LOCAL".
 */
public class ShopCarDao extends AbstractDao<ShopCarLocal, Long> {

    public static final String TABLENAME = "SHOP_CAR_LOCAL";

    /**
     * Properties of entity ShopCarLocal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor column offset plus n and bind parameter n plus one; the last
         * argument is the SQL column name that queries use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GoodsId = new Property(1, String.class, "goods_id", false, "GOODS_ID");
        public final static Property GoodsName = new Property(2, String.class, "goods_name", false, "GOODS_NAME");
        public final static Property GoodsImg = new Property(3, String.class, "goods_img", false, "GOODS_IMG");
        /**
         * Prices are String here and TEXT in the table, so ordering by them in SQL compares text
         * and puts "10" before "9".
         */
        public final static Property MarketPrice = new Property(4, String.class, "market_price", false, "MARKET_PRICE");
        public final static Property GoodsPrice = new Property(5, String.class, "goods_price", false, "GOODS_PRICE");
        /**
         * int and boolean properties are primitives, which is why their columns are NOT NULL and
         * they skip null checks when bound or read.
         */
        public final static Property GoodsNumber = new Property(6, int.class, "goods_number", false, "GOODS_NUMBER");
        public final static Property AttrId = new Property(7, String.class, "attrId", false, "ATTR_ID");
        public final static Property AttrValue = new Property(8, String.class, "attrValue", false, "ATTR_VALUE");
        public final static Property AttrPrice = new Property(9, String.class, "attrPrice", false, "ATTR_PRICE");
        public final static Property AttrProductNumber = new Property(10, int.class, "attrProductNumber", false, "ATTR_PRODUCT_NUMBER");
        public final static Property AttrSaleNumber = new Property(11, String.class, "attrSaleNumber", false, "ATTR_SALE_NUMBER");
        public final static Property AttrSn = new Property(12, String.class, "attrSn", false, "ATTR_SN");
        public final static Property AttrImg = new Property(13, String.class, "attrImg", false, "ATTR_IMG");
        /**
         * Stored as an integer, 1 for selected and 0 otherwise.
         */
        public final static Property IsSelect = new Property(14, boolean.class, "isSelect", false, "IS_SELECT");
    }

    public ShopCarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true the "IF NOT EXISTS " prefix keeps an existing table; with false a
        // second create fails.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_CAR_LOCAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"GOODS_ID\" TEXT," + // 1: goods_id
                "\"GOODS_NAME\" TEXT," + // 2: goods_name
                "\"GOODS_IMG\" TEXT," + // 3: goods_img
                "\"MARKET_PRICE\" TEXT," + // 4: market_price
                "\"GOODS_PRICE\" TEXT," + // 5: goods_price
                "\"GOODS_NUMBER\" INTEGER NOT NULL," + // 6: goods_number
                "\"ATTR_ID\" TEXT," + // 7: attrId
                "\"ATTR_VALUE\" TEXT," + // 8: attrValue
                "\"ATTR_PRICE\" TEXT," + // 9: attrPrice
                "\"ATTR_PRODUCT_NUMBER\" INTEGER NOT NULL," + // 10: attrProductNumber
                "\"ATTR_SALE_NUMBER\" TEXT," + // 11: attrSaleNumber
                "\"ATTR_SN\" TEXT," + // 12: attrSn
                "\"ATTR_IMG\" TEXT," + // 13: attrImg
                "\"IS_SELECT\" INTEGER NOT NULL);"); // 14: isSelect
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_CAR_LOCAL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ShopCarLocal entity) {
        // Clears previous bindings on the reused statement, so each null field below is stored as
        // NULL rather than a value left over from the last entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so _id is NULL on insert and SQLite assigns
            // the next rowid.
            stmt.bindLong(1, id);
        }

        String goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindString(2, goods_id);
        }

        String goods_name = entity.getGoods_name();
        if (goods_name != null) {
            stmt.bindString(3, goods_name);
        }

        String goods_img = entity.getGoods_img();
        if (goods_img != null) {
            stmt.bindString(4, goods_img);
        }

        String market_price = entity.getMarket_price();
        if (market_price != null) {
            stmt.bindString(5, market_price);
        }

        String goods_price = entity.getGoods_price();
        if (goods_price != null) {
            stmt.bindString(6, goods_price);
        }
        // Bound unconditionally, since a primitive int can't be null and the column rejects NULL;
        // a count of 3 binds 3 at index 7.
        stmt.bindLong(7, entity.getGoods_number());

        String attrId = entity.getAttrId();
        if (attrId != null) {
            stmt.bindString(8, attrId);
        }

        String attrValue = entity.getAttrValue();
        if (attrValue != null) {
            stmt.bindString(9, attrValue);
        }

        String attrPrice = entity.getAttrPrice();
        if (attrPrice != null) {
            stmt.bindString(10, attrPrice);
        }
        // Same rule for attrProductNumber, at index 11, its ordinal 10 plus one.
        stmt.bindLong(11, entity.getAttrProductNumber());

        String attrSaleNumber = entity.getAttrSaleNumber();
        if (attrSaleNumber != null) {
            stmt.bindString(12, attrSaleNumber);
        }

        String attrSn = entity.getAttrSn();
        if (attrSn != null) {
            stmt.bindString(13, attrSn);
        }

        String attrImg = entity.getAttrImg();
        if (attrImg != null) {
            stmt.bindString(14, attrImg);
        }
        // Writes the flag as 1 or 0 because SQLite has no boolean type; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(15, entity.getIsSelect() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset plus 0, so with offset 5 it is read from cursor column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ShopCarLocal readEntity(Cursor cursor, int offset) {
        // Arguments follow the ShopCarLocal constructor's parameter order, which must line up with
        // the ordinals; with offset 0 a row whose GOODS_NUMBER is 2 and IS_SELECT is 1 gives
        // goods_number 2 and isSelect true.
        ShopCarLocal entity = new ShopCarLocal( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // goods_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // goods_name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // goods_img
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // market_price
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goods_price
                cursor.getInt(offset + 6), // goods_number
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // attrId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // attrValue
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // attrPrice
                cursor.getInt(offset + 10), // attrProductNumber
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // attrSaleNumber
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // attrSn
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // attrImg
                cursor.getShort(offset + 14) != 0 // isSelect
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShopCarLocal entity, int offset) {
        // Refills an existing entity in place, setting all fifteen fields, so nothing from its
        // previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoods_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoods_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoods_img(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMarket_price(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGoods_price(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Read without an isNull check because the column is NOT NULL.
        entity.setGoods_number(cursor.getInt(offset + 6));
        entity.setAttrId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAttrValue(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAttrPrice(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAttrProductNumber(cursor.getInt(offset + 10));
        entity.setAttrSaleNumber(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAttrSn(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAttrImg(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Any non-zero stored value counts as selected.
        entity.setIsSelect(cursor.getShort(offset + 14) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(ShopCarLocal entity, long rowId) {
        // rowId is the value SQLite assigned; storing it lets later update and delete calls locate
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShopCarLocal entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
        // null.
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
