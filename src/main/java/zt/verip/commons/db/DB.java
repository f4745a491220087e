/*
 * Wraps JDBC access to one database behind a single lazily opened Connection held in conn.
 * Settings come from a FileConfig or the chained setters. getDriver and getUrl turn dbtype, host,
 * port and db into a driver class and JDBC URL, unless explicit driver or url values override
 * them. Each query and update method first calls checkConn, which opens the connection on demand,
 * then prepares a statement, binds any arguments through setParams, and closes its statement and
 * any result set in finally while keeping the connection for the next call. Failures are rethrown
 * as VeripException, and the connection is closed only when the failure came from obtaining it or
 * preparing the statement.
 */
package zt.verip.commons.db;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

import zt.verip.commons.Cal;
import zt.verip.commons.VeripException;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.FileConfig;
import zt.verip.commons.log.Log;

/**
 * Java数据库操作封装<br>
 * 支持mysql,mssql,oracle,sybase,db2,informix,postgresql
 */
public class DB {
    
    /**
     * Explicit JDBC driver class name; when non-empty, getDriver returns it and dbtype is not
     * consulted for the driver.
     */
    protected String driver = "";
    protected String dbhost = "";
    protected int dbport = 0;
    protected String dbuser = "";
    protected String dbpass = "";
    protected String db = "";
    /**
     * Database kind, compared without regard to case against mysql, mssql, oracle, sybase, db2,
     * informix, postgresql or postgres; null or an unknown value makes getDriver and getUrl return
     * null.
     */
    protected String dbtype = null;
    /**
     * Full JDBC URL; when non-empty, getUrl returns it in place of the URL built from dbtype,
     * host, port and db.
     */
    protected String url;
    /**
     * Optional replacement for the query that lists tables; getTables reads the table name from
     * its first column.
     */
    protected String tablesql = null;
    /**
     * Optional replacement for the query that lists databases; getDatabases reads the name from
     * its first column.
     */
    protected String dbsql = null;
    
    public DB() {
    }

    /**
     * Reads each setting from the key prefix plus a fixed name, so prefix "src." reads
     * "src.dbtype", "src.dbhost" and so on, and a null prefix reads the bare names. No connection
     * is opened here; the first query opens it.
     */
    public DB(FileConfig c, String prefix) {
        if (prefix == null)
            prefix = "";
        dbtype = c.getString(prefix + "dbtype");
        dbhost = c.getString(prefix + "dbhost");
        dbport = c.getInt(prefix + "dbport");
        dbuser = c.getString(prefix + "dbuser");
        dbpass = c.getString(prefix + "dbpass");
        db = c.getString(prefix + "db");
        driver = c.getString(prefix + "driver");
        url = c.getString(prefix + "url");
        // tablesql and dbsql are read without the prefix, so every DB built from the same
        // FileConfig gets the same values whatever prefix it uses.
        tablesql = c.getString("tablesql");
        dbsql = c.getString("dbsql");
    }
    
    public DB(FileConfig c) {
        this(c, null);
    }
    
    /**
     * Returns a new DB with the same settings but with conn left null, so the copy opens and
     * closes its own connection independently of this one.
     */
    public DB copy() {
        DB b = new DB();
        b.setDb(db).setDbhost(dbhost).setDbpass(dbpass).setDbport(dbport)
                .setDbtype(dbtype).setDbuser(dbuser).setDriver(driver)
                .setUrl(url).setTablesql(tablesql).setDbsql(dbsql);
        return b;
    }
    
