/*
 * Static front end for license queries: every lookup hashes the caller's plain key with MD5 and a
 * salt through mkkey, then fetches the matching ItemNode from the LicenseManager singleton. Most
 * checks come in two forms, one throwing LicenseCheckException and a Bool one returning false.
 * They test flags, exact values, comma lists, two-number ranges and single bounds. Deadline checks
 * compare the grant-deadline-date item against both the RuntimeUsed value and the system clock.
 * The salt item is the one entry looked up by its stored name without hashing.
 */
package zt.verip.commons.license;

import java.util.Date;

import zt.verip.commons.ZT;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.util.DateTimeUtil;

public final class LicenseCheckManager {

	private static final String SALT_KEY = "zhetao_grant_salt";

	private LicenseCheckManager() {
		
	}

	public static void reload() {
		LicenseManager.reLoad();
	}

	public static String items() {
		return LicenseManager.getManager().getXMLString();
	}

	public static String getMcode() {
		return MCoder.getMCode();
	}

	/**
	 * Counts the list, which keeps items with duplicate names that the map collapses into one
	 * entry.
	 */
	public static int getLicenseItem() {
		return LicenseManager.getManager().items.size();
	}

	public static String path() {
		return LicenseManager.path();
	}

	public static String getGrantUser() {
		ItemNode in = getGrantItem("grant-user");

		if (in != null) {
			return in.getData();
		}
		return null;
	}

	public static String getGrantContact() {
		ItemNode in = getGrantItem("grant-contact");

		if (in != null) {
			return in.getData();
		}

		return null;
	}

	public static String getGrantDate() {
		ItemNode in = getGrantItem("grant-date");
		if (in != null) {
			return in.getData();
		}
		return null;
	}

