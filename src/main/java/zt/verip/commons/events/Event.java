package zt.verip.commons.events;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of a type, with named data, handed by EventCenter to the handlers of its type.
 */
public class Event {

	private String eventType;

	private Map<String, Object> datas = new HashMap<String, Object>();

	public Event() {
	}

	public Event(String eventType) {
		this.eventType = eventType;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void putData(String key, Object value) {
		datas.put(key, value);
	}

	/**
	 * The text of the data under key, null when absent.
	 */
	public String getStringData(String key) {
		Object o = datas.get(key);
		return o == null ? null : o.toString();
	}
}
