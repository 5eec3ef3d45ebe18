/* Stand-in for the gateway client's FaultException: the gateway refused the request. */
package com.cybersource.ws.client;

public class FaultException extends Exception {
	public FaultException(String message) {
		super(message);
	}
}
