package GarvaDor;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connection contract. open can fail on driver instantiation and close on SQL errors.
 */
public abstract interface DbConnectionContract
{
    public abstract void setPassword(String password);

    public abstract void setDriverClass(String name);

    public abstract void setUrl(String connString);

    public abstract void setUser(String userName);

    public abstract int getStatus();

    public abstract void open()
            throws IllegalAccessException, InstantiationException;

    public abstract void close()
            throws SQLException;

    public abstract DbCommand createCommand();

    public abstract Connection getConnection();
}
