package belvomex.garvador;

import GarvaDor.DbConnection2;

/**
 * Command bound to the given connection; it adds nothing to DbCommand.
 */
class ConnectionWrapper extends GarvaDor.DbCommand {
	public ConnectionWrapper(DbConnection2 dbCon) {
		super(dbCon);
	}
}