	/**
	 * Returns 0 both when the item is absent and when reading or parsing its data throws.
	 */
	public static int getGrantEdition() {
		try {
			ItemNode in = getGrantItem("grant-edition");

			if (in == null)
				return 0;

			return ZT.parseInt(in.getData());

		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Throws when the grant-deadline-date item is missing or when either clock is past its date. A
	 * date that fails to parse counts as no deadline, and any exception other than
	 * LicenseCheckException is dropped, so the method returns normally.
	 */
	public static void checkGrantDate() {
		try {
			ItemNode in = getGrantItem("grant-deadline-date");
			if (in == null)
				throw new LicenseCheckException(
						"InvalidVeripLicenseGrantExtend: Up to DeadLine : No GrantDealineDate.");

			Date d = in.getDate();
			if (d != null) {
				long cur = RuntimeUsed.getInstance().getCur();
				long scur = System.currentTimeMillis();
				// Both clocks must be at or before the deadline; with a deadline at 1000 ms, cur
				// 900 and scur 1001 still throw.
				if (cur > d.getTime() || scur > d.getTime()) {
					throw new LicenseCheckException(
							"InvalidVeripLicenseGrantExtend: Up to DeadLine : "
									+ in.getData()
									+ "/SD:"
									+ DateTimeUtil
											.dateFormat("yyyy-mm-dd HH:MM:SS")
									+ "/RD:"
									+ DateTimeUtil.dateFormat(
											"yyyy-mm-dd HH:MM:SS", new Date(cur)));
				}
			}
		} catch (Exception ex) {
			if (ex instanceof LicenseCheckException) {
				throw (LicenseCheckException) ex;
			}
		}
	}

	public static int getEditionType() {
		try {
			ItemNode in = getGrantItem("grant-edition-type");
			if (in == null)
				return -1;

			return ZT.parseInt(in.getData());

		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * When a deadline item exists, the date is always checked. Without one, edition types 0 and 2
	 * call checkGrantDate, which then throws for the missing item, while other types, including -1
	 * for absent, pass.
	 */
	public static void checkExpGrant() {
		if (hasExpGrant())
			checkGrantDate();
		else {
			int et = getEditionType();

			if (et == 0 || et == 2)
				checkGrantDate();

		}
	}

	public static boolean hasExpGrant() {
		try {
			ItemNode in = getGrantItem("grant-deadline-date");
			if (in == null)
				return false;

			return true;

		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Mirrors checkGrantDate but returns true instead of throwing, including when the item is
	 * missing; an unparsable date gives false.
	 */
	public static boolean isExpGrantDate() {
		try {
			ItemNode in = getGrantItem("grant-deadline-date");
			if (in == null)
				throw new LicenseCheckException(
						"InvalidVeripLicenseGrantExtend: Up to DeadLine : No GrantDate.");

			Date d = in.getDate();
			if (d != null) {
				long cur = RuntimeUsed.getInstance().getCur();
				long scur = System.currentTimeMillis();
				if (cur > d.getTime() || scur > d.getTime()) {
					throw new LicenseCheckException(
							"InvalidVeripLicenseGrantExtend: Up to DeadLine : "
									+ in.getData()
									+ "/SD:"
									+ DateTimeUtil
											.dateFormat("yyyy-mm-dd HH:MM:SS")
									+ "/RD:"
									+ DateTimeUtil.dateFormat(
											"yyyy-mm-dd HH:MM:SS", new Date(cur)));
				}
			}
		} catch (Exception ex) {
			if (ex instanceof LicenseCheckException) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasGrant(String key) {
		try {
			return hasGrantExtend(key); // no print exception.
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * A grant exists when the hashed key is present at all; the item's data is not inspected.
	 */
	public static boolean hasGrantExtend(String key) {
		try {
			String ks = mkkey(key);
			return LicenseManager.getManager().datas.containsKey(ks);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * For example, key "report" with salt s looks up MD5("report_" + s).
	 */
	static String mkkey(String key) {
		String salt = getSalt();
		return MD5.md5(key + "_" + salt);
	}

	/**
	 * Uses the data of the item stored under SALT_KEY. If that item is absent or empty, or reading
	 * it fails, MCoder.getMCode() becomes the salt.
	 */
	public static String getSalt() {

		String salt = null;

		try {
			if (LicenseManager.getManager().datas.containsKey(SALT_KEY))
				salt = LicenseManager.getManager().datas.get(SALT_KEY)
						.getData();

			if (salt == null || "".equals(salt))
				salt = MCoder.getMCode();

		} catch (Exception ex) {
			salt = MCoder.getMCode();
		}
		return salt;
	}
 
	public static void checkGrant(String key) {
		if (!hasGrantExtend(key))
			throw new LicenseCheckException(
					"InvalidVeripLicenseGrantExtend:" + key);
	}

	/**
	 * Bounds are inclusive and no license item is read; the three overloads differ only in numeric
	 * type.
	 */
	public static void checkDefault(String key, long cur, long min, long max) {
		if (cur >= min && cur <= max)
			return;
		throw new LicenseCheckException(
				"InvalidVeripLicenseGrant-Default:" + key + " - " + cur + "["
						+ min + "," + max + "]");
	}

	public static void checkDefault(String key, double cur, double min,
			double max) {
		if (cur >= min && cur <= max)
			return;
		throw new LicenseCheckException(
				"InvalidVeripLicenseGrant-Default:" + key + " - " + cur + "["
						+ min + "," + max + "]");
	}

	public static void checkDefault(String key, int cur, int min, int max) {
		if (cur >= min && cur <= max)
			return;
		throw new LicenseCheckException(
				"InvalidVeripLicenseGrant-Default:" + key + " - " + cur + "["
						+ min + "," + max + "]");
	}

	/**
	 * Passes only when the data is exactly "true", "1" or "yes", compared case-sensitively, so
	 * "TRUE" fails; checkBool applies the same test without throwing.
	 */
	public static void check(String key) {
		ItemNode in = getGrantItem(key);
		if (in != null
				&& ("true".equals(in.getData()) 
					|| "1".equals(in.getData())
					|| "yes".equals(in.getData())))
			return;
		throw new LicenseCheckException("InvalidVeripLicenseGrant:" + key, in);
	}

	public static boolean checkBool(String key) {
		ItemNode in = getGrantItem(key);
		if (in != null
				&& ("true".equals(in.getData()) 
					|| "1".equals(in.getData())
					|| "yes".equals(in.getData())))
			return true;
		return false;
	}

	/**
	 * Exact, case-sensitive comparison; value must be non-null, since equals is called on it.
	 */
	public static void checkValue(String key, String value) {
		ItemNode in = getGrantItem(key);
		if (in != null && value.equals(in.getData()))
			return;
		throw new LicenseCheckException("InvalidVeripLicenseGrant(Equals):"
				+ key + "/" + value, in);
	}

	public static boolean checkValueBool(String key, String value) {
		ItemNode in = getGrantItem(key);
		if (in != null && value.equals(in.getData()))
			return true;
		return false;
	}

	/**
	 * Treats data as a comma list: in "a,b,c", a matches as the leading "a,", b through ",b," and
	 * c through ",c".
	 */
	public static void checkContain(String key, String value) {
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null
					&& (v.indexOf(value + ",") == 0
							|| v.indexOf("," + value + ",") >= 0 || v
								.indexOf("," + value) >= 0))
				return;
		}
		throw new LicenseCheckException("InvalidVeripLicenseGrant(Contain):"
				+ key + "/" + value, in);
	}

	public static boolean checkContainBool(String key, String value) {
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null
					&& (v.indexOf(value + ",") == 0
							|| v.indexOf("," + value + ",") >= 0 || v
								.indexOf("," + value) >= 0))
				return true;
		}
		return false;
	}

	/**
	 * Data must split into exactly two numbers lo,hi, and value must lie in [lo, hi]. For example,
	 * "10,100" accepts 10 through 100, and any other count of parts fails.
	 */
	public static void checkScale(String key, long value) {
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null) {
				long[] vs = ZT.s2la(v.split(","));
				if (vs.length == 2 && value >= vs[0] && value <= vs[1])
					return;
			}
		}
		throw new LicenseCheckException("InvalidVeripLicenseGrant(Scale):"
				+ key + "/" + value, in);
	}

	public static boolean checkScaleBool(String key, long value) {
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null) {
				long[] vs = ZT.s2la(v.split(","));
				if (vs.length == 2 && value >= vs[0] && value <= vs[1])
					return true;
			}
		}
		return false;
	}

	public static void checkScale(String key, double value) {
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null) {
				double[] vs = ZT.s2da(v.split(","));
				if (vs.length == 2 && value >= vs[0] && value <= vs[1])
					return;
			}
		}
		throw new LicenseCheckException("InvalidVeripLicenseGrant(Scale):"
				+ key + "/" + value, in);
	}

	public static boolean checkScaleBool(String key, double value) {
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null) {
				double[] vs = ZT.s2da(v.split(","));
				if (vs.length == 2 && value >= vs[0] && value <= vs[1])
					return true;
			}
		}
		return false;
	}

