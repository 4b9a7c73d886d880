/*
 * Fills a textarea in place rather than replacing it. It sets the name, adds readonly when the
 * field is not editable, and gives it one escaped text child holding the value or default.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.TextareaTag;
import org.htmlparser.util.NodeList;

/**
 * 多行文本控件：值（或默认值）为文本框的内容；不可编辑时只读
 */
public class TextAreaControl extends Control {

	public TextAreaControl(TextareaTag tag) {
		super(tag);
	}

	protected void fill() {
		set(tag, "name", field.getName());
		if (!field.isWrite()) {
			set(tag, "readonly", "readonly");
		}
		tag.setChildren(new NodeList(new TextNode(escape(valueOf(field)))));
	}
}
