package zt.verip.commons.db;

import zt.verip.commons.core.DataList;

/**
 * Holds a database name and a table list; the list stays null until setTables is called.
 */
public class DBName {

    private String name;

    public DBName() {
    }

    public DBName(String name) {
        this.name = name;
    }
    private DataList<DBTable> tables = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataList<DBTable> getTables() {
        return tables;
    }

    public void setTables(DataList<DBTable> tables) {
        this.tables = tables;
    }
}
