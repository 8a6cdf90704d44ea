/*
 * Hosts a bottom bar of tabs, each backed by a fragment kept in the fragment manager under its own
 * tag; switchTab hides every known fragment, then shows the chosen one or adds it on first use.
 * currentTab holds the shown index (0, 1, 3 or 4), is saved and restored across recreation, and
 * can also be set by an intent's tab_index extra. The cart badge is filled at start from a server
 * count when logged in, or from the local cart database otherwise, and is later updated by
 * ShopCarNumber bus events. A "switching_cart" bus event rebuilds the cart fragment for the
 * current login state. Back must be pressed twice within two seconds to leave the app.
 */
package com.pelvonix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppManager;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.db.ShopCarDao;
import com.pelvonix.model.bean.CommonMsgInfo;
import com.pelvonix.model.bean.ShopCarLocal;
import com.pelvonix.model.bean.ShopCarNumber;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.ui._category.CategoryFragment;
import com.pelvonix.ui._home.HomeFragment;
import com.pelvonix.ui._shopcart.ShopCarLocalFragment;
import com.pelvonix.ui._shopcart.ShopcartFragment;
import com.pelvonix.ui._user.UserFragment;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;
import com.orhanobut.logger.Logger;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 应用首页
 * <p/>
 * 首页
 * = * = * = * = * = * = * = * = * =
 * 分类
 * = * = * = * = * = * = * = * = * =
 * 购物车
 * = * = * = * = * = * = * = * = * =
 * 用户
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fragmentContainer;
    private LinearLayout homeTab, categoryTab, shopcartTab, userTab;
    private ImageView homeIcon, categoryIcon, shopcartIcon, userIcon;
    private TextView homeLabel, categoryLabel, shopcartLabel, userLabel;
    private TextView shopcartNumView;
    /**
     * Each field holds the fragment a tab last used; a tab never opened stays null, and
     * hideAllFragments skips it.
     */
    private Fragment homeFragment;
    private Fragment categoryFragment;
    private Fragment shopcartFragment;
    private Fragment userFragment;

    /**
     * Callers write this before calling switchTab, which never sets it itself; initViews relies on
     * its default 0 matching the home tab.
     */
    private int currentTab;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main);
        // Paired with unregister in onDestroy; the two @Subscribe methods receive events only
        // while registered.
        EventBus.getDefault().register(this);

        fragmentContainer = (FrameLayout) findViewById(R.id.layout_main_fragment);

        homeTab = (LinearLayout) findViewById(R.id.layout_main_home);
        categoryTab = (LinearLayout) findViewById(R.id.layout_main_category);
        shopcartTab = (LinearLayout) findViewById(R.id.layout_main_shopcart);
        userTab = (LinearLayout) findViewById(R.id.layout_main_user);
        homeTab.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        shopcartTab.setOnClickListener(this);
        userTab.setOnClickListener(this);

        homeIcon = (ImageView) findViewById(R.id.image_main_home);
        categoryIcon = (ImageView) findViewById(R.id.image_main_category);
        shopcartIcon = (ImageView) findViewById(R.id.image_main_shopcart);
        userIcon = (ImageView) findViewById(R.id.image_main_user);

        homeLabel = (TextView) findViewById(R.id.text_main_home);
        categoryLabel = (TextView) findViewById(R.id.text_main_category);
        shopcartLabel = (TextView) findViewById(R.id.text_main_shopcart);
        userLabel = (TextView) findViewById(R.id.text_main_user);
        shopcartNumView = (TextView) findViewById(R.id.text_main_shopcart_num);

        // After a recreation the manager holds the tabs' fragments again; the fields take them up,
        // so that switchTab hides them.
        FragmentManager fragmentManager = getSupportFragmentManager();
        categoryFragment = fragmentManager.findFragmentByTag("tag_category");
        shopcartFragment = fragmentManager.findFragmentByTag("tag_shopcart");
        userFragment = fragmentManager.findFragmentByTag("tag_user");
        // Home is shown first; currentTab starts at its default 0, so onClick already treats home
        // as the current tab. A recreated screen goes back to its tab in onRestoreInstanceState.
        switchTab(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onRestoreInstanceState can bring the same tab back to the front after the
        // screen is recreated.
        outState.putInt("tab_index", currentTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 when the key is missing, which falls back to the home tab.
        currentTab = savedInstanceState.getInt("tab_index");
        switchTab(currentTab);
    }

    @Override
    protected void initData() {
        //已登录时从服务器获取购物车商品个数，否则统计本地购物车商品个数
        if (UserSession.isLoggedIn()) {
            final Map<String, String> params = new HashMap<>();
            params.put("token", UserSession.getCurrentUser().getToken());
            addRequest(new GsonRequest<CommonMsgInfo>(ApiUrls.SHOPPING_CART_COUNT_URL, CommonMsgInfo.class, params,
                    new Response.Listener<CommonMsgInfo>() {
                        @Override
                        public void onResponse(CommonMsgInfo commonMsgInfo) {
                            // Only a status of "true", in any letter case, counts as success; a
                            // null response or any other status leaves the badge as it was.
                            if (commonMsgInfo != null && commonMsgInfo.getStatus().equalsIgnoreCase("true")) {
                                // The data must be a non-empty run of digits other than "0" before
                                // parseInt reads it: "7" shows 7, "150" shows 99, and "0" or "abc"
                                // leave the badge unchanged.
                                if (!StringUtils.isEmpty(commonMsgInfo.getData())
                                        && TextUtils.isDigitsOnly(commonMsgInfo.getData())
                                        && !commonMsgInfo.getData().equals("0")) {
                                    shopcartNumView.setVisibility(View.VISIBLE);
                                    if (Integer.parseInt(commonMsgInfo.getData()) <= 99) {
                                        shopcartNumView.setText(commonMsgInfo.getData());
                                    } else {
                                        shopcartNumView.setText("99");
                                    }
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                // A failed request changes nothing, so the badge keeps the visibility the layout
                // gives it.
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }));
        } else {
            // Reads every row of the local cart; the ascending order by goods number has no effect
            // on the sum below.
            List<ShopCarLocal> list = NestHomeApplication.getInstance().getDaoSession().getShopCarDao().queryBuilder()
                    .orderAsc(ShopCarDao.Properties.GoodsNumber).build().list();
            // An empty local cart leaves the badge untouched.
            if (!ListUtils.isEmpty(list)) {
                // Sums quantities rather than rows, so two rows holding 2 and 3 items show 5;
                // unlike the server count, this total is not capped at 99.
                int number = 0;
                for (ShopCarLocal bean : list) {
                    number += bean.getGoods_number();
                }
                shopcartNumView.setVisibility(View.VISIBLE);
                shopcartNumView.setText(String.valueOf(number));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 marks a missing extra, so an intent without tab_index keeps the current tab;
        // switchTab acts only on 0, 1, 3 and 4.
        int tabIndex = intent.getIntExtra("tab_index", -1);
        if (tabIndex != -1) {
            currentTab = tabIndex;
            switchTab(tabIndex);
        }
    }

    /**
     * 切换购物车个数显示
     */
    @Subscribe
    public void onShopCarNumberEvent(ShopCarNumber shopcarNumberEvent) {
        // A null event or an empty count is ignored.
        if (shopcarNumberEvent != null && !StringUtils.isEmpty(shopcarNumberEvent.getCat_number())) {
            Logger.d("MainActivity---->>>" + shopcarNumberEvent.getCat_number());
            // "0" hides the badge; any other count shows it, capped at "99", so "42" shows 42 and
            // "120" shows 99.
            if (shopcarNumberEvent.getCat_number().equals("0")) {
                shopcartNumView.setVisibility(View.GONE);
            } else {
                shopcartNumView.setVisibility(View.VISIBLE);
                if (Integer.parseInt(shopcarNumberEvent.getCat_number()) <= 99) {
                    shopcartNumView.setText(shopcarNumberEvent.getCat_number());
                } else {
                    shopcartNumView.setText("99");
                }
            }
        }
    }

    /**
     * 收到switching_cart事件时刷新购物车Fragment
     */
    @Subscribe
    public void onSwitchingCartEvent(String event) {
        // Every String posted on the bus reaches this method, but only "switching_cart" has an
        // effect.
        if (event != null && event.equals("switching_cart")) {
            refreshShopcartFragment();
        }
    }

    @Override
    public void onClick(View v) {
        // The cart tab uses index 3 and the user tab index 4; these must match the cases in
        // switchTab.
        switch (v.getId()) {
            case R.id.layout_main_home:
                if (currentTab != 0) {//已是当前Tab时不重复切换
                    currentTab = 0;
                    switchTab(0);
                }
                break;
            case R.id.layout_main_category:
                if (currentTab != 1) {
                    currentTab = 1;
                    switchTab(1);
                }
                break;
            case R.id.layout_main_shopcart:
                if (currentTab != 3) {
                    currentTab = 3;
                    switchTab(3);
                }
                break;
            case R.id.layout_main_user:
                if (currentTab != 4) {
                    currentTab = 4;
                    switchTab(4);
                }
                break;
        }
    }

    /**
     * 切换Tab
     *
     * @param index 0首页 1分类 3购物车 4用户
     */
    private void switchTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Clearing every tab first means only the case below marks one icon and label as selected
        // and shows one fragment.
        hideAllFragments(transaction);
        switch (index) {
            case 0:
                // The lookup by tag, rather than trusting the field, picks up a fragment the
                // manager restored after recreation, so a new one is added only when none exists.
                homeFragment = fragmentManager.findFragmentByTag("tag_home");
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.layout_main_fragment, homeFragment, "tag_home");
                } else {
                    transaction.show(homeFragment);
                }
                homeIcon.setSelected(true);
                homeLabel.setSelected(true);
                break;
            case 1:
                categoryFragment = fragmentManager.findFragmentByTag("tag_category");
                if (categoryFragment == null) {
                    categoryFragment = new CategoryFragment();
                    transaction.add(R.id.layout_main_fragment, categoryFragment, "tag_category");
                } else {
                    transaction.show(categoryFragment);
                }
                categoryIcon.setSelected(true);
                categoryLabel.setSelected(true);
                break;
            case 3:
                shopcartFragment = fragmentManager.findFragmentByTag("tag_shopcart");
                // Login state chooses the cart fragment's class only when one is created; an
                // existing one is shown unchanged, so replacing one class with the other is left
                // to refreshShopcartFragment.
                if (UserSession.isLoggedIn()) {
                    if (shopcartFragment == null) {
                        shopcartFragment = new ShopcartFragment();
                        transaction.add(R.id.layout_main_fragment, shopcartFragment, "tag_shopcart");
                    } else {
                        transaction.show(shopcartFragment);
                    }
                } else {
                    if (shopcartFragment == null) {
                        shopcartFragment = new ShopCarLocalFragment();
                        transaction.add(R.id.layout_main_fragment, shopcartFragment, "tag_shopcart");
                    } else {
                        transaction.show(shopcartFragment);
                    }
                }
                shopcartIcon.setSelected(true);
                shopcartLabel.setSelected(true);
                break;
            case 4:
                userFragment = fragmentManager.findFragmentByTag("tag_user");
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    transaction.add(R.id.layout_main_fragment, userFragment, "tag_user");
                } else {
                    transaction.show(userFragment);
                }
                userIcon.setSelected(true);
                userLabel.setSelected(true);
                break;
        }
        transaction.commit();
    }

    /**
     * 移除购物车Fragment，当前为购物车Tab时按登录状态重新添加
     */
    private void refreshShopcartFragment() {
        // If no cart fragment was ever created, nothing is done, and the first switchTab(3) builds
        // the right kind.
        if(shopcartFragment != null){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Removing the fragment and clearing the field lets a fresh fragment be built for the
            // current login state; once the removal has run, switchTab's tag lookup also finds
            // nothing.
            transaction.remove(shopcartFragment);
            shopcartFragment = null;
            // On any other tab the cart is only removed, and it is built again when the user next
            // opens the cart tab.
            if (currentTab == 3) {
                if (UserSession.isLoggedIn()) {
                    if (shopcartFragment == null) {
                        shopcartFragment = new ShopcartFragment();
                        transaction.add(R.id.layout_main_fragment, shopcartFragment, "tag_shopcart");
                    } else {
                        transaction.show(shopcartFragment);
                    }
                } else {
                    if (shopcartFragment == null) {
                        shopcartFragment = new ShopCarLocalFragment();
                        transaction.add(R.id.layout_main_fragment, shopcartFragment, "tag_shopcart");
                    } else {
                        transaction.show(shopcartFragment);
                    }
                }
            }
            // Unlike commit in switchTab, this does not throw when the bus event arrives after the
            // activity has saved its state; such a change is simply not kept in the saved state.
            transaction.commitAllowingStateLoss();
        }

    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (categoryFragment != null) {
            transaction.hide(categoryFragment);
        }
        if (shopcartFragment != null) {
            transaction.hide(shopcartFragment);
        }
        if (userFragment != null) {
            transaction.hide(userFragment);
        }

        // Every tab's icon and label is deselected here so that switchTab can select just one.
        homeIcon.setSelected(false);
        homeLabel.setSelected(false);
        categoryIcon.setSelected(false);
        categoryLabel.setSelected(false);
        shopcartIcon.setSelected(false);
        shopcartLabel.setSelected(false);
        userIcon.setSelected(false);
        userLabel.setSelected(false);
    }

    /**
     * Time of the last back press that showed the exit hint; because it starts at 0, the first
     * press always shows the hint.
     */
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press within 2000 ms exits. For example, presses at 10000 and 11500 exit,
            // while a second press at 12500 shows the hint again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, getString(R.string.press_again_to_quit),Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().appExit(this);
            }
            // Returning true consumes the key, so back never finishes this activity through the
            // default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
