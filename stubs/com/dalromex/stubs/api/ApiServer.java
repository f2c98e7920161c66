/*
 * Stands in for the provider's HTTPS API, which can't be had: the hosts api.*.example and
 * portal.example that the app's code names. A small HTTPS server on 127.0.0.1:443 that reads each
 * request on an SSLServerSocket (the app's paths look like "//register.ashx") and hands it to
 * Provider, which keeps the accounts and answers from them. Its key is the key store named by
 * javax.net.ssl.keyStore (made by keytool at build time); the app reaches it through the hosts
 * file stubs/hosts (-Djdk.net.hosts.file). What the provider would send by SMS or e-mail goes to
 * the server's log, where a user (or a test, through log() and lastActivationCode()) reads it.
 */
package com.dalromex.stubs.api;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLServerSocketFactory;

public class ApiServer {

	public static final int DEFAULT_PORT = 443;

	private static final Pattern ACTIVATION_LINE = Pattern.compile("(?:SMS|Call) to \\+(\\d+): your activation code is (\\d{4})");

	private final int port;
	private final Provider provider = new Provider(this);
	private final List<String> log = new ArrayList<String>();
	private volatile ServerSocket serverSocket;
	private Thread acceptor;

	public ApiServer() {
		this(DEFAULT_PORT);
	}

	public ApiServer(int port) {
		this.port = port;
	}

	/**
	 * Starts listening on the address the API's host names lead to (127.0.0.1 with stubs/hosts);
	 * requests are served on their own threads until stop().
	 */
	public synchronized void start() throws IOException {
		InetAddress address = InetAddress.getByName("api.service.example");
		serverSocket = SSLServerSocketFactory.getDefault().createServerSocket(port, 50, address);
		acceptor = new Thread(this::acceptLoop, "api-server");
		acceptor.setDaemon(true);
		acceptor.start();
		log("listening on https://" + address.getHostAddress() + ":" + port);
	}

