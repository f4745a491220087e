package zt.verip.commons.db;

import zt.verip.commons.core.DataList;

/**
 * Holds a table name and a column list that stays null until setColumns is called. toString gives
 * "[Table] " followed by the name and a newline, for example "[Table] users\n".
 */
public class DBTable {

    private String name;

    public DBTable() {
    }

    public DBTable(String name) {
        this.name = name;
    }
    private DataList<DBColumn> columns = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataList<DBColumn> getColumns() {
        return columns;
    }

    public void setColumns(DataList<DBColumn> columns) {
        this.columns = columns;
    }

    @Override
    public String toString() {
        return "[Table] " + name + "\n";
    }
}
