/*
 * Shows a name-editing screen with a text input; clicks from the back, save and close views all go
 * to onClick, where only the back view finishes the activity.
 */
package com.pelvonix.ui._user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.base.BaseActivity;

public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView saveView;
	private ImageView closeButton;
	private EditText nameInput;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_user_modifyname);
		backButton = (ImageView) findViewById(R.id.image_modifyname_back);
		saveView = (TextView) findViewById(R.id.text_modifyname_save);
		nameInput = (EditText) findViewById(R.id.edit_modifyname_input);
		closeButton = (ImageView) findViewById(R.id.image_modifyname_close);
		backButton.setOnClickListener(this);
		saveView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.image_modifyname_back:
				this.finish();
				break;
			default:
				break;
		}
	}
}
