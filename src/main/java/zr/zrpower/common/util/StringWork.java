/*
 * Derives the next identifier from the largest one in use by incrementing its trailing digits.
 */
package zr.zrpower.common.util;

import java.math.BigInteger;

/**
 * 字符串处理
 */
public class StringWork {

	/**
	 * 取已用最大编号的下一个编号：末尾的数字加一并保持其位数，前面的字符不变
	 * @param maxId 已用的最大编号，如 A0009
	 * @return 下一个编号，如 A0010；没有末尾数字时在其后接 1
	 */
	public String NewID(String maxId) {
		// Scans back over trailing digits: "X99" gives prefix "X" and digits "99"; null input
		// throws NullPointerException.
		int start = maxId.length();
		while (start > 0 && Character.isDigit(maxId.charAt(start - 1))) {
			start--;
		}
		String digits = maxId.substring(start);
		// BigInteger keeps long digit runs from overflowing. "99" becomes "100", which is already
		// longer and gets no padding, giving "X100". With no digits, "AB" becomes "AB1".
		String next = digits.length() == 0 ? "1" : new BigInteger(digits).add(BigInteger.ONE).toString();
		while (next.length() < digits.length()) {
			next = "0" + next;
		}
		return maxId.substring(0, start) + next;
	}
}
