/*
 * Selects rows from a SQLite table or view, using rec:* values as criteria. exec configures a
 * session with timeout, column mappings, row window, the criteria with their op:* operators and a
 * blob output directory. It then calls select with the table, the requested columns and the sort
 * order.
 */
package belvomex.garvador;

import belvomex.RSBContext;
import belvomex.RSBOperation;

public class SelectRow extends SqliteOperation implements RSBOperation {
	public SelectRow() {
	}

	
	/**
	 * Declares cols defaulting to *, op:* operators chosen from =, <>, >, <, >=, <= and LIKE with
	 * = as default, and sort columns prefixed with + or - for direction.
	 */
	public String info() {
		return "<rsb:info desc='Selects a record from a table or view.'><input name=database source='sqlite_datafile' desc='The path to the Sqlite database file.' required='TRUE'/>" +
			driverInputsInfo("sqlite", "org.sqlite.JDBC", false, false) +
			"<input name=table desc='Table (or view) from where to delete the record.' required=true/>" +
			"<input name=cols desc='The columns that will constitute the result. These can be comma separated. Default (*) includes all columns.' default='*' required=true/>" +
			"<input name='timeout' desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout. This attribute defaults to 60.' required='false' default='60' />" +
			"<input name=map:* desc='Optional column mappings. You must use this attribute if column names in the table are different from the ones that you provided.' default=''/>" +
			"<input name='fromrow' desc='Number of rows to skip from start.' required='false' default='0' /><input name='maxrows' desc='Maximum number of rows to return from the database. Set to -1 to get all results.' required='false' default='-1' />" +
			"<input name=rec:* desc='The record attributes that will be used for searching.' default=''/>" +
			"<input name=op:* desc='The operator used to filter rows as per criteria specified using rec:*.' values='=, <>, >, <, >=, <=, LIKE' default='='/>" +
			"<input name=sort desc='The columns used to sort the result preceded with +/- for ascending or descending. These can be comma separated.'/>" +
			"<input name='bloboutpath' desc='The directory to output BLOB data files.' />" +
			commonInfo("sqlite", "GarvaDor", "") + outputGroupInfo("sqlite", "Output varies based upon the query.") +
			outputGroupInfo("sqliteblob", "The path of blob data file.") +
		"</rsb:info>";
	}
	
	public void exec(RSBContext ctx) {
		String conn = databaseUrl(ctx);
		GarvaDor.BaseSqlOperations so = new GarvaDorSession(4);
		so.setConnectionInfo(getDriverClass(ctx), conn, 
				getUserName(ctx), getPassword(ctx));
		so.setTimeout(getTimeout(ctx));
		so.setColumnMappings(getColumnMappings(ctx));

		so.setOffset(getFromRow(ctx));
		so.setLimit(getMaxRows(ctx));
		// Criteria pair each rec:* value with an op:* operator; per the markup, rec:age=30 with
		// op:age=> filters to rows with age above 30. The third argument is passed as null.
		so.setMaps(getRecord(ctx), getOperators(ctx), null);
		so.setBlobOutputPath(getBlobOutputPath(ctx));
		// The mode is fixed to 0 here, whereas Query takes it from the returnrows input.
		so.setMode(0);
		// The cols and sort inputs are read only at this point, after every session setting has
		// been applied.
		so.select(ctx, getTable(ctx), getColumns(ctx), getSort(ctx));
	}
}
