/*
 * Tests the DB helper against H2 databases. It covers lists, paging and per-row callbacks; typed
 * parameter binding with DBNull for SQL nulls; DDL and call results; and listings of tables,
 * databases and columns. It also covers row copying between databases, both in-process and through
 * the DBCopy command line in a child JVM, and URL and driver lookup by dbtype. SQL errors are
 * wrapped in VeripException.
 */
package zt.verip.commons.db;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.VeripException;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.DataOrderedMap;
import zt.verip.commons.core.FileConfig;

class DBTest {

	@TempDir
	Path dir;

	/**
	 * Incremented per database, so each in-memory database gets its own name.
	 */
	static int n;

	static DB h2(String url) {
		// The dbtype is "mysql", but the explicit URL and H2 driver decide where it actually
		// connects.
		return new DB().setDbtype("mysql").setDriver("org.h2.Driver").setUrl(url).setDbuser("sa");
	}

	/** An in-memory H2 database holding t(id, name, d, n) with rows 1..rows. */
	static DB mem(int rows) {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections.
		DB db = h2("jdbc:h2:mem:m" + (n++) + ";DB_CLOSE_DELAY=-1");
		db.ddl("create table t(id int primary key, name varchar(20), d timestamp, n decimal(10,2))");
		for (int i = 1; i <= rows; i++)
			db.ddl("insert into t values(?,?,?,?)", i, "n" + i, new Date(1000L * i), new BigDecimal(i + ".5"));
		return db;
	}

	@Test
	void listsPagesAndParams() {
		DB db = mem(25);
		DefaultDBMapper m = new DefaultDBMapper();
		assertEquals(25, db.getList("select * from t", m).size());
		DataList<DataOrderedMap> l = db.getListAll("select * from t where id > ? order by id", m, 2, 20L);
		assertEquals(2, l.size());
		assertEquals(21, l.get(0).get("id"));
		// Page 3 with size 10 over 25 rows gives rows 21 to 25. The list also carries the total
		// count of 25.
		l = db.getListPage("select id from t order by id", m, 3, 10);
		assertEquals(5, l.size());
		assertEquals(25, l.getTotalRecord());
		assertEquals(21, l.get(0).get("id"));
		// Page 9 does not exist, so the list reports page 3 (the last page) and its 5 rows.
		l = db.getListPage("select id from t order by id", m, 9, 10);
		assertEquals(3, l.getPage());
		assertEquals(5, l.size());
		assertEquals(0, db.getListPage("select id from t where id < 0", m, 1, 10).size());
		int[] seen = { 0 };
		// The return value is the number of rows passed to the callback, here ids 1 to 3.
		assertEquals(3, db.queryDoOneByOne("select * from t where id <= ?", rs -> seen[0]++, 3));
		assertEquals(3, seen[0]);

		// strings, numbers, dates and nulls are bound by type; a null comes back as DBNull
		db.ddl("insert into t values(?,?,?,?)", 100, "x", new Timestamp(5000), new DBNull(Types.DECIMAL));
		// A Long, a plain null and a Double are each bound too, and 2.25 is stored in the decimal
		// column.
		db.ddl("insert into t values(?,?,?,?)", 101L, null, null, 2.25d);
		DataOrderedMap r = db.getList("select * from t where id = ? and name = ? and d = ?", m, 100, "x", new Date(5000)).get(0);
		assertEquals(Types.DECIMAL, ((DBNull) r.get("n")).getSqlType());
		r = db.getList("select * from t where id = ?", m, 101).get(0);
		assertEquals(new BigDecimal("2.25"), r.get("n"));
		assertTrue(r.get("name") instanceof DBNull);
		// Row 100 has a null n and row 101 a null name, which makes two rows.
		assertEquals(2, db.getList("select * from t where n is null or name is null", m).size());

		// SQL errors surface as VeripException and the connection stays usable
		assertThrows(VeripException.class, () -> db.getList("select * from nosuch", m));
		// The 25 seeded rows plus ids 100 and 101 give 27, so the failed query left the connection
		// working.
		assertEquals(27, db.getList("select id from t", m).size());
		db.close();
	}

	@Test
	void ddlCallAndConnectErrors() throws Exception {
		DB db = mem(0);
		// ddl returns the update count, which is 0 for a CREATE and 1 for a one-row insert or
		// update.
		assertEquals(0, db.ddl("create table u(a int)"));
		assertEquals(1, db.ddl("insert into u values(?)", 7));
		assertEquals(1, db.ddl("update u set a = ? where a = ?", 8, 7));
		// call returns true for the query and false for the delete.
		assertTrue(db.call("select a from u"));
		assertFalse(db.call("delete from u where a = ?", 8));
		assertTrue(db.getList("select * from u", new DefaultDBMapper()).isEmpty());
		// a row that cannot be read (no current row yet) is an error, not an empty map
		java.sql.ResultSet rs = db.conn.createStatement().executeQuery("select 1");
		assertThrows(VeripException.class, () -> new DefaultDBMapper().map(rs));
		assertThrows(VeripException.class, () -> db.ddl("bad sql"));
		assertThrows(VeripException.class, () -> db.call("bad sql"));

		// An unknown dbtype has no driver, and using the DB throws.
		DB bad = new DB().setDbtype("nosuchtype");
		assertThrows(VeripException.class, () -> bad.ddl("select 1"));
		assertNull(bad.getDriver());
	}

