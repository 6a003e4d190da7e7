/*
 * Single-method listener, called with no arguments, for leaving a view.
 */
package cn.brilaro.app.callback;

public interface ThirdChannelCallback 
{
	void exitThirdChannelView();
}
