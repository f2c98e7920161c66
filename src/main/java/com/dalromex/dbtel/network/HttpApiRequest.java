/*
 * Contract for an API call sent by GET or POST. It exposes a URL, parameters, numbers and an
 * optional body, and send returns an ApiResponse for a session ID.
 */
package com.dalromex.dbtel.network;

import org.apache.http.entity.StringEntity;

/**
 * API call through GET or POST.
 */
public interface HttpApiRequest {

	public ApiResponse send(final String sessionId);

	String getUrl();

	void setParams(String... params);

	StringEntity getBody();

	void setNumbers(String[] numbers);

	HttpMethod getMethod();
}
