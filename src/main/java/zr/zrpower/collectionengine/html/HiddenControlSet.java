/*
 * Fills hidden inputs already on the page and queues new ones. toForm appends the queued inputs to
 * a form's children as the list stands at the time of the call.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.tags.FormTag;
import org.htmlparser.tags.InputTag;
import org.htmlparser.util.NodeList;

import zr.zrpower.collectionengine.ItemField;

/**
 * 隐藏字段集合：填写页面上的隐藏框，并把新加的隐藏框放入表单
 */
public class HiddenControlSet {

	private final NodeList newHiddens = new NodeList();

	/**
	 * 页面上的隐藏框以采集项的值（或默认值）填写
	 * @param field 采集项，null 时隐藏框保持原样
	 */
	public void addPageHidden(InputTag tag, ItemField field) {
		if (field != null) {
			Control.set(tag, "name", field.getName());
			Control.set(tag, "value", Control.valueOf(field));
		}
	}

	/**
	 * 记下一个新隐藏框，由 toForm 放入表单
	 */
	public void addNewHidden(String name, String value) {
		InputTag hidden = Control.newTag(new InputTag(), "<input type=\"hidden\">");
		Control.set(hidden, "name", name);
		Control.set(hidden, "value", value);
		newHiddens.add(hidden);
	}

	/**
	 * 新隐藏框加到表单的末尾
	 */
	public void toForm(FormTag form) {
		// A form parsed without children has a null child list, so one is created first.
		if (form.getChildren() == null) {
			form.setChildren(new NodeList());
		}
		// The queued inputs go after all existing form children.
		form.getChildren().add(newHiddens);
	}
}
