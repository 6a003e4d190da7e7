/*
 * Listener with a confirmation hook and a success hook whose flag says whether a command must be
 * sent.
 */
package cn.brilaro.app.callback;

public interface VipFreeCallback 
{
	void confirmEnableVipFree();
	void enableVipFreeSuccess(boolean isNeedSendCommond);
}
