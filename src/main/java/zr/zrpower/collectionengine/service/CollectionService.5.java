package zr.zrpower.collectionengine.service;
import java.util.Enumeration;
import java.util.Hashtable;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.HeadTag;
import org.htmlparser.tags.Html;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.tags.LabelTag;
import org.htmlparser.tags.ScriptTag;
import org.htmlparser.util.NodeList;

import zr.zrpower.collectionengine.CollectionInfo;
import zr.zrpower.collectionengine.ItemList;
import zr.zrpower.collectionengine.html.StyleLinkTag;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;

public class CollectionService
{
    private static Log log;
    private static int counter;
    static String dataBaseType = SysPreperty.getProperty().DataBaseType;
    static dbEngine database;
    static Hashtable cacheByName;
    static Hashtable valueCache;
    static Hashtable arrayCache;
    static Hashtable codeCache;
    static Hashtable nameCache;
    static Hashtable columnCache2;
    static Hashtable codeCache2;
    static Hashtable dateSetCache;
    
    static 
    {
        CollectionService.log = null;
        CollectionService.counter = 0;
        CollectionService.cacheByName = new Hashtable();
        CollectionService.valueCache = new Hashtable();
        CollectionService.arrayCache = new Hashtable();
        CollectionService.codeCache = new Hashtable();
        CollectionService.nameCache = new Hashtable();
        CollectionService.columnCache2 = new Hashtable();
        CollectionService.codeCache2 = new Hashtable();
        CollectionService.dateSetCache = new Hashtable();
    }
    
    private void fillDefaultValues(final ItemList itemList) {
        if (itemList == null || itemList.getItemCount() <= 0) {
            return;
        }
        final String[] itemKeys = itemList.getItemNameList();
        for (int j = 0; j < itemKeys.length; ++j) {
            if (itemList.getItem(itemKeys[j]).isCode() && (itemList.getItem(itemKeys[j]).getValue() == null || itemList.getItem(itemKeys[j]).getValue().equals("")) && itemList.getItem(itemKeys[j]).getDefaultValue() != null && !itemList.getItem(itemKeys[j]).getDefaultValue().equals("")) {
                final String codeValue = this.queryFirstValue(itemList.getItem(itemKeys[j]).getCodeTable(), itemList.getItem(itemKeys[j]).getDefaultValue());
                itemList.getItem(itemKeys[j]).setCodeValue(codeValue);
            }
            if (itemList.getItem(itemKeys[j]).isUnit() && (itemList.getItem(itemKeys[j]).getValue() == null || itemList.getItem(itemKeys[j]).getValue().equals("")) && itemList.getItem(itemKeys[j]).getDefaultValue() != null && !itemList.getItem(itemKeys[j]).getDefaultValue().equals("")) {
                final String SNAME = this.lookupValue(itemList.getItem(itemKeys[j]).getDefaultValue());
                itemList.getItem(itemKeys[j]).setCodeValue(SNAME);
            }
            if (itemList.getItem(itemKeys[j]).isUser() && (itemList.getItem(itemKeys[j]).getValue() == null || itemList.getItem(itemKeys[j]).getValue().equals("")) && itemList.getItem(itemKeys[j]).getDefaultValue() != null && !itemList.getItem(itemKeys[j]).getDefaultValue().equals("")) {
                final String SNAME = this.queryValue(itemList.getItem(itemKeys[j]).getDefaultValue());
                itemList.getItem(itemKeys[j]).setCodeValue(SNAME);
            }
        }
    }
    
    public String getDateChangeJs(final Hashtable mainComponent) {
        final StringBuffer result = new StringBuffer();
        final String[] codes = new String[mainComponent.size()];
        final Enumeration e = mainComponent.keys();
        int i = 0;
        while (e.hasMoreElements()) {
            codes[i] = (String) e.nextElement();
            ++i;
        }
        result.append(decodeString(""));
        if (codes.length > 0) {
            for (int j = 0; j < codes.length; ++j) {
                result.append(decodeString("") + codes[j] + decodeString(""));
                result.append(decodeString("") + mainComponent.get(codes[j]) + decodeString(""));
                result.append(decodeString(""));
            }
        }
        result.append(decodeString(""));
        result.append(decodeString(""));
        return result.toString();
    }
    
    private String lookupName(final String itemCode) {
        String SNAME = "";
        SNAME = (String) CollectionService.nameCache.get(itemCode);
        if (SNAME == null) {
            String dateValue = "";
            final StringBuffer sb = new StringBuffer();
            if (itemCode != null) {
                sb.append(decodeString("")).append(itemCode).append("");
                final dbSet ds = database.QuerySQL(sb.toString());
                if (ds != null && ds.RowCount() > 0) {
                    dateValue = ds.Row(0).Column(decodeString("")).getString();
                }
            }
            if (dateValue == null) {
                dateValue = "";
            }
            SNAME = dateValue.trim();
            // an empty result is cached as a marker value
            if (SNAME.length() == 0) {
                SNAME = decodeString("");
            }
            CollectionService.nameCache.put(itemCode, SNAME);
        }
        if (SNAME.equals(decodeString(""))) {
            SNAME = "";
        }
        return SNAME;
    }
    
