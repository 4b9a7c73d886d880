package zr.zrpower.collectionengine.service;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import org.htmlparser.Parser;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.BodyTag;
import org.htmlparser.tags.FormTag;
import org.htmlparser.tags.Html;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.tags.InputTag;
import org.htmlparser.tags.TableColumn;
import org.htmlparser.tags.TableRow;
import org.htmlparser.tags.TableTag;
import org.htmlparser.tags.TextareaTag;
import org.htmlparser.tags.TitleTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

import zr.zrpower.collectionengine.CollectionInfo;
import zr.zrpower.collectionengine.FlowList;
import zr.zrpower.collectionengine.ItemField;
import zr.zrpower.collectionengine.ItemList;
import zr.zrpower.collectionengine.Request;
import zr.zrpower.collectionengine.html.ControlSet;
import zr.zrpower.collectionengine.html.DateControl;
import zr.zrpower.collectionengine.html.DateTimeControl;
import zr.zrpower.collectionengine.html.DictControl;
import zr.zrpower.collectionengine.html.FloatControl;
import zr.zrpower.collectionengine.html.HiddenControlSet;
import zr.zrpower.collectionengine.html.JavaScriptTag;
import zr.zrpower.collectionengine.html.NumberControl;
import zr.zrpower.collectionengine.html.RedioControl;
import zr.zrpower.collectionengine.html.SelectControl;
import zr.zrpower.collectionengine.html.TextAreaControl;
import zr.zrpower.collectionengine.html.TextControl;
import zr.zrpower.collectionengine.html.checkboxControl;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;

public class CollectionService {

	private static Log log;
	static dbEngine database;


	private static int counter = 0;
	static String dataBaseType = SysPreperty.getProperty().DataBaseType;

	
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

	static Timer refreshTimer;

	public static int errorFlag = 0;

	/**
	 * 构造函数
	 */
	public CollectionService() {
		database = new dbEngine(
				SysPreperty.getProperty().MainDataSource,
				SysPreperty.getProperty().IsConvert);
		database.initialize();
		if (counter < 1) {
			log = new Log();
			log.SetLogForClass(decodeText(""));
			log.SetLogFile(decodeText(""));

			int rate = 3600;
			refreshTimer = new Timer();
			refreshTimer.schedule(new CacheRefreshTask(), 0, rate * 1000);
		}
		counter = 1;
	}

	
	/**
	 * 生成采集项目预览
	 * 
	 * @param Req
	 *            请求
	 * @param sUser
	 *            当前用户
	 * @return 结果
	 */

