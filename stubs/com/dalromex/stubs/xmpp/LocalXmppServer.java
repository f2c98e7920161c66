package com.dalromex.stubs.xmpp;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.StanzaLoggingFilter;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stands in for the XMPP server that the app's XMPP settings point at: an embedded Apache Vysper
 * server for the domain "localhost", listening on 127.0.0.1 only, with accounts held in memory.
 * It speaks TLS with the key store named by javax.net.ssl.keyStore (and its password), the build's
 * key store that clients trust through javax.net.ssl.trustStore; "localhost" must be in its SAN.
 */
public final class LocalXmppServer {

	public static final String DOMAIN = "localhost";

	private final XMPPServer server = new XMPPServer(DOMAIN);
	private final StorageProviderRegistry storage = new MemoryStorageProviderRegistry();

	private LocalXmppServer() {
	}

	public static LocalXmppServer start(int port) throws Exception {
		LocalXmppServer local = new LocalXmppServer();
		local.server.setStorageProviderRegistry(local.storage);
		local.server.addEndpoint(new LoopbackEndpoint(port));
		local.server.setTLSCertificateInfo(new File(System.getProperty("javax.net.ssl.keyStore")),
				System.getProperty("javax.net.ssl.keyStorePassword"));
		local.server.start();
		return local;
	}

	/**
	 * Creates the account user@localhost.
	 */
	public void addUser(String user, String password) throws Exception {
		AccountManagement accounts = (AccountManagement) storage.retrieve(AccountManagement.class);
		accounts.addUser(EntityImpl.parse(user + "@" + DOMAIN), password);
	}

	public void stop() {
		server.stop();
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
