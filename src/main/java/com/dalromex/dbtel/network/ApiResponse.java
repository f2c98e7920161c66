/*
 * Holder whose final fields are set once by ApiRequest.send: the status, the body lines and an
 * error text; getData returns the stored array without a copy.
 */
package com.dalromex.dbtel.network;

/**
 * Reply to an ApiRequest: its status and its values, one per line of the reply body.
 */
public class ApiResponse {

	private final ResponseStatus status;
	private final String[] data;
	private final String error;

	public ApiResponse(ResponseStatus status, String[] data, String error) {
		this.status = status;
		this.data = data;
		this.error = error;
	}

	public ResponseStatus getStatus() {
		return status;
	}

	public String[] getData() {
		return data;
	}

	/**
	 * The HTTP status line or the failure, for the log; null when the status is OK.
	 */
	public String getError() {
		return error;
	}
}
