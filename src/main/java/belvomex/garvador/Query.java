/*
 * Runs caller-supplied SQL against a SQLite database, with optional bound parameters. exec
 * configures a session with timeout, row window, return-rows mode and blob output directory. It
 * then binds each paramvalue# with its matching name and type, and executeSql runs the query.
 */
package belvomex.garvador;

import belvomex.RSBContext;
import belvomex.RSBOperation;

public class Query extends SqliteOperation implements RSBOperation {
	public Query() {
	}
	
	public String info() {
		return "<rsb:info desc='Executes a query against the database.'><input name=database source='sqlite_datafile' desc='The path to the Sqlite database file.' required='TRUE'/>" +
			driverInputsInfo("sqlite", "org.sqlite.JDBC", false, false) +
			"<input name=query desc='The SQL query string.' required=true/>" +
			"<input name='timeout' desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout. This attribute defaults to 60.' required='false' default='60' />" +
			"<input name='fromrow' desc='Number of rows to skip from start.' required='false' default='0' /><input name='maxrows' desc='Maximum number of rows to return from the database. Set to -1 to get all results.' required='false' default='-1' />" +
			"<input name='returnrows' desc='Indicates whether this SQL statement return rows. For instance, select queries or a stored proecedure can return rows, but an update will not. This attribute defaults to AUTO.' values='AUTO,YES,NO' default='AUTO' />" +
			"<input name='paramname#' desc='Parameters name in the SQL statement.' required='false' />" +
			"<input name='paramvalue#' desc='Parameters value in the SQL statement.' required='false' />" +
			"<input name='bloboutpath' desc='The directory to output BLOB data files.' />" +
			paramTypesInfo("String,Integer,Double,Blob", "String") + commonInfo("sqlite", "GarvaDor", "") +
			outputGroupInfo("sqlite", "Output varies based upon the query.") +
			outputGroupInfo("sqliteblob", "The path of blob data file.") +
		"</rsb:info>";
	}
	
	public void exec(RSBContext ctx) {
		String conn = databaseUrl(ctx);
		GarvaDor.BaseSqlOperations so = new GarvaDorSession(4);
		so.setConnectionInfo(getDriverClass(ctx), conn, 
							getUserName(ctx), getPassword(ctx));
		so.setTimeout(getTimeout(ctx));
		// fromrow and maxrows form the row window; per the markup, fromrow 10 with maxrows 5 skips
		// ten rows and returns at most five, and -1 returns all.
		so.setOffset(getFromRow(ctx));
		so.setLimit(getMaxRows(ctx));
		so.setMode(getReturnRows(ctx));
		so.setBlobOutputPath(getBlobOutputPath(ctx));
		String[] paramNames = getParamNames(ctx);
		String[] paramValues = getParamValues(ctx);
		int[] sqlTypes = getParamTypes(ctx, 4);
		
		// The value count drives the loop, so names or types beyond it are ignored, and a value
		// with no matching name is added with a null name.
		for (int i = 0; i < paramValues.length; i++) {
			String paramName = null;
			if (i < paramNames.length) { paramName = paramNames[i]; }
			String value = paramValues[i];
			// A value that has a type is first passed through convertValue for that type; values
			// past the end of the types array use the untyped addParameter.
			if (i < sqlTypes.length) {
				int type = sqlTypes[i];
				so.addParameter(paramName, so.convertValue(ctx, value, type), type);
			} else {
				so.addParameter(paramName, value);
			}
		}
		
		// All settings and parameters must be on the session before this call, which runs the
		// query text from the query input.
		so.executeSql(ctx, getQuery(ctx));
	}
}
