/*
 * Starts the application from the command line. run checks that the Java cryptography extension is
 * usable, reads host, port and licence file from the arguments, and loads the licence. It then
 * hands control to startService, which prepares the configuration directories and launches the
 * services through ServiceRestarter. main turns licence, JCE and startup failures into a German
 * console message and waits for Enter before returning. A static initializer registers the Bouncy
 * Castle provider when the class loads, and a system property can add a local CETP server on its
 * own thread that only logs received events.
 */
package de.prinotor.puppetry;

import de.prinotor.commons.crypto.CryptoSupport;
import de.prinotor.commons.licence.Licence;
import de.prinotor.commons.licence.LicenceException;
import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.commons.util.version.VersionInfo;
import de.prinotor.dranovia.cetp.server.CetpEventListener;
import de.prinotor.dranovia.cetp.server.CetpServer;
import de.prinotor.puppetry.controller.AppDirectories;
import de.prinotor.puppetry.domain.PuppetryInfo;
import de.dranovia.ws.conn.eventservice.v7.Event;

import java.io.File;
import java.io.FilenameFilter;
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

/**
 * This is the entry point of Puppetry. It starts the system in suitable manner
 */
public class Starter {

    private static final Logger logger = LoggerFactory.getLogger(Starter.class);

    private static final String DEFAULT_HOST = "0.0.0.0";
    private static final int DEFAULT_PORT = 8080;
    private static final File defaultLicenceFile = new File("kops.lic");

