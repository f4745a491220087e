package zt.verip.commons.codec;

/**
 * Mode constants for init. Call init before update or doFinal.
 */
public interface Cipher {
	
	/**
	 * 加密模式
	 */
	public static final int ENCRYPT = 0;
	
	/**
	 * Implementations may treat any value other than ENCRYPT as decryption.
	 */
	public static final int DECRYPT = 1;
	
	/**
	 * IV数据大小
	 * @return
	 */
	public int getIVSize();
	
	/**
	 * 块大小
	 * @return
	 */
	public int getBlockSize();
	
	/**
	 * 获取输出数据大小
	 * @param datalen
	 * @return
	 */
	public int getOutputLength(int datalen);
	
	public void init(int mode, byte[] key, byte[] iv) throws Exception;
	
	public void update(byte[] data, int off, int len, byte[] output, int outoff) throws Exception;
	
	/**
	 * 加解密、消化指定数据
	 * @param data
	 * @param offset
	 * @param len
	 * @throws Exception
	 */
	public void doFinal(byte[] data, int offset, int len, byte[] output, int outputoffset) throws Exception;
	
	public byte[] doFinal(byte[] data, int offset, int len) throws Exception;
}
