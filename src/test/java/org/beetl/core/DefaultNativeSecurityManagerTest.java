/*
 * Checks the default native security manager for a template named page: String.length is
 * permitted, while process start, class lookup by name, reflective invoke, class loading and a
 * thread's context class loader are refused.
 */
package org.beetl.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** What the web page templates may call on Java objects. */
public class DefaultNativeSecurityManagerTest {

	@Test
	public void templatesReachNeitherProcessesNorReflectionClassLoadersOrThreads() {
		NativeSecurityManager manager = new DefaultNativeSecurityManager();
		assertTrue(manager.permit("page", String.class, "text", "length"));
		assertFalse(manager.permit("page", Runtime.class, null, "exec"));
		assertFalse(manager.permit("page", Class.class, String.class, "forName"));
		assertFalse(manager.permit("page", Method.class, null, "invoke"));
		// The system class loader's own runtime class is a subclass of ClassLoader, so the refusal
		// has to cover subclasses.
		assertFalse(manager.permit("page", ClassLoader.getSystemClassLoader().getClass(), null, "loadClass"));
		assertFalse(manager.permit("page", Thread.class, null, "getContextClassLoader"));
	}
}
