/*
 * Shows the user's orders and runs a live countdown on unpaid ones. Binding a row in state "0"
 * whose failure time is still ahead registers its holder in holders, keyed by order id. A Timer
 * posts refreshRunnable through handler every 10 ms; the runnable updates each registered
 * countdown and drops holders whose time has passed, posting "refresh_orderlist" when the expiry
 * was under 3 seconds ago. Row buttons cancel, query logistics or confirm receipt through
 * requestOrderAction. The pay area opens a PaymentDialog and records the tapped position. The
 * constructor calls startTimer; stopTimer pauses it, and startTimer resumes it.
 */
package com.pelvonix.model.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.bean.CommonMsgInfo;
import com.pelvonix.model.bean.OrderListInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.net.RequestManager;
import com.pelvonix.ui.activity.WebViewActivity;
import com.pelvonix.ui.dialog.PaymentDialog;
import com.pelvonix.utils.DialogUtils;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.TimeUtils;
import com.pelvonix.utils.ToastUtils;
import com.pelvonix.widget.count.CountdownView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrderListAdapter extends BaseAdapter {

    private List<OrderListInfo.OrderListData> orders;
    private Activity activity;
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;
    /**
     * Built with no arguments, so it posts to the looper of the thread that creates the adapter.
     * Timer ticks reach the views through it rather than from the Timer's own thread.
     */
    private Handler handler = new Handler();
    /**
     * Maps order id to the holder whose countdown is running. bind and refreshRunnable both change
     * it, always while holding this object's lock.
     */
    private final SparseArray<OrderListHolder> holders;
    /**
     * True while no timer is scheduled. It starts true so that the constructor's startTimer call
     * actually schedules one.
     */
    private boolean paused = true;
    private Timer refreshTimer;
    /**
     * Position of the row whose pay area was tapped most recently. It stays 0 until the first tap.
     */
    private int selectedPosition;
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The size check outside the lock is only a quick skip when nothing is counting down.
            if (holders.size() != 0) {
                synchronized (holders) {
                    long nowTime = System.currentTimeMillis();
                    for (int i = 0; i < holders.size(); i++) {
                        int key = holders.keyAt(i);
                        OrderListHolder holder = holders.get(key);
                        //过期时间处理
                        long failureTime = TimeUtils.parseMillis(holder.getOrder().getFailureTime());
                        //过期时间-现在时间<=0，已过期
                        if (nowTime >= failureTime) {
                            // Only an expiry seen soon after it happens triggers a list refresh.
                            // With failure at 10000 and now 11500, 1500 < 3000 posts the event. At
                            // now 15000 the holder is just removed. The 10 ms ticks normally catch
                            // a tracked order inside that window.
                            if (nowTime - failureTime < 3000) {
                                org.greenrobot.eventbus.EventBus.getDefault().post("refresh_orderlist");
                            }
                            //移除
                            holders.remove(key);
                        } else {
                            //还在时间段内
                            holder.updateCountdown(nowTime);
                        }
                    }
                }
            }
        }
    };

    public OrderListAdapter(Activity activity) {
        this.activity = activity;
        orders = new ArrayList<>();
        inflater = LayoutInflater.from(activity);
        progressDialog = DialogUtils.createProgressDialog(activity);
        holders = new SparseArray<OrderListHolder>();
        startTimer();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    //重新循环计时器
    public void startTimer() {
        // The guard stops repeated calls from stacking timers. Any old timer is cancelled before
        // the new one is made.
        if (paused) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            paused = false;
            refreshTimer = new Timer();
            // First run after 0 ms, then every 10 ms. The TimerTask runs on the Timer's background
            // thread, so it only posts the runnable.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(refreshRunnable);
                }
            }, 0, 10);
        }
    }

    //停止计时器
    public void stopTimer() {
        // removeCallbacks drops any tick already posted but not yet run, so no countdown changes
        // after this returns.
        paused = true;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    public OrderListInfo.OrderListData getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderListHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_orderlist_layout, parent, false);
            holder = new OrderListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderListHolder) convertView.getTag();
        }

        // bind does all the per-row work, including adding the row to or removing it from the
        // countdown map.
        holder.bind(orders.get(position), position);
        com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
        return convertView;
    }

    /**
     * Empty input keeps the current rows. After a call, the list is the caller's object, and
     * appendOrders later adds into it.
     */
    public void setOrders(List<OrderListInfo.OrderListData> orders) {
        if (!ListUtils.isEmpty(orders)) {
            this.orders = orders;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Adds to the current list, so after setOrders the caller's list must support addAll.
     */
    public void appendOrders(List<OrderListInfo.OrderListData> orders) {
        if (!ListUtils.isEmpty(orders)) {
            this.orders.addAll(orders);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 借用viewholder这个名词，更容易理解
     */
    class OrderListHolder {

        /**
         * The order and position this holder last showed. refreshRunnable reads the order through
         * getOrder.
         */
        private OrderListInfo.OrderListData order;
        private int position;

        private TextView timeText;
        private TextView stateText;
        private ImageView image;
        private TextView nameText;
        private TextView numberText;
        private TextView paymentText;
        private TextView cancelOrLogisticsButton;
        private TextView confirmReceiptButton;

        private LinearLayout payLayout;
        private TextView payButton;
        private CountdownView countdown;

        public OrderListHolder(View convertView) {
            timeText = (TextView) convertView.findViewById(R.id.text_item_orderlist_time);
            stateText = (TextView) convertView.findViewById(R.id.text_item_orderlist_state);
            image = (ImageView) convertView.findViewById(R.id.image_item_orderlist_pic);
            nameText = (TextView) convertView.findViewById(R.id.text_item_orderlist_name);
            numberText = (TextView) convertView.findViewById(R.id.text_item_orderlist_number);
            paymentText = (TextView) convertView.findViewById(R.id.text_item_orderlist_payment);
            cancelOrLogisticsButton = (TextView) convertView.findViewById(R.id.text_item_orderlist_button1);
            confirmReceiptButton = (TextView) convertView.findViewById(R.id.text_item_orderlist_button2);

            payLayout = (LinearLayout) convertView.findViewById(R.id.layout_item_orderlist_pay);
            payButton = (TextView) convertView.findViewById(R.id.text_item_orderlist_buttonpay);
            countdown = (CountdownView) convertView.findViewById(R.id.count_item_orderlist_countdown);
        }

        /**
         * Resets the row, removes it from countdown tracking, then shows controls by order state
         * and wires the three click listeners.
         */
        public void bind(OrderListInfo.OrderListData order, final int position) {
            this.order = order;
            this.position = position;

            ImageLoader.getInstance().displayImage(this.order.getImgUrl(), image, NestHomeApplication.getInstance().getDisplayOptions());

            timeText.setText(StringUtils.valueOf(this.order.getOrder_time()));
            stateText.setText(StringUtils.valueOf(this.order.getOrder_state()));

            nameText.setText(StringUtils.valueOf(this.order.getGoods_name()));
            numberText.setText(activity.getResources().getString(R.string.altogether)
                    .concat(StringUtils.valueOf(this.order.getGoods_number()))
                    .concat(activity.getResources().getString(R.string.items)));
            paymentText.setText(activity.getResources().getString(R.string.real_payment)
                    .concat(this.order.getTotal_price()));

            // Every optional control is hidden first, so a row recycled from another state never
            // keeps stale buttons.
            cancelOrLogisticsButton.setVisibility(View.GONE);
            confirmReceiptButton.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            // A recycled row no longer counts down for the order it showed before.
            synchronized (holders) {
                // This runs before the state check, so a row rebound to a paid order also stops
                // receiving countdown updates.
                int tracked = holders.indexOfValue(this);
                if (tracked >= 0) {
                    holders.removeAt(tracked);
                }
            }

            // A null state becomes "", which matches no branch, so all controls stay hidden. The
            // change is written back into the order object.
            if (this.order.getOrder_statevalue() == null) {
                this.order.setOrder_statevalue("");
            }
            //根据订单状态
            if (this.order.getOrder_statevalue().equals("0")) {
                //待支付--0-显示支付功能
                cancelOrLogisticsButton.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.VISIBLE);
                cancelOrLogisticsButton.setText(activity.getResources().getString(R.string.cancel_order));

                //过期时间处理-position位置 --正常显示--不正常只显示支付按钮--即将过期
                long failureTime = TimeUtils.parseMillis(this.order.getFailureTime());
                long nowTime = System.currentTimeMillis();
                //过期时间-现在时间-大于0意味着可以正常显示
                if (failureTime - nowTime > 0) {
                    // The text is reset only when the countdown was hidden, because only the
                    // expired branch replaces it with the about-to-be-cancelled text.
                    if (countdown.getVisibility() == View.GONE) {
                        countdown.setVisibility(View.VISIBLE);
                        payButton.setText(activity.getString(R.string.pay));
                    }
                    // The remaining time is drawn right away instead of waiting for the first
                    // timer tick.
                    updateCountdown(System.currentTimeMillis());
                } else {
                    //停止并隐藏倒计时--提示即将失效
                    countdown.stop();
                    countdown.setVisibility(View.GONE);
                    payButton.setText(activity.getString(R.string.about_to_be_canceled));
                }

                //过期时间-现在时间-大于0意味着可以正常显示
                if (failureTime - nowTime > 0) {
                    synchronized (holders) {
                        // The key comes from Integer.parseInt, so a non-numeric order id throws
                        // here. A second row with the same id replaces the first in the map.
                        holders.put(Integer.parseInt(this.order.getOrder_id()), this);
                    }
                }
            } else if (this.order.getOrder_statevalue().equals("1")) {
                //1--不显示任何按钮
            } else if (this.order.getOrder_statevalue().equals("2")) {
                //2--同时显示查询物流信息和确认收货功能
                cancelOrLogisticsButton.setVisibility(View.VISIBLE);
                confirmReceiptButton.setVisibility(View.VISIBLE);
                cancelOrLogisticsButton.setText(activity.getResources().getString(R.string.view_logistics));
                confirmReceiptButton.setText(activity.getResources().getString(R.string.confirmation_of_receipt));
            } else if (this.order.getOrder_statevalue().equals("3")) {
                //3--不显示任何按钮
            } else if (this.order.getOrder_statevalue().equals("4")) {
                //4--不显示任何按钮
            }

            cancelOrLogisticsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's role comes from its current text, and only state "0" sets the
                    // cancel text. Listeners read OrderListHolder.this.order when clicked, so they
                    // act on whatever order the row shows at that moment.
                    if (cancelOrLogisticsButton.getText().toString().equals(activity.getResources().getString(R.string.cancel_order))) {
                        DialogUtils.showConfirmDialog(activity, null, activity.getString(R.string.dialog_ordercancel_tips), activity.getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling runs only after the user confirms. The "no"
                                        // button has a null listener and just closes the dialog.
                                        requestOrderAction(OrderListHolder.this.order.getOrder_id(), ApiUrls.GOODS_ORDER_CANCEL_URL);
                                    }
                                }, activity.getString(R.string.no), null);
                    } else {
                        //查询物流信息
                        requestOrderAction(OrderListHolder.this.order.getOrder_id(), ApiUrls.LOGISTICS_INQUIRY_URL);
                    }
                }
            });

            // confirmReceiptButton is shown only in state "2", where it confirms receipt.
            confirmReceiptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //确认收货
                    requestOrderAction(OrderListHolder.this.order.getOrder_id(), ApiUrls.SET_CONFIRM_RECEIPT_URL);
                }
            });

            payLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //立即支付
                    selectedPosition = position;
                    // The dialog gets the order id, failure time, total price and the shared
                    // progress dialog.
                    new PaymentDialog(activity, OrderListHolder.this.order.getOrder_id(), OrderListHolder.this.order.getFailureTime(),
                            OrderListHolder.this.order.getTotal_price(), progressDialog).show();
                }
            });
        }

        //更新进度
        public void updateCountdown(long nowTime) {
            //过期时间处理
            long failureTime = TimeUtils.parseMillis(order.getFailureTime());

            // Only a positive remaining time is forwarded. Once time is up, the countdown keeps
            // its last value until refreshRunnable removes the holder.
            if (order != null && failureTime - nowTime > 0) {
                //过期时间-现在时间
                countdown.updateRemainingTime(failureTime - nowTime);
            }
        }

        public OrderListInfo.OrderListData getOrder() {
            return order;
        }

        public int getPosition() {
            return position;
        }

    }

    /**
     * Read after a payment to learn which row's pay area was tapped.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    //取消订单-查询物流信息-确认收货
    private void requestOrderAction(String orderId, final String action) {
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("orderId", orderId);
        GsonRequest request = new GsonRequest(action, CommonMsgInfo.class, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CommonMsgInfo) response);
            }

            public void handleResponse(CommonMsgInfo response) {
                hideProgress();
                // A successful logistics request opens the returned data as a URL in
                // WebViewActivity. Any other successful action posts "refresh_orderlist" so the
                // list reloads.
                if (response != null && response.getStatus().equalsIgnoreCase("true")) {
                    if (action.equals(ApiUrls.LOGISTICS_INQUIRY_URL)) {
                        activity.startActivity(new Intent(activity, WebViewActivity.class)
                                .putExtra("url", StringUtils.valueOf(response.getData()))
                                .putExtra("title", activity.getString(R.string.logistics_inquiry)));
                    } else {
                        //刷新界面
                        org.greenrobot.eventbus.EventBus.getDefault().post("refresh_orderlist");
                    }
                }
                // The server message is shown after success and failure alike, whenever it is not
                // empty.
                if (response != null && !StringUtils.isEmpty(response.getMsg())) {
                    ToastUtils.show(activity, response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // Every network error gets the same fixed message and hides the progress dialog.
                ToastUtils.show(activity, activity.getString(R.string.your_network_seems_to_have_been_attacked));
            }
        });
        RequestManager.addToRequestQueue(request, activity);
    }

    /**
     * The isShowing check avoids showing the shared dialog twice when requests overlap.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The dialog is dismissed only when it is showing, so error and success paths can both call
     * this without checking.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
