/*
 * Builds a map from contact address to VippiePresence out of a parsed NOTIFY. Each
 * application/rlmi+xml part gives the list's fullState and version attributes and its resource
 * URIs. For every resource, the application/pidf+xml parts are searched for a presence whose
 * entity address matches, and its basic status, text and alc note become the map value. A resource
 * with no matching part, or whose matching part fails, is stored as OFFLINE. Text element contents
 * are URL-encoded before XML parsing and decoded after, so characters in them that XML rejects
 * still parse.
 */
package com.dalromex.dbtel.presence;

import com.dalromex.dbtel.util.XmlUtil;
import com.jalvatra.sip.Presence;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RlmiPresenceInfo {
	private boolean fullState;
	private int version;
	private Map resources;

	public RlmiPresenceInfo(boolean fullState, int version, Map resources) {
		this.fullState = fullState;
		this.version = version;
		this.resources = resources;
	}

	public boolean isFullState() {
		return fullState;
	}

	public int getVersion() {
		return version;
	}

	public Map getResources() {
		return resources;
	}

	public static RlmiPresenceInfo parse(NotifyMessage msg) {
		Map resources = new HashMap();
		boolean fullState = false;
		// These defaults hold when no RLMI part parses. A later RLMI part overwrites the flag and
		// version, while resources accumulate across parts.
		int version = 1;
		for (int i = 0; i < msg.getPartCount(); ++i) {
			MimePart part = msg.getPart(i);
			if (isRlmiPart(part)) {
				// Parse RLMI XML
				try {
					Document doc = XmlUtil.parseDocument(fixUnescapedText(part.getBody()));
					Element node = (Element) doc.getElementsByTagName("list").item(0);

					fullState = Boolean.parseBoolean(node.getAttributes().getNamedItem("fullState").getNodeValue());
					version = Integer.parseInt(node.getAttributes().getNamedItem("version").getNodeValue());

					handleResourceList(msg, node, resources);
				} catch (Exception e) {
					Logger.error("Erro while parsing chunk body: " + e);
				}
			}
		}
		return new RlmiPresenceInfo(fullState, version, resources);
	}

	private static String fixUnescapedText(String body) {
		// 6 is the length of "<text>". For "<p><text>a&b</text>", openTag is 9 and closeTag is 12,
		// so "a&b" is replaced by "a%26b". Only the first text element is handled.
		int openTag = body.indexOf("<text>") + 6;
		int closeTag = body.indexOf("</text>");
		if (openTag <= closeTag) {
			try {
				String txt = body.substring(openTag, closeTag);
				// Pattern.quote makes regex metacharacters in the text match literally.
				body = body.replaceFirst(Pattern.quote(txt), URLEncoder.encode(txt, "UTF-8"));
			} catch (Exception e) {
				Logger.error("RlmiPresenceInfo: error crapy fixing presence ", e);
			}
		}
		return body;
	}

	private static boolean isRlmiPart(MimePart part) {
		String ct = part.getContentType();
		return ct != null && ct.startsWith("application/rlmi+xml");
	}

	private static boolean isPidfPart(MimePart part) {
		String ct = part.getContentType();
		return ct != null && ct.startsWith("application/pidf+xml");
	}

	private static void handleResourceList(NotifyMessage msg, Element node, Map resources) {
		NodeList resEl = node.getElementsByTagName("resource");
		for (int i = 0; i < resEl.getLength(); ++i) {
			handleResource(msg, resEl.item(i), resources);
		}
	}

	private static void handleResource(NotifyMessage msg, Node resNode, Map resources) {
		String uri = resNode.getAttributes().getNamedItem("uri").getNodeValue();
		Logger.debug("RlmiPresenceInfo: handleResource for " + uri);
		// Handle instance node
		if (uri != null) {
			// false means no pidf part matched this URI or parsing failed, so the contact is
			// stored as OFFLINE.
			if (handleInstance(msg, uri, resources) == false) {
				resources.put(SipUri.parse(uri).getAddress(), new VippiePresence(Presence.OFFLINE));
				Logger.debug("RlmiPresenceInfo: handleResource : problem handling instancee for " + uri + "- setting Offline");
			}
		} else {
			resources.put(SipUri.parse(uri).getAddress(), new VippiePresence(Presence.OFFLINE));
			Logger.debug("RlmiPresenceInfo: handleResource : problem handling instancee for " + uri + "- setting Offline");
		}

	}

	private static boolean handleInstance(NotifyMessage msg, String uri, Map resources) {
		boolean ok = false;
		if (uri != null) {
			try {
				// The loop stops at the first pidf part whose entity matches and is stored.
				for (int p = 0; p < msg.getPartCount() && !ok; ++p) {
					MimePart part = msg.getPart(p);
					if (isPidfPart(part)) {
						Document doc = XmlUtil.parseDocument(fixUnescapedText(part.getBody()));

						// Parse entity URI
						String uriRaw = doc.getElementsByTagName("presence").item(0).getAttributes().getNamedItem("entity").getNodeValue();
						// ";transport=tcp" is removed before parsing, so the entity is compared by
						// address alone.
						if (uriRaw.contains(";transport=tcp")) {
							uriRaw = uriRaw.replace(";transport=tcp", "");
						}
						SipUri entity = SipUri.parse(uriRaw);
						// A pidf part for another entity is skipped and ok stays false. The map
						// key used below therefore equals the resource's address.
						if (!SipUri.parse(uri).getAddress().equals(entity.getAddress())) {
							continue;
						}

						String note = XmlUtil.getText(doc.getElementsByTagName("alc").item(0));
						// Decoding reverses the URL-encoding applied by fixUnescapedText.
						String statusText = URLDecoder.decode(XmlUtil.getText(doc.getElementsByTagName("text").item(0)), "UTF-8");

						Node basicEl = doc.getElementsByTagName("basic").item(0);
						// "open" maps to ONLINE and "push" to PUSH. Any other value, or no basic
						// element, maps to OFFLINE.
						if ("open".equals(XmlUtil.getText(basicEl))) {
							resources.put(entity.getAddress(), new VippiePresence(Presence.ONLINE, statusText, note));
						} else if ("push".equals(XmlUtil.getText(basicEl))) {
							resources.put(entity.getAddress(), new VippiePresence(Presence.PUSH, statusText, note));
						} else {
							resources.put(entity.getAddress(), new VippiePresence(Presence.OFFLINE, statusText, note));
						}
						ok = true;
					}
				}
			} catch (Exception e) {
				// An exception thrown before a value is stored leaves ok false, so handleResource
				// marks the contact OFFLINE.
				Logger.error("Error while parsing instance node: " + e);
			}
		}
		return ok;
	}

}
