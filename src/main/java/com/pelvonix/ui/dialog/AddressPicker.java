/*
 * Builds a three-level cascading picker: provinces loaded from a JSON asset, then the cities of
 * the chosen province, then the districts of the chosen city. A single ListView is shared by all
 * levels. onItemClick and the tab listeners swap which adapter it shows and set currentTab, and
 * the three inner adapters read the picker's lists and selected indices directly. Picking an item
 * resets every level below it and moves on to the next tab if that level has entries; otherwise it
 * reports the selection to the listener. After each change, updateTabState hides the tabs of empty
 * levels and startIndicatorAnimation slides the underline to the current tab.
 */
package com.pelvonix.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvonix.R;
import com.pelvonix.model.bean.AddressRoot;
import com.pelvonix.model.bean.AddressRoot.AddressCity;
import com.pelvonix.model.bean.AddressRoot.AddressDistrict;
import com.pelvonix.model.bean.AddressRoot.AddressProvince;
import com.pelvonix.utils.AssetUtils;
import com.pelvonix.utils.ListUtils;

import java.util.List;

public class AddressPicker implements AdapterView.OnItemClickListener {

    /**
     * Each selected index is either this value or a position in its own list. The adapters name it
     * AddressPicker.NO_SELECTION, because Adapter declares a NO_SELECTION of its own.
     */
    private static final int NO_SELECTION = -1;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Loaded once in setUpDialog. cities and districts are swapped for the children of each new
     * pick, and districts is set to null when a new province is picked.
     */
    private List<AddressProvince> provinces;
    private List<AddressCity> cities;
    private List<AddressDistrict> districts;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private DistrictAdapter districtAdapter;
    /**
     * Indices into provinces, cities and districts. Picking at one level resets the indices below
     * it to NO_SELECTION, so notifySelection reports null for levels not yet chosen.
     */
    private int selectedProvinceIndex = NO_SELECTION;
    private int selectedCityIndex = NO_SELECTION;
    private int selectedDistrictIndex = NO_SELECTION;
    private View rootView;
    private LinearLayout tabLayout;
    private View indicatorView;
    private ImageView closeButton;
    private TextView provinceTab;
    private TextView cityTab;
    private TextView districtTab;
    private ListView listView;
    /**
     * Values for currentTab, which decides which list onItemClick indexes into and which tab the
     * indicator moves under.
     */
    private static final int TAB_PROVINCE=0;
    private static final int TAB_CITY=1;
    private static final int TAB_DISTRICT=2;

    private int currentTab = TAB_PROVINCE;

    private OnAddressSelectedListener listener;

    /**
     * The order matters: initViews creates the ListView and tabs, initAdapters creates the
     * adapters, and setUpDialog needs both to attach the province list.
     */
    public AddressPicker(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initViews();
        initAdapters();
        setUpDialog();
    }

    private void initViews() {
        // Inflated without a parent; the caller attaches it through getView().
        rootView = inflater.inflate(R.layout.dialog_address_layout, null);
        closeButton = (ImageView) rootView.findViewById(R.id.image_dialog_address_close);
        listView = (ListView) rootView.findViewById(R.id.list_dialog_address_content);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.layout_dialog_address_tab);
        indicatorView = rootView.findViewById(R.id.view_dialog_address_indicator);
        provinceTab = (TextView) rootView.findViewById(R.id.text_dialog_address_province);
        cityTab = (TextView) rootView.findViewById(R.id.text_dialog_address_city);
        districtTab = (TextView) rootView.findViewById(R.id.text_dialog_address_district);


        provinceTab.setOnClickListener(new ProvinceTabClickListener());
        cityTab.setOnClickListener(new CityTabClickListener());
        districtTab.setOnClickListener(new DistrictTabClickListener());

