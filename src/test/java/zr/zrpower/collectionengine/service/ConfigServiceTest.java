/*
 * Drives ConfigService against the same engine as CollectionServiceTest, resetting COLL_CONFIG to
 * row C1 and emptying COLL_DOC_PRINT before each test. Tests check the value each call returns and
 * read the tables back to see what was written. The Savetemplaet tests repoint the shared
 * SysPreperty template paths at temporary directories. Those paths stay changed for later tests in
 * the same JVM.
 */
package zr.zrpower.collectionengine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import zr.zrpower.collectionengine.COLL_DOC_PRINT;
import zr.zrpower.collectionengine.CollectionInfo;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.util.FunctionMessage;
import zr.zrpower.common.util.SysPreperty;

/**
 * 配置服务的各项功能，在设置所指的数据库上运行。
 * 服务的 SQL 与字段名文本是隐藏的（空串），所以给定的参数本身就是所执行的 SQL。
 */
public class ConfigServiceTest {

	static final String ALL = "SELECT * FROM COLL_CONFIG ORDER BY ID";
	// Savetemplaet's hidden updates run its id twice
	static final String CLEAR_PRINTS = "DELETE FROM COLL_DOC_PRINT;";
	static final dbEngine db = CollectionServiceTest.db;
	final ConfigService service = new ConfigService();

	@Before
	public void seed() {
		// The three statements run in one ExecuteSQLs call, clearing both tables before inserting
		// C1.
		db.ExecuteSQLs(new String[] { "DELETE FROM COLL_CONFIG", "DELETE FROM COLL_DOC_PRINT",
				"INSERT INTO COLL_CONFIG (ID, DOCNAME, MAINTABLE) VALUES ('C1', 'Doc', 'T_MAIN')" });
	}

	static String docName(String id) {
		// The id is pasted into the SQL text, and Row(0) needs a matching row.
		return db.QuerySQL("SELECT DOCNAME FROM COLL_CONFIG WHERE ID = '" + id + "'").Row(0).Column("DOCNAME").getString();
	}

	@Test
	public void configsAreListedByTheGivenQuery() {
		CollectionInfo[] all = service.allListConfig(ALL);
		assertEquals(1, all.length);
		assertEquals("T_MAIN", all[0].getMAINTABLE());
		// An empty query gives null rather than an empty array, and so does GetListConfig for page
		// 1 of 10.
		assertNull(service.allListConfig(""));
		assertNull(service.GetListConfig(1, 10));
		// A full query finds C1, while the bare id "C1" finds nothing.
		assertEquals("Doc", service.getInfoID(CollectionServiceTest.CONFIG).getDOCNAME());
		assertNull(service.getInfoID("C1"));
	}

	@Test
	public void addConfigInsertsUnderTheEmptyMaxNumberOnce() {
		dbRow row = new dbRow();
		row.addColumn("ID", "C2");
		row.addColumn("DOCNAME", "Added");
		CollectionInfo info = new CollectionInfo();
		info.fullData(row);
		assertTrue(service.addConfig(info).getResult());
		// The added row is found under an empty ID, and adding the same info again reports false.
		assertEquals("Added", docName(""));
		assertFalse(service.addConfig(info).getResult());
	}

	@Test
	public void editConfigFailsOnItsHiddenCondition() {
		CollectionInfo info = service.allListConfig(ALL)[0];
		FunctionMessage message = service.editConfig(info);
		assertFalse(message.getResult());
		// On failure, the message carries the config ID.
		assertEquals("C1", message.getMessage());
	}

	@Test
	public void delConfigRunsItsTwoStatementsAllOrNone() {
		// The insert given here runs together with another statement; the false result and the
		// absent row Z show that neither statement is kept.
		assertFalse(service.delConfig("INSERT INTO COLL_CONFIG (ID) VALUES ('Z')"));
		assertNull(db.QuerySQL("SELECT * FROM COLL_CONFIG WHERE ID = 'Z'"));
		assertTrue(service.delConfig("DELETE FROM COLL_CONFIG WHERE ID = 'C1'"));
		// After the delete the table is empty, and QuerySQL returns null for an empty result
		// rather than an empty set.
		assertNull(db.QuerySQL(ALL));
	}

	@Test
	public void tableAndFieldListsAreEmpty() {
		String none = "SELECT * FROM COLL_CONFIG WHERE 1 = 0";
		assertTrue(service.GetTableList().isEmpty());
		assertNull(service.getTableList());
		assertTrue(service.GetFieldList().isEmpty());
		assertTrue(service.getFieldList(none).isEmpty());
		assertNull(service.getFieldList1(none));
		assertEquals("", service.getSFieldList("NAME", none));
	}

