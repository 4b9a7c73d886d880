package zr.zrpower.collectionengine.service;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import zr.zrpower.collectionengine.FlowField;
import zr.zrpower.collectionengine.FlowList;
import zr.zrpower.common.db.dbColumn;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.db.dbTag;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;

public class CollectionService {

    private static Log log;
    static dbEngine database;
    static String dataBaseType = SysPreperty.getProperty().DataBaseType;
    static Hashtable cacheByName = new Hashtable();
    static Hashtable valueCache = new Hashtable();
    static Hashtable arrayCache = new Hashtable();
    static Hashtable controlCache = new Hashtable();
    static Hashtable codeCache = new Hashtable();
    static Hashtable codeCache2 = new Hashtable();
    static Hashtable columnSetCache = new Hashtable();
    static Hashtable pageCache = new Hashtable();
    static Hashtable queryCache = new Hashtable();
    static Hashtable fieldCache = new Hashtable();

    private dbRow buildRow(String sTable) {
        dbRow row1 = null;
        StringBuffer sql = new StringBuffer();
        StringBuffer sql1 = new StringBuffer();
        StringBuffer sql2 = new StringBuffer();
        StringBuffer sql3 = new StringBuffer();
        dbSet rs = null;
        rs = (dbSet) cacheByName.get(sTable);
        if (rs == null) {
            sql.append(decodeText(""))
                    .append(sTable + "");
            rs = database.QuerySQL(sql.toString());
            if (rs != null) {
                cacheByName.put(sTable, rs);
            }
        }
        if (rs != null && rs.RowCount() > 0) {
            String sCaseName = rs.Row(0).Column(decodeText("")).getString();
            String sTableE = rs.Row(0).Column(decodeText("")).getString();
            String sProKey = rs.Row(0).Column(decodeText("")).getString();
            row1 = new dbRow();
            row1.setTableName(sTable);
            row1.setPrimaryKey(sProKey);
            if (sCaseName != null && sCaseName.equals("")) {
                row1.IsBaseData = true;
            }
            sql.delete(0, sql.length());
            dbSet rs1 = null;
            dbSet rs2 = null;
            dbSet rs3 = null;
            if (dataBaseType.equals("")) {
                sql.append(decodeText("")).append(sTableE + "");
                sql1.append(decodeText("")).append(sTableE + "");
                sql2.append(decodeText("")).append(sTableE + "");
                sql3.append(decodeText("")).append(sTableE + "");
                // the extra column sets are cached per table like the main one
                rs1 = (dbSet) pageCache.get(sTableE);
                if (rs1 == null) {
                    rs1 = database.QuerySQL(sql1.toString());
                    if (rs1 != null) {
                        pageCache.put(sTableE, rs1);
                    }
                }
                rs2 = (dbSet) queryCache.get(sTableE);
                if (rs2 == null) {
                    rs2 = database.QuerySQL(sql2.toString());
                    if (rs2 != null) {
                        queryCache.put(sTableE, rs2);
                    }
                }
                rs3 = (dbSet) fieldCache.get(sTableE);
                if (rs3 == null) {
                    rs3 = database.QuerySQL(sql3.toString());
                    if (rs3 != null) {
                        fieldCache.put(sTableE, rs3);
                    }
                }
            } else {
                sql.append(decodeText("")).append(sTableE + "");
            }
            rs = (dbSet) columnSetCache.get(sTableE);
            if (rs == null) {
                rs = database.QuerySQL(sql.toString());
                if (rs != null) {
                    columnSetCache.put(sTableE, rs);
                }
            }
            if (rs != null && rs.RowCount() > 0) {
                for (int i = 0; i < rs.RowCount(); i++) {
                    dbColumn col1 = new dbColumn(rs.Row(i).Column(decodeText("")).getString());
                    col1.setChineseName(rs.Row(i).Column(decodeText("")).getString());
                    col1.setType(parseDbType(rs.Row(i).Column(decodeText("")).getString()));
                    col1.setLength(rs.Row(i).Column(decodeText("")).getInteger());
                    col1.setCodeTable(rs.Row(i).Column(decodeText("")).getString());
                    col1.setNULL(true);
                    col1.setTag(parseDbTag(rs.Row(i).Column(decodeText("")).getString()));
                    col1.setTagExt(rs.Row(i).Column(decodeText("")).getInteger());
                    if (dataBaseType.equals("")) {
                        rs.Row(i).addColumn(decodeText(""), "");
                        rs.Row(i).addColumn(decodeText(""), "");
                        rs.Row(i).addColumn(decodeText(""), "");
                        rs.Row(i).addColumn(decodeText(""), "");
                    }
                    if (rs.Row(i).Column(decodeText("")).getString().trim().equals("")) {
                        if (dataBaseType.equals("")) {
                            col1.setAuto1(rs.Row(i).Column(decodeText("")).getString());
                        } else {
                            col1.setAuto1(rs.Row(i).Column(decodeText("")).getString());
                        }
                    } else {
                        if (dataBaseType.equals("")) {
                            col1.setAuto1(rs1.Row(i).Column(decodeText("")).getString());
                        } else {
                            col1.setAuto1(rs.Row(i).Column(decodeText("")).getString());
                        }
                    }
                    if (dataBaseType.equals("")) {
                        col1.setAuto2(rs2.Row(i).Column(decodeText("")).getString());
                        col1.setAuto3(rs3.Row(i).Column(decodeText("")).getString());
                    } else {
                        col1.setAuto2(rs.Row(i).Column(decodeText("")).getString());
                        col1.setAuto3(rs.Row(i).Column(decodeText("")).getString());
                    }

                    row1.addColumn(col1);
                }
            }
            row1.setPrimaryKey(sProKey);
        }
        return row1;
    }

