/*
 * Lists the database's views through the QueryViews procedure, which GarvaDorSession handles with
 * the same metadata walk as tables, filtered by type.
 */
package belvomex.garvador;

import belvomex.RSBContext;
import belvomex.RSBOperation;

public class ListViews extends SqliteOperation implements RSBOperation {
	public ListViews() {
	}

	public String info() {
		return "<rsb:info desc='Lists the views in the database.'><input name=database source='sqlite_datafile' desc='The path to the Sqlite database file.' required='TRUE'/>" +
			driverInputsInfo("sqlite", "org.sqlite.JDBC", false, false) + commonInfo("sqlite", "GarvaDor", "") +
			outputInfo("sqlite", "name", "The name of the view.") +
		"</rsb:info>";
	}

	public void exec(RSBContext ctx) {
		String conn = databaseUrl(ctx);
		GarvaDor.BaseSqlOperations so = new GarvaDorSession(4);
		so.setConnectionInfo(getDriverClass(ctx), conn,
							getUserName(ctx), getPassword(ctx));
		// VIEW in the types array is what separates this operation from ListTables; items are
		// titled View #0, View #1 and so on.
		so.callProcedure(ctx, "QueryViews", new Object[]{null, null, null, new String[]{"VIEW"}, "View"});

	}
}
