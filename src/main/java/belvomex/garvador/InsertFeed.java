/*
 * Copies the items of another feed into a SQLite table. exec configures one session with
 * auto-release and output turned off, then calls the source feed with this object as the callback,
 * so fireItem runs once per source item. fireItem reads the item attributes named by the rec:*
 * map, inserts them and adds the count to insertedRows. After the feed ends, exec closes the
 * connection and outputs the quoted table name and the total. The fields carry state from exec
 * into fireItem.
 */
package belvomex.garvador;

import GarvaDor.SqliteException;

import java.util.Enumeration;
import java.util.Hashtable;

import lombok.SneakyThrows;

import belvomex.RSBCallback;
import belvomex.RSBContext;
import belvomex.RSBItem;
import belvomex.RSBOperation;

public class InsertFeed extends SqliteOperation implements RSBCallback, RSBOperation  {
	private GarvaDor.BaseSqlOperations so = null;
	private String table = "";
	private RSBContext ctxt = null;
	private Hashtable map = null;
	private int insertedRows = 0;
	
	public InsertFeed() {
	}

	public String info() {
		return "<rsb:info desc='Inserts a record into a table or view using data from another BelvoMex feed.'><input name=database source='sqlite_datafile' desc='The path to the Sqlite database file.' required='TRUE'/>" +
			driverInputsInfo("sqlite", "org.sqlite.JDBC", false, false) +
			"<input name=table desc='Table (or view) from where to delete the record.' required=true/>" +
			"<input name=feed desc='The URL to the source feed.' required=true/> " +
			"<input name=rec:* desc='Attributes of the record that will be inserted. Values are the names of the source feed atttibutes.' required=true/>" +
			"<input name='timeout' desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout. This attribute defaults to 60.' required='false' default='60' />" +
			"<input name=map:* desc='Optional column mappings. You must use this attribute if column names in the table are different from the ones that you provided.' default=''/>" +
			commonInfo("sqlite", "GarvaDor", "") +
			outputInfo("sqlite", "rowsinserted", "The number of rows inserted.") +
			outputInfo("sqlite", "table", "The table affected by the insert.") +
		"</rsb:info>";
	}
	
	@SneakyThrows
	public void exec(RSBContext ctx) {
		String conn = databaseUrl(ctx);
		ctxt = ctx;
		// map goes from column name to source attribute name; an entry title→headline makes column
		// title take each item's headline value.
		map = getRecord(ctx);
				
		so =  new GarvaDorSession(4);
		so.setConnectionInfo(getDriverClass(ctx), conn, getUserName(ctx), getPassword(ctx));
		so.setAutoRelease(false);
		so.setOutputEnabled(false);
		so.setTimeout(getTimeout(ctx));
		so.setColumnMappings(getColumnMappings(ctx));
				
		table = getTable(ctx);
		// Each item of the source feed is inserted through fireItem.
		try {
			ctx.call(getFeed(ctx),
					ctx.createItem(), this, ctx.createItem(), ctx.createItem());
		} finally {
			// Auto-release is off while the feed runs, so the connection is closed here.
			so.getConnection().close();
		}
		// The quoted name is both the table output and, lower-cased, part of the pushed item's
		// title.
		String s = so.getDialect().quoteIdentifier(table);
		
		ctx.setOutput("table", s);
		ctx.setOutput("rowsinserted", insertedRows + "");
		ctx.pushItem("Inserted in table: " + s.toLowerCase() , " New record was added.");
	}

	/**
	 * With no map, nothing is inserted. An attribute that is absent on the item raises
	 * SqliteException, which names that attribute.
	 */
	public void fireItem(RSBItem item) {
		if (map != null) {
			Hashtable values  = new Hashtable();
			for (Enumeration e = map.keys(); e.hasMoreElements();) {
				String fieldName = (String) e.nextElement();
				String feedColumn = (String) map.get(fieldName);
				String feedAttrValue = item.getAttr(feedColumn);
				if (feedAttrValue != null) {
					values.put(fieldName, feedAttrValue);
				} else {
					throw new SqliteException("The feed field '" + feedColumn + "' can't be found.");
				}
			}
			// The previous item's command is released before new values are set, because the same
			// session is reused for every item.
			so.releaseCommand();
			// Types are passed as null here, unlike InsertRow, which sends rec types.
			so.setValuesAndTypes(values, null);		
			// Summing insert's return makes rowsinserted the total over all items; for example,
			// three items inserting one row each give 3.
			insertedRows += so.insert(ctxt, table);
		}
	}
}
