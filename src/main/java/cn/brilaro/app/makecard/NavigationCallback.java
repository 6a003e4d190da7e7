/*
 * Listener for back presses, elapsed-time reports, sliding-menu open and close, and going up one
 * level.
 */
package cn.brilaro.app.makecard;

public interface NavigationCallback{
	void click_code_back();
	void exitTime(long mlpsedTime);
	void slidingMenuOnOpen();
	void slidingMenuOnClosed();
	void backUpperLevel();}
