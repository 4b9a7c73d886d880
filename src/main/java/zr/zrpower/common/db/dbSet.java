/*
 * Ordered, growable list of rows that only this package can add to; Row throws
 * IndexOutOfBoundsException for an index outside 0 to RowCount() - 1.
 */
package zr.zrpower.common.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果的数据行集合
 */
public class dbSet {

	private final List<dbRow> rows = new ArrayList<dbRow>();

	void addRow(dbRow row) {
		rows.add(row);
	}

	public int RowCount() {
		return rows.size();
	}

	public dbRow Row(int index) {
		return rows.get(index);
	}
}
