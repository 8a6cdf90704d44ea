/*
 * Shows the current user's collected goods in a grid, with pull-to-refresh and load-more paging.
 * Both gestures go through loadCollects, which requests a page with the session token. A reply for
 * page 1 replaces the adapter data, while a reply for a later page appends to it. pageIndex
 * advances only after a non-empty page. progressLayout switches between the loading, content,
 * empty-collection and network-error views, and tapping an item opens its goods detail page.
 */
package com.pelvonix.ui._user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.bean.CoolectInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.utils.IntentUtils;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.widget.ProgressLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏页
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	//title
	private ImageView backButton;
	private TextView titleView;
	private ImageView shareButton;
	//content
	private PtrClassicFrameLayout ptrLayout;
	//loading
	private ProgressLayout progressLayout;
	//加载更多
	private LoadMoreGridViewContainer loadMoreContainer;
	//content
	private GridViewWithHeaderAndFooter gridView;
	private CollectAdapter adapter;
	//页码
	private int pageIndex = 1;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_user_mycoolect);
		backButton = (ImageView) findViewById(R.id.image_mycoolect_back);
		shareButton = (ImageView) findViewById(R.id.image_mycoolect_share);
		titleView = (TextView) findViewById(R.id.text_mycoolect_title);
		ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrlayout_mycoolect_pull);
		progressLayout = (ProgressLayout) findViewById(R.id.progress_mycoolect_layout);
		loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadlayout_mycoolect_more);
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.grid_mycoolect_content);
		gridView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		// The refresh header stays visible for at least 1000 ms.
		ptrLayout.setLoadingMinTime(1000);
		ptrLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadCollects(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-to-refresh is allowed only when the grid is scrolled to the top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
			}
		});
		loadMoreContainer.useDefaultHeader();
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				loadCollects(pageIndex);
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new CollectAdapter(this);
		gridView.setAdapter(adapter);
		// The loading view shows before the first request, which always asks for page 1.
		showLoading();
		loadCollects(1);
	}
	// load up
	private void loadCollects(final int page){
		Map<String, String> params = new HashMap<>();
		// This needs a logged-in user, since the token is read from the current session user.
		params.put("token", UserSession.getCurrentUser().getToken());
		params.put("pageIndex", String.valueOf(page));
		addRequest(new GsonRequest<CoolectInfo>(ApiUrls.COLLECT_GOODS_LIST_URL, CoolectInfo.class, params, new Response.Listener<CoolectInfo>() {
			@Override
			public void onResponse(CoolectInfo response) {
				handleCollectResponse(response);
			}

			private void handleCollectResponse(CoolectInfo response) {
				// The refresh header is closed on every reply, and the error listener also closes
				// it.
				ptrLayout.refreshComplete();
				if(null != response && response.getStatus().equalsIgnoreCase("true")){
					if(!ListUtils.isEmpty(response.getData())){
						showContent();
						if(page == 1){
							adapter.setData(response.getData());
						}else{
							adapter.addData(response.getData());
						}
						pageIndex = page + 1;
					}else{
						// An empty later page leaves the current list and view unchanged.
						if(page == 1){
							showEmpty();
						}
					}
					// The page size is taken as 20. Page 1 with 7 items gives (false, false), and
					// page 2 with 20 items gives (false, true).
					loadMoreContainer.loadMoreFinish(page == 1 && ListUtils.isEmpty(response.getData()), ListUtils.size(response.getData()) == AppConstants.PAGE_SIZE);
				}else{
					// A null reply or a false status shows the empty-collection view, whatever
					// page was asked for.
					showEmpty();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ptrLayout.refreshComplete();
				// A failed later page keeps load-more available with loadMoreFinish(false, true),
				// so the same pageIndex can be retried. A failed page 1 shows the network view
				// instead.
				if(page > 1){
					loadMoreContainer.loadMoreFinish(false, true);
				}else{
					showNetworkError();
				}
			}
		}));
	}

	/********************************************* event *********************************************/
	/**
	 * 跳转到详情页 *
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, GoodsDetailActivity.class).putExtra("goods_id", adapter.getCollectData(position).getGoods_id()));
	}

	private void showLoading(){
		// Each show method checks the current state first, so the same view is not shown again.
		if(!progressLayout.isLoading()){
			progressLayout.showLoading();
		}
	}
	private void showContent(){
		if(!progressLayout.isContent()){
			progressLayout.showContent();
		}
	}
	private void showNetworkError(){
		if(!progressLayout.isEmpty()){
			// The network view is shown through progressLayout.showEmpty, with the network icon
			// and texts.
			progressLayout.showEmpty(getResources().getDrawable(R.mipmap.icon_empty_network), getResources().getString(R.string.your_network_seems_to_have_been_attacked), getResources().getString(R.string.come_check));
		}
	}
	private void showEmpty(){
		if(!progressLayout.isError()){
			// The empty-collection view is shown through showError, and its button opens the main
			// screen via IntentUtils with tab 0.
			progressLayout.showError(getResources().getDrawable(R.mipmap.icon_empty_collection), "",
					getResources().getString(R.string.collect_empty_tips), getResources().getString(R.string.continue_around), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//跳转到首页
							IntentUtils.openMainTab(MyCollectActivity.this, 0, true);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_mycoolect_back:
				this.finish();
				break;
			default:
				break;
		}
	}

	/******************************************** classes ********************************************/
	//collect data adapter
	class CollectAdapter extends BaseAdapter{
		//context
		private Context context;
		/**
		 * setData keeps the list it is given, not a copy, and addData appends to that list.
		 */
		private List<CoolectInfo.CoolectData> data;
		private LayoutInflater inflater;

		public CollectAdapter(Context context){
			this.context = context;
			data = new ArrayList<>();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return getCollectData(position);
		}

		public CoolectInfo.CoolectData getCollectData(int position){
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view and holder are made only when there is no convertView
			// to reuse.
			if(null == convertView){
				convertView = inflater.inflate(R.layout.item_mycollect_layout, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//set image
			ImageLoader.getInstance().displayImage(data.get(position).getImgUrl(), holder.imageView, NestHomeApplication.getInstance().getDisplayOptions());
			holder.priceView.setText(StringUtils.valueOf(data.get(position).getShop_price()));
			// valueOf runs before the R.string.renminbi text is removed, so a null market
			// price shows as empty.
			holder.retailPriceView.setText(StringUtils.valueOf(StringUtils.valueOf(data.get(position).getMarket_price()).replace(context.getResources().getString(R.string.renminbi), "")));
			holder.nameView.setText(StringUtils.valueOf(data.get(position).getName()));
			// State "2" shows the off-the-shelf label and "3" shows the sold-out label. Any other
			// state, or an empty one, hides the label, which recycled rows need.
			if(!StringUtils.isEmpty(data.get(position).getState())){
				if(data.get(position).getState().equals("2")){
					holder.typeView.setVisibility(View.VISIBLE);
					holder.typeView.setText(getResources().getString(R.string.off_the_shelf));
				}else if(data.get(position).getState().equals("3")){
					holder.typeView.setVisibility(View.VISIBLE);
					holder.typeView.setText(getResources().getString(R.string.sold_out));
				}else{
					holder.typeView.setVisibility(View.GONE);
				}
			}else{
				holder.typeView.setVisibility(View.GONE);
			}
			//基于autolayout
			com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
			return convertView;
		}
		//holder
		class ViewHolder{
			private ImageView imageView;
			private TextView priceView;
			private TextView nameView;
			private TextView retailPriceView;
			private TextView typeView;
			public ViewHolder(View rootView){
				imageView = (ImageView) rootView.findViewById(R.id.image_item_mycollect_pic);
				priceView = (TextView) rootView.findViewById(R.id.text_item_mycollect_price);
				retailPriceView = (TextView) rootView.findViewById(R.id.text_item_mycollect_retail);
				nameView = (TextView) rootView.findViewById(R.id.text_item_mycollect_name);
				typeView = (TextView) rootView.findViewById(R.id.text_item_mycollect_type);
			}
		}

		/**
		 * 设置数据列表
		 * @param collects
		 */
		public void setData(List<CoolectInfo.CoolectData> collects){
			// An empty or null list is ignored, so the earlier items stay shown.
			if(!ListUtils.isEmpty(collects)){
				data = collects;
				notifyDataSetChanged();
			}
		}

		public void addData(List<CoolectInfo.CoolectData> collects){
			if(!ListUtils.isEmpty(collects)){
				data.addAll(collects);
				notifyDataSetChanged();
			}
		}
	}
}
