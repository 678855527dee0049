/*
 * Adapts the GarvaDor base operations to SQLite by supplying a SqliteConnection, output item names
 * and a default type code. It also serialises queries, updates and procedure calls per user and
 * password pair. Each of those three entry points first finds or registers a lock object in the
 * shared static table while holding the table's monitor. It then runs the base call while holding
 * that per-key lock, so sessions with the same credentials run one at a time. Procedure calls
 * reach runProcedure, which dispatches by name to metadata listings that push one output item per
 * result row.
 */
package belvomex.garvador;

import GarvaDor.DbConnectionContract;
import GarvaDor.SqliteException;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Hashtable;

import lombok.SneakyThrows;

import belvomex.RSBContext;

class GarvaDorSession extends GarvaDor.BaseSqlOperations {
	// One lock object per connection key, so that access to the same database is serialized.
	private static Hashtable sessionLocks = new Hashtable();

	public GarvaDorSession(int mode) {
		super(mode);
	}

	@Override
	protected DbConnectionContract createConnection() {
		return new SqliteConnection();
	}
	
	@Override
	public void executeQuery(RSBContext ctx, String sql) {
		Object lock = null;
		synchronized (sessionLocks) {
			// The key joins user and password, so two sessions share a lock only when both match;
			// for example, user a with password b gives the key a_username=b.
			String lockName = getUser() + "_username=" + getPassword();
			if (sessionLocks.containsKey(lockName)) {
				lock = sessionLocks.get(lockName);
			} else {
				// The first caller for a key stores the key string itself as the lock. Later
				// callers get that same stored instance back, and sharing that instance is what
				// makes them wait on each other.
				lock = lockName;
				sessionLocks.put(lockName, lockName);
			}
			sessionLocks.notifyAll();
		}
		// Only the base call runs under the per-key lock. The table's monitor is already released
		// at this point, so sessions with other keys are not held up.
		synchronized (lock) {
			super.executeQuery(ctx, sql);
			lock.notifyAll();
		}
	}

	@Override
	public int executeUpdate(String sql) {
		Object lock = null;
		synchronized (sessionLocks) {
			String lockName = getUser() + "_username=" + getPassword();
			if (sessionLocks.containsKey(lockName)) {
				lock = sessionLocks.get(lockName);
			} else {
				lock = lockName;
				sessionLocks.put(lockName, lockName);
			}
			sessionLocks.notifyAll();
		}

		// Initialised so the variable is definitely assigned; after a normal return it holds the
		// base call's result.
		int result = -1;
		synchronized (lock) {
			result = super.executeUpdate(sql);
			lock.notifyAll();
		}
		return result;
	}
	
	@Override
	public void callProcedure(RSBContext ctx, String procName, Object[] procParams) {
		Object lock = null;
		synchronized (sessionLocks) {
			String lockName = getUser() + "_username=" + getPassword();
			if (sessionLocks.containsKey(lockName)) {
				lock = sessionLocks.get(lockName);
			} else {
				lock = lockName;
				sessionLocks.put(lockName, lockName);
			}
			sessionLocks.notifyAll();
		}
		synchronized (lock) {
			super.callProcedure(ctx, procName, procParams);
			lock.notifyAll();
		}
	}

	@Override
	public String getOutputItemName() {
		return "sqlite";
	}

	@Override
	public String getOutputPrefix() {
		return "sqliteblob";
	}

	@Override
	protected int getDefaultSqlType() {
		// 1 is the same code that toSqlType in SqliteOperation returns for the type name String.
		return 1;
	}

	@Override
	protected void runProcedure(RSBContext ctx, String procName, DbConnectionContract dbCon, Object[] parameters) {
		// Parameters arrive by position: catalog, schema pattern, name pattern, then a types array
		// (a column pattern for QueryColumns), then the item-name prefix.
		if(procName.equals("QueryTables"))
			listTables(ctx, dbCon, (String)parameters[0], (String)parameters[1], (String)parameters[2], (String[])parameters[3], (String)parameters[4]);
		
		if (procName.equals("QueryViews")) {
			listViews( ctx, dbCon, (String)parameters[0], (String)parameters[1], (String)parameters[2], (String[])parameters[3], (String)parameters[4]);
		} else
		if (procName.equals("QueryColumns")) {
			listColumns(ctx, dbCon, (String)parameters[0], (String)parameters[1], (String)parameters[2], (String)parameters[3], (String)parameters[4]);
		}
	}
	
