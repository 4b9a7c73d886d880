package zr.zrpower.collectionengine.service;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.TimerTask;
import zr.zrpower.collectionengine.ItemField;
import zr.zrpower.collectionengine.ItemList;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.Log;
import zr.zrpower.entity.sys.SessionUser;

/*
 * 数据引擎集合类
 */
public class CollectionService {

	private static Log log;

	static dbEngine database;
	
	private static int counter = 0;
	
	static Hashtable cacheByName = new Hashtable();
	static Hashtable valueCache = new Hashtable();
	static Hashtable arrayCache = new Hashtable();
	static Hashtable controlCache = new Hashtable();
	static Hashtable codeCache = new Hashtable();
	static Hashtable nameCache = new Hashtable();
	static Hashtable columnCache = new Hashtable();
	static Hashtable columnCache2 = new Hashtable();
	static Hashtable codeCache2 = new Hashtable();
	static Hashtable blobSizeCache = new Hashtable();
	static Hashtable columnSetCache = new Hashtable();
	static Hashtable pageCache = new Hashtable();
	static Hashtable queryCache = new Hashtable();
	static Hashtable fieldCache = new Hashtable();
	static Hashtable hiddenCache = new Hashtable();
	static Hashtable dateSetCache = new Hashtable();

	class CacheRefreshTask extends TimerTask {
		@Override
		public void run() {
			log.WriteLog(decodeTaskText(""));
			clearCaches();
		}

