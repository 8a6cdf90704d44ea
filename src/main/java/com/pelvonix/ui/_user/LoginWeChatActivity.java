/*
 * Runs the WeChat login screen: a header banner is loaded from the server, and the login button
 * starts Umeng authorization with WeChat. The authorization listener then fetches the WeChat
 * profile, and the profile map is checked on the server by openid. When the reply message is "0",
 * an upload token is requested, the WeChat avatar is downloaded and uploaded to Qiniu, and the
 * user is registered with the uploaded key as the avatar. Otherwise registration goes ahead with
 * an empty avatar. A successful registration saves the user, posts it on EventBus and merges the
 * local greenDAO cart into the server cart. It then posts the cart count and a "switching_cart"
 * event and finishes the activity.
 */
package com.pelvonix.ui._user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.adapter.BannerController;
import com.pelvonix.model.bean.LoginBannerInfo;
import com.pelvonix.model.bean.ServerMessageInfo;
import com.pelvonix.model.bean.ShopCarAddInfo;
import com.pelvonix.model.bean.ShopCarLocal;
import com.pelvonix.model.bean.ShopCarNumber;
import com.pelvonix.model.bean.UserData;
import com.pelvonix.model.bean.UserInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.net.RequestManager;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.PathUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;
import com.pelvonix.utils.FileUtils;
import com.pelvonix.utils.ImageLoader;
import com.pelvonix.widget.banner.SliderBanner;
import com.orhanobut.logger.Logger;
import com.qiniu.android.storage.UploadManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 微信登录页
 */
