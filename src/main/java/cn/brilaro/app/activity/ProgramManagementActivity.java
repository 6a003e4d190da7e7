/*
 * Menu screen for program management: it sets its title from a string resource and wires three
 * controls. The back button closes the screen, and the drafts and album rows open DraftsActivity
 * and MyAlbumActivity. Views are looked up in onCreate before setListeners runs, since the
 * listeners are attached to those fields.
 */
package cn.brilaro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

public class ProgramManagementActivity extends Activity {
	private Button backButton;// 返回按钮
	private RelativeLayout draftsLayout;// 草稿箱布局
	private RelativeLayout myAlbumLayout;// 我的专辑布局
	private TextView titleView;//标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_management);
		
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (Button) findViewById(R.id.btn_back_my_information);
		draftsLayout = (RelativeLayout) findViewById(R.id.layout_drafts);
		myAlbumLayout = (RelativeLayout) findViewById(R.id.layout_my_album);
		
		// The title comes from the R.string.program_management resource through the shared
		// CommonUtils helper rather than from the layout.
		CommonUtils.showTextViewContent(this, titleView, R.string.program_management);
		
		// Called only after every findViewById above, because it dereferences each of these
		// fields.
		setListeners();
	}
	
	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() removes this screen, so the user returns to whichever activity started
				// it.
				ProgramManagementActivity.this.finish();
			}
		});
		
		draftsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ProgramManagementActivity.this ,
						DraftsActivity.class);
				// startActivity is called without finish(), so this menu stays underneath and Back
				// from the drafts screen returns here.
				startActivity(intent);
			}
		});
		
		myAlbumLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ProgramManagementActivity.this ,
						MyAlbumActivity.class);
				// Same pattern as the drafts row: this screen stays below MyAlbumActivity.
				startActivity(intent);
			}
		});
	}
}
