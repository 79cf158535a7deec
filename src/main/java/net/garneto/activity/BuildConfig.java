package net.garneto.activity;

/**
 * 构建类配置
 * 
 */
public final class BuildConfig {
	
	/**
	 * 是否开启调试模式
	 */
	public static final boolean DEBUG = true;
}
