/*
 * Wraps a GarvaDor DbCommand around a given connection without adding behaviour.
 */
package belvomex.garvador;

import GarvaDor.DbConnectionContract;

class SqliteCommand extends GarvaDor.DbCommand {
	public SqliteCommand(DbConnectionContract dbCon) {
		super(dbCon);
	}
}
