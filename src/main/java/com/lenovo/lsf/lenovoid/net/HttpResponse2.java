/*
 * Holds a response's status code and raw body; bodyAsString decodes the bytes with the platform
 * default charset.
 */
package com.lenovo.lsf.lenovoid.net;

public final class HttpResponse2 {
	public int statusCode;
	byte[] body;
	
	public final String bodyAsString() {
		return new String(body);
	}
	
}
