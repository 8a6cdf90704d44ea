/*
 * Lets a signed-in user move the account to a new mobile number. It shows the current number,
 * sends a verification code to the entered number, and then submits the number, the code and the
 * session token to the server. Both server calls follow one pattern: show a progress dialog, send
 * the request, and dismiss the dialog in both the reply and error listeners. A successful code
 * send locks the send button behind a 30-second countdown, which onDestroy cancels. A successful
 * change saves the new number to the session and closes the screen.
 */
package com.pelvonix.ui._user;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.bean.CommonMsgInfo;
import com.pelvonix.model.bean.UserInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.utils.PhoneUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	private Button verificationButton, updateButton;
	private TextView currentPhoneText;
	private EditText phoneEdit, verificationEdit;
	private CountDownTimer countDownTimer;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_user_updatephone);

		backImage = (ImageView) findViewById(R.id.image_updatephone_back);
		currentPhoneText = (TextView) findViewById(R.id.text_updatephone_current);
		phoneEdit = (EditText) findViewById(R.id.edit_updatephone_phone);
		verificationEdit = (EditText) findViewById(R.id.edit_updatephone_verification);
		verificationButton = (Button) findViewById(R.id.button_updatephone_verification);
		updateButton = (Button) findViewById(R.id.button_updatephone_update);

		backImage.setOnClickListener(this);
		verificationButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		currentPhoneText.setText(getString(R.string.current_phone_numbers).concat(UserSession.getCurrentUser().getMobile_phone()));
	}

	@Override
	public void onClick(View v) {
		// Both fields are read and trimmed on every click, so surrounding spaces never reach
		// validation or the server.
		String phone = phoneEdit.getText().toString().trim();
		String code = verificationEdit.getText().toString().trim();

		switch (v.getId()) {
		case R.id.image_updatephone_back:
			finish();
			break;
		case R.id.button_updatephone_verification:
			if (StringUtils.isEmpty(phone)) {
				ToastUtils.show(this, getResources().getString(R.string.enter_phone_number));
				break;
			}

			if (!PhoneUtils.isMobileNumber(phone)) {
				ToastUtils.show(this, getResources().getString(R.string.toast_incorrect_phone));
				break;
			}

			sendVerificationCode(phone);
			break;
		case R.id.button_updatephone_update:
			// The update path repeats the phone checks, then requires a code of exactly six
			// characters: 123456 passes, while 12345 or 1234567 is rejected.
			if (StringUtils.isEmpty(phone)) {
				ToastUtils.show(this, getResources().getString(R.string.enter_phone_number));
				break;
			}

			if (!PhoneUtils.isMobileNumber(phone)) {
				ToastUtils.show(this, getResources().getString(R.string.toast_incorrect_phone));
				break;
			}

			if (StringUtils.isEmpty(code)) {
				ToastUtils.show(this, getResources().getString(R.string.enter_verification_code));
				break;
			}

			if (code.length() != 6) {
				ToastUtils.show(this, getResources().getString(R.string.toast_incorrect_verification));
				break;
			}
			updatePhone(phone, code);
			break;

		default:
			break;
		}
	}

	private void sendVerificationCode(String phone) {
		showProgressDialog();
		Map<String, String> params = new HashMap<>();
		params.put("mobile", phone);
		params.put("type", "0");
		addRequest(new GsonRequest(ApiUrls.VERIFY_CODE_BY_MOBILE_URL, CommonMsgInfo.class, params, new Response.Listener<CommonMsgInfo>() {
			@Override
			public void onResponse(CommonMsgInfo response) {
				handleSendResult(response);
			}

			void handleSendResult(CommonMsgInfo result) {
				dismissProgressDialog();
				if (result != null) {
					// Status is compared ignoring case, so true and TRUE both count as success; on
					// failure the server message is shown if there is one.
					if (result.getStatus().equalsIgnoreCase("true")) {
						// The button turns gray and unclickable while the countdown runs, so no
						// second send can start from it until onFinish restores it.
						verificationButton.setClickable(false);
						verificationButton.setTextColor(getResources().getColor(R.color.app_gray));
						countDownTimer = new CountDownTimer(30000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								// Shows whole seconds left, truncated by integer division: 29400
								// ms shows 29s.
								verificationButton.setText(millisUntilFinished / 1000 + "s");
							}

							@Override
							public void onFinish() {
								verificationButton.setText(getResources().getString(R.string.get_verification_code));
								verificationButton.setClickable(true);
								verificationButton.setTextColor(getResources().getColor(R.color.app_black));
							}
						};
						countDownTimer.start();
					} else {
						if (!StringUtils.isEmpty(result.getMsg())) {
							ToastUtils.show(context, result.getMsg());
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Dismissing the dialog here keeps it from staying up after a failed request; no
				// message is shown.
				dismissProgressDialog();
			}
		}));
	}

	private void updatePhone(String phone, String code) {
		showProgressDialog();
		Map<String, String> params = new HashMap<>();
		// The session token identifies the account, and mobile and verifyCode carry the values
		// that onClick has already validated.
		params.put("token", UserSession.getCurrentUser().getToken());
		params.put("mobile", phone);
		params.put("verifyCode", code);
		addRequest(new GsonRequest(ApiUrls.CHANGE_MOBILE_URL, UserInfo.class, params, new Response.Listener<UserInfo>() {
			@Override
			public void onResponse(UserInfo response) {
				handleUpdateResult(response);
			}

			void handleUpdateResult(UserInfo result) {
				dismissProgressDialog();
				if (result != null) {
					if (result.getStatus().equalsIgnoreCase("true")) {
						// The number saved is the one the server returns in its data, not the text
						// typed here.
						UserSession.saveMobilePhone(context, result.getData().getMobile_phone());
						finish();
					} else {
						if (!StringUtils.isEmpty(result.getMsg())) {
							ToastUtils.show(context, result.getMsg());
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
			}
		}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The code countdown stops with the screen.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
