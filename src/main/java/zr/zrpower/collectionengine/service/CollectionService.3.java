package zr.zrpower.collectionengine.service;
import java.util.Hashtable;

import org.htmlparser.Parser;
import org.htmlparser.tags.BodyTag;
import org.htmlparser.tags.FormTag;
import org.htmlparser.tags.Html;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.tags.InputTag;
import org.htmlparser.tags.LabelTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

import zr.zrpower.collectionengine.CollectionInfo;
import zr.zrpower.collectionengine.ItemField;
import zr.zrpower.collectionengine.ItemList;
import zr.zrpower.collectionengine.Request;
import zr.zrpower.collectionengine.html.JavaScriptTag;
import zr.zrpower.collectionengine.html.PrintControl;
import zr.zrpower.collectionengine.html.VBScriptTag;
import zr.zrpower.collectionengine.html.WebShellTag;
import zr.zrpower.collectionengine.html.checkboxControl;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.remark.PrintJs;
import zr.zrpower.common.remark.RemarkVb;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;

public class CollectionService {
	private static Log log;
	static dbEngine database;

	private static int mformfield_len = 0;

	static String dataBaseType = SysPreperty.getProperty().DataBaseType;

	static Hashtable cacheByName = new Hashtable();
	static Hashtable nameCache = new Hashtable();
	static Hashtable codeCache2 = new Hashtable();

	// data set query results cached by data set id
	static Hashtable dateSetCache = new Hashtable();


	/**
	 * scalar query
	 */
	private String queryScalar(String sql) {
		String result = null;
		StringBuffer _buff = new StringBuffer();
		_buff.append(decodeText("") + sql).append("");
		dbSet ds = database.QuerySQL(_buff.toString());
		if ( ds != null && ds.RowCount() > 0) {
			result = ds.Row(0).Column(decodeText("")).getString();
			ds = null;
		}
		return result;
	}

