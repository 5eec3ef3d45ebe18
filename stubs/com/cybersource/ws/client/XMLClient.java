/*
 * Stand-in for the gateway's XML client: the request document's fields become a name-value request
 * for Client, and its reply comes back as a replyMessage in the request's namespace.
 */
package com.cybersource.ws.client;

import java.util.HashMap;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLClient {
	
	/*
	 * 	Name: runTransaction
	 *  Executes the request document; a service element with run="true" is the field NAME_run.
	 */
	public static Document runTransaction(Document request, Properties merchant) throws FaultException, ClientException {
		Element root = request.getDocumentElement();
		String namespace = root.getNamespaceURI();
		HashMap fields = new HashMap();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				Element field = (Element) node;
				if (field.hasAttribute("run")) {
					fields.put(field.getLocalName() + "_run", field.getAttribute("run"));
				} else {
					fields.put(field.getLocalName(), field.getTextContent());
				}
			}
		}
		HashMap reply = Client.runTransaction(fields, merchant);
		Document replyDoc = request.getImplementation().createDocument(namespace, "replyMessage", null);
		for (Object key : reply.keySet()) {
			// A field NAME_CHILD is the element CHILD inside NAME.
			Node parent = replyDoc.getDocumentElement();
			for (String name : key.toString().split("_")) {
				parent = parent.appendChild(replyDoc.createElementNS(namespace, name));
			}
			parent.setTextContent(reply.get(key).toString());
		}
		return replyDoc;
	}
}
