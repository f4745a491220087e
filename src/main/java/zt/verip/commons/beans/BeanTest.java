/*
 * A plain bean with one getter and setter per field, loaded by name from BeanHelper.main; until
 * set, the strings are null, the numbers 0 and bteacher false.
 */
package zt.verip.commons.beans;

/**
 * The sample bean that BeanHelper.main loads by name.
 */
public class BeanTest {

	private String userName;
	private String passWord;
	private long count;
	private boolean bteacher;
	private int kk;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public boolean isBteacher() {
		return bteacher;
	}

	public void setBteacher(boolean bteacher) {
		this.bteacher = bteacher;
	}

	public int getKk() {
		return kk;
	}

	public void setKk(int kk) {
		this.kk = kk;
	}

	/**
	 * Every field is printed in plain text, passWord included, and an unset string shows as
	 * "null".
	 */
	@Override
	public String toString() {
		return "BeanTest[userName=" + userName + ", passWord=" + passWord + ", count=" + count + ", bteacher=" + bteacher + ", kk=" + kk + "]";
	}
}