    public int getPrintTempletCount(final String code) {
        int result = 1;
        String printCollCode = "";
        if (code.length() == 10) {
            final StringBuffer sb = new StringBuffer();
            dbSet ds = null;
            ds = (dbSet) CollectionService.dateSetCache.get(code);
            if (ds == null) {
                sb.append(decodeString("")).append(code + "");
                ds = database.QuerySQL(sb.toString());
                if (ds != null) {
                    CollectionService.dateSetCache.put(code, ds);
                }
            }
            if (ds != null && ds.RowCount() > 0) {
                printCollCode = ds.Row(0).Column(decodeString("")).getString();
            }
        }
        else {
            printCollCode = code;
        }
        final CollectionInfo info = this.loadCollectionInfo(printCollCode);
        if (info != null) {
            result = info.getPrintTempletCount();
        }
        return result;
    }
    
    public byte[] getCollImage(final String collCode, final String recId, final String fieldId) {
        dbSet daSet = null;
        byte[] result = null;
        final StringBuffer sb = new StringBuffer();
        String mainTable = "";
        String sRecId = "";
        if (collCode != null && !collCode.equals("") && recId != null && !recId.equals("") && fieldId != null && !fieldId.equals("")) {
            if (fieldId.length() > 0) {
                final CollectionInfo info = this.loadCollectionInfo(collCode);
                if (info != null) {
                    mainTable = info.getMAINTABLE();
                    daSet = (dbSet) CollectionService.codeCache2.get(mainTable);
                    if (daSet == null) {
                        sb.append(decodeString("") + info.getMAINTABLE() + "");
                        daSet = CollectionService.database.QuerySQL(sb.toString());
                        if (daSet != null) {
                            CollectionService.codeCache2.put(mainTable, daSet);
                        }
                    }
                    if (daSet != null && daSet.RowCount() > 0) {
                        sRecId = daSet.Row(0).Column(decodeString("")).getString();
                        sb.delete(0, sb.length());
                        sb.append(decodeString("") + fieldId + decodeString("") + mainTable + decodeString("") + sRecId + decodeString("") + recId).append("");
                        final dbSet imageSet = CollectionService.database.QuerySQL(sb.toString());
                        if (imageSet != null && imageSet.RowCount() > 0) {
                            result = imageSet.Row(0).Column(fieldId).getBlob();
                        }
                    }
                }
            }
        }
        return result;
    }
    
    public byte[] GetImage(final String tableName, final String recId, final String recValue, String fieldId) {
        dbSet daSet = null;
        byte[] result = null;
        if (fieldId == null) {
            fieldId = "";
        }
        if (fieldId.length() > 0) {
            final StringBuffer sb = new StringBuffer();
            sb.append(decodeString("") + fieldId + decodeString("") + tableName).append(decodeString("") + recId + decodeString("") + recValue + "");
            daSet = database.QuerySQL(sb.toString());
            if (daSet != null && daSet.RowCount() > 0) {
                result = daSet.Row(0).Column(fieldId).getBlob();
            }
        }
        return result;
    }
    
    private NodeList buildImageNodeList() {
        final NodeList resultList = new NodeList();
        final ImageTag imgTag = new ImageTag();
        imgTag.setImageURL(decodeString(""));
        final ImageTag imgTag2 = new ImageTag();
        imgTag2.setImageURL(decodeString(""));
        resultList.add(new TextNode(decodeString("")));
        resultList.add(imgTag);
        resultList.add(new TextNode(decodeString("")));
        resultList.add(imgTag2);
        resultList.add(new TextNode(decodeString("")));
        return resultList;
    }
    
    private ImageTag createImageTag(final String code, final boolean isNull) {
        String imageName = decodeString("");
        String showText = decodeString("");
        if (isNull) {
            imageName = decodeString("");
            showText = decodeString("");
        }
        final ImageTag imgTag = new ImageTag();
        imgTag.setImageURL(imageName);
        imgTag.setAttribute(decodeString(""), decodeString("") + code + decodeString(""));
        imgTag.setAttribute(decodeString(""), showText);
        return imgTag;
    }
    
    private void addScriptToHead(final String functionName, final Html html) {
        final ScriptTag script = new ScriptTag();
        script.setLanguage(decodeString(""));
        script.setType(decodeString(""));
        script.setAttribute(decodeString(""), functionName);
        final LabelTag label = new LabelTag();
        label.setText(decodeString(""));
        script.setEndTag(label);
        final NodeList headList = html.searchFor((Class)new HeadTag().getClass(), true);
        ((HeadTag)headList.elementAt(0)).getChildren().add(script);
    }
    
