/*
 * Shows the cart rows stored in the local database. A raw cursor over the cart table, newest row
 * first, feeds a cursor adapter. A data-set observer on that cursor recomputes the total of the
 * selected rows and posts the summed item count over EventBus each time the cursor is requeried.
 * Pull-to-refresh, a "refresh_shopcart" string event and deletion all requery, then switch the
 * page between the list with its bottom bar and an empty page. An edit toggle turns the bottom
 * button from settlement into deleting the selected ids, and initViews must run before initData
 * because the adapter is built on the cursor opened there.
 */
package com.pelvonix.ui._shopcart;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.listener.BooleanCallback;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.base.BaseFragment;
import com.pelvonix.db.ShopCarDao;
import com.pelvonix.model.adapter.ShopCarCursorAdapter;
import com.pelvonix.model.bean.ShopCarLocal;
import com.pelvonix.model.bean.ShopCarNumber;
import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._user.LoginWeChatActivity;
import com.pelvonix.ui.activity.MainActivity;
import com.pelvonix.utils.IntentUtils;
import com.pelvonix.utils.ToastUtils;
import com.pelvonix.utils.MathUtils;
import com.pelvonix.utils.DialogUtils;
import com.pelvonix.widget.ProgressLayout;
import com.orhanobut.logger.Logger;

import de.greenrobot.dao.query.QueryBuilder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：本地购物车页面
 */

