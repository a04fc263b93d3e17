/*
 * Static helpers for the KIM mail store and message formatting. The eml methods move MimeMessages
 * between memory and .eml files below the data directory; StoredMail holds the paths in relative
 * form. The two report builders create multipart delivery status reports that quote the source
 * headers but drop its text. addSignatureReport attaches a PDF report and appends a text notice,
 * each only when missing. The remaining helpers measure parts and read the charset.
 */
package de.prinotor.puppetry.controller.mail;

import com.sun.mail.dsn.DeliveryStatus;
import com.sun.mail.dsn.MultipartReport;

import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.kim.SMTPAntwortverhalten;
import de.prinotor.puppetry.domain.mail.StoredMail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Optional;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureMailUtils {
	private static final Logger log = LoggerFactory.getLogger(SignatureMailUtils.class);

	private static final Properties mailProperties;

	private static final String separator = "-".repeat(45);

	private static final String lineSeparator = System.lineSeparator();

	/**
	 * hasSignatureNotice searches for this exact text, so changing it makes older mails look
	 * unmarked and they would get a second notice.
	 */
	private static final String signatureNotice = "Die Nachricht wurde entschlüsselt" + lineSeparator
			+ "Die Signatur wurde erfolgreich geprüft.";

	private static final String reportFileBaseName = "Signaturpruefungsbericht";
	private static final String PDF_EXTENSION = ".pdf";
	/**
	 * Location of the report PDF relative to the data directory. The attached copy gets a
	 * timestamped name but keeps the base name and extension, which isSignatureReport relies on.
	 */
	private static final String reportPath = "dranovia/KIM/" + reportFileBaseName + PDF_EXTENSION;

	static {
		mailProperties = new Properties();
		mailProperties.put("mail.host", "127.0.0.1");
		mailProperties.put("mail.mime.charset", "UTF-8");
	}

	private SignatureMailUtils() {
	}

	/**
	 * Stored paths are relative and are anchored in the data directory on every call.
	 */
	private static String resolveFile(String relativePath) {
		File dataDirectory = ConfigLocator.getInstance().getDataDirectory();
		return new File(dataDirectory, relativePath).toString();
	}

	private static String emlPathFor(StoredMail mail, SMCB smcb) {
		String location = ConfigLocator.getInstance().getMailDirectory();
		// Mails of cards without an application go to the ENVIRONMENT folder.
		String foldername = Optional.ofNullable(smcb.getApplication()).map(Application::getFoldername)
				.orElse("ENVIRONMENT");

		String filename = mail.getId() + ".eml";

		// For example, mail directory "mails", folder "app1" and id "x1" give mails/app1/x1.eml.
		return Paths.get(location, foldername, filename).toString();
	}

	public static void saveEml(StoredMail mail, SMCB smcb) throws ConfigurationException {
		// A path is computed only when missing, so a mail that was saved once keeps its location.
		if (StringUtils.isEmpty(mail.getPath())) {
			mail.setPath(emlPathFor(mail, smcb));
		}

		String loc = resolveFile(mail.getPath());
		File file = new File(loc);
		// The folder of the application's mails is created with its first mail.
		file.getParentFile().mkdirs();
		MimeMessage message = mail.getMessage();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			message.writeTo(fos);
		} catch (MessagingException | IOException e) {
			log.error("Error while saving eml file!", e);
		}
	}

	public static MimeMessage loadEml(StoredMail mail) {
		// Stays null when the file cannot be read or parsed.
		MimeMessage message = null;

		String loc = resolveFile(mail.getPath());
		try (InputStream source = new FileInputStream(loc)) {
			Session session = Session.getDefaultInstance(mailProperties);
			message = new MimeMessage(session, source);
			// The Message-ID is reset to the stored id, so the loaded message matches its
			// StoredMail whatever the file contains.
			message.setHeader("Message-ID", mail.getId());
		} catch (MessagingException | IOException e) {
			log.error("Error while loading eml file!", e);
		}

		return message;
	}

	public static MimeMessage parseEml(byte[] source) {
		// Returns null on a parse failure instead of throwing.
		MimeMessage message = null;
		try (InputStream is = new ByteArrayInputStream(source)) {
			Session session = Session.getDefaultInstance(mailProperties);
			message = new MimeMessage(session, is);
		} catch (MessagingException | IOException e) {
			log.error("Error while loading eml file!", e);
		}

		return message;
	}

	public static void deleteEml(StoredMail mail) throws IOException {
		Path path = Paths.get(resolveFile(mail.getPath()));
		// Throws if the file is absent, unlike the load methods, which only log.
		Files.delete(path);
	}

	public static MimeMessage createFailureReport(MimeMessage sourceMessage, String toAddress,
			SMTPAntwortverhalten antwortverhalten) {

		try {

			// The report reuses the source's session; the source message itself is only read.
			MimeMessage message = new MimeMessage(sourceMessage.getSession());
			message.setSubject("Delivery Status Report");

			// Message mit Fehler

			message.addHeader("X-KIM-Fehlermeldung", antwortverhalten.getMessage());

			// mehrteilige DSN
			DeliveryStatus status = new DeliveryStatus();
			status.setMessageDSN(new InternetHeaders());
			status.getMessageDSN().addHeader("Reporting-MTA", "clientmodule");
			// A single recipient block at index 0 holds the failed address and the status taken
			// from the response behaviour.
			status.addRecipientDSN(new InternetHeaders());
			status.getRecipientDSN(0).addHeader("Final-Recipient", toAddress);
			status.getRecipientDSN(0).addHeader("Action", "failed");
			status.getRecipientDSN(0).addHeader("Status", antwortverhalten.getStatus());

			// orginal Message
			MimeMessage originalMessage = new MimeMessage(sourceMessage.getSession());
			Enumeration<Header> headers = sourceMessage.getAllHeaders();
			while (headers.hasMoreElements()) {
				Header header = headers.nextElement();
				originalMessage.addHeader(header.getName(), header.getValue());
			}

			// setFrom doppelt/mehrfach --> failure
			if (sourceMessage.getFrom().length > 1) {
				// setFrom replaces the copied From header, so only the first of several From
				// addresses remains.
				originalMessage.setFrom(sourceMessage.getFrom()[0]);
			}
			// Betreff
			originalMessage.setSubject(sourceMessage.getSubject());
			// The given address is added as a To recipient on top of any To header copied above.
			originalMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(toAddress));
			// Text gelöscht
			originalMessage.setText("Text der orginal Nachricht entfernt");

			// Erstellen der DSN
			MultipartReport multipartReport = new MultipartReport("Fehler bei der Zustellung ("
					+ antwortverhalten.getMessage() + ")", status, originalMessage);
			message.setContent(multipartReport);
			message.setFrom(new InternetAddress("service@kim.telematik")); // NDN

			return message;
		} catch (MessagingException e) {
			log.error("Error create DSN!", e);
		}

		return null;
	}

	/**
	 *
	 * @param sourceMessage
	 * @return MimeMessage mit Erfolgsmeldung
	 */
	public static MimeMessage createDeliveryReport(MimeMessage sourceMessage, String toAddress) {

		try {

			MimeMessage message = new MimeMessage(sourceMessage.getSession());
			message.setSubject("Delivery Status Report");

			// mehrteilige DSN
			DeliveryStatus status = new DeliveryStatus();
			status.setMessageDSN(new InternetHeaders());
			status.getMessageDSN().addHeader("Reporting-MTA", "clientmodule");

			status.addRecipientDSN(new InternetHeaders());

			status.getRecipientDSN(0).addHeader("Final-Recipient", toAddress);
			// Same layout as the failure report, but with action delivered, success status 2.0.0
			// and no X-KIM-Fehlermeldung header.
			status.getRecipientDSN(0).addHeader("Action", "delivered");
			status.getRecipientDSN(0).addHeader("Status", "2.0.0");

			// orginal Message
			MimeMessage originalMessage = new MimeMessage(sourceMessage.getSession());
			Enumeration<Header> headers = sourceMessage.getAllHeaders();
			while (headers.hasMoreElements()) {
				Header header = headers.nextElement();
				originalMessage.addHeader(header.getName(), header.getValue());
			}

			// setFrom doppelt/mehrfach --> failure
			if (sourceMessage.getFrom().length > 1) {
				originalMessage.setFrom(sourceMessage.getFrom()[0]);
			}
			// Betreff
			originalMessage.setSubject(sourceMessage.getSubject());
			originalMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(toAddress));
			// Text gelöscht
			originalMessage.setText("Text der orginal Nachricht entfernt");

			// Erstellen der DSN
			MultipartReport multipartReport = new MultipartReport("Die Nachricht wurde erfolgreich Zustellung an "
					+ toAddress, status, originalMessage);
			message.setContent(multipartReport);
			message.setFrom(new InternetAddress("service@kim.telematik")); // NDN

			return message;
		} catch (MessagingException e) {
			log.error("Error create DSN!", e);
		}

		return null;
	}

	private static boolean isDeliveryStatusReport(MimeMessage msg) throws IOException, MessagingException {
		// True only for multipart reports carrying a DeliveryStatus, such as those built by the
		// two report methods.
		if (msg.getContent() instanceof MultipartReport
				&& ((MultipartReport) msg.getContent()).getReport() instanceof DeliveryStatus) {
			return true;
		}
		return false;
	}

	public static MimeMessage addSignatureReport(MimeMessage msg) {
		// Starts as the input message. It is replaced by a copy when a report is attached, so
		// callers must use the return value.
		MimeMessage returnMessage = msg;
		try {
			// Zustellbestätigungen erhalten keinen Anhang
			if (isDeliveryStatusReport(msg)) {
				return returnMessage;
			}

			// The notice check runs on returnMessage, so the notice lands in the new copy rather
			// than in the original.
			if (!hasSignatureReport(msg)) {
				returnMessage = attachSignatureReport(msg);
			}

			if (!hasSignatureNotice(returnMessage)) {
				appendSignatureNotice(returnMessage);
			}

		} catch (IOException | MessagingException e) {
			// On an error, the message is returned as far as processing got, which may be
			// unchanged.
			log.error("Fehler beim Hinzufügen des Signaturprüfberichts", e);
		}

		return returnMessage;
	}

	public static boolean exceedsSize(MimeMessage message, int sizeBound) throws IOException, MessagingException {
		// Sums getSize of the body parts from index 1 on, leaving out part 0, and stops at the
		// first running total above the bound. For example, parts of 10, 20 and 30 with a bound of
		// 25 give 20, then 50, so the result is true. Non-multipart content is never too large.
		int size = 0;

		Object content = message.getContent();
		if (content instanceof Multipart) {
			int count = ((Multipart) content).getCount();
			for (int i = 1; i < count; i++) {
				size = size + ((Multipart) message.getContent()).getBodyPart(i).getSize();
				if (size > sizeBound) {
					return true;
				}
			}
		}
		return false;
	}

	private static MimeMessage attachSignatureReport(MimeMessage msg) throws IOException, MessagingException {

		MimeBodyPart mdnPart = null;

		// Works on a copy, wrapped in a multipart if the body was single-part, so there is a part
		// list to add the PDF to.
		MimeMessage attachedMessage = wrapInMultipart(msg);
		// Attach to Multipart

		File dataDirectory = ConfigLocator.getInstance().getDataDirectory();
		File file = new File(dataDirectory, reportPath);

		mdnPart = new MimeBodyPart();
		FileDataSource fileDataSource = new FileDataSource(file);
		mdnPart.setDataHandler(new DataHandler(fileDataSource));
		// The name is the base name, then "_", the date and the time on a 12-hour clock, then
		// .pdf.
		mdnPart.setFileName(reportFileBaseName + new SimpleDateFormat("_yyyyMMdd_hhmm").format(new Date()) + PDF_EXTENSION);
		mdnPart.setDisposition("attachment");

		Multipart multipart = (Multipart) attachedMessage.getContent();
		multipart.addBodyPart(mdnPart);
		attachedMessage.setContent(multipart);

		attachedMessage.saveChanges();
		// messageId wird durch saveChanges geändert, soll sich nicht ändern
		attachedMessage.setHeader("Message-ID", msg.getMessageID());
		return attachedMessage;
	}

	private static MimeMessage wrapInMultipart(MimeMessage msg) throws IOException, MessagingException {
		// A multipart body is kept as it is in the copy. A single-part body becomes the only part
		// of a new multipart and keeps its content type.
		MimeMessage wrappedMessage = new MimeMessage(msg);

		if (!(msg.getContent() instanceof Multipart)) {
			wrappedMessage = new MimeMessage(msg);
			Multipart multipart = new MimeMultipart();
			MimeBodyPart bodyPart = new MimeBodyPart();

			bodyPart.setContent(msg.getContent(), msg.getContentType());
			bodyPart.setHeader("Content-Type", msg.getContentType());
			multipart.addBodyPart(bodyPart);
			wrappedMessage.setContent(multipart);
		}
		return wrappedMessage;
	}

	private static boolean hasSignatureReport(MimeMessage msg) throws IOException, MessagingException {
		boolean attachmentExists = false;

		// schleife durch multipart body parts
		if (msg.getContent() instanceof Multipart) {
			Multipart multiPart = (Multipart) msg.getContent();
			// Stops at the first part that isSignatureReport accepts. Non-multipart messages never
			// have a report.
			for (int i = 0; !attachmentExists && i < multiPart.getCount(); i++) {
				MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(i);
				if (isSignatureReport(part)) {
					attachmentExists = true;
				}
			}
		}

		return attachmentExists;
	}

	/**
	 * A part counts as the report when it is an attachment whose file name starts with the base
	 * name and ends with .pdf. The name check is case-sensitive.
	 */
	private static boolean isSignatureReport(Part part) throws MessagingException {
		return "attachment".equalsIgnoreCase(part.getDisposition())
				&& part.getFileName() != null
				&& part.getFileName().startsWith(reportFileBaseName) && part.getFileName().endsWith(PDF_EXTENSION);
	}

	private static boolean hasSignatureNotice(MimeMessage msg) throws IOException, MessagingException {

		String emailContentString = null;

		boolean signatureExists = false;
		Object msgContent = msg.getContent();
		// In a multipart, only the last part not marked as an attachment is searched, using its
		// content's toString.
		if (msgContent instanceof Multipart) {
			BodyPart body = findNonAttachmentPart((Multipart) msgContent);
			if (body != null) {
				// Anhänge mit text oder html mime type können nicht exakt erfasst werden
				// (String)!
				emailContentString = body.getContent().toString();
			}
		} else {
			emailContentString = msg.getContent().toString();
		}

		// Missing text, as in a multipart made only of attachments, counts as no notice.
		if (emailContentString != null && emailContentString.contains(signatureNotice)) {
			signatureExists = true;
		}

		return signatureExists;
	}

	private static void appendSignatureNotice(MimeMessage msg) throws IOException, MessagingException {
		if (!hasSignatureNotice(msg)) {
			Object msgContent = msg.getContent();
			if (msgContent instanceof Multipart) {
				Multipart mp = (Multipart) msgContent;
				BodyPart body = findNonAttachmentPart(mp);

				// If there is no text part, an empty UTF-8 text/plain part is added at the end to
				// carry the notice.
				if (body == null) {
					body = new MimeBodyPart();
					body.setContent("", "text/plain; charset=UTF-8");
					body.setHeader("Content-Type", "text/plain; charset=UTF-8");
					mp.addBodyPart(body);
				}

				String content;
				String contentType;
				if (body.getContent() != null) {
					content = body.getContent().toString();
					contentType = body.getContentType();
				} else {
					content = "";
					contentType = "text/plain";
				}

				content = withSignatureNotice(content);

				body.setContent(content, contentType);
				body.setHeader("Content-Type", contentType);

			} else {
				String emailContentString = msg.getContent().toString();

				emailContentString = withSignatureNotice(emailContentString);

				// A single-part message gets the notice appended to its whole body, under the
				// message's own content type.
				msg.setContent(emailContentString, msg.getContentType());
			}
		}
	}

	/**
	 * Joins the body, the line of 45 dashes and the notice with the platform line separator. For
	 * example, "Hallo" ends up followed by the dash line and the two notice lines, each on its own
	 * line.
	 */
	public static String withSignatureNotice(String content) {
		return String.join(lineSeparator, content, separator, signatureNotice);
	}

	private static BodyPart findNonAttachmentPart(Multipart multipart) throws MessagingException {
		BodyPart body = null;
		// Scans backwards from the last part and returns the first part not marked as an
		// attachment, or null. Parts without a disposition count as body.
		int i = multipart.getCount();
		while (i > 0 && body == null) {
			i = i - 1;
			BodyPart part = multipart.getBodyPart(i);

			if (!"attachment".equalsIgnoreCase(part.getDisposition())) {
				body = multipart.getBodyPart(i);
			}
		}
		return body;
	}

	public static ContentType parseContentType(MimeMessage mime) {
		ContentType contentType = null;
		try {
			// Defaults to text/plain. The default stays when a multipart has no body part, or when
			// reading the content fails after it has been set.
			contentType = new ContentType("text/plain");
			if (mime.getContent() instanceof Multipart) {
				Multipart mp = (Multipart) mime.getContent();
				Part bodyPart = findNonAttachmentPart(mp);
				if (bodyPart != null) {

					contentType = new ContentType(bodyPart.getContentType());
				}
			} else {
				contentType = new ContentType(mime.getContentType());
			}
		} catch (MessagingException | IOException e) {
			log.error(e.getMessage(), e);
		}
		return contentType;
	}

	public static Charset getCharset(MimeMessage mime) {
		// Falls back to the JVM default when the charset parameter is missing or unsupported. For
		// example, "text/plain; charset=UTF-8" gives UTF-8, while "text/html" gives the default.
		Charset charset = Charset.defaultCharset();

		ContentType contentType = parseContentType(mime);

		if (contentType != null) {
			String charsetName = contentType.getParameter("charset");
			if (charsetName != null && Charset.isSupported(charsetName)) {
				charset = Charset.forName(charsetName);
			}
		}

		return charset;
	}

}
