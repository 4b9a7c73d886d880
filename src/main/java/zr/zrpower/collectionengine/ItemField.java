/*
 * Wraps one dbColumn of a data row under a form name and adds form state: show, edit and must-fill
 * flags, a default, and a display text for codes. Value, type, tag, code table and length are read
 * live from the column. The display text is copied from the column once at construction, so a
 * later setCValue on the column is not seen here. The html controls read all of this to fill
 * template tags.
 */
package zr.zrpower.collectionengine;

import zr.zrpower.common.db.dbColumn;
import zr.zrpower.common.db.dbTag;
import zr.zrpower.common.db.dbType;

/**
 * 采集项：数据行的一个字段及其在表单上的显示、编辑设置
 */
public class ItemField {

	private final dbColumn column;
	private final String name;
	private String defaultValue;
	private String codeValue;
	/**
	 * Items start shown and editable. ItemList then sets write from readOnly, and flow settings
	 * may override both flags.
	 */
	private boolean show = true;
	private boolean write = true;
	private boolean mustFill = false;

	/**
	 * Package-private, so items are made by ItemList. The name may carry a caption prefix and then
	 * differs from the column name.
	 */
	ItemField(dbColumn column, String name) {
		this.column = column;
		this.name = name;
		this.codeValue = column.getCValue();
	}

	public String getName() {
		return name;
	}

	public String getChineseName() {
		return column.getChineseName();
	}

	public dbType getType() {
		return column.getType();
	}

	public String getValue() {
		return column.getString();
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isCode() {
		return column.getTag() == dbTag.CODE;
	}

	public boolean isUser() {
		return column.getTag() == dbTag.USER;
	}

	public boolean isUnit() {
		return column.getTag() == dbTag.UNIT;
	}

	public String getCodeTable() {
		return column.getCodeTable();
	}

	/**
	 * @return 代码的输入方式：1 单选，2 列表，3 字典对话框，4 复选框
	 */
	public int getCodeInput() {
		return column.getTagExt();
	}

	/**
	 * @return 代码、单位或用户的显示文本
	 */
	public String getCodeValue() {
		return codeValue;
	}

	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}

	public boolean isShow() {
		return show;
	}

	public void setIsShow(boolean show) {
		this.show = show;
	}

	public boolean isWrite() {
		return write;
	}

	public void setIsWrite(boolean write) {
		this.write = write;
	}

	public boolean isMustFill() {
		return mustFill;
	}

	void setIsMustFill(boolean mustFill) {
		this.mustFill = mustFill;
	}

	/**
	 * @return 二进制字段允许的大小（字段长度）
	 */
	public int getBlobSize() {
		return column.getLength();
	}

	/**
	 * @return 选定单位后重新提交表单、使其用户列表换成该单位用户的脚本
	 */
	public String getUnitSelectUserJs() {
		// The function is named after the item, plus _SelectUser. It submits the first form on the
		// page so the page reloads.
		return "function " + name + "_SelectUser() {\n\tdocument.forms[0].submit();\n}\n";
	}
}
