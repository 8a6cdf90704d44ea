package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvonix.ui.activity.MainActivity;
import com.pelvonix.utils.PreferenceHelper;
import com.pelvonix.widget.banner.SliderBanner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void homeTabShowsTheServersFeed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView featured = main.findViewById(R.id.list_home_featured);
        Screens.waitFor(() -> featured.getAdapter().getCount() > 0, 10_000);

        assertEquals(4, featured.getAdapter().getCount());
        TextView firstName = featured.getAdapter().getView(0, null, featured).findViewById(R.id.text_item_home_featured_note);
        assertEquals("不锈钢保温杯", firstName.getText().toString());
        GridView popular = main.findViewById(R.id.grid_home_popular);
        assertEquals(4, popular.getAdapter().getCount());
        ViewPager pager = (ViewPager) ((SliderBanner) main.findViewById(R.id.banner_home_slider)).getChildAt(0);
        assertTrue(pager.getAdapter().getCount() >= 6);
        assertEquals("400-800-1234", PreferenceHelper.getString(main, "uservice_phone", ""));
    }
}
