/*
 * Text control recognised by its type alone: ControlSet counts it and adds a date-time format
 * check for it.
 */
package zr.zrpower.collectionengine.html;

import org.htmlparser.tags.InputTag;

/**
 * 日期时间输入控件：校验脚本检查其值为日期时间
 */
public class DateTimeControl extends TextControl {

	public DateTimeControl(InputTag tag) {
		super(tag);
	}

	/**
	 * @return 模板标签自带的 onchange 脚本，没有时为 null
	 */
	public String getOnchange() {
		return tag.getAttribute("onchange");
	}
}
