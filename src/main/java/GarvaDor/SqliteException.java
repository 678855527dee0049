/*
 * Passes an empty first argument and the message to RSBException.
 */
package GarvaDor;

import belvomex.RSBException;

public class SqliteException extends RSBException {
    public SqliteException(String message)
    {
        super("", message);
    }
}
