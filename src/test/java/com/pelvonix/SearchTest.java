package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._home.SearchActivity;
import com.pelvonix.ui._home.SearchResultActivity;
import com.pelvonix.widget.ProgressLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;

public class SearchTest extends AppTest {

    @Test
    public void searchKeepsHistoryNewestFirstWithoutDuplicatesReplaysATapAndClears() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        for (String word : new String[]{"收纳", "杯", "收纳"}) {
            search(search, word);
            assertEquals(word, shadowOf(search).getNextStartedActivity().getStringExtra("searchMsg"));
        }
        search(search, "");
        assertNull(shadowOf(search).getNextStartedActivity());
        ListView history = search.findViewById(R.id.list_search_content);
        assertEquals(List.of("收纳", "杯"), lines(history));

        shadowOf(history).performItemClick(1);
        HomeTest.expect(search, new Object[]{SearchResultActivity.class, "searchMsg", "杯"});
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
        assertTrue(Screens.waitFor(() -> goods(grid) == 20, 10_000));
        assertTrue(hasMore(results.findViewById(R.id.loadlayout_searchresult_more)));

        reachEnd(grid);
        assertTrue(Screens.waitFor(() -> goods(grid) == 21, 10_000));
        assertEquals(false, hasMore(results.findViewById(R.id.loadlayout_searchresult_more)));

        HomeTest.pull(results.findViewById(R.id.ptrlayout_searchresult_pull), grid);
        assertTrue(Screens.waitFor(() -> goods(grid) == 20, 10_000));

        shadowOf(grid).performItemClick(2);
        HomeTest.expect(results, new Object[]{GoodsDetailActivity.class, "goods_id", "103"});
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyView() throws Exception {
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("searchMsg", "没有这种东西")).setup().get();
        ProgressLayout progress = results.findViewById(R.id.progress_searchresult_layout);
        assertTrue(Screens.waitFor(progress::isEmpty, 10_000));
        assertEquals(results.getString(R.string.dig_for_a_long_time),
                ((TextView) results.findViewById(R.id.emptyStateTitleTextView)).getText().toString());
        assertEquals(false, hasMore(results.findViewById(R.id.loadlayout_searchresult_more)));
    }

    /** The goods grid shows, without the load-more footer's cells. */
    static int goods(GridView grid) {
        return ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void search(SearchActivity search, String word) {
        EditText input = search.findViewById(R.id.edit_search_input);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> lines(ListView list) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            lines.add(((TextView) row.findViewById(R.id.text_item_search_history)).getText().toString());
        }
        return lines;
    }

    /** Scrolls grid's last row into view and lets it rest, as a user reaching the end does. */
    static void reachEnd(GridView grid) {
        AbsListView.OnScrollListener listener = shadowOf(grid).getOnScrollListener();
        int count = grid.getAdapter().getCount();
        listener.onScroll(grid, 0, count, count);
        listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Whether the load-more container was told that more pages follow. */
    static boolean hasMore(View container) throws Exception {
        Field field = LoadMoreContainerBase.class.getDeclaredField("mHasMore");
        field.setAccessible(true);
        return field.getBoolean(container);
    }
}
