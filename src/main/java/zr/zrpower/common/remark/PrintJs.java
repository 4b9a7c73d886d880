/*
 * Builds page script that stores a print template number and defines doPrint, which runs the given
 * script and then opens the browser print dialog.
 */
package zr.zrpower.common.remark;

/**
 * 打印页的 JavaScript
 */
public class PrintJs {

	/**
	 * @param printType 所用打印模板的编号
	 * @param extra 打印之前执行的脚本
	 * @return 记下模板编号并打印本页的脚本
	 */
	public static String get(String printType, String extra) {
		// Non-digits are removed so only digits go inside the quoted literal, e.g. "p-3" becomes
		// "3"; null gives "1"; extra is inserted verbatim.
		return "var printType = \"" + (printType == null ? "1" : printType.replaceAll("[^0-9]", "")) + "\";\n"
				+ "function doPrint() {\n" + extra + "\n\twindow.print();\n}\n";
	}
}
