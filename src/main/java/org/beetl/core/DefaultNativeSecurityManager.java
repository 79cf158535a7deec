/*
 * Decides whether a template may call a method on a class. Array classes pass; java.lang process,
 * system, reflection and Class types are refused, and so are class loaders and threads.
 */
package org.beetl.core;

/**
 *  默认实现,禁止模版直接操作java System,Runtime，Process,ProcessBuilder等类, 以及反射、类加载器和线程
 */
public class DefaultNativeSecurityManager implements NativeSecurityManager {

	@Override
	public boolean permit(String resourceId, Class clazz, Object target, String method) {
		
		if(!clazz.isArray()){
			String name = clazz.getSimpleName();
			Package p = clazz.getPackage();
			String pname = p.getName();
			// This is a prefix test, so the java.lang.reflect and java.lang.invoke packages also
			// reach the name checks below.
			if(pname.startsWith("java.lang")){
				if(name.equals("Runtime")||name.equals("Process")||name.equals("ProcessBuilder")||name.equals("System")
						||name.equals("Class")||pname.startsWith("java.lang.reflect")||pname.startsWith("java.lang.invoke")){
					return false;
				}
			}
			// class loaders and threads reach the blocked classes indirectly
			if(ClassLoader.class.isAssignableFrom(clazz)||Thread.class.isAssignableFrom(clazz)){
				return false;
			}
			
			return true;
		}else{
			return true;
		}
	}

}
