/*
 * Robolectric tests of MainActivity's home tab and the web screens it opens. They cover the served
 * feed (featured list, popular grid, slider banner and speaker lines), refresh and the cached
 * fallback when the server fails, banner autoplay, how each item's click type picks a screen, the
 * shortcuts that need a login, the hotline call and in-app web history. Most tests start from
 * home(), which waits until the featured list has rows; they then tap views and check the next
 * started intent with AppTest's expect, which takes a class followed by extra key/value pairs, or
 * null when no screen may start.
 */
package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.pelvonix.model.adapter.BannerController;
import com.pelvonix.model.adapter.HomeBannerController;
import com.pelvonix.net.RequestManager;
import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._category.GoodsListActivity;
import com.pelvonix.ui._home.IntegralActivity;
import com.pelvonix.ui._home.SearchResultActivity;
import com.pelvonix.ui._user.LoginWeChatActivity;
import com.pelvonix.ui._user.OrderListActivity;
import com.pelvonix.ui.activity.MainActivity;
import com.pelvonix.ui.activity.WebViewActivity;
import com.pelvonix.utils.PreferenceHelper;
import com.pelvonix.widget.ProgressLayout;
import com.pelvonix.widget.banner.PageIndicator;
import com.pelvonix.widget.banner.SliderBanner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HomeTest extends AppTest {

    @Test
    public void homeTabShowsTheServersFeed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView featured = main.findViewById(R.id.list_home_featured);
        // Unlike home(), this wait's result is not asserted, but the count assertion that follows
        // fails in the same case.
        Screens.waitFor(() -> featured.getAdapter().getCount() > 0, 10_000);

        assertEquals(4, featured.getAdapter().getCount());
        // A null convertView makes the adapter inflate row 0 off screen, so its text can be read
        // without any layout pass.
        assertEquals("不锈钢保温杯", text(featured.getAdapter().getView(0, null, featured), R.id.text_item_home_featured_note));
        GridView popular = main.findViewById(R.id.grid_home_popular);
        assertEquals(4, popular.getAdapter().getCount());
        // SliderBanner holds the ViewPager as child 0 and the PageIndicator as child 1.
        ViewPager pager = (ViewPager) ((SliderBanner) main.findViewById(R.id.banner_home_slider)).getChildAt(0);
        // The page count is only bounded below by the six banners that
        // bannerPlaysWithOneDotPerBanner counts as dots.
        assertTrue(pager.getAdapter().getCount() >= 6);
        // Loading the feed stores the hotline in preferences under uservice_phone;
        // serviceCallAsksThenDialsTheHotline dials that number.
        assertEquals("400-800-1234", PreferenceHelper.getString(main, "uservice_phone", ""));
    }

    @Test
    public void pullRefreshesAndServerDownShowsCachedFeedElseNetworkError() throws Exception {
        MainActivity main = home();
        ViewPager pager = (ViewPager) ((SliderBanner) main.findViewById(R.id.banner_home_slider)).getChildAt(0);
        // The adapter object serves as a marker: a different instance after the pull means the
        // banners were set again from the refreshed response.
        Object shown = pager.getAdapter();
        pull(main.findViewById(R.id.ptrlayout_home_pull), main.findViewById(R.id.scroll_home_group));
        assertTrue(Screens.waitFor(() -> pager.getAdapter() != shown, 10_000));

        CountDownLatch fail = new CountDownLatch(1);
        // Each request blocks on the latch for up to 10 s and then throws NoConnectionError. This
        // keeps the request in flight while the screen is checked, and makes it fail only at
        // countDown.
        network(request -> {
            try {
                fail.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, so the request thread can still
                // see it.
                Thread.currentThread().interrupt();
            }
            throw new NoConnectionError();
        });
        MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The four featured rows are there while the request is still held, so they can only come
        // from the cached response.
        assertEquals(4, ((ListView) cached.findViewById(R.id.list_home_featured)).getAdapter().getCount());
        // the request fails only now, and its error path shows the cached copy again
        ViewPager cachedPager = (ViewPager) ((SliderBanner) cached.findViewById(R.id.banner_home_slider)).getChildAt(0);
        Object fromCache = cachedPager.getAdapter();
        fail.countDown();
        assertTrue(Screens.waitFor(() -> cachedPager.getAdapter() != fromCache, 10_000));
        // After the error the progress layout is in its content state, not its empty state.
        assertTrue(((ProgressLayout) cached.findViewById(R.id.progress_home_layout)).isContent());

        // With the cache cleared and the network still failing, nothing is left to show, so the
        // progress layout must switch to its empty state with the network message.
        RequestManager.getRequestQueue().getCache().clear();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProgressLayout progress = offline.findViewById(R.id.progress_home_layout);
        assertTrue(Screens.waitFor(progress::isEmpty, 10_000));
        assertEquals(offline.getString(R.string.your_network_seems_to_have_been_attacked), text(offline, R.id.emptyStateTitleTextView));
    }

    @Test
    public void bannerPlaysWithOneDotPerBanner() throws Exception {
        MainActivity main = home();
        SliderBanner banner = main.findViewById(R.id.banner_home_slider);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        PageIndicator dots = (PageIndicator) banner.getChildAt(1);
        // Six banners give six dots.
        assertEquals(6, dots.getTotal());
        int shown = pager.getCurrentItem();
        // 3.6 s of main-looper time moves the pager on by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_600));
        assertEquals(shown + 1, pager.getCurrentItem());
        // The pager index keeps growing while the dot index wraps: pager item 5 becomes 6, which
        // is dot 6 % 6 = 0.
        assertEquals((shown + 1) % 6, dots.getCurrentIndex());

        // a server that sends no banners (home or login ones) gets no pages
        new HomeBannerController(banner, main).setBanners(new ArrayList<>());
        // Both controllers set an empty list on the same banner, and the pager ends with zero
        // pages, so an empty response from the server leaves no page behind.
        new BannerController(banner, main).setBanners(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void bannerFeaturedSpeakerAndPopularTapsOpenTheScreenOfTheirClickType() throws Exception {
        MainActivity main = home();
        ViewPager pager = (ViewPager) ((SliderBanner) main.findViewById(R.id.banner_home_slider)).getChildAt(0);
        String member = TestServer.start().uploadUrl() + "/page/member.html";
        // One row per banner page in order; {null} marks pages whose tap must start nothing, here
        // the first and the last.
        Object[][] banners = {{null}, {GoodsDetailActivity.class, "goods_id", "116"},
                {WebViewActivity.class, "url", member, "title", "会员专享"}, {SearchResultActivity.class, "searchMsg", "收纳"},
                {GoodsListActivity.class, "main_id", "2", "sub_id", "0"}, {null}};
        for (int i = 0; i < banners.length; i++) {
            ((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
            expect(main, banners[i]);
        }
        ListView featured = main.findViewById(R.id.list_home_featured);
        Object[][] featuredTaps = {{GoodsDetailActivity.class, "goods_id", "126"}, {SearchResultActivity.class, "searchMsg", "清洁"},
                {GoodsListActivity.class, "main_id", "2", "sub_id", "21"}, {WebViewActivity.class, "url", member, "title", "会员福利"}};
        for (int i = 0; i < featuredTaps.length; i++) {
            // The click handler sits on each row's image, so the image is tapped, not the row.
            featured.getAdapter().getView(i, null, featured).findViewById(R.id.image_item_home_featured_pic).performClick();
            expect(main, featuredTaps[i]);
        }
        // Each speaker line is tapped while it shows; the next shows 3 s later.
        ViewGroup speaker = main.findViewById(R.id.banner_home_speaker);
        // Each row holds the text that should be on show, then the intent its tap must start;
        // {"全场包邮", null} must start nothing.
        Object[][] lines = {{"全场包邮", null}, {"记忆棉枕头限时优惠", GoodsDetailActivity.class, "goods_id", "117"},
                {"新会员注册领优惠券", WebViewActivity.class, "url", member}, {"换季收纳好物推荐", GoodsListActivity.class, "main_id", "1", "sub_id", "11"}};
        for (Object[] line : lines) {
            TextView shown = shownLine(speaker);
            assertEquals(line[0], shown.getText().toString());
            shown.performClick();
            // copyOfRange drops the text at index 0, leaving only the intent spec for expect.
            expect(main, java.util.Arrays.copyOfRange(line, 1, line.length));
            // 3.6 s of looper time lets the speaker turn to the next line before the next row is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_600));
        }
        GridView popular = main.findViewById(R.id.grid_home_popular);
        // Popular item 3 carries the list click type for main category 2 and sub category 0.
        popular.getAdapter().getView(3, null, popular).findViewById(R.id.image_item_home_popular).performClick();
        expect(main, new Object[]{GoodsListActivity.class, "main_id", "2", "sub_id", "0"});
    }

    @Test
    public void signInAndLogisticsAskForLoginThenOpenPointsAndOrders() throws Exception {
        MainActivity main = home();
        // While logged out, both the sign-in and the logistics shortcuts start only the login
        // screen.
        main.findViewById(R.id.text_home_signin).performClick();
        expect(main, new Object[]{LoginWeChatActivity.class});
        main.findViewById(R.id.text_home_logistics).performClick();
        expect(main, new Object[]{LoginWeChatActivity.class});

        String token = login().getToken();
        main.findViewById(R.id.text_home_signin).performClick();
        Intent points = expect(main, new Object[]{IntegralActivity.class, "title", "签到有礼"});
        // The points URL must use https and carry the session token, since the page has no other
        // means to know the user.
        assertTrue(points.getStringExtra("url").startsWith("https://"));
        assertTrue(points.getStringExtra("url").contains("token=" + token));
        // The points screen is built from the very intent that was started, so its title and first
        // loaded URL come from that intent's extras.
        IntegralActivity page = Robolectric.buildActivity(IntegralActivity.class, points).setup().get();
        assertEquals("签到有礼", text(page, R.id.text_integral_title));
        WebView web = page.findViewById(R.id.web_integral_content);
        assertEquals(points.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // the points page redirects to where it lives; back from there leaves the screen
        String landed = "https://m.mall.example/Points/Home.html";
        // The shadow WebView loads nothing, so the redirect and the finished load are delivered to
        // the client by hand.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, landed);
        shadowOf(web).getWebViewClient().onPageFinished(web, landed);
        page.findViewById(R.id.image_integral_back).performClick();
        assertTrue(page.isFinishing());
        main.findViewById(R.id.text_home_logistics).performClick();
        // Once logged in, logistics opens the order list with orderlist_type "0", passed as a
        // string.
        expect(main, new Object[]{OrderListActivity.class, "orderlist_type", "0"});
    }

    @Test
    public void serviceCallAsksThenDialsTheHotline() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.text_home_service).performClick();
        // The call only follows the dialog's confirmation, and idling the looper lets the
        // confirmed click start the intent.
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void allCategoriesOpensTheCategoryTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.text_home_allcategory).performClick();
        Intent tab = expect(main, new Object[]{MainActivity.class});
        // All categories restarts MainActivity with tab_index 1; the default of -1 would expose a
        // missing extra.
        assertEquals(1, tab.getIntExtra("tab_index", -1));
    }

    @Test
    public void webPageShowsItsTitleAndUrlAndBackWalksHistory() throws Exception {
        String url = TestServer.start().uploadUrl() + "/page/member.html";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("title", "会员专享").putExtra("url", url)).setup().get();
        WebView view = web.findViewById(R.id.web_web_content);
        assertEquals("会员专享", text(web, R.id.text_web_title));
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The shadow WebView keeps no history of its own, so every visited URL is pushed to give
        // back something to walk.
        shadowOf(view).pushEntryToHistory(url);

        String next = TestServer.start().uploadUrl() + "/page/about.html";
        // A link inside the page loads in the same WebView rather than starting another screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next);
        assertEquals(next, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).pushEntryToHistory(next);
        // With two history entries, back calls goBack and the screen stays open.
        web.findViewById(R.id.image_web_back).performClick();
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        // With nothing left to go back to, the second back finishes the screen.
        web.findViewById(R.id.image_web_back).performClick();
        assertTrue(web.isFinishing());
    }

    /** The main screen with the home feed in. */
    private static MainActivity home() throws Exception {
        // The feed loads asynchronously, so callers of home() get a screen with rows in the
        // featured list or the assertion below fails.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView featured = main.findViewById(R.id.list_home_featured);
        assertTrue(Screens.waitFor(() -> featured.getAdapter().getCount() > 0, 10_000));
        return main;
    }

    /** The speaker line on show. */
    private static TextView shownLine(ViewGroup speaker) {
        // The speaker shows one line at a time by visibility, so the first visible child is the
        // line on show; its text view is returned, since that view is the one taps and text checks
        // need.
        for (int i = 0; i < speaker.getChildCount(); i++) {
            if (speaker.getChildAt(i).getVisibility() == View.VISIBLE) {
                return speaker.getChildAt(i).findViewById(R.id.text_item_home_speaker);
            }
        }
        throw new AssertionError("no speaker line shows");
    }
}
