/*
 * Shares one XA2StubServer among all test classes of the JVM and lets XA2Client find it through a
 * system property.
 */
package sr.xa2.client.api;

import java.net.ServerSocket;

import sr.xa2.stub.XA2StubServer;

/**
 * Starts the XA2 service and directory stand-in once per test JVM, on a free port, and points
 * the client at it through the system property xa2.endpoint.url.
 */
final class StandIn {

	private static XA2StubServer server;

	static synchronized XA2StubServer server() throws Exception {
		if (server == null) {
			int port;
			// Port 0 asks the operating system for a free port, which is read and released before
			// the server starts on it.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			server = XA2StubServer.start(port);
			// Set only after start, so the property always names a running server; the tests call
			// XA2Client.getInstance after this.
			System.setProperty(XA2Client.XA2_ENDPOINT_URL, server.getURL());
		}
		return server;
	}
}
