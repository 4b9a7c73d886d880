/*
 * Replaces the template input with a select holding one option per entry. It copies a few layout
 * attributes from the template input, and marks selected the option that equals the value or
 * default.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.nodes.TagNode;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.InputTag;
import org.htmlparser.tags.OptionTag;
import org.htmlparser.tags.SelectTag;
import org.htmlparser.util.NodeList;

/**
 * 列表控件：模板输入框换成下拉列表，值（或默认值）的选项选中；不可编辑时禁用
 */
public class SelectControl extends Control {

	private final String[][] options;
	/**
	 * Created with the control so setArribute can add attributes before fill runs. fill then sets
	 * the name and the options on it.
	 */
	private final SelectTag select = newTag(new SelectTag(), "<select>");

	/**
	 * @param options 选项，[i][0] 值，[i][1] 文本；null 为没有选项
	 */
	public SelectControl(InputTag tag, String[][] options) {
		super(tag);
		this.options = options == null ? new String[0][] : options;
	}

	/**
	 * 设置下拉列表的属性
	 */
	public void setArribute(String name, String value) {
		set(select, name, value);
	}

	protected void fill() {
		// Only id, class and style carry over from the template input. Any other attribute must be
		// set through setArribute.
		for (String name : new String[] { "id", "class", "style" }) {
			if (tag.getAttribute(name) != null) {
				select.setAttribute(name, tag.getAttribute(name), '"');
			}
		}
		set(select, "name", field.getName());
		if (!field.isWrite()) {
			set(select, "disabled", "disabled");
		}
		String value = valueOf(field);
		NodeList list = new NodeList();
		for (int i = 0; i < options.length; i++) {
			OptionTag option = newTag(new OptionTag(), "<option>");
			set(option, "value", options[i][0]);
			// The match is exact. With value "", only an option whose value is "" is selected, and
			// otherwise none is marked.
			if (value.equals(options[i][0])) {
				set(option, "selected", "selected");
			}
			option.setChildren(new NodeList(new TextNode(escape(options[i][1]))));
			// Explicit end tags make the output contain closed option and select elements.
			option.setEndTag(newTag(new TagNode(), "</option>"));
			list.add(option);
		}
		select.setChildren(list);
		select.setEndTag(newTag(new TagNode(), "</select>"));
		replace(select);
	}
}
