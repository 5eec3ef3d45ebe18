/*
 * Stand-in for the gateway's name-value client and for the gateway itself, answering in-process.
 * It charges nothing: every request and each service asked for is rejected as unpaid (203).
 */
package com.cybersource.ws.client;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.UUID;

public class Client {
	
	/*
	 * 	Name: runTransaction
	 *  Answers the request with its reference, a new requestID, the decision and a reply for each service.
	 */
	public static HashMap runTransaction(HashMap request, Properties merchant) throws FaultException, ClientException {
		Object merchantID = request.get("merchantID") != null ? request.get("merchantID") : merchant.getProperty("merchantID");
		if (merchantID == null) {
			throw new FaultException("No merchantID in the request or the merchant properties");
		}
		HashMap reply = new LinkedHashMap();
		if (request.get("merchantReferenceCode") != null) {
			reply.put("merchantReferenceCode", request.get("merchantReferenceCode"));
		}
		reply.put("requestID", UUID.randomUUID().toString());
		reply.put("decision", "REJECT");
		reply.put("reasonCode", "203");
		for (Object key : request.keySet()) {
			String name = key.toString();
			if (name.endsWith("_run") && "true".equals(request.get(key))) {
				reply.put(name.substring(0, name.length() - 4).replace("Service", "Reply") + "_reasonCode", "203");
			}
		}
		return reply;
	}
}
