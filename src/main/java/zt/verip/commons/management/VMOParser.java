/*
 * For each class passed to parse, creates an instance if the class has the VMO annotation and
 * implements the management interface. If the instance has no name, it is named after its class,
 * and it is then registered with the factory.
 */
package zt.verip.commons.management;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.annotation.VMO;
import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.util.StringHelper;

/**
 * VMO 注册解释器
 **/
@Parser
public class VMOParser extends AbstractParser {
	
	@Override
	public String getId() {
		return "_verip_core_VMOParser";
	}
	
	@Override
	public int getParserOrder() {
		return -10000;
	}

	@Override
	public void parse(Class<?> c) {
		
		try{
			
			VMO f = c.getAnnotation(VMO.class);
			if( f != null && IVeripManagementObject.class.isAssignableFrom(c) ) {
				
				// newInstance needs an accessible no-argument constructor; any failure is printed
				// and the class is skipped.
				IVeripManagementObject iv = (IVeripManagementObject)c.newInstance();
				if( iv.getName() == null || "".equals(iv.getName())) {

					String key = c.getName();
					key = StringHelper.$replace(key,".", "_");

					iv.setName(key);
					
				}

				VeripManagementFactory.getInstance().addVMO(iv);
				
			}
			
		}catch(Throwable ex) {
			
			ex.printStackTrace();
			
		}
			
	}
		
}
