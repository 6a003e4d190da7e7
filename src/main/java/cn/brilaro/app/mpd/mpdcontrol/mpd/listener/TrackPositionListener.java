/*
 * Callback for progress within the current track; it is given only the current MpdStatus.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd.listener;

import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdStatus;

public interface TrackPositionListener {

	public void trackPositionChanged(MpdStatus mpdStatus);

}
