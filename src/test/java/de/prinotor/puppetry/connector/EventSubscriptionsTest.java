/*
 * Subscribes over the EventService SOAP interface and checks what arrives at a real CETP listener
 * on the loopback address. Each event the listener decodes goes into a blocking queue. Tests poll
 * that queue with timeouts: a result within five seconds counts as delivered, and nothing within
 * 300 or 500 ms counts as not delivered. Events are triggered by inserting or ejecting cards, by
 * changing the terminal connection or by publishing directly through the event notifier, and the
 * subscription helpers send to whatever address eventTo holds at the time of the call.
 */
package de.prinotor.puppetry.connector;

import static de.prinotor.puppetry.TestConnector.CLIENT_ID;
import static de.prinotor.puppetry.TestConnector.CONTEXT;
import static de.prinotor.puppetry.TestConnector.EHC_ID;
import static de.prinotor.puppetry.TestConnector.TERMINAL_ID;
import static de.prinotor.puppetry.TestConnector.element;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dranovia.ws.conn.eventservice.v7.Event;
import de.prinotor.dranovia.cetp.CetpCodec;
import de.prinotor.dranovia.cetp.server.CetpServer;
import de.prinotor.dranovia.connector.event.CardEvent;
import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.security.KeyStoreSerializer;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.EventClientBehaviour;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Event subscriptions at the EventService, published as ConnectorServices.publishEndpoint publishes
 * it and called over SOAP, with the project's CetpServer on 127.0.0.1 as the client system's
 * listener; cards are put into CT1 through the runtime, as RuntimeEndpoint does.
 */
class EventSubscriptionsTest {
	/**
	 * EventService namespace; call uses it both for the operation element and, with "#", for the
	 * SOAP action.
	 */
	private static final String EVT = "http://ws.dranovia.de/conn/EventService/v7.2";

	@TempDir
	Path configDir;

	/**
	 * Filled from the listener threads and read by the test thread; the queue's blocking poll is
	 * what allows a timeout when waiting for an event.
	 */
	private final BlockingQueue<Event> received = new LinkedBlockingQueue<>();
	private TestConnector connector;
	private PuppetryController controller;
	private CetpServer listener;
	/**
	 * CETP address of the listener the subscriptions send to. The TLS test points it at another
	 * port before it subscribes.
	 */
	private String eventTo;

	@BeforeEach
	void start() throws Exception {
		connector = new TestConnector(configDir);
		controller = connector.controller;
		// the shipped connector is switched off, which only logs events
		controller.getRuntimeRegistry().getConnectorConfig().setOn(true);

		int listenerPort;
		// Port 0 asks the operating system for a free port. The socket is closed again right away,
		// so that CetpServer can bind the same port.
		try (ServerSocket socket = new ServerSocket(0)) {
			listenerPort = socket.getLocalPort();
		}
		listener = new CetpServer(new InetSocketAddress("127.0.0.1", listenerPort));
		listener.addListener(received::add);
		// checkedRun blocks while serving, so it gets its own thread.
		new Thread(() -> listener.checkedRun(), "cetp-listener").start();
		// Waits up to 100 × 20 ms = 2 s for the listener to report running, stopping as soon as it
		// does.
		for (int i = 0; i < 100 && !listener.isRunning(); i++) {
			Thread.sleep(20);
		}
		eventTo = "cetp://127.0.0.1:" + listenerPort;

		// Only the event service is published here, and no cards are inserted, so slot 1 is empty
		// for each test's insertCard.
		connector.publish("eventservice", new EventServiceEndpoint(controller), "/conn/EventService_SOAP.xsd").start();
	}

	@AfterEach
	void stop() throws Exception {
		connector.close();
		// The connector is closed before the listener it sends events to.
		listener.close();
	}

	/**
	 * Sends one EventService operation with the shared CONTEXT and fails the test unless the HTTP
	 * status equals the expected one. It returns the raw body so callers can read elements or
	 * fault codes from it.
	 */
	private String call(String operation, String content, int status) throws Exception {
		HttpResponse<String> response = connector.soap("eventservice", EVT + "#" + operation,
				"<evt:" + operation + " xmlns:evt='" + EVT + "'>" + CONTEXT + content + "</evt:" + operation + ">");
		assertEquals(status, response.statusCode(), response.body());
		return response.body();
	}

	/**
	 * The Filter element is left out when filter is null, so the subscription receives every event
	 * of its topic.
	 */
	private String subscribe(String topic, String filter) throws Exception {
		return call("Subscribe", "<evt:Subscription><evt:EventTo>" + eventTo + "</evt:EventTo><evt:Topic>" + topic + "</evt:Topic>"
				+ (filter == null ? "" : "<evt:Filter>" + filter + "</evt:Filter>") + "</evt:Subscription>", 200);
	}

	private static String parameter(Event event, String key) {
		// Returns the value of the first message parameter with that key; get() throws if the
		// event carries no such parameter.
		return event.getMessage().getParameter().stream().filter(p -> key.equals(p.getKey())).findFirst().get().getValue();
	}

