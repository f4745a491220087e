/*
 * Registers a scanned class with runtime services according to its annotations. A @BackedTask
 * class is instantiated and queued on the BackedTaskExecutor, and an @Events class that implements
 * EventHandler is bound to each listed event type. Each @AppLetTool, alone or inside @AppLetTools,
 * becomes a LetToolNode in the LetToolManager. Each check has its own try block, so one failure
 * leaves the others running.
 */
package zt.verip.commons.parsers;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.AppLetTool;
import zt.verip.commons.annotation.AppLetTools;
import zt.verip.commons.annotation.BackedTask;
import zt.verip.commons.annotation.Events;
import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.core.IBackedTask;
import zt.verip.commons.events.EventCenter;
import zt.verip.commons.events.EventHandler;
import zt.verip.commons.thread.BackedTaskExecutor;
import zt.verip.commons.tools.LetToolManager;
import zt.verip.commons.tools.LetToolNode;

@Parser
public class BasicParser  extends AbstractParser{

	public BasicParser(){}
	@Override
	public String getId() {
		return "__zt_verip_basic_tasks_apps_parser";
	}

	@Override
	public int getParserOrder() {
		// Returns 100, the highest value among the parsers here; the others range from -1 down to
		// -999999.
		return 100;
	}

	@Override
	public void parse(Class<?> c) {
		try {
			BackedTask backedTask = c.getAnnotation(BackedTask.class);
			if(backedTask != null)
			{
				// Needs a no-argument constructor; a class that is not an IBackedTask throws
				// ClassCastException here, which is printed and skipped.
				IBackedTask task = (IBackedTask)c.newInstance();
				BackedTaskExecutor.getInstance().addTask(task);
				if (GlobalContext.getInstance().isDebug()) {
					System.out.println("[VERIP-IBackedTask] " + task.getClass().getName());
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// One handler instance is registered for each event type the class lists.
		try {
			Events events = c.getAnnotation(Events.class);
			if (events != null && EventHandler.class.isAssignableFrom(c)) {
				EventHandler handler = (EventHandler) c.newInstance();
				for (String type : events.events()) {
					EventCenter.addEventHandler(type, handler);
				}
				if (GlobalContext.getInstance().isDebug()) {
					System.out.println("[VERIP-Events] " + c.getName());
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		try {
			AppLetTool appLetTool = c.getAnnotation(AppLetTool.class);
			if(appLetTool != null)
			{
				// The node is built from the annotation's values alone, and class c itself is
				// never instantiated for tools.
				LetToolNode tool = new LetToolNode(appLetTool);
				LetToolManager.getInstance().addTool(tool);
				if (GlobalContext.getInstance().isDebug()) {
					System.out.println("[VERIP-APPLetTool] " + tool.getClass().getName());
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		try {
			AppLetTools appLetTools = c.getAnnotation(AppLetTools.class);
			if (appLetTools != null) {
				// A class carrying both @AppLetTool and @AppLetTools gets every listed tool
				// registered, the single one included.
				for (AppLetTool appLetTool : appLetTools.value()) {
					LetToolNode tool = new LetToolNode(appLetTool);
					LetToolManager.getInstance().addTool(tool);
					if (GlobalContext.getInstance().isDebug()) {
						System.out.println("[VERIP-APPLetTool] " + tool.getClass().getName());
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

}
