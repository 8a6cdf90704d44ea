/*
 * Shows one web page inside the app. The intent's "url" extra is loaded into a WebView, and its
 * "title" extra fills the header until the page reports its own title. Links open in the same
 * WebView. Both the header back button and the back key step back through the WebView's history
 * before closing the screen.
 */
package com.pelvonix.ui.activity;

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
import com.orhanobut.logger.Logger;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    private String url;
    private String title;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_web);
        backButton = (ImageView) findViewById(R.id.image_web_back);
        titleView = (TextView) findViewById(R.id.text_web_title);
        webView = (WebView) findViewById(R.id.web_web_content);
        backButton.setOnClickListener(this);
        title = getIntent().getStringExtra("title");
        // Missing extras become empty strings, so setText and loadUrl never receive null.
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        url = getIntent().getStringExtra("url");
        if (StringUtils.isEmpty(url)) {
            url = "";
        }
        titleView.setText(title);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for pages that need them, and LOAD_NO_CACHE makes
        // each load come from the network instead of the cache.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {
        webView.setWebViewClient(new WebViewClient(){
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         Logger.d("clienturl---->" + url);
                                         // Loading the link here and returning true keeps
                                         // navigation inside this WebView, which adds the page to
                                         // the history that back steps through.
                                         view.loadUrl(url);
                                         return true;
                                     }
                                 }
        );
        webView.setWebChromeClient(new WebChromeClient(){
                                       @Override
                                       public void onReceivedTitle(WebView view, String title) {
                                           super.onReceivedTitle(view, title);
                                           // The page's own title replaces the title taken from
                                           // the intent.
                                           titleView.setText(StringUtils.valueOf(title));
                                       }
                                   }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_web_back:
                // On the first page there is no history, so the button closes the screen.
                if (webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no history left, the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
