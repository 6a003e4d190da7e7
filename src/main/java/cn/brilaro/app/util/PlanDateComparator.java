/*
 * Orders PlanBean items by their HH:mm start time and breaks ties on the stop time.
 */
package cn.brilaro.app.util;

import cn.brilaro.app.pojo.PlanBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 日程日期时间比较器
 */
public class PlanDateComparator implements Comparator<PlanBean> {
	@Override
	public int compare(PlanBean o1, PlanBean o2) {
		String startDate1 = o1.getStart_time();
		String stopDate1 = o1.getStop_time();
		String startDate2 = o2.getStart_time();
		String stopDate2 = o2.getStop_time();
		// A new format is created on each call, so no instance is shared between comparisons; only
		// hours and minutes are parsed.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		try {
			// 先用开始时间比较
			Date date1 = sdf.parse(startDate1);
			Date date2 = sdf.parse(startDate2);
			// E.g. starts of 09:30 and 10:00 give -1; equal starts of 09:00 with stops of 10:00
			// and 09:45 give 1.
			if (date1.after(date2)) {
				return 1;

			} else if (date1.before(date2)) {
				return -1;

			} else {
				// 开始时间一致的话，则比较结束时间
				Date date3 = sdf.parse(stopDate1);
				Date date4 = sdf.parse(stopDate2);
				if (date3.after(date4)) {
					return 1;

				} else if (date3.before(date4)) {
					return -1;

				} else {
					// 结束时间也一致的话，视为相等
					return 0;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when a time fails to parse, and returns -1 whichever argument comes first.
		return -1;
	}
}
