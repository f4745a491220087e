package zt.verip.commons.zip;

import java.util.zip.ZipEntry;

/**
 * The entry type EncodedZipInputStream returns; its name is already decoded with the stream's
 * charset.
 */
public class ZTZipEntry extends ZipEntry {

	public ZTZipEntry(String name) {
		super(name);
	}
}
