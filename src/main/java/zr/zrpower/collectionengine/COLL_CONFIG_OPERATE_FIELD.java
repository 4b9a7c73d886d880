/*
 * Gives typed read access to one row of the COLL_CONFIG_OPERATE_FIELD table. Each getter returns
 * that column's text through RowData.value, or null when the row lacks the column or its value is
 * null.
 */
package zr.zrpower.collectionengine;

/**
 * 字段的控制设置（表 COLL_CONFIG_OPERATE_FIELD 的一行）
 */
public class COLL_CONFIG_OPERATE_FIELD extends RowData {

	public COLL_CONFIG_OPERATE_FIELD() {
		super("COLL_CONFIG_OPERATE_FIELD");
	}

	public String getISDISPLAY() {
		return value("ISDISPLAY");
	}

	public String getISEDIT() {
		return value("ISEDIT");
	}

	public String getISMUSTFILL() {
		return value("ISMUSTFILL");
	}

	public String getISFORCE() {
		return value("ISFORCE");
	}

	public String getDEFAULT1() {
		return value("DEFAULT1");
	}
}
