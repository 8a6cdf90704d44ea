/*
 * Hosts a web page in a WebView under a title bar. The start address and an optional title come
 * from intent extras, and each page's own title replaces the bar text. Every navigation stays
 * inside the WebView. onPageFinished stores the first finished address in landedUrl. The back
 * button and back key then treat both the start url and that landed address as the home page:
 * there they finish the activity, elsewhere they reload the start url instead of stepping back
 * through history.
 */
package com.pelvonix.ui._home;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.utils.StringUtils;

/**
 * 积分商城
 *
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backImage;
    private TextView titleText;
    private WebView webView;

    private String title,url;
    /** Where the start page landed once loaded: the url, or the address it redirected to. */
    private String landedUrl;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home_integral);
        backImage = (ImageView)findViewById(R.id.image_integral_back);
        titleText = (TextView)findViewById(R.id.text_integral_title);
        webView = (WebView)findViewById(R.id.web_integral_content);

        backImage.setOnClickListener(this);

        title = getIntent().getStringExtra("title");
        if(StringUtils.isEmpty(title))
            title = "";
        url = getIntent().getStringExtra("url");
        // A missing or empty extra becomes "", and the empty address is still loaded.
        if(StringUtils.isEmpty(url))
            url = "";
        titleText.setText(title);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                com.orhanobut.logger.Logger.d("clienturl---->" + url);
                // Reloading here and returning true keeps every link inside this WebView rather
                // than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finished page is recorded, so later pages never become the home
                // page.
                if (landedUrl == null) {
                    landedUrl = url;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleText.setText(StringUtils.valueOf(title));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_integral_back:
                // A null address means nothing has loaded yet, so the button finishes the
                // activity.
                if(webView.getUrl() == null || webView.getUrl().equals(url) || webView.getUrl().equals(landedUrl))
                    this.finish();
                else
                    webView.loadUrl(url);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Away from the home page the key is consumed and the start url is reloaded. Otherwise
            // the activity finishes, and the key still passes to super.
            if (webView.getUrl() != null && !webView.getUrl().equals(url) && !webView.getUrl().equals(landedUrl)) {
                //回到初始页面
                webView.loadUrl(url);
                return true;
            }else {
                this.finish();
            }
        }
        //退出activity
        return super.onKeyDown(keyCode, event);
    }

}
