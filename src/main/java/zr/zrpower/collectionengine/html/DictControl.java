/*
 * Shows the code's display text in a read-only box and submits the code itself through a hidden
 * input named after the item.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.tags.InputTag;

/**
 * 字典控件：输入框只读地显示代码文本（没有文本时为值），代码值由其后的隐藏框以采集项名提交
 */
public class DictControl extends Control {

	public DictControl(InputTag tag) {
		super(tag);
	}

	protected void fill() {
		InputTag hidden = newTag(new InputTag(), "<input type=\"hidden\">");
		set(hidden, "name", field.getName());
		set(hidden, "value", valueOf(field));
		// The name is removed so the visible box does not also submit the display text under the
		// item name.
		tag.removeAttribute("name");
		set(tag, "value", field.getCodeValue() != null ? field.getCodeValue() : valueOf(field));
		set(tag, "readonly", "readonly");
		replace(tag, hidden);
	}
}
