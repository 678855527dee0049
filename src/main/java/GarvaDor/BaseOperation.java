/*
 * Gives concrete operations two kinds of shared help: string builders that emit the input, output
 * and namespace declaration markup an operation advertises, and getters that read its runtime
 * inputs from an RSBContext. Scalar getters go through context.getInput; some trim the value with
 * DateFormatter.trimToEmpty, and numeric ones parse it through getLongInput or getIntInput with
 * fixed defaults. Keyed inputs of the form prefix:key are gathered by getPrefixedInputs, and
 * indexed ones by getAttrValues. Type names from either are turned into codes by the subclass's
 * toSqlType. The class holds no fields, so the getters can be called in any order.
 */
package GarvaDor;

import java.util.Enumeration;
import java.util.Hashtable;

import belvomex.RSBContext;
import belvomex.RSBUtils;

/**
 * Base for operations: builds the input and output declaration markup and reads typed values from
 * an RSBContext. Subclasses supply toSqlType, which maps type names to per-driver codes.
 */
public abstract class BaseOperation
{
    /**
     * The three type builders differ only in the input name. newtype:* and rectype:* declare keyed
     * wildcard inputs, read back by getUpdateTypes and getRecordTypes, while paramtype# declares
     * an indexed one read by getParamTypes. name fills the values attribute and dflt the default,
     * both inserted as-is between single quotes.
     */
    protected String updateTypesInfo(String name, 
                                  String dflt)
    {
        return "<input name=newtype:* desc='The data type of a specified attribute of the record.' values='" + name + "' default='" + dflt + "' />";
    }

    protected String recordTypesInfo(String name, 
                                  String dflt)
    {
        return "<input name=rectype:* desc='The data type of a specified attribute of the record.' values='" + name + "' default='" + dflt + "' />";
    }

    protected String paramTypesInfo(String name, 
                                    String dflt)
    {
        return "<input name=paramtype# desc='The data type of a specified input or output parameter.' values='" + name + "' default='" + dflt + "' />";
    }

    protected String commonInfo(String prefix, 
                                   String name, 
                                   String version)
    {
        return "<ns prefix=" + prefix + " name=http://www.belvomex.com/ns?" + name + "/" + version + "v1/>";
    }

    /**
     * Example: outputInfo("db", "id", "Row id") yields <output name='db:id' desc='Row id' />.
     * outputGroupInfo passes "*", so the name becomes db:* and stands for every field in the
     * namespace.
     */
    protected String outputInfo(String namespace, 
                                   String name,
                                   String desc)
    {
        return "<output name='" + namespace + ":" + name + "' desc='" + desc + "' />";
    }

    protected String outputGroupInfo(String namespace, 
                                    String desc)
    {
        return outputInfo(namespace, "*", desc);
    }

    protected String driverInputsInfo(String sourcePrefix, 
                                      String driver, 
                                      boolean requireConn, 
                                      boolean useCredentials)
    {
        return connectionInputsWithDriver(sourcePrefix, driver, requireConn, useCredentials, true);
    }

    /**
     * Emits up to four inputs in a fixed order: driver (only if includeDriver), then conn, then
     * user and password (only if useCredentials). The conn, user and password sources are
     * sourcePrefix plus a suffix, so "sql" gives sql_conn, sql_user and sql_password, while the
     * driver source is always sql_driver. requireConn only adds required='true' to conn; user and
     * password are always required when present.
     */
    protected String connectionInputsWithDriver(String sourcePrefix, 
                                                String driver, 
                                                boolean requireConn, 
                                                boolean useCredentials, 
                                                boolean includeDriver)
    {
        String temp = includeDriver ? "<input name='driver' source='sql_driver' desc='The JDBC driver class name, by default the Microsoft driver class name is used.' default='" + driver + "' required='false'/>" : "";
        if (requireConn)
            temp += "<input name='conn' source='" + sourcePrefix + "_conn' desc='The connection string or database URL' required='true' default='jdbc:'/>";
        else
            temp += "<input name='conn' source='" + sourcePrefix + "_conn' desc='The connection string or database URL' default='jdbc:'/>";
        if (useCredentials)
        {
            temp += "<input name='user' source='" + sourcePrefix + "_user' desc='The database username' required='true' default=''/>";
            temp += "<input name='password' source='" + sourcePrefix + "_password' desc='The database password' required='true' default=''/>";
        }
        return temp;
    }

