/* Stand-in for the gateway client's ClientException: a failure on this side, with whether the request was sent. */
package com.cybersource.ws.client;

public class ClientException extends Exception {
	private final boolean sent;

	public ClientException(Exception cause, boolean sent, Object log) {
		super(cause);
		this.sent = sent;
	}

	/*
	 * 	Name: isSent
	 *  Whether the request had reached the gateway when this failed.
	 */
	public boolean isSent() {
		return sent;
	}
}
