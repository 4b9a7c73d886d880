/*
 * Renders data-entry forms and print pages from HTML templates and saves submitted records. A page
 * request resolves a collection id to a CollectionInfo and builds a dbRow for the main table from
 * column metadata queries, optionally filling it from the database. It then wraps the row in an
 * ItemList, parses the template with htmlparser, and binds input, textarea and img tags to typed
 * controls by matching tag attributes against field names. Hidden fields, scripts and style links
 * are injected before the page is serialized. UpdateTable fills a row from the request, generates
 * keys for new rows and saves it through dbEngine. Static Hashtables shared by all instances cache
 * query results; a Timer started by the first constructor clears them hourly.
 */
package zr.zrpower.collectionengine.service;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;

import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.BodyTag;
import org.htmlparser.tags.FormTag;
import org.htmlparser.tags.HeadTag;
import org.htmlparser.tags.Html;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.tags.InputTag;
import org.htmlparser.tags.LabelTag;
import org.htmlparser.tags.ScriptTag;
import org.htmlparser.tags.TableColumn;
import org.htmlparser.tags.TableRow;
import org.htmlparser.tags.TableTag;
import org.htmlparser.tags.TextareaTag;
import org.htmlparser.tags.TitleTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

import zr.zrpower.collectionengine.CollectionInfo;
import zr.zrpower.collectionengine.FlowField;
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
import zr.zrpower.collectionengine.html.PrintControl;
import zr.zrpower.collectionengine.html.RedioControl;
import zr.zrpower.collectionengine.html.SelectControl;
import zr.zrpower.collectionengine.html.StyleLinkTag;
import zr.zrpower.collectionengine.html.TextAreaControl;
import zr.zrpower.collectionengine.html.TextControl;
import zr.zrpower.collectionengine.html.VBScriptTag;
import zr.zrpower.collectionengine.html.WebShellTag;
import zr.zrpower.collectionengine.html.checkboxControl;
import zr.zrpower.common.db.dbColumn;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbMode;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.db.dbTag;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.remark.PrintJs;
import zr.zrpower.common.remark.RemarkVb;
import zr.zrpower.common.util.DateWork;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.StringWork;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;

public class CollectionService {

	/**
	 * Assigned only by the first constructor call; every method logs through it, so a
	 * CollectionService must have been constructed before any method runs.
	 */
	private static Log log;
	/**
	 * Static but replaced by every constructor call, so the newest instance's engine serves all
	 * instances from then on.
	 */
	static dbEngine database;


	/**
	 * Guards the one-time setup of the log and refresh timer: it starts at 0 and is set to 1 after
	 * the first constructor call.
	 */
	private static int counter = 0;
	/**
	 * Read once at class load. It is compared in loadCollectionInfo, buildRow and expandTemplate
	 * to choose between two SQL variants and column layouts.
	 */
	static String dataBaseType = SysPreperty.getProperty().DataBaseType;

	
	/**
	 * buildRow's table metadata query results, keyed by table name; a null result is not cached,
	 * so a missing table is queried again on each call.
	 */
	static Hashtable cacheByName = new Hashtable();
	/**
	 * queryFirstValue results, keyed by code table name followed directly by code value; only
	 * non-null lookups are stored.
	 */
	static Hashtable valueCache = new Hashtable();
	/**
	 * Shared by loadOptionTable (keyed by option table name) and getUserArrary (keyed by a decoded
	 * prefix plus the SQL fragment); both store only non-empty two-column arrays.
	 */
	static Hashtable arrayCache = new Hashtable();
	/**
	 * Marker table for loadFields: an entry for node id plus table name means the field query
	 * already ran, even when it returned null and codeCache holds nothing.
	 */
	static Hashtable controlCache = new Hashtable();
	/**
	 * Field-query results for loadFields, keyed like controlCache; the two are cleared together in
	 * inithashtable, which keeps the marker and the data consistent.
	 */
	static Hashtable codeCache = new Hashtable();
	/**
	 * lookupName results per item code; empty answers are stored as a decoded marker, so they are
	 * not queried again.
	 */
	static Hashtable nameCache = new Hashtable();
	/**
	 * Column query results used when a unit select control is built in CollectionData, keyed by
	 * table name followed by field name.
	 */
	static Hashtable columnCache = new Hashtable();
	/**
	 * Loaded CollectionInfo objects keyed by collection id; a failed load is not cached.
	 */
	static Hashtable collectionInfoCache = new Hashtable();
	/**
	 * getCollImage's per-table key-column query, keyed by main table name.
	 */
	static Hashtable codeCache2 = new Hashtable();
	/**
	 * GetBlobSize results stored as strings, keyed by table name followed by field name.
	 */
	static Hashtable blobSizeCache = new Hashtable();
	/**
	 * buildRow's per-table column definition sets, keyed by the second table name read from the
	 * metadata row.
	 */
	static Hashtable columnSetCache = new Hashtable();
	/**
	 * The first of three extra column sets buildRow reads for one database type; it supplies auto1
	 * values, and row i must line up with row i of the column set.
	 */
	static Hashtable pageCache = new Hashtable();
	/**
	 * The extra set that supplies auto2 values in buildRow for one database type, keyed like
	 * pageCache.
	 */
	static Hashtable queryCache = new Hashtable();
	/**
	 * The extra set that supplies auto3 values in buildRow for one database type, keyed like
	 * pageCache.
	 */
	static Hashtable fieldCache = new Hashtable();
	static Hashtable hiddenCache = new Hashtable();
	// data set query results cached by data set id
	static Hashtable dateSetCache = new Hashtable();
	static Hashtable collectionCache = new Hashtable<>();
	/**
	 * Shared by queryValue and lookupValue, each of which puts a decoded prefix ahead of its key.
	 * inithashtable does not clear it, so entries last for the life of the process.
	 */
	static Hashtable lookupCache = new Hashtable<>();
	static Hashtable tableCache = new Hashtable<>();
	static Hashtable itemCache = new Hashtable<>();
	// 按表名缓存需要合并多个提交项的字段列表
	static Hashtable fieldListCache = new Hashtable<>();

	private static int mformfield_len = 0;

	/**
	 * Created by the first constructor; new Timer() runs a non-daemon thread that keeps running
	 * the refresh task.
	 */
	static Timer refreshTimer;

	/**
	 * When non-zero, an exception in CollectionData flips ConfigService.stopFlag, which changes
	 * how later calls behave.
	 */
	public static int errorFlag = 0;

