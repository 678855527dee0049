/*
 * Holds JDBC connection settings and opens a single java.sql.Connection on demand through
 * DriverManager, with an int status field that records closed (0) or open (1). open loads the
 * driver class by name, then connects with the url, user and password. Calling open again while a
 * connection exists only sets status back to 1. close releases the connection and clears it, so a
 * later open builds a new one. getConnection returns null until open succeeds.
 */
package GarvaDor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public abstract class DbConnection implements DbConnectionContract
{
	protected Connection connection = null;

	//FIELDS
	private String driverClass;
	private String url;
	private String user;
	private String password;
	private int status;//0:close. 1:open.

	public DbConnection()
	{
		status = 0;
	}
	///<summary>
	///The driver class string.
	///</summary>
	public String getDriverClass()
	{
		return driverClass;
	}
	public void setDriverClass(String value)
	{
		this.driverClass = value;
	}
	///<summary>
	///The jdbc connection url.
	///</summary>
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String value)
	{
		url = value;
	}
	///<summary>
	///The user name.
	///</summary>
	public String getUser()
	{
		return user;
	}
	public void setUser(String value)
	{
		user = value;
	}
	///<summary>
	///The password
	///</summary>
	public String getPassword()
	{
		return password;
	}
	public void setPassword(String value)
	{
		password = value;
	}
	///<summary>
	///The connection status.
	///</summary>
	public int getStatus()
	{
		return status;
	}
	public void open() throws IllegalAccessException, InstantiationException
	{
		if (connection == null)
		{
			try
			{
				// Loading and instantiating the class lets a driver that registers itself become
				// visible to DriverManager. A missing class is rethrown as SqliteException, while
				// the other reflection failures propagate as the declared exceptions.
				Class.forName(getDriverClass()).newInstance();
			}
			catch (ClassNotFoundException e)
			{
				throw new SqliteException("JDBC driver not found. " + e.getMessage());
			}

			try
			{
				connection = DriverManager.getConnection(getUrl(), getUser(), getPassword());
			}
			catch (Exception e)
			{
				// On any failure the connection stays null and status keeps its previous value.
				throw new SqliteException("The connection can't be opened. Please verify the connection string, user and password: " + e.getMessage());
			}
		}
		status = 1;
	}
	public void close() throws SQLException
	{
		if (connection != null)
		{
			connection.close();
			// Clearing the reference makes the null check in open() create a fresh connection
			// rather than keep the closed one.
			connection = null;
		}
		status = 0;
	}
	public Connection getConnection()
	{
		return connection;
	}
}
