/*
 * Lists the database's tables by calling the QueryTables procedure on a GarvaDorSession, which
 * pushes one Table #n item with a name attribute per table.
 */
package belvomex.garvador;

import belvomex.RSBContext;
import belvomex.RSBOperation;

public class ListTables extends SqliteOperation implements RSBOperation {
	public ListTables() {
	}
	
	public String info() {
		return "<rsb:info desc='Lists the tables in the database.'><input name=database source='sqlite_datafile' desc='The path to the Sqlite database file.' required='TRUE'/>" +
			driverInputsInfo("sqlite", "org.sqlite.JDBC", false, false) + commonInfo("sqlite", "GarvaDor", "") +
			outputInfo("sqlite", "name", "The name of the table.") +
		"</rsb:info>";
	}
	
	public void exec(RSBContext ctx) {		
		String conn = databaseUrl(ctx);
		GarvaDor.BaseSqlOperations so = new GarvaDorSession(4);
		so.setConnectionInfo(getDriverClass(ctx), conn, 
							getUserName(ctx), getPassword(ctx));
		// The TABLE type filter keeps views and other object types out, while the null patterns
		// match every name.
		so.callProcedure(ctx, "QueryTables", new Object[]{null, null, null, new String[]{"TABLE"}, "Table"});
	}
}
