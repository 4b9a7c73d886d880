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
	private static int counter =0;
	static String dataBaseType=SysPreperty.getProperty().DataBaseType;
	static Hashtable cacheByName=new Hashtable();
	static Hashtable codeCache=new Hashtable();
	static Hashtable nameCache=new Hashtable();
	static Hashtable codeCache2=new Hashtable();
	
	public String PrintPriview(Request request,SessionUser user)
	{
		log.WriteLog(decodeText(""),decodeText(""));
		CollectionInfo info=null;
		String updateResult="";
		StringBuffer sb=new StringBuffer();
		try
		{
			log.WriteLog(decodeText(""),decodeText(""));
			String Action=request.getStringItem(decodeText(""));
			String group=request.getStringItem(decodeText(""));
			String key=request.getStringItem(decodeText(""));
			String reLoad=request.getStringItem(decodeText(""));
			String nextAction=request.getStringItem(decodeText(""));
			
			if (Action==null)
			{
				return copyString(decodeText(""));
			}
			if (nextAction==null)
				nextAction=decodeText("");
			log.WriteLog(decodeText(""),decodeText(""));
			
			info=loadCollectionInfo(Action);
			if (info==null)
			{
				return copyString(decodeText(""));
			}
			updateResult=decodeText("");
			if (!nextAction.equals(decodeText("")))
			{
				
				if ((nextAction.equals(decodeText("")))&&(group!=null))
				{
					if (!group.equals(""))
					nextAction=decodeText("");
				}
				updateResult=UpdateTable(nextAction, info, request, user);
				if (updateResult.equalsIgnoreCase(decodeText("")))
				{
					return copyString(decodeText(""));
				}
				group=updateResult;
			}
			sb.delete(0, sb.length());
			sb.append(SysPreperty.getProperty().ShowTempletPath+"").append(info.getTEMPLAET());
			String path=sb.toString();
			sb.delete(0, sb.length());
			
			log.WriteLog(decodeText(""),decodeText(""));
			dbRow row=buildRow(info.getMAINTABLE());
			if ((group!=null)&&(!group.equals(""))) {
				loadByKey(row, group);
			}
			ItemList list=new ItemList(false);
			list.fullFromDbRow(row, null);
			log.WriteLog(decodeText(""),decodeText(""));
			Parser parser=new Parser();
			NodeList nodeList=null;
			Html  html=null;
			try {				
				parser.setURL(path);
				parser.setEncoding(decodeText(""));
				html=(Html) parser.elements().nextNode();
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
				
				
				String[] keys=list.getItemNameList();
				log.WriteLog(decodeText(""));
				NodeList input=html.searchFor(new InputTag().getClass(), true);
				for (int i=0;i<input.size();i++)
				{
					String type=((InputTag)input.elementAt(i)).getAttribute(decodeText(""));
					String value=((InputTag)input.elementAt(i)).getAttribute(decodeText(""));
					if (type.toUpperCase().equalsIgnoreCase(decodeText("")))
					{
						for (int j=0;j<keys.length;j++)
						{
							if (keys[j].equalsIgnoreCase(value.toUpperCase()))
							{
								log.WriteLog(decodeText(""));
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
								ItemField field1=null;
								field1=null;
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
						boolean finder=false;
						for (int j=0;j<keys.length;j++)
						{
							if (keys[j].equalsIgnoreCase(value.toUpperCase()))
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
						
						if (keys[j].equalsIgnoreCase(value.toUpperCase()))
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
											sb.append(decodeText("")+Action+decodeText("")+group+decodeText("")+mmValue);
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
			   if ((cs.getDateControlCount()+cs.getDateTimeControlCount())>0)
			   {
				   addScriptToHead(decodeText(""), html);				   
						  
			   }
			   log.WriteLog(decodeText(""));
			   JavaScriptTag JST=new JavaScriptTag();
			   log.WriteLog(decodeText(""));
			   JST.addFunction(cs.getKeyDownJS());
			   log.WriteLog(decodeText(""));
			   JST.addFunction(cs.getValidateJS(""));
			   log.WriteLog(decodeText(""));
			   JST.addFunction(decodeText("")+user.getUserWINDOWTYPE());
			   log.WriteLog(decodeText(""));
			   JST.addToHead(html);
			   
			   log.WriteLog(decodeText(""));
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
				 if ((nextAction!=null)&&(!nextAction.equals("")))
				 {
					 
					if (nextAction.equals(decodeText("")))
						nextAction=decodeText("");
					else if (nextAction.equals(decodeText("")))
						nextAction=decodeText("");
					hidden.addNewHidden(decodeText(""), nextAction);
				 }
			   
			   log.WriteLog(decodeText(""));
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
				if ((updateResult!=null)&&(!updateResult.equalsIgnoreCase(decodeText("")))) {
					
						sb.delete(0, sb.length());
						sb.append(decodeText("")+escapeScriptText(updateResult)+decodeText("")).append(escapeScriptText(key)+decodeText(""));
						JST2.addFunction(sb.toString());					    
					
				}
				JST2.addToBoay(html);
				
			}
			String raw= html.toHtml(true);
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
				String hex=Integer.toHexString(c);
				out.append("\\u");
				for (int p=hex.length();p<4;p++)
					out.append('0');
				out.append(hex);
			}
		}
		return out.toString();
	}
	
}
