/*
 * Robolectric tests of the goods detail screen, which open detail screens by goods id through the
 * AppTest helpers, read their widgets and check the intents they start. The first test takes one
 * screen through its header, its three web tabs and their tel link, the related goods grid, the
 * drag that turns to the second page, and sharing. The other tests cover goods that cannot be
 * bought and the no-network toast, the cart badge before and after login, and collecting, which
 * needs a login first.
 */
package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._user.LoginWeChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GoodsDetailTest extends AppTest {

    @Test
    public void detailShowsTheGoodsTabsAndRelatedGoodsTurnsToPageTwoSharesAndDialsTelLinks() throws Exception {
        // Goods 116 is the fully stocked case: three banner images, three related goods and a
        // services tab that carries a tel link.
        GoodsDetailActivity detail = openGoodsDetail("116");
        assertEquals("纯棉四件套", text(detail, R.id.text_detailfirst_name));
        assertEquals("299", text(detail, R.id.text_detailfirst_price));
        assertEquals("459", text(detail, R.id.text_detailfirst_retail));
        assertEquals("已售612件", text(detail, R.id.text_detailfirst_sales));
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.viewpager_detailfirst_banner)).getAdapter().getCount());
        // A hidden "not buy" label means the buy controls are usable; the second test shows the
        // label for goods that are off the shelf or sold out.
        assertEquals(View.GONE, detail.findViewById(R.id.text_goodsdetail_notbuy).getVisibility());

        WebView html = detail.findViewById(R.id.web_detailsecond_details);
        // The tabs fill the WebView through loadDataWithBaseURL, so the shadow's last data is the
        // HTML now on show, and each tab click replaces it.
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.startsWith("<h3>纯棉四件套</h3>"));
        detail.findViewById(R.id.text_detailsecond_specifications).performClick();
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("SN116"));
        detail.findViewById(R.id.text_detailsecond_services).performClick();
        String services = shadowOf(html).getLastLoadDataWithBaseURL().data;
        assertTrue(services.contains("href=\"tel:400-800-1234\""));
        // This stands for a tap on the link inside the services HTML; the screen's WebViewClient
        // turns the tel: URL into an ACTION_CALL intent instead of loading it.
        shadowOf(html).getWebViewClient().shouldOverrideUrlLoading(html, "tel:400-800-1234");
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());

        GridView related = detail.findViewById(R.id.grid_detailsecond_recommend);
        assertEquals(3, related.getAdapter().getCount());
        shadowOf(related).performItemClick(0);
        // expect takes the activity class followed by key/value extras; related item 0 is goods
        // 117.
        expect(detail, new Object[]{GoodsDetailActivity.class, "goods_id", "117"});
        // the related goods' screen opens on top; this one keeps its own goods
        openGoodsDetail("117");
        // The first screen is checked again after a second screen has loaded goods 117, so one
        // screen's data must not reach the other.
        assertEquals("纯棉四件套", text(detail, R.id.text_detailfirst_name));
        assertEquals("299", text(detail, R.id.text_detailfirst_price));
        assertEquals(3, related.getAdapter().getCount());

        // At the first page's bottom an upward drag turns to the second page.
        View drag = detail.findViewById(R.id.layout_goodsdetail_drag);
        ((ScrollView) ((ViewGroup) detail.findViewById(R.id.layout_goodsdetail_drag_first)).getChildAt(0)).scrollTo(0, 10_000);
        // Every event shares one timestamp. The scrollTo of 10 000 was clamped by the ScrollView
        // to its bottom, which is where an upward drag may turn the page.
        long time = SystemClock.uptimeMillis();
        drag.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 350, 0));
        // The finger goes down at y=350 and moves up in 40 px steps to 330, 290 … 90, then lifts
        // at 50, a 300 px drag.
        for (int y = 330; y > 50; y -= 40) {
            drag.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        drag.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 50, 0));
        // The page settle runs on the main looper, so 500 ms of looper time lets it finish before
        // scrollY is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A scrollY equal to the drag layout's height means the second page fills the view.
        assertEquals(drag.getHeight(), drag.getScrollY());

        detail.findViewById(R.id.image_goodsdetail_share).performClick();
        // The share result is posted to the main looper, so idling it lets the toast appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsOffTheShelfOrSoldOutSayWhyTheyCannotBeBought() throws Exception {
        // Goods 105 is served as off the shelf and goods 120 as sold out; each gets its own string
        // in the same label.
        GoodsDetailActivity off = openGoodsDetail("105");
        assertEquals(View.VISIBLE, off.findViewById(R.id.text_goodsdetail_notbuy).getVisibility());
        assertEquals(off.getString(R.string.off_the_shelf), text(off, R.id.text_goodsdetail_notbuy));
        GoodsDetailActivity soldOut = openGoodsDetail("120");
        assertEquals(soldOut.getString(R.string.sold_out), text(soldOut, R.id.text_goodsdetail_notbuy));

        // with no network the screen says so
        failRequests(url -> true);
        // With every URL failing, the detail request cannot succeed; the screen is built straight
        // from a goods_id extra.
        GoodsDetailActivity offline = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("goods_id", "101")).setup().get();
        String network = offline.getString(R.string.your_network_seems_to_have_been_attacked);
        // The toast comes only after the failed request returns, which is why the test waits
        // instead of asserting at once.
        assertTrue(Screens.waitFor(() -> network.equals(ShadowToast.getTextOfLatestToast()), 10_000));
    }

    @Test
    public void cartBadgeSumsTheLocalRowsLoggedOutAndShowsTheServerCountLoggedIn() throws Exception {
        assertEquals(View.GONE, openGoodsDetail("101").findViewById(R.id.text_goodsdetail_shopcart_num).getVisibility());
        // While logged out, the badge adds up the local rows' quantities: 2 + 3 gives 5, not the
        // row count of 2.
        addLocalCartRow("102", "1021", 2, "29", 60);
        addLocalCartRow("103", "1031", 3, "39", 50);
        assertEquals("5", text(openGoodsDetail("101"), R.id.text_goodsdetail_shopcart_num));

        // Once logged in, the badge shows the server cart's count, so the single server row of
        // quantity 4 shows 4 and the 5 local items are not added to it.
        String token = login().getToken();
        addToCart(token, "101,1011,4");
        assertEquals("4", text(openGoodsDetail("101"), R.id.text_goodsdetail_shopcart_num));
    }

    @Test
    public void collectAsksForLoginThenCollectsAndUncollectsOnTheServer() throws Exception {
        GoodsDetailActivity detail = openGoodsDetail("102");
        detail.findViewById(R.id.layout_detailfirst_collect).performClick();
        // Collecting while logged out starts only the login screen.
        expect(detail, new Object[]{LoginWeChatActivity.class});

        login();
        // The screen is reopened after login so it reads the collected state with the session.
        detail = openGoodsDetail("102");
        assertEquals("收藏", text(detail, R.id.text_detailfirst_collect));
        detail.findViewById(R.id.layout_detailfirst_collect).performClick();
        // detail is reassigned above, so it is not effectively final; the lambdas need this final
        // copy.
        GoodsDetailActivity collecting = detail;
        assertTrue(Screens.waitFor(() -> text(collecting, R.id.text_detailfirst_collect).equals("取消"), 10_000));
        // A freshly opened screen shows the same label, which proves the collect reached the
        // server rather than only the widget.
        assertEquals("取消", text(openGoodsDetail("102"), R.id.text_detailfirst_collect));

        collecting.findViewById(R.id.layout_detailfirst_collect).performClick();
        assertTrue(Screens.waitFor(() -> text(collecting, R.id.text_detailfirst_collect).equals("收藏"), 10_000));
        assertEquals("收藏", text(openGoodsDetail("102"), R.id.text_detailfirst_collect));
    }
}
