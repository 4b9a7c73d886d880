/*
 * Tests for dbEngine against the configured main data source, using one shared engine and a T_DB
 * table created once when the class loads. Each test starts from an empty table, builds rows with
 * the column and row helpers, writes them through the engine and reads them back by ID with read.
 * The tests pin down the return contract: failed statements give false or null, queries with no
 * rows give null, and batches are all-or-nothing.
 */
package zr.zrpower.common.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;

import zr.zrpower.common.util.SysPreperty;

public class DbEngineTest {

	/**
	 * One engine is shared by every test, so the table and connection setup in the static block
	 * runs only once.
	 */
	static final dbEngine db = new dbEngine(SysPreperty.getProperty().MainDataSource, false);

	static {
		db.initialize();
		db.ExecuteSQL("CREATE TABLE IF NOT EXISTS T_DB (ID VARCHAR(10) PRIMARY KEY, NAME VARCHAR(50), AMOUNT DECIMAL(10, 2), "
				+ "QTY INTEGER, BORN DATE, SEEN TIMESTAMP, PIC BLOB)");
	}

	@Before
	public void empty() {
		// Clears T_DB before every test so assertions that expect an empty table, a null query
		// result or a row count of 1 do not depend on which test ran earlier.
		db.ExecuteSQL("DELETE FROM T_DB");
	}

	static dbColumn column(String name, dbType type, Object value) {
		dbColumn column = new dbColumn(name);
		column.setType(type);
		column.setValue(value);
		return column;
	}

	/**
	 * Builds a full T_DB row keyed on ID, with QTY given as the string "7" to check conversion to
	 * LONG and PIC as two bytes; callers still set the data mode.
	 */
	static dbRow row(String id, String name) throws Exception {
		dbRow row = new dbRow();
		row.setTableName("T_DB");
		row.setPrimaryKey("ID");
		row.addColumn(column("ID", dbType.STRING, id));
		row.addColumn(column("NAME", dbType.STRING, name));
		row.addColumn(column("QTY", dbType.LONG, "7"));
		row.addColumn(column("BORN", dbType.DATE, new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05")));
		row.addColumn(column("SEEN", dbType.DATETIME, ""));
		row.addColumn(column("PIC", dbType.BLOB, new byte[] { 1, 2 }));
		return row;
	}

	static dbRow read(String id) {
		dbSet set = db.QuerySQL("SELECT * FROM T_DB WHERE ID = '" + id + "'");
		// QuerySQL returns null both on failure and on an empty result, so null here means no row
		// with that ID.
		return set == null ? null : set.Row(0);
	}

	@Test
	public void queryIsNullWhenItFailsOrFindsNoRow() {
		assertNull(db.QuerySQL("SELECT FROM"));
		assertNull(db.QuerySQL("SELECT * FROM T_DB"));
		assertFalse(db.ExecuteSQL("DELETE FROM NO_TABLE"));
	}

	@Test
	public void updateAllInsertsNewRowsAndEditsByPrimaryKey() throws Exception {
		// The apostrophe checks that generated INSERT and UPDATE statements handle quotes in
		// values.
		dbRow row = row("A", "O'Brien");
		row.setDataMode(dbMode.NEW);
		assertTrue(db.UpdateAll(new dbRow[] { row }));
		dbRow saved = read("A");
		// Lower-case "name" finding NAME shows that column lookup ignores case.
		assertEquals("O'Brien", saved.Column("name").getString());
		assertEquals(dbType.LONG, saved.Column("QTY").getType());
		assertEquals(7, saved.Column("QTY").getInteger());
		assertEquals(dbType.DATE, saved.Column("BORN").getType());
		assertEquals("2024-03-05", saved.Column("BORN").getString());
		assertNull(saved.Column("SEEN").getDate());
		assertArrayEquals(new byte[] { 1, 2 }, saved.Column("PIC").getBlob());
		assertNull(saved.Column("NO_COLUMN"));

		row.Column("NAME").setValue("Edited");
		row.setDataMode(dbMode.EDITED);
		assertTrue(db.UpdateAll(new dbRow[] { row }));
		assertEquals("Edited", read("A").Column("NAME").getString());
		// A count of 1 proves the EDITED save updated row A by its primary key rather than
		// inserting a second row.
		assertEquals(1, db.QuerySQL("SELECT * FROM T_DB").RowCount());
	}

	@Test
	public void statementsRunAllOrNone() throws Exception {
		// The second insert breaks the primary key, so both statements must roll back together.
		assertFalse(db.ExecuteSQLs(new String[] { "INSERT INTO T_DB (ID) VALUES ('A')", "INSERT INTO T_DB (ID) VALUES ('A')" }));
		dbRow first = row("B", "first");
		first.setDataMode(dbMode.NEW);
		dbRow second = row("B", "second");
		second.setDataMode(dbMode.NEW);
		assertFalse(db.UpdateAll(new dbRow[] { first, second }));
		// A null result proves that neither batch left any row behind.
		assertNull(db.QuerySQL("SELECT * FROM T_DB"));
	}

	@Test
	public void insertEditAndDeleteWithTheGivenCondition() throws Exception {
		assertTrue(db.ExecuteInsert(row("C", "inserted")));
		dbRow edit = row("C", "edited");
		// AMOUNT is added only to the edit row, so the update must also set a column the insert
		// left empty.
		edit.addColumn(column("AMOUNT", dbType.FLOAT, "2.50"));
		assertTrue(db.ExecuteEdit(edit, "ID = 'C'"));
		assertEquals("edited", read("C").Column("NAME").getString());
		assertEquals(dbType.FLOAT, read("C").Column("AMOUNT").getType());
		assertEquals("2.50", read("C").Column("AMOUNT").getString());
		// An empty condition is refused rather than editing every row.
		assertFalse(db.ExecuteEdit(edit, ""));
		assertTrue(db.ExecuteDelete("T_DB", "ID = 'C'"));
		assertNull(read("C"));
	}
}
