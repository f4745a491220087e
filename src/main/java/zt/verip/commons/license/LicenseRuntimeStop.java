/*
 * Handles the system-stopped event by asking RuntimeUsed to write its run time (skipped if the
 * last save was under five minutes ago), then stopping the background saver thread.
 */
package zt.verip.commons.license;

import zt.verip.commons.annotation.Events;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventHandler;

/**
 * 系统停止，保存使用时间
 */
@Events(events = { "verip_system_stoped" })
public class LicenseRuntimeStop implements EventHandler {

	// Separate try blocks let the thread stop even if the save throws.
	@Override
	public void processEvent(Event evt) {

		//----------  Run Time
		try { RuntimeUsed.getInstance().write();  }catch(Exception ex){}

		//----------  Thread
		try { RuntimeUsedThread.getInstance().stopSave();}catch(Exception ex){}

	}

}
