/*
 * Handles the two system lifecycle events by starting or stopping tasks on the BackedTaskExecutor
 * singleton. Event types are compared ignoring case, and any other type is ignored. Any Throwable
 * from either call is printed rather than thrown to the caller.
 */
package zt.verip.commons.thread;

import zt.verip.commons.annotation.Events;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventHandler;

/**
 * system event handler for startup and shutdown
 */
@Events(events = { "verip_system_started", "verip_system_stoped" })
public class VeripSystemEventHandler implements EventHandler {

	/**
	 * default constructor
	 */
	public VeripSystemEventHandler() {
	}

	@Override
	public void processEvent(Event evt) {
		try {
			if ("verip_system_started".equalsIgnoreCase(evt.getEventType())) {
				BackedTaskExecutor.getInstance().startTasks();
			} else if ("verip_system_stoped".equalsIgnoreCase(evt.getEventType())) {
				BackedTaskExecutor.getInstance().stopTasks();
			}
		} catch (Throwable tx) {
			tx.printStackTrace();
		}
	}
}
