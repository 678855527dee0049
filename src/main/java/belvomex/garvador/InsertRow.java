/*
 * Inserts one record into a SQLite table or view from the rec:* inputs. exec resolves the database
 * URL and configures a fresh GarvaDorSession with credentials, timeout and column mappings. It
 * then sets the values with their declared types and calls insert on the table.
 */
package belvomex.garvador;

import belvomex.RSBContext;
import belvomex.RSBOperation;

public class InsertRow extends SqliteOperation implements RSBOperation {
	public InsertRow() {
	}

	
	/**
	 * Unlike InsertFeed, this operation declares the record types String, Integer, Double and
	 * Blob, with String as the default; SqliteOperation.toSqlType maps these names to type codes.
	 */
	public String info() {
		return "<rsb:info desc='Inserts a record into a table or view.'><input name=database source='sqlite_datafile' desc='The path to the Sqlite database file.' required='TRUE'/>" +
			driverInputsInfo("sqlite", "org.sqlite.JDBC", false, false) +
			"<input name=table desc='Table (or view) from where to delete the record.' required=true/>" +
			"<input name=rec:* desc='Attributes of the record that will be inserted. Values are the names of the source feed atttibutes.' required=true/>" +
			recordTypesInfo("String,Integer,Double,Blob", "String") +
			"<input name='timeout' desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout. This attribute defaults to 60.' required='false' default='60' />" +
			"<input name=map:* desc='Optional column mappings. You must use this attribute if column names in the table are different from the ones that you provided.' default=''/>" +
			commonInfo("sqlite", "GarvaDor", "") +
			outputInfo("sqlite", "rowsinserted", "The number of rows inserted.") +
			outputInfo("sqlite", "table", "The table affected by the insert.") +
		"</rsb:info>";
	}
	
	public void exec(RSBContext ctx) {
		String conn = databaseUrl(ctx);
		GarvaDor.BaseSqlOperations so = new GarvaDorSession(4);
		so.setConnectionInfo(getDriverClass(ctx), conn, 
				getUserName(ctx), getPassword(ctx));
		so.setTimeout(getTimeout(ctx));
		so.setColumnMappings(getColumnMappings(ctx));
		
		// The rec:* values are passed directly as column values and are set before insert so that
		// insert can use them.
		so.setValuesAndTypes(getRecord(ctx), getRecordTypes(4, ctx));
		so.insert(ctx, getTable(ctx));
	}
}
