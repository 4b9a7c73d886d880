/*
 * Runs the config and collection services end to end from main. It builds a config row, saves it,
 * and lists configs back. It then feeds a request and a user into the collection calls and prints
 * each result.
 */
package zr.zrpower.collectionengine;

import zr.zrpower.collectionengine.service.CollectionService;
import zr.zrpower.collectionengine.service.ConfigService;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.util.FunctionMessage;
import zr.zrpower.entity.sys.SessionUser;

/**
 * 示例：以附带的设置（内存中的 H2 数据库）创建两个服务，调用几项功能并打印结果。
 * 服务的 SQL 与字段名文本是隐藏的（空串），所以多数功能提前结束，给出空串、null 或 false。
 */
public class Example {

	public static void main(String[] args) {
		ConfigService config = new ConfigService();
		CollectionService collection = new CollectionService();

		// Column names follow the COLL_CONFIG columns used in the test inserts, the TEMPLAET
		// spelling included.
		dbRow row = new dbRow();
		row.addColumn("ID", "C1");
		row.addColumn("DOCNAME", "Visitor record");
		row.addColumn("MAINTABLE", "VISITOR");
		row.addColumn("TEMPLAET", "visitor.html");
		CollectionInfo info = new CollectionInfo();
		info.fullData(row);
		FunctionMessage added = config.addConfig(info);
		System.out.println("addConfig: " + added.getResult() + ", id [" + info.getID() + "]");

		CollectionInfo[] all = config.allListConfig("SELECT * FROM COLL_CONFIG");
		// Indexes all[0] directly, so this relies on the query returning at least one config.
		System.out.println("allListConfig: " + all.length + " config, " + all[0].getDOCNAME());
		System.out.println("ShowLst: " + config.ShowLst("SELECT ID, DOCNAME FROM COLL_CONFIG", "", "ID", "DOCNAME", "docs", ""));

		Request request = new Request();
		request.setStringItem("NAME", "Li Lei");
		// Only the user and unit IDs are set; the other SessionUser fields stay null.
		SessionUser user = new SessionUser();
		user.setUserID("u1");
		user.setUnitID("01");
		System.out.println("UpdateTable: [" + collection.UpdateTable("1", all[0], request, user) + "]");
		System.out.println("CollectionPriview: [" + collection.CollectionPriview(request, user) + "]");
		System.out.println("getPrintTempletCount: " + collection.getPrintTempletCount("C1"));
		// the cache refresh timer that CollectionService starts keeps the JVM running
		System.exit(0);
	}
}
