/*
 * Reads and writes collection configuration rows, print-configuration rows and per-field control
 * settings through a dbEngine, and builds list-control text and two template files from them. Each
 * instance opens its own dbEngine from SysPreperty, while the static Log is created by the first
 * constructor call and reused by later instances. Queries are assembled by concatenating
 * decodeString fragments with caller values and run through QuerySQL or ExecuteSQL. Result rows
 * are mapped into CollectionInfo or COLL_DOC_PRINT with fullData, and rows to write come from
 * getData. addConfig, editConfig, the two template updaters and SaveCtlFieldInfo call
 * CollectionService.inithashtable() once their database work is done.
 */
package zr.zrpower.collectionengine.service;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import zr.zrpower.collectionengine.COLL_CONFIG_OPERATE_FIELD;
import zr.zrpower.collectionengine.COLL_DOC_PRINT;
import zr.zrpower.collectionengine.CollectionInfo;
import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.FunctionMessage;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;

public class ConfigService
{

	/**
	 * Opens a dbEngine with the main data source and the IsConvert setting, and initializes it
	 * before any query method can use it.
	 */
	public ConfigService()
	{
		database = new dbEngine(SysPreperty.getProperty().MainDataSource, SysPreperty.getProperty().IsConvert);
		database.initialize();
		// instanceCount is incremented on every construction and never decremented, so only the
		// first instance in the class loader configures the shared static logger; later instances
		// reuse it as it is.
		if (instanceCount < 1)
		{
			logger = new Log();
			logger.SetLogForClass(decodeString(""));
			logger.SetLogFile(decodeString(""));
		}
		instanceCount++;
	}

