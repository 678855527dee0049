package GarvaDor;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connection contract. open can fail on driver instantiation and close on SQL errors.
 */
public interface DbConnectionContract
{
    public void setPassword(String password);

    public void setDriverClass(String name);

    public void setUrl(String connString);

    public void setUser(String userName);

    public int getStatus();

    public void open()
            throws IllegalAccessException, InstantiationException;

    public void close()
            throws SQLException;

    public DbCommand createCommand();

    public Connection getConnection();
}
