package zr.zrpower.collectionengine.service;
import java.util.Hashtable;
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
import zr.zrpower.common.db.dbColumn;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;

public class CollectionService {
	static dbEngine database;
	private static Log log;
	private static int counter = 0;
	static String dataBaseType = SysPreperty.getProperty().DataBaseType;
	static Hashtable cacheByName = new Hashtable();
	static Hashtable nameCache = new Hashtable();
	static Hashtable columnCache = new Hashtable();
	static Hashtable codeCache2 = new Hashtable();
	static Hashtable dateSetCache = new Hashtable();

	public String CollectionData(Request request, SessionUser user) {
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
				if (!stop) {
					if (strCheck == null) {
						strActionType = decodeText("");
					}
					strCheck = strCollectionValue;
				}
				if (!stop) {
					if (strCheck == null) {
						return copyString(decodeText(""));
					}
					strCheck = strCollectionValue;
				}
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
				String strReturn = strCollectionId;
				if (stop) {
					return strReturn;
				}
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
				String strUpdateResult = strDocType;
				String strTemplate = strActionType;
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
										bNull = strUpdateCheck.equalsIgnoreCase(decodeText(""));
									}
								}
								if (bNull) {
									return copyString(decodeText(""));
								}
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
				dbRow row = buildRow(collectionInfo.getMAINTABLE());
				String strKey = strRecordId;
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
				ItemList itemList = new ItemList(boolLoadData, boolNewOrNot);
				itemList.fullFromDbRow(row, null);
				FlowList flowList = new FlowList();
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
					elemtHtml = (Html) parser.elements().nextNode();
					log.WriteLog(decodeText(""));
				} catch (ParserException ex) {
					log.WriteErrorLog(decodeText(""), ex.toString());
					return copyString(decodeText("") + ex.toString());
				}
				Html htmlCheck = elemtHtml;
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
					Vector getTables = new Vector();
					Vector getUserFields = new Vector();
					Hashtable needJSChange = new Hashtable();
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
															rowBlock: {
																if (!stop) {
																	if (strFlag != null) {
																		strFlag = strRowFlag;
																		if (!stop) {
																			if (strFlag.equals(decodeText(""))) {
																				String strTemp = trRow.getAttribute(decodeText(""));
																				if (!stop) {
																					if (strTemp != null) {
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
										if (!strFlag.equals(decodeText(""))) {
											break;
										}
										tag_table.setAttribute(decodeText(""), decodeText(""));
										NodeList nodeList_tr = tag_table.searchFor((new TableRow()).getClass(), true);
										int k = 0;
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
					ControlSet controlSet = new ControlSet();
					HiddenControlSet hiddenControlSet = new HiddenControlSet();
					String[] colNameList = itemList.getItemNameList();
					NodeList inputTagList = elemtHtml.searchFor((new InputTag()).getClass(), true);
					int inputIndex = 0;
					inputLoop: while (true) {
						int inputCheck = inputIndex;
						inputScan: while (true) {
							if (inputCheck < inputTagList.size()) {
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
										blnQueryResult = strTypes.toUpperCase().equalsIgnoreCase(decodeText(""));
									}
									if (!stop) {
										if (!blnQueryResult) {
											break inputBlock;
										}
										blnQueryResult = false;
									}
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
								inputIndex++;
								if (!stop) {
									break;
								}
							}
							NodeList textareaTagList = elemtHtml.searchFor((new TextareaTag()).getClass(), true);
							int textIndex = 0;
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
													stringBuffer1.append(decodeText("") + strCollectionId + decodeText("") + strRecordId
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
											addScriptToHead(decodeText(""), elemtHtml);
											// the index slot now carries the number of date and datetime controls
											imageIndex = controlSet.getDateControlCount() + controlSet.getDateTimeControlCount();
											intCount = imageIndex;
										}
										if (intCount > 0) {
											addScriptToHead(decodeText(""), elemtHtml);
										}
									}
									JavaScriptTag javaScriptTag = new JavaScriptTag();
									javaScriptTag.addFunction(controlSet.getKeyDownJS());
									javaScriptTag.addFunction(controlSet.getValidateJS(stringBuffer2.toString()));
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
									hiddenControlSet.toForm(formTag);
									TitleTag title = (TitleTag) elemtHtml.searchFor((new TitleTag()).getClass(), true).elementAt(0);
									NodeList nodeList_title = new NodeList();
									nodeList_title.add(new TextNode(collectionInfo.getDOCNAME()));
									title.setChildren(nodeList_title);
									BodyTag bodyTag = (BodyTag) elemtHtml.searchFor((new BodyTag()).getClass(), true).elementAt(0);
									bodyTag.setAttribute(decodeText(""), decodeText(""));
									bodyTag.setAttribute(decodeText(""), decodeText(""));
									JavaScriptTag funVar1 = new JavaScriptTag();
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
												funVar1.addFunction(stringBuffer1.toString());
												n++;
												if (stop) {
													break bodyJsBlock;
												}
												if (stop) {
													break;
												}
											}
										}
										String strResultCheck = strUpdateResult;
										if (!stop) {
											if (strResultCheck == null) {
												break bodyJsBlock;
											}
											strResultCheck = strUpdateResult;
										}
										if (!strResultCheck.equalsIgnoreCase(decodeText(""))) {
											String strValue = null;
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
											stringBuffer1.append(decodeText("") + strUpdateResult + decodeText(""))
													.append(strParentID + decodeText("") + strValue + decodeText(""));
											funVar1.addFunction(stringBuffer1.toString());
										}
									}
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
									funVar1.addFunction(stringBuffer.toString());
									funVar1.addToBoay(elemtHtml);
									break inputLoop;
								}
							}
						}
					}
				}
				strResult = elemtHtml.toHtml(true);
			} catch (Exception ex) {
				String strError = decodeText("") + ex.toString();
				if (errorFlag != 0) {
					ConfigService.stopFlag = !stop;
				}
				return strError;
			}
		}
		return strResult;
	}

	public static int errorFlag;
}
