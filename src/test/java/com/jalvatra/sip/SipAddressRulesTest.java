/*
 * Tests how SipUri parses and formats a bare number, user@domain, a display name with URI
 * parameters, the paid-number "int" prefix and empty input, and then a CPIM round trip through
 * CpimMessageBuilder. build wraps plain text in a message/cpim body with From, To and DateTime
 * headers; parse unwraps that body from an incoming SipMessage.
 */
package com.jalvatra.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalromex.dbtel.AppTest;

import org.junit.Test;

import java.util.Date;

/** SIP addresses in the forms the app builds, and the CPIM envelope of the chat's messages. */
public class SipAddressRulesTest extends AppTest {

	@Test
	public void sipUrisParsedAndFormatted() {
		SipUri bare = SipUri.parse("48601000111");
		assertEquals("48601000111", bare.getUser());
		// A bare number has no domain until withDomain adds one, and the scheme is put in front
		// when the string is formatted.
		assertTrue(bare.hasNoDomain());
		assertEquals("sip:48601000111@127.0.0.1:5080",
				SipUri.withDomain(bare, "127.0.0.1:5080").getUriStringWithScheme());

		SipUri user = SipUri.parse("anna@sip1.provider.example");
		assertEquals("anna", user.getUser());
		assertEquals("sip1.provider.example", user.getDomain());

		String full = "\"Ann Smith\" <sip:ann@sip1.provider.example;transport=tls>";
		SipUri named = SipUri.parse(full);
		assertEquals("Ann Smith", named.getDisplayName());
		assertEquals("transport=tls", named.getParams());
		assertEquals("sip:ann@sip1.provider.example;transport=tls", named.getUriStringWithScheme());
		// The full form comes back exactly as it was parsed, quotes, angle brackets and parameters
		// included.
		assertEquals(full, named.getFullUriString());

		// paid numbers carry "int" before the number; a user name that starts so keeps it
		SipUri paid = SipUri.create("int48555", "", "48555", "");
		// getNumber drops the prefix, while the full string keeps it inside the URI and shows the
		// bare number as the display name.
		assertEquals("48555", paid.getNumber());
		assertEquals("\"48555\" <sip:int48555>", paid.getFullUriString());
		assertEquals("intern", SipUri.parse("sip:intern@host").getNumber());

		// A null, an empty string and a scheme with nothing after it all give an empty user with
		// no domain and no display name, not null or an exception.
		for (String bad : new String[] { null, "", "sip:" }) {
			SipUri uri = SipUri.parse(bad);
			assertEquals("", uri.getUser());
			assertTrue(uri.hasNoDomain());
			assertNull(uri.getDisplayName());
		}
	}

	@Test
	public void cpimMessagesBuiltAndUnwrapped() {
		Date date = new Date(1704164645000L); // 2024-01-02 03:04:05 UTC
		SipUri to = SipUri.parse("sip:ann@sip1.provider.example");
		SipUri from = new SipUri("1000001", "sip1.provider.example", "Me", "");
		SipMessage sent = new CpimMessageBuilder().build(to, from, date, "Hello");
		assertEquals("message/cpim", sent.getContentType());
		// Lines end in CRLF: the first blank line ends the CPIM headers and the second ends the
		// inner part's header, so "Hello" is the inner body. To has no display name because it was
		// parsed without one.
		assertEquals("From: \"Me\" <sip:1000001@sip1.provider.example>\r\n"
				+ "To: <sip:ann@sip1.provider.example>\r\n"
				+ "DateTime: 2024-01-02T03:04:05Z\r\n"
				+ "\r\n"
				+ "Content-type: text/plain; charset=utf-8\r\n"
				+ "\r\n"
				+ "Hello", sent.getBody());

		// Parsing gives back the inner part's type and body and the DateTime as the timestamp,
		// while the message id m1 comes from the outer message.
		SipMessage received = CpimMessageBuilder.parse(new SipMessage("message/cpim", from, "m1", sent.getBody()));
		assertEquals("text/plain", received.getContentType());
		assertEquals("Hello", received.getBody());
		assertEquals(date, received.getTimestamp());
		assertEquals("m1", received.getMessageId());
	}
}
