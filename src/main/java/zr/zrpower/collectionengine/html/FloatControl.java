/*
 * Marker subclass: ControlSet adds a decimal-number format check for it.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.tags.InputTag;

/**
 * 数值输入控件：校验脚本检查其值为数值
 */
public class FloatControl extends TextControl {

	public FloatControl(InputTag tag) {
		super(tag);
	}
}
