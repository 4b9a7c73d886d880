/*
 * Wraps one JDBC connection. initialize opens it, and QuerySQL turns a result set into dbSet rows
 * of dbColumns typed from the metadata. The execute family builds INSERT and UPDATE text from
 * dbRow column names and binds the values as parameters. All public methods are synchronized on
 * the engine so statements don't interleave on the shared connection, and each write call runs in
 * one transaction that rolls back on SQL failure. Errors are logged with the failing SQL and
 * reported as null or false rather than thrown.
 */
package zr.zrpower.common.db;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zr.zrpower.common.util.Log;

/**
 * 数据库引擎：通过 JDBC 连接设置中的数据源，执行查询与更新。
 * 给定的 SQL 原样执行；引擎自己生成的 SQL 一律以参数传值。
 */
public class dbEngine {

	private final Log log = new Log();
	private final String dataSource;
	/**
	 * Null until initialize succeeds. Calls made before that fail inside their try and are logged.
	 */
	private Connection connection;

	/**
	 * @param dataSource 数据源的 JDBC URL
	 * @param convert 设置中的 IsConvert
	 */
	public dbEngine(String dataSource, boolean convert) {
		this.dataSource = dataSource;
		log.SetLogForClass(dbEngine.class.getName());
	}

	/**
	 * 打开到数据源的连接
	 */
	public void initialize() {
		try {
			// A failed connect is only logged, which leaves the connection null.
			connection = DriverManager.getConnection(dataSource);
		} catch (SQLException e) {
			log.WriteErrorLog(dataSource, e.toString());
		}
	}

