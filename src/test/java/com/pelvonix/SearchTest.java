/*
 * Drives the search screen's history list and the search result grid under Robolectric. The
 * history test types words into the input and fires the search action directly, then reads every
 * history row back through the adapter with lines. The result tests start SearchResultActivity
 * with a searchMsg extra and poll the grid or the progress layout with Screens.waitFor.
 */
package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._home.SearchActivity;
import com.pelvonix.ui._home.SearchResultActivity;
import com.pelvonix.widget.ProgressLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTest {

    @Test
    public void searchKeepsHistoryNewestFirstWithoutDuplicatesReplaysATapAndClears() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // 收纳 is searched twice. The history keeps it once, moved to the front.
        for (String word : new String[]{"收纳", "杯", "收纳"}) {
            search(search, word);
            assertEquals(word, shadowOf(search).getNextStartedActivity().getStringExtra("searchMsg"));
        }
        // An empty word starts no screen and adds nothing to the history.
        search(search, "");
        assertNull(shadowOf(search).getNextStartedActivity());
        ListView history = search.findViewById(R.id.list_search_content);
        assertEquals(List.of("收纳", "杯"), lines(history));

        // Tapping the second row, 杯, searches it again and moves it to the top.
        shadowOf(history).performItemClick(1);
        expect(search, new Object[]{SearchResultActivity.class, "searchMsg", "杯"});
        assertEquals(List.of("杯", "收纳"), lines(history));

        search.findViewById(R.id.image_search_delete).performClick();
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void resultsComePagedBy20WithLoadMoreAndPullAndOpenTheDetail() throws Exception {
        // 21 goods on sale carry the word 家居: a full page of 20, then a last page of 1.
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("searchMsg", "家居")).setup().get();
        GridView grid = results.findViewById(R.id.grid_searchresult_content);
        assertTrue(Screens.waitFor(() -> rows(grid) == 20, 10_000));
        assertTrue(hasMore(results.findViewById(R.id.loadlayout_searchresult_more)));
        // the label before it is the only currency sign
        assertEquals("69", text(grid.getChildAt(2), R.id.text_item_goodslist_retail));

        // Reaching the end loads the last page of one item, after which no more pages are offered.
        reachEnd(grid);
        assertTrue(Screens.waitFor(() -> rows(grid) == 21, 10_000));
        assertEquals(false, hasMore(results.findViewById(R.id.loadlayout_searchresult_more)));

        // A pull refresh goes back to the first page of 20.
        pull(results.findViewById(R.id.ptrlayout_searchresult_pull), grid);
        assertTrue(Screens.waitFor(() -> rows(grid) == 20, 10_000));

        // The third cell opens goods 103.
        shadowOf(grid).performItemClick(2);
        expect(results, new Object[]{GoodsDetailActivity.class, "goods_id", "103"});
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyView() throws Exception {
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("searchMsg", "没有这种东西")).setup().get();
        ProgressLayout progress = results.findViewById(R.id.progress_searchresult_layout);
        // isEmpty is polled until the empty view shows, within the timeout.
        assertTrue(Screens.waitFor(progress::isEmpty, 10_000));
        assertEquals(results.getString(R.string.dig_for_a_long_time), text(results, R.id.emptyStateTitleTextView));
        assertEquals(false, hasMore(results.findViewById(R.id.loadlayout_searchresult_more)));
    }

    private static void search(SearchActivity search, String word) {
        EditText input = search.findViewById(R.id.edit_search_input);
        input.setText(word);
        // Firing IME_ACTION_SEARCH on the input acts as pressing the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> lines(ListView list) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no convert view builds each item's row, so every history entry is read,
            // including ones not laid out.
            View row = list.getAdapter().getView(i, null, list);
            lines.add(text(row, R.id.text_item_search_history));
        }
        return lines;
    }
}
