/*
 * Boots a connector over a config that is switched online, moved to free ports and given two KIM
 * SMC-Bs, kim-alice and kim-bob, with kim-alice inserted in slot 3. The tests then act as users
 * through JavaMail over SMTP and POP3, through UnboundID over LDAP, and through the /kim REST
 * endpoint. They check delivery with the signature notice, stored inbox mails, directory entries,
 * per-server logins, configured SMTP replies and the mail-step validator. start also serves as a
 * restart: when testData.xml already exists it neither rewrites the config nor inserts the card
 * again, and it keeps the ports already held in the fields. stop halts the mail server and LDAP
 * service before it closes the connector.
 */
package de.prinotor.puppetry.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.mail.smtp.SMTPSendFailedException;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchScope;

import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.testcase.validation.MailCommandValidator;
import de.prinotor.puppetry.domain.config.card.kim.AbstractAccount;
import de.prinotor.puppetry.domain.config.card.kim.SMTPAntwortverhalten;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * KIM behind the licence check: the hub starts the VZD directory and the mail servers for an online
 * network config on free ports, over the shipped conf/ with two KIM SMC-Bs; /kim is registered as
 * LicenceMonitor.addCardEndpoints registers it. A mail client and an LDAP client play the user.
 */
class KimEndpointTest {
	/**
	 * Every client connection in these tests goes to the loopback address.
	 */
	private static final String HOST = "127.0.0.1";
	/**
	 * Search base of the directory; each KIM SMC-B appears beneath it as uid=<card id>.
	 */
	private static final String BASE_DN = "dc=data,dc=vzd";

	@TempDir
	Path configDir;

	private final ObjectMapper json = new ObjectMapper();
	private TestConnector connector;
	private PuppetryController controller;
	/**
	 * Only writeConfiguration sets these ports. A restart within the same test keeps them, and
	 * they match the saved mainConfig.xml.
	 */
	private int ldapPort;
	private int pop3Port;
	private int smtpPort;

	@BeforeEach
	void start() throws Exception {
		// a restart reads the files saved before, with the card still inserted
		boolean restart = Files.exists(configDir.resolve("testData.xml"));
		// The config files exist only after a first start in this test, because each test gets an
		// empty configDir.
		if (!restart) {
			writeConfiguration();
		}
		connector = new TestConnector(configDir);
		controller = connector.controller;
		if (!restart) {
			// The card is inserted through the built connector, so this must come after
			// construction. On a restart the saved runtime data already has the card in its slot.
			connector.insertCard(3, "kim-alice");
		}
		connector.rest(new KimCardEndpoint(controller)).start();
		// The servers bind in their own threads, so the test waits until each plain port accepts
		// connections before any client connects.
		for (int port : new int[] { ldapPort, pop3Port, smtpPort }) {
			awaitListening(port);
		}
	}

	private void writeConfiguration() throws Exception {
		// The ldaps, pop3s and smtps ports also get free numbers, so they do not clash on the
		// default ports. They are not kept because no test uses them.
		ldapPort = freePort();
		pop3Port = freePort();
		smtpPort = freePort();
		// Each replace relies on the exact text in the shipped mainConfig.xml. For example,
		// "<ldapPort>389</ldapPort>" becomes "<ldapPort>51234</ldapPort>" when 51234 is free, and
		// any text that does not match is left as it is.
		String mainConfig = Files.readString(Paths.get("conf/mainConfig.xml")).replace("<online>false</online>", "<online>true</online>")
				.replace("<ldapPort>389", "<ldapPort>" + ldapPort).replace("<ldapsPort>636", "<ldapsPort>" + freePort())
				.replace("<pop3Port>110", "<pop3Port>" + pop3Port).replace("<pop3sPort>995", "<pop3sPort>" + freePort())
				.replace("<smtpPort>25", "<smtpPort>" + smtpPort).replace("<smtpsPort>465", "<smtpsPort>" + freePort());
		Files.writeString(configDir.resolve("mainConfig.xml"), mainConfig);
		String testData = Files.readString(Paths.get("conf/testData.xml"));
		// Both KIM SMC-Bs are put at the start of the shipped smcbs list.
		Files.writeString(configDir.resolve("testData.xml"), testData.replace("<smcbs>", "<smcbs>" + kimSmcb("alice") + kimSmcb("bob")));
	}