public class LoginWeChatActivity extends BaseActivity implements View.OnClickListener{
	//title
	private ImageView backButton;
	//banner
	private SliderBanner headerBanner;
	//options
	private Button loginButton;
	private TextView loginPhoneView;
	//banner
	private BannerController bannerAdapter;
	//wechat
	private UMShareAPI shareApi= null;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_user_loginwechat);
		backButton = (ImageView) findViewById(R.id.image_loginwechat_back);
		headerBanner = (SliderBanner) findViewById(R.id.banner_loginwechat_header);
		loginButton = (Button) findViewById(R.id.button_loginwechat_login);
		loginPhoneView = (TextView) findViewById(R.id.text_loginwechat_loginphone);
		backButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		loginPhoneView.setOnClickListener(this);
		shareApi = UMShareAPI.get(this);
	}
	@Override
	protected void initData() {
		// The request carries no parameters. A BannerController is created only for a non-null
		// reply whose status is true, so on any other reply or on a network error the header
		// banner gets no banners.
		addRequest(new GsonRequest<LoginBannerInfo>(ApiUrls.REG_AD_LIST_URL, LoginBannerInfo.class, null, new Response.Listener<LoginBannerInfo>() {
			@Override
			public void onResponse(LoginBannerInfo response) {
				handleBannerInfo(response);
			}

			private void handleBannerInfo(LoginBannerInfo response) {
				if(null != response){
					if(response.isStatus()){
						bannerAdapter = new BannerController(headerBanner, LoginWeChatActivity.this);
						bannerAdapter.setBanners(response.getData());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}));
	}

	/****************************************** event ******************************************/
	@Override
	public void onClick(View v) {
		// Only the login case uses this value.
		SHARE_MEDIA loginMedia = SHARE_MEDIA.WEIXIN;
		switch (v.getId()){
			case R.id.image_loginwechat_back:
				//返回
				finish();
				break;
			// The result of doOauthVerify reaches wechatAuthListener only through the
			// onActivityResult forwarding further down.
			case R.id.button_loginwechat_login:
				//微信登录
				shareApi.doOauthVerify(this, loginMedia, wechatAuthListener);
				break;
			case R.id.text_loginwechat_loginphone:
				//手机号登录
				startActivity(new Intent(this, LoginPhoneActivity.class));
				break;
			default:
				break;
		}
	}
	/**
	 * check wehat user
	 * @param userParams
	 */
	private void checkWeChatUser(final Map<String, String> userParams){
		// The dialog opened here stays up across the whole chain of requests. It is closed by
		// showFailure, by the failure branches of registerUser, or by syncShopCart before the
		// activity finishes.
		showProgressDialog();
		Map<String, String> params = new HashMap<>();
		params.put("openid", StringUtils.valueOf(userParams.get("openid")));
		addRequest(new GsonRequest<ServerMessageInfo>(ApiUrls.EXIST_WX_LOAD_URL, ServerMessageInfo.class, params, new Response.Listener<ServerMessageInfo>() {
			@Override
			public void onResponse(ServerMessageInfo response) {
				handleCheckResponse(response);
			}

			private void handleCheckResponse(ServerMessageInfo response) {
				if(null != response && response.isStatus()){
					// A message of exactly "0" leads to the avatar upload. Any other message,
					// including null, skips the upload and registers with an empty avatar.
					if(null != response.getMsg() && response.getMsg().equals("0")){
						//上传头像后注册
						uploadHeadAndRegister(userParams);
					}else{
						//头像处理
						userParams.put("headimgurl", "");
						registerUser(userParams);
					}
				}else{
					// This branch handles a null reply or a false status; showFailure shows the
					// server message if there is one.
					showFailure(response);
				}
			}
		}, createErrorListener()));
	}

	private void uploadHeadAndRegister(final Map<String, String> userParams){
		// The same UUID goes into the token URL and becomes the Qiniu key uuid + ".png", so the
		// token and the uploaded object share one name.
		final UUID uuid = UUID.randomUUID();
		addRequest(new GsonRequest<ServerMessageInfo>(ApiUrls.UPLOAD_TOKEN_URL + uuid + "/png", ServerMessageInfo.class, new Response.Listener<ServerMessageInfo>() {
			@Override
			public void onResponse(ServerMessageInfo response) {
				handleUploadResponse(response);
			}

			private void handleUploadResponse(ServerMessageInfo response) {
				if(null != response && response.isStatus()){
					// With no avatar URL in the profile there is nothing to upload, so
					// registration goes ahead at once.
					if(StringUtils.isEmpty(userParams.get("headimgurl"))){
						userParams.put("headimgurl", "");
						registerUser(userParams);
					}else {
						// ".png" is appended to the WeChat avatar URL before it is downloaded. The
						// token is the message text of the token reply.
						final String headPath = userParams.get("headimgurl").concat(".png");
						//uptoken
						final String token = StringUtils.valueOf(response.getMsg());
						//下载头像
						FileUtils.deleteFile(PathUtils.getCachePath().concat("wechathead.png"));
						ImageLoader.download(headPath, "wechathead", new File(PathUtils.getCachePath()), new ImageLoader.DownloadListener() {
							@Override
							public void onSuccess(String filePath) {
								//upload
								UploadManager uploadManager = RequestManager.newUploadManager();
								File uploadFile = new File(filePath);
								if (uploadFile.exists()) {
									// On success, complete receives the key, and that key replaces
									// the WeChat URL as headimgurl in the register request.
									uploadManager.put(uploadFile, uuid + ".png", token, new com.qiniu.android.storage.UpCompletionHandler() {
										@Override
										public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject res) {
											//res包含hash、key等信息，具体字段取决于上传策略的设置
											if (!info.isOK()) {
												showFailure(null);
												return;
											}
											userParams.put("headimgurl", key);
											registerUser(userParams);
										}
									}, null);
								} else {
									showFailure(null);
								}
							}

							@Override
							public void onFailure(String errorInfo) {
								showFailure(null);
							}
						});
					}
				}else{
					showFailure(response);
				}
			}
		}, createErrorListener()));
	}

	/**
	 * Ends a login step that failed: the progress dialog closes and the server's message, or the
	 * network one, is shown.
	 */
	private void showFailure(ServerMessageInfo response){
		dismissProgressDialog();
		ToastUtils.show(this, null != response && !StringUtils.isEmpty(response.getMsg())
				? response.getMsg() : getString(R.string.your_network_seems_to_have_been_attacked));
	}

	//注册
	private void registerUser(Map<String, String> userParams){

		// Only openid, nickname, sex and headimgurl are sent; any other profile fields are
		// dropped.
		Map<String, String> params = new HashMap<String, String>();
		params.put("openid", userParams.get("openid"));
		params.put("nickname", userParams.get("nickname"));
		params.put("sex", userParams.get("sex"));
		params.put("headimgurl", userParams.get("headimgurl"));
		addRequest(new GsonRequest<UserInfo>(ApiUrls.WEIXIN_LOGIN_URL, UserInfo.class, params, new Response.Listener<UserInfo>() {
			@Override
			public void onResponse(UserInfo response) {
				handleRegisterResponse(response);
			}

			private void handleRegisterResponse(UserInfo response) {
				if(null != response){
					if(response.getStatus().equalsIgnoreCase("true")){
						//save to local
						UserSession.saveUser(LoginWeChatActivity.this, response.getData());
						//同步事件
						EventBus.getDefault().post(response.getData());
						syncShopCart(response.getData());
					}else{
						// On a rejected registration the activity stays open and a toast appears
						// only when the server gave a message.
						if(!StringUtils.isEmpty(response.getMsg())) {
							ToastUtils.show(LoginWeChatActivity.this, response.getMsg());
						}
						dismissProgressDialog();
					}
				}else{
					dismissProgressDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error here only closes the dialog, with no message.
				dismissProgressDialog();
			}
		}));
	}

	/**
	 * 注册成功，整合本地购物车
	 * @param userData
	 */
	private void syncShopCart(final UserData userData){
		// Reads every locally stored cart row.
		de.greenrobot.dao.query.Query<ShopCarLocal> localCartQuery = NestHomeApplication.getInstance().getDaoSession().getShopCarDao().queryBuilder().build();
		List<ShopCarLocal> carList = localCartQuery.list();
		// list() runs the query a second time just to build this log text.
		Logger.d("查询结果如下:" + localCartQuery.list().toString());
		if(ListUtils.isEmpty(carList)){
			//不存在购物车数据
			dismissProgressDialog();
			finishWithCartNumber(userData.getCart_number());
		}else{
			// Each row becomes "goods_id,attrId,number;". For example, rows (g1,a1,2) and
			// (g2,a2,1) give "g1,a1,2;g2,a2,1;", and the trailing ';' is removed below.
			String attrList = "";
			for(ShopCarLocal carLocal : carList){
				attrList += carLocal.getGoods_id().concat(",").concat(carLocal.getAttrId()).concat(",").concat(String.valueOf(carLocal.getGoods_number())).concat(";");
			}
			// The list is non-empty in this branch, so the string has at least one ';' to remove.
			attrList = attrList.substring(0, attrList.length() - 1);
			Logger.d("attrList---->>" + attrList);
			Map<String, String> params = new HashMap<>();
			params.put("token", userData.getToken());
			params.put("type", "1");
			params.put("attrList", attrList);
			addRequest(new GsonRequest<ShopCarAddInfo>(ApiUrls.SHOPPING_CART_ADD_URL, ShopCarAddInfo.class, params, new Response.Listener<ShopCarAddInfo>() {
				@Override
				public void onResponse(ShopCarAddInfo response) {
					handleAddCartResponse(response);
				}

				private void handleAddCartResponse(ShopCarAddInfo response) {
					if(null != response && response.getStatus().equalsIgnoreCase("true")){
						//清空购物车
						NestHomeApplication.getInstance().getDaoSession().getShopCarDao().deleteAll();
					}
					dismissProgressDialog();
					// After a merge the count comes from the add response. On a network error, or
					// a reply with no data, the count from the login data is used instead.
					finishWithCartNumber(null != response && null != response.getData()
							? response.getData().getCat_number() : userData.getCart_number());
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissProgressDialog();
					// A failed merge still finishes the activity, using the count from the login
					// data.
					finishWithCartNumber(userData.getCart_number());
				}
			}));
		}
	}

	/**
	 * The count is posted only when it is non-empty and made of digits: "3" is posted, while "" or
	 * "3a" is not. "switching_cart" is posted either way before the activity finishes.
	 */
	private void finishWithCartNumber(String cartNumber){
		//发送更新购物车数量通知
		if(!StringUtils.isEmpty(cartNumber) && TextUtils.isDigitsOnly(cartNumber)){
			EventBus.getDefault().post(new ShopCarNumber(cartNumber));
		}
		//发送切换购物车标示通知
		EventBus.getDefault().post("switching_cart");
		this.finish();
	}
	/************************************** wechat login callback **********************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("auth", "on activity re 2");
		//使用SSO授权必须添加如下代码
		shareApi.onActivityResult(requestCode, resultCode, data);
		Logger.d("auth", "on activity re 3");
	}
	//wechat
	private UMAuthListener wechatAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(LoginWeChatActivity.this, "Authorize succeed", Toast.LENGTH_SHORT).show();
			//test
			Logger.d(platform.toString());
			for (String key : data.keySet()) {
				Logger.d(key + "\t");
			}
			//获取其他信息
			shareApi.getPlatformInfo(LoginWeChatActivity.this, platform, platformInfoListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(LoginWeChatActivity.this, "Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(LoginWeChatActivity.this, "Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};
	//get
	private UMAuthListener platformInfoListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if(null != data){
				Logger.d("-----++auth callbacl++----->>>>>" + data.keySet().toString());
				checkWeChatUser(data);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {

			Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

			Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};
	//delete
	private UMAuthListener deleteAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(LoginWeChatActivity.this, "delete Authorize succeed", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(LoginWeChatActivity.this, "delete Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(LoginWeChatActivity.this, "delete Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};
}