    public List getUserList(String sql) {
        List<String[]> vUser = new ArrayList<String[]>();
        StringBuffer sqlsb = new StringBuffer();
        sqlsb.append(decodeText("")
                + sql + "");

        dbSet rs = database.QuerySQL(sqlsb.toString());
        if (rs != null && rs.RowCount() > 0) {
            String[] oi = new String[]{"", ""};
            vUser.add(oi);
            for (int i = 0; i < rs.RowCount(); i++) {
                String[] oi2 = new String[]{rs.Row(i).Column(decodeText("")).getString(),
                        rs.Row(i).Column(decodeText("")).getString()
                };
                vUser.add(oi2);
            }
        }
        return vUser;
    }

    private void loadFields(FlowList result, String sNode,
                            String sBusi, String sCase, String sUser,
                            String sModule, String sPara, String sValue,
                            SessionUser userBean, String sConnName) {
        StringBuffer sql = new StringBuffer();
        try {
            dbSet rs = null;
            if ((String) controlCache.get(sNode + sBusi) == null) {
                sql.append(decodeText(""))
                        .append(sNode + decodeText("") + sBusi + decodeText(""));

                rs = database.QuerySQL(sql.toString());
                if (rs != null) {
                    codeCache.put(sNode + sBusi, rs);
                }
                controlCache.put(sNode + sBusi, "");
            } else {
                rs = (dbSet) codeCache.get(sNode + sBusi);
            }
            if (rs != null && rs.RowCount() > 0) {
                for (int i = 0; i < rs.RowCount(); i++) {
                    FlowField field = new FlowField();
                    String sName = rs.Row(i).Column(decodeText("")).getString();
                    int iBegin = sName.indexOf("");
                    sName = sName.substring(iBegin + 1);
                    if (sCase != null && !sCase.equals("")) {
                        sName = sCase + "" + sName;
                    }
                    field.setName(sName);
                    field.setIsShow(rs.Row(i).Column(decodeText("")).getString());
                    field.setIsWrite(rs.Row(i).Column(decodeText("")).getString());
                    field.setIsNull(rs.Row(i).Column(decodeText("")).getString());
                    field.setIsForce(rs.Row(i).Column(decodeText("")).getString());
                    if (rs.Row(i).Column(decodeText("")).getValue() != null &&
                            !rs.Row(i).Column(decodeText("")).getString().trim().equals("")) {
                        String sDefault = null;
                        try {
                            String rsValue = rs.Row(i).Column(decodeText("")).getString();
                            // a leading marker lists alternatives; the first non-empty result wins
                            if (rsValue.substring(0, 1).equals("")) {
                                String arrPara[] = rsValue.substring(1).split("");
                                for (int j = 0; j < arrPara.length; j++) {
                                    sDefault = resolveTemplate(arrPara[j], sUser, sModule, sPara, sValue, userBean, sConnName);
                                    if (sDefault != null && sDefault.trim().length() > 0) {
                                        log.WriteLog(decodeText(""));
                                        break;
                                    }
                                }
                            } else {
                                sDefault = resolveTemplate(rsValue, sUser, sModule, sPara, sValue, userBean, sConnName);
                            }
                        } catch (Exception e) {
                            log.WriteErrorLog(decodeText(""), e.toString());
                        }
                        if (sDefault != null) {
                            field.setDefault(sDefault);
                            log.WriteLog(decodeText("") + sDefault);
                        }
                    }
                    result.addItem(field);
                }
            }

        } catch (Exception e) {
            log.WriteErrorLog(decodeText(""), e.toString());
        }

    }

