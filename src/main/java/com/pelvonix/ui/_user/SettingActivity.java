/*
 * Shows the account settings screen: phone binding, WeChat binding, cache size and clearing, an
 * about link and sign-out. After the views are wired, initData fills in the cache size and asks
 * the server for the binding state. The server's reply rewrites the phone and WeChat labels. Those
 * label texts then serve as the state: clicks compare them with the unbound string to choose what
 * to do. WeChat binding runs as a chain: OAuth verification, then a platform-info request for the
 * openid, then a server bind call. Sign-out sends a logout request, clears the session, notifies
 * EventBus subscribers and opens the WeChat login screen.
 */
package com.pelvonix.ui._user;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.bean.CommonMsgInfo;
import com.pelvonix.model.bean.ServerMessageInfo;
import com.pelvonix.model.bean.SettingInfo;
import com.pelvonix.model.bean.ShopCarNumber;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.utils.DialogUtils;
import com.pelvonix.utils.FileUtils;
import com.pelvonix.utils.PathUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	private RelativeLayout boundPhoneLayout, boundWechatLayout, clearCacheLayout;
	private ImageView boundWechatArrow;
	private TextView boundPhoneText, boundWechatText, clearCacheText, aboutText;
	private Button signOutButton;

	/**
	 * Obtained in initViews and used to start WeChat authorization; onActivityResult also hands it
	 * every result so the UMeng SDK can finish authorization.
	 */
	private UMShareAPI shareApi = null;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_user_setting);

		shareApi = UMShareAPI.get(this);

		backImage = (ImageView) findViewById(R.id.image_setting_back);

		boundPhoneLayout = (RelativeLayout) findViewById(R.id.layout_setting_boundphone);
		boundWechatLayout = (RelativeLayout) findViewById(R.id.layout_setting_boundwechat);
		boundWechatArrow = (ImageView) findViewById(R.id.image_setting_boundwechat_togo);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.layout_setting_clear_cache);

		boundPhoneText = (TextView) findViewById(R.id.text_setting_boundphone);
		boundWechatText = (TextView) findViewById(R.id.text_setting_boundwechat);
		clearCacheText = (TextView) findViewById(R.id.text_setting_clear_cache);
		aboutText = (TextView) findViewById(R.id.text_setting_about);

		signOutButton = (Button) findViewById(R.id.button_setting_signout);

		backImage.setOnClickListener(this);
		boundPhoneLayout.setOnClickListener(this);
		boundWechatLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		aboutText.setOnClickListener(this);
		signOutButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Shows the cache folder's current size as formatted by FileUtils; the label is set only
		// here, or reset to 0MB after a successful clear.
		clearCacheText.setText(FileUtils.formatSize(FileUtils.getFolderSize(PathUtils.getCachePath())));
		loadSettings();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.image_setting_back:
			finish();
			break;

		case R.id.layout_setting_boundphone:
			// The label text decides the branch. While it equals the unbound string,
			// BoundPhoneActivity opens, and its RESULT_OK under request code 1005 is handled in
			// onActivityResult. Any other text opens UpdatePhoneActivity to change the number.
			if (boundPhoneText.getText().toString().equals(getResources().getString(R.string.unbound))) {
				startActivityForResult(new Intent(this, BoundPhoneActivity.class), 1005);
			} else {
				startActivity(new Intent(this, UpdatePhoneActivity.class));
			}
			break;
		case R.id.layout_setting_boundwechat:
			SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
			// Only an unbound label starts authorization; once the label reads bound, a click here
			// does nothing. Success continues in wechatAuthListener.
			if (boundWechatText.getText().toString().equals(getResources().getString(R.string.unbound))) {
				shareApi.doOauthVerify(SettingActivity.this, platform, wechatAuthListener);
			}
			break;
		case R.id.layout_setting_clear_cache:
			DialogUtils.showConfirmDialog(this, null, getString(R.string.clear_cache_tips), getString(R.string.determine), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On success the label is set to a fixed 0MB rather than measuring the folder
					// again; on failure the old size stays and a toast reports it.
					if (FileUtils.clearCache(PathUtils.getCachePath())) {
						clearCacheText.setText("0MB");
					} else {
						ToastUtils.show(context, getString(R.string.toast_clear_cache_miss));
					}
				}
			}, getString(R.string.cancel), null);
			break;
		case R.id.text_setting_about:
			startActivity(new Intent(context, AboutUsActivity.class));
			break;

		case R.id.button_setting_signout:
			new AlertDialog.Builder(this).setMessage(getString(R.string.sign_out_tips))
					.setPositiveButton(getString(R.string.sign_out), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// requestLogout reads the current user's token while building its
							// parameters, so it runs before UserSession.logout; the request itself
							// completes later.
							requestLogout();
							UserSession.logout(SettingActivity.this);
							
							// Two events go to EventBus subscribers: the plain string
							// switching_cart and a ShopCarNumber holding 0.
							EventBus.getDefault().post("switching_cart");
							// 购物车数量改为0
							EventBus.getDefault().post(new ShopCarNumber("0"));
							
							// The result code is the constant AppConstants.REQUEST_CODE_SETTING,
							// which the launching screen can check; then the login screen opens
							// and this one closes.
							setResult(AppConstants.REQUEST_CODE_SETTING);
							startActivity(new Intent(SettingActivity.this, LoginWeChatActivity.class));
							finish();
						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			break;

		default:
			break;
		}
	}

	private void loadSettings() {
		Map<String, String> params = new HashMap<>();
		// The token comes from the current session, and the data flags in the reply set both
		// binding labels.
		params.put("token", UserSession.getCurrentUser().getToken());
		addRequest(new GsonRequest(ApiUrls.SETTING_INFO_URL, SettingInfo.class, params, new Response.Listener<SettingInfo>() {
			@Override
			public void onResponse(SettingInfo response) {
				handleSettings(response);
			}

			void handleSettings(SettingInfo result) {
				// A null response, a false status or a network error leaves both labels as they
				// were; a network error says so.
				if (result != null && result.isStatus()) {
					// A bound phone shows the bound_replacing text, so the next phone click opens
					// UpdatePhoneActivity instead of the binding screen.
					if (result.getData().is_BindMobile()) {
						boundPhoneText.setText(getResources().getString(R.string.bound_replacing));
					} else {
						boundPhoneText.setText(getResources().getString(R.string.unbound));
					}
					// A bound WeChat hides the arrow and sets a label that differs from the
					// unbound text, so the row stops starting authorization; an unbound one shows
					// the arrow again.
					if (result.getData().is_BindWeiXin()) {
						boundWechatText.setText(getResources().getString(R.string.bounds));
						boundWechatArrow.setVisibility(View.INVISIBLE);
					} else {
						boundWechatText.setText(getResources().getString(R.string.unbound));
						boundWechatArrow.setVisibility(View.VISIBLE);
					}
				}
			}
		}, createErrorListener()));
	}

	/**
	 * Sends the openid passed from platformAuthListener together with the session token; the
	 * server's status decides whether the label changes.
	 */
	private void bindWeChat(String wxOpenId) {
		Map<String, String> params = new HashMap<>();
		params.put("token", UserSession.getCurrentUser().getToken());
		params.put("openid", wxOpenId);
		addRequest(new GsonRequest(ApiUrls.SET_WEIXIN_BIND_URL, ServerMessageInfo.class, params, new Response.Listener<ServerMessageInfo>() {
			@Override
			public void onResponse(ServerMessageInfo response) {
				handleBindResult(response);
			}

			void handleBindResult(ServerMessageInfo result) {
				if (result != null) {
					// Success gives the row the same bound look as loadSettings; any non-empty
					// server message is shown whether or not the bind worked.
					if (result.isStatus()) {
						boundWechatText.setText(getResources().getString(R.string.bounds));
						boundWechatArrow.setVisibility(View.INVISIBLE);
                    }
					if (!StringUtils.isEmpty(result.getMsg())) {
						ToastUtils.show(context, result.getMsg());
					}
				}
			}
		}, createErrorListener()));
	}

	/**
	 * Tells the server that this token is signing out; the reply changes nothing on screen.
	 */
	private void requestLogout() {
		Map<String, String> params = new HashMap<>();
		params.put("token", UserSession.getCurrentUser().getToken());
		addRequest(new GsonRequest(ApiUrls.LOGIN_OUT_URL, CommonMsgInfo.class, params, new Response.Listener<CommonMsgInfo>() {
			@Override
			public void onResponse(CommonMsgInfo response) {
				handleLogoutResult(response);
			}

			void handleLogoutResult(CommonMsgInfo result) {
				if (result != null) {
					if (result.getStatus().equalsIgnoreCase("true")) {

					}
				}
			}
		}, createErrorListener()));
	}

	/**
	 * First step of WeChat binding: after OAuth verification succeeds, it asks the SDK for
	 * platform info, and platformAuthListener receives the map holding the openid.
	 */
	private UMAuthListener wechatAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(SettingActivity.this.context, "Authorize succeed", Toast.LENGTH_SHORT).show();

			com.orhanobut.logger.Logger.d(platform.toString());

			// Only the keys are logged; the values hold the auth tokens
			Iterator<String> iter = data.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				com.orhanobut.logger.Logger.d(key + "\t");
			}

			// 需要获得openid
			shareApi.getPlatformInfo(SettingActivity.this, platform, platformAuthListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(SettingActivity.this.context, "Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(SettingActivity.this.context, "Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Second step: takes the openid from the platform-info map and passes it to bindWeChat; a null
	 * map ends the chain without a message.
	 */
	private UMAuthListener platformAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (data != null) {
				com.orhanobut.logger.Logger.d("-----++auth callbacl++----->>>>>" + data.keySet().toString());
				bindWeChat(StringUtils.valueOf(data.get("openid")));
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding to shareApi lets the UMeng SDK receive the WeChat authorization result, which
		// reaches this activity only through onActivityResult.
		shareApi.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK for request 1005, the phone binding screen, marks the phone as bound; the
		// server is not asked again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1005:
				boundPhoneText.setText(getResources().getString(R.string.bound_replacing));
				break;
			default:
				break;
			}
		}
	}

}
