package GarvaDor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import lombok.SneakyThrows;

/**
 * Runs either plain SQL text or a stored procedure call built from the name, binding the
 * parameters in list order. Subclasses adapt driver specifics through the protected hooks.
 */
public abstract class DbCommand
{
	//COMMON
	private final static String resultSetLabel = "(Result Set)";

	//FIELDS
	protected DbConnectionContract connection;
	private String name;
	private int commandType;
	private int queryTimeout;
	private Vector parameters;
	private boolean hasReturnValue;
	/**
	 * Code 2 maps to BIGINT in getReturnSqlType.
	 */
	private int returnType = 2;//Integer
	private PreparedStatement statement = null;

	protected DbCommand(DbConnectionContract conn)
	{
		this.connection = conn;
		// On by default, so call statements reserve index 1 for the return value and shift every
		// parameter index up by one.
		hasReturnValue = true;
	}
	///<summary>
	///The sql query or the stored procedure name.
	///</summary>
	public String getName()
	{
		return name;
	}
	public void setName(String newValue)
	{
		name = newValue;
	}
	///<summary>
	///The command type.
	///</summary>
	public int getCommandType()
	{
		return commandType;
	}
	public void setCommandType(int newValue)
	{
		commandType = newValue;
	}
	///<summary>
	/// Sets the timeout(seconds) for query execution.
	///</summary>
	public void setQueryTimeout(int timeout)
	{
		queryTimeout = timeout;
	}
	///<summary>
	/// Execute query and return a cursor of abstracted JDBC result set.
	///</summary>
	@SneakyThrows
	public DbCursor executeQuery()
	{
		String sql = buildSql();
		Connection con = connection.getConnection();
		DbCursor cursor;
		//Stored procedure
		if (this.getCommandType() == 4)
		{
			CallableStatement stat = con.prepareCall(sql);
			// Kept so close() can release the statement later. The returned cursor reads from it,
			// so it is not closed here.
			statement = stat;
			bindParameters(stat, hasReturnValue);
			if (queryTimeout > 0)
				stat.setQueryTimeout(queryTimeout);
			// True when the first result is a result set. False when it is an update count or
			// nothing.
			boolean hasCursor = stat.execute();
			MultiCursor mcursor = new MultiCursor();
			for (int i = 0; i < this.getParameterCount(); ++i)
			{
				DbParameter p = this.getParameter(i);
				//Cursor output parameter.
				if (p.getType() == 13)
				{
					cursor = new ResultSetCursor((ResultSet)stat.getObject(hasReturnValue ? i + 2 : i + 1));
					cursor.setSourceName(p.getName());
					mcursor.addCursor(cursor);
				}
			}
			// isEmpty is false once addCursor has been called at all, even with a null cursor.
			if (!mcursor.isEmpty())
			{
				//Add one row for output parameters
				readOutputParameters(stat, mcursor);
				return mcursor;
			}

			if (hasCursor)
			{
				//Use the first(top 1) output as a normal ResultSet
				ResultSetCursor c = new ResultSetCursor(stat.getResultSet());
				//Only the first level has the retvalue field.
				if (hasReturnValue == true)
					c.addValue("retvalue", "");

				return c;

			}
			else
			{
				// With no result set, the cursor has no columns of its own and carries only the
				// output row.
				cursor = new ResultSetCursor(null);
				readOutputParameters(stat, cursor);
				return cursor;
			}
		}
		//For normal query
		else
		{
			//Replace the syntax '@' with '?'. Note the sql statement isn't be driver specific.
			//A following digit is excluded so that '@1' does not match the start of '@10'.
			int i = 1;
			// Stops at the first missing number, so "@1 and @3" without "@2" leaves "@3" in place.
			// For "a=@1 and b=@10", pass 1 gives "a=? and b=@10", and the loop goes on up to 10.
			while (sql.indexOf("@" + i) > -1)
				sql = sql.replaceAll("@" + (i++) + "(?!\\d)", "?");

			PreparedStatement stat = con.prepareStatement(sql);
			statement = stat;
			// A plain statement has no return slot, so parameter indices start at 1.
			bindParameters(stat, false);
			if (queryTimeout > 0)
				stat.setQueryTimeout(queryTimeout);
			return new ResultSetCursor(stat.executeQuery());
		}
	}

