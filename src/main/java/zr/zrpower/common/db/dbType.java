/*
 * Column data types numbered 1 to 7 in declaration order; getValue() always equals ordinal() + 1.
 */
package zr.zrpower.common.db;

/**
 * 字段的数据类型，编号与采集配置中的类型编号相同
 */
public enum dbType {
	STRING(1), FLOAT(2), BLOB(3), DATE(4), DATETIME(5), LONG(6), CLOB(7);

	private final int value;

	dbType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