	/**
	 * Column 3 of a getTables result is TABLE_NAME. Each row clears the previous sqlite
	 * attributes, sets name, and pushes an item titled with the prefix and a zero-based counter,
	 * e.g. Table #0, Table #1.
	 */
	@SneakyThrows
	private void listTables(RSBContext ctx, DbConnectionContract dbCon, String catalog, String schemaPattern, String tableNamePattern, String[] tableTypes, String openItemName){
		if (dbCon != null) {
			DatabaseMetaData dbMetadata = dbCon.getConnection().getMetaData();
			if (dbMetadata == null)
				throw new SqliteException("The metedata can't be found.");
			ResultSet rs = dbMetadata.getTables(catalog, schemaPattern, tableNamePattern, tableTypes);
			int item_i = 0;
			while (rs.next()) {
				ctx.getOutputItem().clearAttrs(getOutputItemName());
				ctx.setOutput("name", rs.getString(3));
				ctx.pushItem(openItemName + " #" + item_i, null);
				item_i++;
			}
			rs.close();
		}
	}
	
	/**
	 * Runs the same walk as listTables; only the types array passed by the caller, such as VIEW,
	 * restricts the result to views.
	 */
	@SneakyThrows
	private void listViews(RSBContext ctx, DbConnectionContract dbCon, String catalog, String schemaPattern, String tableNamePattern, String[] tableTypes, String openItemName){
		if (dbCon != null) {
			DatabaseMetaData dbMetadata = dbCon.getConnection().getMetaData();
			if (dbMetadata == null)
				throw new SqliteException("The metedata can't be found.");
			ResultSet rs = dbMetadata.getTables(catalog, schemaPattern, tableNamePattern, tableTypes);
			int item_i = 0;
			while (rs.next()) {
				ctx.getOutputItem().clearAttrs(getOutputItemName());
				ctx.setOutput("name", rs.getString(3));
				ctx.pushItem(openItemName + " #" + item_i, null);
				item_i++;
			}
			rs.close();
		}
	}
	
	/**
	 * Key column names are gathered first, lower-cased, so each column row can be tagged. In a
	 * getColumns result, column 4 is COLUMN_NAME and column 6 is TYPE_NAME.
	 */
	@SneakyThrows
	private void listColumns(RSBContext ctx, DbConnectionContract dbCon, String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern, String openItemName){
		if (dbCon != null) {
			DatabaseMetaData dbMetadata = dbCon.getConnection().getMetaData();
			if (dbMetadata == null) throw new SqliteException("The metedata can't be found.");
			ResultSet rs = dbMetadata.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
			ResultSet pk_rs = dbMetadata.getPrimaryKeys(catalog, schemaPattern, tableNamePattern);
			java.util.Vector pk = new java.util.Vector();
			// The null checks let columns still be listed, each with pk 0, when no key result is
			// returned.
			while (pk_rs != null && pk_rs.next())
				pk.add(pk_rs.getString("COLUMN_NAME").toLowerCase());
			if (pk_rs != null) pk_rs.close();
			int item_i = 0;
			while (rs.next()) {
				ctx.getOutputItem().clearAttrs(getOutputItemName());
				String columnName = rs.getString(4),  dataType = rs.getString(6);
				ctx.setOutput("columnname", columnName);
				ctx.setOutput("datatype", dataType);
				// pk is "1" only when the column name matches a key column, ignoring case.
				ctx.setOutput("pk", pk.contains(columnName.toLowerCase())?"1":"0");
				ctx.pushItem(openItemName + " #" + item_i, null);
				item_i++;
			}
			rs.close();
		}
	}
}
