/*
 * Hosts a WebView page whose URL, title and return position come from the fragment arguments.
 * onCreateView binds the views, routes the back button and back key to goBack, and calls loadPage,
 * which applies the arguments, enables JavaScript and loads the URL. Links with the beebajs scheme
 * are handled natively: their query parameters become a Bundle, and their authority opens an album
 * fragment in ChannelActivity or starts ShareActivity. The share outcome comes back through
 * onActivityResult as a call into the page's JavaScript. goBack walks the WebView history first
 * and only then returns to the fragment it came from.
 */
package cn.brilaro.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.ShareActivity;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import java.util.Set;

public class JsWebViewFragment extends BasicFragment {
	private static final String LOG_TAG = "JsWebViewFragment";

	private static final String URL_KEY = "url";
	private static final String TITLE_KEY = "title";
	private String url;
	private String title;

	private View rootView;
	private TextView titleView;
	private WebView webView;
	private ImageView backButton;
	/**
	 * Read from the arguments, defaulting to 0; newInstance never sets it, so fragments built that
	 * way return to position 0.
	 */
	private int fromFragmentPosition;

	private OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the down event of the back key is consumed, so one press triggers one goBack.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					goBack();
					return true;
				} else {
					return false;
				}
			}
			return false;
		}
	};

	/**
	 * Example: after the page moves from A to B, the first back shows A again, and the second
	 * finds no history and asks ChannelActivity to load fromFragmentPosition with an empty Bundle.
	 */
	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {

			FragmentActivity activity = getActivity();
			if (activity instanceof ChannelActivity) {
				Bundle args = new Bundle();
				((ChannelActivity) activity).loadFragment(args,
						fromFragmentPosition);
			}
		}
	}

	/**
	 * Runs from onCreateView and again each time the fragment is unhidden, so the arguments are
	 * reread, the URL is loaded again and both clients are replaced.
	 */
	private void loadPage() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			url = bundle.getString(URL_KEY);
			title = bundle.getString(TITLE_KEY);
			fromFragmentPosition = bundle.getInt("from_fragment_position", 0);
		}
		CommonUtils.showTextViewContent(titleView, title);
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Uri uri = Uri.parse(url);
				// Every beebajs link is consumed, even one with an empty or unknown authority, so
				// the WebView never tries to navigate to it.
				if (uri.getScheme().equals("beebajs")) {
					Bundle args = new Bundle();
					Set<String> queryParamNames = uri.getQueryParameterNames();
					if (queryParamNames != null && queryParamNames.size() > 0) {
						// getQueryParameter returns the first value for a name, so a repeated
						// parameter keeps only its first value.
						for (String k : queryParamNames) {
							args.putString(k, uri.getQueryParameter(k));
						}
					}

					String authority = uri.getAuthority();
					if (TextUtils.isEmpty(authority)) {
						return true;
					}

					FragmentActivity activity = getActivity();
					switch (authority) {
					case ALBUMS_KEY:
						args.putInt("from_fragment_position", 12);
						if (activity instanceof ChannelActivity) {
							((ChannelActivity) activity).loadFragment(args, 13);
						}
						break;

					case SHARE_KEY:
						// The query parameters are not passed on; the outcome arrives in
						// onActivityResult under REQUEST_CODE_SHARE.
						Intent intent = new Intent(activity,
								ShareActivity.class);
						startActivityForResult(intent, ShareActivity.REQUEST_CODE_SHARE);
						break;
					}
					return true;
				}
				// Any other scheme goes to the default, which returns false and lets the WebView
				// load the link itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

	}

	private static final String ALBUMS_KEY = "webview_albums";
	private static final String SHARE_KEY = "webview_share";

	private void setBackListener() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private void bindViews() {
		backButton = (ImageView) rootView.findViewById(R.id.iv_back);
		titleView = (TextView) rootView.findViewById(R.id.tv_web_title);
		webView = (WebView) rootView.findViewById(R.id.webview);
	}

	private void focusRootView() {
		rootView.setOnKeyListener(keyListener);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		// Requesting focus lets the back key reach keyListener as soon as the page is shown.
		rootView.requestFocus();

	}

	/**
	 * Writes the same keys loadPage reads; pass the result to getInstance.
	 */
	public static Bundle generateBundle(String url, String title, int from) {
		Bundle bundle = new Bundle();
		bundle.putString(URL_KEY, url);
		bundle.putString(TITLE_KEY, title);
		bundle.putInt("from_fragment_position", from);
		return bundle;
	}

	public static JsWebViewFragment getInstance(Bundle args) {
		JsWebViewFragment fragment = new JsWebViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static JsWebViewFragment newInstance(String url, String title) {
		JsWebViewFragment fragment = new JsWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString(URL_KEY, url);
		bundle.putString(TITLE_KEY, title);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is logged, and the page is told whether sharing succeeded, through
		// its showShareResultFromJava function.
		if (requestCode == ShareActivity.REQUEST_CODE_SHARE) {
			// When no WebView is bound, the result is dropped.
			if (webView != null) {
				Logger.i(LOG_TAG, "收到分享结果：" + resultCode);
				String tip;

				if (resultCode == Activity.RESULT_OK) {
					tip = "分享成功";
				} else {
					tip = "分享失败";
				}

				// Loading a javascript: URL runs the function in the current page rather than
				// navigating away from it.
				String command = "javascript:showShareResultFromJava('" + tip
						+ "')";
				webView.loadUrl(command);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_js_web_view, container,
				false);
		bindViews();
		setBackListener();
		focusRootView();
		loadPage();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible again reloads the page from its arguments.
		if (!hidden)
			loadPage();
	}

}