	@Test
	public void numbersFromConfigTables() {
		assertEquals("", service.GetMaxFieldNo("COLL_CONFIG"));
		assertEquals("", service.GetMaxID("COLL_CONFIG", 8));
		assertNull(service.GetMinID("SELECT ID", " FROM COLL_CONFIG", ""));
		assertNull(service.GetMinID("ID", "COLL_CONFIG", ""));
	}

	@Test
	public void showLstWritesTheListNameThenEachValueAndText() {
		// The output is the list name followed by each row's value and text, here "list" + "C1" +
		// "Doc".
		assertEquals("listC1Doc", service.ShowLst(ALL, "", "ID", "DOCNAME", "list", ""));
		// An order clause and a selected value "C1" give the same text.
		assertEquals("listC1Doc", service.ShowLst("SELECT * FROM COLL_CONFIG", "ORDER BY ID", "ID", "DOCNAME", "list", "C1"));
		// A bare table name gives only the list name.
		assertEquals("list", service.ShowLst("COLL_CONFIG", "", "ID", "DOCNAME", "list", ""));
	}

	@Test
	public void printTempletsAreAddedListedAndNotEdited() {
		dbRow row = new dbRow();
		row.addColumn("ID", "P1");
		row.addColumn("TEMPLET", "p1.html");
		COLL_DOC_PRINT print = new COLL_DOC_PRINT();
		print.fullData(row);
		assertTrue(service.AddPrint(print).getResult());
		COLL_DOC_PRINT[] prints = service.GetPrintList("SELECT * FROM COLL_DOC_PRINT");
		assertEquals(1, prints.length);
		// The listed print and getPrintID both report an empty ID, though P1 was given.
		assertEquals("", prints[0].getID());
		assertEquals("", service.getPrintID("SELECT * FROM COLL_DOC_PRINT").getID());
		// EditPrint and DeletePrint both report false.
		assertFalse(service.EditPrint(print).getResult());
		assertFalse(service.DeletePrint("").getResult());
		assertNull(service.GetPrintList("SELECT * FROM COLL_DOC_PRINT WHERE 1 = 0"));
	}

	@Test
	public void templetUpdatesFindNoTempletColumn() {
		// Both template updates throw NullPointerException.
		assertThrows(NullPointerException.class, () -> service.UpdateTempaet("C1", service.allListConfig(ALL)[0]));
		assertThrows(NullPointerException.class, () -> service.UpdatePrintTempaet("P1", new COLL_DOC_PRINT()));
	}

	@Test
	public void controlFieldsRunTheGivenStatement() {
		assertEquals("", service.GetCtrlAbleFieldByFID("C1"));
		// The statement runs (DOCNAME becomes Ctl), yet the result is false.
		assertFalse(service.SaveCtlFieldInfo("UPDATE COLL_CONFIG SET DOCNAME = 'Ctl'", "").getResult());
		assertEquals("Ctl", docName("C1"));
		// Passing NAME as the second argument throws ArrayIndexOutOfBoundsException.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> service.SaveCtlFieldInfo("C1", "NAME"));
	}

	@Test
	public void savetemplaetWritesBothTempletsAndReportsItsUpdates() throws Exception {
		File show = Files.createTempDirectory("show").toFile();
		File print = Files.createTempDirectory("print").toFile();
		// The trailing separator is needed because the template file name is appended directly to
		// these paths.
		SysPreperty.getProperty().ShowTempletPath = show + File.separator;
		SysPreperty.getProperty().PrintTempletPath = print + File.separator;
		// The first argument serves as the template file name in both directories. With T1 the
		// call returns false; with CLEAR_PRINTS it returns true.
		assertFalse(service.Savetemplaet("T1", "1", "AB"));
		assertTrue(new File(show, "T1").exists());
		assertEquals("nullAnullB", new String(Files.readAllBytes(new File(print, "T1").toPath())));
		assertTrue(service.Savetemplaet(CLEAR_PRINTS, "1", "AB"));
	}

	@Test
	public void savetemplaetUpdatesNothingWhenATempletCannotBeWritten() throws Exception {
		// Points the show path at a directory that does not exist, so writing the show template
		// fails.
		SysPreperty.getProperty().ShowTempletPath = new File(Files.createTempDirectory("show").toFile(), "none") + File.separator;
		db.ExecuteSQL("INSERT INTO COLL_DOC_PRINT (ID) VALUES ('P1')");
		assertFalse(service.Savetemplaet(CLEAR_PRINTS, "1", "AB"));
		// The P1 row survives, so no database update ran after the failed write.
		assertEquals(1, db.QuerySQL("SELECT * FROM COLL_DOC_PRINT").RowCount());
	}
}
