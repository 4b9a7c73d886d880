/*
 * Same collector as JavaScriptTag, tagged with language and type vbscript.
 */
package zr.zrpower.collectionengine.html;

/**
 * VBScript 脚本块：收集函数，作为一个 script 元素加到页面 head 或 body 的末尾
 */
public class VBScriptTag extends JavaScriptTag {

	public VBScriptTag() {
		super("vbscript");
	}
}
