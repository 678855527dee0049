/*
 * Updates rows of a SQLite table or view: rec:* values with their types select the rows, and new:*
 * values with update types supply the changes. exec configures a session with credentials, timeout
 * and column mappings, then calls update with the table.
 */
package belvomex.garvador;

import belvomex.RSBContext;
import belvomex.RSBOperation;

public class UpdateRow extends SqliteOperation implements RSBOperation {
	public UpdateRow() {
	}
	
	
	/**
	 * Declares affectedrows as the count output, and String, Integer, Double and Blob as the type
	 * names for new:* values through updateTypesInfo.
	 */
	public String info() {
		return "<rsb:info desc='Updates the specified record in a table or view.'><input name=database source='sqlite_datafile' desc='The path to the Sqlite database file.' required='TRUE'/>" +
			driverInputsInfo("sqlite", "org.sqlite.JDBC", false, false) +
			"<input name=table desc='Table (or view) from where to delete the record.' required=true/>" +
			"<input name=new:* desc='The record attributes that will be used for the update.' required=true/>" +
			"<input name='timeout' desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout. This attribute defaults to 60.' required='false' default='60' />" +
			"<input name=map:* desc='Optional column mappings. You must use this attribute if column names in the table are different from the ones that you provided.' default=''/>" +
			"<input name=rec:* desc='The record attributes that will be used for searching.' default=''/>" +
			updateTypesInfo("String,Integer,Double,Blob", "String") + commonInfo("sqlite", "GarvaDor", "") +
			outputInfo("sqlite", "affectedrows", "The number of rows updated.") +
			outputInfo("sqlite", "table", "The table affected by the update.") +
		"</rsb:info>";
	}
	
	public void exec(RSBContext ctx) {
		String conn = databaseUrl(ctx);
		GarvaDor.BaseSqlOperations so = new GarvaDorSession(4);
		so.setConnectionInfo(getDriverClass(ctx), conn, 
				getUserName(ctx), getPassword(ctx));
		so.setTimeout(getTimeout(ctx));
		so.setColumnMappings(getColumnMappings(ctx));
		
		// The search values and their types are set on the session before update, while the new
		// values and their types are passed straight into the update call below.
		so.setValuesAndTypes(getRecord(ctx), getRecordTypes(4, ctx));
		so.update(ctx, getTable(ctx), getNewValues(ctx), getUpdateTypes(0, ctx));
	}
}