    static {
        // Runs once when the class loads, before main; addProvider appends the provider after the
        // existing ones and does nothing if a provider with the same name is already installed.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * starts the puppetry as a regular Java main-wrapped process.
     * @param args the command line arguments
     */
    public static void main(final String[] args) {
        // Only the three listed exception types get the console message. Anything else, such as a
        // NumberFormatException from a non-numeric port, propagates out of main unhandled.
        try {
            new Starter().run(args);
        } catch (LicenceException | StartupException | JceMissingException e) {
            System.err.println(
                "##############################################################################");
            System.err.println(
                "                                                                              ");
            System.err.println(
                "  KoPS 2.1 konnte nicht gestartet werden!                                     ");
            System.err.println(
                "                                                                              ");
            // The branches are tried in order, and the last one is the fallback for any
            // StartupException whose cause chain does not match the access-denied case.
            if (e instanceof LicenceException) {
                System.err.println(
                    "  Es liegt keine gültige Lizenz vor! Bitte überprüfen sie ihre Lizenz-Datei.  ");
                System.err.println(
                    "  Es muss eine gültige kops*.lic Datei im Root-Verzeichnis von KoPS 2.1       ");
                System.err.println(
                    "  liegen.                                                                     ");
            } else if (e instanceof JceMissingException) {
                System.err.println(
                    "  Die Java Cryptography Extension (JCE) muss in der verwendeten Java-Version  ");
                System.err.println(
                    "  installiert sein, damit Puppetry alle Funktionen spezifikationskonform      ");
                System.err.println(
                    "  ausführen kann!                                                             ");
            } else if (e instanceof StartupException
                && e.getCause() != null
                && e.getCause() instanceof ConfigurationException
                && e.getCause().getCause() != null
                && e.getCause().getCause() instanceof AccessDeniedException) {
                System.err.println(
                    "  Der KoPS 2.1 Service konnte nicht gestartet werden. Da für Konfigurations-  ");
                System.err.println(
                    "  dateien die notwendige Schreibberechtigung fehlt.                           ");
            } else {
                System.err.println(
                    "  Der KoPS 2.1 Service konnte nicht gestartet werden. Bitte stellen sie       ");
                System.err.println(
                    "  sicher dass die nötigen Berechtigungen vorliegen und der verwendete Port    ");
                System.err.println(
                    "  nicht anderweitig belegt ist.                                               ");
            }
            System.err.println(
                "                                                                              ");
            System.err.println(
                "  Technische Fehlermeldung:                                                    ");
            e.printStackTrace();
            System.err.println(
                "                                                                              ");
            System.err.println(
                "  Die 'Enter'-Taste zum Beenden drücken.                                             ");
            System.err.println(
                "##############################################################################");

            try {
                // Blocks until at least one byte arrives, so a console window stays open until
                // Enter is pressed; at end of input it returns at once.
                System.in.read();
            } catch (IOException e1) {
                logger.error("Es ist ein Fehler aufgetreten.", e1);
            }
        }
    }

    /**
     * runs the puppetry service with the given arguments.
     * @param args the command line arguments
     * @throws LicenceException if the was an error with the licence data
     */
    @SneakyThrows
    public void run(String[] args)
        throws LicenceException, StartupException, JceMissingException {
        try {
            // An IllegalStateException from the availability check becomes a JceMissingException,
            // which main reports with the JCE message.
            CryptoSupport.INSTANCE.ensureJceAvailable();
        } catch (IllegalStateException e) {
            throw new JceMissingException("The Java installation is missing the Java Cryptography Extension (JCE)", e);
        }

        String host;
        int port;
        File licenceFile;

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

        if (args.length > 2) {
            licenceFile = new File(args[2]);
        } else {
            // kops.lic is resolved against the working directory of the process.
            licenceFile = defaultLicenceFile; // kops.lic
            if (!licenceFile.exists()) {
                // Without kops.lic, exactly one file in the working directory whose name starts
                // with kops and ends with .lic is accepted, such as kops-praxis.lic; finding none
                // or several raises a LicenceException.
                final File[] files = new File(".").listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return (name.startsWith("kops") && name.endsWith(".lic"));
                    }
                });
                if (files.length < 1) {
                    throw new LicenceException("There is no licence file. The default file "
                        + defaultLicenceFile.getAbsolutePath() + " and no other licence file do exists.");
                } else if (files.length > 1) {
                    throw new LicenceException("There is no unambiguous licence file. The default file "
                        + defaultLicenceFile.getAbsolutePath()
                        + " dose not exists and there are multiply other licence files ["
                        + Arrays.asList(files) + "].");
                } else {
                    licenceFile = files[0];
                }
            }
        }

        String kopsVersion = VersionInfo.getVersion(getClass());
        logger.debug("Start Puppetry in the Version [{}]", kopsVersion);

        // Loads the licence for the product key de.prinotor.kops; a LicenceException raised here
        // reaches main's licence message.
        Licence licence = LicenceManager.getInstance().load("de.prinotor.kops", licenceFile);
        logger.debug(licence.toString());

        PuppetryInfo puppetryInfo = new PuppetryInfo(kopsVersion, licence);

        if (Boolean.parseBoolean(System.getProperty("puppetry.localCETP"))) {
            startLocalCetpServer("0.0.0.0", 4242);
        }

        startService(host, port, puppetryInfo);
    }

    /**
     * start the puppetry service.
     * @param host bind host
     * @param port bind port
     * @param info info about the puppetry
     * @throws StartupException if there was an error starting the service
     */
    public void startService(String host, int port, final PuppetryInfo info)
        throws StartupException {

        try {
            Properties config = new Properties();
            config.put("module.config.dir", "conf");

            // AppDirectories is initialized with module.config.dir set to conf before any service
            // is created.
            de.prinotor.puppetry.controller.AppDirectories.init(config);

            // Start the services!
            ServiceRestarter restarter = new ServiceRestarter(host, port, info);
            restarter.startServices();
        } catch (Exception e) {
            // Every exception, checked or not, is wrapped with the original as its cause, which is
            // the chain main inspects for the access-denied case.
            throw new StartupException("Starting puppetry service failed!", e);
        }
    }

    private void startLocalCetpServer(String host, int port) {
        // The new thread inherits the daemon status of the thread that creates it; started from
        // main, it is non-daemon and keeps the JVM running while the CETP server runs.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                InetSocketAddress bindAddress = new InetSocketAddress(host, port);
                logger.debug("Starting local CETP server bound to " + bindAddress);
                // try-with-resources closes the server when checkedRun returns or throws.
                try (CetpServer server = new CetpServer(bindAddress)) {
                    CetpEventListener l = new CetpEventListener() {
                        @Override
                        public void onEvent(Event ev) {
                            logger.info("Received event " + ev);
                        }
                    };
                    // The listener is registered only for the duration of checkedRun and is
                    // removed in the finally block before the server is closed.
                    try {
                        server.addListener(l);
                        server.checkedRun();
                    } finally {
                        server.removeListener(l);
                    }
                } catch (IOException e) {
                    logger.error("Unable to run CETPServer. Reason: " + e.getMessage(), e);
                    // Rethrowing ends only this thread; the main service started by run is not
                    // affected.
                    throw new RuntimeException(e);
                }
            }
        }, "Local CETP server thread");
        t.start();
    }

}
