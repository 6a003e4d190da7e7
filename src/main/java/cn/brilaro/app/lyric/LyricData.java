/*
 * Plain public mutable holder with no checks or defaults beyond Java's.
 */
package cn.brilaro.app.lyric;

/**
 * One lyric line: its start time in milliseconds, the time until the next line (index) and the
 * text.
 */
public class LyricData {
	public int start;
	public int index;
	public String text;
}
