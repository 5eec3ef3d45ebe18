/*
 * Sends a payment request to CyberSource through its Java client, either as a map of name-value
 * pairs or as an XML string, and returns the reply in the same form. Each call first loads
 * merchant settings from the properties file at the given path. The map path adds a default client
 * application name and passes the map to Client. The XML path parses the string into a DOM, sends
 * it through XMLClient and serializes the reply back to text. Parsing, I/O and transform failures
 * are rethrown as ClientException, with a flag telling whether the request had gone out.
 */
import com.cybersource.ws.client.Client;
import com.cybersource.ws.client.ClientException;
import com.cybersource.ws.client.FaultException;
import com.cybersource.ws.client.XMLClient;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class CyberSource {
	
	/*
	 * 	Name: createRequest
	 * 	Creates and returns request object.
	 */
	public HashMap createRequest() {
		return new HashMap();
	}
	
	/*
	 * 	Name: runTransaction
	 *  Executes the name-value pair request.
	 */
	public HashMap runTransaction(String merchProperties, HashMap request) throws ClientException, FaultException {
		// The file is read again on every call. A read failure stops the call before anything is
		// sent.
		Properties merchantProperties = this.readProperties(merchProperties);
		// Only an absent or null entry is filled in, so a value the caller set is kept; the
		// caller's own map is changed.
		if (request.get("clientApplication") == null) {
			request.put("clientApplication", "ColdFusion");
		}
		return Client.runTransaction(request, merchantProperties);
	}
	
	/*
	 * 	Name: runTransaction
	 *  Executes the XML request.
	 */
	public String runTransaction(String merchProperties, String request) throws ClientException, FaultException {
		Properties merchantProperties = readProperties(merchProperties);
		boolean requestSent = false;
		try {
			Document requestDoc = stringToDocument(request);
			Document replyDoc = XMLClient.runTransaction(requestDoc, merchantProperties);
			// This is set only after XMLClient returns, so a parse or send failure reports false,
			// while a failure serializing the reply reports true.
			requestSent = true;
			return documentToString(replyDoc);
		} catch (javax.xml.parsers.ParserConfigurationException pcex) {
			throw new ClientException(pcex, requestSent, null);
		} catch (SAXException saxex) {
			throw new ClientException(saxex, requestSent, null);
		} catch (IOException ioex) {
			throw new ClientException(ioex, requestSent, null);
		} catch (TransformerException tex) {
			throw new ClientException(tex, requestSent, null);
		}
	}
	
	/*
	 * 	Name: readProperties
	 *  Loads the merchant properties from a file.
	 */
	private Properties readProperties(String merchProperties) throws ClientException {
		FileInputStream istream = null;
		try {
			Properties props = new Properties();
			// A relative path resolves against the process working directory.
			istream = new FileInputStream(merchProperties);
			props.load(istream);
			return props;
		} catch (java.io.IOException e) {
			throw new ClientException(e, false, null);
		} finally {
			// This is null when the constructor threw, for example for a missing file, so close is
			// skipped then.
			if (istream != null) {
				try {
					istream.close();
				} catch (java.io.IOException e) {
					// Nothing we can do about this
				}
			}
		}
	}
	
	/*
	 * 	Name: stringToDocument
	 *  Converts a string representation of an XML document into a Document object.
	 */
	private Document stringToDocument(String xmlString) throws IOException, ParserConfigurationException, SAXException {
		ByteArrayInputStream document = null;
		try {
			byte[] docBytes = xmlString.getBytes("UTF-8");
			document = new ByteArrayInputStream(docBytes);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps element namespace URIs in the parsed DOM.
			dbf.setNamespaceAware(true);
			// Do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			return db.parse(document);
		} finally {
			if (document != null) {
				document.close();
			}
		}
	}
	
	/*
	 * 	Name: documentToString
	 * 	Converts a Document object into a string representation.
	 */
	private String documentToString(Document doc) throws ParserConfigurationException, TransformerException {
		StringWriter output = new StringWriter();
		Source source = new DOMSource(doc);
		Result result = new StreamResult(output);
		// A transformer made with no stylesheet copies the DOM unchanged into the writer, using
		// default output settings.
		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		xformer.transform(source, result);
		return output.toString();
	}
}
