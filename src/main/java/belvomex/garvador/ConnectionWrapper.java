package belvomex.garvador;

import GarvaDor.DbConnectionContract;

/**
 * Command bound to the given connection; it adds nothing to DbCommand.
 */
class ConnectionWrapper extends GarvaDor.DbCommand {
	public ConnectionWrapper(DbConnectionContract dbCon) {
		super(dbCon);
	}
}
