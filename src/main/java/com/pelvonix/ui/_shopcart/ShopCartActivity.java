/*
 * Hosts one of two cart fragments in a single container, chosen by whether UserSession reports a
 * logged-in user, and swaps them again when a "switching_cart" string event arrives on the bus.
 */
package com.pelvonix.ui._shopcart;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.pelvonix.R;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopCartActivity extends BaseActivity {

    //当前fragment
    private Fragment currentFragment;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shopcart_shopcart);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        loadFragment();
    }

    /** 根据登录情况加载不同的fragment*/
    private void loadFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each call creates a new fragment and replaces the previous one, so no fragment state
        // carries over.
        if(UserSession.isLoggedIn()){
            currentFragment = new ShopcartFragment();
        }else{
            currentFragment = new ShopCarLocalFragment();
        }
        transaction.replace(R.id.layout_shopcart_viewgroup,currentFragment);
        // commitAllowingStateLoss lets the swap run even after state is saved, e.g. when the event
        // arrives in the background, at the cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }


    //判断是否需要加载网络购物车还是未登录的购物车
    @Subscribe
    public void onSwitchingCart(String cart){
        if(cart!=null&&cart.equals("switching_cart")){
            loadFragment();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
