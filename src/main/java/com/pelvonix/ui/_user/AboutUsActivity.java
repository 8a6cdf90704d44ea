/*
 * Shows an about screen with the app's version name and a back icon that closes it. initViews
 * inflates the layout and wires the click listener, and initData fills the version text, so
 * initData relies on initViews having already set versionText.
 */
package com.pelvonix.ui._user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.utils.AppVersionUtils;

/**
 * @see com.pelvonix.ui._user.AboutUsActivity.java
 * @use: 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionText;
    private ImageView backButton;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_aboutus);
        versionText = (TextView) this.findViewById(R.id.text_aboutus_appversion);
        backButton = (ImageView) this.findViewById(R.id.image_aboutus_back);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A version name of 1.2.0 is displayed as "V 1.2.0".
        versionText.setText("V ".concat(AppVersionUtils.getVersionName(this)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_aboutus_back:
                finish();
                break;
        }
    }


}
