/*
 * Replaces the template input with escaped plain text for printing. The text is the value or
 * default, or, for code, user and unit fields, the display text when one is set.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.InputTag;

/**
 * 打印控件：模板输入框换成值的文本；代码、用户、单位字段有显示文本时打印该文本
 */
public class PrintControl extends Control {

	public PrintControl(InputTag tag) {
		super(tag);
	}

	protected void fill() {
		String text = valueOf(field);
		if ((field.isCode() || field.isUser() || field.isUnit()) && field.getCodeValue() != null) {
			text = field.getCodeValue();
		}
		replace(new TextNode(escape(text)));
	}
}
