/*
 * Holds connection bookkeeping: two per-instance flags, plus a connect-success flag that is kept
 * in the static ServerConfig field, so every instance reads and writes the same value.
 */
package cn.brilaro.app.mpd;

import cn.brilaro.app.constants.ServerConfig;

public class MpdConnectState {

	/**
	 * Starts true and stays true until a caller sets it false.
	 */
	private boolean workThreadDone = true;

	private boolean hasExecuteConnect = false;

	public boolean isHasExecuteConnect() {
		return hasExecuteConnect;
	}

	public boolean isMpdConnectSuccessed() {
		return ServerConfig.isMpdConnectSuccessed;
	}

	public boolean isWorkThreadDone() {
		return workThreadDone;
	}

	public void setHasExecuteConnect(boolean hasExecuteConnect) {
		this.hasExecuteConnect = hasExecuteConnect;
	}

	public void setMpdConnectSuccessed(boolean isMpdConnectSuccessed) {
		ServerConfig.isMpdConnectSuccessed = isMpdConnectSuccessed;
	}

	public void setWorkThreadDone(boolean workThreadDone) {
		this.workThreadDone = workThreadDone;
	}

}