	/**
	 * print document
	 * 
	 */
	public String PrintDocument(Request WebRequest) {
		log.WriteLog(decodeText(""), decodeText(""));
		String recondId;
		String printType;
		String dateSetID = null;
		int myPrintTepletNo = 1;
		String myDataSource = null;
		dbRow myDatabaseRow = null;
		dbRow Row2 = null;
		StringBuffer myBuffer = new StringBuffer();
		StringBuffer fileBuffer = new StringBuffer();
		try {
			// -----receive---------
			log.WriteLog(decodeText(""), decodeText(""));
			recondId = WebRequest.getStringItem(decodeText(""));
			dateSetID = WebRequest.getStringItem(decodeText(""));
			printType = WebRequest.getStringItem(decodeText(""));
			if (printType != null) {
				try {
					myPrintTepletNo = Integer.parseInt(printType);
				} catch (Exception e) {
					log.WriteErrorLog( e.toString());
				}
			}
			if (dateSetID == null) {
				return copyString(decodeText(""));
			}
			// -----a 10-character id is a data set id---------
			if (dateSetID.length() == 10) {
				dbSet dateSet = null;

				dateSet = (dbSet) dateSetCache.get(dateSetID);
				if (dateSet == null) {
					myBuffer.append(decodeText("")).append(dateSetID + "");
					dateSet = database.QuerySQL(myBuffer.toString());
					if (dateSet != null)
						dateSetCache.put(dateSetID, dateSet);
				}
				if ( dateSet != null && dateSet.RowCount() > 0) {
					myDataSource = dateSet.Row(0).Column(decodeText("")).getString();
					dateSet = null;
				}
			}
			else {
				myDataSource = dateSetID;
			}
			if (myDataSource == null) {
				return copyString(decodeText(""));
			}
			
			
			// -----list collection information---------
			log.WriteLog(decodeText(""), decodeText(""));
			CollectionInfo myCollectionInfo = loadCollectionInfo(myDataSource);
			if (myCollectionInfo == null) {
				return copyString(decodeText(""));
			}
			fileBuffer.append(SysPreperty.getProperty().PrintTempletPath + "")
					.append(myCollectionInfo.getPrintTemplet(myPrintTepletNo));
			String myPrintTemplet = fileBuffer.toString();
			fileBuffer.delete(0, fileBuffer.length());
			log.WriteLog(decodeText(""), decodeText(""));

			myDatabaseRow = buildRow(myCollectionInfo.getMAINTABLE());

			if (recondId != null && !recondId.equals("")) {
				loadByKey(myDatabaseRow, recondId);
			}

			ItemList itemlist = new ItemList(false);
			itemlist.fullFromDbRow(myDatabaseRow, null);

			// -----parse html file------
			Parser myHtmlParser = new Parser();
			Html html = null;
			try {
				myHtmlParser.setURL(myPrintTemplet);
				myHtmlParser.setEncoding(decodeText(""));
				html = (Html) myHtmlParser.elements().nextNode();
				log.WriteLog(decodeText(""));
			} catch (ParserException e1) {
				log.WriteErrorLog(decodeText(""), e1.toString());
				return copyString(decodeText("") + e1.toString());
			}

			// search tag
			if (html != null) {
				log.WriteLog(decodeText(""));
				String[] myItem_List = itemlist.getItemNameList();
				log.WriteLog(decodeText(""));
				NodeList myNodeList = html.searchFor(
						(new ImageTag()).getClass(), true);
				for (int i = 0; i < myNodeList.size(); i++) {
					String leftAttribute = ((ImageTag) myNodeList.elementAt(i))
							.getAttribute(decodeText(""));

					if (leftAttribute != null) {
						for (int j = 0; j < myItem_List.length; j++) {
							if (myItem_List[j]
									.equalsIgnoreCase(leftAttribute)) {
								myBuffer.delete(0, myBuffer.length());
								myBuffer.append(decodeText("") + myDataSource + decodeText("")
										+ recondId + decodeText("") + leftAttribute);
								String imgurl = myBuffer.toString();
								((ImageTag) myNodeList.elementAt(i))
										.setImageURL(imgurl);
							}
						}
					}
					else {
						String imgAttribute = ((ImageTag) myNodeList.elementAt(i))
								.getAttribute(decodeText(""));
						String imgurl = "";
						if (imgAttribute != null
								&& imgAttribute.equals(decodeText(""))) {
							if (itemlist
									.getItem(((ImageTag) myNodeList
											.elementAt(i))
											.getAttribute(decodeText(""))) != null) {
								myBuffer.delete(0, myBuffer.length());
								if (recondId != null && !recondId.equals(decodeText("")))
									myBuffer.append(decodeText("") + recondId);
								else
									myBuffer.append(decodeText(""));
								imgurl = myBuffer.toString();
							}
						}
						if (imgAttribute != null
								&& imgAttribute.equals(decodeText(""))) {
							myBuffer.delete(0, myBuffer.length());
							if (recondId != null && !recondId.equals(decodeText("")))
								myBuffer.append(decodeText("") + recondId);
							else
								myBuffer.append(decodeText(""));
							imgurl = myBuffer.toString();
						}

						((ImageTag) myNodeList.elementAt(i))
								.setImageURL(imgurl);
					}

				}

				NodeList myInput = html.searchFor(
						(new InputTag()).getClass(), true);
				for (int i = 0; i < myInput.size(); i++) {
					String InputAttribute = ((InputTag) myInput.elementAt(i))
							.getAttribute(decodeText(""));
					for (int j = 0; j < myItem_List.length; j++) {
						if (myItem_List[j].equalsIgnoreCase(InputAttribute)) {
							checkboxControl check_control = null;

							ItemField tempItem = itemlist
									.getItem(myItem_List[j]);
							// code input 4 is a check box
							if (tempItem.getCodeInput() == 4) {
								check_control = new checkboxControl(
										(InputTag) myInput.elementAt(i),
										loadOptionTable(tempItem
												.getCodeTable()));
								tempItem.setIsShow(false);
								tempItem.setIsWrite(false);
								check_control.setItemField(tempItem);
							}
							else {
								PrintControl inputControl = new PrintControl(
										(InputTag) myInput.elementAt(i));
								inputControl.setItemField(tempItem);
							}
						}
					}
				}

				NodeList nBodyNoder = html.searchFor((new BodyTag())
						.getClass(), true);
				BodyTag mBody = (BodyTag) nBodyNoder.elementAt(0);
				// add the web shell tag
				mBody.getChildren().add(
						new WebShellTag(decodeText("")));

				String addText = "";

				InputTag input1 = new InputTag();
				input1.setAttribute(decodeText(""), decodeText(""));
				input1.setAttribute(decodeText(""), decodeText(""));
				input1.setAttribute(decodeText(""), decodeText(""));
				input1.setAttribute(decodeText(""), addText);
				FormTag form = new FormTag();
				form.setAttribute(decodeText(""), decodeText(""));
				form.setAttribute(decodeText(""), decodeText(""));
				form.setAttribute(decodeText(""), "");
				form.setAttribute(decodeText(""), decodeText(""));
				LabelTag Labeltag = new LabelTag();
				Labeltag.setText(decodeText(""));
				form.setChildren(new NodeList(input1));
				form.setEndTag(Labeltag);
				// add the new node to the body tag
				mBody.getChildren().add(form);

				VBScriptTag remarkScript = new VBScriptTag();
				remarkScript.addFunction(RemarkVb.get());
				remarkScript.addToBoay(html);

				JavaScriptTag printScript = new JavaScriptTag();
				printScript.addFunction(PrintJs.get(printType, ""));
				printScript.addToBoay(html);
				// add script to head
				addScriptToHead(decodeText(""), html);

			}
			String print_html = html.toHtml(true);
			myDatabaseRow = null;

			Row2 = null;
			myBuffer = null;
			return print_html;
		} catch (Exception e) {
			return decodeText("") + e.toString();
		}

	}

}
