// Stand-in for the BelvoMex engine's API: receives each item of a feed read by RSBContext.call.
package belvomex;

public interface RSBCallback {
	void fireItem(RSBItem item);
}
