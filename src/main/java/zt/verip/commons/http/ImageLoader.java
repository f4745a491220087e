/*
 * Rewrites HTML so that each img tag whose src is an absolute http or https URL points at a local
 * copy of the image. localImages scans the tags and passes each such URL to download. download
 * saves the image under bpath/common-uploads/remoteres and returns the relative path, or returns
 * the original URL when fetching or decoding fails. An exception during the scan returns the text
 * as rewritten up to that point.
 */
package zt.verip.commons.http;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * the tool to fix the html string, localization the remote image and reset the html, also
 * can download the image
 */
public final class ImageLoader
{
	/**
	 * transfer the html string with remote image to local image
	 * 
	 * @param cstr
	 * @param bpath
	 * @return
	 */
	public static String localImages(String cstr, String bpath)
	{
		String xstr = cstr;
		try
		{
			Pattern p = Pattern.compile("<\\s*([\\w]+).*?>");
			// A src value is either quoted, with the quotes removed at 213, or unquoted up to a
			// space, '"' or '>'.
			Pattern src = Pattern.compile("src\\s*=\\s*(\"[^\"]*\"|[^\">\\s]*)");
			Matcher m = p.matcher(cstr);
			while (m.find())
			{
				String gs = m.group();
				String ogs = gs;
				gs = gs.replaceFirst("<\\s*", "<");
				if (!gs.toLowerCase().startsWith("<img "))
					continue;
				Matcher as = src.matcher(gs);
				if (as.find())
				{
					String sv = as.group();
					String[] svv = sv.split("=", 2);
					if (svv != null)
					{
						if (svv.length == 2)
						{
							String url = svv[1];
							url = url.replace("\"", "");
							url = url.trim();
							if (url.startsWith("http://") || url.startsWith("https://"))
							{
								String nurl = download(url, bpath);
								// The new src is always written quoted, and String.replace swaps
								// every copy of the original tag text in xstr, not only this one.
								gs = as.replaceFirst("src=\"" + nurl + "\"");
								xstr = xstr.replace(ogs, gs);
							}
						}
					}
				}
			}
		} catch (Exception ex)
		{
		}
		return xstr;
	}

	private static String download(String url, String bpath)
	{
		OutputStream out = null;
		try
		{
			URL u = new URL(url);
			String p = u.getPath();
			// The extension comes from the URL path only when ImageIO can read that suffix; a path
			// ending "/640" has no dot and falls back to jpg.
			String ext = "jpg";
			int dot = p.lastIndexOf('.');
			if (dot > 0)
			{
				String pext = p.substring(dot + 1);
				if (isImageSuffix(pext))
				{
					ext = pext;
				}
			}
			int rd = (int) (Math.abs(Math.random() * 10000));
			// File names take the form r_<current millis>_<0..9999>.<ext>.
			String fn = "r_" + System.currentTimeMillis() + "_" + rd + "." + ext;
			File dir = new File(bpath + "/common-uploads/remoteres");
			if (!dir.exists() || !dir.isDirectory())
			{
				dir.mkdirs();
			}
			File f = new File(dir, fn);
			out = new BufferedOutputStream(new FileOutputStream(f));
			Map<String, String> hds = new HashMap<String, String>();
			hds.put("Referer", url);
			hds.put("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1700.107 Safari/537.36");
			long c = zt.verip.commons.http.HTTPAccess.download(url, out, null, hds, 100000, false, null, null);
			// The stream is closed before decoding so all buffered bytes are on disk when
			// ImageCodec reads the file.
			try
			{
				if (out != null)
				{
					out.close();
					out = null;
				}
			} catch (Exception ex)
			{}
			boolean stored = false;
			// The file is kept only when bytes were received and they decode to an image with
			// positive width and height; otherwise it is deleted and the remote URL is returned
			// unchanged.
			if (c > 0)
			{
				BufferedImage im = zt.verip.commons.image.ImageCodec.decode(f);
				if (im != null)
				{
					if ((im.getWidth() > 0) && (im.getHeight() > 0))
					{
						im = null;
						url = "common-uploads/remoteres/" + fn;
						stored = true;
					}
				}
			}
			if (!stored)
			{
				f.delete();
			}
		} catch (Exception ex)
		{
		} finally
		{
			try
			{
				if (out != null)
				{
					out.close();
					out = null;
				}
			} catch (Exception ex)
			{}
		}
		return url;
	}

	private static boolean isImageSuffix(String ext)
	{
		for (String s : javax.imageio.ImageIO.getReaderFileSuffixes())
		{
			if (s.equalsIgnoreCase(ext))
			{
				return true;
			}
		}
		return false;
	}

	public static void main(String[] args) throws Exception
	{
		String s = localImages(
				"fdsafd<img src=\"http://mmbiz.qpic.cn/mmbiz/1uTWqtjz1Gpu0mJtB2YqlTsKsGphqtP7ecqXF0uKFrpq0YPiczh5Uu9yuRpoQ3tlT6Q1T3lTgfTqr3fzdkqa40A/640?wx_fmt=jpeg&wxfrom=5&wx_lazy=1\" width=33/>fd<   img src=\"aaacc.gif\" width=33/>sadf<img width=\"323\" src=\"http://www.baidu.com/aaa.gif\" align=\"absmiddle\"/>",
				"");
		System.out.println(s);
		// Shows that getPath drops the query string, which is why the extension check above never
		// sees it.
		URL u = new URL("http://www.baidu.com/ddd/dsdsdds.gif?fdafds=ewe");
		System.out.println(u.getFile());
		System.out.println(u.getPath());
		System.out.println(u.getQuery());
	}
}
