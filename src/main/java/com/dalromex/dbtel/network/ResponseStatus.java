/*
 * Set by ApiRequest.send and read by callers through ApiResponse.getStatus.
 */
package com.dalromex.dbtel.network;

/**
 * Outcome of an ApiRequest: OK for an HTTP 200 reply, ERROR for another status, NETWORK_ERROR when
 * no reply arrived.
 */
public enum ResponseStatus {
	OK, ERROR, NETWORK_ERROR
}
