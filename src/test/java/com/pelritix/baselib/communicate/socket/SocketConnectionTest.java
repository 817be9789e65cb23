/*
 * Runs SocketConnection against a loopback ServerSocket whose peer runs on one background thread.
 * It checks the three framings used by communicate, communicateWithXP and
 * communicateWithCreditCard, the IOException messages for bad replies, and the error text for a
 * refused connect. Connections come from the SocketFactory singleton, so each test hands them back
 * in finally.
 */
package com.pelritix.baselib.communicate.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SocketConnectionTest {

	/** What the peer does with one accepted connection. */
	interface Exchange {
		void run(DataInputStream in, DataOutputStream out) throws IOException;
	}

	private ExecutorService peerThread;
	private ServerSocket server;

	@Before
	public void openPeer() throws IOException {
		peerThread = Executors.newSingleThreadExecutor();
		// Port 0 picks a free port on loopback; the tests read it back with getLocalPort.
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// accept waits at most 10 s, so a client that never connects fails the peer task instead
		// of hanging it.
		server.setSoTimeout(10000);
	}

	@After
	public void closePeer() throws Exception {
		// Closing the server first wakes any pending accept; shutdownNow then interrupts the peer
		// thread.
		server.close();
		peerThread.shutdownNow();
		assertEquals(true, peerThread.awaitTermination(10, TimeUnit.SECONDS));
	}

	/** The peer accepts one connection per exchange, in turn, and runs it. */
	private Future<?> serve(Exchange... exchanges) {
		// Exchanges run in order, one accepted connection each, so the test's n-th connection
		// meets the n-th exchange. Assertion failures inside an exchange surface through the
		// returned Future.
		return peerThread.submit(() -> {
			for (Exchange exchange : exchanges) {
				try (Socket s = server.accept()) {
					s.setSoTimeout(10000);
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					exchange.run(new DataInputStream(s.getInputStream()), out);
					out.flush();
				}
			}
			return null;
		});
	}

	private SocketConnection connect(int port) throws Exception {
		SocketHostInfo host = new SocketHostInfo();
		host.setHostIP("127.0.0.1");
		host.setHostPort(port);
		host.setSocketTimeOut(1);
		return (SocketConnection) SocketFactory.getInstance().getConnection(host);
	}

	private static byte[] read(DataInputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static String text(byte[] b) {
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	@Test
	public void communicatesInEachFraming() throws Exception {
		Future<?> peer = serve((in, out) -> {
			// [4-byte length][payload]
			byte[] reply = bytes("re:" + text(read(in, in.readInt())));
			out.writeInt(reply.length);
			out.write(reply);
			out.flush();
			// [0x01][4-byte length][payload]
			assertEquals(0x01, in.readByte());
			reply = bytes("xp:" + text(read(in, in.readInt())));
			out.writeByte(0x01);
			out.writeInt(reply.length);
			out.write(reply);
			out.flush();
			// [8 ASCII digits][payload]
			String len = text(read(in, 8));
			// "card-number" is 11 chars, so the client must send its length as eight zero-padded
			// decimal digits.
			assertEquals("00000011", len);
			reply = bytes("cc:" + text(read(in, Integer.parseInt(len))));
			out.write(bytes(String.format("%08d", reply.length)));
			out.write(reply);
		});
		SocketConnection con = connect(server.getLocalPort());
		try {
			assertEquals("re:hello", text(con.communicate(bytes("hello"))));
			assertEquals("xp:\u00e9t\u00e9", text(con.communicateWithXP(bytes("\u00e9t\u00e9"))));
			assertEquals("cc:card-number", text(con.communicateWithCreditCard(bytes("card-number"))));
		} finally {
			SocketFactory.getInstance().returnConnection(con);
		}
		// get rethrows any peer-side assertion failure in the test thread, or times out after 10
		// s.
		peer.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void badRepliesRaiseIOException() throws Exception {
		Future<?> peer = serve((in, out) -> {
			read(in, in.readInt());
			// 20 × 1024 × 1024 + 1 = 20,971,521, one byte over 20 MiB, which is reported as too
			// long.
			out.writeInt(20 * 1024 * 1024 + 1);
		}, (in, out) -> {
			read(in, in.readInt());
			out.writeInt(10);
			// The peer promises 10 bytes, sends 3 and closes, so the body read comes up short.
			out.write(bytes("abc"));
		}, (in, out) -> read(in, in.readInt()));
		// The messages are listed in the same order as the peer's exchanges.
		String[] expected = { "Package body is too long", "Read package body error", "Read package head error" };
		for (String message : expected) {
			SocketConnection con = connect(server.getLocalPort());
			try {
				con.communicate(bytes("ping"));
				fail(message);
			} catch (IOException e) {
				assertEquals(message, e.getMessage());
			} finally {
				SocketFactory.getInstance().returnConnection(con);
			}
		}
		peer.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void refusedConnectionRaisesItsError() throws Exception {
		int port = server.getLocalPort();
		server.close();
		try {
			connect(port);
			fail("connected to a closed port");
		} catch (Exception e) {
			// The text is "Connection refused!" followed by host:port.
			assertEquals("Connection refused!127.0.0.1:" + port, e.getMessage());
		}
	}
}