    protected String getUrl(String host, int port) { // 返回数据库URL
        if (url != null && !"".equals(url)) {
            return url;
        }
        if (dbtype != null && !"".equals(dbtype)) {
            String dt = dbtype.toLowerCase();
            if ("mysql".equals(dt)) {
                String dn = (db != null && !"".equals(db)) ? db : "mysql";
                return "jdbc:mysql://" + host + ":" + port + "/" + dn
                        + "?useUnicode=true&characterEncoding=utf8";
            } else if ("mssql".equals(dt)) {
                String dn = (db != null && !"".equals(db)) ? db : "master";
                return "jdbc:sqlserver://" + host + ":" + port + ";database="
                        + dn;
            } else if ("oracle".equals(dt)) {
                String dn = (db != null && !"".equals(db)) ? db : "system";
                return "jdbc:oracle:thin:@" + host + ":" + port + ":" + dn;
            } else if ("sybase".equals(dt)) {
                String dn = (db != null && !"".equals(db)) ? db : "master";
                return "jdbc:sybase:Tds:" + host + ":" + port + "/" + dn;
            } else if ("db2".equals(dt)) {
                String dn = (db != null && !"".equals(db)) ? db : "sample";
                return "jdbc:db2://" + host + ":" + port + "/" + dn;
            } else if ("informix".equals(dt)) {
                String dn = (db != null && !"".equals(db)) ? db : "system";
                // The Informix URL carries the fixed INFORMIXSERVER value shown, whatever host is
                // configured.
                return "jdbc:informix-sqli://" + host + ":" + port + "/" + dn
                        + ":INFORMIXSERVER=myserver";
            } else if ("postgresql".equals(dt) || "postgres".equals(dt)) {
                String dn = (db != null && !"".equals(db)) ? db : "postgres";
                return "jdbc:postgresql://" + host + ":" + port + "/" + dn;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Chooses the driver class to load: an explicit driver wins, otherwise the class is picked
     * from dbtype, and null results when neither gives one.
     */
    protected String getDriver() {
        if (driver != null && !"".equals(driver)) {
            return driver;
        }
        if (dbtype != null && !"".equals(dbtype)) {
            String dt = dbtype.toLowerCase();
            if ("mysql".equalsIgnoreCase(dt)) {
                return "org.gjt.mm.mysql.Driver";
            } else if ("mssql".equalsIgnoreCase(dt)) {
                return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            } else if ("oracle".equalsIgnoreCase(dt)) {
                return "oracle.jdbc.driver.OracleDriver";
            } else if ("sybase".equalsIgnoreCase(dt)) {
                return "com.sybase.jdbc3.jdbc.SybDriver";
            } else if ("db2".equalsIgnoreCase(dt)) {
                return "com.ibm.db2.jcc.DB2Driver";
            } else if ("informix".equalsIgnoreCase(dt)) {
                return "com.informix.jdbc.IfxDriver";
            } else if ("postgresql".equalsIgnoreCase(dt) ||
                    "postgres".equalsIgnoreCase(dt)) {
                return "org.postgresql.Driver";
            }
            return null;
        }
        return null;
    }

    public <T> DataList<T> getList(String sql, DBMapper<T> mapper,
            Object... args) {
        // Passing -1 as max means no row limit, so every row of the query is mapped.
        return getListAll(sql, mapper, -1, args);
    }
    
    public <T> DataList<T> getListAll(String sql, DBMapper<T> mapper,
            long max, Object... args) {
        // Runs sql with args bound in order and collects up to max mapped rows, where a max of
        // zero or less means no limit. The mapper is called once per row with the ResultSet
        // positioned on that row.
        DataList<T> list = new DataList<T>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        // error records how far the call got: 0 until checkConn succeeds, 1 once it has, 2 after
        // the statement is prepared, 3 after the query runs. The catch block uses it to decide
        // whether to drop the connection.
        int error = 0; // 0:未知阶段,1:conn,2:ps,3:rs
        try {
            checkConn();
            error = 1;
            // A scroll-sensitive, read-only cursor is requested here as in the other queries,
            // though only getListPage moves the cursor backwards.
            ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            error = 2;
            setParams(ps, args);
            rs = ps.executeQuery();
            error = 3;
            long c = 0;
            // For example, max 100 stops after the hundredth row, while max 0 or -1 becomes
            // Long.MAX_VALUE, so the loop ends only when the rows run out.
            if (max <= 0) {
                max = Long.MAX_VALUE;
            }
            while (rs.next() && c < max) {
                T o = mapper.map(rs);
                list.add(o);
                c++;
            }
        } catch (Throwable tx) {
            // Stage 0 or 1 means checkConn or prepareStatement failed, so the connection is closed
            // and the next call opens a fresh one. Failures while binding, executing or mapping
            // keep the connection for reuse.
            if (error <= 1) {
                close(); // 不能获取连接的情况下关闭连接
            }
            // Any Throwable, including an exception thrown by the mapper, leaves this method
            // wrapped in VeripException.
            throw new VeripException(tx);
        } finally {
            try {
                // The result set is closed before its statement, and close errors are ignored so
                // they cannot replace the original exception or the returned list.
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable tx) {
            }
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Throwable tx) {
            }
            rs = null;
            ps = null;
        }
        return list;
    }
    
    // 复制数据库表到另一个库,要求表结构一致
    public DBCopyMapper copyTableDatas(String table, DB todb) {
        // Feeds every row of table, one at a time, to a new DBCopyMapper built for the same table
        // name on todb, and returns that mapper.
        DBCopyMapper dm = new DBCopyMapper(table, todb);
        queryDoOneByOne("select * from " + table, dm);
        return dm;
    }

    public DBCopyMapper copyTableDatas(String table, DB todb,
            DBCopyMapper datacopymap) {
        // Rows of table are fed to the caller-supplied mapper, which is returned as given.
        queryDoOneByOne("select * from " + table, datacopymap);
        return datacopymap;
    }
    
    // 复制数据库表到另一个库和不同表,但表结构要求一致
    public DBCopyMapper copyTableDatas(String table, String totable, DB todb) {
        // Reads from table but builds the mapper for totable on todb, so source and target names
        // may differ.
        DBCopyMapper dm = new DBCopyMapper(totable, todb);
        queryDoOneByOne("select * from " + table, dm);
        return dm;
    }
    
    public DBCopyMapper copyTableDatas(String table, String totable, DB todb,
            DBCopyMapper datacopymap) {
        // Rows of table go to the supplied mapper, which is returned.
        queryDoOneByOne("select * from " + table, datacopymap);
        return datacopymap;
    }
    
    public DBCopyMapper copyTableDatasBySQL(String sql, String totable, DB todb) {
        // Any select statement can be the source; its rows go to a new mapper built for totable on
        // todb.
        DBCopyMapper dm = new DBCopyMapper(totable, todb);
        queryDoOneByOne(sql, dm);
        return dm;
    }
    
    public DBCopyMapper copyTableDatasBySQL(String sql, String totable, DB todb,
            DBCopyMapper datacopymap) {
        // Runs sql with no arguments and feeds each row to the supplied mapper.
        queryDoOneByOne(sql, datacopymap);
        return datacopymap;
    }
    
    // 简单逐条处理各记录的方法
    public long queryDoOneByOne(String sql, DBMapper<?> mapper,
            Object... args) {
        // Calls mapper once per row and ignores its return value, so nothing is collected here.
        // Only the row count is returned, which is 0 for an empty result.
        PreparedStatement ps = null;
        ResultSet rs = null;
        int error = 0; // 0:未知阶段,1:conn,2:ps,3:rs
        try {
            checkConn();
            error = 1;
            ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            error = 2;
            setParams(ps, args);
            rs = ps.executeQuery();
            error = 3;
            long c = 0;
            while (rs.next()) {
                mapper.map(rs);
                c++;
            }
            return c;
        } catch (Throwable tx) {
            if (error <= 1) {
                close(); // 不能获取连接的情况下关闭连接
            }
            throw new VeripException(tx);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable tx) {
            }
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Throwable tx) {
            }
            rs = null;
            ps = null;
        }
    }

