/*
 * Holds one column's properties; only name is fixed by the constructor. Every other field keeps
 * its Java default (0, false or null) until its setter runs, so a column filled only partly still
 * answers every getter.
 */
package zt.verip.commons.db;

/**
 * A column of a table, as read from the JDBC metadata; defaultValue stays null until set.
 */
public class DBColumn {

    /**
     * No setter, so a column cannot be renamed; a different name needs a new DBColumn.
     */
    private String name;
    private int itype;
    private int precision;
    /**
     * Starts at 0 like the other ints, so an order of 0 may also mean it was never set.
     */
    private int order;
    private String type;
    private int scale;
    private boolean money;
    /**
     * An int code rather than a boolean, so it can hold more than two states; the code here never
     * checks its range.
     */
    private int nullable;
    private boolean writable;
    private boolean autoIncrement;
    private boolean caseSensitive;
    private boolean searchable;
    /**
     * An Object, so any value type fits; callers must cast it themselves and be ready for null.
     */
    private Object defaultValue;

    public DBColumn(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getItype() {
        return itype;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isMoney() {
        return money;
    }

    public void setMoney(boolean money) {
        this.money = money;
    }

    public int getNullable() {
        return nullable;
    }

    public void setNullable(int nullable) {
        this.nullable = nullable;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
