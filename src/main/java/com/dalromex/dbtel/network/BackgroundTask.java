/*
 * Base thread that carries a ServerListCallback for subclasses to call; setCallback only stores
 * the reference.
 */
package com.dalromex.dbtel.network;

/**
 * A thread that reports its result to a callback; the callback must be set before start().
 */
public abstract class BackgroundTask extends Thread {

	protected ServerListCallback callback;

	public void setCallback(ServerListCallback callback) {
		this.callback = callback;
	}
}
