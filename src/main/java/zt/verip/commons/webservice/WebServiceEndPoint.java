/*
 * Describes one web service endpoint: its name, description, namespace, its operations and the
 * executors that run calls. The local constructor reads annotations from an implementation class,
 * registers each public method carrying WSService as a service, and creates a local executor; the
 * remote constructor only wraps a remote executor. Services are kept in a list with a
 * name-to-position map for lookup, and getExecutor picks the executor with the lowest total
 * execution count.
 */
package zt.verip.commons.webservice;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zt.verip.commons.annotation.WSEndPoint;
import zt.verip.commons.annotation.WSService;

/**
 * Webservice服务端点定义
 * 
 */
public class WebServiceEndPoint {

	public static final int LOCAL = 0;
	public static final int REMOTE = 1;

	/**
	 * 构造局部WebService
	 * 
	 * @param impl
	 * @exception
	 */
	public WebServiceEndPoint(Class<?> impl) throws Exception {
		type = LOCAL;
		// impl must carry WSEndPoint; an empty name falls back to the simple class name, and an
		// empty namespace to a fixed default.
		WSEndPoint endp = impl.getAnnotation(WSEndPoint.class);
		name = endp.name();
		description = endp.description();
		namespace = endp.namespace();
		if (name == null || "".equals(name))
			name = impl.getSimpleName();
		if (namespace == null || "".equals(namespace))
			namespace = "http://vendor.example/";

		executor = new LocalWebServiceExecutor(impl);
		executors.add(executor);
		// getMethods also returns inherited public methods, and services are registered in the
		// order reflection returns them.
		Method[] ms = impl.getMethods();
		for (Method m : ms) {
			WSService ws = m.getAnnotation(WSService.class);
			if (ws != null) {
				WebServiceService w = new WebServiceService(this, ws, m);
				addService(w);
			}
		}
	}

	/**
	 * 构造远程WebService
	 * 
	 * @param rep
	 * @exception
	 */
	public WebServiceEndPoint(RemoteEndPoint rep) throws Exception {
		// Name, description, namespace and services are not set on this path.
		type = REMOTE;
		executor = new RemoteWebServiceExecutor(rep);
		executors.add(executor);
	}

	/**
	 * 端点类型
	 */
	private int type = LOCAL;

	/**
	 * 端点名称
	 */
	private String name;

	/**
	 * 端点描述
	 */
	private String description;

	/**
	 * 命名空间
	 */
	private String namespace;

	/**
	 * 服务执行对象
	 */
	private WebServiceExecutor executor = null;

	/**
	 * 执行列表
	 */
	private List<WebServiceExecutor> executors = new ArrayList<WebServiceExecutor>();

	/**
	 * 端点下的服务集合
	 */
	protected List<WebServiceService> services = new ArrayList<WebServiceService>();

	/**
	 * 服务名称和索引
	 */
	private HashMap<String, Integer> indexes = new HashMap<String, Integer>();

	/**
	 * 根据名称找一个服务对象
	 * 
	 * @param key
	 * @return
	 */
	public WebServiceService findService(String key) {
		if (indexes.containsKey(key)) {
			int index = indexes.get(key);
			if (index >= 0 && index < services.size())
				return services.get(index);
		}
		return null;
	}

	/**
	 * 添加一个服务
	 * 
	 * @param ws
	 */
	protected synchronized void addService(WebServiceService ws) {
		// The size is read before the add, so it equals the new element's index; a repeated name
		// points the map at the newer service while the older one stays in the list.
		int len = services.size();
		services.add(ws);
		indexes.put(ws.getName(), len);
	}

	/**
	 * 获取下一个执行
	 * 
	 * @return
	 */
	public WebServiceExecutor getExecutor() {
		// Picks the executor with the fewest total executions, and the earliest one wins ties; the
		// executor field is returned only when the list is empty.
		if (executors.size() == 1)
			return executors.get(0);
		if (executors.size() > 1) {
			int leastCount = executors.get(0).getTotalExecuteCount();
			WebServiceExecutor least = executors.get(0);
			for (int i = 0; i < executors.size(); i++) {
				WebServiceExecutor e = executors.get(i);
				if (e.getTotalExecuteCount() < leastCount) {
					leastCount = e.getTotalExecuteCount();
					least = e;
				}
			}
			return least;
		}
		return executor;
	}
	
	/**
	 * 获取端点类型
	 * 
	 * @return
	 */
	public int getType() {
		return type;
	}

	/**
	 * 获取端点名称
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 添加新实例内容
	 * 
	 * @param ex
	 */
	protected synchronized void addExecutor(WebServiceExecutor ex) {
		// 查看ID是否存在，已存在则不添加
		boolean has = false;
		// Executors are kept unique by getId, so a second executor with an equal id is ignored.
		for (int i = 0; i < executors.size() && !has; i++) {
			if (ex.getId().equals(executors.get(i).getId())) {
				has = true;
				break;
			}
		}
		if (has)
			return;
		executors.add(ex);
	}

	/**
	 * 获取得到描述
	 * 
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 获取命名空间
	 * 
	 * @return
	 */
	public String getNamespace() {
		return namespace;
	}
}
