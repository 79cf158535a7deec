package org.beetl.core;

/**
 *  默认实现,禁止模版直接操作java System,Runtime，Process,ProcessBuilder等类
 */
public class DefaultNativeSecurityManager implements NativeSecurityManager {

	@Override
	public boolean permit(String resourceId, Class clazz, Object target, String method) {
		
		if(!clazz.isArray()){
			String name = clazz.getSimpleName();
			Package p = clazz.getPackage();
			String pname = p.getName();
			if(pname.startsWith("java.lang")){
				if(name.equals("Runtime")||name.equals("Process")||name.equals("ProcessBuilder")||name.equals("System")){
					return false;
				}
			}
			
			return true;
		}else{
			return true;
		}
	}

}