	@Test
	void deliversCardInsertedToTheSubscriberUntilItUnsubscribes() throws Exception {
		String response = subscribe("CARD", null);
		String subscriptionId = element(response, "SubscriptionID");
		// The subscribe answer carries a TerminationTime that must lie in the future.
		assertTrue(OffsetDateTime.parse(element(response, "TerminationTime")).isAfter(OffsetDateTime.now()), response);
		// the listener is kept in the event-service data, for the boot-up event after a restart
		String data = new String(Files.readAllBytes(configDir.resolve("eventServiceData.xml")), StandardCharsets.UTF_8);
		assertTrue(data.contains(eventTo), data);

		String cardHandle = connector.insertCard(1, EHC_ID);
		// The card inserted into slot 1 must produce exactly one CARD/INSERTED event, tagged with
		// the subscription's ID and the card's handle.
		Event event = received.poll(5, TimeUnit.SECONDS);
		assertNotNull(event);
		assertEquals("CARD/INSERTED", event.getTopic());
		assertEquals(subscriptionId, event.getSubscriptionID());
		assertEquals(cardHandle, parameter(event, "CardHandle"));

		call("Unsubscribe", "<evt:SubscriptionID>" + subscriptionId + "</evt:SubscriptionID>", 200);
		// After the unsubscribe, ejecting the card would produce CARD/REMOVED, which the CARD
		// topic covered. No event within 500 ms shows the subscription is gone.
		controller.getTerminalController().ejectCard(CLIENT_ID, TERMINAL_ID, 1);
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	void deliversThePinEventsOfACardOperation() throws Exception {
		subscribe("CARD/PIN", null);
		// Publishes a PIN event directly, for the client of CLIENT_ID and with a made-up card
		// handle. The CARD/PIN topic must receive its subtopic VERIFY_STARTED.
		controller.getEventNotifier().publish(CardEvent.CARD_PIN_VERIFY_STARTED,
				Optional.of(controller.getClientController().getClient(CLIENT_ID)), Map.of("CardHandle", "H-1", "PinRef", "PIN.CH"));
		Event event = received.poll(5, TimeUnit.SECONDS);
		assertNotNull(event);
		assertEquals("CARD/PIN/VERIFY_STARTED", event.getTopic());
	}

	@Test
	void deliversTheTerminalEvents() throws Exception {
		subscribe("CT", null);
		// Taking CT1 offline is reported under the CT topic as CT/DISCONNECTED.
		controller.getTerminalController().changeConnection(CLIENT_ID, TERMINAL_ID, false);
		Event event = received.poll(5, TimeUnit.SECONDS);
		assertNotNull(event);
		assertEquals("CT/DISCONNECTED", event.getTopic());
	}

	@Test
	void deliversWithEachClientBehaviour() throws Exception {
		subscribe("CARD/INSERTED", null);
		// The same insert is checked under every EventClientBehaviour value. Ejecting at the end
		// of each round frees slot 1 for the next insert.
		for (EventClientBehaviour behaviour : EventClientBehaviour.values()) {
			controller.getRuntimeRegistry().getConnectorConfig().setEventClientBehaviour(behaviour);
			String cardHandle = connector.insertCard(1, EHC_ID);
			Event event = received.poll(5, TimeUnit.SECONDS);
			assertNotNull(event, behaviour.name());
			assertEquals(cardHandle, parameter(event, "CardHandle"));
			controller.getTerminalController().ejectCard(CLIENT_ID, TERMINAL_ID, 1);
		}
	}

	@Test
	void deliversOnlyWhatTopicAndFilterMatch() throws Exception {
		subscribe("CARD/REMOVED", null);
		// Two subscriptions reach the same listener: one on CARD/REMOVED, and one on CARD whose
		// XPath filter keeps only CARD/REMOVED events.
		subscribe("CARD", "/EVT:Event[EVT:Topic='CARD/REMOVED']");

		connector.insertCard(1, EHC_ID);
		// Inserting a card passes neither subscription: not the first by topic, and not the second
		// by filter.
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));

