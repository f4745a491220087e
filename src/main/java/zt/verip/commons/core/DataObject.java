/*
 * Wraps a single value of any type in the public field data and reads it back as a string, number,
 * Date, Calendar or Cal. Values not already of the requested type are converted through the ZT
 * parsers. Numeric getters all work on getStringNoNull, so a null value reaches the parser as an
 * empty string. equals, hashCode, compareTo and clone are based on the wrapped value.
 */
package zt.verip.commons.core;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import zt.verip.commons.Cal;
import zt.verip.commons.ZT;

public class DataObject implements Serializable, Cloneable,
        Comparable<DataObject> {

    private static final long serialVersionUID = 7390945996941755852L;

    public static final DataObject nullDataObject = new DataObject(null);

    public Object data;

    public DataObject() {

    }

    public DataObject(Object o) {
        data = o;
    }

    /**
     * Unlike getStringNoNull, this returns null when no value is held.
     */
    public String getString() {
        if (data == null) {
            return null;
        }
        if (data instanceof String) {
            return (String) data;
        }
        return data.toString();
    }

    /**
     * 不返回空值
     */
    public String getStringNoNull() {
        if (data != null && data instanceof String) {
            return (String) data;
        }
        return data != null ? data.toString() : "";
    }

    /**
     * Null data reaches ZT.parseInt as an empty string together with def.
     */
    public int getInt(int def) {
        return ZT.parseInt(getStringNoNull(), def);
    }

    public int getInt() {
        return getInt(0);
    }

    public long getLong() {
        return ZT.parseLong(getStringNoNull());
    }

    public double getDouble() {
        return ZT.parseDouble(getStringNoNull());
    }

    public short getShort() {
        return ZT.parseShort(getStringNoNull());
    }

    public float getFloat() {
        return ZT.parseFloat(getStringNoNull());
    }

    public long getLong(long def) {
        return ZT.parseLong(getStringNoNull(), def);
    }

    public double getDouble(double def) {
        return ZT.parseDouble(getStringNoNull(), def);
    }

    public short getShort(short def) {
        return ZT.parseShort(getStringNoNull(), def);
    }

    public float getFloat(float def) {
        return ZT.parseFloat(getStringNoNull(), def);
    }

    public Date getDate() {
        return getDate(null);
    }

    /**
     * Checks Date, Calendar and Cal in that order, then falls back to ZT.parseDate on the text
     * with def; any exception returns def.
     */
    public Date getDate(Date def) {
        try {
            if (data == null) {
                return def;
            }
            if (data instanceof Date) {
                return (Date) data;
            }
            if (data instanceof Calendar) {
                return ((Calendar) data).getTime();
            }
            if (data instanceof Cal) {
                return ((Cal) data).getDateTime();
            }
            return ZT.parseDate(getStringNoNull(), def);
        } catch (Throwable tx) {
            return def;
        }
    }

    public Calendar getCalendar() {
        return getCalendar(null);
    }

    /**
     * A stored Calendar is returned itself, not a copy, while a Date or parsed text gives a new
     * Calendar in the default time zone. When parsing, def's Date is the parser's fallback; if the
     * parser still gives null, setTime throws and def is returned.
     */
    public Calendar getCalendar(Calendar def) {
        try {
            if (data == null) {
                return def;
            }
            if (data instanceof Date) {
                Calendar c = Calendar.getInstance();
                c.setTime((Date) data);
                return c;
            } else if (data instanceof Calendar) {
                return (Calendar) data;
            } else if (data instanceof Cal) {
                return ((Cal) data).getCalendar();
            }
            Date d = ZT.parseDate(getStringNoNull(), def != null ? def.getTime() : null);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return c;
        } catch (Throwable tx) {
            return def;
        }
    }

    /**
     * Converts through epoch milliseconds into Cal.get; if ZT.parseDate gives null, d.getTime
     * throws and null is returned.
     */
    public Cal getCal() {
        try {
            if (data == null) {
                return null;
            }
            if (data instanceof Date) {
                return Cal.get(((Date) data).getTime());
            } else if (data instanceof Calendar) {
                return Cal.get(((Calendar) data).getTimeInMillis());
            } else if (data instanceof Cal) {
                return (Cal) data;
            }

            Date d = ZT.parseDate(getStringNoNull(), null);
            return Cal.get(d.getTime());
        } catch (Throwable tx) {
            return null;
        }
    }

    /**
     * Only values of exactly the same Comparable class are compared; any other pair, including a
     * null, gives 0. So new DataObject(1) and new DataObject(1L) compare as 0 although equals is
     * false.
     */
    @Override
    public int compareTo(DataObject o) {
        if (data != null && o.data != null && data.getClass() == o.data.getClass()) {
            if (data instanceof Comparable) {
                return ((Comparable<Object>) data).compareTo(o.data);
            }
        }
        return 0;
    }

    /**
     * Copies the value only when it is Cloneable and has a public clone found by reflection;
     * otherwise, or if that call fails, the new wrapper shares the same value object.
     */
    @Override
    public Object clone() {
        Object o = data;
        if (data != null && data instanceof Cloneable) {
            try {
                o = data.getClass().getMethod("clone").invoke(data);
            } catch (Throwable tx) {
            }
        }
        return new DataObject(o);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Consistent with equals: equal wrapped values give equal hashes, and null gives 0.
     */
    @Override
    public int hashCode() {
        if (data != null) {
            return data.hashCode();
        }
        return 0;
    }

    /**
     * Two wrappers are equal when both hold null, or when the wrapped values are equal by their
     * own equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof DataObject) {
            DataObject d = (DataObject) obj;
            if (data == null && d.data == null) {
                return true;
            }
            return data != null && data.equals(d.data);
        }
        return false;
    }

}
