/*
 * Displays a song list's title, description and cover image, each passed in through an intent
 * extra keyed by one of the constants below, with a close button that finishes the screen. The
 * image loads through the shared ImageLoader instance using options from DisplayOptionsFactory,
 * and onResume and onPause report the page to MobclickAgent.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;

import com.umeng.analytics.MobclickAgent;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SongListIntroductionActivity extends BasicActivity
{
	public static final String INTRODUCTION_TITLE = "Title";
	public static final String INTRODUCTION_DESCRIPTION = "Description";
	public static final String INTRODUCTION_IMG_URL = "Img_Url";
	private TextView titleView;
	private TextView descriptionView;
	private ImageView oBackgroundImageView;
	private WebView oWebView;
	private ImageView oCloseButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songlist_introducation);
		
		Intent intent = this.getIntent();
		// Absent extras come back as null, and TextView.setText shows null as empty text, so a
		// missing title or description leaves that line blank.
		String szTitle = intent.getStringExtra(INTRODUCTION_TITLE);
		String szDescription = intent.getStringExtra(INTRODUCTION_DESCRIPTION);
		String szImgUrl = intent.getStringExtra(INTRODUCTION_IMG_URL);

		titleView = (TextView) findViewById(R.id.tv_introduction_title);
		descriptionView = (TextView) findViewById(R.id.tv_song_list_intro);
		oBackgroundImageView = (ImageView) findViewById(R.id.iv_introduction_bg);

		titleView.setText(szTitle);
		descriptionView.setText(szDescription);
		
		ImageLoader.getInstance().displayImage(szImgUrl, oBackgroundImageView,
				DisplayOptionsFactory.getDisplayImageOptions(R.drawable.songlist_def_cover,
						false));
		
		oCloseButton = (ImageView) findViewById(R.id.iv_close);
		oCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
	}

}
