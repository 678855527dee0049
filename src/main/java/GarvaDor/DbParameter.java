/*
 * Holds one command parameter: a direction, a name, a raw value, a type code and a size, all fixed
 * by the constructor. The typed getters convert the raw value for binding. A null value gives
 * null, and an empty string gives null for the numeric and date getters. A string is parsed into a
 * Long or a Double. A value that does not fit the requested form raises SqliteException, and the
 * message names the parameter.
 */
package GarvaDor;

import java.util.Date;

class DbParameter 
{
    private int direction; 
    private String name; 
    private Object value; 
    private int type; 
    private int size; 

    
    public DbParameter(int direction, String name,Object value,int type, int size)
	{
        this.direction = direction;
        this.name = name;
        this.value = value;
        this.type = type;
        this.size = size;
	}
  	public int getDirection()
	{
         return direction;
	}
    public String getName()
	{
         return name;
	}
    public Object getValue()
	{
         return value;
	}
    public int getSize()
	{
         return size;
	}
    public  int getType()
	{
         return type;
	}
    //Return value as string.
    public String getStringValue()
	{
		if (value == null) return null;
		try{
			// A value that is not a String fails the cast with ClassCastException, which is caught
			// and rethrown as SqliteException.
			return (String)value;
		}catch(Exception e){
			throw new SqliteException("The value of parameter '" + name + "' is not a valid string value.");
		}
	}
    //Return value as Long.
    public Object getLongValue()
	{
		if (value == null) return null;
		// A Long is returned as it is. A String such as "42" is parsed to 42L. Any other type,
		// such as an Integer, fails the String cast and raises SqliteException.
		if (value instanceof Long)
			return value;
		else if ("".equals(value)){
			return null;
		}else
		{
			try{
				return Long.parseLong((String)getValue());
			}catch(Exception e){
				throw new SqliteException("The value of parameter '" + name + "' is not a valid long value.");
			}
		}
	}
	public Object getDoubleValue()
	{
		if (value == null) return null;
		if (value instanceof Double)
			return value;
		else if ("".equals(value)){
			return null;
		}else
		{
			try{
				// "1.5" parses to 1.5. A non-numeric string, or a value that is not a String,
				// raises SqliteException.
				return Double.parseDouble((String)getValue());
			}catch(Exception e)
			{
				throw new SqliteException("The value of parameter '" + name + "' is not a valid double value.");
			}
		}
	}
    public byte[] getBytesValue()
	{
		if (value == null) return null;
		// Only byte arrays are accepted. Both of the following branches throw, so an empty string
		// is rejected like any other type.
		if (value instanceof byte[])
			return (byte[])value;
		else if ("".equals(value)){
			throw new SqliteException("The value of parameter '" + name + "' is not a valid binaray data.");
		}else{
			throw new SqliteException("The value of parameter '" + name + "' is not a valid binaray data.");
		}
	}
	public String formatDateValue(String format)
	{
		if (value == null) return null;
		// The empty-string check comes before the type check, so "" maps to null instead of
		// raising the datetime error.
		if (value.equals("")) return null;
		if (value instanceof Date)
			return DateFormatter.formatDate((Date)value,format);
		else
			throw new SqliteException("The value of parameter '" + name + "' is not a valid datetime data.");
	}
}
