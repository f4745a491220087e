package zt.verip.commons.db;

import java.sql.Types;

/**
 * Stands for a SQL NULL while keeping its JDBC column type; the no-argument constructor uses
 * Types.NULL.
 */
public class DBNull {

    int sqlType = Types.NULL;

    public DBNull(int t) {
        sqlType = t;
    }

    public DBNull() {
    }

    public int getSqlType() {
        return sqlType;
    }

    public void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }
}