	@Test
	void tablesDatabasesColumns() {
		DB db = mem(0);
		DataList<DBTable> tbs = db.getTables();
		assertEquals(1, tbs.size());
		// H2 reports the table name in upper case.
		assertEquals("T", tbs.get(0).getName());
		// A custom table query overrides the default one. The trailing space of 'a ' is trimmed
		// from the name.
		db.setTablesql("select 'a ' union select 'b'");
		assertEquals(2, db.getTables().size());
		assertEquals("a", db.getTables().get(0).getName());
		assertTrue(db.getDatabases().stream().anyMatch(d -> "PUBLIC".equals(d.getName())));
		db.setDbsql("select 'only'");
		assertEquals("only", db.getDatabases().get(0).getName());
		assertEquals(0, new DB().setDbtype("db2").setDriver("org.h2.Driver").setUrl("jdbc:h2:mem:").getDatabases().size());

		DataList<DBColumn> cs = db.getColumns("t");
		assertEquals(4, cs.size());
		DBColumn id = cs.get(0), nm = cs.get(1), num = cs.get(3);
		assertEquals("ID", id.getName());
		// Columns are listed in table order, but getOrder counts from 1.
		assertEquals(1, id.getOrder());
		assertEquals(Types.INTEGER, id.getItype());
		// The primary key column is not nullable (0), while name is (1).
		assertEquals(0, id.getNullable());
		assertEquals(Types.VARCHAR, nm.getItype());
		assertEquals(20, nm.getPrecision());
		assertEquals(1, nm.getNullable());
		assertEquals("DECIMAL", num.getType());
		assertEquals(10, num.getPrecision());
		assertEquals(2, num.getScale());
		assertEquals(4, num.getOrder());
		assertThrows(VeripException.class, () -> db.getColumns("nosuch"));
	}

	@Test
	void copiesTablesAndQueries() {
		// Ids 1 and 2 already exist in the target, so copying ids 1 to 5 gives 3 successes and 2
		// key errors.
		DB from = mem(5), to = mem(2);
		to.ddl("create table u(id int primary key, name varchar(20))");
		DBCopyMapper cm = from.copyTableDatas("t", to);
		assertEquals(3, cm.getSuccess());
		assertEquals(2, cm.getError()); // ids 1 and 2 already there
		// The insert names the source table's columns as H2 reports them, in upper case.
		assertEquals("insert into t(ID,NAME,D,N) values(?,?,?,?)", cm.getInserttosql());
		assertEquals(5, to.getList("select * from t", new DefaultDBMapper()).size());

		// Only ids 4 and 5 match, so 2 rows go into u.
		cm = from.copyTableDatasBySQL("select id, name from t where id > 3", "u", to);
		assertEquals(2, cm.getSuccess());
		// u now holds 4 and 5, so ids 1 to 3 succeed and 4 and 5 fail.
		cm = from.copyTableDatas("t", "u", to);
		assertEquals(3, cm.getSuccess());
		assertEquals(2, cm.getError());
		assertEquals("n1", to.getList("select name from u where id = 1", new DefaultDBMapper()).get(0).get("name"));

		// a column the source lacks takes the column's default value
		DB to2 = mem(0);
		// The mapper is built on the target table, and cols.get(3) is its fourth column, n.
		DBCopyMapper dm = new DBCopyMapper("t", to2);
		dm.cols.get(3).setDefaultValue(new BigDecimal("9.00"));
		// The query omits n, so the default 9.00 fills it. The given mapper is returned.
		assertSame(dm, from.copyTableDatasBySQL("select id, name, d from t", "t", to2, dm));
		assertEquals(5, dm.getSuccess());
		assertEquals(new BigDecimal("9.00"), to2.getList("select n from t where id = 1", new DefaultDBMapper()).get(0).get("n"));
	}

