/*
 * Shows a full-screen popup with a grid of search channels and reports the tapped channel to the
 * caller's Handler. The constructor inflates the layout, fills dataList through getData and binds
 * it with a SimpleAdapter that maps the "image" and "text" keys onto each item view. It then
 * installs the click and touch listeners. A tap on a channel sends one message and closes the
 * popup, and any touch on the content view also closes it.
 */
package cn.brilaro.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import cn.brilaro.app.R;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.request.ProtocolApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseChannelPopWindow extends PopupWindow {

	private final String tag="ChooseChannelPopWindow";

	private View contentView;

	private Handler handler;

	// 频道列表
	private GridView gridView;
	// 图片资源
	private int[] channelIcons={R.drawable.icon_beeba_search, R.drawable.icon_ximalaya_search, R.drawable.icon_douban_search, R.drawable.icon_xiami_search, R.drawable.icon_kaola_search};
	// 频道名称
	private int[] channelNames={R.string.beeba_search_channel_name, R.string.himalaya, R.string.douban, R.string.xiami, R.string.kaola};
	// 适配器
	private SimpleAdapter adapter;

	/**
	 * getData clears and refills this same list rather than replacing it.
	 */
	private List<Map<String, Object>> dataList;//数据集

	public final static int SEARCH_BEEBA = 1;	// 自有聚合频道
	public final static int SEARCH_XIAMI = 2;	// 虾米聚合频道
	public final static int SEARCH_DOUBAN = 3;	// 豆瓣聚合频道
	public final static int SEARCH_XIMALAYA = 4;	// 喜马拉雅聚合频道
	public final static int SEARCH_QINGTING = 5;	// 蜻蜓聚合频道
	public final static int SEARCH_KAOLA = 6;	// 考拉电台聚合频道
	
	public ChooseChannelPopWindow(Activity context, Handler handler) {
		super(context);

		// A null activity leaves the popup with no content, grid, handler or listeners.
		if (context==null) {
			return;
		}

		this.handler = handler;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_choose_channel_popup, null);

		context.getWindowManager().getDefaultDisplay().getHeight();
		context.getWindowManager().getDefaultDisplay().getWidth();

		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Applies the size, focus and outside-touch settings if the popup is already showing.
		this.update();

		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(R.style.search_logo_animstyle);

		gridView = (GridView) contentView.findViewById(R.id.gv_channel);
		dataList = new ArrayList<Map<String, Object>>();
		getData(context);

		String keys[] = { "image", "text" };
		int ids[] = { R.id.image, R.id.text };
		adapter = new SimpleAdapter(context, dataList, R.layout.item_choose_channel, keys, ids);
		gridView.setAdapter(adapter);

		setupItemClick();
		setupTouchDismiss();

	}

	/**
	 * Rebuilds dataList from the parallel icon and name arrays in array order and returns that
	 * same list. All five entries pass only when a device is connected and ProtocolApi reports
	 * high performance. Otherwise only the beeba and himalaya names pass, and these sit at indexes
	 * 0 and 1. The order matters because setupItemClick maps grid position, not map content, to a
	 * channel code.
	 */
	public List<Map<String, Object>> getData(Context context) {
		if (dataList==null) {
			dataList = new ArrayList<Map<String, Object>>();
		}
		dataList.clear();

		for(int i=0; i<channelIcons.length;i++ ){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", channelIcons[i]);
			// With a null context the map holds only an image.
			if(context != null){
				map.put("text", context.getText(channelNames[i]));
			}
			if(DeviceConnectManager.isConnectDevice()){
				if(!ProtocolApi.isHighPerformanceDevice()){
					// 低性能设备只显示自有聚合频道、喜马拉雅
					if(R.string.beeba_search_channel_name == channelNames[i] || R.string.himalaya == channelNames[i]){
						dataList.add(map);
					}
				} else{
					dataList.add(map);
				}
			} else {
				if(R.string.beeba_search_channel_name == channelNames[i] || R.string.himalaya == channelNames[i]){
					dataList.add(map);
				}
			}
		}

		return dataList;
	}

	/**
	 * Toggles the popup: it shows it when hidden and closes it when shown.
	 */
	public void showPopupWindow(View parentView) {
		if (!this.isShowing()) {
			// The x offset is half the parent's layout-params width, so a 200 px width gives 100.
			// MATCH_PARENT (-1) or WRAP_CONTENT (-2) gives 0 or -1 through integer division.
			this.showAsDropDown(parentView, (parentView.getLayoutParams().width / 2), 0);
		} else {
			this.dismiss();
		}
	}

	private void dismissPopup() {
		this.dismiss();
	}

	/**
	 * 设置频道点击事件，点击后发送所选频道并关闭弹窗
	 */
	private void setupItemClick() {
		if (gridView==null) {
			return;
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) gridView.getAdapter().getItem(position);
				if (map!=null) {
					int channelType = -1;
					// Positions follow the array order: 0 beeba, 1 ximalaya, 2 douban, 3 xiami, 4
					// kaola. This still holds for the two-item grid. A position outside 0–4 would
					// send -1.
					switch (position) {
					case 0:
						channelType = SEARCH_BEEBA;
						break;
					case 1:
						channelType = SEARCH_XIMALAYA;
						break;
					case 2:
						channelType = SEARCH_DOUBAN;
						break;
					case 3:
						channelType = SEARCH_XIAMI;
						break;
					case 4:
						channelType = SEARCH_KAOLA;
						break;
					}
					if(handler!=null){
						Message msg = handler.obtainMessage();
						// what is always 1; obj carries the boxed channel code.
						msg.what = 1;
						msg.obj = channelType;
						msg.sendToTarget();
					}
					dismissPopup();
				}
			}
		});
	}


	private void setupTouchDismiss() {
		if (contentView==null) {
			return;
		}
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopup();
				// Returning false leaves the touch unconsumed after the popup is dismissed.
				return false;
			}
		});
	}
}
