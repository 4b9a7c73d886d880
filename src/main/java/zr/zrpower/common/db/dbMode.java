/*
 * Two-way choice of how a row is saved: inserted as new, or updated by its key.
 */
package zr.zrpower.common.db;

/**
 * 数据行的保存方式：NEW 插入，EDITED 按主键修改
 */
public enum dbMode {
	NEW, EDITED
}