	@Test
	void dbCopyCommandLine() throws Exception {
		// File-based databases are used so the child JVM can open the same data.
		String src = "jdbc:h2:" + dir.resolve("src").toAbsolutePath(), dst = "jdbc:h2:" + dir.resolve("dst").toAbsolutePath();
		DB a = h2(src), b = h2(dst);
		for (DB d : new DB[] { a, b }) {
			d.ddl("create table p(id int, name varchar(9))");
			d.ddl("create table q(id int)");
		}
		a.ddl("insert into p values(1,'a'),(2,'b')");
		a.ddl("insert into q values(5)");
		// Both are closed before the child process opens the same database files.
		a.close();
		b.close();
		String from = cfg("from", "dbtype=mysql\ndriver=org.h2.Driver\ndbuser=sa\nurl=" + src);
		String to = cfg("to", "dbtype=mysql\ndriver=org.h2.Driver\ndbuser=sa\nurl=" + dst);
		Files.writeString(dir.resolve("q.sql"), "select id, 'f' as name from p where id = 2");

		// With no options, every table is copied. P's two rows go first, and q's single row also
		// lands in b.
		assertTrue(run(from, to).contains("1 - Copy to: P OK:2 ERROR:0"));
		// Table q is copied into p. q has no name column, so id 5 arrives with a null name.
		assertTrue(run(from, to, "-f", "q", "-t", "p").contains("Copy to: p OK:1"));
		assertTrue(run(from, to, "-sqlfile", dir.resolve("q.sql").toString(), "-t", "p").contains("OK:1"));
		// A -sql query without a target table only prints advice.
		assertTrue(run(from, to, "-sql", "select 1 as id").contains("please use -t"));
		assertTrue(run(from, to, "-sqlfile", "nosuch.sql").contains("SQLFile not exists"));
		// A single config argument prints the usage text.
		assertTrue(run(from).startsWith("Usage:"));
		// name > '' drops the null-named row, leaving the two original rows plus the one from
		// q.sql.
		List<DataOrderedMap> rows = b.getList("select * from p where name > '' order by id, name", new DefaultDBMapper());
		assertEquals("[{id=1, name=a}, {id=2, name=b}, {id=2, name=f}]", rows.toString());
		assertEquals(5, b.getList("select * from p where name is null", new DefaultDBMapper()).get(0).get("id"));
		assertEquals(1, b.getList("select * from q", new DefaultDBMapper()).size());
		b.close();
	}

	/**
	 * Writes a config file into the temp dir and returns its path.
	 */
	String cfg(String name, String text) throws Exception {
		Path p = dir.resolve(name + ".cfg");
		Files.writeString(p, text);
		return p.toString();
	}

	/** Runs the command-line tool as its README does, in its own JVM, since it ends in System.exit. */
	String run(String... args) throws Exception {
		List<String> cmd = new java.util.ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), DBCopy.class.getName()));
		cmd.addAll(List.of(args));
		// The child runs in the temp dir, with stderr merged into the captured output.
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// The tool exits with 0 even for usage and error messages, as the calls above expect.
		assertEquals(0, p.exitValue(), out);
		return out;
	}

	@Test
	void configAndUrls() throws Exception {
		// Keys with the "src." prefix configure the second DB. The unprefixed keys configure the
		// first.
		String f = cfg("c", "dbtype=mysql\ndbhost=h\ndbport=3306\ndb=shop\nsrc.dbtype=postgres\nsrc.dbport=5432\ntablesql=select 1");
		DB d = new DB(FileConfig.getConfig(f));
		assertEquals("jdbc:mysql://h:3306/shop?useUnicode=true&characterEncoding=utf8", d.getUrl("h", 3306));
		// The prefixed DB takes src.dbtype and src.dbport, yet still reads the unprefixed
		// tablesql.
		DB s = new DB(FileConfig.getConfig(f), "src.");
		assertEquals("jdbc:postgresql://x:5432/postgres", s.getUrl("x", s.getDbport()));
		assertEquals("select 1", s.getTablesql());
		assertEquals("org.postgresql.Driver", s.getDriver());

		// Rows are dbtype, the URL expected for host h and port 1, and the driver. Dbtype matching
		// ignores case, as "MySQL" shows, and an unknown or empty type gives null for both.
		String[][] urls = { { "MySQL", "jdbc:mysql://h:1/mysql?useUnicode=true&characterEncoding=utf8", "org.gjt.mm.mysql.Driver" },
				{ "mssql", "jdbc:sqlserver://h:1;database=master", "com.microsoft.sqlserver.jdbc.SQLServerDriver" },
				{ "oracle", "jdbc:oracle:thin:@h:1:system", "oracle.jdbc.driver.OracleDriver" },
				{ "sybase", "jdbc:sybase:Tds:h:1/master", "com.sybase.jdbc3.jdbc.SybDriver" },
				{ "db2", "jdbc:db2://h:1/sample", "com.ibm.db2.jcc.DB2Driver" },
				{ "informix", "jdbc:informix-sqli://h:1/system:INFORMIXSERVER=myserver", "com.informix.jdbc.IfxDriver" },
				{ "postgresql", "jdbc:postgresql://h:1/postgres", "org.postgresql.Driver" },
				{ "postgres", "jdbc:postgresql://h:1/postgres", "org.postgresql.Driver" }, { "other", null, null }, { "", null, null } };
		for (String[] u : urls) {
			DB x = new DB().setDbtype(u[0]);
			assertEquals(u[1], x.getUrl("h", 1), u[0]);
			assertEquals(u[2], x.getDriver(), u[0]);
		}
		// An explicit URL is returned as-is instead of being built from host and port.
		assertEquals("jdbc:x", new DB().setDbtype("mysql").setUrl("jdbc:x").getUrl("h", 1));
	}
}