    /**
     * Missing (null) and empty inputs both yield dflt, and anything else, including a
     * whitespace-only value, goes to RSBUtils for conversion. getMaxRows, getFromRow and
     * getTimeout build on this pair with the defaults -1, 0 and 60.
     */
    protected long getLongInput(RSBContext context, String name, long dflt)
    {
        String temp = context.getInput(name);
        return (temp == null || temp.equals("")) ? dflt : RSBUtils.getAsLong(temp);
    }

    protected int getIntInput(RSBContext context, String name, int dflt)
    {
        String temp = context.getInput(name);
        return (temp == null || temp.equals("")) ? dflt : RSBUtils.getAsInt(temp);
    }

    /**
     * The trimmed getters (database, driver, conn, query, table) never return null, because a
     * missing input becomes "". The user, password, feed and bloboutpath getters return the raw
     * value, so they keep surrounding spaces and can be null.
     */
    protected String getDatabase(RSBContext context)
    {
        return DateFormatter.trimToEmpty(context.getInput("database"));
    }

    protected String getDriverClass(RSBContext context)
    {
        return DateFormatter.trimToEmpty(context.getInput("driver"));
    }

    protected String getDbUrl(RSBContext context)
    {
        return DateFormatter.trimToEmpty(context.getInput("conn"));
    }

    protected String getUserName(RSBContext context)
    {
        return context.getInput("user");
    }

    protected String getPassword(RSBContext context)
    {
        return context.getInput("password");
    }

    protected String getQuery(RSBContext context)
    {
        return DateFormatter.trimToEmpty(context.getInput("query"));
    }

    protected String getFeed(RSBContext context)
    {
        return context.getInput("feed");
    }

    protected String getBlobOutputPath(RSBContext context)
    {
        return context.getInput("bloboutpath");
    }

    protected String[] getSort(RSBContext context)
    {
        return splitInput(context, "sort");
    }

    protected String[] getColumns(RSBContext context)
    {
        return splitInput(context, "cols");
    }

    protected long getMaxRows(RSBContext context)
    {
        return getLongInput(context, "maxrows", -1L);
    }

    protected long getFromRow(RSBContext context)
    {
        return getLongInput(context, "fromrow", 0L);
    }

    protected String getTable(RSBContext context)
    {
        return DateFormatter.trimToEmpty(context.getInput("table"));
    }

    /**
     * The match is case-insensitive but untrimmed: yes gives 0, no gives 1 and auto gives 2. A
     * missing input and any other text, including " yes" with a leading space, both give -1, so
     * callers cannot tell the two apart.
     */
    protected int getReturnRows(RSBContext context)
    {
        String value = context.getInput("returnrows");
        if (value != null)
        {
            if (value.toLowerCase().equals("yes"))
                return 0;
            if (value.toLowerCase().equals("no"))
                return 1;
            if (value.toLowerCase().equals("auto"))
                return 2;
            return (-1);
        }
        return (-1);
    }

    protected Hashtable getRecordTypes(int driver, 
                                   RSBContext context)
    {
        return buildTypeMap(driver, "rectype", context);
    }

    protected Hashtable getUpdateTypes(int driver, 
                                   RSBContext context)
    {
        return buildTypeMap(driver, "newtype", context);
    }

    /**
     * Never returns null: with no prefixed inputs the table is empty. Keys are lowercased, so keys
     * that differ only in case collapse into one, and which one survives depends on Hashtable
     * enumeration order. Values reach toSqlType untrimmed.
     */
    private Hashtable buildTypeMap(int driver, 
                                   String prefix, 
                                   RSBContext context)
    {
        Hashtable values = getPrefixedInputs(context, prefix, false);
        Hashtable types = new Hashtable();
        if (values != null)
        {
            Enumeration enumeration = values.keys();
            while (enumeration.hasMoreElements())
            {
                String key = (String) enumeration.nextElement();
                String value = (String) values.get(key);
                // Each value is converted as it is copied, so the result maps lowercased keys to
                // driver-specific codes. For example, rectype:Amount=int becomes amount mapped to
                // toSqlType(driver, "int").
                Integer typeId = new Integer(toSqlType(driver, value));
                types.put(key.toLowerCase(), typeId);
            }
        }
        return types;
    }

