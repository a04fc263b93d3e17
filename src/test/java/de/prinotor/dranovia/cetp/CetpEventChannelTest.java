package de.prinotor.dranovia.cetp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.prinotor.dranovia.cetp.client.CetpClient;
import de.prinotor.dranovia.cetp.server.CetpServer;
import de.prinotor.dranovia.connector.event.CardEvent;
import de.dranovia.ws.conn.eventservice.v7.Event;
import de.dranovia.ws.conn.eventservice.v7.EventSeverityType;
import de.dranovia.ws.conn.eventservice.v7.EventType;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CetpEventChannelTest {
	/**
	 * The server's thread fills this queue while the test thread reads it with timed polls, so it
	 * has to be a blocking, thread-safe queue; a poll that times out returns null, which the
	 * negative checks assert.
	 */
	private final BlockingQueue<Event> received = new LinkedBlockingQueue<>();
	private CetpServer server;
	private int port;

	@BeforeEach
	void startServer() throws Exception {
		// Binding port 0 picks a port that is free right now; the probe socket is closed so that
		// the server can bind that same port below.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		server = new CetpServer(new InetSocketAddress("127.0.0.1", port));
		server.addListener(received::add);
		// checkedRun blocks, so it runs on its own thread; the loop waits up to 100 × 20 ms = 2 s
		// for isRunning before the assertion fails the setup.
		new Thread(() -> server.checkedRun(), "cetp-test-server").start();
		for (int i = 0; i < 100 && !server.isRunning(); i++) {
			Thread.sleep(20);
		}
		assertTrue(server.isRunning());
	}

	@AfterEach
	void stopServer() {
		server.close();
	}

	/**
	 * Builds the event from the CARD_INSERTED definition with one parameter per defined field:
	 * CardHandle gets the given handle and every other field gets "v-" plus its name. The first
	 * test expects 10 parameters, CardHandle at index 0 and "v-ICCSN" at index 3.
	 */
	private static Event cardInserted(final String cardHandle) {
		final CardEvent definition = CardEvent.CARD_INSERTED;
		final Event event = new Event();
		event.setTopic(definition.getCode());
		event.setType(definition.getEventType());
		event.setSeverity(definition.getSeverity());
		event.setSubscriptionID("a1b2c3");
		event.setMessage(new Event.Message());
		for (final String field : definition.getFields()) {
			final Event.Message.Parameter parameter = new Event.Message.Parameter();
			parameter.setKey(field);
			parameter.setValue("CardHandle".equals(field) ? cardHandle : "v-" + field);
			event.getMessage().getParameter().add(parameter);
		}
		return event;
	}

	@Test
	void clientSendsEventThatTheServersListenerReceives() throws Exception {
		CetpClient.sendTo(new URI("cetp://127.0.0.1:" + port), cardInserted("SMC-B-1"));

		// Waits up to 5 s for the listener, so a lost event fails on null instead of hanging the
		// test.
		final Event event = received.poll(5, TimeUnit.SECONDS);
		assertNotNull(event);
		assertEquals("CARD/INSERTED", event.getTopic());
		assertEquals(EventType.OPERATION, event.getType());
		assertEquals(EventSeverityType.INFO, event.getSeverity());
		assertEquals("a1b2c3", event.getSubscriptionID());
		assertEquals(10, event.getMessage().getParameter().size());
		assertEquals("CardHandle", event.getMessage().getParameter().get(0).getKey());
		assertEquals("SMC-B-1", event.getMessage().getParameter().get(0).getValue());
		assertEquals("v-ICCSN", event.getMessage().getParameter().get(3).getValue());
	}

	@Test
	void serverDropsFramesThatAreNotCetp() throws Exception {
		final byte[] body = CetpCodec.eventToXmlBytes(cardInserted("BAD"));
		// The same body behind "HTTP" instead of the CETP preamble; the second frame has the right
		// preamble but the length -1, and both have 8 header bytes plus the body.
		final byte[] wrongPreamble = ByteBuffer.allocate(8 + body.length)
				.put("HTTP".getBytes(StandardCharsets.US_ASCII)).putInt(body.length).put(body).array();
		final byte[] negativeLength = ByteBuffer.allocate(8 + body.length)
				.put("CETP".getBytes(StandardCharsets.US_ASCII)).putInt(-1).put(body).array();

		for (final byte[] frame : new byte[][] { wrongPreamble, negativeLength }) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				final OutputStream out = socket.getOutputStream();
				out.write(frame);
				out.flush();
				// The read timeout turns a server that keeps the socket open into a failure after
				// 5 s; read returning -1 means the server ended the stream.
				socket.setSoTimeout(5000);
				// The server closes the connection without an answer.
				assertEquals(-1, socket.getInputStream().read());
			}
		}
		// Neither bad frame may reach the listener; waiting 300 ms gives a late delivery time to
		// show up.
		assertNull(received.poll(300, TimeUnit.MILLISECONDS));

		// The server still takes proper frames afterwards.
		CetpClient.sendTo(new InetSocketAddress("127.0.0.1", port), cardInserted("GOOD"));
		final Event event = received.poll(5, TimeUnit.SECONDS);
		assertNotNull(event);
		assertEquals("GOOD", event.getMessage().getParameter().get(0).getValue());
	}

	@Test
	void codecFramesWithPreambleAndBigEndianLengthAndOnlySendsToCetpUris() throws Exception {
		final byte[] frame = CetpCodec.encodeFrame(cardInserted("SMC-B-1"));
		assertEquals("CETP", new String(frame, 0, 4, StandardCharsets.US_ASCII));
		final byte[] length = { frame[4], frame[5], frame[6], frame[7] };
		assertEquals(frame.length - 8, CetpCodec.decodeLength(length));
		// With a body under 65536 bytes, bytes 4 and 5 are zero and bytes 6 and 7, high byte
		// first, give the whole length, which shows the order is big-endian.
		assertEquals(frame.length - 8, ((frame[6] & 0xff) << 8) | (frame[7] & 0xff));

		// A three-byte length is refused, and so is a URI with the http scheme; the poll after it
		// checks that nothing arrived.
		assertThrows(IllegalArgumentException.class, () -> CetpCodec.decodeLength(new byte[3]));
		assertThrows(IllegalArgumentException.class,
				() -> CetpClient.sendTo(new URI("http://127.0.0.1:" + port), cardInserted("X")));
		assertNull(received.poll(200, TimeUnit.MILLISECONDS));
	}
}
