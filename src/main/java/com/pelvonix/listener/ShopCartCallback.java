/*
 * Callback that hands back the list of shopping cart entries once loaded.
 */
package com.pelvonix.listener;

import com.pelvonix.model.bean.ShopCarData;

import java.util.List;

public interface ShopCartCallback{
    void onShopCartLoaded(List<ShopCarData> shopCarDataList);
}
