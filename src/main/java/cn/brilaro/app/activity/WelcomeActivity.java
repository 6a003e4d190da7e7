/*
 * Shows a four-page swipeable introduction and, from its last page, opens SplashActivity and
 * closes itself. onCreate records through SignStateHelper that this screen was opened, under a key
 * made of "WelcomeActivity" plus WELCOME_VERSIONS. It then builds the page views, hands them to
 * WelcomePagerAdapter and wires the start button found on the last page. Clicks come to the
 * activity's own onClick, which picks the action by view id.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.WelcomePagerAdapter;
import cn.brilaro.app.util.SignStateHelper;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

public class WelcomeActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * With the current value the key is "WelcomeActivity12"; any other value gives a different
	 * key.
	 */
	public static final String WELCOME_VERSIONS = "12";// 欢迎界面版本标识
														// 此标识与WelcomeActivity拼接后作为已打开标记，见onCreate（）后部

	private ImageButton startButton;

	/**
	 * 打开一个Activity并结束当前Activity
	 * 
	 * @param activity
	 */
	private void startActivityAndFinish(Class<?> activity) {
		Intent intent = new Intent(WelcomeActivity.this, activity);
		startActivity(intent);
		// Finishing after starting the next screen keeps this one out of the back stack.
		finish();
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		this.startButton.setOnClickListener(this);
	}
	
	@Override
	public void initImmersionBar() {
		if (ImmersionBar.isSupportStatusBarDarkFont()) { //判断是否可以修改状态栏字体颜色
			ImmersionBar.with(this)
					.statusBarDarkFont(true) //状态栏字体深色，不写默认为亮色
					.flymeOSStatusBarFontColor(R.color.black) //修改flyme oS 状态栏字体颜色
					.init();
		}else{
			ImmersionBar.with(this)
					.fitsSystemWindows(true)  //使用该属性，必须指定状态栏颜色,解决状态栏设置为白色而无法分辨的问题(状态栏字体默认是白色)
					.statusBarColor(R.color.black) //不写默认为状态栏为暗色，状态栏字体为白色
					.init();
		}
	}

	/**
	 * UI监听事件响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_start_use:
			startbutton();
			break;
		// Only the start button is registered here, so other ids are ignored.
		default:
			break;
		}
	}
	/**
	 * 点击开始使用按钮
	 */
	public void startbutton() {
		startActivityAndFinish(SplashActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// 实例化ViewPager
		ViewPager mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		// 记录欢迎界面已打开
		SignStateHelper.setSignActivityHasOpen(this, "WelcomeActivity" + WELCOME_VERSIONS);

		/** Get Data Source */
		LayoutInflater mLi = LayoutInflater.from(this);
		// The first three pages share one layout; the fourth uses the layout holding the start
		// button.
		View welcome1 = mLi.inflate(R.layout.welcome_img, null);
		View welcome2 = mLi.inflate(R.layout.welcome_img, null);
		View welcome3 = mLi.inflate(R.layout.welcome_img, null);
		View welcome4 = mLi.inflate(R.layout.welcome_last_img, null);

		/** Add View To ArrayList */
		ArrayList<View> views = new ArrayList<View>();
		// Adding order sets page order, so the page with the start button must stay last.
		views.add(welcome1);
		views.add(welcome2);
		views.add(welcome3);
		views.add(welcome4);

		// 数据适配器
		WelcomePagerAdapter mAdapter = new WelcomePagerAdapter(WelcomeActivity.this, views);
		// 设置Adapter
		mViewPager.setAdapter(mAdapter);

		// The button is looked up on the inflated last page itself, not through the activity.
		startButton = (ImageButton) welcome4.findViewById(R.id.btn_start_use);
		// Must follow the lookup, because setListeners uses startButton.
		setListeners();
	}
}