	@AfterEach
	void stop() throws Exception {
		// The mail server and LDAP service are stopped before the connector, so their ports are
		// free for the next test.
		controller.getMailServer().stop();
		controller.getLdapService().stop();
		connector.close();
	}

	private static String kimSmcb(String name) {
		String account = "<enabled>true</enabled><login>" + name + "</login><password>geheim-" + name + "</password>"
				+ "<antwortverhalten>ERFOLGREICH</antwortverhalten>";
		return "<smcb id='kim-" + name + "'><application>KIM</application><cardType>SMCB</cardType><label>KIM " + name + "</label>"
				+ "<kimData><pop3Account>" + account + "</pop3Account><smtpAccount>" + account + "</smtpAccount>"
				+ "<vzdData><changeDateTime>2024-01-02T03:04:05Z</changeDateTime><cn>Praxis " + name + "</cn><kimVersion>V15</kimVersion>"
				+ "<mails>" + name + "@kim.example</mails></vzdData></kimData></smcb>";
	}

	/**
	 * Binds port 0 so the system picks a free port, then releases it. The port is free at that
	 * moment, but nothing reserves it until a server binds it.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** The mail servers bind their ports in their own threads. */
	private static void awaitListening(int port) throws Exception {
		// Tries up to 50 times, 100 ms apart, for about five seconds. After the last try it
		// returns silently, so a server that never listens shows up as a failed connection later
		// in the test.
		for (int i = 0; i < 50; i++) {
			try (Socket socket = new Socket(HOST, port)) {
				return;
			} catch (java.io.IOException notYet) {
				Thread.sleep(100);
			}
		}
	}

	private void send(String login, String password) throws Exception {
		// The default case: alice sends to bob, with the given login on the SMTP server.
		send("alice", "bob", login, password);
	}

	private void send(String from, String to, String login, String password) throws Exception {
		MimeMessage message = mail(from, to);
		message.setText("Hallo Bob", "UTF-8");
		// The static send with user and password authenticates with those credentials, whatever is
		// set in the session.
		Transport.send(message, login, password);
	}

