/*
 * Shows a bottom sheet where the user picks one goods specification from a two-per-row list and a
 * quantity, then adds that choice to a cart. onCreate builds the views and fills them from the
 * goods data passed to the constructor. SpecAdapter records the chosen specification as a flat
 * index into the goods' attribute list, which onClick reads when the confirm button is pressed.
 * Logged-in users' items go to the server cart, and a non-silent add then checks for a default
 * address before opening the order confirmation or address edit screen. Otherwise the item is
 * merged into the local greenDAO cart table and cart refresh and count events are posted on
 * EventBus.
 */
package com.pelvonix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.db.ShopCarDao;
import com.pelvonix.model.bean.AddressAddInfo;
import com.pelvonix.model.bean.GoodsDetailInfo;
import com.pelvonix.model.bean.ShopCarAddInfo;
import com.pelvonix.model.bean.ShopCarLocal;
import com.pelvonix.model.bean.ShopCarNumber;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.net.RequestManager;
import com.pelvonix.ui._shopcart.AddressEditActivity;
import com.pelvonix.ui._shopcart.OrderConfirmActivity;
import com.pelvonix.ui._user.LoginWeChatActivity;
import com.pelvonix.utils.NestedListView;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;
import com.pelvonix.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.logger.Logger;

import de.greenrobot.dao.query.QueryBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the close, plus, minus and confirm views registered in
 * initViews, so every button is handled in the single switch in onClick.
 */
public class AddCartDialog extends Dialog implements View.OnClickListener
{

    private Context        context;
    private RoundImageView goodsImage;
    private TextView       priceText;
    private TextView       salesText;
    private ImageView      closeImage;
    private NestedListView specList;
    private ImageView      addImage;
    private ImageView      lessImage;
    private TextView       numberText;
    private Button         confirmButton;

    private SpecAdapter specAdapter;

    /**
     * Quantity to add: starts at 1, is reset to 1 whenever a specification is picked, can be
     * lowered to 0 by the minus button, and confirm rejects values of 0 or less.
     */
    private int                            count     = 1;
    private GoodsDetailInfo.GoodsDetailData goodsData;
    /**
     * Also chooses the "type" value sent to the server and whether the login screen is opened for
     * a user who is not logged in.
     */
    private boolean                        silent;    //true:静默（不跳转下单界面）；false：跳转至下单界面

    /**
     * Sets neither context nor goodsData; onCreate, initViews and the adapter all read both, so
     * only the two-argument constructor leaves the dialog ready to show.
     */
    public AddCartDialog(Context context)
    {
        super(context, R.style.DialogBottomTheme);
    }

    public AddCartDialog(Context context, GoodsDetailInfo.GoodsDetailData goodsData)
    {
        super(context, R.style.DialogBottomTheme);
        this.context = context;

        this.goodsData = goodsData;
    }

