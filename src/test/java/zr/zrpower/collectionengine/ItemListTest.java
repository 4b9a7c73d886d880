/*
 * Checks how ItemList builds items from a row's columns and then overlays flow settings on them.
 * It covers name prefixes, case-insensitive lookup, read-only lists, and when defaults are
 * applied.
 */
package zr.zrpower.collectionengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zr.zrpower.common.db.dbRow;

public class ItemListTest {

	/**
	 * Two columns, one with a null value, so the tests see both value and null handling.
	 */
	static dbRow row() {
		dbRow row = new dbRow();
		row.addColumn("NAME", "Li");
		row.addColumn("UNIT", null);
		return row;
	}

	/**
	 * Wraps one FlowField in a FlowList; the flags are passed as the text "0" or "1".
	 */
	static FlowList flow(String name, String show, String write, String mustFill, String force, String value) {
		FlowField field = new FlowField();
		field.setName(name);
		field.setIsShow(show);
		field.setIsWrite(write);
		field.setIsNull(mustFill);
		field.setIsForce(force);
		field.setDefault(value);
		FlowList list = new FlowList();
		list.addItem(field);
		return list;
	}

	@Test
	public void eachColumnBecomesAnItemNamedAfterItsCaption() {
		ItemList list = new ItemList(false);
		list.fullFromDbRow(row(), "SUB_");
		// Item names are the prefix plus the column name, in column order. Lookup ignores case,
		// and the bare column name is not found.
		assertArrayEquals(new String[] { "SUB_NAME", "SUB_UNIT" }, list.getItemNameList());
		assertEquals("Li", list.getItem("sub_name").getValue());
		assertTrue(list.getItem("SUB_UNIT").isWrite());
		assertNull(list.getItem("NAME"));

		// A list built with true makes every item non-writable.
		ItemList readOnly = new ItemList(true);
		readOnly.fullFromDbRow(row(), null);
		assertFalse(readOnly.getItem("NAME").isWrite());
	}

	@Test
	public void flowFieldsOverlayTheirItemsByName() {
		ItemList list = new ItemList(false, true);
		list.fullFromDbRow(row(), null);
		// The lower-case flow name still finds UNIT; the overlay sets flags and the default but
		// leaves the value null. The second flow field matches no item and is ignored without
		// error.
		list.fullFromFlowField(flow("unit", "0", "1", "1", "0", "U1"));
		list.fullFromFlowField(flow("MISSING", "1", "1", "1", "1", "X"));
		ItemField unit = list.getItem("UNIT");
		assertFalse(unit.isShow());
		assertTrue(unit.isWrite());
		assertTrue(unit.isMustFill());
		assertEquals("U1", unit.getDefaultValue());
		assertNull(unit.getValue());

		// This list stays non-writable, and only the field with force "1" takes its default. The
		// list above, by contrast, applied U1 with force "0".
		ItemList readOnly = new ItemList(true, false);
		readOnly.fullFromDbRow(row(), null);
		readOnly.fullFromFlowField(flow("UNIT", "1", "1", "0", "0", "U1"));
		readOnly.fullFromFlowField(flow("NAME", "1", "1", "0", "1", "Wang"));
		assertFalse(readOnly.getItem("UNIT").isWrite());
		assertNull(readOnly.getItem("UNIT").getDefaultValue());
		assertEquals("Wang", readOnly.getItem("NAME").getDefaultValue());
	}
}
