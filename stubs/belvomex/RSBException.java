// Stand-in for the BelvoMex engine's API: the error an operation reports to the engine.
package belvomex;

public class RSBException extends RuntimeException {
	public RSBException(String code, String message) {
		super(message);
	}
}
