/*
 * Wraps one JDBC ResultSet as a DbCursor and keeps its metadata. A null result set gives an empty
 * cursor with no rows and no columns. Column indexes are zero-based here and are shifted by one
 * for JDBC. getValue chooses how to read a column from its database type name. BLOB, CLOB, RAW and
 * LONG RAW come back as byte arrays, DATE comes back as a java.util.Date with the time merged in,
 * and every other type comes back as getObject returns it. close sets the inherited closed flag,
 * which isClosed reports.
 */
package GarvaDor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import lombok.SneakyThrows;

//The ResultSet cursor.
class ResultSetCursor extends DbCursor
{
	//FIELDS
	private ResultSet resultSet = null;
	private ResultSetMetaData metaData = null;
	//CONSTRUCTOR
	public ResultSetCursor(ResultSet rs) throws SQLException
	{
		resultSet = rs;
		// The metadata is read once here, and it stays null for a null result set.
		if (rs != null)
			metaData = rs.getMetaData();
	}
	@Override
	@SneakyThrows
	public boolean next()
	{
		if (resultSet == null) return false;
		return resultSet.next();
	}
	@Override
	public boolean isClosed()
	{
		return closed;
	}
	@Override
	public void close()
	{
		if (resultSet != null)
		{
			try
			{
				resultSet.close();
			}
			catch (Exception e)
			{
			}
		}
		resultSet = null;
		metaData = null;
		closed = true;
	}
	//Column count
	@Override
	@SneakyThrows
	public int getColumnCount()
	{
		if (metaData == null) return 0;
		return metaData.getColumnCount();
	}
	@Override
	@SneakyThrows
	public String getColumnName(int colIndex)
	{
		if (metaData == null) return null;

		// An index out of range gives null. With 3 columns, index 3 returns null.
		if (colIndex > -1 && colIndex < getColumnCount())
		{
			return metaData.getColumnLabel(colIndex + 1);
		}
		return null;

	}
	//Return the value of right type.
	@Override
	public Object getValue(int colIndex) throws SQLException
	{
		if (resultSet == null) return null;
		String dt = metaData.getColumnTypeName(colIndex + 1);
		// Type names are compared without case, so "blob" and "BLOB" take the same branch.
		if (dt.equalsIgnoreCase("BLOB"))
		{
			try
			{
				java.sql.Blob blob = resultSet.getBlob(colIndex + 1);
				if (blob != null)
					return blob.getBytes(1, (int)blob.length());
			}
			catch (Exception e)
			{
				// If the driver cannot read the column as a Blob, it is read as raw bytes. A null
				// Blob instead falls through to getObject at the end.
				return resultSet.getBytes(colIndex + 1);
			}
		}
		else if (dt.equalsIgnoreCase("CLOB"))
		{
			java.sql.Clob clob = resultSet.getClob(colIndex + 1);
			if (clob != null)
				return clob.getSubString(1, (int)clob.length()).getBytes();//Use bytes.
		}
		else if (dt.equalsIgnoreCase("LONG RAW") || dt.equalsIgnoreCase("RAW"))
		{
			return resultSet.getBytes(colIndex + 1);
		}
		else if (dt.equalsIgnoreCase("DATE"))
		{
			// A value the driver can't read as a date, such as the text '2024-03-05', is returned as
			// stored. A failed time read is swallowed.
			java.sql.Date d;
			java.sql.Time t = null;

			try
			{
				d = resultSet.getDate(colIndex + 1);
			}
			catch (Exception e)
			{
				return resultSet.getObject(colIndex + 1);
			}
			if (d == null)
				return null;
			try
			{
				t = resultSet.getTime(colIndex + 1);
			}
			catch (Exception e)
			{
			}
			// The date is rebuilt from its GMT string, and the hours, minutes and seconds are
			// copied from getTime when they can be read. For example, a time of 13:45:10 gives
			// that day at 13:45:10.
			if (t == null)
				return new java.util.Date(d.toGMTString());
			else
			{
				java.util.Date dt1 = new java.util.Date(d.toGMTString());
				dt1.setHours(t.getHours());
				dt1.setMinutes(t.getMinutes());
				dt1.setSeconds(t.getSeconds());
				return dt1;
			}
		}
		return resultSet.getObject(colIndex + 1);
	}
}
