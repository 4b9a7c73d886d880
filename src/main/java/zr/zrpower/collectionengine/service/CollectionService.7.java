package zr.zrpower.collectionengine.service;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

import zr.zrpower.collectionengine.CollectionInfo;
import zr.zrpower.collectionengine.Request;
import zr.zrpower.common.db.dbColumn;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbMode;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.db.dbTag;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.DateWork;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.StringWork;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;

public class CollectionService{

	private static Log log;
	static dbEngine database;
	private static int counter = 0;
	static String dataBaseType = SysPreperty.getProperty().DataBaseType;
	static Hashtable collectionCache = new Hashtable<>();
	static Hashtable lookupCache = new Hashtable<>();
	static Hashtable tableCache = new Hashtable<>();
	static Hashtable columnCache = new Hashtable<>();
	static Hashtable codeCache = new Hashtable<>();
	static Hashtable itemCache = new Hashtable<>();
	static Hashtable nameCache = new Hashtable<>();
	// 按表名缓存需要合并多个提交项的字段列表
	static Hashtable fieldListCache = new Hashtable<>();

	/**
	 * 查询单个值，结果按键缓存
	 * @param key 查询键
	 * @return String 查询结果
	 */
	private String queryCachedValue(String key)
	{
		String value = (String)lookupCache.get(decode("") + key);
		if (value == null)
		{
			StringBuffer strSQL = new StringBuffer();
			strSQL.append(decode("") + key + "");
			dbSet ds = database.QuerySQL(strSQL.toString());
			if (ds != null && ds.RowCount() > 0)
			{
				value = ds.Row(0).Column(decode("")).getString();
				ds = null;
			}
			if (value != null)
			{
				lookupCache.put(decode("") + key, value);
			}
		}
		return value;
	}

	/**
	 * 查询单个值，结果按键缓存
	 * @param key 查询键
	 * @return String 查询结果
	 */
	private String queryCachedValueDirect(String key)
	{
		String value = (String)lookupCache.get(decode("") + key);
		if (value == null)
		{
			StringBuffer strSQL = new StringBuffer();
			strSQL.append(decode("") + key).append("");
			dbSet ds = database.QuerySQL(strSQL.toString());
			if (ds != null && ds.RowCount() > 0)
			{
				value = ds.Row(0).Column(decode("")).getString();
				ds = null;
			}
			if (value != null)
			{
				lookupCache.put(decode("") + key, value);
			}
		}
		return value;
	}

	/**
	 * 
	 * @return String  主表关键字值
	 */
	public String UpdateTable(String ACCESSCODE,CollectionInfo mainCollectionInfo, Request reqHandler, SessionUser sessionUser ){
		log.WriteLog(decode(""), decode(""));
		String VALUE = decode("");

		if (ACCESSCODE == null){
			log.WriteErrorLog(decode(""));
			return VALUE;
		}
		if (mainCollectionInfo == null){
			log.WriteErrorLog(decode(""));
			return VALUE;
		}
		if (reqHandler == null){
			log.WriteErrorLog(decode(""));
			return VALUE;
		}
		if (sessionUser == null){
			log.WriteErrorLog(decode(""));
			return VALUE;
		}
		if ( ACCESSCODE != null & mainCollectionInfo != null & reqHandler != null && sessionUser != null) {
			String requestValue = reqHandler.getStringItem(decode(""));
			dbRow rsRow = buildRow(mainCollectionInfo.getMAINTABLE());
			if ( rsRow != null)
			{
				dbRow[] rsArray = new dbRow[1];
				String[] PKName = rsRow.getPrimaryKeyName();

				if ( null == PKName || PKName.length <= 0 || PKName[0] == null
						|| (! PKName[0].equals(mainCollectionInfo.getOTHERFIELD())))
					rsRow.Column(mainCollectionInfo.getOTHERFIELD()).setValue(requestValue);

				fillRowFromRequest(reqHandler, rsRow, null);
				String ID = prepareRow(rsRow, ACCESSCODE, sessionUser, requestValue);
				rsArray[0] = rsRow;
				if (database.UpdateAll(rsArray))
				{
					VALUE = ID;
				}
				else
				{
					log.WriteErrorLog(decode(""), decode(""));
				}
			}
			else
			{
				log.WriteErrorLog(decode(""),
						decode("") + mainCollectionInfo.getMAINTABLE()
						+ decode(""));
			}
		}
		else
		{
			log.WriteErrorLog(decode(""), decode(""));
		}
		log.WriteLog(decode("") + VALUE);
		log.WriteLog(decode(""), decode(""));
		return VALUE;
	}

