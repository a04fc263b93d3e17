/*
 * Starts the KoPS service from the command line. main delegates to startFromArgs, which checks for
 * the Java Cryptography Extension, selects the XSLT transformer, reads host and port from the
 * arguments, picks a licence file and loads the licence. It then optionally runs a local CETP
 * server on a separate thread and passes host, port, version and licence to startServer, which
 * sets the config directory and starts a ServiceManager. A licence, JCE or startup failure that
 * reaches main is shown as a German console banner, after which the program waits for Enter.
 */
package de.prinotor.puppetry;

import de.prinotor.commons.application.version.VersionReader;
import de.prinotor.commons.licence.Licence;
import de.prinotor.commons.licence.LicenceException;
import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.commons.security.preconditions.JceCheck;
import de.prinotor.dranovia.cetp.server.CetpEventListener;
import de.prinotor.dranovia.cetp.server.CetpServer;
import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.domain.PuppetryInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.AccessDeniedException;
import java.security.Security;
import java.util.Arrays;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.commons.configuration.ConfigurationException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Starter {
	private static final Logger log = LoggerFactory.getLogger(Starter.class);
	// start server on all local interfaces
	private static final String DEFAULT_HOST = "0.0.0.0";
	/**
	 * Used only when no arguments are given; a single argument replaces the port and keeps
	 * DEFAULT_HOST.
	 */
	private static final int DEFAULT_PORT = 8080;
	private static final File LICENCE_FILE = new File("kops.lic");

	static {
		// Runs once when the class loads, before main, so BouncyCastle is registered for every
		// later step; addProvider appends it after the providers already installed.
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Only these three exceptions get the console banner. Any other exception escapes main.
	 */
	public static void main(String[] args) {
		try {
			new Starter().startFromArgs(args);
		} catch (LicenceException | PuppetryStartException | PuppetryException ex) {
			// The checks run in order: LicenceException, then PuppetryException (the JCE case),
			// then a PuppetryStartException whose cause is a ConfigurationException wrapping an
			// AccessDeniedException, which gets the write-permission text. Any other
			// PuppetryStartException, such as a failing ServiceManager start, gets the general
			// permissions and port text.
			final String text = ex instanceof LicenceException
					? "  Es liegt keine g\u00fcltige Lizenz vor! Bitte \u00fcberpr\u00fcfen sie ihre Lizenz-Datei.  " + System.lineSeparator() +
					"  Es muss eine g\u00fcltige kops*.lic Datei im Root-Verzeichnis von KoPS 3.1       " + System.lineSeparator() +
					"  liegen.                                                                     "
					: ex instanceof PuppetryException
					? "  Die Java Cryptography Extension (JCE) muss in der verwendeten Java-Version  " + System.lineSeparator() +
					"  installiert sein, damit Puppetry alle Funktionen spezifikationskonform      " + System.lineSeparator() +
					"  ausf\u00fchren kann!                                                             "
					: ex instanceof PuppetryStartException && ex.getCause() != null && ex.getCause() instanceof ConfigurationException && ex.getCause().getCause() != null && ex.getCause().getCause() instanceof AccessDeniedException
					? "  Der KoPS 3.1 Service konnte nicht gestartet werden. Da f\u00fcr Konfigurations-  " + System.lineSeparator() +
					"  dateien die notwendige Schreibberechtigung fehlt.                           "
					: "  Der KoPS 3.1 Service konnte nicht gestartet werden. Bitte stellen sie       " + System.lineSeparator() +
					"  sicher dass die n\u00f6tigen Berechtigungen vorliegen und der verwendete Port    " + System.lineSeparator() +
					"  nicht anderweitig belegt ist.                                               "
			;

			System.err.println("##############################################################################");
			System.err.println("                                                                              ");
			System.err.println("  KoPS 3.1 konnte nicht gestartet werden!                                     ");
			System.err.println("                                                                              ");
			System.err.println(text);
			System.err.println("                                                                              ");
			System.err.println("  Technische Fehlermeldung:                                                    ");
			// The stack trace goes to System.err, so it appears inside the banner lines.
			ex.printStackTrace();
			System.err.println("                                                                              ");
			System.err.println("  Die 'Enter'-Taste zum Beenden dr\u00fccken.                                             ");
			System.err.println("##############################################################################");

			// Blocks until Enter so the message stays visible in a console window that would
			// otherwise close.
			try {
				System.in.read();
			} catch (IOException e) {
				log.error("Es ist ein Fehler aufgetreten.", e);
			}
		}
	}

	@SneakyThrows
	public ServiceManager startFromArgs(final String[] args) throws LicenceException, PuppetryStartException, PuppetryException {
		try {
			// Runs first so a missing JCE is reported as PuppetryException before any other
			// startup error.
			JceCheck.verify();
		} catch (final IllegalStateException ex) {
			throw new PuppetryException("The Java installation is missing the Java Cryptography Extension (JCE)", ex);
		}

		// Sets a JVM-wide property, so every later TransformerFactory.newInstance call in the
		// process uses the JDK's internal XSLTC implementation.
		System.setProperty("javax.xml.transform.TransformerFactory", "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl");

		final String host;
		final int port;
		if (args.length > 1) {
			host = args[0];
			port = Integer.parseInt(args[1]);
		} else if (args.length > 0) {
			host = DEFAULT_HOST;
			port = Integer.parseInt(args[0]);
		} else {
			host = DEFAULT_HOST;
			port = DEFAULT_PORT;
		}

		final File licenceFile;
		// A licence path is taken only as the third argument, so it can be given only together
		// with host and port.
		if (args.length > 2) {
			licenceFile = new File(args[2]);
		} else {
			// Without an explicit path, kops.lic in the working directory is used. Otherwise
			// exactly one kops*.lic file must exist there; zero or several throw LicenceException.
			if (!LICENCE_FILE.exists()) {
				final File[] kopsLicenceFiles = new File(".").listFiles((dir, name) -> name.startsWith("kops") && name.endsWith(".lic"));
				if (kopsLicenceFiles.length < 1) {
					throw new LicenceException("There is no licence file. The default file " + LICENCE_FILE.getAbsolutePath() + " and no other licence file do exists.");
				} else if (kopsLicenceFiles.length > 1) {
					throw new LicenceException("There is no unambiguous licence file. The default file " + LICENCE_FILE.getAbsolutePath() + " dose not exists and there are multiply other licence files [" + Arrays.asList(kopsLicenceFiles) + "].");
				} else {
					licenceFile = kopsLicenceFiles[0];
				}
			} else {
				licenceFile = LICENCE_FILE;
			}
		}

		final String version = VersionReader.getVersion(getClass());
		log.debug("Start Puppetry in the Version [{}]", version);
		// The licence is loaded for the fixed product key and, with the version, bundled into the
		// PuppetryInfo passed to startServer.
		final Licence licence = LicenceManager.getInstance().loadLicence("de.prinotor.kops.v3.1", licenceFile);
		log.debug(licence.toString());
		final PuppetryInfo puppetryInfo = new PuppetryInfo(version, licence);

		// Boolean.parseBoolean accepts only "true", in any case. A missing or other value skips
		// the local server, which listens on all interfaces at port 4242 and starts before the
		// main services.
		if (Boolean.parseBoolean(System.getProperty("puppetry.localCETP"))) {
			startLocalCetpServer("0.0.0.0", 4242);
		}

		return startServer(host, port, puppetryInfo);
	}

	public ServiceManager startServer(final String host, final int port, final PuppetryInfo puppetryInfo) throws PuppetryStartException {
		// Any exception from configuration or service start, checked or not, is wrapped in
		// PuppetryStartException, so main shows the startup banner for it.
		try {
			final Properties configProperties = new Properties();
			// The "conf" path is relative to the working directory and must be set before
			// ServiceManager is created.
			configProperties.put("module.config.dir", "conf");
			ConfigLocator.initialize(configProperties);

			final ServiceManager serviceManager = new ServiceManager(host, port, puppetryInfo);
			// The started manager is returned to the caller; main ignores it.
			serviceManager.startServices();
			return serviceManager;
		} catch (Exception ex) {
			throw new PuppetryStartException("Starting puppetry service failed!", ex);
		}
	}

	private void startLocalCetpServer(final String host, final int port) {
		// Runs on its own thread. An exception there (e.g. the port is taken) ends only that thread and does not stop the
		// main server.
		final Thread localCetpServer = new Thread(() -> {
			final InetSocketAddress localAddress = new InetSocketAddress(host, port);

			log.debug("Starting local CETP server bound to " + localAddress);

			try (CetpServer cetpServer = new CetpServer(localAddress)) {
				// Each received event is only logged at info level.
				final CetpEventListener listener = multiplexEvent -> log.info("Received event " + multiplexEvent);

				try {
					cetpServer.addListener(listener);
					cetpServer.checkedRun();
				} finally {
					// Detaches the listener before try-with-resources closes the server.
					cetpServer.removeListener(listener);
				}
			} catch (Exception e) {
				final String errorMessage = "Unable to run CETPServer. Reason: " + e.getMessage();
				log.error(errorMessage, e);
				// Rethrown unchecked after logging, so the thread ends through its
				// uncaught-exception handling.
				throw new RuntimeException(e);
			}
		}, "Local CETP server thread");

		// The thread inherits the daemon status of its caller; started from main it is a
		// non-daemon thread and keeps the JVM alive while it runs.
		localCetpServer.start();
	}
}
