/*
 * Column marks, each with a fixed number from 1 to 14 in declaration order, so getValue() is
 * always ordinal() + 1.
 */
package zr.zrpower.common.db;

/**
 * 字段的标记（代码、用户、单位、编号方式），编号与采集配置中的标记编号相同
 */
public enum dbTag {
	NONE(1), CODE(2), USER(3), UNIT(4), CASE_NUMBER(5), ID_INT(6), ID_INT_1(7), ID_INT_2(8), ID_INT_3(9),
	ID_STR(10), ID_STR_1(11), ID_STR_2(12), ID_STR_3(13), COMMUMNITY(14);

	private final int value;

	dbTag(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
