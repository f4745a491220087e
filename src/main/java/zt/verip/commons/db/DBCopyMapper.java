/*
 * Writes each row of a source ResultSet into a destination table and counts the outcomes. The
 * constructor reads the destination's columns and builds one parameterized insert from them. The
 * source DB then calls map once per row: values are fetched by destination column name, nulls are
 * replaced by column defaults, and the insert runs through todb.ddl. map returns null because rows
 * are written, not collected.
 */
package zt.verip.commons.db;

import java.sql.ResultSet;

import zt.verip.commons.ZT;
import zt.verip.commons.core.DataList;
import zt.verip.commons.log.Log;

public class DBCopyMapper implements DBMapper<Object> {

    private DB todb;
    private String tablename = null;
    private int success = 0;
    private int error = 0;
    /**
     * The order of these columns fixes both the insert's column list and the order of the bound
     * arguments.
     */
    DataList<DBColumn> cols = null;
    private String inserttosql = null;

    public DBCopyMapper(String totablename, DB todb) {
        this.tablename = totablename;
        this.todb = todb;
        this.cols = todb.getColumns(totablename);
        this.inserttosql = this.getInsertToSQL();
    }

    /**
     * Produces one "?" per column. For columns id and name it gives "insert into t(" + the names
     * joined by DataList.join + ") values(" + the placeholders joined the same way + ")".
     */
    private String getInsertToSQL() {
        DataList<String> names = new DataList<String>();
        DataList<String> values = new DataList<String>();
        for (int i = 0; i < cols.size(); i++) {
            names.add(cols.get(i).getName());
            values.add("?");
        }
        return "insert into " + this.tablename + "(" + names.join() + ") values(" + values.join() + ")";
    }

    @Override
    public Object map(ResultSet rs) {

        Object[] args = null;
        try {
            args = new Object[cols.size()];
            for (int c = 0; c < cols.size(); c++) {
                DBColumn dbc = cols.get(c);
                Object d = null;
                boolean haserror = false;
                try {
                    // Lookup is by destination column name, so a column missing from the source is
                    // logged and left null rather than failing the row.
                    d = rs.getObject(dbc.getName());
                    args[c] = d;
                } catch (Throwable tx) {
                    haserror = true;
                    Log.log("Can not find ColumnData: %s for table %s - ERROR: %s", dbc.getName(), this.getTablename(), tx.getMessage());
                }

                // This hook lets a subclass adjust the value. haserror tells it whether the lookup
                // failed.
                this.onColSet(args, dbc, c, d, haserror);

                // This applies the default again in case an overriding onColSet left the slot
                // null.
                if (args[c] == null) {
                    args[c] = dbc.getDefaultValue();
                }
            }
            this.todb.ddl(this.inserttosql, args);
            this.success++;
        } catch (Throwable tx) {
            Log.log(tx);
            Log.log("[ERRORDATA] SQL:" + this.inserttosql + "\n" + ZT.join(args));
            this.error++;
        }

        args = null;
        return null;
    }

    /**
     * The default hook only substitutes the column default when the fetched value is null.
     */
    public void onColSet(Object[] args, DBColumn col, int index, Object curdata, boolean haserror) {
        if (curdata == null) {
            args[index] = col.getDefaultValue();
        }
    }

    public DB getTodb() {
        return todb;
    }

    public String getTablename() {
        return tablename;
    }

    public int getSuccess() {
        return success;
    }

    public int getError() {
        return error;
    }

    public String getInserttosql() {
        return inserttosql;
    }
}
