/*
 * Gives a list a footer that shows either a spinner with loading text or a fully-loaded message.
 * It can wrap a plain ListView or a PullToRefreshListView, and each constructor inflates the
 * footer and adds it to the list. Callers then switch the footer state with setLoadMoreDataing,
 * setLoadMoreDataFinish and setViewLoadMoreFooterVisibility.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**带“加载更多”底部栏的列表封装**/
public class LoadMoreDataListView {
	
	private static final String TAG = "LoadMoreDataListView";
	
	@SuppressWarnings("unused")
	private PullToRefreshListView pullListView;
	
	private ListView listView;
	
	private View footerView;
	
	private TextView footerTextView;
	
	private ProgressBar footerProgressBar;
	
	private Context context;
	
	/**
	 * For a PullToRefreshListView, this disables pull modes and attaches the footer to its inner
	 * ListView, which becomes listView.
	 */
	public LoadMoreDataListView( Context context, PullToRefreshListView pullListView ){
		this.context = context;
		this.pullListView = pullListView;
		setupPullListView(pullListView);
	}
	
	private void setupPullListView( PullToRefreshListView pullListView ){

		if (pullListView == null) {
			return;
		}

		pullListView.setMode(Mode.DISABLED);
		listView = pullListView.getRefreshableView();
		initFooterView();
		addFooterToListView();
	}
	
	private void initFooterView(){
		if (context != null) {
			footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh_footer, null);
			footerTextView = (TextView)footerView.findViewById(R.id.tv_refresh_data);
			footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		}
	}
	
	/**
	 * Changes only the spinner and text; the footer itself must be made visible separately, for
	 * example by setLoadMoreDataing.
	 */
	public void setLoadMoreDataFinish(){

		CommonUtils.setViewVisibilityState(footerProgressBar,View.GONE);
		CommonUtils.showTextViewContent(context,footerTextView,R.string.has_been_fully_loaded);
	}
	
	public void setLoadMoreDataing(){
	
		setViewLoadMoreFooterVisibility(View.VISIBLE);
		CommonUtils.setViewVisibilityState(footerProgressBar,View.VISIBLE);
		CommonUtils.showTextViewContent(context,footerTextView,R.string.loading);
	}
	
	/**
	 * Does nothing when the footer was never inflated, which happens with a null context or a null
	 * list.
	 */
	public void setViewLoadMoreFooterVisibility(int visibility){
		if (footerView != null) {
			CommonUtils.setViewVisibilityState(footerView,visibility);
		}
	}
	
	/***********************************************************************************
	 * 						加载更多
	 * *********************************************************************************
	 */
	
	private void setupListView( ListView listView ){
		if (listView == null) {
			return;
		}
		initFooterView();
		addFooterToListView();
	}
	
	/**
	 * For a plain ListView, stores it and adds the footer; a null list leaves footerView
	 * uninflated.
	 */
	public LoadMoreDataListView( Context context, ListView listView ){
		this.context = context;
		this.listView = listView;
		setupListView(listView);
	}
	
	
	/**
	 * isSelectable false marks the footer as not selectable, so it does not act like a data row.
	 */
	private void addFooterToListView(){
		if (listView != null) {
			listView.addFooterView(footerView,null,false);
		}
	}
	
	private void bindLastItemListener( PullToRefreshListView pullListView, final int actionType ){
		pullListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});
	}
}