	//Read a date/time output parameter, combining its date and time parts.
	protected Date readDateTime(CallableStatement stat, int index, String name)
	{
		// Starts at the epoch so that a failed or unsupported date read still yields a value. Both
		// reads swallow their exceptions.
		java.sql.Date d = new java.sql.Date(0L);
		Time t = null;
		try
		{
			if (supportsNamedParameters())
				d = stat.getDate(name);
			else
				d = stat.getDate(index);
		}
		catch (Exception e)
		{
		}
		try
		{
			if (supportsNamedParameters())
				t = stat.getTime(name);
			else
				t = stat.getTime(index);
		}
		catch (Exception e)
		{
		}
		// A NULL date gives null, which the caller outputs as "".
		if (d == null)
			return null;
		// The time of day comes from the time read when it succeeded. Otherwise only the date part
		// is used.
		if (t == null)
			return new Date(d.toGMTString());
		else
		{
			Date dt = new Date(d.toGMTString());
			dt.setHours(t.getHours());
			dt.setMinutes(t.getMinutes());
			dt.setSeconds(t.getSeconds());
			return dt;
		}
	}

	//Read the return value and the output parameters into one row of the cursor.
	private void readOutputParameters(CallableStatement stat, DbCursor cursor) throws SQLException
	{
		//1. Return value 
		if (hasReturnValue == true)
			cursor.addValue("retvalue", stat.getString(1));

		//2. Output parameters
		for (int i = 0; i < getParameterCount(); ++i)
		{
			DbParameter p = getParameter(i);
			if (p == null) continue;
			// Only output parameters add a column. Input parameters are skipped.
			if (p.getDirection() != 2) continue;
			// Index 1 holds the return value when there is one.
			int index = hasReturnValue ? i + 2 : i + 1;

			Object value = null;
			// A type not listed leaves value null, which becomes an empty string below.
			switch (p.getType())
			{
			case 1:
				if (supportsNamedParameters() == true)
					value = stat.getString(p.getName());
				else
					value = stat.getString(index);
				break;

			case 2:
				if (supportsNamedParameters() == true)
					value = new Integer(stat.getInt(p.getName()));
				else
					value = new Integer(stat.getInt(index));
				break;

			case 3:
				if (supportsNamedParameters() == true)
					value = new Double(stat.getDouble(p.getName()));
				else
					value = new Double(stat.getDouble(index));
				break;

			case 4:
			case 7:
				if (supportsNamedParameters() == true)
					value = stat.getBytes(p.getName());
				else
					value = stat.getBytes(index);
				break;
			case 5:
			case 6:
				// readDateTime chooses between the name and the index itself.
				value = readDateTime(stat, index, p.getName());
				break;
			case 13:
				// Cursor parameters were already returned as separate cursors, so this row holds
				// only a label.
				value = resultSetLabel;
				break;
			}
			// Null output values become "" so every output parameter still gets a column.
			if (value == null) value = "";
			cursor.addValue(p.getName(), value);
		}

	}
	///<summary>
	///Execute update sql 
	///</summary>
	///<returns>Affected row count.</returns>
	public int executeUpdate() throws SQLException
	{
		Connection con = connection.getConnection();
		// A call command binds its return slot first, as its SQL starts with "?=" when there is one.
		boolean call = commandType == 4 || commandType == 101;
		PreparedStatement pstat = call ? con.prepareCall(buildSql()) : con.prepareStatement(buildSql());
		try
		{
			bindParameters(pstat, call && hasReturnValue);
			if (this.queryTimeout > 0) pstat.setQueryTimeout(this.queryTimeout);
			pstat.execute();
			int rows = pstat.getUpdateCount();
			// getUpdateCount is -1 when the result is a result set or there is none; that case is
			// reported as 0.
			return rows > -1 ? rows : 0;
		}
		finally
		{
			pstat.close();
		}
	}
	///<summary>
	///Clear all parameters of this command.
	///</summary>
	public void clearParameters()
	{
		// Keeps the list itself, so getParameterCount drops to 0 instead of the list going back to
		// null.
		if (parameters != null) parameters.clear();
	}
	///<summary>
	///The parameter count.
	///</summary>
	public int getParameterCount()
	{
		if (parameters == null) return 0;
		return parameters.size();
	}
	///<summary>
	///The parameter object.
	///</summary>
	public DbParameter getParameter(int i)
	{
		if (parameters == null) return null;
		// Returns null when nothing was added. Once the list exists, an index out of range throws.
		return (DbParameter)parameters.get(i);
	}
	///<summary>
	///Add the parameter to this command.
	///</summary>
	public void addParameter(DbParameter p)
	{
		if (parameters == null) parameters = new Vector();
		parameters.add(p);
	}
	///<summary>
	/// The datetime format which will be used in binding parameters.
	/// Override this method if it's different from default.
	///</summary>
	///<returns>The datetime string format.</returns>
	protected String getDateTimeFormat()
	{
		// The formatted text goes to Timestamp.valueOf, so an override must produce text that
		// method can parse. The same applies to the date and time formats with their valueOf
		// methods.
		return "yyyy-MM-dd HH:mm:ss";
	}
	///<summary>
	/// The date format which will be used in binding parameters.
	/// Override this method if it's different from default.
	///</summary>
	///<returns>The date string format.</returns>
	protected String getDateFormat()
	{
		return "yyyy-MM-dd";
	}
	///<summary>
	/// The time format which will be used in binding parameters. 
	/// Override this method if it's different from default.
	///</summary>
	///<returns>The time string format.</returns>
	protected String getTimeFormat()
	{
		return "HH:mm:ss";
	}
	//Bind parameters.
	//String
	private void setStringParameter(PreparedStatement stat, int index, String name, String value) throws SQLException
	{
		//If supports named parameters, use name instead of index.
		if (supportsNamedParameters() && name != null && !name.equals("") && stat instanceof CallableStatement)
			((CallableStatement)stat).setString(name, value);
		else
			stat.setString(index, value);
	}
	//Long
	private void setLongParameter(PreparedStatement stat, int index, String name, Long value) throws SQLException
	{
		//If supports named parameters, use name instead of index.
		if (supportsNamedParameters() && name != null && !name.equals("") && stat instanceof CallableStatement)
		{
			CallableStatement cs = (CallableStatement)stat;
			if (value != null)
				cs.setLong(name, value.longValue());
			else
				cs.setNull(name, Types.BIGINT);
		}
		else
		{
			if (value != null)
				stat.setLong(index, value.longValue());
			else
				stat.setNull(index, Types.BIGINT);
		}
	}
	//Double
	private void setDoubleParameter(PreparedStatement stat, int index, String name, Double value) throws SQLException
	{
		//If supports named parameters, use name instead of index.
		if (supportsNamedParameters() && name != null && !name.equals("") && stat instanceof CallableStatement)
		{
			CallableStatement cs = (CallableStatement)stat;
			if (value != null)
				cs.setDouble(name, value.doubleValue());
			else
				cs.setNull(name, Types.DOUBLE);
		}
		else
		{
			if (value != null)
				stat.setDouble(index, value.doubleValue());
			else
				stat.setNull(index, Types.DOUBLE);
		}

	}
	//Bytes
	private void setBytesParameter(PreparedStatement stat, int index, String name, byte[] value) throws SQLException
	{
		//If supports named parameters, use name instead of index.
		if (supportsNamedParameters() && name != null && !name.equals("") && stat instanceof CallableStatement)
		{
			CallableStatement cs = (CallableStatement)stat;
			if (value != null)
				cs.setBytes(name, value);
			else
				cs.setNull(name, Types.BINARY);
		}
		else
		{
			if (value != null)
				stat.setBytes(index, value);
			else
				stat.setNull(index, Types.BINARY);
		}
	}
	//Datetime
	private void setTimestampParameter(PreparedStatement stat, int index, String name, String value) throws SQLException
	{
		//If supports named parameters, use name instead of index.
		if (supportsNamedParameters() && name != null && !name.equals("") && stat instanceof CallableStatement)
		{
			CallableStatement cs = (CallableStatement)stat;
			if (value != null)
				cs.setTimestamp(name, java.sql.Timestamp.valueOf(value));
			else
				cs.setNull(name, Types.DATE);
		}
		else
		{
			if (value != null)
				stat.setTimestamp(index, Timestamp.valueOf(value));
			else
				stat.setNull(index, Types.DATE);
		}
	}
	//date
	private void setDateParameter(PreparedStatement stat, int index, String name, String value) throws SQLException
	{
		//If supports named parameters, use name instead of index.
		if (supportsNamedParameters() && name != null && !name.equals("") && stat instanceof CallableStatement)
		{
			CallableStatement cs = (CallableStatement)stat;
			if (value != null)
				cs.setDate(name, java.sql.Date.valueOf(value));
			else
				cs.setNull(name, Types.DATE);
		}
		else
		{
			if (value != null)
				stat.setDate(index, java.sql.Date.valueOf(value));
			else
				stat.setNull(index, Types.DATE);
		}
	}
	//time
	private void setTimeParameter(PreparedStatement stat, int index, String name, String value) throws SQLException
	{
		//If supports named parameters, use name instead of index.
		if (supportsNamedParameters() && name != null && !name.equals("") && stat instanceof CallableStatement)
		{
			CallableStatement cs = (CallableStatement)stat;
			if (value != null)
				cs.setTime(name, java.sql.Time.valueOf(value));
			else
				cs.setNull(name, Types.TIME);
		}
		else
		{
			if (value != null)
				stat.setTime(index, java.sql.Time.valueOf(value));
			else
				stat.setNull(index, Types.TIME);
		}
	}
	/**
	 * Type 6 binds as a string. Types 7 and 10 to 12 go to setCustomParameter as bytes. Any other
	 * type binds nothing, although its index was already used.
	 */
	private void setParameter(PreparedStatement stat, DbParameter p, int index) throws SQLException
	{
		switch (p.getType())
		{
		case 1:
		case 6:
			setStringParameter(stat, index, p.getName(), p.getStringValue());
			break;
		case 2:
			setLongParameter(stat, index, p.getName(), (Long)p.getLongValue());
			break;
		case 3:
			setDoubleParameter(stat, index, p.getName(), (Double)p.getDoubleValue());
			break;
		case 4:
			setBytesParameter(stat, index, p.getName(), p.getBytesValue());
			break;
		case 7:
		case 10:
		case 11:
		case 12:
			setCustomParameter(p.getType(), stat, index, p.getName(), p.getBytesValue());
			break;
		case 5:
			setTimestampParameter(stat, index, p.getName(), p.formatDateValue(getDateTimeFormat()));
			break;
		case 8:
			setDateParameter(stat, index, p.getName(), p.formatDateValue(getDateFormat()));
			break;
		case 9:
			setTimeParameter(stat, index, p.getName(), p.formatDateValue(getTimeFormat()));
			break;
		}
	}
	/// <summary>
	/// Sets the custom input parameter. Override this method to support other input data type.
	/// </summary>
	/// <param name="type">The input parameter type.</param>
	/// <param name="stat">The input statement.</param>
	/// <param name="index">The one based index of parameter.</param>
	/// <param name="name">The parameter name.</param>
	/// <param name="value">The bytes value.</param>
	protected void setCustomParameter(int type, PreparedStatement stat, int index, String name, byte[] value) throws SQLException
	{
		// Only type 7 is handled here. Types 10 to 12 throw unless a subclass overrides this.
		switch (type)
		{
		case 7:
			//Bind as bytes; a null value is bound as BLOB.
			if (name != null && !name.equals("") && stat instanceof CallableStatement)
			{
				CallableStatement cs = (CallableStatement)stat;
				if (value != null)
					cs.setBytes(name, value);
				else
					cs.setNull(name, Types.BLOB);

			}
			else
			{
				if (value != null)
					stat.setBytes(index, value);
				else
					stat.setNull(index, Types.BLOB);
			}
			break;
		default:
			throw new SqliteException("The operation doesn't support the input parameter type.");
		}
	}
	/// <summary>
	/// Register the custom out parameter. Override this method to support other output data type.
	/// </summary>
	/// <param name="type">The output parameter type.</param>
	/// <param name="stat">The input callable statement</param>
	/// <param name="index">The one based index of parameter.</param>
	/// <param name="name">The parameter name.</param>
	protected void registerCustomOutParameter(int type, CallableStatement stat, int index, String name)
	{
		// Every output type outside 1 to 9, including cursor type 13, fails unless a subclass
		// overrides this.
		throw new SqliteException("The operation doesn't support the output parameter type.");
	}
	//registerOutParameter
	private void registerOutParameter(PreparedStatement stat, DbParameter p, int index) throws SQLException
	{
		// On a plain PreparedStatement nothing is registered, but the caller has still used the
		// index.
		if (stat instanceof CallableStatement)
		{
			CallableStatement cs = (CallableStatement)stat;
			String name = p.getName();

			//If supports named parameters, use name instead of index.
			if (supportsNamedParameters() && name != null && !name.equals(""))
			{
				switch (p.getType())
				{
				case 1:
					cs.registerOutParameter(name, Types.VARCHAR);
					break;
				case 2:
					cs.registerOutParameter(name, Types.BIGINT);
					break;
				case 3:
					cs.registerOutParameter(name, Types.DOUBLE);
					break;
				case 4:
					cs.registerOutParameter(name, Types.BINARY);
					break;
				case 5:
				case 6:
				case 8:
					cs.registerOutParameter(name, Types.DATE);
					break;
				case 7:
					cs.registerOutParameter(name, Types.BLOB);
					break;
				case 9:
					cs.registerOutParameter(name, Types.TIME);
					break;
				default:
					registerCustomOutParameter(p.getType(), cs, index, name);
					break;
				}
			}
			else
			{
				switch (p.getType())
				{
				case 1:
					cs.registerOutParameter(index, Types.VARCHAR);
					break;
				case 2:
					cs.registerOutParameter(index, Types.BIGINT);
					break;
				case 3:
					cs.registerOutParameter(index, Types.DOUBLE);
					break;
				case 4:
					cs.registerOutParameter(index, Types.BINARY);
					break;
				case 5:
				case 6:
				case 8:
					cs.registerOutParameter(index, Types.DATE);
					break;
				case 7:
					cs.registerOutParameter(index, Types.BLOB);
					break;
				case 9:
					cs.registerOutParameter(index, Types.TIME);
					break;
				default:
					registerCustomOutParameter(p.getType(), cs, index, null);
					break;
				}
			}
		}
	}
	/**
	 * An unknown return type falls back to BIGINT.
	 */
	private int getReturnSqlType()
	{
		//Calculate the return sql type.
		switch (returnType)
		{
		case 1:
		case 6:
			return Types.VARCHAR;
		case 2:
			return Types.BIGINT;
		case 3:
			return Types.DOUBLE;
		case 4:
			return Types.BINARY;
		case 5:
		case 8:
			return Types.DATE;
		case 7:
			return Types.BLOB;
		case 9:
			return Types.TIME;
		case 10:
			return Types.CLOB;
		case 11:
		case 12:
			return Types.BINARY;
		default:
			return Types.BIGINT;
		}
	}
	/**
	 * Indices run in list order. The return value takes 1, then each input or output parameter
	 * takes the next one. For example, a return value plus [in a, out b] gives 1, 2, 3. Parameters
	 * with any other direction use no index.
	 */
	private void bindParameters(PreparedStatement stat, boolean hasReturnValue) throws SQLException
	{
		int index = 0;
		//If the function has return value, always registerOutParameter to get retvalue.
		if (hasReturnValue == true)
		{
			// The cast needs a CallableStatement. Only the call paths pass true.
			CallableStatement cs = (CallableStatement)stat;
			cs.registerOutParameter(++index, getReturnSqlType());
		}
		if (parameters == null) return;
		for (int i = 0; i < parameters.size(); ++i)
		{
			DbParameter p = (DbParameter)parameters.get(i);
			//1: input, 2: output
			if (p.getDirection() == 1)
			{
				setParameter(stat, p, ++index);
			}
			else if (p.getDirection() == 2)
			{
				registerOutParameter(stat, p, ++index);
			}
		}
	}

