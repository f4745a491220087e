package zt.verip.commons.zip;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A ZipInputStream that decodes entry names with the given charset instead of UTF-8, for zips
 * made with GBK/gb2312 names. Entries flagged as UTF-8 in the zip are still read as UTF-8.
 */
public class EncodedZipInputStream extends ZipInputStream {

	/**
	 * gb2312 is read as GBK, its superset, since zips made on Chinese Windows use GBK (CP936) even
	 * when called gb2312. An unknown charset name throws.
	 */
	public EncodedZipInputStream(InputStream in, String charsetName) {
		super(in, charset(charsetName));
	}

	private static Charset charset(String name) {
		Charset cs = Charset.forName(name);
		if ( "GB2312".equals(cs.name()) ) {
			return Charset.forName("GBK");
		}
		return cs;
	}

	@Override
	public ZTZipEntry getNextEntry() throws IOException {
		return (ZTZipEntry) super.getNextEntry();
	}

	@Override
	protected ZipEntry createZipEntry(String name) {
		return new ZTZipEntry(name);
	}
}
