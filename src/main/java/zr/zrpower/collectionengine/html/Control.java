/*
 * Base of the template controls. A subclass takes a parsed tag, and setItemField stores the item
 * and then calls fill, which rewrites the tag or replaces it in the page tree. ControlSet later
 * reads field and filledTest to build the validation script, so setItemField must run first. The
 * static helpers escape values for HTML attributes, text nodes and single-quoted script strings.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.Node;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.util.NodeList;

import zr.zrpower.collectionengine.ItemField;

/**
 * 控件：用采集项填写模板页上的标签；字段以采集项名提交
 */
public abstract class Control {

	protected final TagNode tag;
	protected ItemField field;

	protected Control(TagNode tag) {
		this.tag = tag;
	}

	/**
	 * 设置采集项并填写模板标签
	 */
	public void setItemField(ItemField field) {
		// field is set before fill because every fill reads it.
		this.field = field;
		fill();
	}

	protected abstract void fill();

	/**
	 * @return 校验脚本中“已填写”的条件，没有可填的内容时为 null
	 */
	String filledTest() {
		return "filled('" + script(field.getName()) + "')";
	}

	/**
	 * 在页面上以 nodes 替换模板标签
	 */
	protected void replace(Node... nodes) {
		// Builds a new child list with nodes in the tag's place and the siblings in their order.
		// If the tag is not among its parent's children, nothing is inserted. The tag must have a
		// parent.
		Node parent = tag.getParent();
		NodeList old = parent.getChildren();
		NodeList list = new NodeList();
		for (int i = 0; i < old.size(); i++) {
			if (old.elementAt(i) == tag) {
				for (Node node : nodes) {
					list.add(node);
				}
			} else {
				list.add(old.elementAt(i));
			}
		}
		parent.setChildren(list);
	}

	/**
	 * @return 采集项的值，值为空时取默认值，都没有时为空串
	 */
	static String valueOf(ItemField field) {
		String value = field.getValue();
		// Example: value "" with default "5" gives "5". Value null with no default gives "".
		if (value == null || value.equals("")) {
			value = field.getDefaultValue();
		}
		return value == null ? "" : value;
	}

	/**
	 * 新建标签：text 为其开始标签的 HTML（解析出的位置使 toHtml(true) 输出该标签）
	 */
	static <T extends TagNode> T newTag(T tag, String text) {
		tag.setText(text);
		return tag;
	}

	/**
	 * 设置属性，值经转义后加双引号
	 */
	static void set(TagNode tag, String name, String value) {
		tag.setAttribute(name, escape(value), '"');
	}

	/**
	 * HTML 转义，null 为空串
	 */
	static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * 转义为脚本中单引号内的字符串
	 */
	static String script(String text) {
		if (text == null) {
			return "";
		}
		// Example: a'b becomes a\'b. Each < becomes \x3c, so a literal closing script tag in the
		// text cannot end the enclosing script block.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c");
	}
}
