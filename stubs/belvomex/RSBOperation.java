// Stand-in for the BelvoMex engine's API: the contract of an operation that the engine loads.
package belvomex;

public interface RSBOperation {
	String info();

	void exec(RSBContext ctx);
}
