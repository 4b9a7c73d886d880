package zr.zrpower.collectionengine.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import zr.zrpower.common.db.dbColumn;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.StringWork;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;

/**
 * 功能：CollectionService.<br>
 * 详细：采集实现Service
 */
public class CollectionService{

	private static Log log;
	static dbEngine database;
	private static int counter=0;
	static String dataBaseType=SysPreperty.getProperty().DataBaseType;
	static Hashtable cacheByName = new Hashtable();
	static Hashtable valueCache = new Hashtable();
	static Hashtable codeCache = new Hashtable();
	static Hashtable columnCache = new Hashtable();
	static Hashtable columnCache2 = new Hashtable();
	static Hashtable codeCache2 = new Hashtable();

	private void assignNewId(dbRow row, dbColumn col) {
		String sourcevalue = "";
		StringBuffer sbsql=new StringBuffer();
		StringBuffer sb=new StringBuffer();

		if (row.Column(col.getAuto1()).getType().getValue() == dbType.STRING.getValue()) {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto1() + decode("") + row.Column(col.getAuto1()).getString() + "");
			sourcevalue = sbsql.toString();
		}
		else {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto1() + "" + Integer.toString(row.Column(col.getAuto1()).getInteger()));
			sourcevalue = sbsql.toString();
		}

		sb.append(decode("")+col.getName()+decode(""))
		  .append(row.getTableName() + decode("") + sourcevalue);
		dbSet dbset = database.QuerySQL(sb.toString());
		String newvalue = initialId(col.getLength());
		if (dbset != null)
			if (dbset.RowCount() > 0) {
				String ret = dbset.Row(0).Column(decode("")).getString();
				newvalue = (new StringWork()).NewID(ret);
			}
		dbset = null;
		if (newvalue.length() == 0 || newvalue.equals(decode(""))) newvalue = "";
		col.setValue(newvalue);
	}

	private void assignNewIdByTwoKeys(dbRow row, dbColumn col) {
		String sourcevalue = "";
		String sourcevalue2 = "";
		StringBuffer sbsql=new StringBuffer();
		StringBuffer sb=new StringBuffer();

		if (row.Column(col.getAuto1()).getType().getValue() == dbType.STRING.getValue()) {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto1() + decode("") + row.Column(col.getAuto1()).getString() + "");
			sourcevalue = sbsql.toString();
		}
		else {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto1() + "" + Integer.toString(row.Column(col.getAuto1()).getInteger()));
			sourcevalue = sbsql.toString();
		}

		if (row.Column(col.getAuto2()).getType().getValue() == dbType.STRING.getValue()) {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto2() + decode("") + row.Column(col.getAuto2()).getString() + "");
			sourcevalue2 = sbsql.toString();
		}
		else {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto2() + "" + Integer.toString(row.Column(col.getAuto2()).getInteger()));
			sourcevalue2 = sbsql.toString();
		}

		sb.append(decode("")+col.getName()+decode(""))
		  .append(row.getTableName() + decode("") + sourcevalue);
		if (sourcevalue2.length() > 0) sb.append(decode("") + sourcevalue2);
		dbSet dbset = database.QuerySQL(sb.toString());
		String newvalue = initialId(col.getLength());
		if (dbset != null)
			if (dbset.RowCount() > 0) {
				String ret = dbset.Row(0).Column(decode("")).getString();
				newvalue = (new StringWork()).NewID(ret);
			}
		dbset = null;
		if (newvalue.length() == 0 || newvalue.equals(decode(""))) newvalue = "";
		col.setValue(newvalue);
	}

	private void assignNewIdByThreeKeys(dbRow row, dbColumn col) {
		String sourcevalue = "";
		String sourcevalue2 = "";
		String sourcevalue3 = "";
		StringBuffer sbsql=new StringBuffer();
		StringBuffer sb=new StringBuffer();

		if (row.Column(col.getAuto1()).getType().getValue() == dbType.STRING.getValue()) {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto1() + decode("") + row.Column(col.getAuto1()).getString() + "");
			sourcevalue = sbsql.toString();
		}
		else {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto1() + "" + Integer.toString(row.Column(col.getAuto1()).getInteger()));
			sourcevalue = sbsql.toString();
		}

		if (row.Column(col.getAuto2()).getType().getValue() == dbType.STRING.getValue()) {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto2() + decode("") + row.Column(col.getAuto2()).getString() + "");
			sourcevalue2 = sbsql.toString();
		}
		else {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto2() + "" + Integer.toString(row.Column(col.getAuto2()).getInteger()));
			sourcevalue2 = sbsql.toString();
		}

		if (row.Column(col.getAuto3()).getType().getValue() == dbType.STRING.getValue()) {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto3() + decode("") + row.Column(col.getAuto3()).getString() + "");
			sourcevalue3 = sbsql.toString();
		}
		else {
			sbsql.delete(0, sbsql.length());
			sbsql.append(col.getAuto3() + "" + Integer.toString(row.Column(col.getAuto3()).getInteger()));
			sourcevalue3 = sbsql.toString();
		}

		sb.append(decode("")+col.getName()+decode(""));
		sb.append(row.getTableName() + decode("") + sourcevalue);
		if (sourcevalue2.length() > 0) sb.append(decode("") + sourcevalue2);
		if (sourcevalue3.length() > 0) sb.append(decode("") + sourcevalue3);
		dbSet dbset = database.QuerySQL(sb.toString());
		String newvalue = initialId(col.getLength());
		if (dbset != null)
			if (dbset.RowCount() > 0) {
				String ret = dbset.Row(0).Column(decode("")).getString();
				newvalue = (new StringWork()).NewID(ret);
			}
		dbset = null;
		if (newvalue.length() == 0 || newvalue.equals(decode(""))) newvalue = "";
		col.setValue(newvalue);
	}

	public String GetDictList(String dictname) {
		String desc = "";
		String code = "";
		String id="";
		StringBuffer sb=new StringBuffer();
		StringBuffer sbsql=new StringBuffer();

		sbsql.append(decode("")+dictname+decode(""));
		dbSet dbset = database.QuerySQL(sbsql.toString());
		if(dbset!=null&&dbset.RowCount()>0){
			for (int i=0;i<dbset.RowCount();i++){
				id="";
				code="";
				desc="";
				id = dbset.Row(i).Column(decode("")).getString();
				code=dbset.Row(i).Column(decode("")).getString();
				desc = dbset.Row(i).Column(decode("")).getString();
				sb.append(decode("")+id+""+desc+""+id+decode("")
						+id+" "+code+decode(""));
			}
			dbset=null;
		}
		return sb.toString();
	}

	private dbSet findMatchingSet(String name, String key) {
		String item = key;
		StringBuffer sb=new StringBuffer();
		dbSet ditedb = null;
		int counter = 0;

		sb.append(decode("")+item+decode(""));
		dbSet dbset = database.QuerySQL(sb.toString());
		while (dbset != null && !(dbset.Row(0).Column(decode("")).getString()).equalsIgnoreCase(name) && counter<10) {
			  counter++;
			  item = dbset.Row(0).Column(decode("")).getString();
			  sb.delete(0, sb.length());
			  sb.append(decode("")+item+decode(""));
			  dbset = database.QuerySQL(sb.toString());
		}

		if (dbset != null && dbset.RowCount() > 0) {
			sb.delete(0, sb.length());
			sb.append(decode("")+name+decode(""))
			  .append(getCollName(name)+decode("")+dbset.Row(0).Column(decode("")).getString()+"");
			ditedb = database.QuerySQL(sb.toString());
			dbset = null;
		}
		return ditedb;
	}

	//模板替换处理
	private String expandTemplate(String name,String itemano,String cname,String eunm4,String tenum5,SessionUser su,String dcno) {
		dbSet ditedb = null;
		dbSet subdb = null;
		int positionFirst=-1;
		int positionSecond=-1;
		int positionLast=-1;
		int position=-1;
		String TableName = name;
		String ValueItem="";
		SimpleDateFormat sdf = new SimpleDateFormat(decode(""));
		StringBuffer sbTemplate=new StringBuffer();
		StringBuffer sbsql=new StringBuffer();
		StringBuffer sb=new StringBuffer();

		try{
			while (TableName.indexOf("",positionFirst+1)>positionFirst && positionFirst<TableName.length()-6){
				positionFirst = TableName.indexOf("",positionFirst+1);
				positionSecond = TableName.indexOf("",positionFirst+1);
				position = TableName.indexOf("",positionFirst+1);
				if (position>positionFirst&&position<positionSecond){
					String[] lines= TableName.substring(positionFirst+1,positionSecond).split(decode(""));
					sbTemplate.delete(0,sbTemplate.length());
					if(lines[1]==null) lines[1]="";
					if(lines[0]==null) lines[0]="";

					ditedb=null;
					subdb=null;
					//子表处理
					if(lines[0].length()>0 && lines[1].length()>0){
						sbTemplate.append(decode("")+lines[1]+decode("")+lines[0]);

						String sqlTmp = queryStringByKey(lines[0]);
						String subcolname = getCollName(lines[0]);
						if (subcolname != null) {
							sb.delete(0, sb.length());
							sb.append(decode("")+lines[1]+decode(""))
							  .append(lines[0]+decode("")+subcolname+decode("")+itemano).append("");
							ditedb = database.QuerySQL(sb.toString());
						}

						if(ditedb==null){
							sbsql.delete(0, sbsql.length());
							sbsql.append(sbTemplate.toString()+decode("")+sqlTmp+decode("")+cname+"");
							ditedb = database.QuerySQL(sbsql.toString());
						}

						if (ditedb == null) {
							sbsql.delete(0, sbsql.length());
							sbsql.append(sbTemplate.toString()+decode("")+sqlTmp+decode("")+eunm4+"");
							ditedb = database.QuerySQL(sbsql.toString());
						}

						if (ditedb == null) {
							sbsql.delete(0, sbsql.length());
							sbsql.append(sbTemplate.toString()+decode("")+sqlTmp+decode("")+tenum5+"");
							ditedb = database.QuerySQL(sbsql.toString());
						}

						if (ditedb!=null && ditedb.RowCount()>1 && dcno!=null&&dcno.length()>0) {
							subdb = findMatchingSet(lines[0], dcno);
						}
					}

					if (subdb != null) ditedb = subdb;
					ValueItem = "";
					if (ditedb != null) {
						try{
							log.WriteLog("");
							String qtype = lookupColumnValue(lines[0], lines[1]);
							if (qtype.equals("")) ValueItem = (new SimpleDateFormat(decode(""))).format(ditedb.Row(0).Column(lines[1]).getDate());
							else if (qtype.equals("")) ValueItem = (new SimpleDateFormat(decode(""))).format(ditedb.Row(0).Column(lines[1]).getDate());
							else ValueItem = ditedb.Row(0).Column(lines[1]).getValue().toString();
							log.WriteLog("");
						}catch(Exception e){
							log.WriteLog(decode(""),e.getMessage());
							ValueItem="";
						}
					}
					String param=""+lines[0]+""+lines[1]+"";
					int paramPos=TableName.indexOf(param);
					int te=TableName.indexOf(decode("")+param+"");
					log.WriteLog(decode("")+name);
					log.WriteLog(decode("")+TableName);
					log.WriteLog(decode("")+param);
					log.WriteLog(decode("")+paramPos);
					log.WriteLog(decode("")+te);
					if(paramPos-te==3){
						sbsql.delete(0, sbsql.length());
						sbsql.append(decode("")+lines[0]+decode("")+lines[1]+decode(""));
						name = name.replaceAll(sbsql.toString(), formatItemValue(lines[0],lines[1],ValueItem));
					}else{
						sbsql.delete(0, sbsql.length());
						sbsql.append(decode("")+lines[0]+decode("")+lines[1]+decode(""));
						name = name.replaceAll(sbsql.toString(), ValueItem);
					}
					positionFirst=positionSecond;
				}
				else
					positionFirst=positionSecond;
			}
		}catch(Exception e){
			log.WriteLog(decode("")+e.getMessage());
		}

		if(dataBaseType.equals(""))
			TableName = name.replaceAll(decode(""), decode(""));
		else
			TableName = name.replaceAll(decode(""), decode(""));

		if (TableName.lastIndexOf(decode(""))>-1)
			TableName = TableName.replaceAll(decode(""), su.getLoginID());
		if (TableName.lastIndexOf(decode(""))>-1)
			TableName = TableName.replaceAll(decode(""), su.getName());
		if (TableName.lastIndexOf(decode(""))>-1)
			TableName = TableName.replaceAll(decode(""), su.getUserID());
		if (TableName.lastIndexOf(decode(""))>-1)
			TableName = TableName.replaceAll(decode(""), su.getLCODE());
		if (TableName.lastIndexOf(decode(""))>-1)
			TableName = TableName.replaceAll(decode(""), su.getUnitName());
		if (TableName.lastIndexOf(decode(""))>-1)
			TableName = TableName.replaceAll(decode(""), su.getUnitID());
		if (TableName.lastIndexOf(decode(""))>-1)
			TableName = TableName.replaceAll(decode(""), su.getCustom1());
		if (TableName.lastIndexOf(decode(""))>-1)
			TableName = TableName.replaceAll(decode(""), su.getCustom2());
		if (TableName.lastIndexOf(decode(""))>-1)
			TableName = TableName.replaceAll(decode(""), su.getCustom3());
		if (TableName.lastIndexOf(decode(""))>-1)
			TableName = TableName.replaceAll(decode(""), su.getCustom4());
		if (TableName.lastIndexOf(decode(""))>-1)
			TableName = TableName.replaceAll(decode(""), su.getCustom5());

		Date dt = new Date();
		if (TableName.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			TableName = TableName.replaceAll(decode(""), df1.format(dt));
		}
		if (TableName.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			TableName = TableName.replaceAll(decode(""), df1.format(dt));
		}
		if (TableName.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			TableName = TableName.replaceAll(decode(""), df1.format(dt));
		}
		if (TableName.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			TableName = TableName.replaceAll(decode(""),
					df1.format(dt));
		}
		if (TableName.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			TableName = TableName.replaceAll(decode(""), df1.format(dt));
		}
		if (TableName.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			TableName = TableName.replaceAll(decode(""), df1.format(dt));
		}
		if (TableName.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			TableName = TableName.replaceAll(decode(""), df1.format(dt));
		}
		if (TableName.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			TableName = TableName.replaceAll(decode(""), df1.format(dt));
		}
		return TableName;
	}

}