    /**
     * Read when confirm is pressed and again when the server reply arrives, so it must be set
     * before the user confirms.
     */
    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }

    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run first: it assigns every view field that the lines below fill in.
        initViews();

        //加载图片
        ImageLoader.getInstance().displayImage(goodsData.getImgUrl(), goodsImage,
                NestHomeApplication.getInstance().getDisplayOptions(), new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String s, View view)
            {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason)
            {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap)
            {
                // Asks the rounded image view to redraw once the bitmap has been set, from any
                // thread.
                goodsImage.postInvalidate();
            }

            @Override
            public void onLoadingCancelled(String s, View view)
            {

            }
        });

        // Shows the goods-level shop price until a specification is picked; updateSelection then
        // replaces it with that specification's price.
        priceText.setText(goodsData.getShop_price());
        // The stock label is the "stock" string, then the goods-level stock number, then the
        // "clothes" string.
        salesText.setText(context.getResources().getString(R.string.stock).concat(StringUtils.valueOf(goodsData.getGoods_number()))
                .concat(context.getString(R.string.clothes)));

        numberText.setText(String.valueOf(count));
        // Created only after the views exist; onClick depends on specAdapter when it reads the
        // selected index.
        specAdapter = new SpecAdapter();
        specList.setAdapter(specAdapter);
    }

    private void initViews()
    {
        // Inflated with no parent, so the root's own layout params are not applied; the window's
        // size and gravity are set below instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_addshopcar_layout, null);
        goodsImage = (RoundImageView) rootView.findViewById(R.id.image_dialog_addshopcar_pic);
        priceText = (TextView) rootView.findViewById(R.id.text_dialog_addshopcar_price);
        salesText = (TextView) rootView.findViewById(R.id.text_dialog_addshopcar_sales);
        closeImage = (ImageView) rootView.findViewById(R.id.image_dialog_addshopcar_close);
        specList = (NestedListView) rootView.findViewById(R.id.list_dialog_addshopcar_specification);
        addImage = (ImageView) rootView.findViewById(R.id.image_dialog_addshopcar_add);
        lessImage = (ImageView) rootView.findViewById(R.id.image_dialog_addshopcar_less);
        numberText = (TextView) rootView.findViewById(R.id.text_dialog_addshopcar_number);
        confirmButton = (Button) rootView.findViewById(R.id.button_dialog_addshopcar_determine);

        closeImage.setOnClickListener(this);
        addImage.setOnClickListener(this);
        lessImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The content view has to be set before the window is sized, because the window attributes
        // below act on the installed content.
        setContentView(rootView);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); //显示在底部
        // Full width and only as tall as its content, anchored to the bottom edge, so it appears
        // as a bottom sheet.
        dialogWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fetches the cart DAO from the application's DAO session on every call instead of caching it.
     */
    private ShopCarDao getCartDao()
    {
        return NestHomeApplication.getInstance().getDaoSession().getShopCarDao();
    }

    private SQLiteDatabase getDatabase()
    {
        return NestHomeApplication.getInstance().getDatabase();
    }

    @Override
    public void onClick(View v)
    {
        // Every registered view is dispatched by its id; no other view ids are handled here.
        switch (v.getId())
        {
            case R.id.image_dialog_addshopcar_close:
                dismiss();
                break;

            case R.id.image_dialog_addshopcar_add:
                // Raises the quantity by one and shows the new value.
                count += 1;
                numberText.setText(String.valueOf(count));
                break;

            case R.id.image_dialog_addshopcar_less:
                // Holds the floor at 0: from 1 a press gives 0, a further press leaves it at 0,
                // and confirm then shows the "less" tip.
                if (count > 0)
                {
                    count -= 1;
                }
                numberText.setText(String.valueOf(count));
                break;

            case R.id.button_dialog_addshopcar_determine:
                // selectedIndex stays at -1 until a specification button is tapped, so a confirm
                // with nothing picked only shows a hint and keeps the dialog open.
                if (specAdapter.getSelectedIndex() < 0)
                {
                    ToastUtils.show(context, context.getString(R.string.dialog_addshopcar_select_tips));
                    break;
                }
                if (count <= 0)
                {
                    ToastUtils.show(context, context.getString(R.string.dialog_addshopcar_less_tips));
                    break;
                }
                // selectedIndex is a flat index into goodsAttrs, not a list row, so it can be used
                // directly to read the chosen attribute's id.
                String goodAttrId = goodsData.getGoodsAttrs().get(specAdapter.getSelectedIndex()).getGoodsAttrId();
                if (UserSession.isLoggedIn())
                {//已登录通过服务器购物车添加
                    // The form carries the token, a type ("1" when silent, "0" otherwise) and
                    // attrList, built as goods id, attribute id and quantity joined by commas; for
                    // example goods "12", attribute "34" and count 2 give "12,34,2".
                    Map<String, String> submitData = new HashMap<>();
                    submitData.put("token", UserSession.getCurrentUser().getToken());
                    if (silent)
                    {
                        submitData.put("type","1");
                    }else{
                        submitData.put("type","0");
                    }
                    //商品id,属性ID,数量
                    submitData.put("attrList", goodsData.getId().concat(",").concat(goodAttrId).concat(",").concat(String.valueOf(count)));
                    // Volley hands both callbacks back on the main thread, which is what allows
                    // them to post events and start activities directly.
                    GsonRequest<ShopCarAddInfo> addRequest = new GsonRequest<>(ApiUrls.SHOPPING_CART_ADD_URL, ShopCarAddInfo.class, submitData,
                            new Response.Listener<ShopCarAddInfo>()
                            {
                                @Override
                                public void onResponse(ShopCarAddInfo response)
                                {
                                    handleShopCarInfo(response);

                                }

                                public void handleShopCarInfo(ShopCarAddInfo response)
                                {
                                    // Only a status equal to "true", ignoring case, counts as
                                    // success; any other reply does nothing and shows no message.
                                    if (response != null && response.getStatus().equalsIgnoreCase("true"))
                                    {//接口执行成功
                                        // silent is read again when the reply arrives rather than
                                        // captured at send time.
                                        if (silent)
                                        {
                                            // The server reports the new cart count, which is
                                            // broadcast for the cart badge, followed by a plain
                                            // string event that asks the cart screens to reload.
                                            EventBus.getDefault().post(new ShopCarNumber(response.getData().getCat_number()));
                                            EventBus.getDefault().post("refresh_shopcart");

                                        } else
                                        {
                                            // A rec_id of 0 means no cart record id came back, so
                                            // the user is not taken on to checkout.
                                            if(response.getData().getRec_id() !=0){
                                                // The single record id is passed to
                                                // checkAddressAndGo as text.
                                                checkAddressAndGo(String.valueOf(response.getData().getRec_id()));
                                            }

                                        }

                                    }
                                }
                            }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // Every network or parsing error from this request shows the same
                            // toast, with no retry.
                            ToastUtils.show(context, context.getString(R.string.your_network_seems_to_have_been_attacked));
                        }
                    });
                    RequestManager.addToRequestQueue(addRequest, context);

                } else
                {//未登录添加至数据库
                    // A non-silent add by a user who is not logged in opens the login screen, yet
                    // the item is still saved locally below.
                    if (!silent)
                    {
                        context.startActivity(new Intent(context, LoginWeChatActivity.class));
                    }
                        //先查询该商品是否已经被加入至本地数据库
                        List<ShopCarLocal> cartList = getCartDao().queryBuilder().where(ShopCarDao.Properties.GoodsId.eq(goodsData.getId()))
                                .where(ShopCarDao.Properties.AttrId.eq(goodAttrId)).build().list();
                        // These are static flags on QueryBuilder, so they turn on SQL and value
                        // logging for all greenDAO queries that run after this point, not only
                        // this one.
                        QueryBuilder.LOG_SQL = true;
                        QueryBuilder.LOG_VALUES = true;
                        // The local lookup matches on both goods id and attribute id, so the same
                        // goods in another specification is stored as its own row.
                        if (ListUtils.isEmpty(cartList))
                        {//本地数据库不存在该产品
                            // A null id lets greenDAO assign the primary key on insert; the row
                            // copies the chosen attribute's value, price, stock, sales count,
                            // serial number and image. Integer.parseInt throws if that attribute's
                            // productNumber is not a number.
                            ShopCarLocal cartData = new ShopCarLocal(null, StringUtils.valueOf(goodsData.getId()), goodsData.getGoods_name(), goodsData.getImgUrl(),
                                    goodsData.getMarket_price(), goodsData.getShop_price(), count, goodAttrId,
                                    goodsData.getGoodsAttrs().get(specAdapter.getSelectedIndex()).getAttrValue(),
                                    goodsData.getGoodsAttrs().get(specAdapter.getSelectedIndex()).getShopPriceValue(),
                                    Integer.parseInt(goodsData.getGoodsAttrs().get(specAdapter.getSelectedIndex()).getProductNumber()),
                                    goodsData.getGoodsAttrs().get(specAdapter.getSelectedIndex()).getSale_num(),
                                    goodsData.getGoodsAttrs().get(specAdapter.getSelectedIndex()).getAttr_sn(),
                                    goodsData.getGoodsAttrs().get(specAdapter.getSelectedIndex()).getAttr_img(),false );

                            Logger.d("------->>>添加到本地数据库的产品是:" + cartData.toString());

                            getCartDao().insert(cartData);

                        } else
                        {//本地数据库有此条商品
                            ShopCarLocal cartData;
                            // Each matching row has the new quantity added to it, e.g. a stored 2
                            // plus a count of 3 gives 5.
                            for (int i = 0; i < cartList.size(); i++)
                            {
                                cartData = cartList.get(i);
                                cartData.setGoods_number(count + cartData.getGoods_number());
                                getCartDao().update(cartData);
                            }
                            //刷新全局购物车
                        }
                        // Posted after both insert and update, so cart screens reload whichever
                        // branch ran.
                        EventBus.getDefault().post("refresh_shopcart");
                        //更新购物车数量图标
                        List<ShopCarLocal> allCartRows = NestHomeApplication.getInstance().getDaoSession().getShopCarDao().queryBuilder().orderAsc(ShopCarDao.Properties.GoodsNumber)
                                .build().list();
                        // The badge total is the sum of goods_number over all local rows, e.g.
                        // rows of 2 and 3 give "5"; the ordering does not change the sum. If the
                        // table is empty, no count event is sent.
                        if (!ListUtils.isEmpty(allCartRows))
                        {
                            int cartCount = 0;
                            for (ShopCarLocal cartData : allCartRows)
                            {
                                cartCount += cartData.getGoods_number();
                            }
                            EventBus.getDefault().post(new ShopCarNumber(String.valueOf(cartCount)));
                        }

                }

                // The image view itself is posted as an event on both paths, and the dialog closes
                // at once; the server callbacks still run afterwards through the context the
                // dialog captured.
                EventBus.getDefault().post(goodsImage);
                dismiss();
                break;


        }

    }

    /**
     * Asks the server whether the user has a default address, then forwards recIdList unchanged to
     * whichever screen comes next.
     */
    private void checkAddressAndGo(final String recIdList){
        //请求地址信息接口
        Map<String, String> submitData = new HashMap<>();
        submitData.put("token", UserSession.getCurrentUser().getToken());
        GsonRequest<AddressAddInfo> addRequest = new GsonRequest<AddressAddInfo>(ApiUrls.EXIST_DEFAULT_ADDRESS_URL, AddressAddInfo.class, submitData,
                new Response.Listener<AddressAddInfo>()
                {
                    @Override
                    public void onResponse(AddressAddInfo response)
                    {
                        handleAddressInfo(response);

                    }

                    public void handleAddressInfo(AddressAddInfo response)
                    {
                        if (response != null && response.getStatus().equalsIgnoreCase("true"))
                        {//接口执行成功
                            // A msg of "1" means an address exists; any other msg on a successful
                            // reply leads to the address edit screen.
                            if (response.getMsg().equals("1"))
                            {//有地址信息，直接跳转至订单确认界面
                                Bundle bundle = new Bundle();
                                // The address data is passed to the order confirmation screen as a
                                // Serializable under the key "address", together with the record
                                // ids.
                                bundle.putSerializable("address", response.getData());
                                bundle.putString("recIdList", recIdList);
                                context.startActivity(new Intent(context, OrderConfirmActivity.class).putExtras(bundle));
                            } else
                            {
                                //跳转到编辑订单地址界面

                                context.startActivity(new Intent(context, AddressEditActivity.class).putExtra("recIdList", recIdList));

                            }

                        }
                    }
                }, new Response.ErrorListener()
        {
            // Errors are ignored here, so a failed check leaves the user on the current screen
            // with no message.
            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        });
        Logger.d("------------addRequest-Tag" + context.toString());
        // The request is queued with the context as its owner, as the cart request is.
        RequestManager.addToRequestQueue(addRequest, context);
    }

    /**
     * Lays the flat goodsAttrs list out two per row: row p shows attributes 2p and 2p+1, and the
     * second slot is hidden when 2p+1 runs past the end.
     */
    class SpecAdapter extends BaseAdapter
    {
        /**
         * A flat index into goodsAttrs, or -1 while nothing is chosen; the click handlers and
         * getView compare against flat indices.
         */
        private int selectedIndex = -1; //-1:default   index:selected

        @Override
        public int getCount()
        {
            // Rounds up so an odd count still gets a row for its last attribute, e.g. 5 attributes
            // give (5+1)/2 = 3 rows, and 4 give 2.
            return (goodsData.getGoodsAttrs().size() + 1) / 2;
        }

        @Override
        public Object getItem(int position)
        {
            return getAttrPair(position);
        }

        /**
         * Builds the row's pair from flat indices 2p and 2p+1, e.g. row 1 gives attributes 2 and
         * 3.
         */
        public List<GoodsDetailInfo.GoodsAttrs> getAttrPair(int position)
        {
            List<GoodsDetailInfo.GoodsAttrs> attrs = new ArrayList<>();
            attrs.add(goodsData.getGoodsAttrs().get(position * 2));    //attr_1
            attrs.add(goodsData.getGoodsAttrs().get(position * 2 + 1));  //attr_2
            return attrs;
        }

        public int getSelectedIndex()
        {
            return selectedIndex;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            ViewHolder holder;
            // Recycled row views keep their ViewHolder in the tag, so findViewById runs only once
            // for each inflated row.
            if (view == null)
            {
                view = LayoutInflater.from(context).inflate(R.layout.item_dialog_addshopcar_layout, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);

            } else
            {
                holder = (ViewHolder) view.getTag();

            }
            holder.firstText.setText(StringUtils.valueOf(goodsData.getGoodsAttrs().get(position * 2).getAttrValue()));

            // Visibility is set on every bind because a recycled view may come from a full row and
            // be reused for a last row with only one attribute.
            if (position * 2 + 1 < goodsData.getGoodsAttrs().size())
            {
                holder.secondText.setVisibility(View.VISIBLE);
                holder.secondText.setText(StringUtils.valueOf(goodsData.getGoodsAttrs().get(position * 2 + 1).getAttrValue()));

            } else
            {
                holder.secondText.setVisibility(View.GONE);

            }
            Logger.d("select===> :" + selectedIndex);
            Logger.d("position===> :" + position);

            // A button counts as in stock only when productNumber is non-null, made only of digits
            // and greater than zero; otherwise it is greyed and disabled, and disabled views do
            // not deliver clicks.
            if (goodsData.getGoodsAttrs().get(position * 2).getProductNumber() != null && TextUtils.isDigitsOnly(goodsData.getGoodsAttrs().get(position * 2).getProductNumber())&&Integer.parseInt(goodsData.getGoodsAttrs().get(position * 2).getProductNumber()) > 0)
            {
                holder.firstText.setEnabled(true);
                // The highlight is chosen by comparing the flat index 2p with selectedIndex, so
                // exactly one button in the list can show as selected.
                if (selectedIndex == position * 2)
                {
                    //选中状态
                    holder.firstText.setBackgroundResource(R.drawable.background_addshopcart_dialog_select);
                    holder.firstText.setTextColor(context.getResources().getColor(R.color.app_white));
                } else
                {
                    //非选中状态
                    holder.firstText.setBackgroundResource(R.drawable.background_addshopcart_dialog_default);
                    holder.firstText.setTextColor(context.getResources().getColor(R.color.app_black));
                }
            }else
            {
                holder.firstText.setBackgroundResource(R.drawable.background_addshopcart_dialog_notselect);
                holder.firstText.setTextColor(context.getResources().getColor(R.color.app_gray));//第一个按钮无库存时灰色
                holder.firstText.setEnabled(false);
            }

            // The second button is styled only when it is visible, so a hidden slot never reads an
            // index past the end of the list.
            if (holder.secondText.getVisibility() == View.VISIBLE)
            {
                if (goodsData.getGoodsAttrs().get(position * 2+1).getProductNumber() != null && TextUtils.isDigitsOnly(goodsData.getGoodsAttrs().get(position * 2+1).getProductNumber())&&Integer.parseInt(goodsData.getGoodsAttrs().get(position * 2+1).getProductNumber()) > 0)
                {
                    holder.secondText.setEnabled(true);
                    if (selectedIndex == position * 2 + 1)
                    {
                        //选中状态
                        holder.secondText.setBackgroundResource(R.drawable.background_addshopcart_dialog_select);
                        holder.secondText.setTextColor(context.getResources().getColor(R.color.app_white));
                    } else
                    {
                        //非选中状态
                        holder.secondText.setBackgroundResource(R.drawable.background_addshopcart_dialog_default);
                        holder.secondText.setTextColor(context.getResources().getColor(R.color.app_black));
                    }
                }else
                {
                    holder.secondText.setBackgroundResource(R.drawable.background_addshopcart_dialog_notselect);
                    holder.secondText.setTextColor(context.getResources().getColor(R.color.app_gray));
                    holder.secondText.setEnabled(false);
                }
            }
            // Listeners are set again on each bind so they capture this row's position; a recycled
            // view would otherwise select its previous row's attribute.
            holder.firstText.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    selectedIndex = position * 2;
                    // updateSelection refreshes the header for the chosen attribute, then
                    // notifyDataSetChanged rebinds all rows so the old highlight clears.
                    updateSelection(selectedIndex);
                    notifyDataSetChanged();
                }
            });


            holder.secondText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                        selectedIndex = position * 2 + 1;
                        updateSelection(selectedIndex);
                        notifyDataSetChanged();

                }
            });
            // Rescales the row's dimensions for the current screen through the autolayout library
            // every time the row is bound.
            com.zhy.autolayout.utils.AutoUtils.autoSize(view);
            return view;
        }

        /**
         * Holds the row's two specification buttons, the left one for index 2p and the right one
         * for 2p+1.
         */
        class ViewHolder
        {
            private TextView firstText;
            private TextView secondText;

            public ViewHolder(View view)
            {
                firstText = (TextView) view.findViewById(R.id.text_item_dialog_addshopcar_s1);
                secondText = (TextView) view.findViewById(R.id.text_item_dialog_addshopcar_s2);
            }
        }

        /**
         * Switches the header to the chosen attribute: its image, its shop price and its own stock
         * number in place of the goods-level values, then resets the quantity.
         */
        public void updateSelection(int selectAttr)
        {
            //更新大图
            ImageLoader.getInstance().displayImage(goodsData.getGoodsAttrs().get(selectAttr).getAttr_img(), goodsImage,
                    NestHomeApplication.getInstance().getDisplayOptions(), new ImageLoadingListener()
                    {
                        @Override
                        public void onLoadingStarted(String s, View view)
                        {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason)
                        {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap)
                        {
                            goodsImage.postInvalidate();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view)
                        {

                        }
                    });
            priceText.setText(StringUtils.valueOf(goodsData.getGoodsAttrs().get(selectAttr).getShopPrice()));
            salesText.setText(context.getResources().getString(R.string.stock)
                    .concat(StringUtils.valueOf(goodsData.getGoodsAttrs().get(selectAttr).getProductNumber()))
                    .concat(context.getString(R.string.clothes))); //库存 件
            // The quantity goes back to 1 whenever a specification is picked, so a count entered
            // for one specification does not carry over to another.
            count = 1;
            numberText.setText("" + count);
        }
    }

}
