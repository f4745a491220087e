/*
 * Base class for management objects that supplies defaults: execute reports NOTIMPLE, the
 * description is null, display falls back to the name, and ordering compares names.
 */
package zt.verip.commons.management;

public abstract class IVMO implements IVeripManagementObject {

	protected String name;
	
	@Override
	public int compareTo(IVeripManagementObject o) {

		try {
			
			// If either name is null, objects are ordered by class name; any exception returns 0,
			// treating the pair as equal.
			if( this.getName() == null || o.getName() == null )
				return this.getClass().getName().compareTo(o.getClass().getName());
			
			return this.getName().compareTo(o.getName());
			
		}catch(Throwable tx) {}
		
		return 0;
		
	}
	
	@Override
	public int execute(String act, Object... args) {
		return NOTIMPLE;
	}
	
	@Override
	public String getExecuteDesc() {
		return "";
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getDisplay() {
		return getName();
	}

	@Override
	public String getStatusJson() {
		return "";
	}

}
