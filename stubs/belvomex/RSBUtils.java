// Stand-in for the BelvoMex engine's API: number readings of input values.
package belvomex;

public class RSBUtils {
	public static long getAsLong(String value) {
		return Long.parseLong(value);
	}

	public static int getAsInt(String value) {
		return Integer.parseInt(value);
	}
}