	/**
	 * 构造函数
	 */
	public CollectionService() {
		// Runs on every construction and replaces the shared static engine, so all instances use
		// the most recently created one.
		database = new dbEngine(
				SysPreperty.getProperty().MainDataSource,
				SysPreperty.getProperty().IsConvert);
		database.initialize();
		// Only the first instance creates the log and starts the refresh timer; counter stays 1
		// afterwards, so later instances reuse both.
		if (counter < 1) {
			log = new Log();
			log.SetLogForClass(decodeText(""));
			log.SetLogFile(decodeText(""));

			// The period is given in seconds and converted for Timer: 3600 * 1000 = 3,600,000 ms,
			// one hour. The delay of 0 runs the first clear at once, while the caches are still
			// empty.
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

		// Entry point for the template preview. It loads only field definitions, never a stored
		// record, so controls show the defaults of an empty row.
		log.WriteLog(decodeText(""),
				decodeText(""));
		String exceptionInfo = "";
		try {

			log.WriteLog(decodeText(""),
					decodeText(""));

			// Both values come from the request; a null item id ends the preview with a message,
			// while a null data id does not stop it.
			String itemID = Req.getStringItem(decodeText(""));
			String dataID = Req.getStringItem(decodeText(""));

			if (itemID == null) {

				return copyString(decodeText(""));
			} else if (dataID == null) {
				exceptionInfo = decodeText("");
			}

			log.WriteLog(decodeText(""),
					decodeText(""));

			// A null result means no collection matched itemID or its load failed inside
			// loadCollectionInfo; the preview then returns a message instead of HTML.
			CollectionInfo collectInfo = this.loadCollectionInfo(itemID);
			if (collectInfo == null) {

				return copyString(decodeText(""));
			}

			// The template file name from the collection is appended directly to the configured
			// template directory, so the directory setting must end with its separator.
			String templateFullPath = SysPreperty.getProperty().ShowTempletPath
					+ collectInfo.getTEMPLAET();

			log.WriteLog(decodeText(""),
					decodeText(""));
			// Builds an empty row whose columns describe the main table; mainList takes field
			// names, types and flags from it.
			dbRow mainDbRow = buildRow(collectInfo.getMAINTABLE());

			ItemList mainList = new ItemList(false);
			mainList.fullFromDbRow(mainDbRow, null);

			// When a flow node is given, loadFields reads that node's per-field show, write, null,
			// force and default settings for the main table. fullFromFlowField then applies them
			// over the row-derived items.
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
			// The template's root html element is taken; everything that follows edits this tree
			// in place and serializes it at the end.
			Html htmlSource = null;
			try {

				parser.setURL(templateFullPath);
				parser.setEncoding(decodeText(""));
				htmlSource = (Html) parser.extractAllNodesThatMatch(new NodeClassFilter(Html.class)).elementAt(0);
				log.WriteLog(decodeText(""));
			} catch (ParserException e) {
				log.WriteErrorLog(decodeText(""), e.toString());
				return copyString(decodeText("")
						+ e.toString());
			}

			if (htmlSource != null) {

				log.WriteLog(decodeText(""));

				// Only the first form in the template is changed and later receives the hidden
				// fields; a template needs at least one form.
				FormTag form = (FormTag) htmlSource.searchFor(new FormTag()
						.getClass(), true).elementAt(0);

				form.setAttribute(decodeText(""), decodeText(""));
				form.setAttribute(decodeText(""), decodeText(""));

				form.setAttribute(decodeText(""), decodeText(""));
				form.setAttribute(decodeText(""), decodeText(""));

				log.WriteLog(decodeText(""));

				log.WriteLog(decodeText(""));

				// Tables are classified by a type attribute. The first kind holds section rows
				// that get a leading toggle image; the second kind holds a row whose first cell is
				// replaced by the fixed image strip from buildImageNodeList.
				NodeList tables = htmlSource.searchFor(new TableTag()
						.getClass(), true);


				// Collects the name attribute of rows whose image is built with isNull=false (the
				// second and fourth row types). Each name later becomes one body script call.
				Vector wordContentArray = new Vector();
				for (int i = 0; i < tables.size(); i++) {

					log.WriteLog(decodeText(""));
					TableTag table = (TableTag) tables.elementAt(i);

					String spanType = table.getAttribute(decodeText(""));

					// The first table kind: its rows are checked against four row-type constants,
					// and each match with a name attribute gets an image from createImageTag.
					if (spanType != null
							&& spanType.equals(decodeText(""))) {

						table.setAttribute(decodeText(""),
								decodeText(""));

						NodeList trs = table.searchFor(new TableRow().getClass(),
								true);

						for (int j = 0; j < trs.size(); j++) {

							TableRow tr = (TableRow) trs.elementAt(j);

							// Row types one and two set two attributes after the image; types
							// three and four set one attribute before it and append a text node
							// after the cell's children. Rows of any other type are left
							// unchanged.
							String trType = tr.getAttribute(decodeText(""));

							if (trType != null
									&& trType.equals(decodeText(""))) {

								String bufferName2 = tr.getAttribute(decodeText(""));
								if (bufferName2 != null) {

									NodeList tds = tr.searchFor(new TableColumn()
											.getClass(), true);

									NodeList newNodes = new NodeList();

									// The image is put in front of the first cell's content by
									// collecting [image, child0, child1, ...], clearing the cell
									// and adding the list back. For a cell holding [A, B], the
									// result is [image, A, B].
									ImageTag resizeTag = createImageTag(bufferName2,
											true);

									newNodes.add(resizeTag);

									// The children are copied before removeAll runs; clearing
									// first would lose the original content.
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

									// Same prepend as the first row type, but with isNull=false,
									// which picks the other image and text in createImageTag; this
									// row's name is also recorded for a body script.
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
								// This type attribute is written before the null check, so the row
								// is changed even when it has no name attribute.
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

									// Row types three and four end the first cell with an extra
									// text node after the original children, so the cell becomes
									// [image, children..., text].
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

						// The second table kind: only rows whose name attribute equals the decoded
						// constant have their first cell content replaced; every row of the table
						// gets the two attributes below.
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

								// buildImageNodeList makes new tags on each call, so every
								// replaced cell gets its own nodes and none are shared between
								// cells.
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

				// Field names from the item list; every tag attribute below is matched against
				// them case-insensitively.
				String[] fieldArray = mainList.getItemNameList();

				log.WriteLog(decodeText(""));
				NodeList inputs = htmlSource.searchFor(new InputTag().getClass(),
						true);

				String temp = "";
				String temp2 = "";

				// Each input is sorted by one attribute into three groups: data-field inputs,
				// which get typed controls; a second type, which gets one attribute set; and
				// page-hidden inputs. Inputs without that attribute are skipped.
				for (int i = 0; i < inputs.size(); i++) {

					String inputName = ((InputTag) inputs.elementAt(i))
							.getAttribute(decodeText(""));
					String fieldName = ((InputTag) inputs.elementAt(i))
							.getAttribute(decodeText(""));
					if (inputName == null)
						continue;

					// fieldName comes from a second attribute of the same tag and picks the item.
					// The inner loop has no break, so two names equal ignoring case would each add
					// a control.
					if (inputName.toUpperCase().equalsIgnoreCase(decodeText(""))) {

						for (int k = 0; k < fieldArray.length; k++) {

							if (fieldArray[k].equalsIgnoreCase(fieldName)) {

								log.WriteLog(decodeText(""));

								ItemField item = mainList
										.getItem(fieldArray[k]);

								// The control class follows the field type: LONG gives
								// NumberControl, STRING is split further below, and FLOAT, DATE
								// and DATETIME get their own controls. Other types, such as BLOB
								// or CLOB, get no control.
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

										// Code fields choose their widget by getCodeInput: 1 gives
										// radio buttons, 2 a select list, 3 a dictionary dialog,
										// and any other value a checkbox group. Types 1, 2 and the
										// checkbox take their options from
										// loadOptionTable(codeTable).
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

										// User fields list users as a select. When the item has a
										// value, queryScalar turns it into the argument for
										// getUserArrary; otherwise the current user's unit id is
										// used.
										SelectControl control = null;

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

									} else if (item.isUnit()) { // 单位选择

										SelectControl control = null;

										// For a read-only unit field, the current value becomes
										// the default. If building the first option table throws,
										// the control uses a second option table and the user's
										// unit becomes the default.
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

											// A writable unit field always defaults to the
											// logged-in user's unit in the preview.
											item.setDefaultValue(sUser
													.getUnitID());
										}

										control.setItemField(item);
										set.addControl(control);

									} else { // 单行文本输入

										// Any STRING field that is not a code, user or unit field
										// falls back to a single-line text control.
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

						// A page-hidden input is bound to the matching item when one exists.
						// Otherwise it is registered with a null item, so it is still written to
						// the form.
						log.WriteLog(decodeText(""));

						int unFoundColumn = 0;

						for (int k = 0; k < fieldArray.length; k++) {

							if (fieldArray[k].equalsIgnoreCase(fieldName)) {

								unFoundColumn = 1;

								hiddenSet.addPageHidden(
										(InputTag) inputs.elementAt(i), mainList
												.getItem(fieldArray[k]));

							}

						}

						// unFoundColumn works as a found flag: 0 means no field name matched
						// fieldName.
						if (unFoundColumn == 0) {

							hiddenSet.addPageHidden(
									(InputTag) inputs.elementAt(i), null);

						}

					} // end 隐藏字段的处理

				} // end inputs

				log.WriteLog(decodeText(""));

				// Textareas are matched by their own attribute and always get a TextAreaControl,
				// whatever the field's type.
				NodeList textareas = htmlSource.searchFor(new TextareaTag()
						.getClass(), true);

				for (int i = 0; i < textareas.size(); i++) {

					String inputName = ((TextareaTag) textareas.elementAt(i))
							.getAttribute(decodeText(""));

					for (int k = 0; k < fieldArray.length; k++) {

						if (fieldArray[k].equalsIgnoreCase(inputName)) {

							TextAreaControl control = new TextAreaControl(
									(TextareaTag) textareas.elementAt(i));
							control.setItemField(mainList
									.getItem(fieldArray[k]));
							set.addControl(control);

						}
					}

				} // end textareas.

				log.WriteLog(decodeText(""));

				// Images whose attribute names a field get a URL built from the item id and that
				// field name; the preview passes no record id.
				NodeList images = htmlSource.searchFor(new ImageTag().getClass(),
						true);

				if (images != null && images.size() > 0) {

					for (int i = 0; i < images.size(); i++) {

						String inputName = ((ImageTag) images.elementAt(i))
								.getAttribute(decodeText(""));

						if (inputName != null && !inputName.equals("")) {
							for (int k = 0; k < fieldArray.length; k++) {

								// inputName is upper-cased before an equalsIgnoreCase compare, so
								// the upper-casing has no effect on the result.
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
				// The style sheet and script paths contain the user's window type, so each window
				// type loads its own assets.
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
				// The date-picker script is added once, and only when at least one date or
				// date-time control was bound; for example, 2 date controls plus 1 date-time
				// control give 3, so it is added.
				if (dateCount > 0) {
					addScriptToHead(decodeText(""),
							htmlSource);
				}

				log.WriteLog(decodeText(""));

				// The head script combines the key-down handlers from every bound control with one
				// fixed function assembled in the buffer below.
				JavaScriptTag java2 = new JavaScriptTag();

				log.WriteLog(decodeText(""));

				java2.addFunction(set.getKeyDownJS());

				log.WriteLog(decodeText(""));

				StringBuffer buffer = new StringBuffer();

				// The fixed function is built from decoded fragments in a set order; reordering
				// the appends changes the generated script.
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

				// The item id goes back to the form as a hidden field so the posted page can
				// identify its collection.
				if (itemID != null && !itemID.equals("")) {

					hiddenSet.addNewHidden(decodeText(""), itemID);

				}

				log.WriteLog(decodeText(""));

				// toForm writes the collected hidden inputs into the form, so every addNewHidden
				// and addPageHidden call must come before it.
				hiddenSet.toForm(form);

				// The page title is replaced by the collection's document name; the template needs
				// a title element.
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

				// Two attributes are set on the first body element; the template needs a body.
				body.setAttribute(decodeText(""), decodeText(""));

				body.setAttribute(decodeText(""), decodeText(""));

				log.WriteLog(decodeText(""));

				body = null;

				// One body script call is added for each table name recorded in wordContentArray,
				// in template order.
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

			// toHtml(true) serializes the edited tree; an empty string is returned only when no
			// html element was found.
			String html = htmlSource == null ? "" : htmlSource.toHtml(true);

			collectInfo = null;
			mainDbRow = null;
			mainList = null;
			htmlSource = null;
			itemID = null;
			dataID = null;

			return html;

		} catch (Exception e) {
			// Any runtime failure ends the preview with a message plus the exception text instead
			// of propagating.
			return decodeText("")+ e.toString();
		}
	}


	
	/**
	 * Renders the editable form for one record and can save it first. Action is the collection id
	 * and group the record key, and a non-default nextAction triggers UpdateTable. After a
	 * successful save, group becomes the saved key, so the form reloads that record.
	 */
	public String PrintPriview(Request request,SessionUser user)
	{
		log.WriteLog(decodeText(""),decodeText(""));
		CollectionInfo info=null;
		String updateResult="";
		StringBuffer sb=new StringBuffer();
		try
		{
			log.WriteLog(decodeText(""),decodeText(""));
			// Action names the collection, group the record key, key a value echoed to the body
			// script, reLoad a value passed back as a hidden field, and nextAction the save step.
			String Action=request.getStringItem(decodeText(""));
			String group=request.getStringItem(decodeText(""));
			String key=request.getStringItem(decodeText(""));
			String reLoad=request.getStringItem(decodeText(""));
			String nextAction=request.getStringItem(decodeText(""));
			
			if (Action==null)
			{
				return copyString(decodeText(""));
			}
			// A missing nextAction becomes a decoded default; the save step is skipped only when
			// nextAction equals the constant checked below.
			if (nextAction==null)
				nextAction=decodeText("");
			log.WriteLog(decodeText(""),decodeText(""));
			
			info=loadCollectionInfo(Action);
			if (info==null)
			{
				return copyString(decodeText(""));
			}
			updateResult=decodeText("");
			// Any other nextAction saves first. One value is swapped for another constant when a
			// non-empty group key is present.
			if (!nextAction.equals(decodeText("")))
			{
				
				if ((nextAction.equals(decodeText("")))&&(group!=null))
				{
					if (!group.equals(""))
					nextAction=decodeText("");
				}
				// UpdateTable returns the saved key or a failure constant; on failure the page
				// ends with a message.
				updateResult=UpdateTable(nextAction, info, request, user);
				if (updateResult.equalsIgnoreCase(decodeText("")))
				{
					return copyString(decodeText(""));
				}
				// The saved key replaces group, so loadByKey below reads back the record that was
				// just written.
				group=updateResult;
			}
			sb.delete(0, sb.length());
			sb.append(SysPreperty.getProperty().ShowTempletPath+"").append(info.getTEMPLAET());
			String path=sb.toString();
			sb.delete(0, sb.length());
			
			log.WriteLog(decodeText(""),decodeText(""));
			dbRow row=buildRow(info.getMAINTABLE());
			// A record is loaded only for a non-empty key; otherwise the form shows an empty row.
			if ((group!=null)&&(!group.equals(""))) {
				loadByKey(row, group);
			}
			ItemList list=new ItemList(false);
			list.fullFromDbRow(row, null);
			log.WriteLog(decodeText(""),decodeText(""));
			Parser parser=new Parser();
			Html  html=null;
			try {				
				parser.setURL(path);
				parser.setEncoding(decodeText(""));
				html=(Html) parser.extractAllNodesThatMatch(new NodeClassFilter(Html.class)).elementAt(0);
				log.WriteLog(decodeText(""));
			} catch (ParserException e) {
				log.WriteErrorLog(decodeText(""), e.toString());
				return copyString(decodeText("")+e.toString());
			}
			if (html!=null)
			{  
			      log.WriteLog(decodeText(""));
				FormTag FA=(FormTag)html.searchFor(new FormTag().getClass(), true).elementAt(0);
				FA.setAttribute(decodeText(""),decodeText(""));
				FA.setAttribute(decodeText(""),decodeText(""));
				FA.setAttribute(decodeText(""),decodeText(""));
				FA.setAttribute(decodeText(""),decodeText(""));
				log.WriteLog(decodeText(""));
				Vector vector=new Vector();
				log.WriteLog(decodeText(""));
				// Table handling matches CollectionPriview: four row types get leading images, and
				// the second table kind gets the image strip.
				NodeList table_a=html.searchFor(new TableTag().getClass(), true);
				for (int i=0;i<table_a.size();i++)
				{
					log.WriteLog(decodeText(""));
					TableTag tag=(TableTag)table_a.elementAt(i);
					String table_scriptType=tag.getAttribute(decodeText(""));
					if ((table_scriptType!=null)&&(table_scriptType.equals(decodeText("")))) {
						tag.setAttribute(decodeText(""), decodeText(""));
							//find the TR in this table
							NodeList tr_a=tag.searchFor(new TableRow().getClass(), true);
							for (int j=0;j<tr_a.size();j++)
							{
								TableRow tr=(TableRow)tr_a.elementAt(j);
								String tr_scriptType=tr.getAttribute(decodeText(""));
								if ((tr_scriptType!=null)&&(tr_scriptType.equals(decodeText("")))) {
									String param=tr.getAttribute(decodeText(""));
									if (param!=null) {
										NodeList tc=tr.searchFor(new TableColumn().getClass(), true);
										NodeList head=new NodeList();
									
										ImageTag imgTag=createImageTag(param, true);
										head.add(imgTag);
										for (int f=0;f<tc.elementAt(0).getChildren().size();f++)
											head.add(tc.elementAt(0).getChildren().elementAt(f));
										tc.elementAt(0).getChildren().removeAll();
										tc.elementAt(0).getChildren().add(head);
									}
									tr.setAttribute(decodeText(""), decodeText(""));
									tr.setAttribute(decodeText(""), decodeText(""));
									
								}
								else if ((tr_scriptType!=null)&&(tr_scriptType.equals(decodeText("")))) {
									String param=tr.getAttribute(decodeText(""));
									if (param!=null) {
										NodeList tc=tr.searchFor(new TableColumn().getClass(), true);
										NodeList head=new NodeList();
									
										ImageTag imgTag=createImageTag(param, false);
										head.add(imgTag);
										for (int f=0;f<tc.elementAt(0).getChildren().size();f++)
											head.add(tc.elementAt(0).getChildren().elementAt(f));
										tc.elementAt(0).getChildren().removeAll();
										tc.elementAt(0).getChildren().add(head);
										vector.add(param);
										
									}
									tr.setAttribute(decodeText(""), decodeText(""));
									tr.setAttribute(decodeText(""), decodeText(""));
		
								}
								else if ((tr_scriptType!=null)&&(tr_scriptType.equals(decodeText(""))))
								{
									String param=tr.getAttribute(decodeText(""));
									tr.setAttribute(decodeText(""), decodeText(""));
									if (param!=null)
									{
										NodeList tc=tr.searchFor(new TableColumn().getClass(), true);
										NodeList head=new NodeList();
										
										ImageTag imgTag=createImageTag(param,true);
										head.add(imgTag);
										for (int f=0;f<tc.elementAt(0).getChildren().size();f++)
											head.add(tc.elementAt(0).getChildren().elementAt(f));
										head.add(new TextNode(decodeText("")));
										tc.elementAt(0).getChildren().removeAll();
										tc.elementAt(0).getChildren().add(head);
									}
								}
								else if ((tr_scriptType!=null)&&(tr_scriptType.equals(decodeText(""))))
								{
									String param=tr.getAttribute(decodeText(""));
									tr.setAttribute(decodeText(""), decodeText(""));
									if (param!=null)
									{
										NodeList tc=tr.searchFor(new TableColumn().getClass(), true);
										NodeList head=new NodeList();
										
										ImageTag imgTag=createImageTag(param,false);
										head.add(imgTag);
										for (int f=0;f<tc.elementAt(0).getChildren().size();f++)
											head.add(tc.elementAt(0).getChildren().elementAt(f));
										head.add(new TextNode(decodeText("")));
										tc.elementAt(0).getChildren().removeAll();
										tc.elementAt(0).getChildren().add(head);
										vector.add(param);
									}

								}
								
							}
					 }
					else if ((table_scriptType!=null)&&(table_scriptType.equals(decodeText(""))))
					{
						log.WriteLog(decodeText(""));
						tag.setAttribute(decodeText(""), decodeText(""));
						//find the TR in this table
						NodeList tr_a=tag.searchFor(new TableRow().getClass(), true);
						for (int j=0;j<tr_a.size();j++)
						{
							TableRow tr=(TableRow)tr_a.elementAt(j);
							String tr_scriptType=tr.getAttribute(decodeText(""));
							if ((tr_scriptType!=null)&&(tr_scriptType.equals(decodeText(""))))
							{
								NodeList tc=tr.searchFor(new TableColumn().getClass(), true);
								tc.elementAt(0).getChildren().removeAll();
								tc.elementAt(0).getChildren().add(buildImageNodeList());
							}
							tr.setAttribute(decodeText(""), decodeText(""));
							tr.setAttribute(decodeText(""), decodeText(""));
						}
					}
				}
				
				log.WriteLog(decodeText(""));
				ControlSet cs=new ControlSet();
				HiddenControlSet hidden=new HiddenControlSet();
				
				
				// Input binding follows the same type rules as the preview, with the differences
				// noted below.
				String[] keys=list.getItemNameList();
				log.WriteLog(decodeText(""));
				NodeList input=html.searchFor(new InputTag().getClass(), true);
				for (int i=0;i<input.size();i++)
				{
					String type=((InputTag)input.elementAt(i)).getAttribute(decodeText(""));
					String value=((InputTag)input.elementAt(i)).getAttribute(decodeText(""));
					if (type==null)
						continue;
					if (type.toUpperCase().equalsIgnoreCase(decodeText("")))
					{
						for (int j=0;j<keys.length;j++)
						{
							if (keys[j].equalsIgnoreCase(value))
							{
								log.WriteLog(decodeText(""));
							   // Besides logging, each matched field name is printed to standard
							   // output.
							   System.out.println(decodeText("")+keys[j]);
							    ItemField field=list.getItem(keys[j]);
							   if (field.getType().getValue()==dbType.LONG.getValue())
							   {
								   NumberControl control=new NumberControl((InputTag)input.elementAt(i));
								   control.setItemField(field);
								   cs.addControl(control);
							   }
							   else if (field.getType().getValue()==dbType.STRING.getValue())
							   {
								 if (field.isCode())
								 {
									 log.WriteLog(decodeText("")); 
									 if (field.getCodeInput()==1)
									 {
										 RedioControl control=new RedioControl((InputTag)input.elementAt(i),loadOptionTable(field.getCodeTable()));
										 control.setItemField(field);
										 
										 cs.addControl(control);
									 }
									 else if (field.getCodeInput()==2)
									 {
										 SelectControl control=new SelectControl((InputTag)input.elementAt(i),loadOptionTable(field.getCodeTable()));
										 control.setItemField(field);
										 
										 cs.addControl(control);
									 }
									 else if(field.getCodeInput()==3)
									 {
										 DictControl control=new DictControl((InputTag)input.elementAt(i));
										 control.setItemField(field);
										 
										 cs.addControl(control);
									 }									 
									 else 
									 {
										 checkboxControl control=new checkboxControl((InputTag)input.elementAt(i),loadOptionTable(field.getCodeTable()));
										 control.setItemField(field);
										 
										 cs.addControl(control);
									 }
								 }
								 else if (field.isUser())
								 {
									 SelectControl control=null;
							
									     if (field.getValue()!=null){
									    	String whereStr= queryScalar(field.getValue());
										    String[][] listSrcData = getUserArrary(whereStr);
										    control= new SelectControl((InputTag)input.elementAt(i),listSrcData);
							     }
						else{
							String[][] listSrcData = getUserArrary(user.getUnitID());
						    control= new SelectControl((InputTag)input.elementAt(i),listSrcData);
						     }
									 control.setItemField(field);
									 cs.addControl(control);
								 }
								 else if (field.isUnit())
								 {
									 // For a read-only unit field, no default is set when building
									 // the first option table succeeds; only the fallback path
									 // makes the user's unit the default.
									 SelectControl control=null;
									 if (!field.isWrite()) {
										try {
										    control=new SelectControl((InputTag)input.elementAt(i),loadOptionTable(decodeText("")));
										} catch (Exception e) {
											control=new SelectControl((InputTag)input.elementAt(i),loadOptionTable(decodeText("")));
											field.setDefaultValue(user.getUnitID());
										}
									}
									else {
										control=new SelectControl((InputTag)input.elementAt(i),loadOptionTable(decodeText("")));
									}
									 control.setItemField(field);
									 sb.delete(0, sb.length());
									 // Unit controls here also get an attribute whose value is the
									 // field name followed by a decoded suffix.
									 sb.append(""+field.getName()+decodeText(""));
									 control.setArribute(decodeText(""), sb.toString());
									 cs.addControl(control);
								 }
								 else {
									 TextControl control=new TextControl((InputTag)input.elementAt(i));
									 
									 control.setItemField(field);
									 cs.addControl(control);
								 }
							   }
							   else if (field.getType().getValue()==dbType.FLOAT.getValue())
							   {
								   FloatControl control=new FloatControl((InputTag)input.elementAt(i));
								  
								   control.setItemField(field);
								   cs.addControl(control);
							   }
							   
							   
							   else if (field.getType().getValue()==dbType.DATE.getValue())
							   {
								   DateControl control=new DateControl((InputTag)input.elementAt(i));
								   control.setItemField(field);
								   cs.addControl(control);
							   }
							   
							   else if (field.getType().getValue()==dbType.DATETIME.getValue())
							   {
								   DateTimeControl control=new DateTimeControl((InputTag)input.elementAt(i));
								   control.setItemField(field);
								   cs.addControl(control);
							   }
							}
						}
						
					}
					else if (type.toUpperCase().equalsIgnoreCase(decodeText("")))
					{
						((InputTag)input.elementAt(i)).setAttribute(decodeText(""), decodeText(""));
					}
					
					else if (type.toUpperCase().equalsIgnoreCase(decodeText("")))
					{
						log.WriteLog(decodeText("")) ;
						// finder records whether any field matched; an unmatched hidden input is
						// still added with a null item.
						boolean finder=false;
						for (int j=0;j<keys.length;j++)
						{
							if (keys[j].equalsIgnoreCase(value))
							{
								
								finder=true;
								hidden.addPageHidden((InputTag)input.elementAt(i), list.getItem(keys[j]));
						}
						}
						if (!finder) {
							hidden.addPageHidden((InputTag)input.elementAt(i), null);
						}
						
				    }					
					
				}
				log.WriteLog(decodeText(""));
				NodeList txt_area=html.searchFor(new TextareaTag().getClass(), true);
				for (int i=0;i<txt_area.size();i++)
				{
					String value=((TextareaTag)txt_area.elementAt(i)).getAttribute(decodeText(""));
					for (int j=0;j<keys.length;j++)
					{
						
						if (keys[j].equalsIgnoreCase(value))
						{
							TextAreaControl control=new TextAreaControl((TextareaTag)txt_area.elementAt(i));
							control.setItemField(list.getItem(keys[j]));
							cs.addControl(control);
						}
					}
				}
				 
			   log.WriteLog(decodeText(""));
			    NodeList nm_image=html.searchFor(new ImageTag().getClass(), true);
			   if (nm_image!=null)
			   {
				   if (nm_image.size()>0)
				   {
					   
					   for (int i=0;i<nm_image.size();i++)
					   {
						   
						   String mmValue=((ImageTag)nm_image.elementAt(i)).getAttribute(decodeText(""));
						   if (mmValue!=null)
						   {
							   if (!mmValue.equals(""))
							   {
								   
								   for (int y=0;y<keys.length;y++){
									   if (keys[y].equalsIgnoreCase(mmValue.toUpperCase())) {
											ImageTag image_m=(ImageTag)nm_image.elementAt(i);
											sb.delete(0, sb.length());
											// Image URLs carry the collection id, the record key
											// (or an empty string when group is null) and the
											// field name, so the image handler can find the stored
											// blob.
											sb.append(decodeText("")+Action+decodeText("")+Objects.toString(group, "")+decodeText("")+mmValue);
											image_m.setImageURL(sb.toString());	
										}
								   }
								
							   }
						   
						   }
					   }
				   }
			   }
			   log.WriteLog(decodeText(""));
			   sb.delete(0, sb.length());
				sb.append(decodeText("")+user.getUserWINDOWTYPE()).append(decodeText(""));
				addStyleLinkToHead(sb.toString(), html);
			   sb.delete(0, sb.length());
			   sb.append(decodeText("")+user.getUserWINDOWTYPE()).append(decodeText(""));
			   addScriptToHead(sb.toString(), html);
			   addScriptToHead(decodeText(""), html);		  
			   // The date script is added only when date or date-time controls were bound, as in
			   // the preview.
			   if ((cs.getDateControlCount()+cs.getDateTimeControlCount())>0)
			   {
				   addScriptToHead(decodeText(""), html);				   
						  
			   }
			   log.WriteLog(decodeText(""));
			   JavaScriptTag JST=new JavaScriptTag();
			   log.WriteLog(decodeText(""));
			   JST.addFunction(cs.getKeyDownJS());
			   log.WriteLog(decodeText(""));
			   // The validation script takes no extra blob rules here, unlike CollectionData,
			   // which passes the rules it builds.
			   JST.addFunction(cs.getValidateJS(""));
			   log.WriteLog(decodeText(""));
			   JST.addFunction(decodeText("")+user.getUserWINDOWTYPE());
			   log.WriteLog(decodeText(""));
			   JST.addToHead(html);
			   
			   log.WriteLog(decodeText(""));
			   // reLoad, Action and group are sent back as hidden fields only when they are
			   // non-null and non-empty.
			   if ((reLoad!=null)&&(!reLoad.equals("")))
				 {
					 hidden.addNewHidden(decodeText(""), reLoad);
				 }
			   if ((Action!=null)&&(!Action.equals("")))
				 {
					 hidden.addNewHidden(decodeText(""), Action);
				 } 
				 if ((group!=null)&&(!group.equals("")))
				 {
					 
					hidden.addNewHidden(decodeText(""), group);
				 } 
				 // Before nextAction is written back, two of its values are each mapped to another
				 // constant, so the next post runs the following step.
				 if ((nextAction!=null)&&(!nextAction.equals("")))
				 {
					 
					if (nextAction.equals(decodeText("")))
						nextAction=decodeText("");
					else if (nextAction.equals(decodeText("")))
						nextAction=decodeText("");
					hidden.addNewHidden(decodeText(""), nextAction);
				 }
			   
			   log.WriteLog(decodeText(""));
				// Hidden fields reach the form only here; any addNewHidden call must come before
				// this line.
				hidden.toForm(FA);
				
				TitleTag titleTag=(TitleTag)html.searchFor(new TitleTag().getClass(), true).elementAt(0);
				NodeList nodes=new NodeList();
				nodes.add(new TextNode(info.getDOCNAME()));
				titleTag.setChildren(nodes);
				
				BodyTag bodyTag=(BodyTag)html.searchFor(new BodyTag().getClass(), true).elementAt(0);
				bodyTag.setAttribute(decodeText(""), decodeText(""));
				bodyTag.setAttribute(decodeText(""), decodeText(""));
				log.WriteLog(decodeText(""));
				JavaScriptTag JST2=new JavaScriptTag();
				// vector holds the names from the second and fourth row types; each becomes a body
				// script call.
				if (vector.size()>0)
				{
					log.WriteLog(decodeText(""));
					for (int i=0;i<vector.size();i++)
					{
						sb.delete(0, sb.length());
						sb.append(decodeText("")+vector.get(i)+decodeText(""));
						JST2.addFunction(sb.toString());					    
					}
				}
				log.WriteLog(decodeText(""));
				// When updateResult is not the compared constant, a body script receives it and
				// key, both passed through escapeScriptText so they cannot break out of the script
				// string.
				if ((updateResult!=null)&&(!updateResult.equalsIgnoreCase(decodeText("")))) {
					
						sb.delete(0, sb.length());
						sb.append(decodeText("")+escapeScriptText(updateResult)+decodeText("")).append(escapeScriptText(key)+decodeText(""));
						JST2.addFunction(sb.toString());					    
					
				}
				JST2.addToBoay(html);
				
			}
			// path, sb and info are cleared before returning; the serialized page is kept in raw.
			String raw= html==null ? "" : html.toHtml(true);
			path=null;
			sb=null;
			info=null;
			return raw;
			
		}
		catch (Exception e)
		{
			return decodeText("")+e.toString();
		}
	}

	private static String escapeScriptText(String text)
	{
		// A null input gives null, and string concatenation in the callers then inserts the text
		// "null".
		if (text==null)
			return null;
		StringBuffer out=new StringBuffer(text.length());
		for (int i=0;i<text.length();i++)
		{
			char c=text.charAt(i);
			if (Character.isLetterOrDigit(c)||c=='_'||c=='-'||c=='.'||c==',')
				out.append(c);
			else
			{
				// toHexString gives lowercase digits without padding; for a space it returns "20",
				// and the loop adds two zeros to make 0020.
				String hex=Integer.toHexString(c);
				out.append("\\u");
				for (int p=hex.length();p<4;p++)
					out.append('0');
				out.append(hex);
			}
		}
		return out.toString();
	}
	


	/**
	 * scalar query
	 */
	private String queryScalar(String sql) {
		// Runs the decoded query prefix plus the given text and returns the first row's column, or
		// null when the set is null or empty. Callers use the result as the argument for
		// getUserArrary.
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
		StringBuffer myBuffer = new StringBuffer();
		StringBuffer fileBuffer = new StringBuffer();
		try {
			// -----receive---------
			log.WriteLog(decodeText(""), decodeText(""));
			recondId = WebRequest.getStringItem(decodeText(""));
			dateSetID = WebRequest.getStringItem(decodeText(""));
			printType = WebRequest.getStringItem(decodeText(""));
			// A non-numeric print type is logged and template 1 is used; the raw string is still
			// passed to PrintJs below.
			if (printType != null) {
				try {
					myPrintTepletNo = Integer.parseInt(printType);
				} catch (Exception e) {
					log.WriteErrorLog( e.toString());
				}
			}
			// A missing data set id ends with a message; a record id is optional.
			if (dateSetID == null) {
				return copyString(decodeText(""));
			}
			// -----a 10-character id is a data set id---------
			if (dateSetID.length() == 10) {
				dbSet dateSet = null;

				// A 10-character id is treated as a data set id and resolved to a collection id
				// through a cached query; any other length is used directly as the collection id.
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
			// Also reached when a data set query returns no rows, which leaves myDataSource null.
			if (myDataSource == null) {
				return copyString(decodeText(""));
			}
			
			
			// -----list collection information---------
			log.WriteLog(decodeText(""), decodeText(""));
			CollectionInfo myCollectionInfo = loadCollectionInfo(myDataSource);
			if (myCollectionInfo == null) {
				return copyString(decodeText(""));
			}
			// getPrintTemplet(myPrintTepletNo) chooses among the templates registered by
			// loadCollectionInfo; the name is appended to the print template directory.
			fileBuffer.append(SysPreperty.getProperty().PrintTempletPath + "")
					.append(myCollectionInfo.getPrintTemplet(myPrintTepletNo));
			String myPrintTemplet = fileBuffer.toString();
			fileBuffer.delete(0, fileBuffer.length());
			log.WriteLog(decodeText(""), decodeText(""));

			myDatabaseRow = buildRow(myCollectionInfo.getMAINTABLE());

			// Without a record id, the print page shows an empty row.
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
				html = (Html) myHtmlParser.extractAllNodesThatMatch(new NodeClassFilter(Html.class)).elementAt(0);
				log.WriteLog(decodeText(""));
			} catch (ParserException e1) {
				log.WriteErrorLog(decodeText(""), e1.toString());
				return copyString(decodeText("") + e1.toString());
			}

			// search tag
			if (html != null) {
				log.WriteLog(decodeText(""));
				// Image tags are handled two ways: one attribute naming a field gives a blob URL,
				// and otherwise a second attribute selects one of two fixed URL kinds.
				String[] myItem_List = itemlist.getItemNameList();
				log.WriteLog(decodeText(""));
				NodeList myNodeList = html.searchFor(
						(new ImageTag()).getClass(), true);
				for (int i = 0; i < myNodeList.size(); i++) {
					String leftAttribute = ((ImageTag) myNodeList.elementAt(i))
							.getAttribute(decodeText(""));

					// A URL is built for each field name matching leftAttribute; it carries the
					// collection id, the record id (or an empty string) and that name.
					if (leftAttribute != null) {
						for (int j = 0; j < myItem_List.length; j++) {
							if (myItem_List[j]
									.equalsIgnoreCase(leftAttribute)) {
								myBuffer.delete(0, myBuffer.length());
								myBuffer.append(decodeText("") + myDataSource + decodeText("")
										+ Objects.toString(recondId, "") + decodeText("") + leftAttribute);
								String imgurl = myBuffer.toString();
								((ImageTag) myNodeList.elementAt(i))
										.setImageURL(imgurl);
							}
						}
					}
					else {
						// imgurl starts empty, so an image without either recognized attribute
						// value has its URL set to an empty string.
						String imgAttribute = ((ImageTag) myNodeList.elementAt(i))
								.getAttribute(decodeText(""));
						// The first kind also needs the tag's other attribute to name an existing
						// item. Both kinds append the record id when it is present and use a fixed
						// alternative when it is missing.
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
				// No ControlSet is used here: each matching input gets a control built over its
				// tag and given its item field, and is not added to any set.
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
								// Every other matching field is bound through PrintControl for
								// display.
								PrintControl inputControl = new PrintControl(
										(InputTag) myInput.elementAt(i));
								inputControl.setItemField(tempItem);
							}
						}
					}
				}

				NodeList nBodyNoder = html.searchFor((new BodyTag())
						.getClass(), true);
				// The body receives a WebShellTag and a new form holding one input, appended after
				// the template content.
				BodyTag mBody = (BodyTag) nBodyNoder.elementAt(0);
				// add the web shell tag
				mBody.getChildren().add(
						new WebShellTag(decodeText("")));

				String addText = "";

				// The input's value attribute is set from addText, which is always empty here.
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
				// The LabelTag serves as the form's end tag, so the serialized form is closed by
				// its text.
				LabelTag Labeltag = new LabelTag();
				Labeltag.setText(decodeText(""));
				form.setChildren(new NodeList(input1));
				form.setEndTag(Labeltag);
				// add the new node to the body tag
				mBody.getChildren().add(form);

				// Both print scripts are appended to the body; the head gets one more script file.
				VBScriptTag remarkScript = new VBScriptTag();
				remarkScript.addFunction(RemarkVb.get());
				remarkScript.addToBoay(html);

				JavaScriptTag printScript = new JavaScriptTag();
				printScript.addFunction(PrintJs.get(printType, ""));
				printScript.addToBoay(html);
				// add script to head
				addScriptToHead(decodeText(""), html);

			}
			// Serialized as in the other renderers; myDatabaseRow and myBuffer are cleared first.
			String print_html = html == null ? "" : html.toHtml(true);
			myDatabaseRow = null;
			myBuffer = null;
			return print_html;
		} catch (Exception e) {
			return decodeText("") + e.toString();
		}

	}


	/**
	 * Main form renderer for data entry. It resolves the collection, may save the posted record,
	 * loads it with flow-node field settings and defaults, binds controls, and writes hidden
	 * fields and scripts. Most steps are guarded by stop; the comments below trace the path taken
	 * while stop is false.
	 */
	public String CollectionData(Request request, SessionUser user) {
		// Read once from ConfigService, so a change during the call does not affect it. When true,
		// the method returns the resolved collection id early instead of a page.
		boolean stop = ConfigService.stopFlag;
		log.WriteLog(decodeText(""), decodeText(""));
		String strCollectionId = null;
		boolean boolLoadData = false;
		boolean boolNewOrNot = false;
		int isTableFlag = 1;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer stringBuffer1 = new StringBuffer();
		StringBuffer stringBuffer2 = new StringBuffer();
		String strResult;
		// resultBlock surrounds the whole body so the stop path inside the input loop can leave
		// with strResult unset and return it at the end.
		resultBlock: {
			try {
				log.WriteLog(decodeText(""), decodeText(""));
				String strFunctionType = request.getStringItem(decodeText(""));
				String strRecordId = request.getStringItem(decodeText(""));
				String strParentID = request.getStringItem(decodeText(""));
				String strPreValue = request.getStringItem(decodeText(""));
				String strPageFlag = request.getStringItem(decodeText(""));
				String strCollectionValue = request.getStringItem(decodeText(""));
				String strPageValue = request.getStringItem(decodeText(""));
				String strActionType = request.getStringItem(decodeText(""));
				String strReadFlag = request.getStringItem(decodeText(""));
				// boolLoadData becomes true only when the read flag is present and empty; a
				// missing or non-empty flag leaves it false.
				readFlagBlock: {
					if (!stop) {
						if (strReadFlag == null) {
							log.WriteLog(decodeText(""));
							break readFlagBlock;
						}
						strReadFlag = request.getStringItem(decodeText(""));
					}
					boolean bNull = strReadFlag.equals("");
					if (!stop) {
						if (!bNull) {
							log.WriteLog(decodeText(""));
							break readFlagBlock;
						}
						bNull = true;
					}
					boolLoadData = bNull;
					log.WriteLog(decodeText(""));
					if (stop) {
						log.WriteLog(decodeText(""));
					}
				}
				// boolNewOrNot becomes true only when this request item is present and empty; both
				// booleans are passed to the ItemList constructor below.
				String strCheck = request.getStringItem(decodeText(""));
				if (!stop) {
					if (strCheck != null) {
						strCheck = request.getStringItem(decodeText(""));
						if (!stop) {
							if (strCheck.equals("")) {
								boolNewOrNot = true;
								log.WriteLog(decodeText(""));
							}
							strCheck = strActionType;
						}
					} else {
						strCheck = strActionType;
					}
				}
				// A missing action type is replaced by a decoded default, so strActionType is
				// non-null from here on the normal path.
				if (!stop) {
					if (strCheck == null) {
						strActionType = decodeText("");
					}
					strCheck = strCollectionValue;
				}
				// A missing collection value ends the request with a message.
				if (!stop) {
					if (strCheck == null) {
						return copyString(decodeText(""));
					}
					strCheck = strCollectionValue;
				}
				// As in PrintDocument, a 10-character value is a data set id resolved through
				// dateSetCache. If the data set query returns null, the collection id stays null
				// and the message below is returned.
				collectionBlock: {
					if (!stop) {
						if (strCheck.length() == 10) {
							dbSet dbResult = (dbSet) dateSetCache.get(strCollectionValue);
							dbSet dbCheck = dbResult;
							if (!stop) {
								if (dbCheck == null) {
									sqlBuffer.append(decodeText("")).append(strCollectionValue + "");
									dbResult = database.QuerySQL(sqlBuffer.toString());
									dbCheck = dbResult;
									if (!stop) {
										if (dbCheck != null) {
											dateSetCache.put(strCollectionValue, dbResult);
										}
										dbCheck = dbResult;
									}
								} else {
									dbCheck = dbResult;
								}
							}
							if (!stop) {
								if (dbCheck == null) {
									break collectionBlock;
								}
								dbCheck = dbResult;
							}
							if (!stop) {
								if (dbCheck.RowCount() > 0) {
									dbCheck = dbResult;
									strCollectionId = dbCheck.Row(0).Column(decodeText("")).getString();
								}
							} else {
								strCollectionId = dbCheck.Row(0).Column(decodeText("")).getString();
							}
						} else {
							strCheck = strCollectionValue;
							strCollectionId = strCheck;
						}
					} else {
						strCollectionId = strCheck;
					}
				}
				// With stop set, the resolved id itself is returned as the response.
				String strReturn = strCollectionId;
				if (stop) {
					return strReturn;
				}
				// A null id means the value was a data set id with no resolvable collection.
				if (strReturn == null) {
					return copyString(decodeText(""));
				}
				log.WriteLog(decodeText(""), decodeText(""));
				CollectionInfo collectionInfo = loadCollectionInfo(strCollectionId);
				CollectionInfo infoCheck = collectionInfo;
				if (!stop) {
					if (infoCheck == null) {
						return copyString(decodeText(""));
					}
					infoCheck = collectionInfo;
				}
				// A non-null but empty document type clears isTableFlag. Table sections,
				// window-type assets and the who-column filter in loadByPrimaryKey then do not
				// apply.
				String strDocType = infoCheck.getDOCTYPE();
				if (!stop) {
					if (strDocType != null) {
						strDocType = collectionInfo.getDOCTYPE();
						if (!stop) {
							if (strDocType.equals("")) {
								isTableFlag = 0;
							}
							strDocType = decodeText("");
						}
					} else {
						strDocType = decodeText("");
					}
				}
				// strUpdateResult starts as a decoded constant and is replaced only when
				// UpdateTable runs; the body script at the end compares it against a constant.
				String strUpdateResult = strDocType;
				String strTemplate = strActionType;
				// An action type equal to the first constant skips saving. For the second
				// constant, a non-empty record id switches it to a third constant before
				// UpdateTable runs.
				templateBlock: {
					if (!stop) {
						if (strTemplate != null) {
							strTemplate = strActionType;
							if (stop) {
								break templateBlock;
							}
							if (!strTemplate.equals(decodeText(""))) {
								boolean bNull = strActionType.equals(decodeText(""));
								updateBlock: {
									if (!stop) {
										String strUpdateCheck;
										if (bNull) {
											strUpdateCheck = strRecordId;
											if (!stop) {
												if (strUpdateCheck != null) {
													bNull = strRecordId.equals("");
													if (stop) {
														break updateBlock;
													}
													if (!bNull) {
														strActionType = decodeText("");
													}
												}
												// UpdateTable returns the saved primary key or a
												// failure constant.
												strUpdateResult = UpdateTable(strActionType, collectionInfo, request, user);
												strUpdateCheck = strUpdateResult;
											}
										} else {
											strUpdateResult = UpdateTable(strActionType, collectionInfo, request, user);
											strUpdateCheck = strUpdateResult;
										}
										if (stop) {
											return strUpdateCheck;
										}
										// bNull is reused here to mean the save failed; the
										// message return follows.
										bNull = strUpdateCheck.equalsIgnoreCase(decodeText(""));
									}
								}
								if (bNull) {
									return copyString(decodeText(""));
								}
								// The saved key replaces the posted record id, so the record is
								// loaded from what was just written.
								strRecordId = strUpdateResult;
								if (stop) {
									return copyString(decodeText(""));
								}
							}
						}
						stringBuffer1.append(SysPreperty.getProperty().ShowTempletPath + "").append(collectionInfo.getTEMPLAET());
						strTemplate = stringBuffer1.toString();
					}
				}
				String strTemplatePath = strTemplate;
				stringBuffer1.delete(0, stringBuffer1.length());
				log.WriteLog(decodeText(""), decodeText(""));
				// buildRow may return null when the table has no metadata; the following calls
				// then throw, and the catch returns the error text.
				dbRow row = buildRow(collectionInfo.getMAINTABLE());
				String strKey = strRecordId;
				// A record is loaded only for a non-empty id. isTableFlag decides whether
				// loadByPrimaryKey may add its who-column condition.
				loadBlock: {
					if (!stop) {
						if (strKey == null) {
							break loadBlock;
						}
						strKey = strRecordId;
					}
					if (!strKey.equals("")) {
						loadByPrimaryKey(row, strRecordId, isTableFlag != 0);
					}
				}
				// ItemList is filled from the row, then field settings from the flow node are
				// applied, then fillDefaultValues adds display text for code, unit and user
				// defaults; each step depends on the one before.
				ItemList itemList = new ItemList(boolLoadData, boolNewOrNot);
				itemList.fullFromDbRow(row, null);
				FlowList flowList = new FlowList();
				// The arguments reach resolveTemplate in this order: record id, parent id,
				// previous value, page flag, user, then function type. resolveTemplate receives
				// them as tableName, bizKeyValue, formId, templatePrintType, user and manageUnit.
				loadFields(flowList, strCollectionValue, collectionInfo.getMAINTABLE(), null, strRecordId, strParentID, strPreValue, strPageFlag,
						user, strFunctionType);
				itemList.fullFromFlowField(flowList);
				fillDefaultValues(itemList);
				log.WriteLog(decodeText(""), decodeText(""));
				Parser parser = new Parser();
				Html elemtHtml;
				try {
					parser.setURL(strTemplatePath);
					parser.setEncoding(decodeText(""));
					elemtHtml = (Html) parser.extractAllNodesThatMatch(new NodeClassFilter(Html.class)).elementAt(0);
					log.WriteLog(decodeText(""));
				} catch (ParserException ex) {
					log.WriteErrorLog(decodeText(""), ex.toString());
					return copyString(decodeText("") + ex.toString());
				}
				Html htmlCheck = elemtHtml;
				// htmlBlock is left at once when the template has no html element; strResult is
				// then set to an empty string.
				htmlBlock: {
					if (!stop) {
						if (htmlCheck == null) {
							break htmlBlock;
						}
						log.WriteLog(decodeText(""));
						htmlCheck = elemtHtml;
					}
					FormTag formTag = (FormTag) htmlCheck.searchFor((new FormTag()).getClass(), true).elementAt(0);
					formTag.setAttribute(decodeText(""), decodeText(""));
					formTag.setAttribute(decodeText(""), decodeText(""));
					formTag.setAttribute(decodeText(""), decodeText(""));
					formTag.setAttribute(decodeText(""), decodeText(""));
					log.WriteLog(decodeText(""));
					// Names of the second row type, used for body script calls.
					Vector getTables = new Vector();
					// Unit fields whose select controls were bound; each adds its unit-select
					// script and causes three support scripts to be included.
					Vector getUserFields = new Vector();
					// Onchange scripts of date and date-time controls keyed by input name, later
					// combined by getDateChangeJs.
					Hashtable needJSChange = new Hashtable();
					// Table sections are processed only when isTableFlag is non-zero. This version
					// handles two row types in the first table kind, plus the image-strip table
					// kind.
					tableBlock: {
						if (!stop) {
							if (isTableFlag != 0) {
								log.WriteLog(decodeText(""));
								NodeList tagList = elemtHtml.searchFor((new TableTag()).getClass(), true);
								int i = 0;
								while (i < tagList.size()) {
									log.WriteLog(decodeText(""));
									TableTag tag_table = (TableTag) tagList.elementAt(i);
									String strTableType = tag_table.getAttribute(decodeText(""));
									log.WriteLog(decodeText("") + strTableType);
									if (stop) {
										break tableBlock;
									}
									String strFlag = strTableType;
									// tableLoop runs once per table: the first table kind ends
									// with a break after its rows, and other tables fall through
									// to the second-kind check and then break.
									tableLoop: while (true) {
										if (!stop) {
											if (strFlag != null) {
												strFlag = strTableType;
												if (!stop) {
													if (strFlag.equals(decodeText(""))) {
														tag_table.setAttribute(decodeText(""), decodeText(""));
														NodeList tag_trList = tag_table.searchFor((new TableRow()).getClass(), true);
														int k = 0;
														while (k < tag_trList.size()) {
															TableRow trRow = (TableRow) tag_trList.elementAt(k);
															String strRowFlag = trRow.getAttribute(decodeText(""));
															strFlag = strRowFlag;
															if (stop) {
																continue tableLoop;
															}
															// rowBlock handles one row. The first row type gets
															// an isNull=true image and two attributes; the
															// second gets an isNull=false image, records its
															// name in getTables and gets two attributes. Other
															// rows are not changed.
															rowBlock: {
																if (!stop) {
																	if (strFlag != null) {
																		strFlag = strRowFlag;
																		if (!stop) {
																			if (strFlag.equals(decodeText(""))) {
																				String strTemp = trRow.getAttribute(decodeText(""));
																				if (!stop) {
																					if (strTemp != null) {
																						// The same prepend as the preview: the image first,
																						// then the original children of the first cell.
																						NodeList tag_tdList = trRow.searchFor((new TableColumn()).getClass(), true);
																						NodeList nodeList_temp = new NodeList();
																						nodeList_temp.add(createImageTag(strTemp, true));
																						int l = 0;
																						while (true) {
																							if (l < tag_tdList.elementAt(0).getChildren().size()) {
																								nodeList_temp.add(tag_tdList.elementAt(0).getChildren().elementAt(l));
																								l++;
																								if (stop) {
																									break;
																								}
																								if (!stop) {
																									continue;
																								}
																							}
																							tag_tdList.elementAt(0).getChildren().removeAll();
																							break;
																						}
																						tag_tdList.elementAt(0).getChildren().add(nodeList_temp);
																					}
																					trRow.setAttribute(decodeText(""), decodeText(""));
																					trRow.setAttribute(decodeText(""), decodeText(""));
																				}
																				if (!stop) {
																					break rowBlock;
																				}
																			}
																			strFlag = strRowFlag;
																		}
																	} else {
																		strFlag = strRowFlag;
																	}
																}
																if (!stop) {
																	if (strFlag == null) {
																		break rowBlock;
																	}
																	strFlag = strRowFlag;
																}
																if (!stop) {
																	if (!strFlag.equals(decodeText(""))) {
																		break rowBlock;
																	}
																	strFlag = trRow.getAttribute(decodeText(""));
																}
																// strFlag now holds the row's name attribute; a row
																// of the second type without one still gets both
																// attributes but no image.
																String strTableName = strFlag;
																if (!stop) {
																	if (strTableName != null) {
																		NodeList tag_tdList = trRow.searchFor((new TableColumn()).getClass(), true);
																		NodeList nodeList_temp = new NodeList();
																		nodeList_temp.add(createImageTag(strTableName, false));
																		int l = 0;
																		while (true) {
																			if (l < tag_tdList.elementAt(0).getChildren().size()) {
																				nodeList_temp.add(tag_tdList.elementAt(0).getChildren().elementAt(l));
																				l++;
																				if (stop) {
																					break;
																				}
																				if (!stop) {
																					continue;
																				}
																			}
																			tag_tdList.elementAt(0).getChildren().removeAll();
																			tag_tdList.elementAt(0).getChildren().add(nodeList_temp);
																			// Recorded only when the image was inserted; each
																			// name later becomes one body script call.
																			getTables.add(strTableName);
																			break;
																		}
																	}
																	trRow.setAttribute(decodeText(""), decodeText(""));
																}
																trRow.setAttribute(decodeText(""), decodeText(""));
															}
															k++;
															if (stop) {
																break;
															}
														}
														if (!stop) {
															break;
														}
													}
													strFlag = strTableType;
												}
											} else {
												strFlag = strTableType;
											}
										}
										if (!stop) {
											if (strFlag == null) {
												break;
											}
											strFlag = strTableType;
										}
										// Tables whose type matches neither constant are left
										// unchanged.
										if (!strFlag.equals(decodeText(""))) {
											break;
										}
										tag_table.setAttribute(decodeText(""), decodeText(""));
										NodeList nodeList_tr = tag_table.searchFor((new TableRow()).getClass(), true);
										int k = 0;
										// Loops over every row; rows whose flag matches get the
										// fixed image strip, and every row gets the two
										// attributes.
										do {
											if (k >= nodeList_tr.size()) {
												break;
											}
											TableRow irow = (TableRow) nodeList_tr.elementAt(k);
											String strRows = irow.getAttribute(decodeText(""));
											if (!stop) {
												strFlag = strRows;
												if (stop) {
													continue tableLoop;
												}
												if (strFlag != null && strRows.equals(decodeText(""))) {
													NodeList nodeList_td = irow.searchFor((new TableColumn()).getClass(), true);
													nodeList_td.elementAt(0).getChildren().removeAll();
													nodeList_td.elementAt(0).getChildren().add(buildImageNodeList());
												}
												irow.setAttribute(decodeText(""), decodeText(""));
												irow.setAttribute(decodeText(""), decodeText(""));
											}
											k++;
										} while (!stop);
										break;
									}
									i++;
									if (stop) {
										break;
									}
								}
							}
							log.WriteLog(decodeText(""));
						}
					}
					// From here to the end, one inputLoop pass handles one input tag. Once the
					// index passes the last input, the same pass handles textareas, images,
					// scripts, hidden fields and the body script, then leaves through break
					// inputLoop.
					ControlSet controlSet = new ControlSet();
					HiddenControlSet hiddenControlSet = new HiddenControlSet();
					String[] colNameList = itemList.getItemNameList();
					NodeList inputTagList = elemtHtml.searchFor((new InputTag()).getClass(), true);
					int inputIndex = 0;
					// inputCheck copies inputIndex, so inputScan can test the bound without
					// changing the index.
					inputLoop: while (true) {
						int inputCheck = inputIndex;
						inputScan: while (true) {
							if (inputCheck < inputTagList.size()) {
								// A missing or empty type attribute is treated as a decoded
								// default type, so inputs without the attribute are still
								// classified below.
								String strTypes = ((InputTag) inputTagList.elementAt(inputIndex)).getAttribute(decodeText(""));
								String strNames = ((InputTag) inputTagList.elementAt(inputIndex)).getAttribute(decodeText(""));
								strResult = strTypes;
								if (stop) {
									break resultBlock;
								}
								boolean blnQueryResult;
								if (!stop) {
									if (strResult != null) {
										blnQueryResult = strTypes.equals("");
										if (!stop) {
											if (blnQueryResult) {
												strResult = decodeText("");
												strTypes = strResult;
											}
											blnQueryResult = strTypes.equalsIgnoreCase(decodeText(""));
										}
									} else {
										strResult = decodeText("");
										strTypes = strResult;
										blnQueryResult = strTypes.equalsIgnoreCase(decodeText(""));
									}
								} else {
									strTypes = strResult;
									blnQueryResult = strTypes.equalsIgnoreCase(decodeText(""));
								}
								// For the first special input type, the first matching field sets
								// one of two attributes by write permission. When the tag's value
								// equals the field value, a third attribute is set. The tag must
								// have that value attribute, since equals is called on it.
								checkBlock: {
									if (!stop) {
										if (blnQueryResult) {
											int k = 0;
											do {
												if (k >= colNameList.length) {
													break;
												}
												blnQueryResult = colNameList[k].equalsIgnoreCase(strNames);
												if (stop) {
													break checkBlock;
												}
												if (blnQueryResult) {
													InputTag inputTag = (InputTag) inputTagList.elementAt(inputIndex);
													ItemField itemField = itemList.getItem(colNameList[k]);
													blnQueryResult = itemField.isWrite();
													if (!stop) {
														if (!blnQueryResult) {
															inputTag.setAttribute(decodeText(""), decodeText(""));
														}
														blnQueryResult = itemField.isWrite();
													}
													if (!stop) {
														if (blnQueryResult) {
															inputTag.setAttribute(decodeText(""), decodeText(""));
														}
														blnQueryResult = inputTag.getAttribute(decodeText("")).equals(itemField.getValue());
													}
													if (stop) {
														break checkBlock;
													}
													if (!blnQueryResult) {
														break;
													}
													inputTag.setAttribute(decodeText(""), decodeText(""));
													if (!stop) {
														break;
													}
												}
												k++;
											} while (!stop);
										}
										blnQueryResult = strTypes.toUpperCase().equalsIgnoreCase(decodeText(""));
									}
								}
								// The data-field type gets a typed control as in the other
								// renderers, with the dictionary and unit differences noted below.
								// Afterwards, a field that is neither writable nor shown is also
								// written as a hidden value.
								inputBlock: {
									if (!stop) {
										if (blnQueryResult) {
											int k = 0;
											while (k < colNameList.length) {
												inputCheck = colNameList[k].equalsIgnoreCase(strNames) ? 1 : 0;
												if (stop) {
													continue inputScan;
												}
												fieldBlock: {
													if (inputCheck != 0) {
														ItemField itemField = itemList.getItem(colNameList[k]);
														int intType = itemField.getType().getValue();
														int valType = dbType.LONG.getValue();
														typeBlock: {
															controlBlock: {
																if (!stop) {
																	if (intType == valType) {
																		NumberControl numberControl = new NumberControl((InputTag) inputTagList.elementAt(inputIndex));
																		numberControl.setItemField(itemField);
																		controlSet.addControl(numberControl);
																		if (!stop) {
																			break controlBlock;
																		}
																	}
																	intType = itemField.getType().getValue();
																	valType = dbType.STRING.getValue();
																}
																if (!stop) {
																	if (intType == valType) {
																		boolean blnFieldFlag = itemField.isCode();
																		if (!stop) {
																			if (blnFieldFlag) {
																				int codeStyle = itemField.getCodeInput();
																				int codeStyleValue = 1;
																				if (!stop) {
																					if (codeStyle == codeStyleValue) {
																						RedioControl redioControl = new RedioControl((InputTag) inputTagList.elementAt(inputIndex),
																								loadOptionTable(itemField.getCodeTable()));
																						redioControl.setItemField(itemField);
																						controlSet.addControl(redioControl);
																						if (!stop) {
																							break controlBlock;
																						}
																					}
																					codeStyle = itemField.getCodeInput();
																					codeStyleValue = 2;
																				}
																				if (!stop) {
																					if (codeStyle == codeStyleValue) {
																						SelectControl selectControl = new SelectControl((InputTag) inputTagList.elementAt(inputIndex),
																								loadOptionTable(itemField.getCodeTable()));
																						selectControl.setItemField(itemField);
																						controlSet.addControl(selectControl);
																						if (!stop) {
																							break controlBlock;
																						}
																					}
																					codeStyle = itemField.getCodeInput();
																					codeStyleValue = 3;
																				}
																				if (codeStyle == codeStyleValue) {
																					DictControl dictControl = new DictControl((InputTag) inputTagList.elementAt(inputIndex));
																					if (!stop) {
																						// A dictionary control without display text gets it
																						// from the code table: the current value is used
																						// when present, otherwise a non-null default. A
																						// failure while binding is logged, and the control
																						// is then not added.
																						codeValueBlock: {
																							if (itemField.getCodeValue() == null) {
																								String strCodeValue = itemField.getValue();
																								ItemField codeField;
																								if (!stop) {
																									if (strCodeValue != null) {
																										itemField.setCodeValue(queryFirstValue(itemField.getCodeTable(),
																												itemField.getValue()));
																										if (!stop) {
																											break codeValueBlock;
																										}
																									}
																									codeField = itemField;
																									if (stop) {
																										codeField.setCodeValue(queryFirstValue(itemField.getCodeTable(),
																												itemField.getDefaultValue()));
																										break codeValueBlock;
																									}
																									strCodeValue = codeField.getDefaultValue();
																								}
																								if (strCodeValue != null) {
																									codeField = itemField;
																									codeField.setCodeValue(queryFirstValue(itemField.getCodeTable(),
																											itemField.getDefaultValue()));
																								}
																							}
																						}
																						try {
																							dictControl.setItemField(itemField);
																							controlSet.addControl(dictControl);
																						} catch (Exception ex) {
																							log.WriteLog(decodeText("") + ex.getMessage());
																						}
																					}
																					if (!stop) {
																						break controlBlock;
																					}
																				}
																				checkboxControl checkbox = new checkboxControl((InputTag) inputTagList.elementAt(inputIndex),
																						loadOptionTable(itemField.getCodeTable()));
																				checkbox.setItemField(itemField);
																				controlSet.addControl(checkbox);
																				if (!stop) {
																					break controlBlock;
																				}
																			}
																			blnFieldFlag = itemField.isUser();
																		}
																		if (!stop) {
																			if (blnFieldFlag) {
																				SelectControl selectControl;
																				if (itemField.getValue() != null) {
																					selectControl = new SelectControl((InputTag) inputTagList.elementAt(inputIndex),
																							getUserArrary(queryScalar(itemField.getValue())));
																				} else {
																					selectControl = new SelectControl((InputTag) inputTagList.elementAt(inputIndex),
																							getUserArrary(user.getUnitID()));
																				}
																				selectControl.setItemField(itemField);
																				controlSet.addControl(selectControl);
																				if (!stop) {
																					break controlBlock;
																				}
																			}
																			blnFieldFlag = itemField.isUnit();
																		}
																		if (blnFieldFlag) {
																			SelectControl selectControl;
																			if (!itemField.isWrite()) {
																				try {
																					selectControl = new SelectControl((InputTag) inputTagList.elementAt(inputIndex),
																							loadOptionTable(decodeText("")));
																				} catch (Exception ex) {
																					selectControl = new SelectControl((InputTag) inputTagList.elementAt(inputIndex),
																							loadOptionTable(decodeText("")));
																					itemField.setDefaultValue(user.getUnitID());
																				}
																			} else {
																				selectControl = new SelectControl((InputTag) inputTagList.elementAt(inputIndex),
																						loadOptionTable(decodeText("")));
																			}
																			selectControl.setItemField(itemField);
																			String strValueTrue = "";
																			// The column query is cached per table and field.
																			// When intCompare ends non-zero, the control gets an
																			// attribute built from the field name, as in
																			// PrintPriview.
																			dbSet ds = (dbSet) columnCache.get(row.getTableName() + itemField.getName());
																			dbSet dsCheck = ds;
																			if (!stop) {
																				if (dsCheck == null) {
																					stringBuffer1.delete(0, stringBuffer1.length());
																					stringBuffer1.append(decodeText("") + row.getTableName() + decodeText("")
																							+ itemField.getName() + "");
																					ds = database.QuerySQL(stringBuffer1.toString());
																					dsCheck = ds;
																					if (!stop) {
																						if (dsCheck != null) {
																							columnCache.put(row.getTableName() + itemField.getName(), ds);
																						}
																						dsCheck = ds;
																					}
																				} else {
																					dsCheck = ds;
																				}
																			}
																			int intCompare;
																			compareBlock: {
																				if (!stop) {
																					if (dsCheck == null) {
																						intCompare = strValueTrue.equals("") ? 1 : 0;
																						break compareBlock;
																					}
																					dsCheck = ds;
																				}
																				intCompare = dsCheck.RowCount();
																				if (!stop) {
																					if (intCompare > 0) {
																						intCompare = ds.Row(0).Column(decodeText("")).getString().length();
																						if (!stop) {
																							if (intCompare > 0) {
																								strValueTrue = "";
																							}
																							intCompare = ds.Row(0).Column(decodeText("")).getString().length();
																						}
																						if (!stop) {
																							if (intCompare > 0) {
																								strValueTrue = "";
																							}
																							intCompare = ds.Row(0).Column(decodeText("")).getString().length();
																						}
																						if (!stop) {
																							if (intCompare > 0) {
																								strValueTrue = "";
																							}
																							intCompare = strValueTrue.equals("") ? 1 : 0;
																						}
																					} else {
																						intCompare = strValueTrue.equals("") ? 1 : 0;
																					}
																				}
																			}
																			if (!stop) {
																				if (intCompare != 0) {
																					stringBuffer1.delete(0, stringBuffer1.length());
																					stringBuffer1.append("" + itemField.getName() + decodeText(""));
																					selectControl.setArribute(decodeText(""), stringBuffer1.toString());
																				}
																				controlSet.addControl(selectControl);
																				// Registering the field here makes its unit-select
																				// script and the three support scripts appear in the
																				// page.
																				getUserFields.add(itemField);
																			}
																			if (!stop) {
																				break controlBlock;
																			}
																		}
																		TextControl textCtrl = new TextControl((InputTag) inputTagList.elementAt(inputIndex));
																		textCtrl.setItemField(itemField);
																		controlSet.addControl(textCtrl);
																		if (!stop) {
																			break controlBlock;
																		}
																	}
																	intType = itemField.getType().getValue();
																	valType = dbType.FLOAT.getValue();
																}
																if (!stop) {
																	if (intType == valType) {
																		FloatControl floatCtrl = new FloatControl((InputTag) inputTagList.elementAt(inputIndex));
																		floatCtrl.setItemField(itemField);
																		controlSet.addControl(floatCtrl);
																		if (!stop) {
																			break controlBlock;
																		}
																	}
																	intType = itemField.getType().getValue();
																	valType = dbType.DATE.getValue();
																}
																if (!stop) {
																	if (intType == valType) {
																		DateControl dateCtrl = new DateControl((InputTag) inputTagList.elementAt(inputIndex));
																		dateCtrl.setItemField(itemField);
																		// Only a non-empty onchange script is recorded; a
																		// later input with the same name replaces the
																		// earlier entry.
																		String strJs = dateCtrl.getOnchange();
																		if (!stop) {
																			if (strJs != null && !stop && strJs.length() > 0) {
																				needJSChange.put(strNames, strJs);
																			}
																			controlSet.addControl(dateCtrl);
																		}
																		if (!stop) {
																			break controlBlock;
																		}
																	}
																	intType = itemField.getType().getValue();
																	if (stop) {
																		break typeBlock;
																	}
																	valType = dbType.DATETIME.getValue();
																}
																if (intType == valType) {
																	DateTimeControl dateTimeCtrl = new DateTimeControl((InputTag) inputTagList.elementAt(inputIndex));
																	dateTimeCtrl.setItemField(itemField);
																	String strJs = dateTimeCtrl.getOnchange();
																	String strJsCheck = strJs;
																	jsBlock: {
																		if (!stop) {
																			if (strJsCheck == null) {
																				break jsBlock;
																			}
																			strJsCheck = strJs;
																		}
																		if (!stop && strJsCheck.length() > 0) {
																			needJSChange.put(strNames, strJs);
																		}
																	}
																	controlSet.addControl(dateTimeCtrl);
																}
															}
															// Runs after any control branch. Writable or shown
															// fields end here, and the rest get a hidden value
															// or, when the value is null, a non-null default.
															intType = itemField.isWrite() ? 1 : 0;
														}
														ItemField field;
														hiddenBlock: {
															if (!stop) {
																if (intType != 0) {
																	break fieldBlock;
																}
																field = itemField;
																if (stop) {
																	break hiddenBlock;
																}
																intType = field.isShow() ? 1 : 0;
															}
															if (intType != 0) {
																break fieldBlock;
															}
															field = itemField;
														}
														String strHiddenValue = field.getValue();
														if (!stop) {
															if (strHiddenValue != null) {
																hiddenControlSet.addNewHidden(itemField.getName(), itemField.getValue());
																if (!stop) {
																	break fieldBlock;
																}
															}
															strHiddenValue = itemField.getDefaultValue();
														}
														if (strHiddenValue != null) {
															hiddenControlSet.addNewHidden(itemField.getName(), itemField.getDefaultValue());
														}
													}
												}
												k++;
												if (stop) {
													break;
												}
											}
											if (!stop) {
												break inputBlock;
											}
										}
										// The third type handles file-like inputs: for each field
										// whose name matches the tag's name, a validation fragment
										// with the field's display name and blob size limit is
										// appended.
										blnQueryResult = strTypes.toUpperCase().equalsIgnoreCase(decodeText(""));
									}
									if (!stop) {
										if (blnQueryResult) {
											((InputTag) inputTagList.elementAt(inputIndex)).setAttribute(decodeText(""), decodeText(""));
											String strOpt2 = ((InputTag) inputTagList.elementAt(inputIndex)).getAttribute(decodeText(""));
											int k = 0;
											while (k < colNameList.length) {
												inputCheck = itemList.getItem(colNameList[k]).getName().toLowerCase()
														.equals(strOpt2.toLowerCase()) ? 1 : 0;
												if (stop) {
													continue inputScan;
												}
												if (inputCheck != 0) {
													// stringBuffer2 accumulates fragments for every such
													// input and is passed whole to getValidateJS later,
													// so the fragment order follows the order of the
													// tags.
													stringBuffer2.append(decodeText("") + strOpt2 + decodeText(""));
													stringBuffer2.append(decodeText(""));
													stringBuffer2.append(decodeText("")
															+ String.valueOf(itemList.getItem(colNameList[k]).getBlobSize()) + decodeText(""));
													stringBuffer2.append(decodeText(""));
													stringBuffer2.append(decodeText(""));
													stringBuffer2.append(decodeText(""));
													stringBuffer2.append(decodeText("") + itemList.getItem(colNameList[k]).getChineseName()
															+ decodeText("")
															+ String.valueOf(itemList.getItem(colNameList[k]).getBlobSize()) + decodeText(""));
													stringBuffer2.append(decodeText("") + strOpt2 + decodeText(""));
													stringBuffer2.append(decodeText(""));
													stringBuffer2.append(decodeText(""));
													stringBuffer2.append(decodeText(""));
												}
												k++;
												if (stop) {
													break;
												}
											}
											if (!stop) {
												break inputBlock;
											}
										}
										// Only the hidden type reaches the code below; all other
										// types leave inputBlock here.
										blnQueryResult = strTypes.toUpperCase().equalsIgnoreCase(decodeText(""));
									}
									if (!stop) {
										if (!blnQueryResult) {
											break inputBlock;
										}
										blnQueryResult = false;
									}
									// boolFlag starts false and becomes true on the first name
									// match. An unmatched hidden input is still added with a null
									// item.
									boolean boolFlag = blnQueryResult;
									int k = 0;
									boolean blnMatched;
									while (true) {
										if (k < colNameList.length) {
											blnMatched = colNameList[k].equalsIgnoreCase(strNames);
											if (stop) {
												break;
											}
											if (!stop) {
												if (blnMatched) {
													blnMatched = true;
													boolFlag = blnMatched;
													hiddenControlSet.addPageHidden((InputTag) inputTagList.elementAt(inputIndex),
															itemList.getItem(colNameList[k]));
												}
											} else {
												boolFlag = blnMatched;
												hiddenControlSet.addPageHidden((InputTag) inputTagList.elementAt(inputIndex),
														itemList.getItem(colNameList[k]));
											}
											k++;
											if (!stop) {
												continue;
											}
										}
										blnMatched = boolFlag;
										break;
									}
									if (!blnMatched) {
										hiddenControlSet.addPageHidden((InputTag) inputTagList.elementAt(inputIndex), null);
									}
								}
								// Advances to the next input and leaves inputScan, so inputLoop
								// starts the next pass with a fresh inputCheck.
								inputIndex++;
								if (!stop) {
									break;
								}
							}
							// Reached once inputCheck is no longer below the input count, meaning
							// every input has been handled.
							NodeList textareaTagList = elemtHtml.searchFor((new TextareaTag()).getClass(), true);
							int textIndex = 0;
							// Textareas are handled one per textareaLoop pass. A bound textarea
							// whose field is neither writable nor shown also gets a hidden copy of
							// its value.
							textareaLoop: while (true) {
								int textCheck = textIndex;
								textareaScan: while (true) {
									if (textCheck < textareaTagList.size()) {
										String strAreaName = ((TextareaTag) textareaTagList.elementAt(textIndex)).getAttribute(decodeText(""));
										if (stop) {
											break;
										}
										int colIndex = 0;
										while (colIndex < colNameList.length) {
											textCheck = colNameList[colIndex].equalsIgnoreCase(strAreaName) ? 1 : 0;
											if (stop) {
												continue textareaScan;
											}
											if (textCheck != 0) {
												TextAreaControl textAreaCtrl = new TextAreaControl((TextareaTag) textareaTagList.elementAt(textIndex));
												textAreaCtrl.setItemField(itemList.getItem(colNameList[colIndex]));
												controlSet.addControl(textAreaCtrl);
												if (!stop) {
													if (!itemList.getItem(colNameList[colIndex]).isWrite()
															&& !itemList.getItem(colNameList[colIndex]).isShow()) {
														hiddenControlSet.addNewHidden(itemList.getItem(colNameList[colIndex]).getName(),
																itemList.getItem(colNameList[colIndex]).getValue());
													}
													colIndex++;
												}
											} else {
												colIndex++;
											}
											if (stop) {
												break;
											}
										}
										textIndex++;
										if (!stop) {
											continue textareaLoop;
										}
									}
									log.WriteLog(decodeText(""));
									break;
								}
								// Image URLs here carry the resolved collection id, the record id
								// (or an empty string) and the image name, matching what
								// getCollImage expects.
								NodeList imgTagList = elemtHtml.searchFor((new ImageTag()).getClass(), true);
								int imageIndex = 0;
								imageLoop: while (true) {
									int imageCheck = imageIndex;
									int intCount;
									imageScan: while (true) {
										if (imageCheck < imgTagList.size()) {
											String strImgName = ((ImageTag) imgTagList.elementAt(imageIndex)).getAttribute(decodeText(""));
											intCount = 0;
											if (stop) {
												break;
											}
											int colIndex = intCount;
											while (colIndex < colNameList.length) {
												imageCheck = colNameList[colIndex].equalsIgnoreCase(strImgName) ? 1 : 0;
												if (stop) {
													continue imageScan;
												}
												if (imageCheck != 0) {
													ImageTag imgAddrTag = (ImageTag) imgTagList.elementAt(imageIndex);
													stringBuffer1.delete(0, stringBuffer1.length());
													stringBuffer1.append(decodeText("") + strCollectionId + decodeText("") + Objects.toString(strRecordId, "")
															+ decodeText("") + strImgName);
													imgAddrTag.setImageURL(stringBuffer1.toString());
												}
												colIndex++;
												if (stop) {
													break;
												}
											}
											imageIndex++;
											if (!stop) {
												continue imageLoop;
											}
										}
										log.WriteLog(decodeText(""));
										// Window-type style and script assets are added only for
										// table-type documents, that is, when isTableFlag is
										// non-zero.
										intCount = isTableFlag;
										break;
									}
									if (!stop) {
										if (intCount != 0) {
											stringBuffer1.delete(0, stringBuffer1.length());
											stringBuffer1.append(decodeText("") + user.getUserWINDOWTYPE()).append(decodeText(""));
											addStyleLinkToHead(stringBuffer1.toString(), elemtHtml);
											stringBuffer1.delete(0, stringBuffer1.length());
											stringBuffer1.append(decodeText("") + user.getUserWINDOWTYPE()).append(decodeText(""));
											addScriptToHead(stringBuffer1.toString(), elemtHtml);
										}
										// The three unit-select support scripts are added once
										// when at least one unit control was bound.
										intCount = getUserFields.size();
									}
									scriptBlock: {
										if (!stop) {
											if (intCount > 0) {
												addScriptToHead(decodeText(""), elemtHtml);
												addScriptToHead(decodeText(""), elemtHtml);
												addScriptToHead(decodeText(""), elemtHtml);
											}
											if (stop) {
												addScriptToHead(decodeText(""), elemtHtml);
												break scriptBlock;
											}
											// This script is added on every normal call.
											addScriptToHead(decodeText(""), elemtHtml);
											// the index slot now carries the number of date and datetime controls
											imageIndex = controlSet.getDateControlCount() + controlSet.getDateTimeControlCount();
											intCount = imageIndex;
										}
										if (intCount > 0) {
											addScriptToHead(decodeText(""), elemtHtml);
										}
									}
									// Head script order: key-down handlers, validation with the
									// blob rules, one unit-select function per unit field, then
									// the date change handler when date controls exist.
									JavaScriptTag javaScriptTag = new JavaScriptTag();
									javaScriptTag.addFunction(controlSet.getKeyDownJS());
									javaScriptTag.addFunction(controlSet.getValidateJS(stringBuffer2.toString()));
									// After the unit functions, intMemberSize is reloaded with the
									// date control count kept in imageIndex.
									int intMemberSize = getUserFields.size();
									userJsBlock: {
										if (!stop) {
											if (intMemberSize > 0) {
												int n = 0;
												do {
													if (n >= getUserFields.size()) {
														break;
													}
													javaScriptTag.addFunction(((ItemField) getUserFields.get(n)).getUnitSelectUserJs());
													n++;
													if (stop) {
														break userJsBlock;
													}
												} while (!stop);
											}
											intMemberSize = imageIndex;
										}
										if (intMemberSize > 0) {
											javaScriptTag.addFunction(getDateChangeJs(needJSChange));
										}
										javaScriptTag.addToHead(elemtHtml);
									}
									// Hidden fields pass state to the next post: the page value
									// when non-empty, then the record id, which is written as an
									// empty string when it is missing or empty.
									String strOpt = strPageValue;
									if (!stop) {
										if (strOpt != null) {
											strOpt = strPageValue;
											if (!stop) {
												if (!strOpt.equals("")) {
													hiddenControlSet.addNewHidden(decodeText(""), strPageValue);
												}
												strOpt = strRecordId;
											}
										} else {
											strOpt = strRecordId;
										}
									}
									recordIdBlock: {
										if (!stop) {
											if (strOpt == null) {
												hiddenControlSet.addNewHidden(decodeText(""), "");
												break recordIdBlock;
											}
											strOpt = strRecordId;
										}
										if (!strOpt.equals("")) {
											hiddenControlSet.addNewHidden(decodeText(""), strRecordId);
											if (stop) {
												hiddenControlSet.addNewHidden(decodeText(""), "");
											}
										} else {
											hiddenControlSet.addNewHidden(decodeText(""), "");
										}
									}
									// Parent id and collection value are sent back only when
									// non-empty.
									String strOpt3 = strParentID;
									if (!stop) {
										if (strOpt3 != null) {
											strOpt3 = strParentID;
											if (!stop) {
												if (!strOpt3.equals("")) {
													hiddenControlSet.addNewHidden(decodeText(""), strParentID);
												}
												strOpt3 = strCollectionValue;
											}
										} else {
											strOpt3 = strCollectionValue;
										}
									}
									if (!stop) {
										if (strOpt3 != null) {
											strOpt3 = strCollectionValue;
											if (!stop) {
												if (!strOpt3.equals("")) {
													hiddenControlSet.addNewHidden(decodeText(""), strCollectionValue);
												}
												strOpt3 = strActionType;
											}
										} else {
											strOpt3 = strActionType;
										}
									}
									// A non-empty action type is mapped forward before being
									// written: one constant becomes a second, and a third becomes
									// a fourth. The result is sent as a hidden field.
									actionBlock: {
										if (!stop) {
											if (strOpt3 == null) {
												break actionBlock;
											}
											strOpt3 = strActionType;
										}
										boolean blnMatch = strOpt3.equals("");
										if (!stop) {
											if (blnMatch) {
												break actionBlock;
											}
											blnMatch = strActionType.equals(decodeText(""));
										}
										actionTypeBlock: {
											String strTmpType;
											if (!stop) {
												if (blnMatch) {
													strActionType = decodeText("");
													if (!stop) {
														break actionTypeBlock;
													}
												}
												strTmpType = strActionType;
												if (stop) {
													strActionType = strTmpType;
													break actionTypeBlock;
												}
												blnMatch = strTmpType.equals(decodeText(""));
											}
											if (blnMatch) {
												strTmpType = decodeText("");
												strActionType = strTmpType;
											}
										}
										hiddenControlSet.addNewHidden(decodeText(""), strActionType);
									}
									// All hidden fields, from controls and request state alike,
									// are written into the form here.
									hiddenControlSet.toForm(formTag);
									TitleTag title = (TitleTag) elemtHtml.searchFor((new TitleTag()).getClass(), true).elementAt(0);
									NodeList nodeList_title = new NodeList();
									nodeList_title.add(new TextNode(collectionInfo.getDOCNAME()));
									title.setChildren(nodeList_title);
									BodyTag bodyTag = (BodyTag) elemtHtml.searchFor((new BodyTag()).getClass(), true).elementAt(0);
									bodyTag.setAttribute(decodeText(""), decodeText(""));
									bodyTag.setAttribute(decodeText(""), decodeText(""));
									JavaScriptTag bodyScript = new JavaScriptTag();
									// One body script call is added for each recorded table name,
									// in template order.
									int intTableSize = getTables.size();
									bodyJsBlock: {
										tablesBlock: {
											if (!stop) {
												if (intTableSize <= 0) {
													break tablesBlock;
												}
												intTableSize = 0;
											}
											int n = intTableSize;
											while (n < getTables.size()) {
												stringBuffer1.delete(0, stringBuffer1.length());
												stringBuffer1.append(decodeText("") + getTables.get(n) + decodeText(""));
												bodyScript.addFunction(stringBuffer1.toString());
												n++;
												if (stop) {
													break bodyJsBlock;
												}
												if (stop) {
													break;
												}
											}
										}
										// After a save, the body script receives the escaped
										// update result, parent id and the value of the main
										// table's lookup column. A missing column or value is
										// passed as an empty string.
										String strResultCheck = strUpdateResult;
										if (!stop) {
											if (strResultCheck == null) {
												break bodyJsBlock;
											}
											strResultCheck = strUpdateResult;
										}
										if (!strResultCheck.equalsIgnoreCase(decodeText(""))) {
											String strValue = null;
											// lookupName gives the column name for the main table;
											// when it returns an empty name, row.Column may return
											// null, which the check below handles.
											dbColumn column = row.Column(lookupName(collectionInfo.getMAINTABLE()));
											if (!stop) {
												if (column != null) {
													column = row.Column(lookupName(collectionInfo.getMAINTABLE()));
													strValue = column.getString();
												}
											} else {
												strValue = column.getString();
											}
											String strValueCheck = strValue;
											if (!stop) {
												if (strValueCheck == null) {
													strValueCheck = "";
													strValue = strValueCheck;
												}
											} else {
												strValue = strValueCheck;
											}
											stringBuffer1.delete(0, stringBuffer1.length());
											stringBuffer1.append(decodeText("") + escapeScriptText(strUpdateResult) + decodeText(""))
													.append(escapeScriptText(strParentID) + decodeText("") + escapeScriptText(strValue) + decodeText(""));
											bodyScript.addFunction(stringBuffer1.toString());
										}
									}
									// The fixed body function is assembled from decoded fragments
									// in order and added after the table and save calls.
									StringBuffer stringBuffer = new StringBuffer();
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									stringBuffer.append(decodeText(""));
									bodyScript.addFunction(stringBuffer.toString());
									bodyScript.addToBoay(elemtHtml);
									// The only normal exit from inputLoop, reached after the whole
									// page has been assembled.
									break inputLoop;
								}
							}
						}
					}
				}
				strResult = elemtHtml == null ? "" : elemtHtml.toHtml(true);
			} catch (Exception ex) {
				// Any exception returns the error text. When errorFlag is non-zero, the shared
				// stop flag is set to the opposite of the value read at entry, so false becomes
				// true for later calls.
				String strError = decodeText("") + ex.toString();
				if (errorFlag != 0) {
					ConfigService.stopFlag = !stop;
				}
				return strError;
			}
		}
		return strResult;
	}

    /**
     * For empty items with a non-empty default, fills in the default's display text: code fields
     * from their code table, unit fields through lookupValue, user fields through queryValue. An
     * item with several roles gets each applied in turn, and the last one wins.
     */
    private void fillDefaultValues(final ItemList itemList) {
        if (itemList == null || itemList.getItemCount() <= 0) {
            return;
        }
        final String[] itemKeys = itemList.getItemNameList();
        for (int j = 0; j < itemKeys.length; ++j) {
            // The value counts as empty when it is null or "", and the default must be non-null
            // and non-empty; items that already have a value keep their existing display text.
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
    
    /**
     * Builds the date change handler from input names and their onchange scripts. Each entry adds
     * three fragments between a fixed header and footer. Keys are taken from Hashtable
     * enumeration, so entries appear in hash order, not the order the controls were added.
     */
    public String getDateChangeJs(final Hashtable mainComponent) {
        final StringBuffer result = new StringBuffer();
        // Sized to the table before enumeration; the table must not change while the keys are
        // copied.
        final String[] codes = new String[mainComponent.size()];
        final Enumeration e = mainComponent.keys();
        int i = 0;
        while (e.hasMoreElements()) {
            codes[i] = (String) e.nextElement();
            ++i;
        }
        result.append(decodeString(""));
        // An empty table still gives the header and footer, so the function always exists in the
        // page.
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
    
    /**
     * Returns the lookup column name for a table code, caching each answer. itemCode must be
     * non-null, because Hashtable rejects null keys and get throws before the guard below.
     */
    private String lookupName(final String itemCode) {
        String SNAME = "";
        SNAME = (String) CollectionService.nameCache.get(itemCode);
        if (SNAME == null) {
            String dateValue = "";
            final StringBuffer sb = new StringBuffer();
            // An empty or null answer becomes the decoded marker before caching, so it is not
            // queried again; the check below turns the marker back into "".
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
        // Callers never see the marker: a cached marker is returned as an empty string.
        if (SNAME.equals(decodeString(""))) {
            SNAME = "";
        }
        return SNAME;
    }
    
    /**
     * Returns how many print templates a collection has, or 1 when the collection cannot be
     * resolved. code must be non-null.
     */
    public int getPrintTempletCount(final String code) {
        int result = 1;
        String printCollCode = "";
        // A 10-character code is a data set id and is resolved through dateSetCache, as in
        // PrintDocument; any other length is used directly as the collection code.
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
        // An unresolved data set leaves printCollCode empty, and loadCollectionInfo is then asked
        // for that empty code.
        final CollectionInfo info = this.loadCollectionInfo(printCollCode);
        if (info != null) {
            result = info.getPrintTempletCount();
        }
        return result;
    }
    
    /**
     * Reads one blob field of a record from a collection's main table. Returns null when any
     * argument is null or empty, the collection is unknown, or no row matches.
     */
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
                    // The key-column query for the main table is cached per table in codeCache2,
                    // so only the blob query runs on each call.
                    daSet = (dbSet) CollectionService.codeCache2.get(mainTable);
                    if (daSet == null) {
                        sb.append(decodeString("") + info.getMAINTABLE() + "");
                        daSet = CollectionService.database.QuerySQL(sb.toString());
                        if (daSet != null) {
                            CollectionService.codeCache2.put(mainTable, daSet);
                        }
                    }
                    if (daSet != null && daSet.RowCount() > 0) {
                        // sRecId is the key column name taken from the metadata row. The blob
                        // query selects fieldId from the main table where that column equals
                        // recId.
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
    
    /**
     * Reads a blob by explicit table, key column and key value. A null or empty fieldId returns
     * null without any query.
     */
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
    
    /**
     * Returns a fresh strip of five nodes: text, image, text, image, text. Each call builds new
     * tags, so every cell that receives a strip gets its own nodes.
     */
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
    
    /**
     * Builds the section toggle image. isNull picks one of two image sources and texts, and code
     * is placed inside the attribute value built from decoded parts.
     */
    private ImageTag createImageTag(final String code, final boolean isNull) {
        String imageName = decodeString("");
        String showText = decodeString("");
        if (isNull) {
            imageName = decodeString("");
            showText = decodeString("");
        }
        final ImageTag imgTag = new ImageTag();
        imgTag.setImageURL(imageName);
        // The code is inserted between two decoded fragments, so the generated attribute names the
        // section the image controls.
        imgTag.setAttribute(decodeString(""), decodeString("") + code + decodeString(""));
        imgTag.setAttribute(decodeString(""), showText);
        return imgTag;
    }
    
    /**
     * Adds an external script reference to the first head element. The template must contain a
     * head element, because the first search result is cast and used directly.
     */
    private void addScriptToHead(final String functionName, final Html html) {
        final ScriptTag script = new ScriptTag();
        script.setLanguage(decodeString(""));
        script.setType(decodeString(""));
        script.setAttribute(decodeString(""), functionName);
        // The LabelTag serves as the script's end tag, so the serialized element is closed even
        // though it has no body.
        final LabelTag label = new LabelTag();
        label.setText(decodeString(""));
        script.setEndTag(label);
        final NodeList headList = html.searchFor(new HeadTag().getClass(), true);
        ((HeadTag)headList.elementAt(0)).getChildren().add(script);
    }
    
    /**
     * Adds a style sheet link to the first head element; the same head requirement applies as in
     * addScriptToHead.
     */
    private void addStyleLinkToHead(final String url, final Html html) {
        final StyleLinkTag styleLink = new StyleLinkTag();
        styleLink.setUrl(url);
        final NodeList headList = html.searchFor(new HeadTag().getClass(), true);
        ((HeadTag)headList.elementAt(0)).getChildren().add(styleLink);
    }
    
    /**
     * Returns option rows of two columns each for a code or unit table; for example, 3 result rows
     * give String[3][2]. Two names use fixed queries, and any other name is spliced into a query.
     * Only non-empty results are cached, so an empty table is queried on every call and returns
     * null.
     */
    private String[][] loadOptionTable(final String optTabName) {
        dbSet daSet = null;
        String[][] result = null;
        int i = 0;
        // optTabName must be non-null: Hashtable.get rejects null keys and equals is called on it
        // below.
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
            // If the query built from the name returns null, a second query built from the name is
            // tried.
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
    
    /**
     * Loads a collection definition and its print templates, caching the result by code. A failed
     * or empty load returns null and is not cached, so it is retried on the next call.
     */
    private CollectionInfo loadCollectionInfo(final String printCollCode) {
        dbSet daSet = null;
        CollectionInfo result = null;
        result = (CollectionInfo) CollectionService.collectionInfoCache.get(printCollCode);
        if (result == null) {
            final StringBuffer sb = new StringBuffer();
            try {
                // The two database types use different query texts for the same definition.
                if (CollectionService.dataBaseType.equals("")) {
                    sb.append(decodeString("")).append(printCollCode + "");
                }
                else {
                    sb.append(decodeString("")).append(printCollCode + "");
                }
                daSet = database.QuerySQL(sb.toString());
                if (daSet != null && daSet.RowCount() > 0) {
                    result = new CollectionInfo();
                    // For one database type, two columns are copied under new names before
                    // fullData reads the row, so CollectionInfo finds every column under the names
                    // it uses. This changes the row of the returned set.
                    if (CollectionService.dataBaseType.equals("")) {
                        daSet.Row(0).addColumn(decodeString(""), "");
                        daSet.Row(0).Column(decodeString("")).setValue(daSet.Row(0).Column(decodeString("")).getString());
                        daSet.Row(0).addColumn(decodeString(""), "");
                        daSet.Row(0).Column(decodeString("")).setValue(daSet.Row(0).Column(decodeString("")).getString());
                    }
                    result.fullData(daSet.Row(0));
                    sb.delete(0, sb.length());
                    // Each print template row gives a number and a file name for addPrintTemplet;
                    // getPrintTemplet looks templates up by that number.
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
            // Query errors are caught above and logged, so result is still null here and nothing
            // is cached.
            if (result != null) {
                CollectionService.collectionInfoCache.put(printCollCode, result);
            }
        }
        return result;
    }
   

    /**
     * Builds an empty dbRow describing a table: its name, primary key, base-data flag and one
     * dbColumn per metadata row, with name, display name, type, length, code table, tag and
     * auto1-3 settings. Returns null when the table has no metadata.
     */
    private dbRow buildRow(String sTable) {
        dbRow row1 = null;
        StringBuffer sql = new StringBuffer();
        StringBuffer sql1 = new StringBuffer();
        StringBuffer sql2 = new StringBuffer();
        StringBuffer sql3 = new StringBuffer();
        dbSet rs = null;
        // The first query maps sTable to a case name, a second table name (sTableE) and the
        // primary key; the column queries below use sTableE.
        rs = (dbSet) cacheByName.get(sTable);
        if (rs == null) {
            sql.append(decodeText(""))
                    .append(sTable + "");
            rs = database.QuerySQL(sql.toString());
            if (rs != null) {
                cacheByName.put(sTable, rs);
            }
        }
        // An empty metadata set leaves row1 null, and callers then fail when they use it.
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
            // For one database type, three extra sets are read next to the column set; row i of
            // each supplies auto1, auto2 and auto3 for column i.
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
            // The column definitions are cached per sTableE, so every build for that table reuses
            // the same dbSet rows.
            rs = (dbSet) columnSetCache.get(sTableE);
            if (rs == null) {
                rs = database.QuerySQL(sql.toString());
                if (rs != null) {
                    columnSetCache.put(sTableE, rs);
                }
            }
            // Each metadata row becomes one column. parseDbType and parseDbTag turn stored numbers
            // into enums; a number outside their ranges gives null.
            if (rs != null && rs.RowCount() > 0) {
                for (int i = 0; i < rs.RowCount(); i++) {
                    dbColumn col1 = new dbColumn(rs.Row(i).Column(decodeText("")).getString());
                    col1.setChineseName(rs.Row(i).Column(decodeText("")).getString());
                    col1.setType(parseDbType(rs.Row(i).Column(decodeText("")).getString()));
                    col1.setLength(rs.Row(i).Column(decodeText("")).getInteger());
                    col1.setCodeTable(rs.Row(i).Column(decodeText("")).getString());
                    // Every column is marked nullable here, whatever the metadata says.
                    col1.setNULL(true);
                    col1.setTag(parseDbTag(rs.Row(i).Column(decodeText("")).getString()));
                    col1.setTagExt(rs.Row(i).Column(decodeText("")).getInteger());
                    // For one database type, four columns are added to each cached metadata row
                    // before they are read below.
                    if (dataBaseType.equals("")) {
                        rs.Row(i).addColumn(decodeText(""), "");
                        rs.Row(i).addColumn(decodeText(""), "");
                        rs.Row(i).addColumn(decodeText(""), "");
                        rs.Row(i).addColumn(decodeText(""), "");
                    }
                    // The trimmed value of one metadata column decides where auto1 comes from:
                    // this row's own column or row i of the extra set rs1. The extra set must
                    // therefore have at least as many rows, in the same order.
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

    /**
     * Returns user pairs as a list: a blank pair first, then one pair per result row. With no
     * rows, the list is empty and has no blank pair.
     */
    public List getUserList(String sql) {
        List<String[]> vUser = new ArrayList<String[]>();
        StringBuffer sqlsb = new StringBuffer();
        sqlsb.append(decodeText("")
                + sql + "");

        dbSet rs = database.QuerySQL(sqlsb.toString());
        if (rs != null && rs.RowCount() > 0) {
            // The leading blank pair gives select lists an empty first choice.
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

    /**
     * Reads per-field flow settings for a node and table, such as show, write, null, force and
     * default, and adds one FlowField per row to result. Default expressions go through
     * resolveTemplate with the request context; errors are logged, not thrown.
     */
    private void loadFields(FlowList result, String sNode,
                            String sBusi, String sCase, String sUser,
                            String sModule, String sPara, String sValue,
                            SessionUser userBean, String sConnName) {
        StringBuffer sql = new StringBuffer();
        try {
            dbSet rs = null;
            // controlCache marks a query that already ran, even a null one, and codeCache holds
            // only non-null results; a null result therefore stays null until the caches are
            // cleared.
            if (controlCache.get(sNode + sBusi) == null) {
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
                    // Keeps the part after the separator; when indexOf returns -1 the whole name
                    // is kept, since -1 + 1 = 0. With the separator at index 3, substring(4) is
                    // taken.
                    int iBegin = sName.indexOf("");
                    sName = sName.substring(iBegin + 1);
                    // A non-empty sCase prefixes each name, so the field names match prefixed
                    // request item names.
                    if (sCase != null && !sCase.equals("")) {
                        sName = sCase + "" + sName;
                    }
                    field.setName(sName);
                    field.setIsShow(rs.Row(i).Column(decodeText("")).getString());
                    field.setIsWrite(rs.Row(i).Column(decodeText("")).getString());
                    field.setIsNull(rs.Row(i).Column(decodeText("")).getString());
                    field.setIsForce(rs.Row(i).Column(decodeText("")).getString());
                    // A default is resolved only when the default column is non-null and not blank
                    // after trimming; otherwise the field has no default.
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
                        // A failed resolution leaves sDefault null, so the field is still added
                        // without a default.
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

    /**
     * Fills row from the first result of a query on its table with the clause sExt. Column names
     * are matched exactly, and code, unit and user columns with non-empty values also get their
     * display text. Columns missing from the result keep their current values.
     */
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
                    // Each source column is compared with every target column, so the work grows
                    // as their product; the names must match in case as well.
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

    /**
     * Loads a row by its first primary key column. A STRING key is quoted, any other type is used
     * as is, and when who is true and the row has the who column, an extra condition is appended.
     */
    private void loadByPrimaryKey(dbRow row, String sKey, boolean who) {
        String sPrimaryKey = row.getPrimaryKeyName()[0];
        StringBuffer sql = new StringBuffer();
        sql.append(decodeText("") + sPrimaryKey + decodeText("") + sKey);
        String sWhere = decodeText("") + sPrimaryKey + decodeText("") + sKey;
        // The key's type is read from the row's own metadata, so a numeric key is compared without
        // quotes.
        if (row.Column(sPrimaryKey).getType().getValue() == dbType.STRING.getValue()) {
            sql.delete(0, sql.length());
            sql.append(decodeText("") + sPrimaryKey + decodeText("") + sKey).append("");
            sWhere = sql.toString();
        }
        // The who column is searched ignoring case; the extra condition is added only when both
        // who and this column are present.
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

    /**
     * Same load with the who condition turned off, used by the preview and print paths.
     */
    private void loadByKey(dbRow row, String sKey) {
        loadByPrimaryKey(row, sKey, false);
    }

    /**
     * Returns user pairs for a query fragment, cached under a prefixed key. A null or empty result
     * returns null and is not cached.
     */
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

    /**
     * Returns the display text for a code in a code table, cached by table name followed directly
     * by code. A lookup with no result returns null and is queried again next time.
     */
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


	/**
	 * 查询单个值，结果按键缓存
	 * @param key 查询键
	 * @return String 查询结果
	 */
	private String queryValue(String key)
	{
		// Resolves a user key to a display value, cached under a prefixed key; a null result is
		// not cached. fillDefaultValues, fillRowValues and formatItemValue use it for user fields.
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
	private String lookupValue(String key)
	{
		// The unit counterpart of queryValue, sharing lookupCache with its own key prefix; it
		// serves unit fields in the same callers.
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
		// Callers compare the result against this constant to detect failure, so a failed save
		// always returns it unchanged.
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
			// This request item is written into the collection's OTHERFIELD column, unless that
			// column is the primary key.
			String requestValue = reqHandler.getStringItem(decode(""));
			dbRow rsRow = buildRow(mainCollectionInfo.getMAINTABLE());
			if ( rsRow != null)
			{
				dbRow[] rsArray = new dbRow[1];
				String[] PKName = rsRow.getPrimaryKeyName();

				// The primary key is never overwritten here; writing into it would turn an insert
				// into an update of another record.
				if ( null == PKName || PKName.length <= 0 || PKName[0] == null
						|| (! PKName[0].equals(mainCollectionInfo.getOTHERFIELD())))
					rsRow.Column(mainCollectionInfo.getOTHERFIELD()).setValue(requestValue);

				// Request values go into the row first, because prepareRow decides between new and
				// edit from the posted key and reads key columns for generated ids.
				fillRowFromRequest(reqHandler, rsRow, null);
				// prepareRow fills generated keys and sets the data mode; the returned key is the
				// value UpdateTable gives back on success.
				String ID = prepareRow(rsRow, ACCESSCODE, sessionUser, requestValue);
				rsArray[0] = rsRow;
				// UpdateAll takes an array, and this single-row array saves just the main row.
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
		// The first primary key decides the action: a non-blank value means edit, a missing or
		// blank one means new.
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
			// For a new row, each column's tag picks its id generator. One named column also
			// receives the posted VALUE when it is non-null.
			tableAllColumns = mainTableRow.getAllColumnName();//全部字段名
			if (!tableAllColumns.equals(null)) {
				for (int i = 0; i < tableAllColumns.length; i++) {
					if (tableAllColumns[i].equalsIgnoreCase(decode(""))) {
						if(VALUE != null)
							mainTableRow.Column(tableAllColumns[i]).setValue(VALUE);
					}
					// Every column must have a non-null tag: parseDbTag returns null for unknown
					// numbers, and switching on a null enum throws NullPointerException.
					switch (mainTableRow.Column(tableAllColumns[i]).getTag())
					{
					case CASE_NUMBER:
						// 为主表关键字列赋值（TimeStamp)
						setTimestampId(mainTableRow.Column(tableAllColumns[i]));
						break;
					case ID_INT:
						// 为主表关键字列赋值（序列)
						setNextSequence(mainTableRow.getTableName(),
								mainTableRow.Column(tableAllColumns[i]));
						break;
					case ID_INT_1:
						// 为主表关键字列赋值（根据一个关键字字段值找出最大序列)
						setNextSequenceByKey(mainTableRow, mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case ID_INT_2:
						// 为主表关键字列赋值（根据两个关键字字段值找出最大序列)
						setNextSequenceByTwoKeys(mainTableRow, mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case ID_INT_3:
						// 为主表关键字列赋值（根据三个关键字字段值找出最大序列)
						setNextSequenceByThreeKeys(mainTableRow, mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case ID_STR: // 新增编号
						setNewId(mainTableRow.getTableName(), mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case ID_STR_1:
						assignNewId(mainTableRow, mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case ID_STR_2:
						assignNewIdByTwoKeys(mainTableRow, mainTableRow
								.Column(tableAllColumns[i]));
						break;
					case ID_STR_3:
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

		// Read after generation, so a new row returns its generated key.
		return mainTableRow.Column(primaryKeyName[0]).getString();
	}


	/**
	 * 
	 * @param type 类型编号
	 * @return dbType 类型
	 */
	private dbType parseDbType(String type) {
		// Maps the stored type number to dbType: 1 STRING, 2 FLOAT, 3 BLOB, 4 DATE, 5 DATETIME, 6
		// LONG, 7 CLOB. For example, "4" gives DATE. null, 0 and other numbers give null, and
		// non-numeric text throws NumberFormatException.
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


	/**
	 * Maps stored tag numbers 1 to 14 to dbTag values; null or other numbers give null, and
	 * non-numeric text throws NumberFormatException.
	 */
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
		// Copies request items into the row's columns by upper-cased name, optionally prefixed by
		// ActiveCaption. BLOBs are read as blob items, dates are parsed, and other values are
		// copied unless they equal a decoded constant. Columns with no direct item can be joined
		// from numbered items when the table is listed in mergedFields.
		String[] tableAttri = rsRow.getAllColumnName();//表属性
		int i;
		DateWork dw = new DateWork();
		int tableItemFound = 0;
		// The list of joinable field names per table is cached; an empty list is stored as a
		// decoded marker and read back as "".
		String mergedFields = (String)fieldListCache.get(rsRow.getTableName());
		if(mergedFields == null)
		{
			mergedFields = "";
			dbSet ds = null;
			StringBuffer SQL = new StringBuffer();
			SQL.append(decode(""))
					.append(rsRow.getTableName()).append(decode(""));
			ds = database.QuerySQL(SQL.toString());
			if (mergedFields != null)
				mergedFields = "";
			if(ds != null && ds.RowCount() > 0)
			{
				for(int j=0;j<ds.RowCount();j++)
				{
					if(mergedFields.length() == 0)
					{
						mergedFields = ds.Row(j).Column(decode("")).getString();
					}
					else
					{
						mergedFields = mergedFields + "" + ds.Row(j).Column(decode("")).getString();
					}
				}
				ds = null;
			}
			if(mergedFields.length() == 0)
			{
				mergedFields = decode("");
			}
			fieldListCache.put(rsRow.getTableName(),mergedFields);
		}
		if(mergedFields.equals(decode("")))
		{
			mergedFields = "";
		}
		if (!tableAttri.equals(null)) {
			for (i = 0; i < tableAttri.length; i++) {
				tableItemFound = 0;
				// Request item names are compared in upper case, so posted names must match the
				// column names in upper case.
				String columnName = tableAttri[i].toUpperCase();
				String postItemName = tableAttri[i];
				if (ActiveCaption != null && !ActiveCaption.equals("")) {
					postItemName = ActiveCaption + "" + postItemName;
				}
				postItemName = postItemName.toUpperCase();

				// A BLOB column is set only when the request carries a blob item under that name.
				if (rsRow.Column(columnName).getType().getValue() == dbType.BLOB.getValue())
				{
					if (reqHandler.getBlobItem(postItemName) != null) {
						tableItemFound = 1;
						rsRow.Column(columnName).setValue(reqHandler.getBlobItem(postItemName));
					}
				} else {
					if (reqHandler.getStringItem(postItemName) != null) {
						// A posted empty date is stored as "", which clears the column. A
						// non-empty one goes through DateWork.StringToDateTime.
						if (rsRow.Column(columnName).getType().getValue() == dbType.DATE.getValue() ||
								rsRow.Column(columnName).getType().getValue() == dbType.DATETIME.getValue())
						{
							tableItemFound = 1;
							if (reqHandler.getStringItem(postItemName).length() > 0) {
								rsRow.Column(columnName).setValue(
										dw.StringToDateTime(reqHandler.getStringItem(postItemName)));
							} else {
								rsRow.Column(columnName).setValue("");// 相当于null
							}
						} else {
								// A value equal to the decoded constant is skipped and
								// tableItemFound stays 0, so the joining step below can still fill
								// the column.
								if (!(reqHandler.getStringItem(postItemName)
									.equals(decode("")))) {
								tableItemFound = 1;
								rsRow.Column(columnName).setValue(
										reqHandler.getStringItem(postItemName));
							}
						}
					}
				}
				// 未直接提交的字段，合并其编号提交项的值
				if(tableItemFound == 0 && mergedFields.indexOf(postItemName) > -1)
				{
					log.WriteLog(decode("")+postItemName);
					String fieldValue = "";
					// Looks for numbered items 0 to 49 and joins every one present in index order.
					// If items 0 and 2 are present but not 1, their two values are joined; index
					// 50 and above are ignored.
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
					// When no numbered item is found, the column keeps the value it already had.
					if(fieldValue.length() > 0)
					{
						rsRow.Column(columnName).setValue(fieldValue);
					}
				}
			}
		}
	}//fillRowFromRequest

	/**
	 * Returns a new String with the same content, built through a StringBuffer.
	 */
	private String copyString(String sOriginalInfo) {
		StringBuffer ret = new StringBuffer();
		ret.append(sOriginalInfo);
		return ret.toString();
	}



	/**
	 * Generates an id from the column's auto1 prefix, the current epoch milliseconds and four
	 * random digits, cut to 18 characters.
	 */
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
        // With a 2-character prefix, 2 + 13 milliseconds digits + 4 = 19 characters, so the cut
        // drops the last random digit. With no prefix, the 17 characters are kept.
        gid_str1 = cur.getAuto1().trim() + timeStamp() + gid_str2;
        if(gid_str1.length() > 18)
            gid_str1= gid_str1.substring(0, 18);
        cur.setValue(gid_str1);
    }//setTimestampId

	/**
	 * Returns digitCount random decimal digits as a string, so leading zeros are kept; a count of
	 * 0 gives "".
	 */
	private String randomDigits(int digitCount)
	{
		Random rand = new Random();
		int digit;
		String rDigit = "";
		if(digitCount == 0)
		{
			return "";
		}
		for(int i=0;i<digitCount;i++)
		{
			digit = rand.nextInt(10);
			rDigit = rDigit+digit;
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
		// Epoch milliseconds as decimal text; present-day times give 13 digits.
		long ln = dt.getTime();
		Long l = new Long(ln);
		rValue = l.toString();
		return rValue;
	}

    /**
     * Sets the column to the query result plus one. An empty or null result gives 1; a maximum of
     * 41 gives 42.
     */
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

	/**
	 * Like setNextSequence, but the query is limited by the auto1 column's current value in the
	 * row. STRING values are wrapped in decoded quotes; other types use getInteger.
	 */
	private void setNextSequenceByKey(dbRow sourceRow, dbColumn cur)
	{
		dbSet ds = null;
		String keys = "";
		StringBuffer strSQL = new StringBuffer();
		StringBuffer dstring = new StringBuffer();
		int nextNo = 1;

		// The auto1 column must exist in sourceRow, because its type chooses between the quoted
		// and numeric condition.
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

		// The second condition is always non-empty because it starts with the auto2 column name,
		// so it is always appended.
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


	/**
	 * Three-key version: the conditions from auto1, auto2 and auto3 limit the query, and the
	 * result plus one, or 1, is stored.
	 */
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
	private String initialId(int sLen)
	{
		int i;
		String repDigit = "";
		// The loop runs sLen - 1 times, prepending the same literal each time; for sLen 5 it runs
		// four times, and for sLen 1 or less it does not run.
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
		// Sets a string id: when the query returns rows, StringWork.NewID is applied to the
		// returned value; otherwise the initialId padding is used. An empty or marker result is
		// replaced by a fallback literal.
		dbSet ds = null;
		StringBuffer strSQL = new StringBuffer();
		String nextNo = "";
		String fh = "";
		strSQL.append(decode("") + cur.getName()+ decode("")).append(tableName);
		ds = database.QuerySQL(strSQL.toString());
		// The padding uses the column's declared length, so it follows the metadata for this
		// column.
		fh = initialId(cur.getLength()); //填充数位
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

	/**
	 * String-id generator limited by the auto1 column's value, built the same way as in
	 * setNextSequenceByKey; NewID is applied to the returned value.
	 */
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
		// Without rows, the initialId padding for the column length is stored.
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

	/**
	 * Two-key version of assignNewId; both conditions are always appended.
	 */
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

	/**
	 * Three-key version of assignNewId, limited by auto1, auto2 and auto3.
	 */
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

	/**
	 * Builds markup for a dictionary from three columns per row: id, code and description. Returns
	 * an empty string when the dictionary has no rows.
	 */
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
				// The id appears three times in each entry, once next to the description and once
				// next to the code.
				sb.append(decode("")+id+""+desc+""+id+decode("")
						+id+" "+code+decode(""));
			}
			dbset=null;
		}
		return sb.toString();
	}

	/**
	 * Walks a parent chain from key until a row's column equals name ignoring case, at most 10
	 * hops. It then loads collection name's record for the reached item and returns it, or null.
	 */
	private dbSet findMatchingSet(String name, String key) {
		String item = key;
		StringBuffer sb=new StringBuffer();
		dbSet ditedb = null;
		int counter = 0;

		sb.append(decode("")+item+decode(""));
		dbSet dbset = database.QuerySQL(sb.toString());
		// The walk stops when a query returns null, when the names match, or after counter reaches
		// 10, whichever comes first.
		while (dbset != null && !(dbset.Row(0).Column(decode("")).getString()).equalsIgnoreCase(name) && counter<10) {
			  counter++;
			  item = dbset.Row(0).Column(decode("")).getString();
			  sb.delete(0, sb.length());
			  sb.append(decode("")+item+decode(""));
			  dbset = database.QuerySQL(sb.toString());
		}

		// The final query uses getCollName(name) as the table and the reached row's column as the
		// key.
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
	private String expandTemplate(String name,String itemano,String bizKeyValue,String formId,String templatePrintType,SessionUser su,String manageUnit) {
		// Replaces field placeholders in name with values from other collections, then replaces
		// dialect, session and date tokens in the result. itemano, bizKeyValue, formId and
		// templatePrintType are tried in turn as the record key.
		dbSet ditedb = null;
		dbSet subdb = null;
		int positionFirst=-1;
		int positionSecond=-1;
		int positionLast=-1;
		int position=-1;
		String templateText = name;
		String ValueItem="";
		SimpleDateFormat sdf = new SimpleDateFormat(decode(""));
		StringBuffer sbTemplate=new StringBuffer();
		StringBuffer sbsql=new StringBuffer();
		StringBuffer sb=new StringBuffer();

		try{
			// The scan stops when no further start marker exists or when positionFirst is within
			// six characters of the end; for a 20-character text, it stops once positionFirst
			// reaches 14.
			while (templateText.indexOf("",positionFirst+1)>positionFirst && positionFirst<templateText.length()-6){
				positionFirst = templateText.indexOf("",positionFirst+1);
				positionSecond = templateText.indexOf("",positionFirst+1);
				position = templateText.indexOf("",positionFirst+1);
				// Only a separator between the two bounds makes a placeholder; otherwise the scan
				// moves past positionSecond.
				if (position>positionFirst&&position<positionSecond){
					// copyOf(..., 2) pads a one-part placeholder with null and drops any third
					// part, and the nulls become "" below. A single part therefore gives [part,
					// ""], which is then skipped because both parts must be non-empty.
					String[] lines= Arrays.copyOf(templateText.substring(positionFirst+1,positionSecond).split(decode("")), 2);
					sbTemplate.delete(0,sbTemplate.length());
					if(lines[1]==null) lines[1]="";
					if(lines[0]==null) lines[0]="";

					ditedb=null;
					subdb=null;
					//子表处理
					if(lines[0].length()>0 && lines[1].length()>0){
						sbTemplate.append(decode("")+lines[1]+decode("")+lines[0]);

						// lines[0] is the collection id and lines[1] the field name; sqlTmp and
						// subcolname both come from the collection id.
						String sqlTmp = queryStringByKey(lines[0]);
						String subcolname = getCollName(lines[0]);
						if (subcolname != null) {
							sb.delete(0, sb.length());
							sb.append(decode("")+lines[1]+decode(""))
							  .append(lines[0]+decode("")+subcolname+decode("")+itemano).append("");
							ditedb = database.QuerySQL(sb.toString());
						}

						// Each fallback query runs only while the previous one returned null,
						// trying bizKeyValue, formId and then templatePrintType as the key.
						if(ditedb==null){
							sbsql.delete(0, sbsql.length());
							sbsql.append(sbTemplate.toString()+decode("")+sqlTmp+decode("")+bizKeyValue+"");
							ditedb = database.QuerySQL(sbsql.toString());
						}

						if (ditedb == null) {
							sbsql.delete(0, sbsql.length());
							sbsql.append(sbTemplate.toString()+decode("")+sqlTmp+decode("")+formId+"");
							ditedb = database.QuerySQL(sbsql.toString());
						}

						if (ditedb == null) {
							sbsql.delete(0, sbsql.length());
							sbsql.append(sbTemplate.toString()+decode("")+sqlTmp+decode("")+templatePrintType+"");
							ditedb = database.QuerySQL(sbsql.toString());
						}

						// When several rows match and a managing unit is given, findMatchingSet
						// narrows them through the unit chain; its result replaces ditedb when
						// non-null.
						if (ditedb!=null && ditedb.RowCount()>1 && manageUnit!=null&&manageUnit.length()>0) {
							subdb = findMatchingSet(lines[0], manageUnit);
						}
					}

					if (subdb != null) ditedb = subdb;
					ValueItem = "";
					if (ditedb != null) {
						try{
							log.WriteLog("");
							// The field's declared type picks the format: two types are formatted
							// as dates with their patterns, and anything else uses toString. A
							// failure gives an empty value.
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
					// The placeholder text is rebuilt from its two parts, and its position
					// compared with a prefixed form decides between display text and the raw
					// value.
					String param=""+lines[0]+""+lines[1]+"";
					int paramPos=templateText.indexOf(param);
					int te=templateText.indexOf(decode("")+param+"");
					log.WriteLog(decode("")+name);
					log.WriteLog(decode("")+templateText);
					log.WriteLog(decode("")+param);
					log.WriteLog(decode("")+paramPos);
					log.WriteLog(decode("")+te);
					// A gap of exactly 3 between the two positions means the prefixed form was
					// used, so the value goes through formatItemValue to get code, user or unit
					// display text.
					if(paramPos-te==3){
						sbsql.delete(0, sbsql.length());
						sbsql.append(decode("")+lines[0]+decode("")+lines[1]+decode(""));
						// The pattern is a regular expression built from the placeholder parts,
						// while quoteReplacement makes $ and \ in the value literal.
						name = name.replaceAll(sbsql.toString(), Matcher.quoteReplacement(formatItemValue(lines[0],lines[1],ValueItem)));
					}else{
						sbsql.delete(0, sbsql.length());
						sbsql.append(decode("")+lines[0]+decode("")+lines[1]+decode(""));
						name = name.replaceAll(sbsql.toString(), Matcher.quoteReplacement(ValueItem));
					}
					// Scanning continues from the end of this placeholder, so a placeholder inside
					// its replacement text is not scanned again.
					positionFirst=positionSecond;
				}
				else
					positionFirst=positionSecond;
			}
		}catch(Exception e){
			log.WriteLog(decode("")+e.getMessage());
		}

		// A dialect-specific token is replaced according to the database type.
		if(dataBaseType.equals(""))
			templateText = name.replaceAll(decode(""), decode(""));
		else
			templateText = name.replaceAll(decode(""), decode(""));

		// Session tokens are replaced only when present. The SessionUser getter must return
		// non-null for any token that appears, because replaceAll rejects a null replacement.
		if (templateText.lastIndexOf(decode(""))>-1)
			templateText = templateText.replaceAll(decode(""), su.getLoginID());
		if (templateText.lastIndexOf(decode(""))>-1)
			templateText = templateText.replaceAll(decode(""), su.getName());
		if (templateText.lastIndexOf(decode(""))>-1)
			templateText = templateText.replaceAll(decode(""), su.getUserID());
		if (templateText.lastIndexOf(decode(""))>-1)
			templateText = templateText.replaceAll(decode(""), su.getLCODE());
		if (templateText.lastIndexOf(decode(""))>-1)
			templateText = templateText.replaceAll(decode(""), su.getUnitName());
		if (templateText.lastIndexOf(decode(""))>-1)
			templateText = templateText.replaceAll(decode(""), su.getUnitID());
		if (templateText.lastIndexOf(decode(""))>-1)
			templateText = templateText.replaceAll(decode(""), su.getCustom1());
		if (templateText.lastIndexOf(decode(""))>-1)
			templateText = templateText.replaceAll(decode(""), su.getCustom2());
		if (templateText.lastIndexOf(decode(""))>-1)
			templateText = templateText.replaceAll(decode(""), su.getCustom3());
		if (templateText.lastIndexOf(decode(""))>-1)
			templateText = templateText.replaceAll(decode(""), su.getCustom4());
		if (templateText.lastIndexOf(decode(""))>-1)
			templateText = templateText.replaceAll(decode(""), su.getCustom5());

		// One Date is used for all date tokens, so every format in the text shows the same
		// instant.
		Date dt = new Date();
		if (templateText.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			templateText = templateText.replaceAll(decode(""), df1.format(dt));
		}
		if (templateText.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			templateText = templateText.replaceAll(decode(""), df1.format(dt));
		}
		if (templateText.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			templateText = templateText.replaceAll(decode(""), df1.format(dt));
		}
		if (templateText.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			templateText = templateText.replaceAll(decode(""),
					df1.format(dt));
		}
		if (templateText.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			templateText = templateText.replaceAll(decode(""), df1.format(dt));
		}
		if (templateText.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			templateText = templateText.replaceAll(decode(""), df1.format(dt));
		}
		if (templateText.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			templateText = templateText.replaceAll(decode(""), df1.format(dt));
		}
		if (templateText.lastIndexOf(decode(""))>-1) {
			SimpleDateFormat df1 = new SimpleDateFormat(decode(""));
			templateText = templateText.replaceAll(decode(""), df1.format(dt));
		}
		return templateText;
	}


	/**
	 * Timer task scheduled hourly by the first constructor; each run clears the caches that
	 * inithashtable covers.
	 */
	class CacheRefreshTask extends TimerTask {
		@Override
		public void run() {
			// The message goes through the task's own decoder, which uses a different five-key
			// cycle from decodeText.
			log.WriteLog(decodeTaskText(""));
			clearCaches();
		}

		// 按五个密钥循环异或还原字符串
		private static String decodeTaskText(String s) {
			char[] ac = s.toCharArray();
			int i = 0;
			while (i < ac.length) {
				int key;
				// Each character is XORed with one of five keys chosen by its index modulo 5, so
				// index 7 uses the third key. Applying the function twice gives back the input.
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
			}
			return new String(ac);
		}
	}

	//模板转换成具体值
	private String resolveTemplate(String templateValue, String tableName, String bizKeyValue,
			String formId, String templatePrintType, SessionUser user,
			String manageUnit) {
		// Turns a default expression into a value. Direct-query expressions go to queryField;
		// others are expanded by expandTemplate, may be run as SQL, and have one delimiter trimmed
		// at each end.
		StringBuffer sql = new StringBuffer();
		// 是否是直接查询数据库
		if (templateValue.indexOf(decodeText("")) > -1)
			return queryField(templateValue, bizKeyValue, formId,
					templatePrintType);
		// 先进行系统模板转换
		String sysret = expandTemplate(templateValue, tableName, bizKeyValue,
				formId, templatePrintType, user, manageUnit);
		// ret starts as the expanded text, so it is the result whenever no query runs or the query
		// fails.
		String ret = sysret;
		// 若为sql参数
		if ((sysret.indexOf("") != -1)
				|| (sysret.indexOf("") != -1)
				|| (sysret.indexOf(decodeText("")) != -1)
				|| (sysret.indexOf("") != -1)
				|| (sysret.indexOf("") != -1)
				|| (sysret.indexOf("") != -1)) {
			// Expanded text containing one of these tokens is returned unchanged instead of being
			// wrapped in a query.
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
						// The first row's column becomes the result. A null set or a query
						// exception leaves the expanded text in ret.
						ret = rs.Row(0).Column(decodeText("")).getValue().toString();
						rs = null;
					} else {
						ret = sysret;
					}
				} catch (Exception e) {
					log.WriteLog(decodeText(""), e.getMessage());
				}
				// When the query result equals the decoded constant, the expanded text is used
				// instead.
				if (ret.equals(decodeText(""))) {
					ret = sysret;
					log.WriteLog("", ret);
				}
			}
		}
		// At most one leading and one trailing delimiter are removed.
		if(ret.startsWith(""))
			ret = ret.substring(1);
		if(ret.endsWith(""))
			ret = ret.substring(0,ret.length()-1);
		return ret;
	}

	// 查询模式
	private String queryField(String templateValue, String bizKeyValue,
			String formId, String templatePrintType) {
		// Runs a query written in the template. The text before the separator is the column name
		// and the rest is the SQL. In list mode the column is joined across rows; otherwise the
		// first row's value is returned, with dates formatted. Returns null when no rows come
		// back.
		String ret = null;
		dbSet idrs = null;
		boolean list = false;
		String value = null;
		// The list-mode marker is removed before parsing, so it does not become part of the column
		// name.
		if (templateValue.indexOf(decodeText("")) > -1) {
			templateValue = templateValue.replaceFirst(decodeText(""), "");
			list = true;
		}
		// 再进行sql转换
		templateValue = templateValue.replaceFirst(decodeText(""), "");
		// The template must contain the separator; without it pos is -1 and substring(0, -1)
		// throws.
		int pos = templateValue.indexOf("");
		value = templateValue.substring(0, pos);
		String sql = templateValue.substring(pos + 1);
		// Only the first of the three values that passes its prefix check replaces the
		// placeholder, and the substitution runs in two passes.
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
		// If the SQL still contains a token and the query returned null, each available value is
		// substituted in turn until one query returns a set.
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
			// In list mode, null values are skipped and one trailing separator is removed; rows
			// that are all null give "".
			if (list) {
				for (int i = 0; i < idrs.RowCount(); i++) {
					if (idrs.Row(i).Column(value).getValue() != null) {
						ret = ret + String.valueOf(idrs.Row(i).Column(value).getValue()) + "";
					}
				}
				if (ret.endsWith(""))
					ret = ret.substring(0, ret.length() - 1);
			} else {
				// A null value in the first row leaves ret as "", not null.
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
		// Returns the table name registered for a collection id, or null when none is found.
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

		// Returns the first row's column for key, or "" when the query returns null.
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
		// Returns the display text of value for a field of collection guid: code, user or unit
		// fields are looked up, and anything else, or a failed lookup, returns value unchanged.
		String ret = null;
		dbRow collection = buildRow(guid);
		ItemList checkCollection = new ItemList(false);
		checkCollection.fullFromDbRow(collection, null);

		// paramkey must name a field of the collection; the item is used without a null check.
		ItemField item = checkCollection.getItem(paramkey);
		if (item.isCode()) { // 代码表
			ret = queryFirstValue(item.getCodeTable(), value);
		} else if (item.isUser()) { // 用户类型
			ret = queryValue(value);
		} else if (item.isUnit()) { // 单位类型
			ret = lookupValue(value);
		} 
		
		// When no lookup applies or a lookup returns null, the raw value is returned.
		if (ret == null) {
			ret = value; // 直接返回值
		}
		return ret;
	}

	/*
	 * 取键值 取单个键值
	 */
	private String lookupColumnValue(String scollectionId, String key) {
		// Returns a field's stored type text for a collection; both ids are upper-cased for the
		// query. Returns "" when nothing is found.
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
		// Resolves a registration id to a value in two steps: first the collection and key, then a
		// column of that collection's row. Exceptions are logged, and null is returned when either
		// step finds nothing.
		String ret = null;
		StringBuffer sql = new StringBuffer();
		sql.append(decodeText("") + rid).append("");
		dbSet idrs = database.QuerySQL(sql.toString());
		try {
			if ((idrs != null) && (idrs.RowCount() > 0)) {
				String coll_id = idrs.Row(0).Column(decodeText("")).getString();
				String pkid = idrs.Row(0).Column(decodeText("")).getString();
				// The collection's table name is looked up so the second query can read the row
				// from its own table.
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
		// Saves a CSS font setting. It finds the module and dll ids for the collection, then the
		// module's CSS name, and runs the statement with items. Ids that are not found stay "",
		// and the statement still runs.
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
		// Returns ExecuteSQL's result directly.
		return (database.ExecuteSQL(sql.toString()));
	}

	/*
	 * 从配置库中读出字体样式
	 */

	public String GetFontCss1(String collId) {
		// Reads the font setting saved by saveCssFont using the same three lookups; returns ""
		// when any step finds nothing.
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
		// Deletes records for a collection. The collection gives table, field and value type, and
		// the column's code type decides whether orsql is wrapped in decoded quotes or appended as
		// is. Returns false when either lookup finds nothing.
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
				// One code type gets the quoted form; all others append orsql after valueType.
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

				// Returns ExecuteSQL's result.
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
		// Returns a blob field's size limit, cached as text per table and field. A missing row is
		// not cached and is queried again; a non-integer value is cached as "" and gives 0.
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
				// Stored only when the query returned rows, so tables without metadata are queried
				// again on every call.
				blobSizeCache.put(dbTableName + dbFieldName, ret);
			}
			idrs = null;
		}
		// An empty or non-numeric cached text gives 0.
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
		// Clears the sixteen caches listed here. lookupCache, fieldListCache and the other three
		// tables are not cleared.
		cacheByName.clear();
		valueCache.clear();
		arrayCache.clear();
		controlCache.clear();
		codeCache.clear();
		nameCache.clear();
		columnCache.clear();
		collectionInfoCache.clear();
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

	/**
	 * Logs before and after clearing, so the log shows when each refresh starts and ends.
	 */
	private void clearCaches() {
		log.WriteLog(decodeText(""));
		inithashtable();
		log.WriteLog(decodeText(""));
	}
	
	// 按五个密钥循环异或还原字符串
	private static String decodeText(String s) {
		// Each character is XORed with one of five keys chosen by its index modulo 5; index 7 uses
		// the third key and index 4 the default key. An empty input returns an empty string.
		char[] ac = s.toCharArray();
		int i = 0;
		while (i < ac.length) {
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
		}
		return new String(ac);
	}

	/**
	 * Same as decodeText; used by the update, key-generation and template methods.
	 */
	private static String decode(String s) {
		return decodeText(s);
	}

	/**
	 * Same as decodeText; used by the image, option, row and lookup helpers.
	 */
	private static String decodeString(String s) {
		return decodeText(s);
	}
	
}
