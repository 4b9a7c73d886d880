/*
 * Marker subclass: ControlSet adds an integer check, with an optional sign, for it.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.tags.InputTag;

/**
 * 整数输入控件：校验脚本检查其值为整数
 */
public class NumberControl extends TextControl {

	public NumberControl(InputTag tag) {
		super(tag);
	}
}
