/*
 * Parses time-tagged lyric text, from a local file through read or from a string through
 * readDouban, into one static map of lines ordered by start time, then draws the current line and
 * its neighbours in a vertical column that the user can drag. Both parsers collect entries in a
 * TreeMap keyed by start millisecond, then re-key them by position 0..n-1 and store in each
 * entry's index the gap to the next entry's start. SelectIndex turns a playback time into
 * currentIndex, onDraw places each row at offsetY plus its position times the row height, and
 * onTouchEvent shifts offsetY by finger movement. Results and failures go back through Handler
 * messages, and because the map and loaded flag are static, every instance shares them while each
 * construction resets the map through init.
 */
package cn.brilaro.app.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.brilaro.app.R;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricView extends View {
	private boolean dragging = false;
	private int currentIndex = 0;
	/**
	 * Keyed by display position 0..n-1, not by time; static, so every LyricView reads and the
	 * static parsers write the same map.
	 */
	private static TreeMap<Integer, LyricData> lines;
	private float centerX;
	private float offsetY;
	private float lastTouchY;
	private float downX;
	private static final String tag = "LyricView";
	/**
	 * Set by the parsers; while false, onDraw draws nothing and onTouchEvent falls back to the
	 * default View handling.
	 */
	private static boolean loaded;
	/**
	 * Text size in pixels for both paints; the constructors overwrite this default from the
	 * lyric_size resource, and together with size_line it gives the row height used by onDraw and
	 * SpeedLrc.
	 */
	private int SIZEWORD = 50;//改成自己想要的尺寸
	private int size_line = 30;//这里是行间距
	
	Paint pFont = new Paint();//非当前行的paint
	Paint p = new Paint();//当前行的paint
	private LyricTouchListener lyricTouch;
	
	//外部获取用处**********************************************************
	public static boolean isBlLrc(){
		return loaded;
	}
	/**
	 * @param wordSize 歌词的尺寸
	 */
	public void setSIZEWORD(int wordSize) {
		SIZEWORD = wordSize;
	}
	/**
	 * @return 歌词的尺寸
	 */
	public int getSIZEWORD() {
		return SIZEWORD;
	}
	
	/**
	 * @param offsetY 歌词的位置偏移量
	 */
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
	/**
	 * @return 歌词的位置偏移量
	 */
	public float getOffsetY() {
		return offsetY;
	}
	//外部获取用处**********************************************************
	
	/**
	 * @explain 根据当前lrc没有毫秒的时间参数在歌词集合里查询对应的歌词
	 */
	public int SelectIndex(int start) {
		// Counts entries from position 0 whose start is earlier than the given time, then steps
		// back one, giving the last line that began strictly before it. With starts 0, 5000 and
		// 9000, a time of 6000 counts two and yields 1, while exactly 5000 counts one and yields
		// 0. The walk relies on positions being contiguous and ordered by start, as the parsers
		// build them.
		int i = 0;
		if (loaded && null != lines)
		{
			currentIndex = 0;
			for (i = 0; i < lines.size(); i++)
			{
				LyricData line = lines.get(i);
				if (null == line)
					break;
				if (line.start < start) {
					++currentIndex;
				} else {
					break;
				}
			}
			// Clamps to 0 when no line started earlier, such as a time at or before the first
			// start.
			if (0 > --currentIndex) {
				currentIndex = 0;
			}
		}
		else
			return 0;
		
		return currentIndex;
	}
	
	/**
	 * @explain 去歌词里面的时间tag
	 */
	private static String ridTimeString(CharSequence text)
	{ 
		// The pattern also matches an empty <> because the digit run may be zero long; each match
		// is replaced with nothing and appendTail keeps the remainder.
		Pattern p = Pattern.compile("<[0-9]*>"); 
		StringBuffer sb = new StringBuffer(); 
		Matcher m = p.matcher(text); 
		while(m.find()) 
		{ 
			m.appendReplacement(sb, "" ); 
		} 
		m.appendTail(sb); 
		return sb.toString(); 
	}
	/**
	 * @param fileName 歌词文件路径
	 * @param handler 歌词handler
	 * @explain 根据本地歌词的名字 解析歌词 
	 */
	public static void read(String fileName,Handler handler)
	{	
		FileInputStream inputStream = null;
		TreeMap<Integer, LyricData> tmpLines = new TreeMap<Integer, LyricData>();
		try {
			
			String data = "";
			// Both a path and a handler are needed; with no handler sendErrorMessage does nothing,
			// so the failure is only logged.
			if (TextUtils.isEmpty(fileName) || null == handler) {
				Logger.e(tag,"文件路径错误，不作歌词解析");
				loaded = false;
				sendErrorMessage(handler);
				return;
			}
			File file = new File(fileName);
			if (!file.isFile()) {
				loaded = false;
				Logger.e(tag,"===== 此文件不是歌词，不作歌词解析 =====");
				sendErrorMessage(handler);
				return;
			}
			inputStream = new FileInputStream(file);  
			  
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			
			String line = reader.readLine();
			// An empty file stops here with message 113, leaving loaded and the map as they were.
			if (line == null) {
				Logger.e(tag, "歌词为空，不往下执行了");
				sendErrorMessage(handler);
				return;
			}
			BufferedReader reader2 = null;
			// A bracket anywhere on the first line marks a timed lyric file; otherwise the whole
			// file is re-read with FileReader, joined with newlines and posted raw as message 6,
			// leaving loaded and the map untouched.
			if (line.contains("[")|| line.contains("]")) {
				
			}else {//当不是标准歌词时，为了能显示出来，读取歌词并发送给页面
				Logger.i(tag, "不是标准歌词，直接显示歌词内容");
				try {
					reader2 = new BufferedReader(new FileReader(file));
					String lyricStr = "";
					String lineStr = "";
					while ((lineStr = reader2.readLine()) != null) {
						lyricStr += lineStr +"\n";
					}
					reader2.close();
					reader2 = null;
					
					Logger.i(tag, "组装成的歌词："+lyricStr);
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 6;
						msg.obj = lyricStr;
						msg.sendToTarget();
					}
				} catch (IOException e) {
					e.getStackTrace();
				} finally{
					if (reader2 != null) {
						reader2.close();
					}
				}
				
				return;
			}
			// 第一行只用于判断格式，从下一行开始解析
			while (true) {
				line = reader.readLine();

				if (line == null) {
					loaded = true;
					break;
					
				}
				data = line;
				// Inline digit tags are removed, '[' dropped and ']' turned into '@', so
				// "[00:12.34][01:05.00]Hello" becomes "00:12.34@01:05.00@Hello" and splits into
				// two stamps plus the text.
				data = ridTimeString(data).replace("[", "").replace("]", "@");
				String[] times = data.split("@");
				Logger.i(tag,"替换后的歌词++++++++++++>>" +data);
				 // A trailing '@' means no text followed the last stamp; split drops the trailing
				 // empty piece, so every piece is a stamp and each gets an empty-text entry.
				 if (data.endsWith("@")) { //当歌词没有内容，只有时间轴的时候
					Logger.d(tag, "data.endsWith()");
					for (int j = 0; j < times.length; j++) {

						times[j] = times[j].replace(":", ".");
						// Turning ':' into '.' and then '.' into '@' makes "01:23.45" into
						// "01@23@45"; only stamps with exactly three fields are kept, so a tag
						// like "ti:Title" that yields two fields is skipped.
						times[j] = times[j].replace(".", "@");

						String[] tempData = times[j].split("@");
						if (tempData.length == 3) {

							int min = 0;
							int sec = 0;
							int mil = 0;

							try {
								min = Integer.parseInt(times[j].split("@")[0]);
							} catch (NumberFormatException nfe) {

							}
							try {
								sec = Integer.parseInt(times[j].split("@")[1]);
							} catch (NumberFormatException nfe) {

							}

							try {
								mil = Integer.parseInt(times[j].split("@")[2]);
							} catch (NumberFormatException nfe) {

							}
							// The third field counts hundredths, so 01@23@45 gives
							// (1*60+23)*1000+45*10 = 83450 ms; a field that fails to parse stays
							// 0. Keying by start means a later line with the same stamp replaces
							// the earlier one.
							int start = (min * 60 + sec) * 1000 + mil * 10;

							LyricData lyricData = new LyricData();
							lyricData.start = start;
							lyricData.text = "";

							tmpLines.put(start, lyricData);
						}
					}

				}else { //正常的歌词
					// The last piece is the text, shared by every stamp before it on the same
					// line.
					String str = times[times.length - 1];
					for (int j = 0; j < times.length - 1; j++) {

						times[j] = times[j].replace(":", ".");
						times[j] = times[j].replace(".", "@");

						String[] tempData = times[j].split("@");
						if (tempData.length == 3) {

							int min = 0;
							int sec = 0;
							int mil = 0;

							try {
								min = Integer.parseInt(times[j].split("@")[0]);
							} catch (NumberFormatException nfe) {

							}
							try {
								sec = Integer.parseInt(times[j].split("@")[1]);
							} catch (NumberFormatException nfe) {

							}

							try {
								mil = Integer.parseInt(times[j].split("@")[2]);
							} catch (NumberFormatException nfe) {

							}
							int start = (min * 60 + sec) * 1000 + mil * 10;
							LyricData lyricData = new LyricData();
							lyricData.start = start;
							lyricData.text = str;

							tmpLines.put(start, lyricData);
						}
					}
				}

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			sendErrorMessage(handler);
			
		} catch (IOException e) {
			e.printStackTrace();
			sendErrorMessage(handler);
			
		}finally {
			try {
				if (null != inputStream)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				sendErrorMessage(handler);
			}
		}
	
		

		
		int index = 0;		
		// Clearing needs lines to exist, which init provides, so a LyricView must have been
		// constructed before parsing.
		lines.clear();

		Set<Integer> keySet = tmpLines.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		
		LyricData pre = null;
		// The TreeMap iterates in ascending start order; each entry is stored one step late, once
		// the next start is known, with index set to the gap in ms. With starts 0, 5000 and 9000,
		// positions 0 and 1 get 5000 and 4000, and the final entry is stored as is at position 2.
		while (iterator.hasNext()) {
			LyricData value= null;
			try {
				int key = iterator.next();		
		
				value = tmpLines.get(key);

				if (pre != null) {
					pre.index = value.start - pre.start;
					lines.put(index++, pre);
				}
				if (!iterator.hasNext()) {
					lines.put(index, value);
				}

				pre = value;
			} catch (NullPointerException ex) {
				Log.e(tag, ex.toString());
			}
		}
		
	}
	
	/**
	 * Parses in-memory lyric text split on CRLF with the same bracket and stamp rules as read,
	 * without removing digit tags, and keeps a stamp only when its minutes field is exactly two
	 * digits.
	 */
	public static void readDouban(String data,Handler handler){
		int index = 0;
		// Empty text or a missing handler skips parsing and leaves the map unchanged.
		if(!TextUtils.isEmpty(data) && null != handler) {		
			//歌词tag过滤
			TreeMap<Integer, LyricData> tmpLines = new TreeMap<Integer, LyricData>();
			try {
				String[] cc = data.split("\r\n");
				String reg = "\\d{2}";
				Pattern p = Pattern.compile(reg);

				for (int i = 0, len = cc.length; i < len; i++) {
					String line = cc[i];
					
					// The first line without any bracket stops parsing and posts 1014, yet loaded
					// is still set true afterwards and entries gathered before it are kept.
					if (line.contains("[") || line.contains("]")) {
						line = line.replace("[", "").replace("]", "@");
						String[] times = line.split("@");
						String words = "";
						if (line.endsWith("@")) {
							for (int j = 0; j < times.length; j++) {

								times[j] = times[j].replace(":", ".");
								times[j] = times[j].replace(".", "@");
								String[] tempData = times[j].split("@");
								Matcher m = p.matcher(tempData[0]);
								if (tempData.length == 3 && m.matches()) {
									int min = 0;
									int sec = 0;
									int mil = 0;
									// Parsing is unguarded here, so a non-numeric seconds or
									// hundredths field throws into the catch below, which clears
									// loaded and posts 1014; entries already collected still go
									// into the map.
									min = Integer.parseInt(tempData[0]);
									sec = Integer.parseInt(tempData[1]);
									mil = Integer.parseInt(tempData[2]);
									int start = (min * 60 + sec) * 1000 + mil
											* 10;
									LyricData lyricData = new LyricData();
									lyricData.start = start;
									lyricData.text = words;
									tmpLines.put(start, lyricData);
								}
							}
						} else {
							words = times[times.length - 1];

							for (int j = 0; j < times.length - 1; j++) {

								times[j] = times[j].replace(":", ".");
								times[j] = times[j].replace(".", "@");
								String[] tempData = times[j].split("@");
								Matcher m = p.matcher(tempData[0]);
								if (tempData.length == 3 && m.matches()) {
									int min = 0;
									int sec = 0;
									int mil = 0;
									min = Integer.parseInt(tempData[0]);
									sec = Integer.parseInt(tempData[1]);
									mil = Integer.parseInt(tempData[2]);
									int start = (min * 60 + sec) * 1000 + mil
											* 10;
									LyricData lyricData = new LyricData();
									lyricData.start = start;
									lyricData.text = words;
									tmpLines.put(start, lyricData);
								}
							}

						}
					} else {
						Logger.e(tag, "没有时间戳，不是规范歌词！！！！！！！！");
						Message msg = handler.obtainMessage();
						msg.what = 1014;
						msg.sendToTarget();
						break;
					}

				}
				loaded = true;
			} catch (Exception e) {
				loaded = false;
				e.printStackTrace();
				Message msg = handler.obtainMessage();
				msg.what = 1014;
				msg.sendToTarget();
			}
					
			// Same rebuild as in read: positions follow start order and each entry's index holds
			// the gap to the next start.
			lines.clear();
			//塞进lines，准备展示
			Set<Integer> keySet = tmpLines.keySet();
			Iterator<Integer> iterator = keySet.iterator();
			LyricData pre = null;
			while (iterator.hasNext()) {
				int key = iterator.next();
				LyricData value = tmpLines.get(key);
				if (pre != null) {
					new LyricData();
					pre.index = value.start - pre.start;
					lines.put(new Integer(index), pre);
					++index;
				}
				if (!iterator.hasNext()) {
					lines.put(new Integer(index), value);
				}					
				pre = value;
			}
		} else {
			/**提示用户本地没有找到歌词*/
			if (null != handler) {
				CommonUtils.customSendEmptyMessage(handler, 1014);
			}
		}
	}
	

	/**
	 * @explain 控件构造函数
	 */
	public LyricView(Context context) {
		super(context);	
		// The resource value replaces the field default before init sets up the paints.
		SIZEWORD = context.getResources().getInteger(R.integer.lyric_size);
		init();
	}
	public LyricView(Context context, AttributeSet attrs){//可在xml中调用
		super(context,attrs);
		SIZEWORD = context.getResources().getInteger(R.integer.lyric_size);//获取大小
		init();
	}
	
	/**
	 * @explain 初始化属性 
	 */
	public void init() {
		// Each construction replaces the shared map, so lyrics parsed before creating another view
		// are lost for all views.
		lines = new TreeMap<Integer, LyricData>();
		// Starting vertical position of row 0 in pixels; dragging and setOffsetY move it.
		offsetY = 320f;
		pFont = new Paint();
		pFont.setTextAlign(Paint.Align.CENTER);
		pFont.setColor(getResources().getColor(R.color.white));
		pFont.setAntiAlias(true);
		pFont.setDither(true);
		pFont.setAlpha(180);	
		p = new Paint();
		p.setTextAlign(Paint.Align.CENTER);
		p.setColor(getResources().getColor(R.color.bottombar_choose_text_color));
		p.setAntiAlias(true);
		p.setAlpha(255);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (loaded)
		{
			p.setTextSize(SIZEWORD);// 改成自己想要的尺寸
			pFont.setTextSize(SIZEWORD);// 改成自己想要的尺寸
			// Row n is drawn at offsetY + (SIZEWORD + size_line) * n; with offsetY 320, SIZEWORD
			// 50 and spacing 30, row 3 sits at 560. The current row uses p, the rows around it the
			// dimmer pFont.
			int cnt = currentIndex;
			LyricData line = lines.get(cnt);
			if (null == canvas || null == line)
			{
				return;
			}
			// 当前行
			if (!TextUtils.isEmpty(line.text))
			{
				canvas.drawText(line.text, centerX, offsetY
							+ (SIZEWORD + size_line) * cnt, p);
			}
			// 之前行
			for (cnt = currentIndex - 1; cnt >= 0; cnt--)
			{
				line = lines.get(cnt);
				// Earlier rows are walked upward and stop at the first one above the top edge.
				if (offsetY + (SIZEWORD + size_line) * cnt < 0)
				{
					break;
				}
				if (null == line || TextUtils.isEmpty(line.text))
				{
					continue;
				}
				canvas.drawText(line.text, centerX, offsetY
							+ (SIZEWORD + size_line) * cnt, pFont);
			}
			// 之后行
			for (cnt = currentIndex + 1; cnt < lines.size(); ++cnt)
			{
				line = lines.get(cnt);
				// Later rows stop once past y 600, a fixed bound rather than the view height.
				if(offsetY + (SIZEWORD + size_line) * cnt>600)
					break;
				if (null == line || TextUtils.isEmpty(line.text))
				{
					continue;
				}
				canvas.drawText(line.text, centerX, offsetY
						+ (SIZEWORD + size_line) * cnt, pFont);
			}						
			super.onDraw(canvas);			
		}else {
			pFont.setTextSize(50);// 改成自己想要的尺寸
			super.onDraw(canvas);		
		}
		
	}
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		// With both paints centre-aligned, drawing at half the width centres each line
		// horizontally.
		centerX = (float) (w * 0.5);
		super.onSizeChanged(w, h, ow, oh);
	}

	
	private void notifyTouchState(boolean isDragging) {
		// Touch-state changes are only logged when no listener is set.
		if (null == lyricTouch) {
			Logger.e(tag,"can't excutelyricTouch ");
			return;
		}
		lyricTouch.lyricTouchState(isDragging);
	}

	/**
	 * 当歌词界面被拖动时触发
	 */
	public interface LyricTouchListener {
		void lyricTouchState(boolean isDragging);
	}

	public void setICallBackLyricTouchState(LyricTouchListener callBack) {
		this.lyricTouch = callBack;
	}

	public void cancelICallBackLyricTouchState() {
		if (lyricTouch != null) {
			lyricTouch=null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Requested on every event, not only DOWN, so the request holds for the whole gesture.
		getParent().requestDisallowInterceptTouchEvent(true);//防止父控件拦截触摸事件
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		float y = event.getY();
		
		if(!loaded)//加载失败，就不要控制了
			return super.onTouchEvent(event);
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:{
				downX = event.getX();
			}
			// DOWN claims the gesture so later MOVE and UP events arrive here, and records
			// lastTouchY below.
			break;
			case MotionEvent.ACTION_CANCEL:
				notifyTouchState(false);
				break;
			case MotionEvent.ACTION_MOVE:
				// lastTouchY holds the previous event's y, set after the switch, so this is the
				// movement since then; a move from 400 to 410 adds 10 to offsetY.
				lastTouchY = y - lastTouchY;
				offsetY += lastTouchY;
						
				break;
			case MotionEvent.ACTION_UP:
				dragging = false;
				notifyTouchState(false);
				break;
			default:
				break;
		}
		lastTouchY = y;
		// Returning true for every action while loaded keeps this view the target of the whole
		// gesture.
		return true;
	}

	/**
	 * @explain 得到歌词所在位置的偏移量，判断是否能居中显示
	 */
	public Float SpeedLrc() {
		// Measures how far the current row sits below y 220 and returns a twentieth of that; with
		// offsetY 320, SIZEWORD 50 and currentIndex 2 the row is at 480, giving (480-220)/20 = 13.
		// A row at or above 220 gives 0.
		Float lrcMove = 0f;
		if (offsetY + (SIZEWORD + size_line) * currentIndex > 220f) {
			lrcMove = (offsetY + (SIZEWORD + size_line) * currentIndex - 220f) / 20;
		} else if (offsetY + (SIZEWORD + size_line) * currentIndex < (220f - 100f)) {
			lrcMove = 0f;
		} else {
			lrcMove = 0f;
		}
		return lrcMove;
	}
	
	private static void sendErrorMessage(Handler handler) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			// read reports its failures with 113, while readDouban uses 1014 instead.
			msg.what = 113;
			msg.sendToTarget();
		}
	}
	
	public void SetTextSize() {
		// Walks rows 1 onward keeping the longest text length, seeded from row 0's length; nothing
		// runs unless row 0 has text.
		if(loaded && null != lines && 0 != lines.size()) {
			LyricData firstLrc = lines.get(0);
			if (null != firstLrc && !TextUtils.isEmpty(firstLrc.text)) {
				int len = firstLrc.text.length();//歌词的长度
				for (int i = 1; i < lines.size(); i++) {
					LyricData line = lines.get(i);
					if (null != line && null != line.text && len < line.text.length()) {
						len = line.text.length();
					}
				}
			}
		}
	}
}
