package zt.verip.commons.codec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Guesses the charset of text bytes. A byte order mark decides at once; otherwise the bytes are
 * weighed against UTF-8, the GB family (GB2312/GBK/GB18030) and BIG5 by counting valid and
 * invalid multi-byte sequences and giving extra weight to the ranges where the common characters
 * of each charset lie. The result is a code indexing javaname, or OTHER.
 */
public class BytesEncodingFinderByWeight {

	public static final int GBK = 0;
	public static final int GB18030 = 1;
	public static final int BIG5 = 2;
	public static final int UTF8 = 3;
	public static final int UTF16LE = 4;
	public static final int UTF16BE = 5;
	public static final int ASCII = 6;
	/**
	 * Not text: NUL bytes, too many control bytes, or bytes that fit none of the charsets.
	 */
	public static final int OTHER = 7;

	/**
	 * JDK charset names by code. GB2312 text is reported as GBK, its superset. Both UTF-16 codes
	 * map to "UTF-16", which reads the byte order from the BOM and drops it when decoding.
	 */
	public static final String[] javaname = { "GBK", "GB18030", "Big5", "UTF-8", "UTF-16",
			"UTF-16", "US-ASCII", null };

	// More invalid sequences than valid/MAX_BAD_RATIO rule a charset out.
	private static final int MAX_BAD_RATIO = 20;

	public BytesEncodingFinderByWeight() {

	}

	public int detectEncoding(File file) throws IOException {
		return detectEncoding(Files.readAllBytes(file.toPath()));
	}