	//Build the jdbc sql statement, return sql is the standard JDBC syntax.
	private String buildSql()
	{
		// Types 4 and 101 get call syntax with one placeholder per parameter. Any other type runs
		// the name as raw SQL.
		if (commandType == 4 || commandType == 101)
		{
			String[] names = new String[getParameterCount()];
			for (int i = 0; i < getParameterCount(); ++i)
			{
				names[i] = getParameter(i).getName();
			}

			return buildCallSql(getName(), names, hasReturnValue);
		}
		return getName();
	}
	//Build the sql statement that calls a stored procedure/function.
	protected String buildCallSql(String name, String[] parameterNames, boolean hasReturnValue)
	{
		// For name "p" with two parameters and a return value: "call p( ?,?," is trimmed by one
		// character to give "{ ?= call p( ?,?)}". With no parameters the trimmed character is the
		// space, which gives "{ ?= call p()}".
		int pcount = parameterNames.length;
		String sql = "call " + name + "( ";

		for (int i = 0; i < pcount; ++i)
		{
			sql += "?,";
		}
		sql = sql.substring(0, sql.length() - 1) + ")}";
		return (hasReturnValue ? "{ ?= " : "{ ") + sql;
	}
	///<summary>
	/// Indicates whether this driver supports named parameters. If false then name of the parameter
	/// passed to setXXX methods is ignored and indices are used.
	///</summary>
	protected boolean supportsNamedParameters()
	{
		// Returning false forces index binding everywhere except setCustomParameter, which ignores
		// this flag.
		return true;
	}


	/**
	 * Errors on close are swallowed, and the statement reference is always cleared. Cursors are
	 * closed separately.
	 */
	public void close()
	{
		try
		{
			if (statement != null) statement.close();
		}
		catch (Exception e)
		{

		}
		statement = null;

	}
}
