/*
 * Shared fill for the radio and checkbox controls. For each option it builds an input of the given
 * type, with name and checked state decided by the subclass, followed by the escaped option text.
 * All of these replace the template tag together, and with no options the tag is replaced by
 * nothing.
 */
package zr.zrpower.collectionengine.html;

import java.util.ArrayList;
import java.util.List;

import org.htmlparser.Node;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.InputTag;

/**
 * 选项控件：模板输入框换成每个选项一个单选或复选框，其后是选项文本
 */
abstract class ChoiceControl extends Control {

	protected final String[][] options;
	private final String type;

	/**
	 * @param options 选项，[i][0] 值，[i][1] 文本；null 为没有选项
	 * @param type 输入框类型 radio 或 checkbox
	 */
	ChoiceControl(InputTag tag, String[][] options, String type) {
		super(tag);
		this.options = options == null ? new String[0][] : options;
		this.type = type;
	}

	protected void fill() {
		List<Node> nodes = new ArrayList<Node>();
		for (int i = 0; i < options.length; i++) {
			InputTag input = newTag(new InputTag(), "<input>");
			set(input, "type", type);
			set(input, "name", name(i));
			set(input, "value", options[i][0]);
			if (checked(options[i][0])) {
				set(input, "checked", "checked");
			}
			// Disabled inputs are not submitted by browsers, so a non-editable field sends no
			// value from these boxes.
			if (!field.isWrite()) {
				set(input, "disabled", "disabled");
			}
			nodes.add(input);
			// The option text goes out as a text node right after its box, and is escaped here
			// because a TextNode prints its text raw.
			nodes.add(new TextNode(escape(options[i][1])));
		}
		replace(nodes.toArray(new Node[nodes.size()]));
	}

	/**
	 * @return 第 i 个选项的输入框名
	 */
	abstract String name(int i);

	/**
	 * @return 值为 value 的选项是否选中
	 */
	abstract boolean checked(String value);
}
