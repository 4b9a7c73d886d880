/*
 * Builds form items for a data row, then overlays flow-field settings on them. Call fullFromDbRow
 * first, once per row or sub-table, and fullFromFlowField after it, because the overlay only
 * touches items that already exist. readOnly and newRecord are fixed at construction and decide
 * editability and which defaults apply.
 */
package zr.zrpower.collectionengine;

import java.util.ArrayList;
import java.util.List;

import zr.zrpower.common.db.dbRow;

/**
 * 采集项集合：数据行的每个字段一项，再按名称叠加流程字段的设置
 */
public class ItemList {

	private final List<ItemField> items = new ArrayList<ItemField>();
	private final boolean readOnly;
	private final boolean newRecord;

	/**
	 * 新记录的采集项集合
	 * @param readOnly 只读时没有可编辑的项
	 */
	public ItemList(boolean readOnly) {
		this(readOnly, true);
	}

	/**
	 * @param readOnly 只读时没有可编辑的项
	 * @param newRecord 新记录取流程字段的默认值；已有记录只取强制的默认值
	 */
	public ItemList(boolean readOnly, boolean newRecord) {
		this.readOnly = readOnly;
		this.newRecord = newRecord;
	}

	/**
	 * 数据行的每个字段成为一项
	 * @param caption 不为空时接在项名之前，区别子表之间的字段
	 */
	public void fullFromDbRow(dbRow row, String caption) {
		for (String name : row.getAllColumnName()) {
			// With caption "A", the column NAME becomes item ANAME. Flow fields must use that
			// prefixed name to match it.
			ItemField item = new ItemField(row.Column(name), caption == null || caption.equals("") ? name : caption + name);
			item.setIsWrite(!readOnly);
			items.add(item);
		}
	}

	/**
	 * 按名称叠加流程字段的显示、编辑、必填、强制与默认值设置；标志为 "1" 时成立
	 */
	public void fullFromFlowField(FlowList flowList) {
		for (FlowField field : flowList.getItems()) {
			// The lookup ignores case and takes the first match, so of two items with the same
			// name only the first gets the overlay. Flow fields with no matching item are skipped.
			ItemField item = getItem(field.getName());
			if (item == null) {
				continue;
			}
			item.setIsShow("1".equals(field.getIsShow()));
			// readOnly always wins: a flag of "1" cannot make a field editable in a read-only
			// list.
			item.setIsWrite(!readOnly && "1".equals(field.getIsWrite()));
			item.setIsMustFill("1".equals(field.getIsNull()));
			// Example: an existing record with default "0" and force "1" gets "0". The same record
			// with force null keeps whatever default it had.
			if (field.getDefault() != null && (newRecord || "1".equals(field.getIsForce()))) {
				item.setDefaultValue(field.getDefault());
			}
		}
	}

	public String[] getItemNameList() {
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = items.get(i).getName();
		}
		return names;
	}

	/**
	 * @param name 项名（不分大小写）
	 * @return 采集项，没有时为 null
	 */
	public ItemField getItem(String name) {
		for (ItemField item : items) {
			if (item.getName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	public int getItemCount() {
		return items.size();
	}
}
