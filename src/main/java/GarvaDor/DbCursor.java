package GarvaDor;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Cursor base class. Subclasses provide row movement and column reads. names and values are
 * parallel lists filled by addColumn.
 */
public abstract class DbCursor
{
    private String name = null;
    protected boolean hasValues = false;
    protected Vector names = new Vector();
    protected Vector values = new Vector();
    protected boolean closed = false;    

    public abstract boolean moveNext();
    public abstract int getColumnCount();
    public abstract String getColumnName(int index);
    public abstract Object readValue(int index) throws SQLException;
    public boolean canUpdate() 
    {
        return false;
    }
    
    public boolean isClosed()
    {
        return closed;
    }

    public void close()
    {
        closed = true;
    }

    public boolean hasColumns()
    {
        return hasValues;
    }

    public void setName(String cursorName)
    {
        name = cursorName;
    }
    
    public String getName()
    {
        return name;
    }

    public int getNameCount()
    {
        return names.size();
    }

    public String getNameAt(int index)
    {
        return (String) names.get(index);
    }

    public Object getValueAt(int index)
    {
        return values.get(index);
    }

    /**
     * Both lists always grow together, so index i names and holds the same column. hasColumns
     * turns true with the first add.
     */
    public void addColumn(String name, 
                          Object value)
    {
        names.add(name);
        values.add(value);
        hasValues = true;
    }        
}
