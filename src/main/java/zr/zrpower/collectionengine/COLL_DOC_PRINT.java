/*
 * Holds one print-template row bound to the COLL_DOC_PRINT table, with ID as its key.
 */
package zr.zrpower.collectionengine;

/**
 * 打印模板（表 COLL_DOC_PRINT 的一行）
 */
public class COLL_DOC_PRINT extends RowData {

	public COLL_DOC_PRINT() {
		super("COLL_DOC_PRINT");
	}
}
