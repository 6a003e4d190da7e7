/*
 * Supplies one tab's title and its selected and unselected icon ids to the tab-layout library
 * through its CustomTabEntity interface, which reads them back through the three getters.
 */
package cn.brilaro.app.pojo;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 描述：查询tab栏 entity
 */
public class SearchChannelTabEntity implements CustomTabEntity {

	private int tabSelectedIcon;
	private String tabTitle;
	private int tabUnselectedIcon;

	/**
	 * Private, so the only way to build an instance is the three-argument constructor.
	 */
	private SearchChannelTabEntity() {

	}

	@Override
	public int getTabSelectedIcon() {
		return tabSelectedIcon;
	}

	@Override
	public String getTabTitle() {
		return tabTitle;
	}

	@Override
	public int getTabUnselectedIcon() {
		return tabUnselectedIcon;
	}

	/**
	 * Arguments are title first and then both icons, which differs from the field order. Passing
	 * the icons swapped would show the wrong image per state.
	 */
	public SearchChannelTabEntity(String tabTitle, int tabSelectedIcon,int tabUnselectedIcon) {
		super();
		this.tabTitle = tabTitle;
		this.tabSelectedIcon = tabSelectedIcon;
		this.tabUnselectedIcon = tabUnselectedIcon;
	}

}
