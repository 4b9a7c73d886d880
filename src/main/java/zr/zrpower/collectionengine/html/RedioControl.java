/*
 * All radios share the item name so a single value is submitted. An option is checked when its
 * value equals the value or default exactly.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.tags.InputTag;

/**
 * 单选控件：每个选项一个单选框，都以采集项名提交，与值相同的选中
 */
public class RedioControl extends ChoiceControl {

	/**
	 * @param options 选项，[i][0] 值，[i][1] 文本；null 为没有选项
	 */
	public RedioControl(InputTag tag, String[][] options) {
		super(tag, options, "radio");
	}

	String name(int i) {
		return field.getName();
	}

	boolean checked(String value) {
		return valueOf(field).equals(value);
	}
}