	public int detectEncoding(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			return detectEncoding(in.readAllBytes());
		} finally {
			in.close();
		}
	}

	/**
	 * An empty array gives ASCII, a null one OTHER.
	 */
	public int detectEncoding(byte[] b) {
		if (b == null) {
			return OTHER;
		}
		int len = b.length;
		if (len >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
			return UTF8;
		}
		if (len >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) {
			return UTF16LE;
		}
		if (len >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
			return UTF16BE;
		}
		int ctrl = 0;
		int high = 0;
		for (int i = 0; i < len; i++) {
			int c = b[i] & 0xFF;
			if (c == 0) {
				return OTHER;
			}
			if (c >= 0x80) {
				high++;
			} else if ((c < 0x20 && c != '\t' && c != '\n' && c != 0x0B && c != '\f' && c != '\r'
					&& c != 0x1A && c != 0x1B) || c == 0x7F) {
				// tab, line breaks, DOS end-of-file and ESC are allowed in text
				ctrl++;
			}
		}
		if (ctrl * 50 > len) {
			return OTHER;
		}
		if (high == 0) {
			return ASCII;
		}

		int[] utf8 = weighUTF8(b);
		if (utf8[1] == 0) {
			return UTF8;
		}
		int best = OTHER;
		int bestWeight = Integer.MIN_VALUE;
		int[] gb = weighGB(b);
		if (gb[1] * MAX_BAD_RATIO <= gb[0]) {
			best = gb[3] > 0 ? GB18030 : GBK;
			bestWeight = gb[2] - 4 * gb[1];
		}
		int[] big5 = weighBig5(b);
		if (big5[1] * MAX_BAD_RATIO <= big5[0] && big5[2] - 4 * big5[1] > bestWeight) {
			best = BIG5;
			bestWeight = big5[2] - 4 * big5[1];
		}
		if (utf8[1] * MAX_BAD_RATIO <= utf8[0] && utf8[2] - 4 * utf8[1] > bestWeight) {
			best = UTF8;
		}
		return best;
	}

	/**
	 * Returns { valid, bad, weight }. Each valid sequence weighs 2, like a common Chinese character
	 * in the other charsets. A sequence cut off by the end of the array counts as neither.
	 */
	private static int[] weighUTF8(byte[] b) {
		int valid = 0;
		int bad = 0;
		int len = b.length;
		int i = 0;
		while (i < len) {
			int c = b[i] & 0xFF;
			if (c < 0x80) {
				i++;
				continue;
			}
			int n;
			int lo = 0x80;
			int hi = 0xBF;
			if (c >= 0xC2 && c <= 0xDF) {
				n = 1;
			} else if (c >= 0xE0 && c <= 0xEF) {
				n = 2;
				// no overlong forms and no surrogates
				if (c == 0xE0) {
					lo = 0xA0;
				} else if (c == 0xED) {
					hi = 0x9F;
				}
			} else if (c >= 0xF0 && c <= 0xF4) {
				n = 3;
				if (c == 0xF0) {
					lo = 0x90;
				} else if (c == 0xF4) {
					hi = 0x8F;
				}
			} else {
				bad++;
				i++;
				continue;
			}
			if (i + n >= len) {
				break;
			}
			boolean ok = true;
			for (int k = 1; k <= n; k++) {
				int t = b[i + k] & 0xFF;
				if (k == 1 ? (t < lo || t > hi) : (t < 0x80 || t > 0xBF)) {
					ok = false;
					break;
				}
			}
			if (ok) {
				valid++;
				i += n + 1;
			} else {
				bad++;
				i++;
			}
		}
		return new int[] { valid, bad, valid * 2 };
	}

	/**
	 * Returns { valid, bad, weight, four-byte sequences }. Level-1 hanzi of GB2312 (rows B0-D7, the
	 * 3755 most used characters) weigh 2; full-width punctuation (rows A1-A3) and level-2 hanzi
	 * (rows D8-F7) weigh 1; the GBK and GB18030 extensions weigh 0.
	 */
	private static int[] weighGB(byte[] b) {
		int valid = 0;
		int bad = 0;
		int weight = 0;
		int four = 0;
		int len = b.length;
		int i = 0;
		while (i < len) {
			int c = b[i] & 0xFF;
			if (c < 0x80) {
				i++;
				continue;
			}
			if (c == 0x80 || c == 0xFF) {
				bad++;
				i++;
				continue;
			}
			if (i + 1 >= len) {
				break;
			}
			int t = b[i + 1] & 0xFF;
			if (t >= 0x30 && t <= 0x39) {
				// GB18030 four-byte form: lead, 30-39, 81-FE, 30-39
				if (i + 3 >= len) {
					break;
				}
				int t2 = b[i + 2] & 0xFF;
				int t3 = b[i + 3] & 0xFF;
				if (t2 >= 0x81 && t2 <= 0xFE && t3 >= 0x30 && t3 <= 0x39) {
					valid++;
					four++;
					i += 4;
				} else {
					bad++;
					i++;
				}
				continue;
			}
			if (t < 0x40 || t == 0x7F || t == 0xFF) {
				bad++;
				i++;
				continue;
			}
			valid++;
			if (t >= 0xA1) {
				if (c >= 0xB0 && c <= 0xD7) {
					weight += 2;
				} else if ((c >= 0xA1 && c <= 0xA3) || (c >= 0xD8 && c <= 0xF7)) {
					weight += 1;
				}
			}
			i += 2;
		}
		return new int[] { valid, bad, weight, four };
	}

	/**
	 * Returns { valid, bad, weight }. The frequently used hanzi (A440-C67E) weigh 2; symbols (rows
	 * A1-A3) and the less used hanzi (C940-F9D5) weigh 1.
	 */
	private static int[] weighBig5(byte[] b) {
		int valid = 0;
		int bad = 0;
		int weight = 0;
		int len = b.length;
		int i = 0;
		while (i < len) {
			int c = b[i] & 0xFF;
			if (c < 0x80) {
				i++;
				continue;
			}
			if (c < 0xA1 || c > 0xF9) {
				bad++;
				i++;
				continue;
			}
			if (i + 1 >= len) {
				break;
			}
			int t = b[i + 1] & 0xFF;
			if (!((t >= 0x40 && t <= 0x7E) || (t >= 0xA1 && t <= 0xFE))) {
				bad++;
				i++;
				continue;
			}
			valid++;
			if (c >= 0xA4 && c <= 0xC6) {
				weight += 2;
			} else if (c <= 0xA3 || c >= 0xC9) {
				weight += 1;
			}
			i += 2;
		}
		return new int[] { valid, bad, weight };
	}
}
