package belvomex.garvador;

/**
 * Connection whose createCommand returns this package's ConnectionWrapper bound to itself.
 */
class ConnectionFactory extends GarvaDor.DbConnection {
	public GarvaDor.DbCommand createCommand() {
		return new ConnectionWrapper(this);
	}
}
