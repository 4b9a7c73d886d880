/*
 * Drives CollectionService against the database named in sysconfig.properties. Before each test,
 * COLL_CONFIG is reset to the single row C1 and the service's caches are cleared. The static
 * engine is shared with ConfigServiceTest and is initialized once when the class loads. Most tests
 * pin the returned text, count or null for a found, empty or absent configuration.
 */
package zr.zrpower.collectionengine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

import zr.zrpower.collectionengine.CollectionInfo;
import zr.zrpower.collectionengine.Request;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;

/**
 * 采集服务的各项功能，在设置所指的数据库上运行。
 * 服务的 SQL 与字段名文本是隐藏的（空串），所以给定的键本身就是所执行的 SQL，按名取的列都不存在。
 */
public class CollectionServiceTest {

	static final String CONFIG = "SELECT * FROM COLL_CONFIG WHERE ID = 'C1'";
	static final dbEngine db = new dbEngine(SysPreperty.getProperty().MainDataSource, false);
	final CollectionService service = new CollectionService();
	final SessionUser user = new SessionUser();

	static {
		db.initialize();
	}

	@Before
	public void seed() {
		db.ExecuteSQL("DELETE FROM COLL_CONFIG");
		db.ExecuteSQL("INSERT INTO COLL_CONFIG (ID, DOCNAME, MAINTABLE, TEMPLAET) VALUES ('C1', 'Doc', 'T_MAIN', 'c1.html')");
		// Clears the service's cached lookups so results from one test do not carry into the next.
		service.inithashtable();
	}

	static Request request(String value) {
		Request request = new Request();
		// Puts the value under an item with an empty name.
		request.setStringItem("", value);
		return request;
	}

	static CollectionInfo config() {
		CollectionInfo info = new CollectionInfo();
		// QuerySQL gives null for no rows, so this needs the seeded C1 row.
		info.fullData(db.QuerySQL(CONFIG).Row(0));
		return info;
	}

	@Test
	public void formsEndWithoutTheirRequestItems() {
		// With no request items, each form returns an empty string.
		assertEquals("", service.CollectionPriview(new Request(), user));
		assertEquals("", service.PrintPriview(new Request(), user));
		assertEquals("", service.PrintDocument(new Request()));
		assertEquals("", service.CollectionData(new Request(), user));
	}

	@Test
	public void collectionPriviewStopsAtTheMainTableOfItsConfig() {
		// The preview returns the exception text instead of throwing.
		assertTrue(service.CollectionPriview(request(CONFIG), user).startsWith("java.lang.NullPointerException"));
	}

	@Test
	public void printPriviewAndCollectionDataEndWhenTheRecordIsNotSaved() {
		assertEquals("", service.PrintPriview(request(CONFIG), user));
		assertEquals("", service.CollectionData(request(CONFIG), user));
	}

	@Test
	public void printDocumentStopsAtTheMainTableOfItsConfig() {
		assertTrue(service.PrintDocument(request(CONFIG)).startsWith("java.lang.NullPointerException"));
	}

	@Test
	public void updateTableSavesNothingWithoutTheMainTableConfig() {
		assertEquals("", service.UpdateTable(null, config(), new Request(), user));
		assertEquals("", service.UpdateTable("1", config(), request("x"), user));
		// The config table still has only the seeded row, so nothing was inserted.
		assertEquals(1, db.QuerySQL("SELECT * FROM COLL_CONFIG").RowCount());
	}

	@Test
	public void printTempletCountOfAFoundOrMissingConfig() {
		// A found config gives 0 and an unknown key gives 1.
		assertEquals(0, service.getPrintTempletCount(CONFIG));
		assertEquals(1, service.getPrintTempletCount("NOCONFIG"));
	}

	@Test
	public void imagesAreNotFound() {
		assertNull(service.getCollImage(CONFIG, "1", "PIC"));
		assertNull(service.GetImage("T_MAIN", "ID", "1", "PIC"));
	}

	@Test
	public void userAndDictListsOfAnEmptyQuery() {
		String none = "SELECT * FROM COLL_CONFIG WHERE 1 = 0";
		assertTrue(service.getUserList(none).isEmpty());
		assertNull(service.getUserArrary(none));
		assertEquals("", service.GetDictList(none));
	}

	@Test
	public void dateChangeJsJoinsEachControlAndItsHandler() {
		Hashtable handlers = new Hashtable();
		handlers.put("BIRTH", "check()");
		// Each key is joined directly to its handler, with no separator.
		assertEquals("BIRTHcheck()", service.getDateChangeJs(handlers));
	}

	@Test
	public void collFkidIsNotFound() {
		assertNull(service.GetCollFkidByRid(CONFIG));
	}

	@Test
	public void cssFontRunsTheGivenItemsAndReadsNoFont() {
		// saveCssFont runs the given text as a statement, so DOCNAME of C1 becomes Css.
		assertTrue(service.saveCssFont("C1", "UPDATE COLL_CONFIG SET DOCNAME = 'Css'"));
		assertEquals("Css", db.QuerySQL(CONFIG).Row(0).Column("DOCNAME").getString());
		assertEquals("", service.GetFontCss1("C1"));
	}

	@Test
	public void datadeleteFindsNoTable() {
		// Returns false, and the seeded row stays.
		assertTrue(!service.datadelete("1", "C1"));
		assertEquals(1, db.QuerySQL("SELECT * FROM COLL_CONFIG").RowCount());
	}

	@Test
	public void blobSizeIsZeroWithoutItsColumn() {
		assertEquals(0, service.GetBlobSize("SELECT 1 FROM COLL_CONFIG", ""));
	}

	@Test
	public void cachesAreClearedByInithashtableAndTheRefreshTask() {
		// The first call caches 0, and deleting the rows leaves that cached 0. inithashtable then
		// clears it, so the lookup gives 1. The same sequence afterwards shows the refresh task
		// clearing the cache.
		assertEquals(0, service.getPrintTempletCount(CONFIG));
		db.ExecuteSQL("DELETE FROM COLL_CONFIG");
		assertEquals(0, service.getPrintTempletCount(CONFIG));
		service.inithashtable();
		assertEquals(1, service.getPrintTempletCount(CONFIG));

		seed();
		assertEquals(0, service.getPrintTempletCount(CONFIG));
		db.ExecuteSQL("DELETE FROM COLL_CONFIG");
		service.new CacheRefreshTask().run();
		assertEquals(1, service.getPrintTempletCount(CONFIG));
	}
}