	// value <= grant
	public static void checkLessthan(String key, long value) {
		// Data holds a single number; for example, grant "50" accepts 50 but not 51.
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null) {
				long vx = ZT.parseLong(v);
				if (value <= vx)
					return;
			}
		}
		throw new LicenseCheckException("InvalidVeripLicenseGrant(LessThan):"
				+ key + "/" + value, in);
	}

	// value <= grant
	public static boolean checkLessthanBool(String key, long value) {
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null) {
				long vx = ZT.parseLong(v);
				if (value <= vx)
					return true;
			}
		}
		return false;
	}

	// value < grant
	public static boolean checkLessthanNotEQBool(String key, long value) {
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null) {
				long vx = ZT.parseLong(v);
				if (value < vx)
					return true;
			}
		}
		return false;
	}

	// value >= grant
	public static void checkGreaterthan(String key, long value) {
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null) {
				long vx = ZT.parseLong(v);
				if (value >= vx)
					return;
			}
		}
		throw new LicenseCheckException("InvalidVeripLicenseGrant(Greaterthan):"
				+ key + "/" + value, in);
	}

	// value >= grant
	public static boolean checkGreaterthanBool(String key, long value) {
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null) {
				long vx = ZT.parseLong(v);
				if (value >= vx)
					return true;
			}
		}
		return false;
	}
	
	// value > grant
	public static boolean checkGreaterthanNotEQBool(String key, long value) {
		ItemNode in = getGrantItem(key);
		if (in != null) {
			String v = in.getData();
			if (v != null) {
				long vx = ZT.parseLong(v);
				if (value > vx)
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when the hashed key is absent, and every check here treats null as not granted.
	 */
	static ItemNode getGrantItem(String key) {
		ItemNode in = null;
		String trueKey = mkkey(key);
		if (LicenseManager.getManager().datas.containsKey(trueKey))
			in = LicenseManager.getManager().getItem(trueKey);
		return in;
	}

	/**
	 * Swallows any Throwable, including failures inside mkkey or loading, and returns null.
	 */
	public static String getGrantData(final String key) {
		try {
			ItemNode n = getGrantItem(key);
			if (n == null)
				return null;
			return n.getData();
		} catch (Throwable tx) {
			return null;
		}
	}
}
