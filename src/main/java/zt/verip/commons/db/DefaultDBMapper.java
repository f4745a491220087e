/*
 * Maps the current ResultSet row to an ordered map keyed by lowercase column name, in column
 * order.
 */
package zt.verip.commons.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import zt.verip.commons.VeripException;
import zt.verip.commons.core.DataOrderedMap;

/**
 * 默认的数据到对象映射器。
 */
public class DefaultDBMapper implements DBMapper<DataOrderedMap> {
	@Override
	public DataOrderedMap map(ResultSet rs) {
		DataOrderedMap o = new DataOrderedMap();
		try {
			int cc = rs.getMetaData().getColumnCount();
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= cc; i++) {
				Object d = rs.getObject(i);
				// A SQL null becomes a DBNull carrying the column's type, so no map value is null
				// and the type is kept.
				if (d == null) {
					d = new DBNull(md.getColumnType(i));
				}
				String name = md.getColumnName(i);
				// A column with no name is stored under the empty key.
				if (name != null) {
					name = name.toLowerCase();
				} else {
					name = "";
				}
				o.put(name, d);
			}
		} catch (Throwable tx) {
			throw new VeripException(tx);
		}
		return o;

	}

}
