/*
 * Checkbox group whose boxes are named after the item plus their index. A box is checked when its
 * value is in the comma-separated value or default.
 */
package zr.zrpower.collectionengine.html;

import java.util.Arrays;

import org.htmlparser.tags.InputTag;

/**
 * 复选控件：每个选项一个复选框，名为采集项名加选项序号（从 0 起，服务按此合并提交的值）；
 * 值可含以逗号分隔的多个代码，其中的选项选中
 */
public class checkboxControl extends ChoiceControl {

	/**
	 * @param options 选项，[i][0] 值，[i][1] 文本；null 为没有选项
	 */
	public checkboxControl(InputTag tag, String[][] options) {
		super(tag, options, "checkbox");
	}

	String name(int i) {
		return field.getName() + i;
	}

	boolean checked(String value) {
		// Example: " a , b" splits into [a, b], so options a and b are checked. An empty value
		// splits into [""].
		return Arrays.asList(valueOf(field).trim().split("\\s*,\\s*")).contains(value);
	}

	/**
	 * Must-fill passes when any indexed box is checked. With no options there is no test.
	 */
	String filledTest() {
		if (options.length == 0) {
			return null;
		}
		StringBuilder test = new StringBuilder("(");
		for (int i = 0; i < options.length; i++) {
			test.append(i == 0 ? "" : " || ").append("filled('").append(script(name(i))).append("')");
		}
		return test.append(")").toString();
	}
}
