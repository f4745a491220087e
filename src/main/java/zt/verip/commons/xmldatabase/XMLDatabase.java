/*
 * Keeps one lazily created registry of XMLDataTable instances by table name. initTable builds a
 * table, which loads its file, and registers it. Registering a name already present replaces the
 * earlier table.
 */
package zt.verip.commons.xmldatabase;

import java.util.HashMap;

public final class XMLDatabase {

	private static XMLDatabase instance;

	private XMLDatabase() {

	}

	/**
	 * 获得单例模式的XMLDatabase
	 * 
	 * @return
	 */
	public static XMLDatabase getInstance() {
		if (instance == null) {
			instance = new XMLDatabase();
		}
		return instance;
	}

	HashMap<String, XMLDataTable<? extends XMLNodeEntity>> lists = new HashMap<String, XMLDataTable<? extends XMLNodeEntity>>();

	/**
	 * 初始化一个Table
	 * 
	 * @param <T>
	 * @param path
	 * @param c
	 * @return 如果path是null，那么直接抛出一个空指针
	 */
	public <T extends XMLNodeEntity> XMLDataTable<T> initTable(String path, Class<T> c) {
		// A null path is refused before any file is read. The table is registered under the
		// class's simple name, so two tables of the same class replace each other.
		if (path == null) {
			throw new NullPointerException();
		}
		XMLDataTable<T> table = new XMLDataTable<T>(path, c);
		this.addTable(table);
		return table;
	}

	public <T extends XMLNodeEntity> XMLDataTable<T> initTable(String path, Class<T> c, String tableName) {
		if (path == null) {
			throw new NullPointerException();
		}
		XMLDataTable<T> table = new XMLDataTable<T>(path, c, tableName);
		this.addTable(table);
		return table;
	}

	public void addTable(XMLDataTable<? extends XMLNodeEntity> table) {
		if (table == null || table.getTableName() == null) {
			throw new NullPointerException();
		}
		lists.put(table.getTableName(), table);
	}

	/**
	 * Gives null for an unknown name.
	 */
	public XMLDataTable<? extends XMLNodeEntity> getTable(String tableName) {
		return lists.get(tableName);
	}

	public boolean hasTable(String tableName) {
		return lists.containsKey(tableName);
	}

}
