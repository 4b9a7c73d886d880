/*
 * Holds a COLL_CONFIG row read through RowData, plus numbered print-template file names that are
 * filled separately through addPrintTemplet.
 */
package zr.zrpower.collectionengine;

import java.util.TreeMap;

/**
 * 采集配置（表 COLL_CONFIG 的一行）及其按编号的打印模板
 */
public class CollectionInfo extends RowData {

	/**
	 * A TreeMap keeps the templates ordered by number. Adding a number that already exists
	 * replaces its file, so the count is the number of distinct numbers.
	 */
	private final TreeMap<Integer, String> printTemplets = new TreeMap<Integer, String>();

	public CollectionInfo() {
		super("COLL_CONFIG");
	}

	public String getMAINTABLE() {
		return value("MAINTABLE");
	}

	public String getTEMPLAET() {
		return value("TEMPLAET");
	}

	public String getDOCNAME() {
		return value("DOCNAME");
	}

	public String getDOCTYPE() {
		return value("DOCTYPE");
	}

	public String getOTHERFIELD() {
		return value("OTHERFIELD");
	}

	public void addPrintTemplet(int no, String file) {
		printTemplets.put(no, file);
	}

	/**
	 * @return 该编号的打印模板文件名，没有时为 null
	 */
	public String getPrintTemplet(int no) {
		return printTemplets.get(no);
	}

	public int getPrintTempletCount() {
		return printTemplets.size();
	}
}
