/*
 * Package-private string helpers for the logger: an emptiness check, a content comparison across
 * CharSequence types, and stack-trace text. All of them accept null.
 */
package logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

final class StringUtils {
	
	/** 私有构造函数，防止被实例化 */
    private StringUtils() { 
    	
	}
	
	/**
	 * 判断字符串是否为空
	 */
	static boolean isEmpty(CharSequence cs) {
		return (cs == null || cs.length() == 0);
	}
	
	/**
	 * 判断两个字符序列是否相同
	 */
	static boolean contentEquals(CharSequence cs1, CharSequence cs2) {
		// The same reference, including both being null, counts as equal; exactly one null counts
		// as unequal.
		if (cs1 == cs2) {
			return true;
		}
		if (cs1 == null || cs2 == null) {
			return false;
		}
		
		int length = cs1.length();
		if (length != cs2.length()) {
			return false;
		}
		
		// Two Strings use String.equals. Mixed types, such as a StringBuilder and a String, are
		// compared char by char after the length check.
		if (cs1 instanceof String && cs2 instanceof String) {
			return cs1.equals(cs2);
		} else {
			for (int i = 0; i < length; i++) {
				if (cs1.charAt(i) != cs2.charAt(i)) {
					return false;
				}				
			}
		}
		return true;
	}
	
	/**
	 * 返回Throwable的栈轨迹，异常链中含有UnknownHostException时返回空字符串
	 */
	static String getStackTraceString(Throwable throwable) {
		if (throwable == null) {
			return "";
		}

		Throwable thrwb = throwable;
		while(thrwb != null) {
			if(thrwb instanceof UnknownHostException) {
				return "";
			}
			thrwb = thrwb.getCause();
		}
		
		// The whole trace, causes included, is printed into an in-memory writer and returned as
		// one string.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

}