	/**
	 * 
	 * @param mainTableRow  主表数据行
	 * @param ACCESSCODE  
	 * @param sessionUser 
	 * @param VALUE 提交值
	 * @return String 主表关键字值
	 */
	private String prepareRow(dbRow mainTableRow, String ACCESSCODE,
			SessionUser sessionUser,String VALUE) {

		String primaryKey_Id = "";
		String action = "";
		String[] tableAllColumns;
		String[] primaryKeyName = mainTableRow.getPrimaryKeyName();
		primaryKey_Id = mainTableRow.Column(primaryKeyName[0]).getString();// 主表关键字ID
		// 判断修改记录方式
		if (primaryKey_Id != null && primaryKey_Id.trim().length() > 0) {
			action = decode("");//修改
		} else {
			action = decode("");//新增
		}
		// 新增处理
		if (action.equals(decode(""))) {
			tableAllColumns = mainTableRow.getAllColumnName();//全部字段名
			if (!tableAllColumns.equals(null)) {
				for (int i = 0; i < tableAllColumns.length; i++) {
					if (tableAllColumns[i].equalsIgnoreCase(decode(""))) {
						if(VALUE != null)
							mainTableRow.Column(tableAllColumns[i]).setValue(VALUE);
					}
					switch (mainTableRow.Column(tableAllColumns[i]).getTag().getValue())
					{
					case 5:
						// 为主表关键字列赋值（TimeStamp)
						setTimestampId(mainTableRow.Column(tableAllColumns[i]));
						break;
					case 6:
						// 为主表关键字列赋值（序列)
						setNextSequence(mainTableRow.getTableName(),
								mainTableRow.Column(tableAllColumns[i]));
						break;
					case 7:
						// 为主表关键字列赋值（根据一个关键字字段值找出最大序列)
						setNextSequenceByKey(mainTableRow, mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case 8:
						// 为主表关键字列赋值（根据两个关键字字段值找出最大序列)
						setNextSequenceByTwoKeys(mainTableRow, mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case 9:
						// 为主表关键字列赋值（根据三个关键字字段值找出最大序列)
						setNextSequenceByThreeKeys(mainTableRow, mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case 10: // 新增编号
						setNewId(mainTableRow.getTableName(), mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case 11:
						assignNewId(mainTableRow, mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case 12:
						assignNewIdByTwoKeys(mainTableRow, mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case 13:
						assignNewIdByThreeKeys(mainTableRow, mainTableRow
								.Column(tableAllColumns[i]));
						break;
					default:
						break;
					}
				}
			}
		}
		// 修改处理
		if (action.equals(decode(""))) {
			mainTableRow.setDataMode(dbMode.NEW);// 表中添加一条数据时使用
		} else {
			mainTableRow.setDataMode(dbMode.EDITED);
		}

		return mainTableRow.Column(primaryKeyName[0]).getString();
	}


	/**
	 * 
	 * @param type 类型编号
	 * @return dbType 类型
	 */
	private dbType parseDbType(String type) {
		dbType ret = null;
		int nType = 0;
		if(type != null)
		{
			nType = Integer.parseInt(type);
		}
		switch (nType) {
		case 1:
			ret = dbType.STRING;
			break;
		case 2:
			ret = dbType.FLOAT;
			break;
		case 3:
			ret = dbType.BLOB;
			break;
		case 4:
			ret = dbType.DATE;
			break;
		case 5:
			ret = dbType.DATETIME;
			break;
		case 6:
			ret = dbType.LONG;
			break;
		case 7:
			ret = dbType.CLOB;
			break;
		}
		return ret;
	}//parseDbType


	private dbTag parseDbTag(String tag) {
		dbTag ret = null;
		int nTag = 0;
		if(tag != null)
		{
			nTag = Integer.parseInt(tag);
		}
		
		switch (nTag) {
		case 1:
			ret = dbTag.NONE;
			break;
		case 2:
			ret = dbTag.CODE;
			break;
		case 3:
			ret = dbTag.USER;
			break;
		case 4:
			ret = dbTag.UNIT;
			break;
		case 5:
			ret = dbTag.CASE_NUMBER;
			break;
		case 6:
			ret = dbTag.ID_INT;//序列
			break;
		case 7:
			ret = dbTag.ID_INT_1;//根据一个关键字字段值找出最大序列
			break;
		case 8:
			ret = dbTag.ID_INT_2;//根据两个关键字字段值找出最大序列
			break;
		case 9:
			ret = dbTag.ID_INT_3;//根据三个关键字字段值找出最大序列
			break;
		case 10:
			ret = dbTag.ID_STR;//新增编号
			break;
		case 11:
			ret = dbTag.ID_STR_1;
			break;
		case 12:
			ret = dbTag.ID_STR_2;
			break;
		case 13:
			ret = dbTag.ID_STR_3;
			break;
		case 14:
			ret =  dbTag.COMMUMNITY;//社区
			break;
		}
		return ret;
	}//parseDbTag


    /**
	 * 填充数据行
     * @param reqHandler 来源数据
     * @param rsRow  填充数据行
     * @param ActiveCaption  处理标记，当是子表的时候区别子表之间的字段
     */
	private void fillRowFromRequest(Request reqHandler, dbRow rsRow,
			String ActiveCaption) {
		String[] tableAttri = rsRow.getAllColumnName();//表属性
		int i;
		DateWork dw = new DateWork();
		int tableItemFound = 0;
		String hiddenCache = (String)fieldListCache.get(rsRow.getTableName());
		if(hiddenCache == null)
		{
			hiddenCache = "";
			dbSet ds = null;
			StringBuffer SQL = new StringBuffer();
			SQL.append(decode(""))
					.append(rsRow.getTableName()).append(decode(""));
			ds = database.QuerySQL(SQL.toString());
			if (hiddenCache != null)
				hiddenCache = "";
			if(ds != null && ds.RowCount() > 0)
			{
				for(int j=0;j<ds.RowCount();j++)
				{
					if(hiddenCache.length() == 0)
					{
						hiddenCache = ds.Row(j).Column(decode("")).getString();
					}
					else
					{
						hiddenCache = hiddenCache + "" + ds.Row(j).Column(decode("")).getString();
					}
				}
				ds = null;
			}
			if(hiddenCache.length() == 0)
			{
				hiddenCache = decode("");
			}
			fieldListCache.put(rsRow.getTableName(),hiddenCache);
		}
		if(hiddenCache.equals(decode("")))
		{
			hiddenCache = "";
		}
		if (!tableAttri.equals(null)) {
			for (i = 0; i < tableAttri.length; i++) {
				tableItemFound = 0;
				String channelType = tableAttri[i].toUpperCase();
				String postItemName = tableAttri[i];
				if (ActiveCaption != null && !ActiveCaption.equals("")) {
					postItemName = ActiveCaption + "" + postItemName;
				}
				postItemName = postItemName.toUpperCase();

				if (rsRow.Column(channelType).getType().getValue() == dbType.BLOB.getValue())
				{
					if (reqHandler.getBlobItem(postItemName) != null) {
						tableItemFound = 1;
						rsRow.Column(channelType).setValue(reqHandler.getBlobItem(postItemName));
					}
				} else {
					if (reqHandler.getStringItem(postItemName) != null) {
						if (rsRow.Column(channelType).getType().getValue() == dbType.DATE.getValue() ||
								rsRow.Column(channelType).getType().getValue() == dbType.DATETIME.getValue())
						{
							tableItemFound = 1;
							if (reqHandler.getStringItem(postItemName).length() > 0) {
								rsRow.Column(channelType).setValue(
										dw.StringToDateTime(reqHandler.getStringItem(postItemName)));
							} else {
								rsRow.Column(channelType).setValue("");// 相当于null
							}
						} else {
								if (!(reqHandler.getStringItem(postItemName)
									.equals(decode("")))) {
								tableItemFound = 1;
								rsRow.Column(channelType).setValue(
										reqHandler.getStringItem(postItemName));
							}
						}
					}
				}
				// 未直接提交的字段，合并其编号提交项的值
				if(tableItemFound == 0 && hiddenCache.indexOf(postItemName) > -1)
				{
					log.WriteLog(decode("")+postItemName);
					String fieldValue = "";
					for(int j=0;j<50;j++)
					{
						if(reqHandler.getStringItem(postItemName + decode("") + String.valueOf(j)) != null)
						{
							String vValue = reqHandler.getStringItem(postItemName + decode("")
									+ String.valueOf(j));
							if(fieldValue.length() == 0)
								fieldValue = vValue;
							else
								fieldValue = fieldValue + "" + vValue;
						}
					}
					if(fieldValue.length() > 0)
					{
						rsRow.Column(channelType).setValue(fieldValue);
					}
				}
			}
		}
	}//fillRowFromRequest

	private String copyString(String sOriginalInfo) {
		StringBuffer ret = new StringBuffer();
		ret.append(sOriginalInfo);
		return ret.toString();
	}



	private void setTimestampId(dbColumn cur) {
		String gid_str1 = "";
		String gid_str2 = "";
		try
        {
            gid_str2 = randomDigits(4);
        }
        catch(Exception e)
        {
            gid_str2 = "";
        }
        gid_str1 = cur.getAuto1().trim() + timeStamp() + gid_str2;
        if(gid_str1.length() > 18)
            gid_str1= gid_str1.substring(0, 0 +18);
        cur.setValue(gid_str1);
    }//setTimestampId

	private String randomDigits(int digitCount)
	{
		Random rand = new Random();
		int str;
		String rDigit = "";
		if(digitCount == 0)
		{
			return "";
		}
		for(int i=0;i<digitCount;i++)
		{
			str = rand.nextInt(9);
			rDigit = rDigit+str;
		}
		return rDigit;
	}

    /**
    * 获取时间戳.
    */
    private String timeStamp()
	{
		String rValue = "";
		Date dt = new Date();
		long ln = dt.getTime();
		Long l = new Long(ln);
		rValue = l.toString();
		return rValue;
	}

    private void setNextSequence(String tableName, dbColumn cur)
	{
		dbSet ds = null;
		StringBuffer strSQL = new StringBuffer();
		int nextNo = 1;

		strSQL.append(decode("") + cur.getName() + decode("")).append(tableName);
		ds = database.QuerySQL(strSQL.toString());
		if (ds != null)
		{
			if (ds.RowCount() > 0)
			{
				nextNo = ds.Row(0).Column(decode("")).getInteger();
				nextNo++;
			}
			ds = null;
		}

		cur.setValue(Integer.toString(nextNo));
	}

	private void setNextSequenceByKey(dbRow sourceRow, dbColumn cur)
	{
		dbSet ds = null;
		String keys = "";
		StringBuffer strSQL = new StringBuffer();
		StringBuffer dstring = new StringBuffer();
		int nextNo = 1;

		if (sourceRow.Column(cur.getAuto1()).getType().getValue() == dbType.STRING.getValue())
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto1() + decode("") +
					sourceRow.Column(cur.getAuto1()).getString() + "");
			keys = dstring.toString();
		} else
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto1() + "" +
					Integer.toString(sourceRow.Column(cur.getAuto1()).getInteger()));
			keys = dstring.toString();
		}

		strSQL.append(decode("") + cur.getName() + decode("")).append(sourceRow.getTableName() +
				decode("") + keys);
		ds = database.QuerySQL(strSQL.toString());
		if (ds != null)
		{
			if (ds.RowCount() > 0)
			{
				nextNo = ds.Row(0).Column(decode("")).getInteger();
				nextNo++;
			}
			ds = null;
		}

		cur.setValue(Integer.toString(nextNo));
	}//setNextSequenceByKey

	/***
	 *
	 * @param sourceRow 数据行
	 * @param cur 数据列等
	 */
	private void setNextSequenceByTwoKeys(dbRow sourceRow, dbColumn cur)
	{

		dbSet ds = null;
		String keys1 = "";
		String keys2 = "";
		StringBuffer strSQL = new StringBuffer();
		StringBuffer dstring = new StringBuffer();
		int nextNo = 1;

		if (sourceRow.Column(cur.getAuto1()).getType().getValue() == dbType.STRING.getValue())
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto1() + decode("") +
					sourceRow.Column(cur.getAuto1()).getString() + "");
			keys1 = dstring.toString();
		} else
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto1() + "" +
					Integer.toString(sourceRow.Column(cur.getAuto1()).getInteger()));
			keys1 = dstring.toString();
		}

		if (sourceRow.Column(cur.getAuto2()).getType().getValue() == dbType.STRING.getValue())
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto2() + decode("") +
					sourceRow.Column(cur.getAuto2()).getString() + "");
			keys2 = dstring.toString();
		} else
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto2() + "" +
					Integer.toString(sourceRow.Column(cur.getAuto2()).getInteger()));
			keys2 = dstring.toString();
		}

		strSQL.append(decode("") + cur.getName() + decode("")).append(sourceRow.getTableName() +
				decode("") + keys1);
		if (keys2.length() > 0)
		{
			strSQL.append(decode("") + keys2);
		}
		ds = database.QuerySQL(strSQL.toString());
		if (ds != null)
		{
			if (ds.RowCount() > 0)
			{
				nextNo = ds.Row(0).Column(decode("")).getInteger();
				nextNo++;
			}
			ds = null;
		}

		cur.setValue(Integer.toString(nextNo));
	}


	private void setNextSequenceByThreeKeys(dbRow sourceRow, dbColumn cur)
	{
		dbSet ds = null;
		String keys1 = "";
		String keys2 = "";
		String keys3 = "";
		StringBuffer strSQL = new StringBuffer();
		StringBuffer dstring = new StringBuffer();
		int nextNo = 1;

		if (sourceRow.Column(cur.getAuto1()).getType().getValue() == dbType.STRING.getValue())
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto1() + decode("") +
					sourceRow.Column(cur.getAuto1()).getString() + "");
			keys1 = dstring.toString();
		} else
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto1() + "" +
					Integer.toString(sourceRow.Column(cur.getAuto1()).getInteger()));
			keys1 = dstring.toString();
		}

		if (sourceRow.Column(cur.getAuto2()).getType().getValue() == dbType.STRING.getValue())
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto2() + decode("") +
					sourceRow.Column(cur.getAuto2()).getString() + "");
			keys2 = dstring.toString();
		} else
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto2() + "" +
					Integer.toString(sourceRow.Column(cur.getAuto2()).getInteger()));
			keys2 = dstring.toString();
		}

		if (sourceRow.Column(cur.getAuto3()).getType().getValue() == dbType.STRING.getValue())
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto3() + decode("") +
					sourceRow.Column(cur.getAuto3()).getString() + "");
			keys3 = dstring.toString();
		} else
		{
			dstring = dstring.delete(0, dstring.length());
			dstring.append(cur.getAuto3() + "" +
					Integer.toString(sourceRow.Column(cur.getAuto3()).getInteger()));
			keys3 = dstring.toString();
		}

		strSQL.append(decode("") + cur.getName() + decode("")).append(sourceRow.getTableName() +
				decode("") + keys1);
		if (keys2.length() > 0)
		{
			strSQL.append(decode("") + keys2);
		}
		if (keys3.length() > 0)
		{
			strSQL.append(decode("") + keys3);
		}
		ds = database.QuerySQL(strSQL.toString());
		if (ds != null)
		{
			if (ds.RowCount() > 0)
			{
				nextNo = ds.Row(0).Column(decode("")).getInteger();
				nextNo++;
			}
			ds = null;
		}

		cur.setValue(Integer.toString(nextNo));
	}

	/***
	 * 
	 * @param sLen 长度
	 * @return String
	 */
	private String padding(int sLen)
	{
		int i;
		String repDigit = "";
		for (i=0;i<=sLen-2;i++)
			repDigit = "" + repDigit;
		return repDigit;
	}

	/**
	 * 新增编号（自动最大值）
	 * @param tableName
	 * @param cur
	 */
	private void setNewId(String tableName,dbColumn cur)
	{
		dbSet ds = null;
		StringBuffer strSQL = new StringBuffer();
		String nextNo = "";
		String fh = "";
		strSQL.append(decode("") + cur.getName()+ decode("")).append(tableName);
		ds = database.QuerySQL(strSQL.toString());
		fh = padding(cur.getLength()); //填充数位
		nextNo = fh;
		if (ds != null)
		{
			if (ds.RowCount() > 0)
			{
				nextNo =  ds.Row(0).Column(decode("")).getString();
				nextNo = new StringWork().NewID(nextNo);
			}
			ds = null;
		}
		if (nextNo.length() == 0 || nextNo.equals(decode("")))
			nextNo = "";
		log.WriteLog(decode(""), nextNo);
		cur.setValue(nextNo);
	}
}
