// Stand-in for the Alipay payment SDK's result parser, written from this app's callers only.
// Parses the "key=value;key=value" string that the stand-in Pay posts.
package com.alipay.pay;

public class Result {

	public String resultStatus;

	public Result(String raw) {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).trim().equals("resultStatus")) {
				resultStatus = part.substring(eq + 1).trim();
			}
		}
	}
}