	public String CollectionPriview(Request Req, SessionUser sUser) {

		log.WriteLog(decodeText(""),
				decodeText(""));
		String exceptionInfo = "";
		try {

			log.WriteLog(decodeText(""),
					decodeText(""));

			String itemID = Req.getStringItem(decodeText(""));
			String dataID = Req.getStringItem(decodeText(""));

			if (itemID == null) {

				return copyString(decodeText(""));
			} else if (dataID == null) {
				exceptionInfo = decodeText("");
			}

			log.WriteLog(decodeText(""),
					decodeText(""));

			CollectionInfo collectInfo = this.loadCollectionInfo(itemID);
			if (collectInfo == null) {

				return copyString(decodeText(""));
			}

			String templateFullPath = SysPreperty.getProperty().ShowTempletPath
					+ collectInfo.getTEMPLAET();

			log.WriteLog(decodeText(""),
					decodeText(""));
			dbRow mainDbRow = buildRow(collectInfo.getMAINTABLE());

			ItemList mainList = new ItemList(false);
			mainList.fullFromDbRow(mainDbRow, null);

			String field = Req.getStringItem(decodeText(""));

			if (field != null) {
				FlowList flowList = new FlowList();
				this.loadFields(flowList, field, collectInfo.getMAINTABLE(),
						null, null, null, null, null, null, null);

				mainList.fullFromFlowField(flowList);

				flowList = null;
			}

			log.WriteLog(decodeText(""),
					decodeText(""));

			// 打开模板文件并设置源代码
			Parser parser = new Parser();
			Html htmlSource = null;
			try {

				parser.setURL(templateFullPath);
				parser.setEncoding(decodeText(""));
				htmlSource = (Html) parser.elements().nextNode();
				log.WriteLog(decodeText(""));
			} catch (ParserException e) {
				log.WriteErrorLog(decodeText(""), e.toString());
				return copyString(decodeText("")
						+ e.toString());
			}

			if (htmlSource != null) {

				log.WriteLog(decodeText(""));

				FormTag form = (FormTag) htmlSource.searchFor(new FormTag()
						.getClass(), true).elementAt(0);

				form.setAttribute(decodeText(""), decodeText(""));
				form.setAttribute(decodeText(""), decodeText(""));

				form.setAttribute(decodeText(""), decodeText(""));
				form.setAttribute(decodeText(""), decodeText(""));

				log.WriteLog(decodeText(""));

				log.WriteLog(decodeText(""));

				NodeList tables = htmlSource.searchFor(new TableTag()
						.getClass(), true);


				Vector wordContentArray = new Vector();
				for (int i = 0; i < tables.size(); i++) {

					log.WriteLog(decodeText(""));
					TableTag table = (TableTag) tables.elementAt(i);

					String spanType = table.getAttribute(decodeText(""));

					if (spanType != null
							&& spanType.equals(decodeText(""))) {

						table.setAttribute(decodeText(""),
								decodeText(""));

						NodeList trs = table.searchFor(new TableRow().getClass(),
								true);

						for (int j = 0; j < trs.size(); j++) {

							TableRow tr = (TableRow) trs.elementAt(j);

							String trType = tr.getAttribute(decodeText(""));

							if (trType != null
									&& trType.equals(decodeText(""))) {

								String bufferName2 = tr.getAttribute(decodeText(""));
								if (bufferName2 != null) {

									NodeList tds = tr.searchFor(new TableColumn()
											.getClass(), true);

									NodeList newNodes = new NodeList();

									ImageTag resizeTag = createImageTag(bufferName2,
											true);

									newNodes.add(resizeTag);

									for (int n = 0; n < tds.elementAt(0)
											.getChildren().size(); n++) {

										newNodes.add(tds.elementAt(0)
												.getChildren().elementAt(n));
									}
									tds.elementAt(0).getChildren().removeAll();

									tds.elementAt(0).getChildren().add(newNodes);

								}

								tr.setAttribute(decodeText(""),
										decodeText(""));
								tr.setAttribute(decodeText(""),
										decodeText(""));

							} else if (trType != null
									&& trType.equals(decodeText(""))) {

								String bufferName2 = tr.getAttribute(decodeText(""));
								if (bufferName2 != null) {

									NodeList tds = tr.searchFor(new TableColumn()
											.getClass(), true);

									NodeList newNodes = new NodeList();

									ImageTag resizeTag = createImageTag(bufferName2,
											false);

									newNodes.add(resizeTag);

									for (int n = 0; n < tds.elementAt(0)
											.getChildren().size(); n++) {

										newNodes.add(tds.elementAt(0)
												.getChildren().elementAt(n));
									}
									tds.elementAt(0).getChildren().removeAll();

									tds.elementAt(0).getChildren().add(newNodes);

									wordContentArray.add(bufferName2);
								}

								tr.setAttribute(decodeText(""),
										decodeText(""));
								tr.setAttribute(decodeText(""),
										decodeText(""));

							} else if (trType != null
									&& trType.equals(decodeText(""))) {

								String bufferName2 = tr.getAttribute(decodeText(""));
								tr.setAttribute(decodeText(""), decodeText(""));

								if (bufferName2 != null) {

									NodeList tds = tr.searchFor(new TableColumn()
											.getClass(), true);

									NodeList newNodes = new NodeList();

									ImageTag resizeTag = createImageTag(bufferName2,
											true);

									newNodes.add(resizeTag);

									for (int n = 0; n < tds.elementAt(0)
											.getChildren().size(); n++) {

										newNodes.add(tds.elementAt(0)
												.getChildren().elementAt(n));
									}

									newNodes.add(new TextNode(decodeText("")));

									tds.elementAt(0).getChildren().removeAll();

									tds.elementAt(0).getChildren().add(newNodes);
								}

							} else if (trType != null
									&& trType.equals(decodeText(""))) {

								String bufferName2 = tr.getAttribute(decodeText(""));
								tr.setAttribute(decodeText(""), decodeText(""));

								if (bufferName2 != null) {

									NodeList tds = tr.searchFor(new TableColumn()
											.getClass(), true);

									NodeList newNodes = new NodeList();

									ImageTag resizeTag = createImageTag(bufferName2,
											false);

									newNodes.add(resizeTag);

									for (int n = 0; n < tds.elementAt(0)
											.getChildren().size(); n++) {

										newNodes.add(tds.elementAt(0)
												.getChildren().elementAt(n));
									}

									newNodes.add(new TextNode(decodeText("")));

									tds.elementAt(0).getChildren().removeAll();

									tds.elementAt(0).getChildren().add(newNodes);

									wordContentArray.add(bufferName2);
								}
							}

							tr = null;
						}

						table = null;

						continue;

					} else if (spanType != null
							&& spanType.equals(decodeText(""))) {

						log.WriteLog(decodeText(""));

						table.setAttribute(decodeText(""),
								decodeText(""));
						NodeList trs = table.searchFor(new TableRow().getClass(),
								true);

						for (int j = 0; j < trs.size(); j++) {

							TableRow tr = (TableRow) trs.elementAt(j);
							String bufferName2 = tr.getAttribute(decodeText(""));

							if (bufferName2 != null
									&& bufferName2.equals(decodeText(""))) {

								NodeList tds = tr.searchFor(new TableColumn()
										.getClass(), true);

								tds.elementAt(0).getChildren().removeAll();

								NodeList newNodes = buildImageNodeList();

								tds.elementAt(0).getChildren().add(newNodes);

							}

							tr.setAttribute(decodeText(""),
									decodeText(""));
							tr.setAttribute(decodeText(""), decodeText(""));
						}

						table = null;
						trs = null;
					}

				} // 结束处理并查找TABLE

				tables = null;

				log.WriteLog(decodeText(""));

				ControlSet set = new ControlSet();
				HiddenControlSet hiddenSet = new HiddenControlSet();

				String[] fieldArray = mainList.getItemNameList();

				log.WriteLog(decodeText(""));
				NodeList inputs = htmlSource.searchFor(new InputTag().getClass(),
						true);

				String temp = "";
				String temp2 = "";

				for (int i = 0; i < inputs.size(); i++) {

					String inputName = ((InputTag) inputs.elementAt(i))
							.getAttribute(decodeText(""));
					String fieldName = ((InputTag) inputs.elementAt(i))
							.getAttribute(decodeText(""));

					if (inputName.toUpperCase().equalsIgnoreCase(decodeText(""))) {

						for (int k = 0; k < fieldArray.length; k++) {

							if (fieldArray[k].equalsIgnoreCase(fieldName
									.toUpperCase())) {

								log.WriteLog(decodeText(""));

								ItemField item = mainList
										.getItem(fieldArray[k]);

								if (item.getType().getValue() == dbType.LONG
										.getValue()) {

									NumberControl control = new NumberControl(
											(InputTag) inputs.elementAt(i));
									control.setItemField(item);
									set.addControl(control);

								} else if (item.getType().getValue() == dbType.STRING
										.getValue()) {

									if (item.isCode()) { // 字典列表处理

										log.WriteLog(decodeText(""));

										if (item.getCodeInput() == 1) { // 单选

											RedioControl control = new RedioControl(
													(InputTag) inputs.elementAt(i),
													loadOptionTable(item
															.getCodeTable()));
											control.setItemField(item);
											set.addControl(control);

										} else if (item.getCodeInput() == 2) { // 列表

											SelectControl control = new SelectControl(
													(InputTag) inputs.elementAt(i),
													loadOptionTable(item
															.getCodeTable()));
											control.setItemField(item);
											set.addControl(control);

										} else if (item.getCodeInput() == 3) { // 字典对话框

											DictControl control = new DictControl(
													(InputTag) inputs.elementAt(i));
											control.setItemField(item);
											set.addControl(control);

										} else { // 复选框
											checkboxControl control = new checkboxControl(
													(InputTag) inputs.elementAt(i),
													loadOptionTable(item
															.getCodeTable()));

											control.setItemField(item);
											set.addControl(control);
										}

									} else if (item.isUser()) { // 用户选择

										SelectControl control = null;

										NodeList userList = null;

										if (item.getValue() != null) {
											control = new SelectControl(
													(InputTag) inputs.elementAt(i),
													getUserArrary(queryScalar(item
															.getValue())));
										} else {

											control = new SelectControl(
													(InputTag) inputs.elementAt(i),
													getUserArrary(sUser.getUnitID()));
										}

										control.setItemField(item);
										set.addControl(control);

										userList = null;

									} else if (item.isUnit()) { // 单位选择

										SelectControl control = null;

										NodeList userList = null;

										if (!item.isWrite()) {

											try {
												control = new SelectControl(
														(InputTag) inputs
																.elementAt(i),
														loadOptionTable(decodeText("")));
												item.setDefaultValue(item
														.getValue());
											} catch (Exception e) {

												control = new SelectControl(
														(InputTag) inputs
																.elementAt(i),
														loadOptionTable(decodeText("")));
												item.setDefaultValue(sUser
														.getUnitID());
											}
										} else {

											control = new SelectControl(
													(InputTag) inputs.elementAt(i),
													loadOptionTable(decodeText("")));

											item.setDefaultValue(sUser
													.getUnitID());
										}

										control.setItemField(item);
										set.addControl(control);

										userList = null;

									} else { // 单行文本输入

										TextControl control = new TextControl(
												(InputTag) inputs.elementAt(i));
										control.setItemField(item);
										set.addControl(control);

									}

								} else if (item.getType().getValue() == dbType.FLOAT
										.getValue()) {

									FloatControl control = new FloatControl(
											(InputTag) inputs.elementAt(i));
									control.setItemField(item);
									set.addControl(control);

								} else if (item.getType().getValue() == dbType.DATE
										.getValue()) {

									DateControl control = new DateControl(
											(InputTag) inputs.elementAt(i));
									control.setItemField(item);
									set.addControl(control);

								} else if (item.getType().getValue() == dbType.DATETIME
										.getValue()) {

									DateTimeControl control = new DateTimeControl(
											(InputTag) inputs.elementAt(i));
									control.setItemField(item);
									set.addControl(control);
								}

								item = null;
							}
						}

					} // end 数据库字段输入控件处理

					else if (inputName.toUpperCase().equalsIgnoreCase(
							decodeText(""))) {

						((InputTag) inputs.elementAt(i)).setAttribute(
								decodeText(""), decodeText(""));

					}

					else if (inputName.toUpperCase().equalsIgnoreCase(
							decodeText(""))) {

						log.WriteLog(decodeText(""));

						int unFoundColumn = 0;

						for (int k = 0; k < fieldArray.length; k++) {

							if (fieldArray[k].equalsIgnoreCase(fieldName
									.toUpperCase())) {

								unFoundColumn = 1;

								hiddenSet.addPageHidden(
										(InputTag) inputs.elementAt(i), mainList
												.getItem(fieldArray[k]));

							}

						}

						if (unFoundColumn == 0) {

							hiddenSet.addPageHidden(
									(InputTag) inputs.elementAt(i), null);

						}

					} // end 隐藏字段的处理

				} // end inputs

				log.WriteLog(decodeText(""));

				NodeList textareas = htmlSource.searchFor(new TextareaTag()
						.getClass(), true);

				for (int i = 0; i < textareas.size(); i++) {

					String inputName = ((TextareaTag) textareas.elementAt(i))
							.getAttribute(decodeText(""));

					for (int k = 0; k < fieldArray.length; k++) {

						if (fieldArray[k].equalsIgnoreCase(inputName
								.toUpperCase())) {

							TextAreaControl control = new TextAreaControl(
									(TextareaTag) textareas.elementAt(i));
							control.setItemField(mainList
									.getItem(fieldArray[k]));
							set.addControl(control);

						}
					}

				} // end textareas.

				log.WriteLog(decodeText(""));

				NodeList images = htmlSource.searchFor(new ImageTag().getClass(),
						true);

				if (images != null && images.size() > 0) {

					for (int i = 0; i < images.size(); i++) {

						String inputName = ((ImageTag) images.elementAt(i))
								.getAttribute(decodeText(""));

						if (inputName != null && !inputName.equals("")) {
							for (int k = 0; k < fieldArray.length; k++) {

								if (fieldArray[k].equalsIgnoreCase(inputName
										.toUpperCase())) {

									((ImageTag) images.elementAt(i))
											.setImageURL(decodeText("")
													+ itemID
													+ decodeText("")
													+ decodeText("")
													+ inputName);
								}
							}
						}
					}
				}

				log.WriteLog(decodeText(""));
				addStyleLinkToHead(
						decodeText("")
								+ sUser.getUserWINDOWTYPE()
								+ decodeText(""),
						htmlSource);

				addScriptToHead(
						decodeText("")
								+ sUser.getUserWINDOWTYPE()
								+ decodeText(""),
						htmlSource);

				addScriptToHead(decodeText(""), htmlSource);

				//日期与时间输入控件的FILE一起加入
				int dateCount = set.getDateControlCount()
						+ set.getDateTimeControlCount();
				if (dateCount > 0) {
					addScriptToHead(decodeText(""),
							htmlSource);
				}

				log.WriteLog(decodeText(""));

				JavaScriptTag java2 = new JavaScriptTag();

				log.WriteLog(decodeText(""));

				java2.addFunction(set.getKeyDownJS());

				log.WriteLog(decodeText(""));

				StringBuffer buffer = new StringBuffer();

				buffer.append(decodeText(""));
				buffer.append(decodeText(""));
				buffer.append(decodeText(""));

				buffer.append(decodeText(""));
				buffer.append(decodeText(""));

				buffer.append(decodeText(""));

				buffer.append(decodeText(""));

				buffer.append(decodeText(""));
				buffer.append(decodeText(""));
				buffer.append(decodeText(""));
				buffer.append(decodeText(""));
				buffer.append(decodeText(""));
				buffer.append(decodeText(""));
				buffer.append(decodeText(""));

				java2.addFunction(buffer.toString());

				java2.addToHead(htmlSource);

				log.WriteLog(decodeText(""));

				if (itemID != null && !itemID.equals("")) {

					hiddenSet.addNewHidden(decodeText(""), itemID);

				}

				log.WriteLog(decodeText(""));

				hiddenSet.toForm(form);

				TitleTag titleTag = (TitleTag) htmlSource.searchFor(
						new TitleTag().getClass(), true).elementAt(0);

				NodeList titleNodes = new NodeList();
				titleNodes.add(new TextNode(collectInfo.getDOCNAME()));

				titleTag.setChildren(titleNodes);
				titleTag = null;
				titleNodes = null;

				// BODY的设置
				BodyTag body = ((BodyTag) htmlSource.searchFor(
						new BodyTag().getClass(), true).elementAt(0));

				body.setAttribute(decodeText(""), decodeText(""));

				body.setAttribute(decodeText(""), decodeText(""));

				log.WriteLog(decodeText(""));

				body = null;

				JavaScriptTag java = new JavaScriptTag();

				if (wordContentArray.size() > 0) {

					log.WriteLog(decodeText(""));

					for (int i = 0; i < wordContentArray.size(); i++) {

						java.addFunction(decodeText("")
								+ wordContentArray.get(i) + decodeText(""));
						
					}
					
				}

				log.WriteLog(decodeText(""));

				
				wordContentArray = null;

				java.addToBoay(htmlSource);

				java = null;
				form = null;
				hiddenSet = null;

			} //结束处理FORM

			String html = htmlSource.toHtml(true);

			collectInfo = null;
			mainDbRow = null;
			mainList = null;
			htmlSource = null;
			itemID = null;
			dataID = null;

			return html;

		} catch (Exception e) {
			return decodeText("")+ e.toString();
		}
	}


}