    private void addStyleLinkToHead(final String url, final Html html) {
        final StyleLinkTag styleLink = new StyleLinkTag();
        styleLink.setUrl(url);
        final NodeList headList = html.searchFor((Class)new HeadTag().getClass(), true);
        ((HeadTag)headList.elementAt(0)).getChildren().add(styleLink);
    }
    
    private String[][] loadOptionTable(final String optTabName) {
        dbSet daSet = null;
        String[][] result = null;
        int i = 0;
        result = (String[][]) CollectionService.arrayCache.get(optTabName);
        if (result == null) {
            if (optTabName.equals(decodeString(""))) {
                final String sql = decodeString("");
                daSet = database.QuerySQL(sql);
                if (daSet != null && daSet.RowCount() > 0) {
                    result = new String[daSet.RowCount()][2];
                    for (i = 0; i < daSet.RowCount(); ++i) {
                        result[i][0] = daSet.Row(i).Column(decodeString("")).getString();
                        result[i][1] = daSet.Row(i).Column(decodeString("")).getString();
                    }
                    if (result != null) {
                        CollectionService.arrayCache.put(optTabName, result);
                    }
                }
            }
            if (optTabName.equals(decodeString(""))) {
                final String sql = decodeString("");
                daSet = database.QuerySQL(sql);
                if (daSet != null && daSet.RowCount() > 0) {
                    result = new String[daSet.RowCount()][2];
                    for (i = 0; i < daSet.RowCount(); ++i) {
                        result[i][0] = daSet.Row(i).Column(decodeString("")).getString();
                        result[i][1] = daSet.Row(i).Column(decodeString("")).getString();
                    }
                    if (result != null) {
                        CollectionService.arrayCache.put(optTabName, result);
                    }
                }
            }
            if (!optTabName.equals(decodeString("")) && !optTabName.equals(decodeString(""))) {
                final String sql = decodeString("") + optTabName
                        + decodeString("");
                daSet = database.QuerySQL(sql);
                if (daSet == null) {
                    final String fallbackSql = decodeString("") + optTabName + decodeString("");
                    daSet = database.QuerySQL(fallbackSql);
                }
                if (daSet != null && daSet.RowCount() > 0) {
                    result = new String[daSet.RowCount()][2];
                    for (i = 0; i < daSet.RowCount(); ++i) {
                        result[i][0] = daSet.Row(i).Column(decodeString("")).getString();
                        result[i][1] = daSet.Row(i).Column(decodeString("")).getString();
                    }
                    if (result != null) {
                        CollectionService.arrayCache.put(optTabName, result);
                    }
                }
            }
        }
        return result;
    }
    
    private CollectionInfo loadCollectionInfo(final String printCollCode) {
        dbSet daSet = null;
        CollectionInfo result = null;
        result = (CollectionInfo) CollectionService.columnCache2.get(printCollCode);
        if (result == null) {
            final StringBuffer sb = new StringBuffer();
            try {
                if (CollectionService.dataBaseType.equals("")) {
                    sb.append(decodeString("")).append(printCollCode + "");
                }
                else {
                    sb.append(decodeString("")).append(printCollCode + "");
                }
                daSet = database.QuerySQL(sb.toString());
                if (daSet != null && daSet.RowCount() > 0) {
                    result = new CollectionInfo();
                    if (CollectionService.dataBaseType.equals("")) {
                        daSet.Row(0).addColumn(decodeString(""), "");
                        daSet.Row(0).Column(decodeString("")).setValue(daSet.Row(0).Column(decodeString("")).getString());
                        daSet.Row(0).addColumn(decodeString(""), "");
                        daSet.Row(0).Column(decodeString("")).setValue(daSet.Row(0).Column(decodeString("")).getString());
                    }
                    result.fullData(daSet.Row(0));
                    sb.delete(0, sb.length());
                    sb.append(decodeString("")).append(printCollCode + "");
                    final dbSet templetSet = database.QuerySQL(sb.toString());
                    if (templetSet != null && templetSet.RowCount() > 0) {
                        for (int i = 0; i < templetSet.RowCount(); ++i) {
                            result.addPrintTemplet(templetSet.Row(i).Column(decodeString("")).getInteger(), templetSet.Row(i).Column(decodeString("")).getString());
                        }
                    }
                }
            }
            catch (Exception e) {
                CollectionService.log.WriteErrorLog(decodeString(""), e.toString());
            }
            if (result != null) {
                CollectionService.columnCache2.put(printCollCode, result);
            }
        }
        return result;
    }
   
}
