/*
 * Base for configuration rows. It wraps a dbRow with a fixed table name and an ID primary key, and
 * subclasses expose columns by name through value.
 */
package zr.zrpower.collectionengine;

import zr.zrpower.common.db.dbColumn;
import zr.zrpower.common.db.dbRow;

/**
 * 一个配置表的一行，主键为 ID
 */
abstract class RowData {

	private final dbRow data = new dbRow();

	RowData(String tableName) {
		data.setTableName(tableName);
		data.setPrimaryKey("ID");
	}

	/**
	 * 取数据行的各字段
	 */
	public void fullData(dbRow row) {
		// Columns are copied in one by one, so this row keeps its own table name and key.
		for (String name : row.getAllColumnName()) {
			data.addColumn(row.Column(name));
		}
	}

	/**
	 * @return 写入本表的数据行
	 */
	public dbRow getData() {
		return data;
	}

	public String getID() {
		return value("ID");
	}

	public void setID(String id) {
		data.addColumn("ID", id);
	}

	String value(String name) {
		dbColumn column = data.Column(name);
		// A missing column, a null value and a binary value all give null.
		return column == null ? null : column.getString();
	}
}
