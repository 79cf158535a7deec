/*
 * Template function that passes the text form of its first argument to Client.StringToMap and
 * returns the resulting map.
 */
package com.bridanor.action;

import com.bridanor.network.Client;

import org.beetl.core.Context;
import org.beetl.core.Function;

/**
 * 模板函数 strSplitMap："a=1&b=2" 转为 Map
 */
public class UrlParams implements Function {
	@Override
	public Object call(Object[] paras, Context ctx) {
		return Client.StringToMap(String.valueOf(paras[0]));
	}
}
