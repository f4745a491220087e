/*
 * For each class marked BackedWorker that implements WorkMessage, creates an instance with its
 * no-argument constructor and hands it to Verip's executor when one is set. Instantiation and
 * execution errors are ignored. Its parser order is -1000.
 */
package zt.verip.commons.thread;

import zt.verip.commons.Verip;
import zt.verip.commons.annotation.BackedWorker;
import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;

@Parser
public class BackedWorkParser extends AbstractParser {

	@Override
	public String getId() {
		return "zt_oms_BackedWorkParser_parser";
	}

	@Override
	public void parse(Class<?> clz) {
		try{
			BackedWorker e=clz.getAnnotation(BackedWorker.class);
			if(e!=null && WorkMessage.class.isAssignableFrom(clz)){
				WorkMessage wm=(WorkMessage)clz.newInstance();
				if(Verip.getExecutor()!=null)
				{
					Verip.getExecutor().execute(wm);				
				}
			}
		}catch(Throwable ex)
		{}
	}

	@Override
	public int getParserOrder() {
		return -1000;
	}

}
