package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvonix.model.bean.AddressData;
import com.pelvonix.model.bean.ShopCarLocal;
import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._shopcart.AddressEditActivity;
import com.pelvonix.ui._shopcart.OrderConfirmActivity;
import com.pelvonix.ui._user.LoginWeChatActivity;
import com.pelvonix.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class AddCartTest extends AppTest {

    @Test
    public void dialogAsksForASpecAndACountOfAtLeastOne() throws Exception {
        GoodsDetailActivity detail = openGoodsDetail("101");
        Dialog dialog = openDialog(detail, R.id.text_goodsdetail_addshopcart);
        dialog.findViewById(R.id.button_dialog_addshopcar_determine).performClick();
        assertEquals(detail.getString(R.string.dialog_addshopcar_select_tips), ShadowToast.getTextOfLatestToast());

        pickSpec(dialog, 1);
        assertEquals("¥59", text(dialog.getWindow().getDecorView(), R.id.text_dialog_addshopcar_price));
        // no test orders 布艺收纳箱 浅灰色, so its stock stays as the catalog has it
        assertEquals("库存25件", text(dialog.getWindow().getDecorView(), R.id.text_dialog_addshopcar_sales));
        dialog.findViewById(R.id.image_dialog_addshopcar_less).performClick();
        dialog.findViewById(R.id.button_dialog_addshopcar_determine).performClick();
        assertEquals(detail.getString(R.string.dialog_addshopcar_less_tips), ShadowToast.getTextOfLatestToast());

        assertTrue(dialog.isShowing());
        assertEquals(0, localCart().count());
    }

    @Test
    public void loggedInAddGoesToTheServerCartMovesTheBadgesAndFliesToTheCart() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoodsDetailActivity detail = openGoodsDetail("103");
        Dialog dialog = openDialog(detail, R.id.text_goodsdetail_addshopcart);
        pickSpec(dialog, 0);
        dialog.findViewById(R.id.image_dialog_addshopcar_add).performClick();
        dialog.findViewById(R.id.button_dialog_addshopcar_determine).performClick();
        assertFalse(dialog.isShowing());
        ViewGroup flying = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(1, flying.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(0, flying.getChildCount());

        assertTrue(Screens.waitFor(() -> text(detail, R.id.text_goodsdetail_shopcart_num).equals("2"), 10_000));
        assertEquals("2", text(main, R.id.text_main_shopcart_num));
    }

    @Test
    public void buyNowGoesToAddressEditWithoutADefaultAddressElseToOrderConfirm() throws Exception {
        String token = login().getToken();
        GoodsDetailActivity detail = openGoodsDetail("104");
        Dialog dialog = openDialog(detail, R.id.text_goodsdetail_buynow);
        pickSpec(dialog, 0);
        dialog.findViewById(R.id.button_dialog_addshopcar_determine).performClick();
        Intent edit = started(detail);
        assertEquals(AddressEditActivity.class.getName(), edit.getComponent().getClassName());
        String recIdList = edit.getStringExtra("recIdList");
        assertFalse(recIdList.isEmpty());

        addAddress(token, "张三", "13912345678", "1");
        openDialog(detail, R.id.text_goodsdetail_buynow);
        dialog.findViewById(R.id.button_dialog_addshopcar_determine).performClick();
        Intent confirm = started(detail);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(recIdList, confirm.getStringExtra("recIdList"));
        assertEquals("张三", ((AddressData) confirm.getSerializableExtra("address")).getConsignee());
    }

    @Test
    public void loggedOutAddInsertsALocalRowThenAddsToItsCountAndTheBadgeSumsTheRows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoodsDetailActivity detail = openGoodsDetail("102");
        addLocally(detail, 0, 0);
        assertEquals("1", text(detail, R.id.text_goodsdetail_shopcart_num));
        addLocally(detail, 0, 2);
        addLocally(detail, 1, 0);
        List<ShopCarLocal> rows = localCart().loadAll();
        assertEquals(2, rows.size());
        assertEquals("1021", rows.get(0).getAttrId());
        assertEquals(4, rows.get(0).getGoods_number());
        assertEquals(1, rows.get(1).getGoods_number());
        assertEquals("5", text(detail, R.id.text_goodsdetail_shopcart_num));
        assertEquals("5", text(main, R.id.text_main_shopcart_num));

        Dialog dialog = openDialog(detail, R.id.text_goodsdetail_buynow);
        dialog.findViewById(R.id.button_dialog_addshopcar_determine).performClick();
        expect(detail, new Object[]{LoginWeChatActivity.class});
    }

    /** Adds count + 1 of spec to the cart through the dialog. */
    private static void addLocally(GoodsDetailActivity detail, int spec, int more) {
        Dialog dialog = openDialog(detail, R.id.text_goodsdetail_addshopcart);
        pickSpec(dialog, spec);
        for (int i = 0; i < more; i++) {
            dialog.findViewById(R.id.image_dialog_addshopcar_add).performClick();
        }
        dialog.findViewById(R.id.button_dialog_addshopcar_determine).performClick();
    }

    private static Dialog openDialog(GoodsDetailActivity detail, int button) {
        detail.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps spec (0 the first cell of the first row, 1 the second) in the shown dialog. */
    private static void pickSpec(Dialog dialog, int spec) {
        ListView specs = dialog.findViewById(R.id.list_dialog_addshopcar_specification);
        specs.getChildAt(0).findViewById(spec == 0 ? R.id.text_item_dialog_addshopcar_s1 : R.id.text_item_dialog_addshopcar_s2)
                .performClick();
    }
}
