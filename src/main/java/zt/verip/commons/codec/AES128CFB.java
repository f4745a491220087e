/*
 * Wraps the JCE AES cipher in CFB mode with no padding behind the codec Cipher interface. init
 * must run first, because it builds the cipher that update, getOutputLength and both doFinal forms
 * delegate to.
 */
package zt.verip.commons.codec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES128CFB implements Cipher {
	
	private final static int ivsize = 16;
	private final static int bsize = 16;
	
	private javax.crypto.Cipher cipher;
	
	public int getIVSize() {
		return ivsize;
	}

	public int getBlockSize() {
		return bsize;
	}
	
	/**
	 * Cipher.ENCRYPT 加密
	 * Cipher.DECRYPT 解密
	 */
	public void init(int mode, byte[] key, byte[] iv) throws Exception {
		final String pad = "NoPadding";
		// Only the first 16 bytes of a longer IV or key are used, so a 32-byte key becomes an
		// AES-128 key. Shorter arrays go to the JCE unchanged.
		if ( iv.length > ivsize ) {
			byte[] tmp = new byte[ivsize];
			System.arraycopy(iv, 0, tmp, 0, tmp.length);
			iv = tmp;
		}
		if ( key.length > ivsize ) {
			byte[] tmp = new byte[ivsize];
			System.arraycopy(key, 0, tmp, 0, tmp.length);
			key = tmp;
		}
		try {
			SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
			cipher = javax.crypto.Cipher.getInstance("AES/CFB/"+pad);
			// Any mode other than ENCRYPT selects decryption, not only DECRYPT.
			cipher.init( (mode == ENCRYPT ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE), 
					keyspec, new IvParameterSpec(iv));
		} catch ( Exception e ) {
			// A failed init also drops the cipher from any earlier init.
			cipher = null;
			throw e;
		}
	}
	
	public void update(byte[] data, int off, int len, byte[] output, int outoff)
            throws Exception {
		cipher.update(data, off, len, output, outoff);
	}

	public int getOutputLength(int datalen) {
		return cipher.getOutputSize(datalen);
	}
	
	public void doFinal(byte[] data, int offset, int len, byte[] output,
            int outputoffset) throws Exception {
		cipher.doFinal(data, offset, len, output, outputoffset);
	}
	
	public byte[] doFinal(byte[] data, int offset, int len) throws Exception {
		return cipher.doFinal(data, offset, len);
	}
}
