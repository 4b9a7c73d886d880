/*
 * Parses submitted date or date-time text by trying three fixed patterns in turn, returning the
 * first strict match that consumes the whole text.
 */
package zr.zrpower.common.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理
 */
public class DateWork {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 把提交的日期或日期时间文本转成日期
	 * @param text 如 2024-03-05 或 2024-03-05 14:30:00
	 * @return 日期，不能识别时为 null
	 */
	public Date StringToDateTime(String text) {
		// Null text throws NullPointerException here; surrounding spaces are dropped.
		String value = text.trim();
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Strict parsing refuses out-of-range fields such as month 13 instead of rolling them
			// over.
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(value, position);
			// Requiring the parse index to reach the end rejects trailing text that a shorter
			// pattern would otherwise ignore.
			if (date != null && position.getIndex() == value.length()) {
				return date;
			}
		}
		return null;
	}
}
