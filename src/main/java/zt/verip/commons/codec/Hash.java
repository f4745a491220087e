package zt.verip.commons.codec;

/**
 * Hash摘要接口类
 *
 */
public interface Hash {
	
	/**
	 * Must be called before update; update and result need the digest it creates.
	 */
	public void init() throws Exception;
	
	/**
	 * 块大小信息，一些摘要算法需要这些信息
	 * @return
	 */
	public int getBlockSize();
	
	/**
	 * 摘要指定数据
	 * @param buf
	 * @param offset
	 * @param length
	 */
	public void update(byte[] buf, int offset, int length) throws Exception;
	
	/**
	 * A null buffer is ignored rather than rejected.
	 */
	public void update(byte[] buf) throws Exception;
	
	/**
	 * 获取摘要值
	 * @return 二进制数据
	 */
	public byte[] result() throws Exception;
	
	/**
	 * 获取摘要值
	 * @return 字符串形式
	 */
	public String mddata() throws Exception;
}
