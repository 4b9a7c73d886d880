/*
 * Collects script text into one script element and appends that element as the last child of the
 * page's first head or body. Functions appear in the order they are added. The element carries its
 * own end tag so it prints closed.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.Node;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.tags.BodyTag;
import org.htmlparser.tags.HeadTag;
import org.htmlparser.tags.Html;
import org.htmlparser.tags.ScriptTag;
import org.htmlparser.util.NodeList;

/**
 * JavaScript 脚本块：收集函数，作为一个 script 元素加到页面 head 或 body 的末尾
 */
public class JavaScriptTag extends ScriptTag {

	/**
	 * Starts with a newline so the code begins on its own line after the opening tag.
	 */
	private final StringBuilder code = new StringBuilder("\n");

	public JavaScriptTag() {
		this("javascript");
	}

	/**
	 * @param language 脚本语言，也用于 type="text/语言"
	 */
	protected JavaScriptTag(String language) {
		setText("<script language=\"" + language + "\" type=\"text/" + language + "\">");
		setEndTag(Control.newTag(new TagNode(), "</script>"));
	}

	/**
	 * 加入一段脚本；null 不加
	 */
	public void addFunction(String function) {
		if (function != null) {
			code.append(function).append("\n");
			// The script code is reset to the whole accumulated text each time.
			setScriptCode(code.toString());
		}
	}

	public void addToHead(Html html) {
		// Takes the first head found anywhere under the html tag. The page must contain a head.
		addTo(html.searchFor(HeadTag.class, true).elementAt(0));
	}

	/**
	 * 加到 body 的末尾
	 */
	public void addToBoay(Html html) {
		addTo(html.searchFor(BodyTag.class, true).elementAt(0));
	}

	private void addTo(Node parent) {
		if (parent.getChildren() == null) {
			parent.setChildren(new NodeList());
		}
		parent.getChildren().add(this);
	}
}
