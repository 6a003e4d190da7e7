/*
 * Modal dialog for picking a sex from male, female and an optional unknown choice, reporting the
 * pick through a listener. Constructor arguments wait in fields until onCreate inflates the
 * layout, looks up the views and binds labels, icons, the preset and the click handlers. The radio
 * group's change listener keeps selectedSex at "0", "1" or "2", and the confirm button hands that
 * code to the listener. Nothing here dismisses the dialog, so the listener has to close it.
 */
package cn.brilaro.app.member;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

/**
 * <p>会员选择框</></p>
 */
public class MemberChooseDialog extends Dialog {

	/**
	 * Used only to load the top icon drawables.
	 */
	private Context context;

	/**
	 * 性别
	 */
	private String selectedSex = "0";

	private String title;

	private String maleContent;

	private String femaleContent;

	/**
	 * When false the unknown button is GONE, so only male or female can be tapped, yet selectedSex
	 * still starts at "0" unless a preset replaces it.
	 */
	private boolean showUnknownButton; // 是否显示未知按钮
	private String initialSex; // 初始化性别
	/**
	 * Drawable resource ids; 0 means no top icon.
	 */
	private int maleButtonResId; // 男的图标
	private int femaleButtonResId;// 女的图标

	private TextView titleView;
	private TextView confirmView;
	private TextView cancelView;

	private RadioGroup sexGroup;
	private RadioButton maleButton;
	private RadioButton unknownButton;
	private RadioButton femaleButton;

	/**
	 * With this constructor, title, labels and icon ids stay null or 0, so bindData sets no
	 * icons.
	 */
	public MemberChooseDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MemberChooseDialog(Context context, int theme,
			boolean showUnknownButton, String title, String maleContent,
			String femaleContent, int maleButtonResId, int femaleButtonResId, String initialSex) {
		super(context, theme);
		this.context = context;
		this.showUnknownButton = showUnknownButton;

		this.title = title;
		this.maleContent = maleContent;
		this.femaleContent = femaleContent;

		this.maleButtonResId = maleButtonResId;
		this.femaleButtonResId = femaleButtonResId;
		this.initialSex = initialSex;
	}

	/**
	 * Callbacks for the confirm and cancel buttons; a tap does nothing while no listener is set.
	 */
	public interface MemberChooseDialogListener {

		/**
		 * 确定按钮接口
		 */
		public void confirm_MemberChooseDialog(String sex);

		/**
		 * 取消按钮
		 */
		public void cancel_MemberChooseDialog();
	}

	/**
	 * 主要功能是通过接口调用(回调)外部方法
	 */
	private MemberChooseDialogListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_member_choose);

		// Outside taps and the back key are both ignored, leaving the two buttons as the only way
		// out.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		// Must run before bindData, which uses every looked-up view.
		this.initViews();

		// 数据绑定
		this.bindData();
	}

	/**
	 * 移除监听
	 */
	public void removesetIMemberChooseDialog() {

		// After this, confirm and cancel taps do nothing.
		if (listener != null) {

			listener = null;
		}
	}

	/**
	 * 设置IMemberChooseDialog
	 */
	public void setIMemberChooseDialog(MemberChooseDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * 加载数据
	 */
	private void bindData(){

		CommonUtils.showTextViewContent(titleView, title);
		maleButton.setText(maleContent);
		femaleButton.setText(femaleContent);

		if (showUnknownButton){

			CommonUtils.setViewVisibilityState(unknownButton, View.VISIBLE);
		}
		else {

			CommonUtils.setViewVisibilityState(unknownButton, View.GONE);
		}

		// A zero id leaves the button without a top icon.
		setTopDrawable(maleButton, maleButtonResId);
		setTopDrawable(femaleButton, femaleButtonResId);

		// Codes: "0" unknown, "1" male, "2" female. The preset becomes selectedSex, so confirming
		// without a tap keeps it.
		if (initialSex != null){

			// Any other non-null value checks no button and keeps selectedSex at its earlier
			// value, "0" on first creation.
			if (initialSex.equals("0")){

				unknownButton.setChecked(true);
				selectedSex = initialSex;
			}
			else if (initialSex.equals("1")){

				maleButton.setChecked(true);
				selectedSex = initialSex;
			}
			else if (initialSex.equals("2")){

				femaleButton.setChecked(true);
				selectedSex = initialSex;
			}
		}

		// 确定按钮
		confirmView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Sends the preset, or the last value set by the radio listener.
					listener.confirm_MemberChooseDialog(selectedSex);
				}
			}
		});


		// 取消按钮
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {

					listener.cancel_MemberChooseDialog();
				}
			}
		});


		// Attached only after the preset is checked, so those setChecked calls never reach this
		// listener; that is why bindData copies the preset into selectedSex by hand.
		this.bindSexListener();
	}

	/**
	 * 性别监听
	 */
	private void bindSexListener(){

		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Ids are compared one by one; a checked id that matches none of the three leaves
				// selectedSex unchanged.
				if (checkedId == maleButton.getId()){
					selectedSex = "1";
				}
				else if (checkedId == unknownButton.getId()){
					selectedSex = "0";
				}
				else if (checkedId == femaleButton.getId()){
					selectedSex = "2";
				}
			}
		});
	}

	/**
	 * 初始化View
	 */
	private void initViews(){

		titleView = (TextView) findViewById(R.id.tv_title);

		confirmView = (TextView) findViewById(R.id.tv_confirm);
		cancelView = (TextView) findViewById(R.id.tv_cancel);

		sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
		maleButton = (RadioButton) findViewById(R.id.rb_sex_male);
		unknownButton = (RadioButton) findViewById(R.id.rb_sex_unknow);
		femaleButton = (RadioButton) findViewById(R.id.rb_sex_female);
	}

	/**
	 * 设置RadioButton的drawableTop
	 * @param button
	 * @param resId
	 */
	private void setTopDrawable(RadioButton button, int resId){

		// A null context, a null button or a 0 id skips setting the icon.
		if (context != null && button != null){

			Resources resource = context.getResources();
			if (resource != null && resId != 0){

				Drawable drawable = resource.getDrawable(resId);
				if (drawable != null){

					button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				}
			}
		}
	}
}
