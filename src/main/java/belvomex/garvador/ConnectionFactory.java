package belvomex.garvador;

/**
 * Connection whose createWrapper returns this package's ConnectionWrapper bound to itself.
 */
class ConnectionFactory extends GarvaDor.DbConnection {
	public GarvaDor.DbCommand createWrapper() {
		return new ConnectionWrapper(this);
	}
}
