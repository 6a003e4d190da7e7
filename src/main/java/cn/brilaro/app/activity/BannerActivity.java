/*
 * Shows a web page in a WebView under a title, both taken from the "url" and "title" extras of the
 * launching intent. onCreate runs findViews first, then loadContent, then setBackListener, because
 * the later two use the view fields that findViews fills. The back button steps through the
 * WebView's history before it closes the screen.
 */
package cn.brilaro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

public class BannerActivity extends Activity {
	private ImageView backButton;
	private TextView titleView;
	private WebView webView;
	
	private String url;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// getStringExtra returns null for a missing extra, so either field may be null here.
		title = intent.getStringExtra("title");
		
		// Must come before loadContent and setBackListener, or their view fields would still be
		// null.
		findViews();
		loadContent();
		setBackListener();		
	}
	
	private void loadContent() {
		titleView.setText(this.title);
		CommonUtils.setWebViewContent(this, webView, url, false);
	}
	
	private void setBackListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back first keeps links followed inside the page from ending the activity
				// on one tap.
				if(webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		
	}

	private void findViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_web_title);
		webView = (WebView) findViewById(R.id.wv_banner_content);
		
	}
}