	private MimeMessage mail(String from, String to) throws Exception {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", HOST);
		properties.put("mail.smtp.port", String.valueOf(smtpPort));
		// Turns on SMTP authentication, so the login and password passed to Transport.send are
		// actually sent.
		properties.put("mail.smtp.auth", "true");
		// a server thread that dies leaves the client waiting
		properties.put("mail.smtp.timeout", "10000");
		// getInstance returns a new session on each call, so each message uses the current
		// smtpPort.
		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		message.setFrom(new InternetAddress(from + "@kim.example"));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(to + "@kim.example"));
		message.setSubject("Befund");
		return message;
	}

	private Store pop3(String login, String password) throws Exception {
		// A POP3 store on the loopback port. connect throws AuthenticationFailedException when the
		// server refuses the login, which several tests expect.
		Store store = Session.getInstance(new Properties()).getStore("pop3");
		store.connect(HOST, pop3Port, login, password);
		return store;
	}

	private SearchResult vzd(String mail) throws Exception {
		try (LDAPConnection ldap = new LDAPConnection(HOST, ldapPort)) {
			// Searches the whole subtree below BASE_DN by mail address. The results are read into
			// the SearchResult before the try block closes the connection.
			return ldap.search(BASE_DN, SearchScope.SUB, "(mail=" + mail + ")");
		}
	}

	@Test
	void deliversAMailFromOneSmcbToTheOtherWithTheSignatureReport() throws Exception {
		// A plain text mail goes out and reaches bob as a multipart mail. Its first part holds the
		// text with the signature notice appended, and its second part is the signature report.
		send("alice", "geheim-alice");

		Store store = pop3("bob", "geheim-bob");
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		assertEquals(1, inbox.getMessageCount());
		Message mail = inbox.getMessage(1);
		assertEquals("Befund", mail.getSubject());
		Multipart parts = (Multipart) mail.getContent();
		assertTrue(parts.getBodyPart(0).getContent().toString().startsWith("Hallo Bob"));
		assertTrue(parts.getBodyPart(0).getContent().toString().contains("Die Signatur wurde erfolgreich geprüft."));
		assertTrue(parts.getBodyPart(1).getFileName().startsWith("Signaturpruefungsbericht"));
		store.close();

		// The REST listing of kim-bob's POP3 inbox shows the same delivered mail.
		JsonNode listed = json.readTree(connector.rest("GET", "kim/mails/kim-bob/POP3", null).body());
		assertEquals(1, listed.size());
		assertEquals("Befund", listed.get(0).get("subject").asText());
	}

	@Test
	void deliversAMailWithAnAttachmentWithoutFileName() throws Exception {
		// The attachment has no file name, and delivery still succeeds.
		MimeBodyPart text = new MimeBodyPart();
		text.setText("Hallo Bob", "UTF-8");
		MimeBodyPart attachment = new MimeBodyPart();
		attachment.setText("Befunddaten", "UTF-8");
		attachment.setDisposition(Part.ATTACHMENT);
		MimeMessage message = mail("alice", "bob");
		message.setContent(new MimeMultipart(text, attachment));
		Transport.send(message, "alice", "geheim-alice");

		Store store = pop3("bob", "geheim-bob");
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		assertEquals(1, inbox.getMessageCount());
		store.close();
	}

	@Test
	void deliversAMailWithOnlyAnAttachmentWithTheSignatureNotice() throws Exception {
		// The mail holds only a named attachment and no text. The signature notice is then
		// expected in the last part of the delivered mail.
		MimeBodyPart attachment = new MimeBodyPart();
		attachment.setText("Befunddaten", "UTF-8");
		attachment.setDisposition(Part.ATTACHMENT);
		attachment.setFileName("befund.txt");
		MimeMessage message = mail("alice", "bob");
		message.setContent(new MimeMultipart(attachment));
		Transport.send(message, "alice", "geheim-alice");

		Store store = pop3("bob", "geheim-bob");
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		Multipart parts = (Multipart) inbox.getMessage(1).getContent();
		String notice = parts.getBodyPart(parts.getCount() - 1).getContent().toString();
		assertTrue(notice.contains("Die Signatur wurde erfolgreich geprüft."), notice);
		store.close();
	}

	@Test
	void deliversAMailBetweenTwoNewKimSmcbs() throws Exception {
		// Each SMC-B is created over REST: the /kim/new template is cut down to the writable
		// fields, given accounts and a mail address, stored with PUT, and inserted.
		for (String name : new String[] { "carol", "dave" }) {
			ObjectNode card = (ObjectNode) json.readTree(connector.rest("GET", "kim/new", null).body());
			card.retain("label", "cardHolderName", "iccsn", "initialPinStatus", "certExpirationDate", "cardType", "application", "kimData");
			for (String account : new String[] { "/kimData/pop3Account", "/kimData/smtpAccount" }) {
				// withObject with a JSON pointer returns the object at that path and creates any
				// missing objects on the way.
				card.withObject(account).put("enabled", true).put("login", name).put("password", "geheim-" + name);
			}
			card.withObject("/kimData/vzdData").putArray("mails").add(name + "@kim.example");
			HttpResponse<String> added = connector.rest("PUT", "kim", card.toString());
			assertEquals(200, added.statusCode(), added.body());
			// carol goes to slot 1 and dave to slot 2, next to kim-alice in slot 3.
			connector.insertCard(name.equals("carol") ? 1 : 2, json.readTree(added.body()).get("id").asText());
		}
		assertEquals(200, connector.rest("GET", "kim/mailboxes", null).statusCode());

		send("carol", "dave", "carol", "geheim-carol");
		Store store = pop3("dave", "geheim-dave");
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		assertEquals("Befund", inbox.getMessage(1).getSubject());
		store.close();
	}

	@Test
	void keepsEachKimSmcbAsDirectoryEntry() throws Exception {
		// The shipped kim-bob card is in the directory with its card id as uid.
		assertEquals("uid=kim-bob," + BASE_DN, vzd("bob@kim.example").getSearchEntries().get(0).getDN());

		// The JSON uses single quotes for readability, and these are turned into double quotes
		// before the PUT. changeDateTime is given here as epoch milliseconds.
		String smcb = "{'label':'KIM carol','application':'KIM','kimData':{'pop3Account':{'enabled':true},'smtpAccount':{'enabled':true},"
				+ "'vzdData':{'changeDateTime':1704164645000,'cn':'Praxis carol','mails':['carol@kim.example']}}}";
		// The id the server assigned becomes the uid of the new directory entry.
		String id = json.readTree(connector.rest("PUT", "kim", smcb.replace('\'', '"')).body()).get("id").asText();
		assertEquals("uid=" + id + "," + BASE_DN, vzd("carol@kim.example").getSearchEntries().get(0).getDN());

		assertEquals(204, connector.rest("DELETE", "kim/" + id, null).statusCode());
		// Deleting the card removes its directory entry too, so the search finds nothing.
		assertEquals(0, vzd("carol@kim.example").getEntryCount());
	}

	@Test
	void addsAndDeletesAMailOfTheInboxOverRest() throws Exception {
		// as the mailbox view does before it adds a mail
		assertEquals(0, json.readTree(connector.rest("GET", "kim/mails/kim-bob/POP3", null).body()).size());
		String mail = "{\"id\":\"notiz-1\",\"subject\":\"Notiz\",\"contentText\":\"Bitte zurückrufen\",\"attachments\":[]}";
		// Adding a mail to kim-bob's POP3 inbox stores it as an .eml file named after its id under
		// mails/KIM, and the POP3 server then serves it.
		assertEquals(204, connector.rest("PUT", "kim/mails/kim-bob/POP3", mail).statusCode());
		assertTrue(Files.exists(configDir.resolve("mails/KIM/notiz-1.eml")));

		Store store = pop3("bob", "geheim-bob");
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		assertEquals("Notiz", inbox.getMessage(1).getSubject());
		store.close();

		// Deleting by id removes both the listing entry and the .eml file.
		assertEquals(204, connector.rest("DELETE", "kim/mails/kim-bob/POP3/notiz-1", null).statusCode());
		assertEquals(0, json.readTree(connector.rest("GET", "kim/mails/kim-bob/POP3", null).body()).size());
		assertTrue(Files.notExists(configDir.resolve("mails/KIM/notiz-1.eml")));
	}

	@Test
	void editsAStoredMailOfTheInboxTwiceAndKeepsIt() throws Exception {
		// The %s holds the subject. The first PUT goes to the inbox collection and adds the mail,
		// and later PUTs to .../notiz-1 replace it.
		String mail = "{\"id\":\"notiz-1\",\"subject\":\"%s\",\"contentText\":\"Bitte zurückrufen\",\"attachments\":[]}";
		connector.rest("PUT", "kim/mails/kim-bob/POP3", String.format(mail, "Notiz"));
		connector.rest("PUT", "kim/mails/kim-bob/POP3/notiz-1", String.format(mail, "Erste"));
		assertEquals(204, connector.rest("PUT", "kim/mails/kim-bob/POP3/notiz-1", String.format(mail, "Zweite")).statusCode());

		assertEquals("Zweite", json.readTree(connector.rest("GET", "kim/mails/kim-bob/POP3", null).body()).get(0).get("subject").asText());
		assertTrue(Files.readString(configDir.resolve("mails/KIM/notiz-1.eml")).contains("Subject: Zweite"));
		// After two edits the account still holds one stored mail, not three.
		assertEquals(1, controller.getCardController().getSmcb("kim-bob").getKimData().getPop3Account().getStoredMails().size());
		Store store = pop3("bob", "geheim-bob");
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		assertEquals(1, inbox.getMessageCount());
		assertEquals("Zweite", inbox.getMessage(1).getSubject());
		store.close();
	}

	@Test
	void keepsTheHeadersOfAStoredMailEditedAfterARestart() throws Exception {
		// The second %s takes raw JSON: a quoted Dienstkennung the first time, and null for the
		// edit.
		String mail = "{\"id\":\"notiz-1\",\"subject\":\"%s\",\"dienstkennung\":%s,\"contentText\":\"Bitte zurückrufen\",\"attachments\":[]}";
		connector.rest("PUT", "kim/mails/kim-bob/POP3", String.format(mail, "Notiz", "\"KIM-Mail;Default;V1.0\""));
		// The restart takes the path that reads the saved files, so the edit works on a stored
		// mail loaded from disk.
		stop();
		start();
		// The edit sends dienstkennung as null, yet the X-KIM-Dienstkennung header of the stored
		// mail is kept, both in the file and on the POP3 server.
		assertEquals(204, connector.rest("PUT", "kim/mails/kim-bob/POP3/notiz-1", String.format(mail, "Zweite", "null")).statusCode());

		assertTrue(Files.readString(configDir.resolve("mails/KIM/notiz-1.eml")).contains("X-KIM-Dienstkennung: KIM-Mail;Default;V1.0"));
		JsonNode listed = json.readTree(connector.rest("GET", "kim/mails/kim-bob/POP3", null).body()).get(0);
		assertEquals("Zweite", listed.get("subject").asText());
		assertEquals("KIM-Mail;Default;V1.0", listed.get("dienstkennung").asText());
		Store store = pop3("bob", "geheim-bob");
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		assertEquals("KIM-Mail;Default;V1.0", inbox.getMessage(1).getHeader("X-KIM-Dienstkennung")[0]);
		store.close();
	}

	@Test
	void refusesAWrongPassword() {
		assertThrows(AuthenticationFailedException.class, () -> pop3("bob", "falsch"));
	}

	@Test
	void eachMailServerTakesOnlyItsOwnAccounts() throws Exception {
		// The account is changed on the controller's live object and not saved. The servers then
		// use the new SMTP login at once.
		AbstractAccount smtp = controller.getCardController().getSmcb("kim-alice").getKimData().getSmtpAccount();
		smtp.setLogin("alice-smtp");
		smtp.setPassword("geheim-smtp");

		// The SMTP login is not accepted by the POP3 server.
		assertThrows(AuthenticationFailedException.class, () -> pop3("alice-smtp", "geheim-alice"));
		// The former SMTP login no longer works after the change.
		assertThrows(AuthenticationFailedException.class, () -> send("alice", "geheim-smtp"));
		send("alice-smtp", "geheim-smtp");
		// The POP3 account of alice keeps its own login.
		pop3("alice", "geheim-alice").close();
	}

	@Test
	void answersWithTheConfiguredSmtpBehaviour() throws Exception {
		// FALSCHE_AUTHENTISIERUNG makes the SMTP server refuse the mail with reply code 504
		// instead of accepting it.
		controller.getCardController().getSmcb("kim-alice").getKimData().getSmtpAccount()
				.setAntwortverhalten(SMTPAntwortverhalten.FALSCHE_AUTHENTISIERUNG);

		SMTPSendFailedException refused = assertThrows(SMTPSendFailedException.class, () -> send("alice", "geheim-alice"));
		assertEquals(504, refused.getReturnCode());
	}

	@Test
	void rejectsAMailWhenNoReceiverHasAnEncryptionCertificate() throws Exception {
		// When the only receiver has no encryption certificate in the VZD, the send is refused
		// with code 451.
		controller.getCardController().getSmcb("kim-bob").getKimData().getVzdData().setNoEncCert(true);

		SMTPSendFailedException refused = assertThrows(SMTPSendFailedException.class, () -> send("alice", "geheim-alice"));
		assertEquals(451, refused.getReturnCode());
	}

	/** As TestCaseController validates a step: the mail check of the sent text with its restart time. */
	private ValidationResult checkSentText(Date after, String expected) {
		// The validator is built and configured by hand instead of through a test case. The
		// parameters are copied into a HashMap, because Map.of is immutable.
		MailCommandValidator validator = new MailCommandValidator();
		validator.setController(controller);
		// TIMEOUT is 500. RESTART marks the point in time after which a sent mail counts for the
		// check.
		validator.setParameters(new HashMap<>(Map.of("DATA_CONTENT_TEXT", expected, "TIMEOUT", "500", "RESTART", after)));
		return validator.validate();
	}

	@Test
	void theTextCheckOfATestStepReadsTheTextOfTheSentMail() throws Exception {
		// words that the signature notice has too stay in the text
		Date after = new Date();
		MimeBodyPart text = new MimeBodyPart();
		text.setText("Die Nachricht ist da", "UTF-8");
		MimeMessage message = mail("alice", "bob");
		message.setContent(new MimeMultipart(text));
		Transport.send(message, "alice", "geheim-alice");
		ValidationResult result = checkSentText(after, "Die Nachricht ist da");
		assertTrue(result.isSuccess(), result.getMessage());

		// a body that is no text fails the check
		after = new Date();
		MimeMessage binary = mail("alice", "bob");
		binary.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[] { 1, 2, 3 }, "application/octet-stream")));
		Transport.send(binary, "alice", "geheim-alice");
		result = checkSentText(after, "Die Nachricht ist da");
		assertFalse(result.isSuccess());
		// The failure message reports one mail session that matched with other parameters.
		assertTrue(result.getMessage().contains("1 Mail Session(s) mit anderen Parametern"), result.getMessage());
	}
}