    /**
     * 获取分页数据
     * @param <T>
     * @param sql
     * @param mapper
     * @param page 指定返回第几页
     * @param pageSize 每页收几条记录
     * @param args
     * @return
     */
    public <T> DataList<T> getListPage(String sql, DBMapper<T> mapper,
            int page, int pageSize, Object... args) {
        // Pages by scrolling: the query runs once, the cursor jumps to the last row to count the
        // rows, then rewinds and skips forward to the start of the requested page.
        DataList<T> list = new DataList<T>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        int error = 0; // 0:未知阶段,1:conn,2:ps,3:rs
        try {
            // A page or page size below 1 is raised to 1, so page 0 or a negative size still
            // returns the first rows.
            if (page < 1)
                page = 1;
            if (pageSize < 1)
                pageSize = 1;
            list.setPage(page);
            list.setPageSize(pageSize);
            checkConn();
            error = 1;
            ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            error = 2;
            setParams(ps, args);
            rs = ps.executeQuery();
            error = 3;
            // rs.last() is false for an empty result, which leaves the total record count unset.
            // Otherwise getRow on the last row is the row count, for example 25 for 25 rows.
            if (rs.last()) {
                list.setTotalRecord(rs.getRow());
            }
            // A page beyond the last page reported by the list is pulled back to that last page,
            // instead of returning nothing.
            if (page > list.getTotalPage()) {
                page = list.getTotalPage();
            }
            list.setPage(page);
            // Rewinds the cursor after the counting jump; both this call and last() depend on the
            // scrollable result set requested when preparing.
            rs.beforeFirst();
            // 跳到指定的记录
            int st = (page - 1) * pageSize;
            for (int i = 0; i < st; i++) {
                // Skipping stops early if the result ends, after which the read loop adds nothing.
                if (!rs.next())
                    break;
            }
            int c = 0;
            while (rs.next() && c < pageSize) {
                T o = mapper.map(rs);
                list.add(o);
                c++;
            }
        } catch (Throwable tx) {
            if (error <= 1) {
                close(); // 不能获取连接的情况下关闭连接
            }
            throw new VeripException(tx);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable tx) {
            }
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Throwable tx) {
            }
            rs = null;
            ps = null;
        }
        return list;
    }
    
    protected void setParams(PreparedStatement ps, Object... args)
            throws Throwable {
        // Binds args to parameters 1 through args.length in order, choosing the setter by the
        // value's runtime class, and leaves the statement unbound when there are no args. The
        // first matching branch wins, and any class not listed goes to setObject for the driver to
        // convert.
        if (args == null || args.length <= 0)
            return;
        for (int i = 1; i <= args.length; i++) {
            try {
                Object o = args[i - 1];
                // A plain null is bound with Types.NULL, while a DBNull binds null with the SQL
                // type it carries.
                if (o == null) {
                    ps.setNull(i, Types.NULL);
                } else if (o instanceof DBNull) {
                    ps.setNull(i, ((DBNull) o).getSqlType());
                } else if (o instanceof String) {
                    ps.setString(i, o.toString());
                } else if (o instanceof Integer) {
                    ps.setInt(i, ((Integer) o));
                } else if (o instanceof Short) {
                    ps.setShort(i, ((Short) o));
                } else if (o instanceof Byte) {
                    ps.setByte(i, ((Byte) o));
                } else if (o instanceof Long) {
                    ps.setLong(i, (Long) o);
                } else if (o instanceof Double) {
                    ps.setDouble(i, (Double) o);
                } else if (o instanceof Float) {
                    ps.setFloat(i, (Float) o);
                } else if (o instanceof Date) {
                    // java.util.Date, Calendar and Cal values are all bound as Timestamps built
                    // from their millisecond time, so the time of day is kept.
                    ps.setTimestamp(i, new Timestamp(((Date) o).getTime()));
                } else if (o instanceof Calendar) {
                    ps.setTimestamp(i,
                            new Timestamp(((Calendar) o).getTimeInMillis()));
                } else if (o instanceof Cal) {
                    ps.setTimestamp(i, new Timestamp(((Cal) o).getMS()));
                } else if (o instanceof Timestamp) {
                    ps.setTimestamp(i, ((Timestamp) o));
                } else if (o instanceof java.sql.Date) {
                    ps.setDate(i, ((java.sql.Date) o));
                } else if (o instanceof byte[]) {
                    ps.setBytes(i, (byte[]) o);
                } else if (o instanceof InputStream) {
                    // The driver reads the stream as the statement needs it, so the stream must
                    // stay open until the statement has run.
                    ps.setBinaryStream(i, (InputStream) o);
                } else if (o instanceof Blob) {
                    ps.setBlob(i, (Blob) o);
                } else if (o instanceof Clob) {
                    ps.setClob(i, (Clob) o);
                } else if (o instanceof BigDecimal) {
                    ps.setBigDecimal(i, (BigDecimal) o);
                } else {
                    ps.setObject(i, o);
                }
            } catch (Throwable tx) {
                // Logs the failing bind and rethrows the same Throwable; the calling method then
                // wraps it in VeripException.
                Log.log(tx);
                throw tx;
            }
        }
    }
    
    /**
     * 执行DDL(create/drop)语句,或其他语句update/delete/insert
     * @param sql
     * @param args
     * @return
     */
    public int ddl(String sql, Object... args) {
        // Runs any statement that returns no result set and returns executeUpdate's count, which
        // is 0 for DDL such as create or drop.
        PreparedStatement ps = null;
        int error = 0; // 0:未知阶段,1:conn,2:ps,3:rs
        try {
            checkConn();
            error = 1;
            ps = conn.prepareStatement(sql);
            error = 2;
            setParams(ps, args);
            // Stage 3 is set before executing, so a statement that fails, for example on a
            // constraint, leaves the connection open.
            error = 3;
            return ps.executeUpdate();
        } catch (Throwable tx) {
            if (error <= 1) {
                close(); // 不能获取连接的情况下关闭连接
            }
            throw new VeripException(tx);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Throwable tx) {
            }
            ps = null;
        }
    }
    
    /**
     * 执行存储过程,或其他语句update/delete/insert
     * @param sql
     * @param args
     * @return
     */
    public boolean call(String sql, Object... args) {
        // Prepares through prepareCall so stored-procedure call syntax is accepted. Only the
        // boolean from execute is returned, and the statement is closed in finally.
        CallableStatement ps = null;
        int error = 0; // 0:未知阶段,1:conn,2:ps,3:rs
        try {
            checkConn();
            error = 1;
            ps = conn.prepareCall(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            error = 2;
            setParams(ps, args);
            error = 3;
            return ps.execute(); // 如果第一个结果为 ResultSet 对象，则返回 true；如果其为更新计数或者不存在任何结果，则返回 false
        } catch (Throwable tx) {
            if (error <= 1) {
                close(); // 不能获取连接的情况下关闭连接
            }
            throw new VeripException(tx);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Throwable tx) {
            }
            ps = null;
        }
    }
    
    /* *************************
     * 连接管理
     ***************************/
    protected void checkConn() {
        try {
            // A connection is opened only when none is held or the held one reports that it is
            // closed; close() first drops the old reference, and its errors are ignored.
            if (conn == null || conn.isClosed()) {
                try {
                    close();
                } catch (Throwable tx) {
                }
                // Storing the result in conn lets later calls reuse it; a failure in getConnection
                // is wrapped again in VeripException by the outer catch.
                conn = getConnection();
            }
        } catch (Throwable tx) {
            throw new VeripException(tx);
        }
    }
    
    /**
     * Shared by every call on this instance and replaced by checkConn when null or closed; no
     * locking guards it.
     */
    protected Connection conn = null;
    
    protected Connection getConnection() {
        try {
            // Loads the driver class by name before asking DriverManager for a connection; a null
            // driver name makes Class.forName throw, and that error surfaces as VeripException.
            Class.forName(getDriver());
            String uri = getUrl(dbhost, dbport);
            // The new connection is only stored by checkConn.
            return DriverManager.getConnection(
                    uri, dbuser, dbpass);
        } catch (Throwable e) {
            throw new VeripException(e);
        }
    }
    
    // 关闭所有数据库连接
    public DB close() {
        // Errors from closing are ignored and conn is set to null regardless, so the next
        // checkConn opens a new connection; returns this for chaining.
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception ex) {
        }
        conn = null;
        return this;
    }
    
    public DB close(Statement st) {
        // Closes st if it is non-null, ignoring errors, and returns this for chaining.
        try {
            if (st != null) {
                st.close();
            }
        } catch (Exception ex) {
        }
        st = null;
        return this;
    }
    
    public DB close(ResultSet rs) {
        // Closes rs if it is non-null, ignoring errors, and returns this for chaining.
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (Exception ex) {
        }
        rs = null;
        return this;
    }
    
    // 重新连接数据库:关闭当前连接,下次使用时重新建立
    public DB reconnect() {
        // No new connection is opened here; the next query's checkConn creates it.
        close();
        return this;
    }
    
    public String getDbhost() {
        return dbhost;
    }
    
    public DB setDbhost(String dbhost) {
        this.dbhost = dbhost;
        return this;
    }
    
    public int getDbport() {
        return dbport;
    }
    
    /**
     * The port is used only when url is empty, and the default 0 would appear in the built URL as
     * :0.
     */
    public DB setDbport(int dbport) {
        this.dbport = dbport;
        return this;
    }
    
    public String getDbuser() {
        return dbuser;
    }
    
    public DB setDbuser(String dbuser) {
        this.dbuser = dbuser;
        return this;
    }
    
    public String getDbpass() {
        return dbpass;
    }
    
    public DB setDbpass(String dbpass) {
        this.dbpass = dbpass;
        return this;
    }
    
    public String getDb() {
        return db;
    }
    
    public DB setDb(String db) {
        this.db = db;
        return this;
    }
    
    public String getDbtype() {
        return dbtype;
    }
    
    public DB setDbtype(String dbtype) {
        this.dbtype = dbtype;
        return this;
    }
    
    public String getUrl() {
        return url;
    }
    
    public DB setUrl(String url) {
        // A non-empty url bypasses dbtype, host, port and db in getUrl; setting it to null or
        // empty makes getUrl build the URL from those again.
        this.url = url;
        return this;
    }
    
    public DB setDriver(String driver) {
        // A non-empty driver bypasses the dbtype lookup in getDriver.
        this.driver = driver;
        return this;
    }
    
    /**
     * 获取表信息
     * @return
     */
    public DataList<DBTable> getTables() {
        // Uses tablesql if it is set, otherwise the query chosen by dbtype; a null query yields an
        // empty list.
        return getTables(getTableListSQL());
    }
    
    /**
     * Runs sql and turns the trimmed first column of each row into a DBTable. The connection is
     * opened even when sql is null, and an empty list is then returned. A row whose first column
     * is null makes trim throw, and that row is skipped silently.
     */
    public DataList<DBTable> getTables(String sql) {
        DataList<DBTable> tbs = new DataList<DBTable>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        int error = 0; // 0:未知阶段,1:conn,2:ps,3:rs
        try {
            checkConn();
            error = 1;
            // 获取表名
            if (sql == null)
                return tbs;
            ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            error = 2;
            rs = ps.executeQuery();
            while (rs.next()) {
                try {
                    DBTable t = new DBTable(rs.getString(1).trim());
                    tbs.add(t);
                } catch (Throwable ex) {
                }
            }
        } catch (Throwable tx) {
            if (error <= 1) {
                close(); // 不能获取连接的情况下关闭连接
            }
            throw new VeripException(tx);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable tx) {
            }
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Throwable tx) {
            }
            rs = null;
            ps = null;
        }
        return tbs;
    }
    
    /**
     * Picks the table-listing query: tablesql wins, otherwise one is chosen by dbtype ignoring
     * case, and any other type gives null.
     */
    private String getTableListSQL() {
        if (tablesql != null && !"".equals(tablesql)) {
            return tablesql;
        }
        if (dbtype != null && !"".equals(dbtype)) {
            if ("mysql".equalsIgnoreCase(dbtype)) {
                return "show tables";
            } else if ("mssql".equalsIgnoreCase(dbtype)) {
                return "SELECT Name FROM SysObjects Where XType='U'";
            } else if ("sybase".equalsIgnoreCase(dbtype)) {
                return "SELECT Name FROM SysObjects Where Type='U'";
            } else if ("oracle".equalsIgnoreCase(dbtype)) {
                return "select table_name from user_tables";
            } else if ("postgres".equalsIgnoreCase(dbtype) ||
                    "postgresql".equalsIgnoreCase(dbtype)) {
                // Filters out system catalog tables by their name prefixes.
                return "SELECT tablename FROM pg_tables WHERE tablename NOT LIKE 'pg_%' AND tablename NOT LIKE 'sql_%'";
            } else if ("informix".equalsIgnoreCase(dbtype)) {
                // Informix numbers its system catalog tables below tabid 100, so this returns user
                // tables only.
                return "select tabname from systables where tabid>=100";
            } else if ("db2".equalsIgnoreCase(dbtype)) {
                return "select name from sysibm.systables where type='T'";
            }
            return null;
        }
        return null;
    }
    
    /**
     * 获取数据库信息
     * @return
     */
    public DataList<DBName> getDatabases() {
        // Uses dbsql if it is set, otherwise the query chosen by dbtype; types without a query,
        // db2 among them, give an empty list.
        return getDatabases(getDatabaseListSQL());
    }
    
    /**
     * Same flow as getTables(String): the trimmed first column of each row becomes a DBName, rows
     * with a null name are skipped, and a null sql returns an empty list after connecting.
     */
    public DataList<DBName> getDatabases(String sql) {
        DataList<DBName> tbs = new DataList<DBName>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        int error = 0; // 0:未知阶段,1:conn,2:ps,3:rs
        try {
            checkConn();
            error = 1;
            // 获取数据库名
            if (sql == null)
                return tbs;
            ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            error = 2;
            rs = ps.executeQuery();
            while (rs.next()) {
                try {
                    DBName t = new DBName(rs.getString(1).trim());
                    tbs.add(t);
                } catch (Throwable ex) {
                }
            }
        } catch (Throwable tx) {
            if (error <= 1) {
                close(); // 不能获取连接的情况下关闭连接
            }
            throw new VeripException(tx);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable tx) {
            }
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Throwable tx) {
            }
            rs = null;
            ps = null;
        }
        return tbs;
    }
    
    /**
     * Picks the database-listing query the same way as getTableListSQL; for oracle it selects the
     * instance name from v$instance.
     */
    private String getDatabaseListSQL() {
        if (dbsql != null && !"".equals(dbsql)) {
            return dbsql;
        }
        if (dbtype != null && !"".equals(dbtype)) {
            if ("mysql".equalsIgnoreCase(dbtype)) {
                return "show databases";
            } else if ("mssql".equalsIgnoreCase(dbtype)) {
                return "select name from master..sysdatabases";
            } else if ("sybase".equalsIgnoreCase(dbtype)) {
                return "select name from master..sysdatabases";
            } else if ("oracle".equalsIgnoreCase(dbtype)) {
                return "select instance_name from v$instance";
            } else if ("postgres".equalsIgnoreCase(dbtype) ||
                    "postgresql".equalsIgnoreCase(dbtype)) {
                return "SELECT datname FROM pg_database";
            } else if ("informix".equalsIgnoreCase(dbtype)) {
                return "SELECT name FROM sysmaster:sysdatabases";
            }
            return null;
        }
        return null;
    }
    
    /***************************
     * 表字段
     ***************************/
    public DataList<DBColumn> getColumns(String tb) {
        // Reads column definitions from the metadata of a query whose where clause matches no
        // rows, so no data rows come back. tb is placed into the SQL text as written, so a
        // qualified name such as schema.table also works.
        DataList<DBColumn> cls = new DataList<DBColumn>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        int error = 0; // 0:未知阶段,1:conn,2:ps,3:rs
        try {
            checkConn();
            error = 1;
            ps = conn.prepareStatement("select * from " + tb + " where 1=2",
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            error = 2;
            rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();// 获取键名
            int i = 1;
            // Metadata columns are numbered from 1 and order keeps that position, so the first
            // column gets order 1.
            for (i = 1; i <= md.getColumnCount(); i++) {
                DBColumn c = new DBColumn(md.getColumnName(i));
                c.setItype(md.getColumnType(i));
                c.setPrecision(md.getPrecision(i));
                c.setOrder(i);
                c.setType(md.getColumnTypeName(i));
                c.setScale(md.getScale(i));
                // If any of these calls throws, that flag and the ones after it stay unset, but
                // the column is still added with its name, type, precision and scale.
                try {
                    c.setMoney(md.isCurrency(i));
                    c.setNullable(md.isNullable(i));
                    c.setWritable(md.isWritable(i));
                    c.setAutoIncrement(md.isAutoIncrement(i));
                    c.setCaseSensitive(md.isCaseSensitive(i));
                    c.setSearchable(md.isSearchable(i));
                } catch (Throwable tx) {
                }
                cls.add(c);
            }
        } catch (Throwable tx) {
            if (error <= 1) {
                close(); // 不能获取连接的情况下关闭连接
            }
            throw new VeripException(tx);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable tx) {
            }
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Throwable tx) {
            }
            rs = null;
            ps = null;
        }
        return cls;
    }
    
    public String getTablesql() {
        return tablesql;
    }

    /**
     * Changing tablesql or dbsql affects the next getTables() or getDatabases() call without
     * reconnecting.
     */
    public DB setTablesql(String tablesql) {
        this.tablesql = tablesql;
        return this;
    }

    public String getDbsql() {
        return dbsql;
    }

    public DB setDbsql(String dbsql) {
        this.dbsql = dbsql;
        return this;
    }

}