        // One listener serves all three levels; onItemClick dispatches on currentTab.
        listView.setOnItemClickListener(this);
    }

    private void initAdapters() {
        provinceAdapter = new ProvinceAdapter();
        cityAdapter = new CityAdapter();
        districtAdapter = new DistrictAdapter();
    }

    private void setUpDialog() {
        provinces = loadProvinces();

        provinceAdapter.notifyDataSetChanged();

        listView.setAdapter(provinceAdapter);

        // At this point only provinces can be non-empty, so the city and district tabs start out
        // hidden.
        updateTabState();

        startIndicatorAnimation();
    }

    private void startIndicatorAnimation() {
        // Posted so the tabs are laid out and their position and width are known
        rootView.post(new Runnable() {
            @Override
            public void run() {
                switch (currentTab) {
                    case TAB_PROVINCE:
                        createIndicatorAnimator(provinceTab).start();
                        break;
                    case TAB_CITY:
                        createIndicatorAnimator(cityTab).start();
                        break;
                    case TAB_DISTRICT:
                        createIndicatorAnimator(districtTab).start();
                        break;
                }
            }
        });
    }

    private AnimatorSet createIndicatorAnimator(TextView view) {
        // Moves the indicator from its current X to the left edge of the target tab.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(indicatorView, "X", indicatorView.getX(), view.getX());

        final ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();

        // The width lives in the layout params, so each frame writes the animated value back and
        // calls setLayoutParams to trigger a new layout. For example, it goes from 120 to 80 when
        // the target tab measures 80.
        ValueAnimator va = ValueAnimator.ofInt(layoutParams.width, view.getMeasuredWidth());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.width = (Integer) animation.getAnimatedValue();
                indicatorView.setLayoutParams(layoutParams);
            }
        });

        AnimatorSet as = new AnimatorSet();
        // A single interpolator on the set times both the move and the resize, so they finish
        // together.
        as.setInterpolator(new FastOutSlowInInterpolator());
        as.playTogether(xAnimator, va);


        return as;
    }

    private void updateTabState() {
        // A level with a null or empty list hides its tab. For example, right after a province is
        // picked, districts is null, so the district tab stays hidden until a city is chosen.
        provinceTab.setVisibility(ListUtils.isEmpty(provinces) ? View.GONE : View.VISIBLE);
        cityTab.setVisibility(ListUtils.isEmpty(cities) ? View.GONE : View.VISIBLE);
        districtTab.setVisibility(ListUtils.isEmpty(districts) ? View.GONE : View.VISIBLE);
        provinceTab.setSelected(currentTab == TAB_PROVINCE);
        cityTab.setSelected(currentTab == TAB_CITY);
        districtTab.setSelected(currentTab == TAB_DISTRICT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (currentTab) {
            case TAB_PROVINCE:
                AddressProvince province = provinceAdapter.getProvince(position);
                provinceTab.setText(province.getName());
                // Changing the province invalidates both lower levels, so their tabs go back to
                // the prompt text.
                cityTab.setText(context.getResources().getString(R.string.please_choose));
                districtTab.setText(context.getResources().getString(R.string.please_choose));
                cities = province.getCity();
                districts = null;

                // Tells the lower adapters their backing lists changed before either is attached
                // to the ListView.
                cityAdapter.notifyDataSetChanged();
                districtAdapter.notifyDataSetChanged();

                selectedProvinceIndex = position;
                selectedCityIndex = NO_SELECTION;
                selectedDistrictIndex = NO_SELECTION;

                // Redraws the province rows so the check mark moves to the new pick.
                provinceAdapter.notifyDataSetChanged();

                // A province without cities ends the selection here, and the listener receives
                // null for both city and district.
                if (!ListUtils.isEmpty(cities)) {
                    listView.setAdapter(cityAdapter);
                    currentTab = TAB_CITY;
                } else {
                    notifySelection();
                }


                break;
            case TAB_CITY:
                AddressCity city = cityAdapter.getCity(position);
                cityTab.setText(city.getName());
                districtTab.setText(context.getResources().getString(R.string.please_choose));

                districts = city.getDistrict();
                districtAdapter.notifyDataSetChanged();

                selectedCityIndex = position;
                selectedDistrictIndex = NO_SELECTION;

                cityAdapter.notifyDataSetChanged();

                // Same rule one level down: a city without districts reports (province, city,
                // null).
                if (!ListUtils.isEmpty(districts)) {
                    listView.setAdapter(districtAdapter);
                    currentTab = TAB_DISTRICT;
                } else {
                    notifySelection();
                }

                break;
            case TAB_DISTRICT:
                // The deepest level always finishes the selection.
                AddressDistrict district = districtAdapter.getDistrict(position);
                districtTab.setText(district.getName());

                districtAdapter.notifyDataSetChanged();
                selectedDistrictIndex = position;

                notifySelection();
                break;
        }

        // Runs after every branch, so tab visibility, the highlighted tab and the indicator follow
        // the new currentTab.
        updateTabState();
        startIndicatorAnimation();
    }

    /**
     * Rebuilds the chosen objects from the stored indices, using null for any level whose list is
     * null or whose index is NO_SELECTION. For example, a province at index 3 with no cities
     * yields (provinces[3], null, null).
     */
    private void notifySelection() {
        if (listener != null) {
            AddressProvince province = provinces != null && selectedProvinceIndex != NO_SELECTION
                    ? provinces.get(selectedProvinceIndex) : null;
            AddressCity city = cities != null && selectedCityIndex != NO_SELECTION
                    ? cities.get(selectedCityIndex) : null;
            AddressDistrict district = districts != null && selectedDistrictIndex != NO_SELECTION
                    ? districts.get(selectedDistrictIndex) : null;

            listener.onAddressSelected(province, city, district);
        }
    }

    private List<AddressProvince> loadProvinces() {
        // Reads the bundled address.json and parses it with Gson into an AddressRoot, whose root
        // list becomes the province level.
        String json = AssetUtils.readAsset(context, "address.json");
        Gson gson = new Gson();
        AddressRoot addressRoot = gson.fromJson(json, AddressRoot.class);
        return addressRoot.getRoot();
    }

    private List<AddressCity> getCitiesOf(int provinceIndex) {
        return provinces.get(provinceIndex).getCity();
    }

    private List<AddressDistrict> getDistrictsOf(int cityIndex) {
        return cities.get(cityIndex).getDistrict();
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public View getView() {
        return rootView;
    }

    public OnAddressSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Any argument for a level below the deepest one chosen is null.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(AddressProvince province, AddressCity city, AddressDistrict district);
    }

    /**
     * Serves the current districts list; getCount returns 0 while it is null, so an empty list
     * shows rather than a failure.
     */
    class DistrictAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return districts == null ? 0 : districts.size();
        }

        @Override
        public Object getItem(int i) {
            return getDistrict(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DistrictHolder holder;
            // View-holder reuse: the row is inflated only when the ListView has no recycled view,
            // and the found child views are kept in the tag.
            if (view == null) {
                holder = new DistrictHolder();

                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_dialog_address_layout, viewGroup, false);

                holder.nameView = (TextView) view.findViewById(R.id.text_item_dialog_address_name);
                holder.checkView = (ImageView) view.findViewById(R.id.image_item_dialog_address_check);
                view.setTag(holder);
            } else {
                holder = (DistrictHolder) view.getTag();
            }

            AddressDistrict district = getDistrict(i);

            holder.nameView.setText(district.getName());

            // A row is marked when its name equals the name at the selected index, so two entries
            // sharing a name would both show the check.
            boolean isCurrent = selectedDistrictIndex != AddressPicker.NO_SELECTION
                    && districts.get(selectedDistrictIndex).getName().equals(district.getName());

            holder.nameView.setSelected(isCurrent);
            holder.checkView.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
            // Rescales the freshly bound row with the AutoLayout helper.
            com.zhy.autolayout.utils.AutoUtils.autoSize(view);
            return view;
        }

        public AddressDistrict getDistrict(int i) {
            return districts.get(i);
        }

        class DistrictHolder {
            TextView nameView;
            ImageView checkView;
        }
    }

    /**
     * Same row binding as the district adapter, applied to cities and selectedCityIndex.
     */
    class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int i) {
            return getCity(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CityHolder holder;
            if (view == null) {
                holder = new CityHolder();

                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_dialog_address_layout, viewGroup, false);

                holder.nameView = (TextView) view.findViewById(R.id.text_item_dialog_address_name);
                holder.checkView = (ImageView) view.findViewById(R.id.image_item_dialog_address_check);
                view.setTag(holder);
            } else {
                holder = (CityHolder) view.getTag();
            }

            AddressCity city = getCity(i);

            holder.nameView.setText(city.getName());

            boolean isCurrent = selectedCityIndex != AddressPicker.NO_SELECTION
                    && cities.get(selectedCityIndex).getName().equals(city.getName());

            holder.nameView.setSelected(isCurrent);
            holder.checkView.setVisibility(isCurrent ? View.VISIBLE : View.GONE);


            com.zhy.autolayout.utils.AutoUtils.autoSize(view);
            return view;
        }

        public AddressCity getCity(int i) {
            return cities.get(i);
        }

        class CityHolder {
            TextView nameView;
            ImageView checkView;
        }
    }

    /**
     * Same row binding again, applied to provinces and selectedProvinceIndex.
     */
    class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return provinces == null ? 0 : provinces.size();
        }

        @Override
        public Object getItem(int i) {
            return getProvince(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ProvinceHolder holder;
            if (view == null) {
                holder = new ProvinceHolder();

                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_dialog_address_layout, viewGroup, false);

                holder.nameView = (TextView) view.findViewById(R.id.text_item_dialog_address_name);
                holder.checkView = (ImageView) view.findViewById(R.id.image_item_dialog_address_check);
                view.setTag(holder);
            } else {
                holder = (ProvinceHolder) view.getTag();
            }

            AddressProvince province = getProvince(i);

            holder.nameView.setText(province.getName());

            boolean isCurrent = selectedProvinceIndex != AddressPicker.NO_SELECTION
                    && provinces.get(selectedProvinceIndex).getName().equals(province.getName());

            holder.nameView.setSelected(isCurrent);
            holder.checkView.setVisibility(isCurrent ? View.VISIBLE : View.GONE);


            com.zhy.autolayout.utils.AutoUtils.autoSize(view);
            return view;
        }

        public AddressProvince getProvince(int i) {
            return provinces.get(i);
        }

        class ProvinceHolder {
            TextView nameView;
            ImageView checkView;
        }
    }

    /**
     * Returning to an earlier tab only switches the list; every selection is kept, and
     * setSelection scrolls to the row already chosen.
     */
    class ProvinceTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            currentTab = TAB_PROVINCE;
            listView.setAdapter(provinceAdapter);
            if (selectedProvinceIndex != NO_SELECTION) {
                listView.setSelection(selectedProvinceIndex);
            }
            updateTabState();
            startIndicatorAnimation();
        }
    }

    class CityTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            currentTab = TAB_CITY;
            listView.setAdapter(cityAdapter);
            if (selectedCityIndex != NO_SELECTION) {
                listView.setSelection(selectedCityIndex);
            }
            updateTabState();
            startIndicatorAnimation();
        }
    }

    class DistrictTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            currentTab = TAB_DISTRICT;
            listView.setAdapter(districtAdapter);
            if (selectedDistrictIndex != NO_SELECTION) {
                listView.setSelection(selectedDistrictIndex);
            }
            updateTabState();
            startIndicatorAnimation();
        }
    }
}
