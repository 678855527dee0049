package GarvaDor;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Cursor base class. Subclasses provide row movement and column reads. names and values are
 * parallel lists filled by addValue.
 */
public abstract class DbCursor
{
    private String name = null;
    protected boolean hasValues = false;
    protected Vector names = new Vector();
    protected Vector values = new Vector();
    protected boolean closed = false;    

    public abstract boolean next();
    public abstract int getColumnCount();
    public abstract String getColumnName(int index);
    public abstract Object getValue(int index) throws SQLException;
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

    /**
     * Moves to the next result. A single result set has none.
     */
    public boolean nextCursor()
    {
        return false;
    }

    public boolean hasOutputParameters()
    {
        return hasValues;
    }

    public void setSourceName(String cursorName)
    {
        name = cursorName;
    }
    
    public String getSourceName()
    {
        return name;
    }

    public int getOutputParameterCount()
    {
        return names.size();
    }

    public String getOutputParameterName(int index)
    {
        return (String) names.get(index);
    }

    public Object getOutputParameterValue(int index)
    {
        return values.get(index);
    }

    /**
     * Both lists always grow together, so index i names and holds the same column. hasOutputParameters
     * turns true with the first add.
     */
    public void addValue(String name, 
                          Object value)
    {
        names.add(name);
        values.add(value);
        hasValues = true;
    }        
}