    protected abstract int toSqlType(int driver, 
                                      String typeName);

    protected int getTimeout(RSBContext context)
    {
        return getIntInput(context, "timeout", 60);
    }

    protected Hashtable getNewValues(RSBContext context)
    {
        return getPrefixedInputs(context, "new", true);
    }

    protected Hashtable getRecord(RSBContext context)
    {
        return getPrefixedInputs(context, "rec", true);
    }

    protected Hashtable getOperators(RSBContext context)
    {
        return getPrefixedInputs(context, "op", true);
    }

    protected Hashtable getColumnMappings(RSBContext context)
    {
        return getPrefixedInputs(context, "map", true);
    }

    /**
     * Unlike buildTypeMap, this returns null rather than an empty table when no prefix:*
     * attributes exist, so callers of getRecord, getNewValues, getOperators and getColumnMappings
     * must check for null. With sanitize, both key and value are trimmed and a null value is
     * stored as "". The key is always lowercased, so a later key that differs only in case
     * overwrites an earlier one.
     */
    protected Hashtable getPrefixedInputs(RSBContext context, 
                                          String prefix, 
                                          boolean sanitize)
    {
        Hashtable values = null;
        String[] attrs = context.getInputItem().listAttrs(prefix + ":*");
        if ((attrs != null) && (attrs.length > 0))
        {
            values = new Hashtable();
            for (int i = 0; (attrs != null) && (i < attrs.length); i++)
            {
                // Drops the prefix and its colon: with prefix "rec", attribute "rec:Name" gives
                // the key "Name", which is stored as "name".
                String key = attrs[i].substring(prefix.length() + 1);
                String value = context.getInput(attrs[i]);
                if (sanitize)
                    values.put(DateFormatter.trimToEmpty(key).toLowerCase(), DateFormatter.trimToEmpty(value));
                else
                    values.put(key.toLowerCase(), value);
            }
        }
        return values;
    }

    protected String[] getParamValues(RSBContext context)
    {
        return getAttrValues(context, "paramvalue");
    }

    protected String[] getParamNames(RSBContext context)
    {
        return getAttrValues(context, "paramname");
    }

    /**
     * Produces one code per paramtype attribute, in attribute order, so index i here matches index
     * i of getAttrValues for paramtype. With no such attributes the array is empty.
     */
    protected int[] getParamTypes(RSBContext context, 
                                  int driver)
    {
        String[] typeNames = getAttrValues(context, "paramtype");
        int[] types = new int[typeNames.length];
        for (int i = 0; i < typeNames.length; i++)
            types[i] = toSqlType(driver, typeNames[i]);
        return types;
    }

    protected String[] getAttrValues(RSBContext context, 
                                     String name)
    {
        int count = context.getInputItem().getAttrCount(name);
        String[] values = new String[count];
        for (int i = 0; i < count; i++)
            values[i] = context.getInputItem().getAttr(name, i);
        return values;
    }

    /**
     * Splits on commas and trims each piece, so " a, b ,c" gives [a, b, c]. Null or empty input
     * gives an empty array. Inner empty pieces stay ("a,,b" gives [a, "", b]), but String.split
     * drops trailing ones, so "a,b," gives [a, b]. A value of only spaces yields one empty string.
     */
    protected String[] splitInput(RSBContext context, 
                                  String key)
    {
        String sortString = context.getInput(key);
        if (sortString == null)
            return new String[0];
        if ("".equals(sortString))
            return new String[0];
        String[] result = sortString.split(",");
        String[] result2 = new String[result.length];
        for (int i = 0; i < result.length; i++)
            result2[i] = result[i].trim();
        return result2;
    }

}
