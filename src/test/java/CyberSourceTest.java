/*
 * Tests the CyberSource wrapper's two request forms, a name-value map and an XML string, against a
 * merchant properties file written fresh before each test. They check the reply fields, that
 * clientApplication is filled in only when the caller left it unset, that failures before sending
 * report isSent false, and that a file named by a DOCTYPE entity never appears in the reply.
 */
import static org.junit.Assert.*;

import com.cybersource.ws.client.ClientException;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CyberSourceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final CyberSource cyberSource = new CyberSource();
	private String properties;

	@Before
	public void writeProperties() throws Exception {
		File file = folder.newFile("merchant.properties");
		// Client.runTransaction throws FaultException when neither the request nor these
		// properties hold a merchantID, so the file supplies one.
		Files.writeString(file.toPath(), "merchantID=test\n");
		properties = file.getPath();
	}

	/**
	 * The reference is inserted unescaped, so the entity test can pass the reference text &secret;
	 * straight into the element.
	 */
	private String xmlRequest(String reference) {
		return "<requestMessage xmlns=\"urn:test\"><merchantReferenceCode>" + reference
			+ "</merchantReferenceCode><ccAuthService run=\"true\"/><ccCaptureService run=\"true\"/></requestMessage>";
	}

	@Test
	public void nameValueJobRepliesAndSetsClientApplicationOnlyWhenUnset() throws Exception {
		HashMap request = cyberSource.createRequest();
		request.put("merchantReferenceCode", "order-1");
		request.put("ccAuthService_run", "true");
		request.put("ccCaptureService_run", "true");
		HashMap reply = cyberSource.runTransaction(properties, request);
		assertEquals("order-1", reply.get("merchantReferenceCode"));
		assertTrue(reply.containsKey("ccAuthReply_reasonCode") && reply.containsKey("ccCaptureReply_reasonCode"));
		assertEquals("ColdFusion", request.get("clientApplication"));

		// A value the caller set must survive a second run unchanged.
		request.put("clientApplication", "Shop");
		cyberSource.runTransaction(properties, request);
		assertEquals("Shop", request.get("clientApplication"));
	}

	@Test
	public void xmlJobReturnsReplyDocument() throws Exception {
		String reply = cyberSource.runTransaction(properties, xmlRequest("order-2"));
		assertTrue(reply, reply.contains("<replyMessage xmlns=\"urn:test\">"));
		assertTrue(reply, reply.contains("<merchantReferenceCode>order-2</merchantReferenceCode>"));
		// The reply field ccAuthReply_reasonCode is split on underscores into nested elements,
		// which gives this fragment.
		assertTrue(reply, reply.contains("<ccAuthReply><reasonCode>"));
		assertTrue(reply, reply.contains("<ccCaptureReply><reasonCode>"));
	}

	@Test
	public void failuresBeforeSendingAreUnsentAndExternalEntitiesAreNotRead() throws Exception {
		// The path with .missing appended does not exist, so loading the properties fails before
		// anything is sent.
		assertFalse(assertThrows(ClientException.class, () -> cyberSource.runTransaction(properties + ".missing", cyberSource.createRequest())).isSent());
		assertFalse(assertThrows(ClientException.class, () -> cyberSource.runTransaction(properties + ".missing", xmlRequest("order-3"))).isSent());
		assertFalse(assertThrows(ClientException.class, () -> cyberSource.runTransaction(properties, "<requestMessage>")).isSent());
		File secret = folder.newFile("secret.txt");
		Files.writeString(secret.toPath(), "SECRET");
		String doctype = "<!DOCTYPE requestMessage [<!ENTITY secret SYSTEM \"" + secret.toURI() + "\">]>";
		// The entity points at a file holding SECRET, and the assertion holds only if the parser
		// does not read that file into the reply.
		assertFalse(cyberSource.runTransaction(properties, doctype + xmlRequest("&secret;")).contains("SECRET"));
	}
}