    private void fillRowValues(dbRow row, String sExt) {
        StringBuffer sql = new StringBuffer();
        sql.append(decodeText("") + row.getTableName() + sExt);
        dbSet rs = database.QuerySQL(sql.toString());
        if (rs != null && rs.RowCount() > 0) {
            dbRow rowSrc = rs.Row(0);
            String axNames[] = rowSrc.getAllColumnName();
            String axNames2[] = row.getAllColumnName();
            for (int i = 0; i < axNames.length; i++) {
                for (int j = 0; j < axNames2.length; j++) {
                    if (axNames[i].equals(axNames2[j])) {
                        row.Column(axNames2[j]).setValue(rowSrc.Column(axNames[i]).getValue());
                        if (row.Column(axNames2[j]).getTag().getValue() == dbTag.CODE.getValue() &&
                                row.Column(axNames2[j]).getString() != null &&
                                !row.Column(axNames2[j]).getString().equals("")) {
                            row.Column(axNames2[j]).setCValue(queryFirstValue(row.Column(axNames2[j]).getCodeTable(), row.Column(axNames2[j]).getString()));
                        }
                        if (row.Column(axNames2[j]).getTag().getValue() == dbTag.UNIT.getValue() &&
                                row.Column(axNames2[j]).getString() != null &&
                                !row.Column(axNames2[j]).getString().equals("")) {
                            row.Column(axNames2[j]).setCValue(lookupValue(row.Column(axNames2[j]).getString()));
                        }
                        if (row.Column(axNames2[j]).getTag().getValue() == dbTag.USER.getValue() &&
                                row.Column(axNames2[j]).getString() != null &&
                                !row.Column(axNames2[j]).getString().equals("")) {
                            row.Column(axNames2[j]).setCValue(queryValue(row.Column(axNames2[j]).getString()));
                        }
                    }
                }
            }
        }
    }

    private void loadByPrimaryKey(dbRow row, String sKey, boolean who) {
        String sPrimaryKey = row.getPrimaryKeyName()[0];
        StringBuffer sql = new StringBuffer();
        sql.append(decodeText("") + sPrimaryKey + decodeText("") + sKey);
        String sWhere = decodeText("") + sPrimaryKey + decodeText("") + sKey;
        if (row.Column(sPrimaryKey).getType().getValue() == dbType.STRING.getValue()) {
            sql.delete(0, sql.length());
            sql.append(decodeText("") + sPrimaryKey + decodeText("") + sKey).append("");
            sWhere = sql.toString();
        }
        boolean bHasWhoColumn = false;
        String pcName[] = row.getAllColumnName();
        for (int i = 0; i < pcName.length; i++) {
            if (pcName[i].equalsIgnoreCase(decodeText(""))) {
                bHasWhoColumn = true;
                break;
            }
        }
        if (who && bHasWhoColumn) {
            sql.append(decodeText(""));
            sWhere = sql.toString();
        }
        fillRowValues(row, sWhere);
    }

    private void loadByKey(dbRow row, String sKey) {
        loadByPrimaryKey(row, sKey, false);
    }

    public String[][] getUserArrary(String sql) {
        String[][] vUser = null;
        vUser = (String[][]) arrayCache.get(decodeText("") + sql);
        if (vUser == null) {
            StringBuffer sqlsb = new StringBuffer();
            sqlsb.append(decodeText("")
                    + sql + "");

            dbSet rs = database.QuerySQL(sqlsb.toString());
            if (rs != null && rs.RowCount() > 0) {
                vUser = new String[rs.RowCount()][2];
                for (int i = 0; i < rs.RowCount(); i++) {
                    vUser[i][0] = rs.Row(i).Column(decodeText("")).getString();
                    vUser[i][1] = rs.Row(i).Column(decodeText("")).getString();
                }
            }
            if (vUser != null) {
                arrayCache.put(decodeText("") + sql, vUser);
            }
        }
        return vUser;
    }

    private String queryFirstValue(String sCodeTable, String sCodeValue) {
        String sReturn = (String) valueCache.get(sCodeTable + sCodeValue);
        if (sReturn == null) {
            StringBuffer sql = new StringBuffer();
            sql.append(decodeText("") + sCodeTable + decodeText("")).append(sCodeValue + "");
            dbSet rs = database.QuerySQL(sql.toString());
            if (rs != null && rs.RowCount() > 0) {
                sReturn = rs.Row(0).Column(decodeText("")).getString();
            }
            if (sReturn != null) {
                valueCache.put(sCodeTable + sCodeValue, sReturn);
            }
        }
        return sReturn;
    }

}
