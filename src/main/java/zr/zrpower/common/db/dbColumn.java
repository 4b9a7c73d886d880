/*
 * A named value with the type and form attributes the collection engine reads. dbEngine fills
 * name, type and value from query results, and binds values back as parameters by type. getString
 * gives the form text, and getInteger, getDate and getBlob read the value as those types.
 */
package zr.zrpower.common.db;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据字段：名称、值（String、Number、Date 或 byte[]）及采集配置给出的属性
 */
public class dbColumn {

	private final String name;
	private Object value;
	/**
	 * Defaults to STRING, which dbEngine binds as VARCHAR.
	 */
	private dbType type = dbType.STRING;
	private dbTag tag = dbTag.NONE;
	private int tagExt;
	private int length;
	private String codeTable;
	private String chineseName;
	private boolean isNull = true;
	private String auto1;
	private String auto2;
	private String auto3;
	private String cValue;

	public dbColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * 设置值；日期字段的空串相当于 null
	 */
	public void setValue(Object value) {
		// The type must be set before the value for this rule to apply. dbEngine.QuerySQL sets the
		// type first.
		if ("".equals(value) && (type == dbType.DATE || type == dbType.DATETIME)) {
			value = null;
		}
		this.value = value;
	}

	/**
	 * @return 值的文本，日期按字段类型格式化，二进制值与空值为 null
	 */
	public String getString() {
		if (value == null || value instanceof byte[]) {
			return null;
		}
		if (value instanceof Date) {
			// A DATE type gives year-month-day. Every other type, even STRING, includes the time
			// to the second. Both are formatted in the default time zone.
			return new SimpleDateFormat(type == dbType.DATE ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		if (value instanceof BigDecimal) {
			// toPlainString avoids exponent notation, so 1E+3 prints as 1000.
			return ((BigDecimal) value).toPlainString();
		}
		return value.toString();
	}

	/**
	 * @return 整数值，空值为 0
	 */
	public int getInteger() {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			// intValue truncates, and can wrap for values beyond the int range.
			return ((Number) value).intValue();
		}
		// The text is trimmed, parsed as a decimal, then truncated, so " 12.9 " gives 12.
		// Non-numeric text throws NumberFormatException.
		return new BigDecimal(value.toString().trim()).intValue();
	}

	public Date getDate() {
		return value instanceof Date ? (Date) value : null;
	}

	public byte[] getBlob() {
		return value instanceof byte[] ? (byte[]) value : null;
	}

	public dbType getType() {
		return type;
	}

	public void setType(dbType type) {
		this.type = type;
	}

	public dbTag getTag() {
		return tag;
	}

	public void setTag(dbTag tag) {
		this.tag = tag;
	}

	/**
	 * @return 代码的输入方式（1 单选，2 列表，3 字典对话框，4 复选框）
	 */
	public int getTagExt() {
		return tagExt;
	}

	public void setTagExt(int tagExt) {
		this.tagExt = tagExt;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getCodeTable() {
		return codeTable;
	}

	public void setCodeTable(String codeTable) {
		this.codeTable = codeTable;
	}

	public String getChineseName() {
		return chineseName;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public void setNULL(boolean isNull) {
		this.isNull = isNull;
	}

	public String getAuto1() {
		return auto1;
	}

	public void setAuto1(String auto1) {
		this.auto1 = auto1;
	}

	public String getAuto2() {
		return auto2;
	}

	public void setAuto2(String auto2) {
		this.auto2 = auto2;
	}

	public String getAuto3() {
		return auto3;
	}

	public void setAuto3(String auto3) {
		this.auto3 = auto3;
	}

	/**
	 * @return 代码、单位或用户的显示文本
	 */
	public String getCValue() {
		return cValue;
	}

	public void setCValue(String cValue) {
		this.cValue = cValue;
	}
}