		// 按五个密钥循环异或还原字符串
		private static String decodeTaskText(String s) {
			char[] ac = s.toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 105;
					break;
				}
				ac[i] = (char) (ac[i] ^ key);
				i++;
			} while (i < ac.length);
			return new String(ac);
		}
	}

	//模板转换成具体值
	private String resolveTemplate(String templateValue, String tableName, String bizKeyValue,
			String formId, String templatePrintType, SessionUser user,
			String manageUnit) {
		StringBuffer sql = new StringBuffer();
		// 是否是直接查询数据库
		if (templateValue.indexOf(decodeText("")) > -1)
			return queryField(templateValue, bizKeyValue, formId,
					templatePrintType);
		// 先进行系统模板转换
		String sysret = expandTemplate(templateValue, tableName, bizKeyValue,
				formId, templatePrintType, user, manageUnit);
		String ret = sysret;
		// 若为sql参数
		if ((sysret.indexOf("") != -1)
				|| (sysret.indexOf("") != -1)
				|| (sysret.indexOf(decodeText("")) != -1)
				|| (sysret.indexOf("") != -1)
				|| (sysret.indexOf("") != -1)
				|| (sysret.indexOf("") != -1)) {
			if ((sysret.toLowerCase().indexOf(decodeText("")) > -1)
					|| (sysret.indexOf("") > -1)
					|| (sysret.indexOf("") > -1)) {
				ret = sysret;
			} else {
				sql
						.append(decodeText(""))
						.append(sysret)
						.append(decodeText(""));
				try {
					dbSet rs = database.QuerySQL(sql.toString());
					if (rs != null) {
						ret = rs.Row(0).Column(decodeText("")).getValue().toString();
						rs = null;
					} else {
						ret = sysret;
					}
				} catch (Exception e) {
					log.WriteLog(decodeText(""), e.getMessage());
				}
				if (ret.equals(decodeText(""))) {
					ret = sysret;
					log.WriteLog("", ret);
				}
			}
		}
		if(ret.startsWith(""))
			ret = ret.substring(1);
		if(ret.endsWith(""))
			ret = ret.substring(0,ret.length()-1);
		return ret;
	}

	// 查询模式
	private String queryField(String templateValue, String bizKeyValue,
			String formId, String templatePrintType) {
		String ret = null;
		dbSet idrs = null;
		boolean list = false;
		String value = null;
		if (templateValue.indexOf(decodeText("")) > -1) {
			templateValue = templateValue.replaceFirst(decodeText(""), "");
			list = true;
		}
		// 再进行sql转换
		templateValue = templateValue.replaceFirst(decodeText(""), "");
		int pos = templateValue.indexOf("");
		value = templateValue.substring(0, pos);
		String sql = templateValue.substring(pos + 1);
		if ((bizKeyValue != null) && (bizKeyValue.indexOf("") == 0))
			sql = sql.replaceAll(decodeText(""), bizKeyValue);
		else if ((formId != null) && (formId.indexOf("") == 0))
			sql = sql.replaceAll(decodeText(""), formId);
		else if ((templatePrintType != null)
				&& (templatePrintType.indexOf("") == 0))
			sql = sql.replaceAll(decodeText(""), templatePrintType);

		if ((bizKeyValue != null) && (bizKeyValue.indexOf("") == 0))
			sql = sql.replaceAll(decodeText(""), bizKeyValue);
		else if ((formId != null) && (formId.indexOf("") == 0))
			sql = sql.replaceAll(decodeText(""), formId);
		else if ((templatePrintType != null)
				&& (templatePrintType.indexOf("") == 0))
			sql = sql.replaceAll(decodeText(""), templatePrintType);

		idrs = database.QuerySQL(sql);
		if (sql.indexOf(decodeText("")) > -1) {
			if ((idrs == null) && (bizKeyValue != null)) {
				String retrySql = sql.replaceAll(decodeText(""), bizKeyValue);
				idrs = database.QuerySQL(retrySql);
			}
			if ((idrs == null) && (formId != null)) {
				String retrySql = sql.replaceAll(decodeText(""), formId);
				idrs = database.QuerySQL(retrySql);
			}
			if ((idrs == null) && (templatePrintType != null)) {
				String retrySql = sql.replaceAll(decodeText(""), templatePrintType);
				idrs = database.QuerySQL(retrySql);
			}
		}

		if ((idrs != null) && (idrs.RowCount() > 0)) {
			ret = "";
			if (list) {
				for (int i = 0; i < idrs.RowCount(); i++) {
					if (idrs.Row(i).Column(value).getValue() != null) {
						ret = ret + String.valueOf(idrs.Row(i).Column(value).getValue()) + "";
					}
				}
				if (ret.endsWith(""))
					ret = ret.substring(0, ret.length() - 1);
			} else {
				if (idrs.Row(0).Column(value).getValue() != null) {
					if (idrs.Row(0).Column(value).getType().getValue() == dbType.DATETIME.getValue()) {
						SimpleDateFormat sfd = new SimpleDateFormat(decodeText(""));
						ret = sfd.format(idrs.Row(0).Column(value).getDate());
					} else if (idrs.Row(0).Column(value).getType().getValue() == dbType.DATE.getValue()) {
						SimpleDateFormat sfd = new SimpleDateFormat(decodeText(""));
						ret = sfd.format(idrs.Row(0).Column(value).getDate());
					} else {
						ret = String.valueOf(idrs.Row(0).Column(value).getValue());
					}
				}
			}
			idrs = null;
		}
		return ret;
	}

	/*
	 * 取集合名称
	 */
	private String getCollName(String guid) {
		String collName = null;
		StringBuffer sql = new StringBuffer();
		sql.append(decodeText("")).append(guid + "");
		dbSet idrs = database.QuerySQL(sql.toString());
		if ((idrs != null) && (idrs.RowCount() > 0)) {
			collName = idrs.Row(0).Column(decodeText("")).getString();
			idrs = null;
		}
		return collName;
	}

	/*
	 * 取getString by key
	 */
	private String queryStringByKey(String key) {

		StringBuffer sql = new StringBuffer();
		sql
				.append(decodeText(""))
				.append(key + decodeText(""));
		dbSet idrs = database.QuerySQL(sql.toString());
		if (idrs != null) {
			String ret = idrs.Row(0).Column(decodeText("")).getString();
			return ret;
		}
		return "";
	}

	/*
	 * 根据集合id和字段id取值，返回格式化后的数据
	 */
	private String formatItemValue(String guid, String paramkey, String value) {
		String ret = null;
		dbRow collection = buildRow(guid);
		ItemList checkCollection = new ItemList(false);
		checkCollection.fullFromDbRow(collection, null);

		ItemField item = checkCollection.getItem(paramkey);
		if (item.isCode()) { // 代码表
			ret = queryFirstValue(item.getCodeTable(), value);
		} else if (item.isUser()) { // 用户类型
			ret = queryValue(value);
		} else if (item.isUnit()) { // 单位类型
			ret = lookupValue(value);
		} 
		
		if (ret == null) {
			ret = value; // 直接返回值
		}
		return ret;
	}

	/*
	 * 取键值 取单个键值
	 */
	private String lookupColumnValue(String scollectionId, String key) {
		String ret = "";
		StringBuffer sql = new StringBuffer();
		sql
				.append(decodeText(""))
				.append(key.toUpperCase() + decodeText(""))
				.append(scollectionId.toUpperCase() + decodeText(""));
		dbSet idrs = database.QuerySQL(sql.toString());
		if ((idrs != null) && (idrs.RowCount() > 0)) {
			ret = idrs.Row(0).Column(decodeText("")).getString();
			idrs = null;
		}
		return ret;
	}

	/**
	 * 维护CollPage实体时的查询外键集合 。
	 * 
	 * @param rid 表示注册的实体标识号
	 * @return 实体id
	 */
	public String GetCollFkidByRid(String rid) {
		String ret = null;
		StringBuffer sql = new StringBuffer();
		sql.append(decodeText("") + rid).append("");
		dbSet idrs = database.QuerySQL(sql.toString());
		try {
			if ((idrs != null) && (idrs.RowCount() > 0)) {
				String coll_id = idrs.Row(0).Column(decodeText("")).getString();
				String pkid = idrs.Row(0).Column(decodeText("")).getString();
				String collName = getCollName(coll_id);
				sql.delete(0, sql.length());
				sql
						.append(decodeText("") + coll_id + decodeText(""))
						.append(collName + decodeText("") + pkid + "");
				dbSet idrs2 = database.QuerySQL(sql.toString());
				if ((idrs2 != null) && (idrs2.RowCount() > 0)) {
					ret = idrs2.Row(0).Column(decodeText("")).getString();
				}
			}
		} catch (Exception e) {
			log.WriteLog(decodeText("") + e.getMessage());
		}
		idrs = null;
		return ret;
	}

	/*
	 * 保存css的字体设置
	 */
	public boolean saveCssFont(String collId, String items) {
		String module_id = "";
		String dll_id = "";
		String cssName = "";
		int j = 0;
		StringBuffer sql = new StringBuffer("");
		sql.append(decodeText("")
				+ collId + "");
		// 根据集合id找出模块和DLL的id
		dbSet idrs = database.QuerySQL(sql.toString());
		if (idrs != null && idrs.RowCount() > 0) {
			module_id = idrs.Row(0).Column(decodeText("")).getString();
			dll_id = idrs.Row(0).Column(decodeText("")).getString();
		}
		sql.delete(0, sql.length());
		sql.append(decodeText("") + module_id + "");
		idrs = database.QuerySQL(sql.toString());
		// 获取css的文件名
		if (idrs != null && idrs.RowCount() > 0) {
			cssName = idrs.Row(0).Column(decodeText("")).getString();
		}
		sql.delete(0, sql.length());
		// 写入该css的字体设置
		sql.append(decodeText("") + module_id + decodeText("") + items + decodeText("") + cssName
				+ decodeText("") + dll_id + "");
		return (database.ExecuteSQL(sql.toString()));
	}

	/*
	 * 从配置库中读出字体样式
	 */

	public String GetFontCss1(String collId) {
		String module_id = "";
		String dll_id = "";
		String cssName = "";
		StringBuffer sql = new StringBuffer("");
		String fontInfos = "";
		sql.append(decodeText("")
				+ collId + "");
		// 找到模快id和dll_id
		dbSet idrs = database.QuerySQL(sql.toString());
		if (idrs != null && idrs.RowCount() > 0) {
			module_id = idrs.Row(0).Column(decodeText("")).getString();
			dll_id = idrs.Row(0).Column(decodeText("")).getString();
		}
		sql.delete(0, sql.length());
		sql.append(decodeText("")
				+ module_id + "");
		idrs = database.QuerySQL(sql.toString());
		if (idrs != null && idrs.RowCount() > 0) {
			cssName = idrs.Row(0).Column(decodeText("")).getString();
		}
		sql.delete(0, sql.length());
		sql
				.append(decodeText("")
						+ module_id + decodeText("") + cssName + decodeText("")
						+ dll_id + "");
		idrs = database.QuerySQL(sql.toString());
		if (idrs != null && idrs.RowCount() > 0)
			fontInfos = idrs.Row(0).Column(decodeText("")).getString();
		return fontInfos;
	}

	/*
	 * 删除一条记录
	 */
	public boolean datadelete(String orsql, String collId) {
		boolean ret = false;
		String tableName = "", fieldName = "", valueType = "", isKey = "";
		StringBuffer sql = new StringBuffer();
		String codeType = "";
		sql.append(decodeText("") + collId + "");
		dbSet idrs = database.QuerySQL(sql.toString());
		if ((idrs != null) && (idrs.RowCount() > 0)) {
			tableName = idrs.Row(0).Column(decodeText("")).getString();
			fieldName = idrs.Row(0).Column(decodeText("")).getString();
			valueType = idrs.Row(0).Column(decodeText("")).getString();
			idrs = null;
			sql = new StringBuffer();
			sql
					.append(decodeText("")
							+ tableName + decodeText("") + valueType + "");
			idrs = database.QuerySQL(sql.toString());
			if ((idrs != null) && (idrs.RowCount() > 0)) {
				codeType = idrs.Row(0).Column(decodeText("")).getString();
				sql.delete(0, sql.length());
				if (codeType.equals("")) {
					sql
							.append(decodeText(""))
							.append(fieldName + decodeText("")).append(valueType + decodeText(""))
							.append(orsql + "");
				} else {
					sql
							.append(decodeText(""))
							.append(fieldName + decodeText("")).append(valueType + "" + orsql);
				}

				ret = database.ExecuteSQL(sql.toString());

			}
		}
		idrs = null;
		return ret;
	}


	/**
	 * 
	 * 得到blob大小
	 */
	public int GetBlobSize(String dbTableName, String dbFieldName) {
		String ret;
		int size = 0;
		ret = (String) (blobSizeCache.get(dbTableName + dbFieldName));
		if (ret == null) {
			ret = "";
			log.WriteLog(decodeText(""));
			StringBuffer sql = new StringBuffer();
			sql.append(decodeText("")).append(dbTableName + decodeText("")).append(dbFieldName + "");
			dbSet idrs = database.QuerySQL(sql.toString());
			if ((idrs != null) && (idrs.RowCount() > 0)) {
				try {
					ret = String.valueOf(idrs.Row(0).Column(decodeText("")).getInteger());
				}catch (Exception e) {
					ret = "";
				}
				blobSizeCache.put(dbTableName + dbFieldName, ret);
			}
			idrs = null;
		}
		try {
			size = Integer.parseInt(ret);
		} catch (Exception e) {
			size = 0;
		}
		return size;
	}

	
	/*
	 * 清空所有缓存
	 */
	public void inithashtable() {
		cacheByName.clear();
		valueCache.clear();
		arrayCache.clear();
		controlCache.clear();
		codeCache.clear();
		nameCache.clear();
		columnCache.clear();
		columnCache2.clear();
		codeCache2.clear();
		blobSizeCache.clear();
		columnSetCache.clear();
		pageCache.clear();
		queryCache.clear();
		fieldCache.clear();
		hiddenCache.clear();
		dateSetCache.clear();
	}

	class ScanTask extends TimerTask {
		@Override
		public void run() {
			log.WriteLog("");
			clearCaches();
		}
	}

	private void clearCaches() {
		log.WriteLog(decodeText(""));
		inithashtable();
		log.WriteLog(decodeText(""));
	}
	
	// 按五个密钥循环异或还原字符串
	private static String decodeText(String s) {
		char[] ac = s.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 92;
				break;
			case 1:
				key = 31;
				break;
			case 2:
				key = 43;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 1;
				break;
			}
			ac[i] = (char) (ac[i] ^ key);
			i++;
		} while (i < ac.length);
		return new String(ac);
	}
	
}