	/**
	 * Returns the query's rows mapped one CollectionInfo per row, in result order. A blank or
	 * whitespace-only parament selects the unfiltered query; otherwise the trimmed text is placed
	 * between two decoded fragments. The result is null when QuerySQL returns null or anything
	 * throws, and a null parament throws at trim and is logged. Zero rows give a zero-length
	 * array.
	 */
	public CollectionInfo[] allListConfig(String parament)
	{
		CollectionInfo acollectioninfo[] = null;
		StringBuffer stringbuffer = new StringBuffer();
		try
		{
			if (parament.trim().length() == 0)
				stringbuffer.append(decodeString(""));
			else
				stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(parament.trim()).append(decodeString("")).toString());
			dbSet dbset = database.QuerySQL(stringbuffer.toString());
			if (dbset == null)
				return null;
			acollectioninfo = new CollectionInfo[dbset.RowCount()];
			for (int i = 0; i < dbset.RowCount(); i++)
			{
				acollectioninfo[i] = new CollectionInfo();
				acollectioninfo[i].fullData(dbset.Row(i));
			}

		}
		catch (Exception exception)
		{
			// The failure is logged with the exception text wrapped in decoded fragments, then the
			// partly filled array is dropped so callers see null rather than a mix of filled and
			// empty slots.
			logger.WriteLog(decodeString(""), (new StringBuilder("")).append(decodeString("")).append(exception.toString()).append(decodeString("")).toString());
			acollectioninfo = null;
		}
		stringbuffer = null;
		return acollectioninfo;
	}

	/**
	 * Fetches one page for a 1-based pageNo. The end row is pageNo * pageSize and the start offset
	 * is (pageNo - 1) * pageSize, so pageNo 3 with pageSize 20 gives start 40 and end 60. The
	 * three databaseType tests are independent ifs, and each appends its own query form to the
	 * same buffer. Null results and exceptions both yield null.
	 */
	public CollectionInfo[] GetListConfig(int pageNo, int pageSize)
	{
		CollectionInfo acollectioninfo[] = null;
		StringBuffer stringbuffer = new StringBuffer();
		try
		{
			String sqlText = "";
			// This form passes the end row first and the start offset second, the reverse of the
			// other two forms: 60 then 40 for page 3 of size 20.
			if (databaseType.equals(""))
			{
				String prefix = decodeString("");
				stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(prefix).append(decodeString("")).append(String.valueOf(pageNo * pageSize)).append(decodeString("")).append(String.valueOf((pageNo - 1) * pageSize)).toString());
			}
			if (databaseType.equals(""))
			{
				String prefix = decodeString("");
				stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(prefix).append(decodeString("")).append(String.valueOf((pageNo - 1) * pageSize)).append(decodeString("")).append(String.valueOf(pageNo * pageSize)).toString());
			}
			// Here the prefix comes first, and the two bounds are joined by a literal instead of a
			// decoded fragment, with the start offset before the end row.
			if (databaseType.equals(""))
			{
				String prefix = decodeString("");
				stringbuffer.append((new StringBuilder("")).append(prefix).append(decodeString("")).append(String.valueOf((pageNo - 1) * pageSize)).append("").append(String.valueOf(pageNo * pageSize)).toString());
			}
			dbSet dbset = database.QuerySQL(stringbuffer.toString());
			if (dbset == null)
				return null;
			acollectioninfo = new CollectionInfo[dbset.RowCount()];
			for (int k = 0; k < dbset.RowCount(); k++)
			{
				acollectioninfo[k] = new CollectionInfo();
				// For one database type, each row gets an added column that receives a copy of
				// another column's value before fullData reads the row, so the mapped object also
				// sees that value under the added name.
				if (databaseType.equals(""))
				{
					dbset.Row(k).addColumn(decodeString(""), "");
					dbset.Row(k).Column(decodeString("")).setValue(dbset.Row(k).Column(decodeString("")).getString());
				}
				acollectioninfo[k].fullData(dbset.Row(k));
			}

		}
		catch (Exception exception)
		{
			logger.WriteLog(decodeString(""), (new StringBuilder("")).append(decodeString("")).append(exception.toString()).append(decodeString("")).toString());
			acollectioninfo = null;
		}
		stringbuffer = null;
		return acollectioninfo;
	}

	/**
	 * Looks up one configuration by its trimmed ID and maps only row 0. Null is returned when
	 * QuerySQL returns null or an exception occurs, which includes a null id. When the query
	 * yields no rows, the result is a new CollectionInfo that fullData never filled, not null.
	 */
	public CollectionInfo getInfoID(String id)
	{
		CollectionInfo collectioninfo = new CollectionInfo();
		StringBuffer stringbuffer = new StringBuffer();
		try
		{
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(id.trim()).append("").toString());
			dbSet dbset = database.QuerySQL(stringbuffer.toString());
			if (dbset == null)
				return null;
			if (dbset.RowCount() > 0)
				collectioninfo.fullData(dbset.Row(0));
		}
		catch (Exception exception)
		{
			return null;
		}
		stringbuffer = null;
		return collectioninfo;
	}

	/**
	 * Inserts a new configuration unless the ID lookup returns a dbSet. Any non-null result counts
	 * as a duplicate whatever its row count, and the message names that ID. On insert, the
	 * caller's ID is replaced by the next value from GetMaxFieldNo. If ExecuteInsert returns
	 * false, the FunctionMessage keeps the state its constructor gave it.
	 */
	public FunctionMessage addConfig(CollectionInfo collectioninfo)
	{
		StringBuffer stringbuffer = new StringBuffer();
		FunctionMessage functionmessage = new FunctionMessage(1);
		try
		{
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(collectioninfo.getID()).append("").toString());
			dbSet dbset = database.QuerySQL(stringbuffer.toString());
			if (dbset != null)
			{
				functionmessage.setResult(false);
				stringbuffer.delete(0, stringbuffer.length());
				stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(collectioninfo.getID()).append(decodeString("")).toString());
				functionmessage.setMessage(stringbuffer.toString());
				dbset = null;
			}
			else
			{
				// The new ID is set before getData() is called, so the inserted row carries the
				// generated key and not the ID used in the duplicate check.
				collectioninfo.setID(GetMaxFieldNo(decodeString("")));
				if (database.ExecuteInsert(collectioninfo.getData()))
				{
					functionmessage.setMessage(decodeString(""));
					functionmessage.setResult(true);
				}
			}
		}
		catch (Exception exception)
		{
			// An exception returns from here, so inithashtable below is skipped; it still runs
			// after both the duplicate outcome and the insert outcome.
			functionmessage.setResult(false);
			functionmessage.setMessage((new StringBuilder("")).append(decodeString("")).append(exception.toString()).toString());
			return functionmessage;
		}
		(new CollectionService()).inithashtable();
		return functionmessage;
	}

	/**
	 * Updates the record whose key matches the trimmed ID, using the whole row from getData() as
	 * the new values. A false ExecuteEdit sets the result to false with a message naming the ID. A
	 * null ID throws at trim and is reported through the catch, which returns before inithashtable
	 * runs.
	 */
	public FunctionMessage editConfig(CollectionInfo collectioninfo)
	{
		FunctionMessage functionmessage = new FunctionMessage(1);
		StringBuffer stringbuffer = new StringBuffer();
		try
		{
			dbRow dbrow = collectioninfo.getData();
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(collectioninfo.getID().trim()).append("").toString());
			if (database.ExecuteEdit(dbrow, stringbuffer.toString()))
			{
				functionmessage.setResult(true);
				functionmessage.setMessage(decodeString(""));
			}
			else
			{
				functionmessage.setResult(false);
				stringbuffer.delete(0, stringbuffer.length());
				stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(collectioninfo.getID().trim()).append(decodeString("")).toString());
				functionmessage.setMessage(stringbuffer.toString());
			}
		}
		catch (Exception exception)
		{
			functionmessage.setResult(false);
			functionmessage.setMessage((new StringBuilder("")).append(decodeString("")).append(exception.toString()).toString());
			return functionmessage;
		}
		(new CollectionService()).inithashtable();
		return functionmessage;
	}

	/**
	 * Reads a file path from the ID's row and deletes that file if it exists, then runs two delete
	 * statements for the ID together through ExecuteSQLs and returns that call's result. The file
	 * is removed before the database statements run, so it is gone even when the database delete
	 * fails. This method does not call inithashtable and has no try block around the queries.
	 */
	public boolean delConfig(String id)
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(id).append("").toString());
		dbSet dbset = database.QuerySQL(stringbuffer.toString());
		if (dbset != null)
		{
			if (dbset.RowCount() > 0)
			{
				String path = dbset.Row(0).Column(decodeString("")).getString();
				// A null or empty path skips deletion. An exception from File.delete is swallowed
				// so the database deletes still run.
				if (path != null && !path.equals(""))
				{
					File file = new File(path);
					if (file.exists())
						try
						{
							file.delete();
						}
						catch (Exception exception) { }
				}
			}
			dbset = null;
		}
		// Both statements go into one array, so ExecuteSQLs receives them as a single batch in
		// this order.
		String sqls[] = new String[2];
		stringbuffer.delete(0, stringbuffer.length());
		stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(id).append("").toString());
		sqls[0] = stringbuffer.toString();
		stringbuffer.delete(0, stringbuffer.length());
		stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(id).append("").toString());
		sqls[1] = stringbuffer.toString();
		return database.ExecuteSQLs(sqls);
	}

	/**
	 * Builds a map from one result column to another. A later row with the same key replaces the
	 * earlier entry, and a null or empty result gives an empty map rather than null.
	 */
	public HashMap GetTableList()
	{
		HashMap hashmap = new HashMap();
		String sql = decodeString("");
		dbSet dbset = database.QuerySQL(sql);
		if (dbset != null)
		{
			if (dbset.RowCount() > 0)
			{
				for (int i = 0; i < dbset.RowCount(); i++)
					hashmap.put(dbset.Row(i).Column(decodeString("")).getString(), dbset.Row(i).Column(decodeString("")).getString());

			}
			dbset = null;
		}
		return hashmap;
	}

	/**
	 * Same key-to-value mapping as GetTableList but over a different decoded query, with the same
	 * duplicate-key and empty-result behaviour.
	 */
	public HashMap GetFieldList()
	{
		HashMap hashmap = new HashMap();
		String sql = decodeString("");
		dbSet dbset = database.QuerySQL(sql);
		if (dbset != null)
		{
			if (dbset.RowCount() > 0)
			{
				for (int i = 0; i < dbset.RowCount(); i++)
					hashmap.put(dbset.Row(i).Column(decodeString("")).getString(), dbset.Row(i).Column(decodeString("")).getString());

			}
			dbset = null;
		}
		return hashmap;
	}

	/**
	 * Computes the next key for tableName from a queried maximum, and a blank maximum yields a
	 * decoded default. Otherwise the value is incremented, prefixed, and cut at 17 + digit count.
	 * For a maximum of 41 the number becomes 42, length is 2, and the cut starts at index 19. The
	 * prefixed string is prefix length P plus digit count L, so the result length is P - 17
	 * whatever L is.
	 */
	public String GetMaxFieldNo(String tableName)
	{
		dbSet dbset = null;
		String fieldNo = "";
		int length = 0;
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(tableName.trim()).toString());
		try
		{
			// When QuerySQL returns null, fieldNo keeps its initial value and is returned
			// unchanged.
			dbset = database.QuerySQL(stringbuffer.toString());
			if (dbset != null)
			{
				if (dbset.Row(0).Column(decodeString("")).getString().trim().length() == 0)
					fieldNo = decodeString("");
				else
				{
					// fieldNo holds the raw trimmed maximum before parsing. A non-numeric value,
					// or one beyond int range, makes parseInt throw, and the method logs it and
					// returns that raw text. A maximum of Integer.MAX_VALUE wraps to
					// Integer.MIN_VALUE when incremented.
					fieldNo = dbset.Row(0).Column(decodeString("")).getString().trim();
					fieldNo = String.valueOf(Integer.parseInt(fieldNo) + 1);
					length = fieldNo.length();
					fieldNo = (new StringBuilder("")).append(decodeString("")).append(fieldNo).toString();
					fieldNo = fieldNo.substring(17 + length);
				}
				dbset = null;
			}
		}
		catch (Exception exception)
		{
			logger.WriteLog(decodeString(""), (new StringBuilder("")).append(decodeString("")).append(exception.toString()).append(decodeString("")).toString());
		}
		return fieldNo;
	}

	/**
	 * Builds the text of a list control from tableName's rows. The opening fragment depends on
	 * whether tableName equals a decoded name, then comes one entry per row from valueColumn and
	 * textColumn, then a closing fragment. A non-blank condition is appended after a space.
	 * selectedValue and condition are trimmed before the try, so a null for either throws to the
	 * caller.
	 */
	public String ShowLst(String tableName, String condition, String valueColumn, String textColumn, String controlName, String selectedValue)
	{
		StringBuffer stringbuffer = new StringBuffer();
		StringBuffer stringbuffer1 = new StringBuffer();
		boolean hasSelection = false;
		if (selectedValue.trim().length() != 0)
			hasSelection = true;
		if (condition.trim().length() != 0)
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(tableName.trim()).append(" ").append(condition.trim()).toString());
		else
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(tableName.trim()).toString());
		try
		{
			dbSet dbset = database.QuerySQL(stringbuffer.toString());
			if (dbset != null)
			{
				if (tableName.trim().equals(decodeString("")))
					stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(controlName).append(decodeString("")).append(decodeString("")).toString());
				else
					stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(controlName).append(decodeString("")).append(decodeString("")).toString());
				stringbuffer1.append(decodeString(""));
				// Without a selection, row 0 uses a different entry variant from the later rows.
				// With a selection, each row whose trimmed value equals the trimmed selectedValue
				// gets the matching variant, and more than one row can match.
				for (int i = 0; dbset.RowCount() > i; i++)
					if (!hasSelection)
					{
						if (i == 0)
							stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(dbset.Row(i).Column(valueColumn.trim()).getString()).append(decodeString("")).append(dbset.Row(i).Column(textColumn.trim()).getString()).append(decodeString("")).append(decodeString("")).toString());
						else
							stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(dbset.Row(i).Column(valueColumn.trim()).getString()).append(decodeString("")).append(dbset.Row(i).Column(textColumn.trim()).getString()).append(decodeString("")).append(decodeString("")).toString());
					}
					else
					if (!dbset.Row(i).Column(valueColumn.trim()).getString().trim().equals(selectedValue.trim()))
						stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(dbset.Row(i).Column(valueColumn.trim()).getString()).append(decodeString("")).append(dbset.Row(i).Column(textColumn.trim()).getString()).append(decodeString("")).append(decodeString("")).toString());
					else
						stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(dbset.Row(i).Column(valueColumn.trim()).getString()).append(decodeString("")).append(dbset.Row(i).Column(textColumn.trim()).getString()).append(decodeString("")).append(decodeString("")).toString());

				stringbuffer1.append(decodeString(""));
				dbset = null;
			}
			else
			{
				// With no result set the control is still produced, with its opening fragment and
				// two closing fragments but no entries.
				stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(controlName).append(decodeString("")).append(decodeString("")).toString());
				stringbuffer1.append(decodeString(""));
				stringbuffer1.append(decodeString(""));
			}
		}
		catch (Exception exception)
		{
			// An exception is printed to standard error, and the text built so far is returned,
			// which may be a partial control.
			System.err.println(exception.getMessage());
		}
		return stringbuffer1.toString();
	}

	/**
	 * Returns an n-by-2 array holding the two chosen columns of each row, or null rather than an
	 * empty array when the query yields nothing.
	 */
	public String[][] getTableList()
	{
		String table[][] = null;
		String sql = decodeString("");
		dbSet dbset = database.QuerySQL(sql);
		if (dbset != null && dbset.RowCount() > 0)
		{
			table = new String[dbset.RowCount()][2];
			for (int i = 0; i < dbset.RowCount(); i++)
			{
				table[i][0] = dbset.Row(i).Column(decodeString("")).getString();
				table[i][1] = dbset.Row(i).Column(decodeString("")).getString();
			}

			dbset = null;
		}
		return table;
	}

	/**
	 * Collects one String[2] pair per row for the given code, which is inserted without trimming.
	 * The list is empty rather than null when nothing matches.
	 */
	public List getFieldList(String code)
	{
		ArrayList arraylist = new ArrayList();
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(code).append("").toString());
		dbSet dbset = database.QuerySQL(stringbuffer.toString());
		if (dbset != null && dbset.RowCount() > 0)
		{
			for (int i = 0; i < dbset.RowCount(); i++)
			{
				String pair[] = new String[2];
				pair[0] = dbset.Row(i).Column(decodeString("")).getString();
				pair[1] = dbset.Row(i).Column(decodeString("")).getString();
				arraylist.add(pair);
			}

			dbset = null;
		}
		return arraylist;
	}

	/**
	 * Same pair mapping as getFieldList, but returned as an n-by-2 array, and null when nothing
	 * matches.
	 */
	public String[][] getFieldList1(String code)
	{
		String table[][] = null;
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(code).append("").toString());
		dbSet dbset = database.QuerySQL(stringbuffer.toString());
		if (dbset != null && dbset.RowCount() > 0)
		{
			table = new String[dbset.RowCount()][2];
			for (int i = 0; i < dbset.RowCount(); i++)
			{
				table[i][0] = dbset.Row(i).Column(decodeString("")).getString();
				table[i][1] = dbset.Row(i).Column(decodeString("")).getString();
			}

			dbset = null;
		}
		return table;
	}

	/**
	 * Works like addConfig for COLL_DOC_PRINT. Any non-null ID lookup counts as a duplicate;
	 * otherwise the ID is replaced by the next value from GetMaxFieldNo and the row is inserted.
	 * This method does not call inithashtable.
	 */
	public FunctionMessage AddPrint(COLL_DOC_PRINT coll_doc_print)
	{
		StringBuffer stringbuffer = new StringBuffer();
		FunctionMessage functionmessage = new FunctionMessage(1);
		try
		{
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(coll_doc_print.getID()).append("").toString());
			dbSet dbset = database.QuerySQL(stringbuffer.toString());
			if (dbset != null)
			{
				functionmessage.setResult(false);
				stringbuffer.delete(0, stringbuffer.length());
				stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(coll_doc_print.getID()).append(decodeString("")).toString());
				functionmessage.setMessage(stringbuffer.toString());
				dbset = null;
			}
			else
			{
				coll_doc_print.setID(GetMaxFieldNo(decodeString("")));
				if (database.ExecuteInsert(coll_doc_print.getData()))
				{
					functionmessage.setMessage(decodeString(""));
					functionmessage.setResult(true);
				}
			}
		}
		catch (Exception exception)
		{
			functionmessage.setResult(false);
			functionmessage.setMessage((new StringBuilder("")).append(decodeString("")).append(exception.toString()).toString());
			return functionmessage;
		}
		return functionmessage;
	}

	/**
	 * Works like editConfig for print rows, but the ID is used without trimming and inithashtable
	 * is not called.
	 */
	public FunctionMessage EditPrint(COLL_DOC_PRINT coll_doc_print)
	{
		FunctionMessage functionmessage = new FunctionMessage(1);
		StringBuffer stringbuffer = new StringBuffer();
		try
		{
			dbRow dbrow = coll_doc_print.getData();
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(coll_doc_print.getID()).append("").toString());
			if (database.ExecuteEdit(dbrow, stringbuffer.toString()))
			{
				functionmessage.setResult(true);
				functionmessage.setMessage(decodeString(""));
			}
			else
			{
				functionmessage.setResult(false);
				stringbuffer.delete(0, stringbuffer.length());
				stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(coll_doc_print.getID()).append(decodeString("")).toString());
				functionmessage.setMessage(stringbuffer.toString());
			}
		}
		catch (Exception exception)
		{
			functionmessage.setResult(false);
			functionmessage.setMessage((new StringBuilder("")).append(decodeString("")).append(exception.toString()).toString());
			return functionmessage;
		}
		return functionmessage;
	}

	/**
	 * Deletes the print row for id through ExecuteDelete, using a decoded table name and a where
	 * clause. Success builds a message naming the id, and a false return sets a fixed decoded
	 * message.
	 */
	public FunctionMessage DeletePrint(String id)
	{
		FunctionMessage functionmessage = new FunctionMessage(1);
		StringBuffer stringbuffer = new StringBuffer();
		try
		{
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(id).append("").toString());
			if (database.ExecuteDelete(decodeString(""), stringbuffer.toString()))
			{
				functionmessage.setResult(true);
				stringbuffer.delete(0, stringbuffer.length());
				stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(id).append(decodeString("")).toString());
				functionmessage.setMessage(stringbuffer.toString());
			}
			else
			{
				functionmessage.setMessage(decodeString(""));
				functionmessage.setResult(false);
			}
		}
		catch (Exception exception)
		{
			functionmessage.setResult(false);
			functionmessage.setMessage((new StringBuilder("")).append(decodeString("")).append(exception.toString()).toString());
			return functionmessage;
		}
		return functionmessage;
	}

	/**
	 * Lists print rows matching condition, which is inserted verbatim. A null dbSet reaches
	 * RowCount and throws NullPointerException, which the catch turns into a null return. Zero
	 * rows also return null, so callers get either null or a non-empty array.
	 */
	public COLL_DOC_PRINT[] GetPrintList(String condition)
	{
		COLL_DOC_PRINT acoll_doc_print[] = null;
		StringBuffer stringbuffer = new StringBuffer();
		try
		{
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(condition).append(decodeString("")).toString());
			dbSet dbset = database.QuerySQL(stringbuffer.toString());
			acoll_doc_print = new COLL_DOC_PRINT[dbset.RowCount()];
			if (dbset.RowCount() == 0)
				return null;
			for (int i = 0; i < dbset.RowCount(); i++)
			{
				acoll_doc_print[i] = new COLL_DOC_PRINT();
				acoll_doc_print[i].fullData(dbset.Row(i));
			}

		}
		catch (Exception exception)
		{
			return null;
		}
		stringbuffer = null;
		return acoll_doc_print;
	}

	/**
	 * Same contract as getInfoID for print rows: null on a null result or an exception, an
	 * unfilled COLL_DOC_PRINT when no row matches, and otherwise row 0 mapped.
	 */
	public COLL_DOC_PRINT getPrintID(String id)
	{
		COLL_DOC_PRINT coll_doc_print = new COLL_DOC_PRINT();
		StringBuffer stringbuffer = new StringBuffer();
		try
		{
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(id.trim()).append("").toString());
			dbSet dbset = database.QuerySQL(stringbuffer.toString());
			if (dbset == null)
				return null;
			if (dbset.RowCount() > 0)
				coll_doc_print.fullData(dbset.Row(0));
		}
		catch (Exception exception)
		{
			return null;
		}
		stringbuffer = null;
		return coll_doc_print;
	}

	/**
	 * Runs a query built from column, table and condition in that order, and returns one column of
	 * its first row. Null comes back when the query returns null or any step throws. condition is
	 * appended verbatim, so it must carry its own syntax.
	 */
	public String GetMinID(String column, String table, String condition)
	{
		String minId = "";
		StringBuffer stringbuffer = new StringBuffer();
		try
		{
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(column).append(decodeString("")).append(table).append(decodeString("")).append(condition).append("").toString());
			dbSet dbset = database.QuerySQL(stringbuffer.toString());
			if (dbset == null)
				return null;
			minId = dbset.Row(0).Column(decodeString("")).getString();
			dbset = null;
		}
		catch (Exception exception)
		{
			return null;
		}
		return minId;
	}

	/**
	 * Copies one trimmed column of collectioninfo's row into the stored record for id through a
	 * single ExecuteSQL. It then calls inithashtable whether or not the update succeeded, and
	 * returns the update result.
	 */
	public boolean UpdateTempaet(String id, CollectionInfo collectioninfo)
	{
		String template = collectioninfo.getData().Column(decodeString("")).getString().trim();
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(template).append(decodeString("")).append(id).append("").toString());
		boolean updated = database.ExecuteSQL(stringbuffer.toString());
		(new CollectionService()).inithashtable();
		return updated;
	}

	/**
	 * Same as UpdateTempaet but for a COLL_DOC_PRINT; it also calls
	 * CollectionService.inithashtable afterwards.
	 */
	public boolean UpdatePrintTempaet(String id, COLL_DOC_PRINT coll_doc_print)
	{
		String template = coll_doc_print.getData().Column(decodeString("")).getString().trim();
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(template).append(decodeString("")).append(id).append("").toString());
		boolean updated = database.ExecuteSQL(stringbuffer.toString());
		(new CollectionService()).inithashtable();
		return updated;
	}

	/**
	 * Returns a text listing of the field control settings for fid, one record per row, and logs
	 * the entry and the elapsed milliseconds. For one databaseType two queries are built, and the
	 * second supplies the fourth value of each record; otherwise a single query supplies all four.
	 * Exceptions are logged and the text built so far is returned.
	 */
	public String GetCtrlAbleFieldByFID(String fid)
	{
		logger.WriteLog(decodeString(""), decodeString(""));
		long startTime = System.currentTimeMillis();
		StringBuffer stringbuffer = new StringBuffer("");
		String code = "";
		String key = "";
		String label = "";
		String stamp = "";
		String extra = "";
		StringBuffer stringbuffer1 = new StringBuffer();
		StringBuffer stringbuffer2 = new StringBuffer();
		if (databaseType.equals(""))
		{
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(fid).append(decodeString("")).toString());
			stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(fid).toString());
			stringbuffer1.append(decodeString(""));
			stringbuffer2.append(decodeString(""));
			stringbuffer2.append(decodeString(""));
			stringbuffer2.append(decodeString(""));
			stringbuffer2.append(decodeString(""));
			stringbuffer2.append(decodeString(""));
			stringbuffer2.append(decodeString(""));
			stringbuffer2.append((new StringBuilder("")).append(decodeString("")).append(fid).toString());
			stringbuffer2.append(decodeString(""));
		}
		else
		{
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(fid).append(decodeString("")).toString());
			stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(fid).toString());
			stringbuffer1.append(decodeString(""));
		}
		try
		{
			dbSet dbset = database.QuerySQL(stringbuffer1.toString());
			dbSet dbset1 = null;
			// The second result set is read with the same row index as the first, so both queries
			// must return rows in matching order, and the second must have at least as many rows.
			// A shortfall or a null second set throws, and the catch below handles it.
			if (databaseType.equals(""))
				dbset1 = database.QuerySQL(stringbuffer2.toString());
			if (dbset != null)
			{
				for (int i = 0; i < dbset.RowCount(); i++)
				{
					if (databaseType.equals(""))
						stringbuffer.append((new StringBuilder("")).append(dbset.Row(i).Column(decodeString("")).getString()).append("").append(dbset.Row(i).Column(decodeString("")).getString()).append("").append(dbset.Row(i).Column(decodeString("")).getString()).append("").append(dbset1.Row(i).Column(decodeString("")).getString()).append("").toString());
					else
						stringbuffer.append((new StringBuilder("")).append(dbset.Row(i).Column(decodeString("")).getString()).append("").append(dbset.Row(i).Column(decodeString("")).getString()).append("").append(dbset.Row(i).Column(decodeString("")).getString()).append("").append(dbset.Row(i).Column(decodeString("")).getString()).append("").toString());
					// Four flag columns each choose one of two decoded fragments, depending on
					// whether the column equals a literal, so each record carries four flag
					// markers in a fixed order.
					if (dbset.Row(i).Column(decodeString("")).getString().equals(""))
						stringbuffer.append(decodeString(""));
					else
						stringbuffer.append(decodeString(""));
					if (dbset.Row(i).Column(decodeString("")).getString().equals(""))
						stringbuffer.append(decodeString(""));
					else
						stringbuffer.append(decodeString(""));
					if (dbset.Row(i).Column(decodeString("")).getString().equals(""))
						stringbuffer.append(decodeString(""));
					else
						stringbuffer.append(decodeString(""));
					if (dbset.Row(i).Column(decodeString("")).getString().equals(""))
						stringbuffer.append(decodeString(""));
					else
						stringbuffer.append(decodeString(""));
					// The trailing value is optional: a null column adds just the literal in place
					// of the text.
					String value = dbset.Row(i).Column(decodeString("")).getString();
					if (value != null)
						stringbuffer.append((new StringBuilder("")).append(value).append("").toString());
					else
						stringbuffer.append("");
				}

				dbset = null;
			}
		}
		catch (Exception exception)
		{
			logger.WriteLog(decodeString(""), exception.getMessage());
		}
		// Elapsed time is logged even after an exception, because the catch does not return.
		long endTime = System.currentTimeMillis();
		logger.WriteLog(decodeString(""), (new StringBuilder("")).append(decodeString("")).append(endTime - startTime).append(decodeString("")).toString());
		return stringbuffer.toString();
	}

	/**
	 * Saves per-field control settings for id from fieldData, which is split into rows and each
	 * row into cells. A first pass runs one statement built from every row whose trimmed first
	 * cell is non-blank; a second pass inserts or updates each row. A failure on one row is
	 * logged, sets the result to false and does not stop later rows. On success the
	 * FunctionMessage stays as its constructor set it.
	 */
	public FunctionMessage SaveCtlFieldInfo(String id, String fieldData)
	{
		FunctionMessage functionmessage = new FunctionMessage(1);
		StringBuffer stringbuffer = new StringBuffer();
		logger.WriteLog(decodeString(""), decodeString(""));
		long startTime = System.currentTimeMillis();
		String rows[] = fieldData.split("");
		StringBuffer stringbuffer1 = new StringBuffer(decodeString(""));
		try
		{
			// This pass executes before any row is written below, so its statement runs against
			// the stored data as it stood when the method started.
			for (int j = 0; j < rows.length; j++)
			{
				String cells[] = rows[j].split("");
				if (cells[0].trim().length() > 0)
					stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(cells[0].trim()).append("").toString());
			}

			stringbuffer1.append("");
			stringbuffer.delete(0, stringbuffer.length());
			stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(id).toString()).append((new StringBuilder("")).append(decodeString("")).append(stringbuffer1.toString()).toString());
			database.ExecuteSQL(stringbuffer.toString());
		}
		catch (Exception exception)
		{
			logger.WriteLog(decodeString(""), exception.getMessage());
		}
		// Cells 1 to 4 are read outside the inner try, so a non-empty row with fewer than five
		// cells throws out of the method instead of being logged.
		for (int k = 0; k < rows.length; k++)
		{
			String cells[] = rows[k].split("");
			if (cells[0].length() == 0)
				continue;
			String display;
			if (cells[1].equals(""))
				display = "";
			else
				display = "";
			String edit;
			if (cells[2].equals(""))
				edit = "";
			else
				edit = "";
			String mustFill;
			if (cells[3].equals(""))
				mustFill = "";
			else
				mustFill = "";
			String force;
			if (cells[4].equals(""))
				force = "";
			else
				force = "";
			// A sixth cell, when present, goes through interleave. Without one the default is a
			// single space, which the later trimmed comparison treats like an empty default.
			String defaultValue;
			if (cells.length > 5)
				defaultValue = interleave(cells[5]);
			else
				defaultValue = " ";
			try
			{
				stringbuffer.delete(0, stringbuffer.length());
				stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(id).toString()).append((new StringBuilder("")).append(decodeString("")).append(cells[0]).append("").toString());
				dbSet dbset = database.QuerySQL(stringbuffer.toString());
				// When the lookup by id and field code returns null, a new row is inserted with an
				// 8-width key from GetMaxID. Otherwise the stored row is mapped and updated only
				// if a value differs.
				if (dbset == null)
				{
					stringbuffer.delete(0, stringbuffer.length());
					stringbuffer.append(decodeString("")).append(GetMaxID(decodeString(""), 8)).append(decodeString("")).append(id).append(decodeString("")).append(cells[0]).append(decodeString("")).append(display).append(decodeString("")).append(edit).append(decodeString("")).append(mustFill).append(decodeString("")).append(force).append(decodeString("")).append(defaultValue).append(decodeString(""));
					database.ExecuteSQL(stringbuffer.toString());
				}
				else
				{
					COLL_CONFIG_OPERATE_FIELD coll_config_operate_field = new COLL_CONFIG_OPERATE_FIELD();
					coll_config_operate_field.fullData(dbset.Row(0));
					// The default is compared trimmed on both sides, so whitespace-only changes do
					// not trigger an update; the four flags are compared exactly.
					if (!coll_config_operate_field.getISDISPLAY().equals(display) || !coll_config_operate_field.getISEDIT().equals(edit) || !coll_config_operate_field.getISMUSTFILL().equals(mustFill) || !coll_config_operate_field.getISFORCE().equals(force) || !coll_config_operate_field.getDEFAULT1().trim().equals(defaultValue.trim()))
					{
						stringbuffer.delete(0, stringbuffer.length());
						stringbuffer.append(decodeString("")).append(display).append(decodeString("")).append(edit).append(decodeString("")).append(mustFill).append(decodeString("")).append(force).append(decodeString("")).append(defaultValue).append(decodeString("")).append(id).append(decodeString("")).append(cells[0]).append(decodeString("")).append(coll_config_operate_field.getID()).append("");
						database.ExecuteSQL(stringbuffer.toString());
					}
					dbset = null;
				}
			}
			catch (Exception exception1)
			{
				// A failed row records false plus the exception text and the loop moves on, so a
				// later success does not reset the result.
				logger.WriteLog(decodeString(""), exception1.getMessage());
				functionmessage.setResult(false);
				functionmessage.setMessage((new StringBuilder("")).append(decodeString("")).append(exception1.toString()).toString());
			}
		}

		(new CollectionService()).inithashtable();
		long endTime = System.currentTimeMillis();
		logger.WriteLog(decodeString(""), (new StringBuilder("")).append(decodeString("")).append(endTime - startTime).append(decodeString("")).toString());
		return functionmessage;
	}

	/**
	 * String.replaceAll treats the pattern as a regular expression, and $ and backslash have
	 * special meaning in the replacement, so the decoded replacement must follow those rules.
	 */
	private String interleave(String value)
	{
		return value.replaceAll("", decodeString(""));
	}

	/**
	 * Works like GetMaxFieldNo, but the caller chooses the width: the incremented maximum is
	 * prefixed and cut at 25 - length + digit count. With length 8 and a stored maximum of 41, the
	 * number becomes 42, noLength is 2, and the cut starts at index 19. For prefix length P the
	 * result length is P - 25 + length, whatever the digit count.
	 */
	public String GetMaxID(String tableName, int length)
	{
		dbSet dbset = null;
		String result = "";
		int noLength = 0;
		StringBuffer stringbuffer = new StringBuffer();
		logger.WriteLog(decodeString(""), decodeString(""));
		long startTime = System.currentTimeMillis();
		stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(tableName).toString());
		try
		{
			dbset = database.QuerySQL(stringbuffer.toString());
			if (dbset != null)
			{
				if (dbset.Row(0).Column(decodeString("")).getString().trim().length() == 0)
					result = decodeString("");
				else
				{
					// result holds the raw value before parseInt, so a non-numeric maximum throws
					// here, skips the substring, and returns that raw value after logging.
					result = dbset.Row(0).Column(decodeString("")).getString().trim();
					result = String.valueOf(Integer.parseInt(result) + 1);
					noLength = result.length();
					stringbuffer.delete(0, stringbuffer.length());
					stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(result).toString());
					result = stringbuffer.toString();
				}
				dbset = null;
			}
			// The substring is applied on both branches, and noLength stays 0 for the default
			// value, so the default is cut at 25 - length.
			result = result.substring(25 - length + noLength);
		}
		catch (Exception exception)
		{
			// This WriteLog overload takes only the message; the timing lines below are still
			// logged.
			logger.WriteLog(exception.getMessage());
		}
		long endTime = System.currentTimeMillis();
		logger.WriteLog(decodeString(""), (new StringBuilder("")).append(decodeString("")).append(endTime - startTime).append(decodeString("")).toString());
		logger.WriteLog(decodeString(""), decodeString(""));
		return result;
	}

	/**
	 * Does a two-step lookup. The row for id supplies a link value, and when that value is
	 * non-empty a second query by it gives one entry per row under a header that includes name.
	 * The closing fragment is appended in every case, so an unmatched id returns just that
	 * fragment.
	 */
	public String getSFieldList(String name, String id)
	{
		String result = "";
		String text = "";
		String linkValue = "";
		String sql = (new StringBuilder("")).append(decodeString("")).append(id).append("").toString();
		dbSet dbset = database.QuerySQL(sql);
		if (dbset != null && dbset.RowCount() > 0)
			linkValue = dbset.Row(0).Column(decodeString("")).getString();
		if (linkValue.length() > 0)
		{
			sql = (new StringBuilder("")).append(decodeString("")).append(linkValue).append(decodeString("")).toString();
			dbset = database.QuerySQL(sql);
			if (dbset != null && dbset.RowCount() > 0)
			{
				result = (new StringBuilder("")).append(decodeString("")).append(name).append(decodeString("")).toString();
				for (int i = 0; i < dbset.RowCount(); i++)
					result = (new StringBuilder("")).append(result).append(decodeString("")).append(dbset.Row(i).Column(decodeString("")).getString()).append(decodeString("")).append(dbset.Row(i).Column(decodeString("")).getString()).append(decodeString("")).toString();

			}
		}
		dbset = null;
		return (new StringBuilder("")).append(result).append(decodeString("")).toString();
	}

	/**
	 * Generates the show and print templates for id from content and writes them to files under
	 * ShowTempletPath and PrintTempletPath. It then updates the configuration row and inserts a
	 * new row keyed by GetMaxID(…, 8). flag copies stopFlag once; with it false, each labelled
	 * block below runs straight through and the queries execute. An IOException in either file
	 * write returns false before any database change.
	 */
	public boolean Savetemplaet(String id, String type, String content)
	{
		boolean flag = ConfigService.stopFlag;
		StringBuffer stringbuffer = new StringBuffer();
		StringBuffer stringbuffer1 = new StringBuffer();
		int printFound = 0;
		int remarkFound = 1;
		String selectedKey = "";
		String remarkKey = "";
		String sql = (new StringBuilder("")).append(decodeString("")).append(id).append("").toString();
		String headValue = "";
		String linkValue = "";
		String contentText = "";
		dbSet dbset = database.QuerySQL(sql);
		String query;
		label1:
		{
			int size;
			label2:
			{
				if (!flag)
				{
					if (dbset != null)
					{
						size = dbset.RowCount();
						if (flag)
							break label2;
						if (size > 0)
						{
							// Row 0 supplies the head value used in the template headers and the
							// link value that keys the three later queries. With no row, both keep
							// their initial values.
							headValue = dbset.Row(0).Column(decodeString("")).getString();
							linkValue = dbset.Row(0).Column(decodeString("")).getString();
						}
					}
					contentText = content;
				}
				query = contentText;
				if (flag)
					break label1;
				size = query.length();
			}
			// Non-empty content is rewritten by a regex replaceAll and given a suffix before it is
			// used in queries. The templates later split the original content, not this rewritten
			// copy.
			if (size > 0)
			{
				String replaced = contentText.replaceAll("", decodeString(""));
				contentText = (new StringBuilder("")).append(replaced).append("").toString();
			}
			query = (new StringBuilder("")).append(decodeString("")).append(linkValue).append(decodeString("")).append(contentText).append(decodeString("")).toString();
		}
		String lookupSql = query;
		dbSet dbset1 = database.QuerySQL(lookupSql);
		dbSet dbset2 = dbset1;
		int pos;
		label3:
		{
			String text;
			label4:
			{
				label5:
				{
					if (!flag)
					{
						if (dbset2 != null)
						{
							dbset2 = dbset1;
							if (flag)
								break label5;
							// A row from this query sets printFound and takes its first column as
							// selectedKey, the item that is later rendered with the selected
							// variant.
							if (dbset2.RowCount() > 0)
							{
								printFound = 1;
								selectedKey = dbset1.Row(0).Column(decodeString("")).getString();
							}
						}
						text = (new StringBuilder("")).append(decodeString("")).append(linkValue).append(decodeString("")).toString();
						if (flag)
							break label4;
						String remarkSql = text;
						dbset1 = database.QuerySQL(remarkSql);
						dbset2 = dbset1;
					}
				}
				if (dbset2 != null)
				{
					pos = dbset1.RowCount();
					if (flag)
						break label3;
					if (pos > 0)
						remarkKey = dbset1.Row(0).Column(decodeString("")).getString();
				}
				text = contentText;
			}
			// remarkFound starts at 1 and is set to 0 when contentText already contains remarkKey,
			// so the show template gets the remark fragment only when the content lacks it.
			pos = text.indexOf((new StringBuilder("")).append(remarkKey).append("").toString());
		}
		if (!flag)
		{
			if (pos != -1)
			{
				pos = 0;
				remarkFound = pos;
			}
		}
		else
		{
			remarkFound = pos;
		}
		// The hashtable maps each item code to its display name from the map query, and later rows
		// with the same code replace earlier ones. An item missing from the table has a null name,
		// and StringBuilder appends that as the text null.
		Hashtable hashtable = new Hashtable();
		String mapSql = (new StringBuilder("")).append(decodeString("")).append(linkValue).append(decodeString("")).append(contentText).append("").toString();
		String splitSource;
		String separator;
		label6:
		{
			int check;
			label7:
			{
				label8:
				{
					label9:
					{
						if (!flag)
						{
							String mapQuery = mapSql;
							dbSet dbset3 = database.QuerySQL(mapQuery);
							label10:
							{
								if (dbset3 != null)
								{
									check = dbset3.RowCount();
									if (flag)
										break label9;
									if (check > 0)
									{
										int row = 0;
										do
										{
											if (row >= dbset3.RowCount())
												break label10;
											hashtable.put(dbset3.Row(row).Column(decodeString("")).getString(), dbset3.Row(row).Column(decodeString("")).getString());
											row++;
											if (flag)
												break label8;
										} while (!flag);
										CollectionService.errorFlag++;
									}
								}
							}
							mapSql = type;
						}
						// check comes from comparing type with the first literal and selects the
						// first show-template layout.
						check = mapSql.equals("") ? 1 : 0;
					}
					if (flag)
						break label7;
					if (check != 0)
					{
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(headValue).append(decodeString("")).toString());
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(headValue).append(decodeString("")).toString());
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						if (!flag)
						{
							if (printFound != 0)
							{
								stringbuffer.append(decodeString(""));
								if (flag)
									stringbuffer.append(decodeString(""));
							}
							else
							{
								stringbuffer.append(decodeString(""));
							}
						}
						if (remarkFound != 0)
							stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(remarkKey).append(decodeString("")).toString());
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						String items[] = content.split("");
						String emptyText = "";
						int lastIndex = 0;
						int index = 0;
						int test;
						// Items are laid out two per group. Index 0 appends an opening fragment,
						// each later even index first appends a break fragment, and the item equal
						// to selectedKey uses the selected variant. For three items, indices 0, 1
						// and 2 run and lastIndex ends at 2.
						while (true)
						{
							if (index < items.length)
							{
								String itemName = (String)hashtable.get(items[index]);
								test = index % 2;
								if (flag)
									break;
								if (!flag)
								{
									if (test == 0)
									{
										test = index;
										if (!flag)
										{
											if (test == 0)
												stringbuffer.append(decodeString(""));
											test = index % 2;
										}
									}
									else
									{
										test = index % 2;
									}
								}
								if (!flag)
								{
									if (test == 0)
									{
										test = index;
										if (!flag)
										{
											if (test != 0)
												stringbuffer.append(decodeString(""));
											test = selectedKey.equals(items[index]) ? 1 : 0;
										}
									}
									else
									{
										test = selectedKey.equals(items[index]) ? 1 : 0;
									}
								}
								label12:
								{
									if (test != 0)
									{
										stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(itemName).append(decodeString("")).toString());
										stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(items[index]).append(decodeString("")).append(items[index]).append(decodeString("")).toString());
										if (!flag)
											break label12;
									}
									stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(itemName).append(decodeString("")).toString());
									stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(items[index]).append(decodeString("")).toString());
								}
								lastIndex = index;
								index++;
								if (!flag)
									continue;
							}
							test = lastIndex % 2;
							break;
						}
						// An even lastIndex means the final group holds one item, so filler
						// fragments complete it. With four items lastIndex is 3 and no filler is
						// added.
						if (test == 0)
						{
							stringbuffer.append(decodeString(""));
							stringbuffer.append(decodeString(""));
							stringbuffer.append(decodeString(""));
						}
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
						stringbuffer.append(decodeString(""));
					}
				}
				splitSource = type;
				separator = "";
				if (flag)
					break label6;
				// The second comparison of type selects the other show-template layout, built with
				// the same item loop. If neither comparison matches, the show template stays empty
				// and is written empty.
				check = splitSource.equals(separator) ? 1 : 0;
			}
			if (check != 0)
			{
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(headValue).append(decodeString("")).toString());
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				if (!flag)
				{
					if (printFound != 0)
					{
						stringbuffer.append(decodeString(""));
						if (flag)
							stringbuffer.append(decodeString(""));
					}
					else
					{
						stringbuffer.append(decodeString(""));
					}
				}
				if (remarkFound != 0)
					stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(remarkKey).append(decodeString("")).toString());
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(headValue).append(decodeString("")).toString());
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				String items[] = content.split("");
				String emptyText = "";
				int lastIndex = 0;
				int index = 0;
				int test;
				while (true)
				{
					if (index < items.length)
					{
						String itemName = (String)hashtable.get(items[index]);
						test = index % 2;
						if (flag)
							break;
						if (!flag)
						{
							if (test == 0)
							{
								test = index;
								if (!flag)
								{
									if (test == 0)
										stringbuffer.append(decodeString(""));
									test = index % 2;
								}
							}
							else
							{
								test = index % 2;
							}
						}
						if (!flag)
						{
							if (test == 0)
							{
								test = index;
								if (!flag)
								{
									if (test != 0)
										stringbuffer.append(decodeString(""));
									test = selectedKey.equals(items[index]) ? 1 : 0;
								}
							}
							else
							{
								test = selectedKey.equals(items[index]) ? 1 : 0;
							}
						}
						label14:
						{
							if (test != 0)
							{
								stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(itemName).append(decodeString("")).toString());
								stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(items[index]).append(decodeString("")).append(items[index]).append(decodeString("")).toString());
								if (!flag)
									break label14;
							}
							stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(itemName).append(decodeString("")).toString());
							stringbuffer.append((new StringBuilder("")).append(decodeString("")).append(items[index]).append(decodeString("")).toString());
						}
						lastIndex = index;
						index++;
						if (!flag)
							continue;
					}
					test = lastIndex % 2;
					break;
				}
				if (test == 0)
				{
					stringbuffer.append(decodeString(""));
					stringbuffer.append(decodeString(""));
					stringbuffer.append(decodeString(""));
				}
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
				stringbuffer.append(decodeString(""));
			}
			// The print template is built regardless of type, from the original content split
			// again with the same two-per-group loop.
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(headValue).append(decodeString("")).toString());
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(headValue).append(decodeString("")).toString());
			stringbuffer1.append(decodeString(""));
			splitSource = content;
			separator = "";
		}
		String items[] = splitSource.split(separator);
		String emptyText = "";
		int lastIndex = 0;
		int index = 0;
		int test;
		while (true)
		{
			if (index < items.length)
			{
				String itemName = (String)hashtable.get(items[index]);
				test = index % 2;
				if (flag)
					break;
				if (!flag)
				{
					if (test == 0)
					{
						test = index;
						if (!flag)
						{
							if (test == 0)
								stringbuffer1.append(decodeString(""));
							test = index % 2;
						}
					}
					else
					{
						test = index % 2;
					}
				}
				if (!flag)
				{
					if (test == 0)
					{
						test = index;
						if (!flag)
						{
							if (test != 0)
								stringbuffer1.append(decodeString(""));
							test = selectedKey.equals(items[index]) ? 1 : 0;
						}
					}
					else
					{
						test = selectedKey.equals(items[index]) ? 1 : 0;
					}
				}
				label16:
				{
					if (test != 0)
					{
						stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(itemName).append(decodeString("")).toString());
						stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(items[index]).append(decodeString("")).append(items[index]).append(decodeString("")).toString());
						if (!flag)
							break label16;
					}
					stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(itemName).append(decodeString("")).toString());
					stringbuffer1.append((new StringBuilder("")).append(decodeString("")).append(items[index]).append(decodeString("")).toString());
				}
				lastIndex = index;
				index++;
				if (!flag)
					continue;
			}
			test = lastIndex % 2;
			break;
		}
		if (test == 0)
		{
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
			stringbuffer1.append(decodeString(""));
		}
		stringbuffer1.append(decodeString(""));
		stringbuffer1.append(decodeString(""));
		stringbuffer1.append(decodeString(""));
		// Each template file is deleted before createNewFile. If createNewFile returns false, the
		// file is left unwritten and the method carries on.
		File file = new File((new StringBuilder("")).append(SysPreperty.getProperty().ShowTempletPath).append("").append(id).append(decodeString("")).toString());
		file.delete();
		try
		{
			if (file.createNewFile())
			{
				// try-with-resources closes the writer even when write throws; the IOException
				// then reaches the catch, and the method returns false before the database
				// statements run.
				try (FileWriter filewriter = new FileWriter((new StringBuilder("")).append(SysPreperty.getProperty().ShowTempletPath).append("").append(id).append(decodeString("")).toString()))
				{
					filewriter.write(stringbuffer.toString(), 0, stringbuffer.toString().length());
					filewriter.flush();
				}
			}
		}
		catch (IOException ioexception)
		{
			return false;
		}
		// The print template goes to a parallel path under PrintTempletPath, with the same
		// id-based name construction.
		File file1 = new File((new StringBuilder("")).append(SysPreperty.getProperty().PrintTempletPath).append("").append(id).append(decodeString("")).toString());
		file1.delete();
		try
		{
			if (file1.createNewFile())
			{
				try (FileWriter filewriter1 = new FileWriter((new StringBuilder("")).append(SysPreperty.getProperty().PrintTempletPath).append("").append(id).append(decodeString("")).toString()))
				{
					filewriter1.write(stringbuffer1.toString(), 0, stringbuffer1.toString().length());
					filewriter1.flush();
				}
			}
		}
		catch (IOException ioexception1)
		{
			return false;
		}
		String typeValue = type;
		String updateSql;
		label17:
		{
			if (!flag)
			{
				// type selects one of two update statements, and both are built from id used
				// twice.
				if (typeValue.equals(""))
				{
					updateSql = (new StringBuilder("")).append(decodeString("")).append(id).append(decodeString("")).append(id).append("").toString();
					if (!flag)
						break label17;
				}
				typeValue = (new StringBuilder("")).append(decodeString("")).append(id).append(decodeString("")).append(id).append("").toString();
			}
			updateSql = typeValue;
		}
		// The update runs before the insert, and the insert call comes first in the return
		// expression, so it runs even when the update failed. The result is true only if both
		// succeed.
		boolean updated = database.ExecuteSQL(updateSql);
		String newId = GetMaxID(decodeString(""), 8);
		String insertSql = (new StringBuilder("")).append(decodeString("")).append(newId).append(decodeString("")).append(id).append(decodeString("")).append(id).append(decodeString("")).toString();
		return database.ExecuteSQL(insertSql) && updated;
	}

	/*
	 * XORs every character with a repeating five-step key.
	 */
	private static String decodeString(String input)
	{
		// Each character is XORed with a key chosen by its position modulo 5, and positions 3 and
		// 4 use the same key, so position 7 falls in case 2. XOR is its own inverse, so applying
		// the method twice restores the input.
		char chars[] = input.toCharArray();
		int length = chars.length;
		int pos = 0;
		while (pos < length)
		{
			int key;
			switch (pos % 5)
			{
			case 0:
				key = 58;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 127;
				break;
			}
			// The keys are below 128, so only the low seven bits of each char change and the high
			// bits pass through unchanged.
			chars[pos] = (char)(chars[pos] ^ key);
			pos++;
		}
		return new String(chars);
	}

	/**
	 * Shared by all instances and created by the first constructor call.
	 */
	private static Log logger;
	/**
	 * Each instance owns its own dbEngine, which the constructor opens and initializes.
	 */
	dbEngine database;
	/**
	 * Counts constructions so that only the first one configures the logger; it only ever grows.
	 */
	private static int instanceCount = 0;
	/**
	 * Read once per instance by the field initializer, which runs before the constructor body, so
	 * a later property change does not affect an existing instance.
	 */
	String databaseType = SysPreperty.getProperty().DataBaseType;
	// control flag read by Savetemplaet; normally left false
	public static boolean stopFlag = false;

}
