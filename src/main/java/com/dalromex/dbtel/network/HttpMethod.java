/*
 * The two HTTP verbs an HttpApiRequest reports through getMethod.
 */
package com.dalromex.dbtel.network;

public enum HttpMethod {
	GET, POST
}
