/*
 * Checks the category tab and the goods list it opens: row expand and collapse, the intents of the
 * sub-category cells, paging, pull-to-refresh, sharing, item taps and a category with no goods.
 * Posted and delayed work runs by idling the main looper, and server replies are polled with
 * Screens.waitFor.
 */
package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._category.GoodsListActivity;
import com.pelvonix.ui.activity.MainActivity;
import com.pelvonix.widget.ProgressLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CategoryTest extends AppTest {

    @Test
    public void categoryRowsExpandAndCollapseAndTheirCellsOpenTheGoodsList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_main_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The RecyclerView is the second child of the view with that id, not that view itself.
        RecyclerView list = (RecyclerView) ((ViewGroup) main.findViewById(R.id.recycler_category_list)).getChildAt(1);
        // Waits until the adapter is set and its three category rows are laid out.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3, 10_000));
        View row = list.getChildAt(0);
        View collapsed = row.findViewById(R.id.layout_item_category_collapsed);
        View background = row.findViewById(R.id.image_item_category_background);
        assertEquals(View.GONE, collapsed.getVisibility());

        row.performClick();
        // Idling for 500 ms lets the delayed work of the expand finish before the visibilities are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, collapsed.getVisibility());
        assertEquals(View.GONE, background.getVisibility());
        assertEquals("家居日用", text(row, R.id.text_item_category_title));
        GridView cells = row.findViewById(R.id.grid_item_category_sub);
        assertEquals(4, cells.getAdapter().getCount());
        tapCell(cells, 0);
        // The first cell carries sub-category 11 under main category 1.
        expect(main, new Object[]{GoodsListActivity.class, "main_id", "1", "sub_id", "11"});
        tapCell(cells, 3);
        // The fourth cell carries sub_id "0" rather than a sub-category id.
        expect(main, new Object[]{GoodsListActivity.class, "main_id", "1", "sub_id", "0"});

        // A second tap collapses the row and brings the background back.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, collapsed.getVisibility());
        assertEquals(View.VISIBLE, background.getVisibility());
    }

    @Test
    public void goodsListPagesTitlesItselfFromTheReplySharesAndOpensTheDetail() throws Exception {
        // 21 goods on sale under 家居日用: a full page of 20, then a last page of 1.
        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("main_id", "1").putExtra("sub_id", "0")).setup().get();
        GridView grid = goods.findViewById(R.id.grid_goodslist_content);
        assertTrue(Screens.waitFor(() -> rows(grid) == 20, 10_000));
        assertEquals("家居日用", text(goods, R.id.text_goodslist_title));
        reachEnd(grid);
        // Reaching the end loads the last page of 1, after which the footer offers no more.
        assertTrue(Screens.waitFor(() -> rows(grid) == 21, 10_000));
        assertEquals(false, hasMore(goods.findViewById(R.id.loadlayout_goodslist_more)));
        // Pull-to-refresh reloads from the first page, so the grid falls back to 20.
        pull(goods.findViewById(R.id.ptrlayout_goodslist_pull), grid);
        assertTrue(Screens.waitFor(() -> rows(grid) == 20, 10_000));

        goods.findViewById(R.id.image_goodslist_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping share here ends in a toast of "WEIXIN".
        assertEquals("WEIXIN", ShadowToast.getTextOfLatestToast());

        shadowOf(grid).performItemClick(0);
        expect(goods, new Object[]{GoodsDetailActivity.class, "goods_id", "101"});
    }

    @Test
    public void aCategoryWithNoGoodsShowsTheEmptyView() throws Exception {
        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("main_id", "9").putExtra("sub_id", "99")).setup().get();
        ProgressLayout progress = goods.findViewById(R.id.progress_goodslist_layout);
        assertTrue(Screens.waitFor(progress::isError, 10_000));
        // A category with no goods shows the error state with that string resource's text and
        // leaves the grid empty.
        assertEquals(goods.getString(R.string.purchase_road_lost_so_stay_tuned), text(goods, R.id.errorStateContentTextView));
        assertEquals(0, rows(goods.findViewById(R.id.grid_goodslist_content)));
    }

    /** Taps the name of cell position of a category's grid. */
    private static void tapCell(GridView cells, int position) {
        // Builds a new cell view with no recycled view and taps its name text, which is where
        // these tests open the goods list from.
        cells.getAdapter().getView(position, null, cells).findViewById(R.id.text_childitem_category_name).performClick();
    }
}
