/*
 * Shows a web-configuration notice screen whose single button closes it; onCreate must look up
 * that button before registering this activity as its click listener.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.brilaro.app.R;

public class WebConfigurationActivity extends BasicActivity implements
		View.OnClickListener {

	private Button knowButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_web_configuration);
		findViews();
		// Must follow findViews, otherwise knowButton is still null here.
		bindClickListeners();
	}

	/**
	 * 点击“我知道了”
	 */
	private void bindClickListeners() {
		knowButton.setOnClickListener(this);
	}

	private void findViews() {
		knowButton = (Button) findViewById(R.id.btn_know);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_know: // 我知道了
			finish();
			break;
		}
	}
}