public class ShopCarLocalFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ImageView backImage;
    private TextView editText;
    private PtrClassicFrameLayout refreshLayout;
    private ProgressLayout progressLayout;
    private ListView listView;
    private LinearLayout bottomLayout;
    private CheckBox selectAllBox;
    private TextView selectAllText;
    private TextView totalText;
    private TextView settlementText;

    private View contentView;
    private LinearLayout footerLayout;
    private TextView titleText;

    /**
     * True while in edit mode; decides whether the bottom button settles or deletes.
     */
    private boolean isEditing;
    private ProgressDialog progressDialog;
    private Dialog deleteDialog;
    private ShopCarCursorAdapter cartAdapter;

    //数据库数据更改内容观察者
    private CartCursorObserver cartObserver=new CartCursorObserver();
    //购物车数据时操作游标
    private Cursor cartCursor;
    private ShopCarDao shopCarDao;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopcart_local;
    }


    @Override
    protected void initViews() {

        // Registered here and unregistered in onDestroyView, so the subscription follows the
        // view's life rather than the fragment's.
        EventBus.getDefault().register(this);

        shopCarDao = NestHomeApplication.getInstance().getDaoSession().getShopCarDao();
        //数据库数据更改内容观察者
        cartCursor = NestHomeApplication.getInstance().getDatabase().query(shopCarDao.getTablename(),shopCarDao.getAllColumns(),null,null,null,null,"_id desc");
        // The cursor is ordered by _id descending, so list positions equal cursor rows, which
        // onItemClick relies on; the observer is attached before the adapter exists and fires on
        // every requery.
        if(cartCursor!=null){
            cartCursor.registerDataSetObserver(cartObserver);
        }
        backImage = (ImageView) findViewById(R.id.image_shopcart_local_back);
        Logger.d("getActivity():--->"+getActivity().getClass().getName()+"\t"+MainActivity.class.getName());
        // The back button is hidden when getActivity() is a MainActivity and shown for any other host.
        if(getActivity().getClass().getName().equals(MainActivity.class.getName())){
            backImage.setVisibility(View.GONE);
        }else{
            backImage.setVisibility(View.VISIBLE);
        }
        editText = (TextView) findViewById(R.id.text_shopcart_local_edit);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrlayout_shopcart_local_pull);
        progressLayout = (ProgressLayout) findViewById(R.id.progress_shopcart_local_layout);
        listView = (ListView) findViewById(R.id.list_shopcart_local_content);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_shopcart_local_bottom);
        selectAllBox = (CheckBox) findViewById(R.id.checkbox_shopcart_local_selectall);
        selectAllText = (TextView) findViewById(R.id.text_shopcart_local_sellectall);
        totalText = (TextView) findViewById(R.id.text_shopcart_local_total);
        settlementText = (TextView) findViewById(R.id.text_shopcart_local_settlement);

        progressDialog = DialogUtils.createProgressDialog(getActivity());

        backImage.setOnClickListener(this);
        editText.setOnClickListener(this);
        settlementText.setOnClickListener(this);

        selectAllBox.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Keeps the refresh header visible for at least 1000 ms even though refreshCart finishes
        // synchronously.
        refreshLayout.setLoadingMinTime(1000);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshCart();
            }
        });

    }

    @Override
    protected void initData() {
        // The adapter is given the same cursor this fragment moves in onChanged and onItemClick,
        // so both work on one shared row position.
        cartAdapter = new ShopCarCursorAdapter(getActivity(),cartCursor,true,shopCarDao);
        cartAdapter.setChangeListener(selectAllListener);
        listView.setAdapter(cartAdapter);

        //如果本地有数据则显示购物车则加载购物车数据，否则显示空页面
        if(cartCursor.getCount()>0){
            showContent();
        }else{
            showEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Unregisters before closing so the closed cursor no longer calls back into this
        // fragment's views.
        if(cartCursor!=null){
            cartCursor.unregisterDataSetObserver(cartObserver);
            cartCursor.close();

        }
    }

    private void refreshCart() {
        // requery reloads the rows and notifies cartObserver, so the total and the posted item
        // count are refreshed before the page state is chosen.
        cartCursor.requery();
        if(cartCursor.getCount()>0){
            showContent();
        }else {
            showEmpty();
        }
        // Also reached from the event path, where no pull gesture started the refresh.
        refreshLayout.refreshComplete();
    }


    //数据库数据更改内容观察者
    class CartCursorObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            Logger.d("数据库有变化了,我监听到了");
            // The total is recomputed from the current selection before the count loop below moves
            // the cursor.
            updateTotalPrice();

            //更新数量
            int cartNumber=0;
            // Sums GoodsNumber over every row, not only selected ones; e.g. rows holding 2 and 3
            // post "5", and an empty cursor posts "0".
            for (int i = 0; i < cartCursor.getCount(); i++) {
                cartCursor.moveToPosition(i);
                int number = cartCursor.getInt(cartCursor.getColumnIndexOrThrow(ShopCarDao.Properties.GoodsNumber.columnName));
                cartNumber+=number;
            }
            EventBus.getDefault().post(new ShopCarNumber(String.valueOf(cartNumber)));

        }
    }


    //设置全选监听
    BooleanCallback selectAllListener = new BooleanCallback() {
        @Override
        public void onResult(boolean allSelected) {
            Logger.d("---全选事件-->>>"+allSelected);
            // setChecked does not fire the box's OnClickListener, so mirroring the adapter's state
            // here does not call setSelectAll back.
            selectAllBox.setChecked(allSelected);
        }
    };

    @Subscribe
    public void onRefreshShopcart(String shopcart){
       // Receives every String posted on the default bus; only "refresh_shopcart" acts, showing
       // the loading state until refreshCart picks content or empty.
       if(shopcart.equals("refresh_shopcart")){
           showLoading();
           refreshCart();
       }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_shopcart_local_back:
                getActivity().finish();
                break;
            case R.id.text_shopcart_local_edit://编辑按钮
                if(isEditing){//完成

                    isEditing = false;
                    //更改编辑按钮文本为编辑
                    editText.setText(getResources().getString(R.string.edit));

                    //更改全选文本为立即结算
                    settlementText.setText(getResources().getString(R.string.now_settlement));

                }else{//编辑
                    isEditing=true;
                    // 更小编辑按钮文本为完成
                    editText.setText(getResources().getString(R.string.complete));

                    //更改全选文本为删除
                    settlementText.setText(getResources().getString(R.string.delete));

                    // Entering edit mode clears any selection; leaving it keeps the selection as
                    // it is.
                    setAllSelected(false);

                }

                break;
            case R.id.checkbox_shopcart_local_selectall:
                // The box has already toggled when the click arrives, so its new state is pushed
                // to every row.
                cartAdapter.setSelectAll(selectAllBox.isChecked());
                break;
            case R.id.text_shopcart_local_settlement:
                if(!isEditing){//立即结算
                    // Settlement opens the login screen whatever is selected.
                    startActivity(new Intent(getActivity(),LoginWeChatActivity.class));
                }else{//删除

                    // Delete needs at least one selected id; with none only a toast is shown.
                    if(cartAdapter.getSelectedIds().size()>0){
                        showDeleteConfirm();
                    }else{
                        ToastUtils.show(getActivity(),"您还没有选择商品哦！");
                    }
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position>=0){
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            cartCursor.moveToPosition(position);
            // The goods id is read as a string from the row at the clicked position and sent as
            // the "goods_id" extra.
            intent.putExtra("goods_id",cartCursor.getString(cartCursor.getColumnIndexOrThrow(ShopCarDao.Properties.GoodsId.columnName)));
            startActivity(intent);
        }
    }


    /** 全选和反选 */
    private void setAllSelected(boolean isSelected){
        selectAllBox.setChecked(isSelected);
        if(cartAdapter!=null){
            cartAdapter.setSelectAll(isSelected);
        }
    }

    /** 更新总价 */
    private void updateTotalPrice() {
        // Skipped while the adapter is null, that is, before initData has run.
        if(cartAdapter!=null){

            double money = 0.0;
            List<ShopCarLocal> data = new ArrayList<ShopCarLocal>();
            // Each selected id is looked up again through the DAO, so prices and numbers come from
            // the database rather than the cursor; an id with no row adds nothing.
            for (long shopCarId : cartAdapter.getSelectedIds()) {
                QueryBuilder<ShopCarLocal> shopCarQueryBuilder = shopCarDao.queryBuilder();
                shopCarQueryBuilder.where(ShopCarDao.Properties.Id.eq(shopCarId));
                shopCarQueryBuilder.build();
                data.addAll(shopCarQueryBuilder.list());
            }
            for (ShopCarLocal shopCarLocal:data) {
                // Adds attrPrice × goods_number per row; e.g. "12.5" × 2 and "3" × 1 give 28.0,
                // shown as "28.0"; a price string that is not a number throws
                // NumberFormatException.
                money = MathUtils.add(money, MathUtils.multiply(Double.parseDouble(shopCarLocal.getAttrPrice()), shopCarLocal.getGoods_number()));
            }
            //显示结果
            totalText.setText(String.valueOf(money));
        }
    }




    /**是否删除确认 */
    private void showDeleteConfirm() {
        // The dialog is built on the first call and reused after that; its click handler reads the
        // selection at click time, not when the dialog was built.
        if(deleteDialog==null){
            deleteDialog = DialogUtils.showConfirmDialog(getActivity(), null,getResources().getString(R.string.delete_cart_tips), getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (long shopCarId : cartAdapter.getSelectedIds()) {
                        // Rows are removed by primary key, one at a time.
                        shopCarDao.deleteByKey(shopCarId);
                    }
                    // The deleted ids leave the selection.
                    setAllSelected(false);
                    // The cursor sees the deletions only after requery; since the selection was
                    // cleared first, the total the observer recomputes becomes 0.
                    cartCursor.requery();
                    if(cartCursor.getCount()>0){
                        showContent();
                    }else{
                        showEmpty();
                        // Deletion is only reachable in edit mode, so this click turns editing off
                        // and restores the edit and settlement labels while both stay hidden.
                        editText.performClick();
                    }
                }
            }, getResources().getString(R.string.cancel), null);
        }else{
            deleteDialog.show();
        }
    }





    /**
     * 默认显示加载中
     */
    private void showLoading() {
        // Each state method switches the ProgressLayout only if it is not already in that state.
        if(!progressLayout.isLoading()){
            progressLayout.showLoading();
        }
        bottomLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 正常显示
     */
    private void showContent() {

        if(!progressLayout.isContent()){
            progressLayout.showContent();
        }
        bottomLayout.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
    }


    /**
     * 空数据
     */
    private void showEmpty() {
        if(!progressLayout.isError()){
            // The empty page uses ProgressLayout's error view; its button calls
            // IntentUtils.openMainTab with index 1.
            progressLayout.showError(getResources().getDrawable(R.mipmap.icon_empty_shop), getResources().getString(R.string.quick_pick_a_few_good_things_come_into),"",getResources().getString(R.string.i_want_to_shop), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.openMainTab(getActivity(),1,false);
                }
            });
        }
        bottomLayout.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
    }


    /**
     * 没有网络
     */
    private void showNetworkError() {
        if(!progressLayout.isEmpty()){
            // Uses ProgressLayout's empty view with a network image and texts and no click
            // handler.
            progressLayout.showEmpty(getResources().getDrawable(R.mipmap.icon_empty_network), getResources().getString(R.string.your_network_seems_to_have_been_attacked),getResources().getString(R.string.come_check));
        }
        bottomLayout.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
    }

    /*
     * 显示进度
     */
    private void showProgress() {
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /*
     * 隐藏进度
     */
    private void hideProgress() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }



}
