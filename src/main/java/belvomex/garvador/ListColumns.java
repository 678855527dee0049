/*
 * Lists a table's columns. exec connects a session and calls the QueryColumns procedure, which
 * GarvaDorSession.runProcedure routes to listColumns; that pushes one Column #n item per column
 * with its name, data type and pk flag.
 */
package belvomex.garvador;

import belvomex.RSBContext;
import belvomex.RSBOperation;

public class ListColumns extends SqliteOperation implements RSBOperation {
	public ListColumns() {
	}

	
	public String info() {
		return "<rsb:info desc='Lists the columns of a table or view.'><input name=database source='sqlite_datafile' desc='The path to the Sqlite database file.' required='TRUE'/>" +
			driverInputsInfo("sqlite", "org.sqlite.JDBC", false, false) +
			"<input name=table desc='Table (or view) from where to delete the record.' required=true/>" +
			commonInfo("sqlite", "GarvaDor", "") + outputInfo("sqlite", "columnname", "The name of the column.") +
			outputInfo("sqlite", "datatype", "The data type of the column.") +
		"</rsb:info>";
	}
	
	public void exec(RSBContext ctx) {
		String conn = databaseUrl(ctx);
		GarvaDor.BaseSqlOperations so = new GarvaDorSession(4);
		so.setConnectionInfo(getDriverClass(ctx), conn, 
							getUserName(ctx), getPassword(ctx));
		// Only the table pattern is given, so null catalog, schema and column pattern apply no
		// filter on those.
		so.callProcedure(ctx, "QueryColumns", new Object[]{null, null, getTable(ctx), null, "Column"});
	}
}
