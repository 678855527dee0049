package GarvaDor;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connection contract. loadDriver can fail on driver instantiation and open on SQL errors.
 */
public abstract interface DbConnection2
{
    public abstract void setDatabaseName(String name);

    public abstract void setDriverName(String name);

    public abstract void setConnectionString(String connString);

    public abstract void setUserName(String userName);

    public abstract int getStatus();

    public abstract void loadDriver()
            throws IllegalAccessException, InstantiationException;

    public abstract void open()
            throws SQLException;

    public abstract DbCommand getStatement();

    public abstract Connection getConnection();
}
