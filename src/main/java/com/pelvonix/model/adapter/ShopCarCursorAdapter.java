/*
 * Shows cart rows stored in the local database through a cursor, using the same row layout as the
 * server-side list. bindView builds a ShopCarLocal from the current cursor row, fills the views,
 * and sets the add and less buttons from the stored quantity against the product number. Quantity
 * changes and deletes are written through the DAO, then the cursor is requeried so the rows
 * rebind. Selection is kept apart from the rows, in selectedIds plus the selectAll flag. Checkbox
 * clicks update both and report each change of the flag to the BooleanCallback.
 */
package com.pelvonix.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.db.ShopCarDao;
import com.pelvonix.listener.BooleanCallback;
import com.pelvonix.model.bean.ShopCarLocal;
import com.pelvonix.utils.ImageLoader;
import com.pelvonix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopCarCursorAdapter extends CursorAdapter {

    private BooleanCallback changeListener;
    private LayoutInflater inflater;
    private Context context;
    private ShopCarDao dao;
    /**
     * Ids of checked rows; contains checks before each add keep out duplicates.
     */
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * While true, bindView checks every row regardless of selectedIds.
     */
    private boolean selectAll;
    /**
     * The cursor given at construction, which setSelectAll walks and requeries. The handlers in
     * bindView use the cursor passed to bindView instead.
     */
    private Cursor cursor;

    public ShopCarCursorAdapter(Context context, Cursor c, boolean autoRequery, ShopCarDao dao) {
        super(context, c, autoRequery);
        this.context = context;
        cursor = c;
        this.dao = dao;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCursor(Cursor c) {
    }

    public void setChangeListener(BooleanCallback changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Inflates a row and attaches its holder; autoSize runs once here rather than on each bind.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_shopcart_layout, parent, false);
        v.setTag(new CursorViewHolder(v));
        com.zhy.autolayout.utils.AutoUtils.autoSize(v);
        return v;
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        final CursorViewHolder holder = (CursorViewHolder) view.getTag();

        // A new ShopCarLocal is built on each bind from the cursor's current row.
        // getColumnIndexOrThrow throws if the cursor lacks any of these columns. The handlers keep
        // this object, so it is what dao.update and dao.delete receive.
        final ShopCarLocal item = new ShopCarLocal();
        item.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.Id.columnName)));
        item.setGoods_id(cursor.getString(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.GoodsId.columnName)));
        item.setGoods_name(cursor.getString(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.GoodsName.columnName)));
        item.setGoods_img(cursor.getString(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.GoodsImg.columnName)));
        item.setMarket_price(cursor.getString(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.MarketPrice.columnName)));
        item.setGoods_price(cursor.getString(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.GoodsPrice.columnName)));
        item.setGoods_number(cursor.getInt(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.GoodsNumber.columnName)));
        item.setAttrId(cursor.getString(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.AttrId.columnName)));
        item.setAttrValue(cursor.getString(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.AttrValue.columnName)));
        item.setAttrPrice(cursor.getString(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.AttrPrice.columnName)));
        item.setAttrProductNumber(cursor.getInt(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.AttrProductNumber.columnName)));
        item.setAttrSaleNumber(cursor.getString(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.AttrSaleNumber.columnName)));
        item.setAttrSn(cursor.getString(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.AttrSn.columnName)));
        item.setAttrImg(cursor.getString(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.AttrImg.columnName)));

        ImageLoader.loadImage(item.getGoods_img(), holder.picture, R.mipmap.image_loading_process_square);// 加载图片
        holder.nameText.setText(StringUtils.valueOf(item.getGoods_name()));
        holder.normText.setText(StringUtils.valueOf(item.getAttrValue()));
        holder.normText.setText(context.getString(R.string.specification).concat(context.getString(R.string.colon)).concat(StringUtils.valueOf(item.getAttrValue())));
        // The price shown is the attribute price with a currency prefix, not the goods price.
        holder.priceText.setText(context.getString(R.string.renminbi).concat(StringUtils.valueOf(item.getAttrPrice())));
        holder.numberText.setText(StringUtils.valueOf(item.getGoods_number()));

        holder.remainingText.setVisibility(View.GONE);
        holder.stateText.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);

        // The checkbox state is rebuilt from selectedIds and selectAll on every bind, because rows
        // are recycled.
        if (selectAll) {
            holder.checkBox.setChecked(true);
        } else {
            if (selectedIds.contains(item.getId())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

        }

        // Once the quantity reaches or passes the product number, the remaining label shows the
        // product number and add is disabled; below it add is enabled. For example, 5 of 5 shows
        // remaining 5.
        if (item.getGoods_number() >= item.getAttrProductNumber()) {
            holder.remainingText.setVisibility(View.VISIBLE);
            holder.remainingText.setText(context.getResources().getString(R.string.text_lines).concat(context.getString(R.string.remaining))
                    .concat(String.valueOf(item.getAttrProductNumber())).concat(context.getString(R.string.clothes)).concat(context.getResources().getString(R.string.text_lines)));
            holder.addButton.setEnabled(false);
            holder.addButton.setSelected(true);
        } else {
            holder.addButton.setEnabled(true);
            holder.addButton.setSelected(false);
        }
        // A recycled row keeps the buttons' states of its last item, so less is set for this one.
        holder.lessButton.setEnabled(item.getGoods_number() > 1);
        holder.lessButton.setSelected(item.getGoods_number() <= 1);
        // changeListener is called without a null check, so it must be set before a checkbox is
        // clicked. For example, with 3 rows and 2 selected, checking the third makes the size 3,
        // equal to the count, so the callback gets true. Unchecking any row then gives 2, which is
        // under 3, so it gets false.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.orhanobut.logger.Logger.d("----选择check监听事件----" + holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    if (!selectedIds.contains(item.getId())) {
                        selectedIds.add(item.getId());
                    }
                    if (selectedIds.size() == cursor.getCount()) {
                        changeListener.onResult(true);
                        selectAll = true;
                    }
                } else {
                    if (selectedIds.contains(item.getId())) {
                        selectedIds.remove(item.getId());
                    }
                    if (selectedIds.size() < cursor.getCount() && selectAll) {
                        changeListener.onResult(false);
                        selectAll = false;
                    }
                }
                // The requery rebinds the rows from the database, which also redraws the
                // checkboxes from the updated selection.
                cursor.requery();//刷新当前的游标
            }
        });

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored product number caps the count. For example, product number 4 and
                // count 4 give 5, which is skipped.
                int total = item.getAttrProductNumber();
                int number = item.getGoods_number() + 1;
                if (total >= number) {
                    updateGoodsNumber(item, number, holder, cursor);
                }
            }
        });
        holder.lessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of 1 gives 0, which is rejected; rows leave only through delete.
                int number = item.getGoods_number() - 1;
                if (number >= 1) {
                    updateGoodsNumber(item, number, holder, cursor);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored row directly, and the requery rebinds the list without it.
                dao.delete(item);
                cursor.requery();
            }
        });

    }

    /**
     * True collects every id by walking the construction cursor, which leaves that cursor on its
     * last row. False clears all ids. The requery and notifyDataSetChanged then redraw every
     * checkbox.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        if (selectAll) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(ShopCarDao.Properties.Id.columnName));
                if (!selectedIds.contains(id)) {
                    selectedIds.add(id);
                }
            }
        } else {
            selectedIds.clear();
        }
        cursor.requery();
        notifyDataSetChanged();
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public boolean isSelectAll() {
        return this.selectAll;
    }

    /**
     * Saves the new count and requeries so the count text reloads from the database. The button
     * states are also set directly on the holder: add is on only while the product number is
     * greater than the count, and less is on only above 1.
     */
    private void updateGoodsNumber(final ShopCarLocal item, final int number, final CursorViewHolder holder, final Cursor cursor) {

        item.setGoods_number(number);
        dao.update(item);
        cursor.requery();
        if (item.getAttrProductNumber() > number) {
            holder.addButton.setEnabled(true);
            holder.addButton.setSelected(false);
        } else {
            holder.addButton.setEnabled(false);
            holder.addButton.setSelected(true);
        }
        if (number > 1) {
            holder.lessButton.setEnabled(true);
            holder.lessButton.setSelected(false);
        } else {
            holder.lessButton.setEnabled(false);
            holder.lessButton.setSelected(true);
        }
    }

    /**
     * Caches the row's child views by id; newView stores one in each row's tag.
     */
    public class CursorViewHolder {

        private CheckBox checkBox;
        private FrameLayout picGroup;
        private ImageView picture;
        private TextView remainingText;
        private TextView stateText;
        private TextView nameText;
        private TextView normText;
        private TextView priceText;

        private ImageView addButton;
        private TextView numberText;
        private ImageView lessButton;
        private ImageView deleteButton;

        public CursorViewHolder(View root) {
            checkBox = (CheckBox) root.findViewById(R.id.checkbox_item_shopcart_select);
            picGroup = (FrameLayout) root.findViewById(R.id.layout_item_shopcart_picgroup);
            picture = (ImageView) root.findViewById(R.id.image_item_shopcart_pic);
            remainingText = (TextView) root.findViewById(R.id.text_item_shopcart_remaining);
            stateText = (TextView) root.findViewById(R.id.text_item_shopcart_state);
            nameText = (TextView) root.findViewById(R.id.text_item_shopcart_name);
            normText = (TextView) root.findViewById(R.id.text_item_shopcart_norm);
            priceText = (TextView) root.findViewById(R.id.text_item_shopcart_price);
            addButton = (ImageView) root.findViewById(R.id.image_item_shopcart_add);
            lessButton = (ImageView) root.findViewById(R.id.image_item_shopcart_less);
            numberText = (TextView) root.findViewById(R.id.text_item_shopcart_number);
            deleteButton = (ImageView) root.findViewById(R.id.image_item_shopcart_delete);
        }
    }
}
