package belvomex.garvador;

/**
 * Connection whose createCommand returns this package's SqliteCommand bound to itself.
 */
class SqliteConnection extends GarvaDor.DbConnection {
	public GarvaDor.DbCommand createCommand() {
		return new SqliteCommand(this);
	}
}
