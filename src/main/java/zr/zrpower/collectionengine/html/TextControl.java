/*
 * Fills the template input in place. A field that is not shown still submits its value, because
 * its type becomes hidden rather than the input being removed.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.tags.InputTag;

/**
 * 文本输入控件：值（或默认值）填入输入框；不可编辑时只读，不显示时隐藏
 */
public class TextControl extends Control {

	public TextControl(InputTag tag) {
		super(tag);
	}

	protected void fill() {
		set(tag, "name", field.getName());
		set(tag, "value", valueOf(field));
		if (!field.isWrite()) {
			set(tag, "readonly", "readonly");
		}
		if (!field.isShow()) {
			set(tag, "type", "hidden");
		}
	}
}
