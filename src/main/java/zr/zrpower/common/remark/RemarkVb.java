/*
 * Returns a fixed VBScript Remark procedure that shows its argument in a message box.
 */
package zr.zrpower.common.remark;

/**
 * 打印页的 VBScript
 */
public class RemarkVb {

	/**
	 * @return 显示批注文本的过程
	 */
	public static String get() {
		return "Sub Remark(text)\n\tMsgBox text\nEnd Sub\n";
	}
}
