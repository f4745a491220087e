/*
 * Keeps one static registry shared by every caller, so handlers added anywhere receive the events
 * fired anywhere.
 */
package zt.verip.commons.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each fired event, in the firing thread, to every handler registered for its type.
 */
public class EventCenter {

	private static Map<String, List<EventHandler>> handlers = new ConcurrentHashMap<String, List<EventHandler>>();

	public static void addEventHandler(String eventType, EventHandler handler) {
		// computeIfAbsent creates the list for a new type only once, even under concurrent adds; a
		// handler added twice is called twice.
		handlers.computeIfAbsent(eventType, k -> new CopyOnWriteArrayList<EventHandler>()).add(handler);
	}

	public static void fire(Event evt) {
		if (evt == null || evt.getEventType() == null) {
			return;
		}
		List<EventHandler> hs = handlers.get(evt.getEventType());
		if (hs == null) {
			return;
		}
		// The copy-on-write list lets handlers be added during dispatch without failing the loop;
		// an exception from one handler stops the rest.
		for (EventHandler h : hs) {
			h.processEvent(evt);
		}
	}
}
