/*
 * Holds one table row as an ordered list of named columns, plus the table name, key names and save
 * mode that tell a writer how to store it. Columns are found by a case-insensitive linear scan.
 * Adding a column whose name is already present replaces it in place, so getAllColumnName reports
 * names in first-insertion order.
 */
package zr.zrpower.common.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据行：一个表的若干字段，字段名不分大小写
 */
public class dbRow {

	private final List<dbColumn> columns = new ArrayList<dbColumn>();
	private String tableName;
	private String[] primaryKey;
	private dbMode dataMode;

	public boolean IsBaseData = false;

	/**
	 * @param name 字段名（不分大小写）
	 * @return 字段，没有该字段时为 null
	 */
	public dbColumn Column(String name) {
		for (dbColumn column : columns) {
			if (column.getName().equalsIgnoreCase(name)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * 加入字段，同名字段被替换
	 */
	public void addColumn(dbColumn column) {
		dbColumn old = Column(column.getName());
		if (old != null) {
			// indexOf finds the old object, so the new column keeps the old one's position.
			columns.set(columns.indexOf(old), column);
		} else {
			columns.add(column);
		}
	}

	public void addColumn(String name, String value) {
		dbColumn column = new dbColumn(name);
		column.setValue(value);
		addColumn(column);
	}

	public String[] getAllColumnName() {
		String[] names = new String[columns.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = columns.get(i).getName();
		}
		return names;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @param key 主键字段名，多个时用逗号分隔
	 */
	public void setPrimaryKey(String key) {
		// Splits on commas without trimming, so "ID,SEQ" gives {"ID", "SEQ"}; null clears the key.
		primaryKey = key == null ? null : key.split(",");
	}

	public String[] getPrimaryKeyName() {
		// Returns the stored array itself, so changes made by the caller show in this row.
		return primaryKey;
	}

	public dbMode getDataMode() {
		return dataMode;
	}

	public void setDataMode(dbMode dataMode) {
		this.dataMode = dataMode;
	}
}
