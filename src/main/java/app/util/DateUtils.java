/*
 * Static date and time helpers: day counts from millisecond times, date and minute-second
 * formatting, Calendar field lookups in the default time zone, and a clock shifted by an offset
 * set through setTimeGap.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils
{


	/**
	 * 以毫秒为单位，传入一个时间，返回一个以天为单位的时间
	 */
	public static long NowToDays(long time)
	{
		// Integer division by the milliseconds in a day truncates, so a time of 1.9 days gives 1.
		return time / (24 * 3600 * 1000);
	}

	/**
	 * 从 1970年到现在的天数
	 */
	public static long daysTo1970()
	{
		return System.currentTimeMillis() / (24 * 3600 * 1000);
	}
	
	/**
	 * 以毫秒为单位，传入一个时间，返回从该时间到现在的天数
	 */
	public static long daysToNow(long time)
	{
		return (System.currentTimeMillis() - time) / (24 * 3600 * 1000);
	}

	public static String formatDate(long date)
	{
		return (new SimpleDateFormat("yyyy年MM月dd日")).format(date);
	}
	
	public static String formatDateWithSep(long date,String sep)
	{
		return (new SimpleDateFormat("yyyy"+sep+"MM"+sep+"dd")).format(date);
	}

	public static String formatToMMSS(long totalSeconds, String format)
	{
		// Minutes are not capped at 59: 3725 seconds gives "62" and "05".
		int mins = (int) (totalSeconds / 60);
		int secs = (int) (totalSeconds % 60);

		String minsTxt = mins < 10 ? "0" + mins : String.valueOf(mins);
		String secsTxt = secs < 10 ? "0" + secs : String.valueOf(secs);

		return String.format(format, minsTxt, secsTxt);
	}
	
	public static String formatToPlayTime(long now)
	{
		// Takes milliseconds: 65000 gives 65 seconds, shown as 01:05.
		int totalSeconds = (int) (now / 1000);
		int s=totalSeconds%60;
		int m=totalSeconds/60;
		String disMs=m<10?"0"+m:String.valueOf(m);
		String disSs=s<10?"0"+s:String.valueOf(s);
		return String.format("%s:%s",disMs,disSs);
	}

/**
 * Offset in seconds added to the device clock; it stays 0 until setTimeGap is called.
 */
private static long timeGap;
	
	public static long getCurrentSyncMills(){
		// The gap is in seconds, so it is scaled to milliseconds here.
		return System.currentTimeMillis() + (timeGap * 1000);
	}
	
	public static long getCurrentSyncTime(){
		return System.currentTimeMillis()/1000 + timeGap;
	}
	
	/**
	 * 获取月
	 */
	public static int getMonth(long l) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(l);
		// Calendar.MONTH is zero-based, so January returns 0.
		return ca.get(Calendar.MONTH);
	}
	
	 /**
	 * 获取年
	 */
	public static int getYear(long l) {
	    Calendar ca = Calendar.getInstance();
	    ca.setTimeInMillis(l);
	    return ca.get(Calendar.YEAR);
	}
	
	public static void setTimeGap(long timeGap){
		DateUtils.timeGap = timeGap;
	}
	
	/**
	 * 获取时间所在年的第N周
	 */
	public static int weekInYear(long l){
		Calendar ca = Calendar.getInstance();
	        ca.setTimeInMillis(l);
	        return ca.get(Calendar.WEEK_OF_YEAR);
	}
}
