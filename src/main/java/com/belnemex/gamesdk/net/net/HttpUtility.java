/*
 * Request methods for BaseService: GET puts parameters in the URL and POST puts them in the body.
 */
package com.belnemex.gamesdk.net.net;

public class HttpUtility {
	public enum HttpMethod {
		GET, POST
	}
}
