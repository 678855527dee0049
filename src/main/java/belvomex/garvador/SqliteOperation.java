/*
 * Shared base for the SQLite operations, which maps parameter type names to codes and resolves the
 * connection URL.
 */
package belvomex.garvador;

import GarvaDor.BaseOperation;
import GarvaDor.SqliteException;

import belvomex.RSBContext;

class SqliteOperation extends BaseOperation {
	// Maps the parameter type names accepted by the operations to the library's type codes.
	@Override
	protected int toSqlType(int driver, String typeName) {
		if (typeName.equalsIgnoreCase("String")) {
			return 1;
		}
		if (typeName.equalsIgnoreCase("Integer")) {
			return 2;
		}
		if (typeName.equalsIgnoreCase("Double")) {
			return 3;
		}
		if (typeName.equalsIgnoreCase("Blob")) {
			return 7;
		}
		// Matching ignores case, so integer works the same as Integer; any other name, including
		// an empty one, is rejected here.
		throw new SqliteException("GarvaDor doesn't support " +
				"the '" + typeName + "' parameter type.");
	}
	
	protected String databaseUrl(RSBContext ctx) {
		String path = ctx.mapPath(getDatabase(ctx));
		// A non-empty mapped database path wins, so a mapped path P becomes jdbc:sqlite:P.
		// Otherwise dburl is returned as given, and when neither is present a SqliteException asks
		// for one.
		if(path!=null && !(path.equals(""))) {
			return "jdbc:sqlite:" + path;
		}
		String dburl = getDbUrl(ctx);
		if(dburl==null) throw new SqliteException("Please provide database or dburl.");
		return dburl;
	}
}
