/*
 * Copies table data from one database to another, with connection settings loaded from two config
 * files named by the first two arguments. The remaining arguments choose the source table, the
 * destination table and an optional SQL query, given inline or read from a file. With neither a
 * table nor SQL, every table the source reports is copied into a table of the same name. Each copy
 * is handed to the source DB, which returns a DBCopyMapper whose counts are logged; both
 * connections are closed in finally and the process then exits.
 */
package zt.verip.commons.db;

import java.io.File;

import zt.verip.commons.core.DataList;
import zt.verip.commons.core.FileConfig;
import zt.verip.commons.log.Log;
import zt.verip.commons.util.IO;

public class DBCopy {

    /**
     * A non-empty sql takes priority over fromtable. Any failure, including a null mapper from the
     * DB call, is printed and turned into a null return, so loop callers keep going.
     */
    public static DBCopyMapper docopy(int index, DB from, DB to, String fromtable, String totable, String sql) {

        try {
            DBCopyMapper cm = null;
            if (sql != null && !"".equals(sql)) {
                cm = from.copyTableDatasBySQL(sql, totable, to);
            } else {
                cm = from.copyTableDatas(fromtable, totable, to);
            }
            Log.log(index + " - Copy to: " + cm.getTablename() + " OK:" + cm.getSuccess() + " ERROR:" + cm.getError());

            return cm;
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
        return null;
    }

    public static void docopy(String[] args) {

        FileConfig from = null;
        FileConfig to = null;
        String table = null;
        String tableto = null;
        String sql = null;
        String sqlfile = null;
        if (args.length < 2) {
            System.out.println("Usage: zt.verip.commons.db.DBCopy FromDBConfigFile ToDBConfigFile [-f FROMTABLENAME][-t TOTABLENAME][-sql FromDATASQL][-sqlfile FROMDATASQLFILE]");
            System.exit(0);
        } else if (args.length >= 2) {
            from = FileConfig.getConfig(args[0]);
            to = FileConfig.getConfig(args[1]);
        }

        // Options are read as key/value pairs from args[2] onward, and unknown keys are skipped. A
        // trailing key with no value is ignored: for "a.cfg b.cfg -f users -t", table becomes
        // users and -t is dropped.
        for (int i = 2; (i + 1) < args.length; i += 2) {
            String k = args[i];

            if ("-f".equals(k)) {
                table = args[i + 1];
            } else if ("-t".equals(k)) {
                tableto = args[i + 1];
            } else if ("-sql".equals(k)) {
                sql = args[i + 1];
            } else if ("-sqlfile".equals(k)) {
                sqlfile = args[i + 1];
            }
        }

        // The destination name defaults to the source name, so "-f users" alone copies into users.
        if (table != null && (!"".equals(table)) && (tableto == null || "".equals(tableto))) {
            tableto = table;
        }

        // The file is read after -sql was parsed, so its contents replace any inline query.
        if (sqlfile != null && !"".equals(sqlfile)) {
            File sf = new File(sqlfile);
            if ((!sf.exists()) || (!sf.isFile())) {
                System.out.println("[ERROR] SQLFile not exists! " + sqlfile);
                System.exit(0);
            }
            sql = IO.read(sf);
        }

        // A query has no table of its own, so a destination must be known, either from -t or
        // defaulted from -f above.
        if (sql != null && !"".equals(sql) && (tableto == null || "".equals(tableto))) {
            System.out.println("[ERROR] SQL used, please use -t TOTABLENAME to pass the dest table!");
            System.exit(0);
        }

        DB db = null;
        DB todb = null;
        try {
            db = new DB(from);
            todb = new DB(to);

            // A blank or whitespace-only table name with no SQL means copy every source table,
            // numbered from 1 in the log.
            if ((table == null || "".equals(table.trim())) && (sql == null || "".equals(sql))) {
                DataList<DBTable> dt = db.getTables();
                try {
                    int c = 1;
                    for (DBTable tb : dt) {
                        docopy(c, db, todb, tb.getName(), tb.getName(), null);
                        c++;
                    }


                } catch (Throwable tx) {
                    tx.printStackTrace();
                }

            } else {
                try {
                    docopy(1, db, todb, table, tableto, sql);

                } catch (Throwable tx) {
                    tx.printStackTrace();
                }
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (todb != null) {
                todb.close();
            }
        }

        // Exits with status 0 whether or not any copy failed.
        System.exit(0);

    }

    public static void main(String[] args) {
        docopy(args);
    }
}
