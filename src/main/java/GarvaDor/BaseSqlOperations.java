package GarvaDor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import belvomex.RSBContext;
import belvomex.RSBException;
import belvomex.RSBFileService;

/**
 * Base class to implement all SQL operations
 */
public abstract class BaseSqlOperations {

    // connection properties
    private String server;
    private String user;
    private String password;
    private String database;

    private int type;

    private DbConnectionContract connection = null;
    private boolean autoRelease;

    // command to execute
    private DbCommand command = null;

    // operations details
    private int mode = 0;
    private int timeout = 0;
    private long offset = 0;
    private long limit = 0;
    private boolean logEnabled = false;
    private boolean inTransaction = false;
    private boolean outputEnabled = true;

    // Where clauses
    private Hashtable values = null;
    private Hashtable operators = null;
    private Hashtable types = null;

    // table column alises
    private Hashtable columnAliases = null;

    // sql dialect
    private IdentifierQuoter dialect = null;

    // output details
    private String outputPath = null;

    // parameters support
    protected String paramPrefix = null;
    private int paramCounter = 1;

    /**
     * Extensibility implementation
     */
    public abstract String getOutputItemName();
    public abstract String getOutputPrefix();

    public BaseSqlOperations(int type) {
        this.type = type;
        this.connection = null;
        this.autoRelease = true;
        this.paramPrefix = null;

        dialect = new IdentifierQuoter();
        dialect.setQuoteAll(true);

        connection = getConnection();
        command = connection.createCommand();
    }

    /**
     * flag indicated wether to release the connection after execute operations
     */
    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    /**
     * the sql dialect used in the queries
     */
    public IdentifierQuoter getDialect() {
        return dialect;
    }

    /**
     * the param prefix used in parametrized sql
     */
    public String getParamPrefix() {
        return paramPrefix;
    }

    /**
     * the output path folder to save files
     */
    public void setBlobOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * fill the where clauses for sql operations
     */
    public void setMaps(Hashtable h_v, Hashtable h_o, Hashtable h_t) {
        this.values = h_v;
        this.types = h_t;
        this.operators = h_o;
    }

    /**
     * fill the where clauses for sql operations
     */
    public void setValuesAndTypes(Hashtable h_v, Hashtable h_t) {
        setMaps(h_v, null, h_t);
    }

    /**
     * set the column aliases for the current operations
     */
    public void setColumnMappings(Hashtable columnAliases) {
        this.columnAliases = columnAliases;
    }

