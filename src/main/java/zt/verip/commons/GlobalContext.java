/*
 * Process-wide singleton holding a run level, an optional IUserSupport and a name-to-object
 * attribute map. getInstance creates it lazily under the class lock, and resetRunLevel derives the
 * level from SystemConfig.
 */
package zt.verip.commons;

import java.util.HashMap;

import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.IUserSupport;

/**
 * 全局变量，用来存放一些访问范围较广的值或对象，
 * 这个对象和System,ZT的意义一样了，注意使用
 *
 */
public final class GlobalContext {
	static GlobalContext instance=null;
	public static final int RUN_LEVEL=0;//运行模式
	public static final int DEBUG_LEVEL=1;//调试模式
	private GlobalContext(){
		
	}
	public static synchronized GlobalContext getInstance(){
		if(instance==null){
			instance=new GlobalContext();
		}
		return instance;
	}
	private int level=RUN_LEVEL;
	public int getLevel(){
		return level;
	}
	public void setLevel(int level){
		this.level=level;
	}
	public boolean isDebug(){
		return level==DEBUG_LEVEL;
	}
	/**
	 * Only "debug" or "1", in any case, switch to DEBUG_LEVEL. Any other value, including a
	 * missing one, gives RUN_LEVEL, and any Throwable leaves the level unchanged.
	 */
	public void resetRunLevel(){
		try{
			String level=SystemConfig.getInstance().getPropertyValue("system.platform.level");
			int il=GlobalContext.RUN_LEVEL;
			if("debug".equalsIgnoreCase(level)||"1".equalsIgnoreCase(level)){
				il=GlobalContext.DEBUG_LEVEL;
				System.out.println("[DEBUG] The System is run debug level.");
			}
			GlobalContext.getInstance().setLevel(il);
		}catch(Throwable tx){
			
		}
	}
	
	
	private IUserSupport userSupport=null;
	private HashMap<String, Object> datas=new HashMap<>();
	
	
	
	public boolean getIsUserSupport(){
		return userSupport!=null;
	}
	/**
	 * 获取全局user管理
	 * @return IUserSupport
	 */
	public IUserSupport getUserSupport(){
		return userSupport;
	}
	public void setUserSupport(IUserSupport userSupport){
		this.userSupport=userSupport;
	}
	public Object getAttribute(String name){
		return datas.get(name);
	}
	/**
	 * Putting a name again replaces the earlier value.
	 */
	public void setAttribute(String name,Object data){
		datas.put(name, data);
	}
}
