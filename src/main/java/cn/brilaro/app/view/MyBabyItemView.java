/*
 * Inflates item_my_baby into itself once and keeps the three child views, so bind can be called
 * again each time the row is reused for another BabyInfo.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.beeba.BabyInfo;

/**
 * One row of the baby list: name, birthday and a mark on the chosen baby.
 */
public class MyBabyItemView extends LinearLayout {

	private final TextView nameText;
	private final TextView birthdayText;
	private final ImageView selectedImage;

	public MyBabyItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.item_my_baby, this, true);
		nameText = (TextView) findViewById(R.id.tv_baby_name);
		birthdayText = (TextView) findViewById(R.id.tv_baby_birthday);
		selectedImage = (ImageView) findViewById(R.id.iv_baby_selected);
	}

	public void bind(BabyInfo babyInfo) {
		nameText.setText(babyInfo.getBabyname());
		String birthday = babyInfo.getBirthday();
		// Year and birthday are joined only when both are non-empty: "2015" and "03-12" give
		// "2015-03-12"; otherwise the birthday is shown alone.
		if (!TextUtils.isEmpty(babyInfo.getBirthyear()) && !TextUtils.isEmpty(birthday)) {
			birthday = babyInfo.getBirthyear() + "-" + birthday;
		}
		birthdayText.setText(birthday);
		// INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows stay
		// aligned.
		selectedImage.setVisibility(babyInfo.getSelected() ? View.VISIBLE : View.INVISIBLE);
	}
}
