/*
 * start configures everything in one pass. Storage, the loopback endpoint and the key store are
 * set before start; after start it swaps the TLS context factory for Tls12 and adds the vCard
 * module. addUser writes into the same in-memory registry the server reads, so accounts can be
 * added once start has returned, for the server's whole lifetime.
 */
package com.dalromex.stubs.xmpp;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.StanzaLoggingFilter;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.cryptography.TLSContextFactory;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.server.XMPPServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the XMPP server that the app's XMPP settings point at: an embedded Apache Vysper
 * server for the domain "localhost", listening on 127.0.0.1 only, with accounts, rosters and
 * vCards (avatars) held in memory.
 * It speaks TLS with the key store named by javax.net.ssl.keyStore (and its password), the build's
 * key store that clients trust through javax.net.ssl.trustStore; "localhost" must be in its SAN.
 */
public final class LocalXmppServer {

	public static final String DOMAIN = "localhost";

	private final XMPPServer server = new XMPPServer(DOMAIN);
	private final MemoryStorageProviderRegistry storage = new MemoryStorageProviderRegistry();

	private LocalXmppServer() {
	}

	public static LocalXmppServer start(int port) throws Exception {
		LocalXmppServer local = new LocalXmppServer();
		local.server.setStorageProviderRegistry(local.storage);
		local.server.addEndpoint(new LoopbackEndpoint(port));
		local.server.setTLSCertificateInfo(new File(System.getProperty("javax.net.ssl.keyStore")),
				System.getProperty("javax.net.ssl.keyStorePassword"));
		local.server.start();
		((DefaultServerRuntimeContext) local.server.getServerRuntimeContext()).setTlsContextFactory(new Tls12());
		local.server.addModule(new VcardModule());
		return local;
	}

	/**
	 * Creates the account user@localhost.
	 */
	public void addUser(String user, String password) throws Exception {
		AccountManagement accounts = (AccountManagement) storage.retrieve(AccountManagement.class);
		accounts.addUser(EntityImpl.parse(user + "@" + DOMAIN), password);
	}

	/**
	 * The server's TLS with the key store, at TLS 1.2: with Conscrypt, which Robolectric puts
	 * first among the providers (as on Android), Vysper's TLS layer doesn't get through a TLS 1.3
	 * handshake.
	 */
	private static final class Tls12 implements TLSContextFactory {
		@Override
		public SSLContext getSSLContext() throws GeneralSecurityException, IOException {
			char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"));
			try {
				keys.load(in, password);
			} finally {
				in.close();
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLSv1.2");
			context.init(keyManagers.getKeyManagers(), null, null);
			return context;
		}
	}

	/**
	 * The users' vCards (XEP-0054, where clients keep their avatars): a user sets its own, anyone
	 * gets anyone's. Vysper's own vcard-temp module answers with the vCard as escaped text, which
	 * clients can't read, so this one keeps the elements.
	 */
	private static final class VcardModule extends DefaultModule {
		@Override
		public String getName() {
			return "vcard-temp";
		}

		@Override
		public String getVersion() {
			return "1.0";
		}

		@Override
		protected void addHandlerDictionaries(List<HandlerDictionary> dictionaries) {
			dictionaries.add(new NamespaceHandlerDictionary("vcard-temp", new VcardHandler()));
		}
	}

	private static final class VcardHandler extends DefaultIQHandler {
		private final Map<String, XMLElement> vcards = new ConcurrentHashMap<String, XMLElement>();

		@Override
		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, "vcard-temp");
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext server, SessionContext session) {
			Entity user = session.getInitiatingEntity();
			// The vCard is always stored under the sender's bare JID, whatever the stanza's to
			// says, so a user can only replace its own.
			vcards.put(user.getBareJID().getFullQualifiedName(), stanza.getFirstInnerElement());
			return StanzaBuilder.createIQStanza(null, user, IQStanzaType.RESULT, stanza.getID()).build();
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext server, SessionContext session) {
			Entity owner = stanza.getTo() != null ? stanza.getTo() : session.getInitiatingEntity();
			XMLElement vcard = vcards.get(owner.getBareJID().getFullQualifiedName());
			StanzaBuilder reply = StanzaBuilder.createIQStanza(stanza.getTo(), session.getInitiatingEntity(),
					IQStanzaType.RESULT, stanza.getID());
			if (vcard != null) {
				reply.addPreparedElement(vcard);
			} else {
				// A user with no stored vCard gets an empty vCard element in a result, not an
				// error.
				reply.startInnerElement("vCard", "vcard-temp").endInnerElement();
			}
			return reply.build();
		}
	}

	/**
	 * Vysper's TCP endpoint bound to the address its domain name leads to (127.0.0.1) instead of
	 * every interface.
	 */
	private static final class LoopbackEndpoint implements Endpoint {
		private final int port;
		private ServerRuntimeContext context;
		private NioSocketAcceptor acceptor;

		LoopbackEndpoint(int port) {
			this.port = port;
		}

		@Override
		public void setServerRuntimeContext(ServerRuntimeContext context) {
			this.context = context;
		}

		@Override
		public void start() throws IOException {
			acceptor = new NioSocketAcceptor();
			acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
			acceptor.getFilterChain().addLast("loggingFilter", new StanzaLoggingFilter());
			XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
			handler.setServerRuntimeContext(context);
			acceptor.setHandler(handler);
			acceptor.setReuseAddress(true);
			acceptor.bind(new InetSocketAddress(DOMAIN, port));
		}

		@Override
		public void stop() {
			acceptor.unbind();
			acceptor.dispose();
		}
	}
}
