/*
 * Ordered list of flow fields. getItems is package-private and returns the live list that ItemList
 * iterates.
 */
package zr.zrpower.collectionengine;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程字段集合
 */
public class FlowList {

	private final List<FlowField> items = new ArrayList<FlowField>();

	public void addItem(FlowField field) {
		items.add(field);
	}

	List<FlowField> getItems() {
		return items;
	}
}
