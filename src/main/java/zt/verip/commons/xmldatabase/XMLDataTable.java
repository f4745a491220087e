/*
 * Holds XMLNodeEntity rows in memory, keyed by getKey, loaded from an XML file when the table is
 * built and written back only by save. The map datas is the store. objectlists is a sorted copy of
 * its values, rebuilt after every add, update and remove, and the list-reading methods use that
 * copy. Rows are read from the row children of the root element and written inside an
 * xml-database-table element.
 */
package zt.verip.commons.xmldatabase;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.util.DTM;
import zt.verip.commons.util.XML;

public class XMLDataTable<T extends XMLNodeEntity> {

	private String path;

	public static final String TAG = "row";

	private Class<T> clz;

	private String charset = "gb2312";

	private String tableName;

	HashMap<Object, T> datas = new HashMap<Object, T>();

	/**
	 * 最后修改日期
	 */
	Date lastmod = null;

	/**
	 * Replaced by a new list on each recount, so a list already returned by getList keeps its old
	 * contents.
	 */
	List<T> objectlists = new ArrayList<T>();

	/**
	 * The table name defaults to the class's simple name; loading happens here, so the rows are
	 * present once the constructor returns.
	 */
	public XMLDataTable(String path, Class<T> clz) {
		super();
		this.path = path;
		this.clz = clz;
		this.tableName = clz.getSimpleName();
		this.lastmod = new Date();
		load();
	}

	public XMLDataTable(String path, Class<T> clz, String tableName) {
		super();
		this.path = path;
		this.clz = clz;
		this.tableName = tableName;
		this.lastmod = new Date();
		load();
	}

	/**
	 * Each row element is turned into a T through a public constructor taking a Node. Any
	 * exception, an unparsable file and a duplicate key included, ends loading with its stack trace
	 * printed and keeps the rows added so far. A missing file is a new, empty table.
	 */
	private void load() {
		try {
			Document doc = XML.transformXmlToDom(this.path, true);
			Node n = doc.getDocumentElement();
			NodeList list = n.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				if (XMLDataTable.TAG.equals(list.item(i).getNodeName())) {
					T t = clz.getConstructor(Node.class).newInstance(
							list.item(i));
					addData(t);
				}
			}
			this.recountList();
		} catch (Exception ex) {
			if (new java.io.File(this.path).exists())
				ex.printStackTrace();
		}
	}

	/**
	 * Rewrites the whole file in the current charset, writing rows in map order rather than sorted
	 * order. lastmod is set first so the header carries the save time. A row whose XML throws is
	 * left out without notice; any other failure, such as an unknown charset, is printed.
	 */
	public synchronized void save() {
		PrintWriter pw = null;
		try {
			lastmod = new Date();
			pw = new PrintWriter(this.path, this.charset);
			String xml = "<?xml version=\"1.0\" encoding=\"" + this.charset
					+ "\"?>\r\n";
			xml += "<xml-database-table table-name=\"" + this.tableName
					+ "\" last-modify=\""
					+ DTM.dateFormat("yyyy-mm-dd HH:MM:SS", lastmod)
					+ "\">\r\n";
			pw.print(xml);
			for (T c : datas.values()) {
				try {
					pw.print("\t" + c.getXMLString() + "\r\n");
					pw.flush();
				} catch (Exception ex) {

				}
			}
			pw.print("</xml-database-table>\r\n");
			pw.flush();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (pw != null) {
					pw.flush();
				}
				if (pw != null) {
					pw.close();
				}
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Gives the same text save writes, without the XML declaration; here a single row that throws
	 * makes the whole result null.
	 */
	public String getXMLString() {
		try {
			String xml = "";
			xml += "<xml-database-table table-name=\"" + this.tableName
					+ "\" last-modify=\""
					+ DTM.dateFormat("yyyy-mm-dd HH:MM:SS", lastmod)
					+ "\">\r\n";
			for (T c : datas.values()) {
				xml += "\t" + c.getXMLString() + "\r\n";
			}
			xml += "</xml-database-table>\r\n";
			return xml;
		} catch (Exception ex) {

		}
		return null;
	}

	public String getPath() {
		return this.path;
	}

	/**
	 * Rows are ordered by their compareTo; if sorting throws, the exception is dropped and the
	 * list keeps all rows unsorted.
	 */
	private void recountList() {
		try {
			objectlists = new ArrayList<T>();
			objectlists.addAll(datas.values());
			/**
			 * 对objects排序
			 */
			Collections.sort(objectlists);
		} catch (Exception ex) {

		}
	}

	/**
	 * Scans the sorted list, so matches come back in sort order; rows whose pid is null never
	 * match.
	 */
	public List<T> getListPid(Object pid) {
		List<T> list = new ArrayList<T>();
		for (T t : this.objectlists) {
			if (t.getPid() != null
					&& (pid == t.getPid() || pid.equals(t.getPid()))) {
				list.add(t);
			}
		}
		return list;
	}

	public List<T> getList() {
		return this.objectlists;
	}

	/**
	 * Pages are numbered from 1. With 25 rows and pageSize 10, page 3 gives indexes 20 to 24. Page
	 * 4 gives from 30 and to 25, so from is pulled down and the list is empty; page 0 is also
	 * empty. The result is a view on the current sorted list.
	 */
	public List<T> getList(int page, int pageSize) {
		int fromIndex = 0;
		int toIndex = page * pageSize;
		if (toIndex >= objectlists.size()) {
			toIndex = objectlists.size();
		}
		if (toIndex < 0) {
			toIndex = 0;
		}
		fromIndex = (page - 1) * pageSize;
		if (fromIndex < 0) {
			fromIndex = 0;
		}
		// 超出末页时返回空列表
		if (fromIndex > toIndex) {
			fromIndex = toIndex;
		}
		return objectlists.subList(fromIndex, toIndex);
	}

	/**
	 * Changes live only in memory until save is called; loading n rows re-sorts the list once per
	 * row.
	 */
	public void addData(T obj) {
		if (obj == null) {
			throw new NullPointerException();
		}
		if (datas.containsKey(obj.getKey())) {
			throw new DuplicateObjectKeyException(obj.getKey() + "");
		} else {
			datas.put(obj.getKey(), obj);
			recountList();
		}
	}

	public T find(Object key) {
		return datas.get(key);
	}

	public boolean has(Object key) {
		return datas.containsKey(key);
	}

	public void updateData(T obj) {
		if (obj == null) {
			throw new NullPointerException();
		}
		if (!datas.containsKey(obj.getKey())) {
			throw new ObjectKeyNotFoundException(obj.getKey() + "");
		} else {
			datas.put(obj.getKey(), obj);
			recountList();
		}
	}

	public void removeData(T obj) {
		removeData(obj.getKey());
	}

	public void removeData(Object key) {
		if (key == null) {
			throw new NullPointerException();
		}
		if (!datas.containsKey(key)) {
			throw new ObjectKeyNotFoundException(key + "");
		} else {
			datas.remove(key);
			recountList();
		}
	}

	/**
	 * @return the clz
	 */
	public Class<T> getClz() {
		return clz;
	}

	/**
	 * @return the charset
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * @param charset
	 *            the charset to set
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * 
	 * @return the tableName
	 */
	public String getTableName() {
		return this.tableName;
	}

}