		controller.getTerminalController().ejectCard(CLIENT_ID, TERMINAL_ID, 1);
		// Ejecting the card matches both subscriptions, so two CARD/REMOVED events arrive, one for
		// each.
		assertEquals("CARD/REMOVED", received.poll(5, TimeUnit.SECONDS).getTopic());
		assertEquals("CARD/REMOVED", received.poll(5, TimeUnit.SECONDS).getTopic());
	}

	@Test
	void sendsBootupToTheKnownListenersAtInitializeAndDropsTheSubscriptions() throws Exception {
		subscribe("CARD", null);
		// initialize sends BOOTUP/BOOTUP_COMPLETE to the listener it knows from the subscription.
		// The insert afterwards reaches no one, which shows the subscriptions are dropped.
		controller.getSubscriptionManager().initialize();
		assertEquals("BOOTUP/BOOTUP_COMPLETE", received.poll(5, TimeUnit.SECONDS).getTopic());

		connector.insertCard(1, EHC_ID);
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	void sendsNothingToASubscriptionPastItsTerminationTime() throws Exception {
		// A 1000 ms termination time, followed by a 1500 ms wait, puts the subscription 500 ms
		// past its end before the card goes in.
		controller.getRuntimeRegistry().getConnectorConfig().setSubscriptionTerminationTime(1000);
		subscribe("CARD", null);
		Thread.sleep(1500);

		connector.insertCard(1, EHC_ID);
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	void refusesABadXPathFilterAtSubscribe() throws Exception {
		// The filter "/EVT:Event[" leaves its predicate open. It is refused when subscribing, with
		// code 4000, rather than when an event is later matched.
		String fault = call("Subscribe", "<evt:Subscription><evt:EventTo>" + eventTo + "</evt:EventTo><evt:Topic>CARD</evt:Topic>"
				+ "<evt:Filter>/EVT:Event[</evt:Filter></evt:Subscription>", 500);
		assertTrue(fault.contains("<Code>4000</Code>"), fault);
	}

	@Test
	void renewsAndListsTheSubscription() throws Exception {
		// The subscription is taken with a 1-minute termination time. The renewal then runs with 1
		// hour, so the renewed end of about now + 60 min lies well beyond the first end of about
		// now + 1 min plus 30 min.
		controller.getRuntimeRegistry().getConnectorConfig().setSubscriptionTerminationTime(60000);
		String subscribed = subscribe("CARD", null);
		String subscriptionId = element(subscribed, "SubscriptionID");

		controller.getRuntimeRegistry().getConnectorConfig().setSubscriptionTerminationTime(3600000);
		// The renewal answers the same ID it was given; the configured termination time is applied
		// at the moment of renewing.
		String renewed = call("RenewSubscriptions", "<evt:SubscriptionID>" + subscriptionId + "</evt:SubscriptionID>", 200);
		assertEquals(subscriptionId, element(renewed, "SubscriptionID"));
		assertTrue(OffsetDateTime.parse(element(renewed, "TerminationTime"))
				.isAfter(OffsetDateTime.parse(element(subscribed, "TerminationTime")).plusMinutes(30)), renewed);

		// GetSubscription with no subscription ID lists the context's subscriptions. The single
		// one taken here comes back with its address and topic.
		String listed = call("GetSubscription", "", 200);
		assertEquals(subscriptionId, element(listed, "SubscriptionID"));
		assertEquals(eventTo, element(listed, "EventTo"));
		assertEquals("CARD", element(listed, "Topic"));
	}

	@Test
	void deliversOverTlsWhenTheCetpMechanismRequiresIt() throws Exception {
		// the listener's key and certificate; the connector trusts the certificate through the default truststore
		byte[] keyStoreBytes = KeyStoreSerializer.create("127.0.0.1");
		// The PKCS12 bytes are opened with AuthenticationData.STORE_PASS, and the key manager uses
		// the same password for the private key.
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new ByteArrayInputStream(keyStoreBytes), AuthenticationData.STORE_PASS);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, AuthenticationData.STORE_PASS);
		SSLContext context = SSLContext.getInstance("TLSv1.2");
		// Null trust managers and random source give the JDK defaults; the listener only presents
		// its own key and does not check clients.
		context.init(keyManagers.getKeyManagers(), null, null);
		// a TLS listener reading one CETP frame as CetpServer does (SslCetpServer itself calls
		// SSLSession.getPeerCertificateChain, which Java 17 no longer supports)
		try (ServerSocket tlsListener = context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket client = tlsListener.accept(); DataInputStream in = new DataInputStream(client.getInputStream())) {
					// A CETP frame is an 8-byte header followed by the body. Bytes 4 to 7
					// (copyOfRange end 8 is exclusive) hold the body length, which CetpCodec
					// decodes.
					byte[] header = new byte[8];
					in.readFully(header);
					byte[] body = new byte[CetpCodec.decodeLength(Arrays.copyOfRange(header, 4, 8))];
					in.readFully(body);
					// Only one frame is read per connection, which covers the single event this
					// test expects.
					received.add(CetpCodec.fromXmlBytes(body));
				} catch (Exception e) {
					// no event: the test fails on the empty queue
				}
			}, "cetp-tls-listener").start();
			Connector config = controller.getRuntimeRegistry().getConnectorConfig();
			// WITHOUT_CLIENT_AUTH makes the connector use TLS towards the listener without
			// presenting a certificate of its own, matching a listener that asks for none.
			config.setCetpAuthenticationMechanism(AuthenticationMechanism.WITHOUT_CLIENT_AUTH);
			AuthenticationData trusted = new AuthenticationData();
			// The listener's own key store is given as the truststore, so the connector accepts
			// the certificate the listener presents.
			trusted.setTruststore(keyStoreBytes);
			config.setDefaultAuthenticationData(trusted);
			// Must change before subscribe, which reads eventTo, so the new subscription points at
			// the TLS port and not at the plain listener from start.
			eventTo = "cetp://127.0.0.1:" + tlsListener.getLocalPort();

			subscribe("CARD/INSERTED", null);
			String cardHandle = connector.insertCard(1, EHC_ID);
			Event event = received.poll(5, TimeUnit.SECONDS);
			assertNotNull(event);
			assertEquals(cardHandle, parameter(event, "CardHandle"));
		}
	}
}
