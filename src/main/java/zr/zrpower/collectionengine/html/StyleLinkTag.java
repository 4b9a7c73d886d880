/*
 * Link tag node whose href is set, escaped, through setUrl. Placing it in the head is left to the
 * caller.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.nodes.TagNode;

/**
 * 样式表链接：&lt;link rel="stylesheet" type="text/css" href="..."&gt;，加在页面的 head 中
 */
public class StyleLinkTag extends TagNode {

	public StyleLinkTag() {
		setText("<link rel=\"stylesheet\" type=\"text/css\">");
	}

	public void setUrl(String url) {
		Control.set(this, "href", url);
	}
}