    public String getServer() {
        return server;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getDatabase() {
        return database;
    }

    public void setConnectionInfo(String server, String database, String user, String password) {
        this.server = server;
        this.user = user;
        this.password = password;
        this.database = database;
    }

    /**
     * the operation mode
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * get the query timeout, in seconds
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * set the offset for output operations
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * set the limit for record output
     */
    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void setOutputEnabled(boolean outputEnabled) {
        this.outputEnabled = outputEnabled;
    }

    /**
     * release the current command
     */
    public void releaseCommand() {
        command.clearParameters();
    }

    /**
     * add a new parameter to the current command
     */
    public void addParameter(String name, Object value) {
        addParameter(1, name, value, getDefaultSqlType(), -1);
    }

    /**
     * add a new parameter to the current command
     */
    public void addParameter(String name, Object value, int sqlType) {
        addParameter(1, name, value, sqlType, -1);
    }

    /**
     * add a new parameter to the current command
     */
    public void addParameter(String name, Object value, int sqlType, int size) {
        addParameter(1, name, value, sqlType, size);
    }

    /**
     * add a new parameter to the current command
     */
    public void addParameter(int direction, String name, Object value, int sqlType, int size) {
        DbParameter param = new DbParameter(direction, name, value, sqlType, size);
        command.addParameter(param);
    }

    /**
     * execute a SQL statement supplied as a parameter
     */
    public void executeSql(RSBContext ctx, String statement) {
        if ((getMode() == 0) ||
            (getMode() == 2 && statement.toLowerCase().startsWith("select"))) {
            // get the results
            executeQuery(ctx, statement);
        } else {
            // execute the command without any results
            int affected = executeUpdate(statement);

            // output the operation results
            if (outputEnabled) {
                ctx.getOutputItem().clearAttrs(getOutputItemName());
                ctx.setOutput("affectedrows", Integer.toString(affected));
                ctx.pushItem("Excecuted the query successfully. ", "Affected records: " + affected);
            }
        }
    }

    /**
     * get the output from the sql query execution
     */
    public void executeQuery(RSBContext ctx, String sql) {
        try {
            // apply connection information
            applyConnectionInfo();

            prepareCommand(connection, sql, 1);

            // execute the query and get a results cursor
            readResults(command, ctx);
        } catch (RSBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SqliteException( "query: " + sql + ": " + getErrorMessage(ex));
        } finally {
            releaseConnection();
        }
    }

    /**
     * execute a sql statement without any results
     */
    public int executeUpdate(String sql) {
        try {
            // apply connection information
            applyConnectionInfo();

            prepareCommand(connection, sql, 1);

            // execute the query
            return command.executeUpdate();
        } catch (RSBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SqliteException( "query: " + sql + ": " + getErrorMessage(ex));
        } finally {
            releaseConnection();
        }
    }

    /**
     * execute an update operation from a requested source and using the current
     * optional parameters
     */
    public int update(RSBContext ctx, String tableName, Hashtable h_new, Hashtable h_types) {
        if(tableName == null) throw new SqliteException("tableName can't be null.");
        if(tableName.equals("")) throw new SqliteException("tableName can't be empty.");
        if(h_new == null) throw new SqliteException("new:* can't be null.");

        // add dialect to the table name
        tableName = dialect.quoteIdentifier(tableName);

        // generate the where clause from the current values
        Vector pars = new Vector();
        String where = buildWhereClause(values, columnAliases, null, pars);

        // generate the new Hash parameters
        StringBuffer idf = new StringBuffer();
        Enumeration keys = h_new.keys();
        while(keys.hasMoreElements()) {
            String fieldName = (String)keys.nextElement();
            String traslatedName = fieldName;

            //translate the field name if is an alias
            if(columnAliases != null && columnAliases.containsKey(traslatedName)) {
                traslatedName = (String)columnAliases.get(traslatedName);
            }

            // generate the param name
            String name = nextParamName();
            // quote identifier
            traslatedName = dialect.quoteIdentifier(traslatedName);

            // prepare the parameter value
            if(idf.length() > 0)  idf.append(", ");
            idf.append(traslatedName).append(" = ").append(qualifyParam(name));

            // add the value
            int type = getDefaultSqlType();

            // check if there exists a type for this field
            if(h_types != null && h_types.containsKey(fieldName)) {
                type = ((Integer)h_types.get(fieldName)).intValue();
            }

            // read the hask values
            addParameter(name, convertHashValue(ctx, h_new, fieldName, type), type);
        }

        for (int i = 0; i < pars.size(); i++) {
            DbParameter par = (DbParameter)pars.get(i);
            addParameter(par.getName(), par.getValue(), par.getType(), par.getSize());
        }

        StringBuffer sb = new StringBuffer();
        sb.append("UPDATE ").append(tableName).append(" set ");
        sb.append(idf);
        if(where.length() > 0)  sb.append(" WHERE ").append(where).append(" ");

        // execute the statement
        int affected = executeUpdate(sb.toString());

        if(outputEnabled) {
            ctx.getOutputItem().clearAttrs(getOutputItemName());
            ctx.setOutput("table", tableName);
            ctx.setOutput("affectedrows", Integer.toString(affected));
            ctx.pushItem("Updated Table: " + tableName.toLowerCase(), "Affected records: " + affected);
        }

        return affected;
    }

    /**
     * delete the records from a table
     */
    public int delete(RSBContext ctx, String tableName) {
        if(tableName == null) throw new SqliteException("tableName can't be null.");
        if(tableName.equals("")) throw new SqliteException("tableName can't be empty.");

        // set the table name in order to retrieve the information
        tableName = dialect.quoteIdentifier(tableName);

        StringBuffer sb = new StringBuffer();
        Vector pars = new Vector();
        String filters = buildWhereClause(values, columnAliases, null, pars);
        sb.append("DELETE FROM ").append(tableName);
        if (filters != null && !filters.equals(""))
        	sb.append(" WHERE ").append(filters).append(" ");

        for (int i = 0; i < pars.size(); i++) {
            DbParameter par = (DbParameter)pars.get(i);
            addParameter(par.getName(), par.getValue(), par.getType(), par.getSize());
        }

        // execute the statement
        int affected = executeUpdate(sb.toString());

        if(outputEnabled) {
            ctx.getOutputItem().clearAttrs(getOutputItemName());
            ctx.setOutput("table", tableName);
            ctx.setOutput("rowsdeleted", Integer.toString(affected));
            ctx.pushItem("Table: " + tableName.toLowerCase(), "Affected records: " + affected);
        }

        return affected;
    }

    /**
     * insert a record into the given table
     */
    public int insert(RSBContext ctx, String tableName) {
        if(tableName == null) throw new SqliteException("tableName can't be null.");
        if(tableName.equals("")) throw new SqliteException("tableName can't be empty.");
        if(values == null) throw new SqliteException("rec:* can't be null.");

        // set the table name in order to retrieve the information
        tableName = dialect.quoteIdentifier(tableName);

        StringBuffer fields = new StringBuffer();
        StringBuffer idf = new StringBuffer();

        Enumeration keys = values.keys();
        while(keys.hasMoreElements()) {
            String fieldName = (String)keys.nextElement();
            String traslatedName = fieldName;

            //translate the field name if is an alias
            if(columnAliases != null && columnAliases.containsKey(traslatedName)) {
                traslatedName = (String)columnAliases.get(traslatedName);
            }

            // generate the param name
            String name = nextParamName();
            // quote identifier
            traslatedName = dialect.quoteIdentifier(traslatedName);

            // prepare the parameter value
            if(idf.length() > 0) {
                idf.append(", ");
                fields.append(", ");
            }
            idf.append(traslatedName);
            fields.append(qualifyParam(name)).append(" ");

            // add the value
            int dataType = getDefaultSqlType();

            // check if there exists a type for this field
            if(types != null && types.containsKey(fieldName)) {
                dataType = ((Integer)types.get(fieldName)).intValue();
            }

            // read the hask values
            addParameter(name, convertHashValue(ctx, values, fieldName, dataType), dataType);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("INSERT INTO ").append(tableName).append(" (");
        sb.append(idf).append(") VALUES (").append(fields).append(")");

        int affected = executeUpdate(sb.toString());

        if(outputEnabled) {
            ctx.getOutputItem().clearAttrs(getOutputItemName());
            ctx.setOutput("table", tableName);
            ctx.setOutput("rowsinserted", Integer.toString(affected));

            if(affected > 0) {
                ctx.pushItem("Inserted in table: " + tableName.toLowerCase(), " New record was added.");
            } else {
                ctx.pushItem("Could not insert in table: " + tableName.toLowerCase(), "No new records were added.");
            }
        }

        return affected;
    }

    /**
     * query the given table name using the sort parameter and some filters for
     * the query
     */
    public void select(RSBContext ctx, String tableName, String[] select, String[] sort) {
        if(tableName == null) throw new SqliteException("tableName can't be null.");
        if(tableName.equals("")) throw new SqliteException("tableName can't be empty.");

        // set the table name in order to retrieve the information
        tableName = dialect.quoteIdentifier(tableName);

        //init the param to select only the requested fields
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < select.length; i++) {
            String temp = select[i].trim();

            // the select star indicates all, so no select clausule is needed
            if(temp.equals("*")) {
                sb.append("*");
                break;
            } else {
                if(sb.length() > 0) sb.append(", ");
                sb.append(dialect.quoteIdentifier(temp));
            }
        }

        String cols = "*";
        // update the columns only if not using the star
        if(sb.length() > 0) cols = sb.toString();

        //init the order by clausule from the sort parameter
        sb = new StringBuffer();
        for (int i = 0; i < sort.length; i++) {
            if(sb.length() > 0) sb.append(", ");

            String s = sort[i].trim();
            String order = "";

            if(s.startsWith("-")) {
                order = dialect.quoteIdentifier(s.substring(1)) + " DESC";
            } else if(s.startsWith("+")) {
                order = dialect.quoteIdentifier(s.substring(1));
            } else {
                order = dialect.quoteIdentifier(s);
            }

            sb.append(order);
        }
        String orderBy = sb.toString();

        // generate the where clauses from the remaining fields
        Vector pars = new Vector();
        String filters = buildWhereClause(values, columnAliases, operators, pars);

        // compose the select query
        String sql = "SELECT " + cols + " FROM " + tableName;

        // apply the where clausules to the query
        if(filters.length() > 0) sql = sql + " WHERE " + filters;
        if(sb.length() > 0) sql = sql + " ORDER BY " + orderBy;

        // add the parameters to the current opeation
        for (int i = 0; i < pars.size(); i++) {
            DbParameter p = (DbParameter)pars.get(i);
            addParameter(p.getName(), p.getValue(), p.getType(), p.getSize());
        }

        // run the select query and retrieve the output
        executeQuery(ctx, sql);
    }

    /**
     * run a stored procedure through the custom implementation
     */
    public void callProcedure(RSBContext ctx, String name, Object[] parameters) {
        try {
            // apply connection information
            applyConnectionInfo();
            prepareCommand(connection, "", 1);
            // call the custom class to perform the real operation
            runProcedure(ctx, name, connection, parameters);
        } catch (RSBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SqliteException("List: " + name + ": " + getErrorMessage(ex));
        } finally {
            releaseConnection();
        }
    }

    /**
     * Extensibility implementation
     */
    protected void runProcedure(RSBContext ctx, String name, DbConnectionContract conn, Object[] parameters) {
    }

    /**
     * returns the default sql type
     */
    protected int getDefaultSqlType() {
        return 1;
    }

    /**
     * convert the given value to the corresponding object to use in the query
     */
    public Object convertValue(RSBContext ctx, String src, int type) {
        if(type == 4 ||
           type == 7 ||
           type == 10 ||
           type == 11  ||
           type == 12) {
            return readFileBytes(ctx, src);
        } else if(type == 5 || type == 8) {
            Object ret = null;

            if(src.equals("")) return "";

            try {
                try {
                    ret = DateFormatter.parseDate(src, "MM/dd/yyyy HH:mm:ss");
                } catch(Exception ex) {
                    try {
                        ret = DateFormatter.parseDate(src, "MM/dd/yyyy");
                    } catch(Exception ex1) {
                        try {
                            ret = DateFormatter.parseDate(src, "yyyy-MM-dd HH:mm:ss");
                        } catch(Exception ex2) {
                            try {
                                ret = DateFormatter.parseDate(src, "yyyy-MM-dd");
                            } catch(Exception ex3) {
                                try {
                                    ret = DateFormatter.parseDate(src, "HH:mm:ss");
                                } catch (Exception ex4) {
                                    ret = DateFormatter.parseDate(src);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                    throw new SqliteException("The value is not a valid datetime format.");
            }

            return ret;
        } else if(type == 9) {
            Object ret = null;
            if(src.equals("")) return "";
            try {
                ret = DateFormatter.parseDate(src, "HH:mm:ss");
            } catch (Exception ex) {
                throw new SqliteException("The value is not a valid datetime format.");
            }
            return ret;
        } else {
            return src;
        }
    }

    /**
     * get the strong type value from the hashtable
     */
    private Object convertHashValue(RSBContext ctx, Hashtable h_values, String name, int type) {
        String val = (String)h_values.get(name);
        return convertValue(ctx, val, type);
    }

    /**
     * returns the next parameter name
     */
    private String nextParamName() {
        String name = "p" + paramCounter++;
        return name;
    }

    private static final String[] COMPARISON_OPERATORS = {
        "=", "==", "!=", "<>", "<", "<=", ">", ">=",
        "LIKE", "NOT LIKE", "GLOB", "NOT GLOB", "IS", "IS NOT",
        "MATCH", "NOT MATCH", "REGEXP", "NOT REGEXP"
    };

    /**
     * returns the normalized comparison operator, or fails if it is not a known one
     */
    private static String checkOperator(String oper) {
        String op = (oper == null) ? "" : oper.trim().replaceAll("\\s+", " ").toUpperCase();
        for (int i = 0; i < COMPARISON_OPERATORS.length; i++) {
            if (COMPARISON_OPERATORS[i].equals(op)) {
                return op;
            }
        }
        throw new SqliteException("The operator '" + oper + "' is not supported.");
    }

    private String qualifyParam(String idf) {
        String cmd = getParamPrefix();

        if(cmd == null || cmd.equals("")) {
            return "?";
        }
        return (cmd + idf);
    }

    /**
     * generate the where clauses from the values and parameter types given
     */
    private String buildWhereClause(Hashtable h_values,
        Hashtable h_alias, Hashtable h_opers, Vector pars) {
        if(h_values == null) return "";

        StringBuffer sb = new StringBuffer();

        Enumeration params = h_values.keys();
        while(params.hasMoreElements()) {
            String paramName = (String)params.nextElement();

            String oper = "=";
            // check if there exists an operator for this field
            if(h_opers != null && h_opers.containsKey(paramName)) {
                oper = checkOperator((String)h_opers.get(paramName));
            }

            String traslatedName = paramName;
            //translate the field name if is an alias
            if(h_alias != null && h_alias.containsKey(traslatedName)) {
                traslatedName = (String)h_alias.get(traslatedName);
            }

            // quote identifier
            traslatedName = dialect.quoteIdentifier(traslatedName);

            // join the clauses
            if(sb.length() > 0) sb.append("AND ");

            // generate the param name
            String name = nextParamName();

            // prepare the parameter value
            sb.append(traslatedName).append(" ").append(oper).append(" ");
            sb.append(qualifyParam(name)).append(" ");

            // add the value
            int type = getDefaultSqlType();

            // check if there exists a type for this field
            if(types != null && types.containsKey(paramName)) {
                type = ((Integer)types.get(paramName)).intValue();
            }

            pars.add(new DbParameter(1, name, h_values.get(paramName), type, -1));
        }

        return(sb.toString());
    }

    private void releaseConnection() {
        if (autoRelease && connection != null && connection.getStatus() != 0) {
            try {
                connection.close();

                // close the current command
                command.close();
                command = connection.createCommand();
            } catch(Exception ex) {
                throw new SqliteException("db: " + getErrorMessage(ex));
            }
        }
    }

    private void applyConnectionInfo() {
       // connection information
       connection.setDriverClass(getServer());
       connection.setUser(getUser());
       connection.setPassword(getPassword());
       connection.setUrl(getDatabase());
    }

    protected abstract DbConnectionContract createConnection();

    public DbConnectionContract getConnection() {
        if (connection == null) {
            return createConnection();
        } else {
            return connection;
        }
    }

    private static String getErrorMessage(Exception e) {
        return e.getMessage();
    }

    private void prepareCommand(DbConnectionContract connection, String sql, int cmdType)
            throws IllegalAccessException, InstantiationException {
        if (connection != null) {
            if (connection.getStatus() == 0) {
                connection.open();
            }
            command.setName(sql);
            command.setCommandType(cmdType);
            command.setQueryTimeout(getTimeout());
        }
    }

    private void readResults(DbCommand cmd, RSBContext ctx) {
        long cOffset = offset;
        long cLimit = limit;

        // read the sql output
        DbCursor cursor = cmd.executeQuery();

        if (cursor != null) {
            try {
                do {
                    int columnCount = (cursor.getColumnCount() < 0) ? 0 : cursor.getColumnCount();
                    String titles[] = new String[columnCount];

                    for (int j = 0; j < columnCount; j++) {
                        // set the column name
                        titles[j] = cursor.getColumnName(j).replaceAll(" ", "").toLowerCase();

                        // set the name for unnamed fields
                        if ("".equals(titles[j])) {
                            titles[j] = "column" + (j + 1);
                        }
                    }

                    int i = 0;
                    // skip the rows before the offset
                    while (i < cOffset && cursor.next()) {
                        i++;
                    }

                    // output each output row
                    i = 0;
                    while ((cLimit == -1 || i < cLimit) && cursor.isClosed() == false) {
                        if (!cursor.next()) {
                            break;
                        }

                        // the internal standard output for stored procedures
                        if (cmd.getCommandType() == 4) {
                            ctx.setOutput("sp:isreturnitem", "false");

                            // add the parameter name if is a sp return item
                            String tempSpName = cursor.getSourceName();
                            if (tempSpName != null) {
                                ctx.setOutput("sp:parametername", tempSpName);
                            }
                        }

                        setOutputRow(ctx, cursor, titles, null, null);
                        i++;
                    }
                } while (cursor.nextCursor());

                // set the procedure return parameters
                if (outputEnabled) {
                    if (cmd.getCommandType() == 4 && cursor.hasOutputParameters()) {
                        for (int i = 0; i < cursor.getOutputParameterCount(); i++) {
                            ctx.setOutput(cursor.getOutputParameterName(i), formatValue(cursor.getOutputParameterValue(i)));
                        }

                        ctx.setOutput("sp:isreturnitem", "true");

                        // add the item to the output xml
                        ctx.pushItem("Stored Procedure call.", "Succesfully executed Stored Procedure " + cmd.getName());
                    }
                }
            } finally {
                // release the cursor after the required operations
                cursor.close();
            }
        }
    }

    private static Random r = null;

    private static String generateGuid() {
        if (r == null) {
            r = new Random(new java.util.Date().getTime());
        }

        String guid = "";
        for (int i = 0; i < 8; i++) {
            String cadena = Integer.toHexString(r.nextInt(65536));
            while (cadena.length() < 4) {
                cadena = "0" + cadena;
            }

            guid += cadena;
            if (i == 1 || i == 2 || i == 3 || i == 4) {
                guid += "-";
            }
        }
        return guid;
    }

    private String saveBinaryToFile(RSBContext ctx, DbCursor cursor, String columnName, Object value) {
        String ret = null;
        String path = null;

        // save the raw binary data
        if (value instanceof byte[]) {
            byte[] bufferBin = (byte[])value;

            try {
                RSBFileService fileSrv = getFileService(ctx);

                // generate a unique filename
                path = outputPath;

                if (path.endsWith("\\") || path.endsWith("/")) {
                    path = path.substring(0, path.length()-1);
                }

                path = path + "/" + generateGuid();
                OutputStream stream = fileSrv.openWrite(path, "w", true);

                stream.write(bufferBin);
                stream.close();

                ret = path;
            } catch(Exception ex) {
                throw new SqliteException("The output path '" + outputPath + "' can't be found.");
            }
        }

        return ret;
    }

    private void setOutputRow(RSBContext ctx, DbCursor cursor, String[] titles, String optionTitle, String optionDescription) {
        ctx.getOutputItem().clearAttrs(getOutputItemName());

        // set the output fields
        for (int k = 0; k < titles.length; k++) {
            String columnName = cursor.getColumnName(k);
            Object columnValue = null;

            try {
                columnValue = cursor.getValue(k);
            } catch (Exception ex) {
                // leave the value empty when it can't be read
            }

            // set the first value to the record title
            if (optionTitle == null && k == 0) {
                optionTitle = formatValue(columnValue);
            }

            String path = null;

            // binary values are saved to files when an output path is set
            if (outputPath != null && !outputPath.equals("")) {
                path = saveBinaryToFile(ctx, cursor, columnName, columnValue);
            }

            if (path == null) {
                // set the output fields
                String valueString = formatValue(columnValue);
                ctx.setOutput(DateFormatter.toValidName(titles[k]), valueString);
            } else {
                // set the file output if there was successfull save
                ctx.setOutput(getOutputPrefix() + ":" + DateFormatter.toValidName(titles[k]), path);
            }
        }

        // push the value to the output at the current level
        ctx.pushItem(optionTitle, optionDescription);
    }

    private String formatValue(Object columnValue) {
        String valueString = "";

        // manage null values
        if (columnValue == null) {
            valueString = "";
        } else if (columnValue instanceof java.util.Date) {
            // format the strings
            valueString = DateFormatter.formatDate((java.util.Date)columnValue, "s");
        } else if (columnValue instanceof byte[]) {
            valueString = "(Binary Data)";
        } else {
            valueString = columnValue.toString();
        }

        return valueString;
    }

    private static byte[] readFileBytes(RSBContext ctx, String fileName) {
        byte[] ret = null;

        RSBFileService fileSrv = getFileService(ctx);

        try {
            InputStream stream = fileSrv.open(fileName, "r", false);
            int size = stream.available();
            ret = new byte[size];
            int offset = 0;
            int readed = 0;

            while((readed = stream.read(ret, offset, size-offset)) > 0) {
                offset += readed;
            }

            stream.close();
        } catch (Exception ex) {
            throw new SqliteException("The file '" + fileName + "' can't be read.");
        }

        return ret;
    }

    private static RSBFileService getFileService(RSBContext ctx) {
        Object fileSrvObj = ctx.getService("file.service");

        if (fileSrvObj == null) {
            throw new SqliteException("The Service 'file.service' can not be found.");
        }

        return (RSBFileService)fileSrvObj;
    }
}
