package zt.verip.commons.events;

/**
 * Receives the events of the types it was registered for in EventCenter.
 */
public interface EventHandler {

	public void processEvent(Event evt);
}
