/*
 * Text node holding raw HTML that is printed without escaping.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.nodes.TextNode;

/**
 * 页面外壳：原样输出给定的 HTML 文本
 */
public class WebShellTag extends TextNode {

	public WebShellTag(String text) {
		super(text);
	}
}
