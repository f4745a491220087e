package zt.verip.commons.db;

import java.sql.ResultSet;

/**
 * Converts the current row of a ResultSet into one value of type T.
 */
public interface DBMapper<T> {

    T map(ResultSet rs);
}