	/**
	 * 执行查询
	 * @return 结果行，语句失败或没有结果行时为 null
	 */
	public synchronized dbSet QuerySQL(String sql) {
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			ResultSetMetaData meta = rs.getMetaData();
			dbSet set = new dbSet();
			while (rs.next()) {
				dbRow row = new dbRow();
				// Labels are used, so column aliases become the column names.
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					dbColumn column = new dbColumn(meta.getColumnLabel(i));
					// The type is set before the value so that setValue's empty-date rule and
					// getString's formatting see it.
					column.setType(typeOf(meta.getColumnType(i), meta.getScale(i)));
					Object value = rs.getObject(i);
					// A Clob is read as a String so the value stays usable after the result set
					// closes. BLOB types are read as bytes.
					if (value instanceof Clob) {
						value = rs.getString(i);
					} else if (column.getType() == dbType.BLOB) {
						value = rs.getBytes(i);
					}
					column.setValue(value);
					row.addColumn(column);
				}
				set.addRow(row);
			}
			// An empty result and a failed query both return null.
			return set.RowCount() > 0 ? set : null;
		} catch (Exception e) {
			log.WriteErrorLog(sql, e.toString());
			return null;
		}
	}

	public synchronized boolean ExecuteSQL(String sql) {
		return ExecuteSQLs(new String[] { sql });
	}

	/**
	 * 在一个事务中执行全部语句：全部成功或全部不做
	 */
	public synchronized boolean ExecuteSQLs(String[] sqls) {
		Object[][] statements = new Object[sqls.length][];
		for (int i = 0; i < sqls.length; i++) {
			// Raw statements carry an empty parameter list.
			statements[i] = new Object[] { sqls[i], new ArrayList<dbColumn>() };
		}
		return execute(statements);
	}

	public synchronized boolean ExecuteInsert(dbRow row) {
		List<dbColumn> params = new ArrayList<dbColumn>();
		return execute(new Object[] { insert(row, params), params });
	}

	/**
	 * 修改满足条件的行：主键以外的字段取数据行的值
	 * @param where WHERE 之后的条件，原样执行
	 */
	public synchronized boolean ExecuteEdit(dbRow row, String where) {
		List<dbColumn> params = new ArrayList<dbColumn>();
		// SET covers only the non-key columns, and the where text is appended after it.
		return execute(new Object[] { update(row, params) + " WHERE " + where, params });
	}

	/**
	 * @param where WHERE 之后的条件，原样执行
	 */
	public synchronized boolean ExecuteDelete(String table, String where) {
		return ExecuteSQL("DELETE FROM " + table + " WHERE " + where);
	}

	/**
	 * 在一个事务中保存数据行：NEW 的插入，EDITED 的按主键修改
	 */
	public synchronized boolean UpdateAll(dbRow[] rows) {
		List<Object[]> statements = new ArrayList<Object[]>();
		for (dbRow row : rows) {
			List<dbColumn> params = new ArrayList<dbColumn>();
			StringBuilder sql = new StringBuilder();
			// Rows in any other mode are skipped. If no row qualifies, an empty transaction
			// commits and the call returns true.
			if (row.getDataMode() == dbMode.NEW) {
				sql.append(insert(row, params));
			} else if (row.getDataMode() == dbMode.EDITED) {
				sql.append(update(row, params));
				String[] keys = row.getPrimaryKeyName();
				for (int i = 0; i < keys.length; i++) {
					// Key values are bound after the SET values, matching the order of the
					// markers. Example: key ID with columns ID and A gives UPDATE T SET A = ?
					// WHERE ID = ?, with parameters A then ID.
					sql.append(i == 0 ? " WHERE " : " AND ").append(keys[i]).append(" = ?");
					params.add(row.Column(keys[i]));
				}
			} else {
				continue;
			}
			statements.add(new Object[] { sql.toString(), params });
		}
		return execute(statements.toArray(new Object[0][]));
	}

	private static String insert(dbRow row, List<dbColumn> params) {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String name : row.getAllColumnName()) {
			// params.isEmpty doubles as the first-column test, so params must be empty on entry.
			names.append(params.isEmpty() ? "" : ", ").append(name);
			marks.append(params.isEmpty() ? "?" : ", ?");
			params.add(row.Column(name));
		}
		return "INSERT INTO " + row.getTableName() + " (" + names + ") VALUES (" + marks + ")";
	}

	private static boolean isKey(dbRow row, String name) {
		String[] keys = row.getPrimaryKeyName();
		if (keys != null) {
			for (String key : keys) {
				// The match ignores case, so key ID matches column id.
				if (key.equalsIgnoreCase(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return 修改语句的 UPDATE … SET 部分：主键以外的字段各一个参数
	 */
	private static String update(dbRow row, List<dbColumn> params) {
		StringBuilder sql = new StringBuilder("UPDATE " + row.getTableName() + " SET ");
		for (String name : row.getAllColumnName()) {
			if (!isKey(row, name)) {
				// Example: columns ID, NAME and AGE with key ID give UPDATE T SET NAME = ?, AGE =
				// ?.
				sql.append(params.isEmpty() ? "" : ", ").append(name).append(" = ?");
				params.add(row.Column(name));
			}
		}
		return sql.toString();
	}

	/**
	 * 在一个事务中执行语句及其参数
	 * @param statements 每项为 SQL 与其参数字段
	 */
	@SuppressWarnings("unchecked")
	private boolean execute(Object[]... statements) {
		String sql = null;
		try {
			// Auto-commit is turned off so all statements join one transaction. It is restored in
			// finally, even after a failure.
			connection.setAutoCommit(false);
			try {
				for (Object[] statement : statements) {
					sql = (String) statement[0];
					try (PreparedStatement ps = connection.prepareStatement(sql)) {
						List<dbColumn> params = (List<dbColumn>) statement[1];
						for (int i = 0; i < params.size(); i++) {
							// Parameters are bound from 1, in list order, with the JDBC type taken
							// from the column type.
							ps.setObject(i + 1, parameter(params.get(i)), sqlType(params.get(i).getType()));
						}
						ps.execute();
					}
				}
				connection.commit();
				return true;
			} catch (SQLException e) {
				// After the rollback, the exception is rethrown so the outer catch logs the
				// statement and returns false.
				connection.rollback();
				throw e;
			} finally {
				connection.setAutoCommit(true);
			}
		} catch (Exception e) {
			// sql holds the statement that was running, or null if setAutoCommit failed first.
			log.WriteErrorLog(sql, e.toString());
			return false;
		}
	}

	private static Object parameter(dbColumn column) {
		Object value = column.getValue();
		// A java.util.Date becomes java.sql.Date for a DATE column and a Timestamp otherwise.
		// Timestamp values pass through unchanged.
		if (value instanceof Date && !(value instanceof Timestamp)) {
			long time = ((Date) value).getTime();
			return column.getType() == dbType.DATE ? new java.sql.Date(time) : new Timestamp(time);
		}
		return value;
	}

	private static int sqlType(dbType type) {
		switch (type) {
		case FLOAT:
			return Types.DECIMAL;
		case BLOB:
			return Types.VARBINARY;
		case DATE:
			return Types.DATE;
		case DATETIME:
			return Types.TIMESTAMP;
		case LONG:
			return Types.BIGINT;
		case CLOB:
			return Types.CLOB;
		default:
			// STRING and any unlisted type bind as VARCHAR.
			return Types.VARCHAR;
		}
	}

	private static dbType typeOf(int sqlType, int scale) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return dbType.LONG;
		case Types.NUMERIC:
		case Types.DECIMAL:
			// NUMERIC or DECIMAL with scale 0 is LONG, and with scale 2 it is FLOAT.
			return scale == 0 ? dbType.LONG : dbType.FLOAT;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return dbType.FLOAT;
		case Types.DATE:
			return dbType.DATE;
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return dbType.DATETIME;
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return dbType.BLOB;
		case Types.CLOB:
		case Types.NCLOB:
			return dbType.CLOB;
		default:
			// Character and unknown types are read as STRING.
			return dbType.STRING;
		}
	}
}
