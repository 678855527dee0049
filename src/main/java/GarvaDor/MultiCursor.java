/*
 * Combines several DbCursor instances behind one cursor and reads only from the current one. Row,
 * column and source-name calls delegate to the cursor at index, which starts at 0. nextCursor
 * advances to the next cursor while one remains. When there is no current cursor, the calls return
 * false, 0 or null. isEmpty stays true only until the first addCursor call.
 */
package GarvaDor;

import java.sql.SQLException;

//The custom cursor
class MultiCursor extends DbCursor
{
	//FIELDS
	private java.util.Vector cursors = null;
	private int index = 0;
	//CONSTRUCTOR
	public MultiCursor()
	{
	}

	public void addCursor(DbCursor cursor)
	{
		// The vector is created even when the argument is null, so isEmpty becomes false after any
		// addCursor call.
		if (cursors == null) cursors = new java.util.Vector();

		if (cursor != null)
			cursors.add(cursor);

	}
	// METHODS
	@Override
	public boolean next()
	{
		DbCursor c = currentCursor();
		if (c != null && c.next())
			return true;
		return false;
	}

	@Override
	public int getColumnCount()
	{
		DbCursor c = currentCursor();
		return c != null ? c.getColumnCount() : 0;
	}

	@Override
	public String getColumnName(int colIndex)
	{
		DbCursor c = currentCursor();
		return c != null ? c.getColumnName(colIndex) : null;
	}

	@Override
	public Object getValue(int colIndex) throws SQLException
	{
		DbCursor c = currentCursor();
		return c != null ? c.getValue(colIndex) : null;
	}

	@Override
	public String getSourceName()
	{
		DbCursor c = currentCursor();
		return c != null ? c.getSourceName() : null;
	}

	@Override
	public boolean isClosed()
	{
		if (cursors != null)
		{
			for (int i = 0; i < cursors.size(); ++i)
			{
				DbCursor c = (DbCursor)cursors.get(i);
				// Only the first non-null cursor decides the result. With no cursors at all, the
				// method reports closed.
				if (c != null)
					return c.isClosed();
			}
		}
		return true;
	}

	@Override
	public void close()
	{
		if (cursors != null)
		{
			for (int i = 0; i < cursors.size(); ++i)
			{
				DbCursor c = (DbCursor)cursors.get(i);
				if (c != null)
				{
					c.close();
				}
			}
		}
	}

	@Override
	public boolean nextCursor()
	{
		// With three cursors, index moves from 0 to 1 to 2. After that the method returns false
		// and index stays at 2.
		if (cursors != null && index + 1 < cursors.size())
		{
			index++;
			return true;
		}
		return false;
	}
	///<summary>
	/// Whether the cursor is empty.
	///</summary>
	public boolean isEmpty()
	{
		return cursors == null;
	}
	//private
	private DbCursor currentCursor()
	{
		if (cursors != null && index > -1 && index < cursors.size())
			return (DbCursor)cursors.get(index);
		return null;
	}
}
