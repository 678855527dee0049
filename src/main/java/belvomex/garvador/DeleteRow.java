/*
 * Deletes matching rows from a SQLite table or view. exec builds the database URL and configures a
 * fresh GarvaDorSession with credentials, timeout, column mappings and the rec:* record with its
 * types. It then passes the table name to the session's delete.
 */
package belvomex.garvador;

import belvomex.RSBContext;
import belvomex.RSBOperation;

public class DeleteRow extends SqliteOperation implements RSBOperation {
	public DeleteRow() {
	}
	
	/**
	 * Returns the operation's self-describing markup, which combines literal input tags with the
	 * shared driver and common fragments from the base class; the declared outputs are rowsdeleted
	 * and table.
	 */
	public String info() {
		return "<rsb:info desc='Deletes the specified record from a table or view.'><input name=database source='sqlite_datafile' desc='The path to the Sqlite database file.' required='TRUE'/>" +
			driverInputsInfo("sqlite", "org.sqlite.JDBC", false, false) +
			"<input name=table desc='Table (or view) from where to delete the record.' required=true/>" +
			"<input name='timeout' desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout. This attribute defaults to 60.' required='false' default='60' />" +
			"<input name=map:* desc='Optional column mappings. You must use this attribute if column names in the table are different from the ones that you provided.' default=''/>" +
			"<input name=rec:* desc='The record attributes that will be used for searching.' default=''/>" +
			commonInfo("sqlite", "GarvaDor", "") + outputInfo("sqlite", "rowsdeleted", "The number of rows deleted.") +
			outputInfo("sqlite", "table", "The table affected by the delete.") +
		"</rsb:info>";
	}
	
	public void exec(RSBContext ctx) {
		String conn = databaseUrl(ctx);
		GarvaDor.BaseSqlOperations so = new GarvaDorSession(4);
		so.setConnectionInfo(getDriverClass(ctx), conn, 
				getUserName(ctx), getPassword(ctx));
		so.setTimeout(getTimeout(ctx));
		so.setColumnMappings(getColumnMappings(ctx));
		
		// The record is set before delete is called so that delete can use it; per the markup, the
		// rec:* attributes are the search values.
		so.setValuesAndTypes(getRecord(ctx), getRecordTypes(4, ctx));
		so.delete(ctx, getTable(ctx));
	}
}