	/**
	 * Stops listening; once it returns, connections are refused.
	 */
	public synchronized void stop() {
		ServerSocket listening = serverSocket;
		serverSocket = null;
		if (listening != null) {
			try {
				listening.close();
			} catch (IOException e) {
				// closing anyway
			}
			try {
				acceptor.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		log("stopped");
	}

	/**
	 * Sets what the version check ("hello") answers: the lowest version that may run, the newest
	 * version, and its release notes.
	 */
	public void setAppVersions(String minimum, String current, String notes) {
		provider.setAppVersions(minimum, current, notes);
	}

	/**
	 * What the top-up web shop does when the user pays there: the account's balance grows by the
	 * amount (USD).
	 */
	public void topUp(String login, double amount) {
		provider.topUp(login, amount);
	}

	/**
	 * Every line logged so far, oldest first.
	 */
	public synchronized List<String> log() {
		return new ArrayList<String>(log);
	}

	/**
	 * The code of the last activation SMS or call to the number (digits, with the country code),
	 * or null if none was sent.
	 */
	public synchronized String lastActivationCode(String number) {
		String code = null;
		for (String line : log) {
			Matcher m = ACTIVATION_LINE.matcher(line);
			if (m.find() && m.group(1).equals(number)) {
				code = m.group(2);
			}
		}
		return code;
	}

	synchronized void log(String line) {
		log.add(line);
		System.out.println("api: " + line);
	}

	private void acceptLoop() {
		ServerSocket listening = serverSocket;
		while (serverSocket == listening) {
			try {
				final Socket socket = listening.accept();
				if (serverSocket != listening) {
					socket.close();
					break;
				}
				Thread worker = new Thread(() -> serve(socket), "api-request");
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				// closed by stop(), or a failed handshake
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(30000);
			// Reads only one request per connection, and every reply says Connection: close, so a
			// client must reconnect for each call; a real HTTPS server can keep the connection
			// open for further requests.
			Request request = Request.read(new BufferedInputStream(s.getInputStream()), s.getOutputStream());
			if (request == null) {
				return;
			}
			Reply reply;
			try {
				reply = provider.handle(request);
			} catch (RuntimeException e) {
				log("error in " + request.host + request.path + ": " + e);
				reply = Reply.status(500);
			}
			reply.write(s.getOutputStream());
		} catch (IOException e) {
			// the client went away
		}
	}

	/**
	 * A reply: HTTP status, content type and the exact body bytes (no trailing newline added).
	 */
	static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Reply text(String text) {
			return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		/**
		 * An HTTP error whose body is its status code.
		 */
		static Reply status(int status) {
			return new Reply(status, "text/plain", String.valueOf(status).getBytes(StandardCharsets.UTF_8));
		}

		void write(OutputStream out) throws IOException {
			// Every status other than 200 goes out with the reason phrase Error, as in "HTTP/1.1
			// 404 Error", and no Date header is sent, while a real web server names each status
			// and dates its replies.
			String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
					+ "Content-Type: " + contentType + "\r\n"
					+ "Content-Length: " + body.length + "\r\n"
					+ "Connection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
		}
	}

	/**
	 * One HTTP request: host, path with repeated slashes collapsed, headers (lower-case names), and
	 * the fields of its query, url-encoded form or multipart body; file parts are kept as bytes.
	 */
	static final class Request {
		String host;
		String path;
		final Map<String, String> headers = new HashMap<String, String>();
		final Map<String, String> fields = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		String field(String name) {
			return fields.get(name);
		}

		/**
		 * The user and password of a Basic Authorization header, or null.
		 */
		String[] basicCredentials() {
			String auth = headers.get("authorization");
			if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
				return null;
			}
			try {
				String pair = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
				int colon = pair.indexOf(':');
				return colon < 0 ? null : new String[] { pair.substring(0, colon), pair.substring(colon + 1) };
			} catch (IllegalArgumentException e) {
				return null;
			}
		}

		/**
		 * Reads one request; a client that waits for "100 Continue" before sending the body gets it.
		 */
		static Request read(InputStream in, OutputStream out) throws IOException {
			String line = readLine(in);
			if (line == null || line.isEmpty()) {
				return null;
			}
			Request r = new Request();
			String[] parts = line.split(" ");
			String target = parts.length > 1 ? parts[1] : "/";
			for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
				int colon = header.indexOf(':');
				if (colon > 0) {
					r.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
				}
			}
			String host = r.headers.containsKey("host") ? r.headers.get("host") : "";
			r.host = host.replaceFirst(":\\d+$", "").toLowerCase();
			int query = target.indexOf('?');
			r.path = (query < 0 ? target : target.substring(0, query)).replaceAll("/+", "/");
			if (query >= 0) {
				parseForm(target.substring(query + 1), r.fields);
			}
			if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = readBody(in, r.headers);
			String type = r.headers.containsKey("content-type") ? r.headers.get("content-type") : "";
			if (type.startsWith("multipart/form-data")) {
				Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
				if (boundary.find()) {
					parseMultipart(body, boundary.group(1), r);
				}
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), r.fields);
			}
			return r;
		}

		private static String readLine(InputStream in) throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1 && c != '\n') {
				if (c != '\r') {
					line.write(c);
				}
			}
			return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
		}

		private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
				for (int size = chunkSize(in); size > 0; size = chunkSize(in)) {
					body.write(in.readNBytes(size));
					readLine(in);
				}
				readLine(in);
			} else if (headers.containsKey("content-length")) {
				body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
			}
			return body.toByteArray();
		}

		private static int chunkSize(InputStream in) throws IOException {
			String line = readLine(in);
			return line == null ? 0 : Integer.parseInt(line.split(";")[0].trim(), 16);
		}

		private static void parseForm(String form, Map<String, String> into) {
			for (String pair : form.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		/**
		 * Splits a multipart body on its boundary; bytes are kept as ISO-8859-1 characters so a
		 * file part comes back unchanged.
		 */
		private static void parseMultipart(byte[] body, String boundary, Request r) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			String delimiter = "--" + boundary;
			int start = all.indexOf(delimiter);
			while (start >= 0) {
				int partStart = start + delimiter.length();
				if (all.startsWith("--", partStart)) {
					break;
				}
				int next = all.indexOf("\r\n" + delimiter, partStart);
				if (next < 0) {
					break;
				}
				String part = all.substring(partStart, next);
				int split = part.indexOf("\r\n\r\n");
				if (split >= 0) {
					String head = part.substring(0, split);
					String content = part.substring(split + 4);
					Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
					if (name.find()) {
						if (head.contains("filename=")) {
							r.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
						} else {
							r.fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
						}
					}
				}
				start = next + 2;
			}
		}
	}

	/**
	 * Runs the server until the process ends: java ... com.dalromex.stubs.api.ApiServer [port]
	 */
	public static void main(String[] args) throws Exception {
		new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
		Thread.currentThread().join();
	}
}
