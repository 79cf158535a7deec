/*
 * Template function that parses the text form of its first argument as JSON, asking for untyped
 * Object values.
 */
package com.bridanor.action;

import com.bridanor.network.Client;
import com.fasterxml.jackson.core.type.TypeReference;

import org.beetl.core.Context;
import org.beetl.core.Function;

/**
 * 模板函数 str2Json：JSON 文本转为 Map / List
 */
public class Str2Json implements Function {
	@Override
	public Object call(Object[] paras, Context ctx) {
		return Client.getObject(String.valueOf(paras[0]), new TypeReference<Object>() {
		});
	}
}
