/*
 * Holds fixed key names used with UserConfig, such as the login-info key.
 */
package com.bridanor.android;

/**
 * 框架固定的配置文件，因为UserConfig为公用工具，不适合软编码方式编写键值键名
 */
public interface IConfigFields {

	String USER_INFO = "UserInfo";// 存储的用户信息KEY

}
