/*
 * Command-line entry point that checks the Java crypto setup, works out the host, port and licence
 * file from the arguments, and loads the licence. It then builds a PuppetryInfo from the version
 * and licence, optionally starts a local CETP event server on a background thread, and finally
 * initialises configuration and starts the services. main catches the three startup exception
 * types and prints a German error banner with a cause-specific hint and the stack trace. It then
 * waits for Enter before returning. Other exceptions, such as a NumberFormatException from a
 * non-numeric port, leave main without this banner.
 */
package de.prinotor.puppetry;

import de.prinotor.commons.crypto.CryptoSupport;
import de.prinotor.commons.licence.Licence;
import de.prinotor.commons.licence.LicenceException;
import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.commons.util.version.VersionUtil;
import de.prinotor.dranovia.cetp.server.CetpEventListener;
import de.prinotor.dranovia.cetp.server.CetpServer;
import de.prinotor.puppetry.controller.ConfigurationManager;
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

import org.apache.commons.configuration.ConfigurationException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Starter
{
    
    private static final Logger log = LoggerFactory.getLogger(Starter.class);
    
    private static final String defaultHost = "0.0.0.0";
    private static final int defaultPort = 8080;
    /**
     * Resolved against the working directory, like the fallback search in run().
     */
    private static final File defaultLicenceFile;
    
    static
    {
        // Runs once when the class is loaded, so the BouncyCastle provider is registered before
        // run() performs the JCE check.
        Security.addProvider(new BouncyCastleProvider());
        defaultLicenceFile = new File("puppetry.lic");
    }
    
    public static void main(String[] args) {
        try
        {
            new Starter().run(args);
        }
        catch (LicenceException | ServiceStartException | JceMissingException e)
        {
            System.err.println("##############################################################################");
            System.err.println("                                                                              ");
            System.err.println("  Puppetry konnte nicht gestartet werden!                                     ");
            System.err.println("                                                                              ");
            // Checked in order: licence, then JCE, then a service failure whose cause chain is
            // ServiceStartException → ConfigurationException → AccessDeniedException (missing
            // write access). Any other ServiceStartException gets the generic permissions/port
            // hint.
            if (e instanceof LicenceException) {
                System.err.println("  Es liegt keine gültige Lizenz vor! Bitte überprüfen sie ihre Lizenz-Datei.  ");
                System.err.println("  Es muss eine gültige puppetry*.lic Datei im Root-Verzeichnis von Puppetry   ");
                System.err.println("  liegen.                                                                     ");
            } else if (e instanceof JceMissingException) {
                System.err.println("  Die Java Cryptography Extension (JCE) muss in der verwendeten Java-Version  ");
                System.err.println("  installiert sein, damit Puppetry alle Funktionen spezifikationskonform      ");
                System.err.println("  ausführen kann!                                                             ");
            } else if (e instanceof ServiceStartException && e.getCause() != null
                    && e.getCause() instanceof ConfigurationException && e.getCause().getCause() != null
                    && e.getCause().getCause() instanceof AccessDeniedException) {
                System.err.println("  Der Puppetry Service konnte nicht gestartet werden. Da für Konfigurations- ");
                System.err.println("  dateien die notwendige Schreibberechtigung fehlt. ");
            } else {
                System.err.println("  Der Puppetry Service konnte nicht gestartet werden. Bitte stellen sie       ");
                System.err.println("  sicher dass die nötigen Berechtigungen vorliegen und der verwendete Port   ");
                System.err.println("  nicht anderweitig belegt ist.                                               ");
            }
            System.err.println("                                                                              ");
            System.err.println("  Technische Fehlermeldung:                                                    ");
            // The stack trace also goes to System.err, so it appears inside the banner.
            e.printStackTrace();
            System.err.println("                                                                              ");
            System.err.println("  Die 'Enter'-Taste zum Beenden drücken.                                             ");
            System.err.println("##############################################################################");
            try
            {
                // Blocks until one byte arrives on standard input, so the message stays readable
                // in a console window. A read error is ignored and main simply returns.
                System.in.read();
            }
            catch (IOException ignored)
            {
            }
        }
    }
    
    public void run(String[] args) throws LicenceException, ServiceStartException, JceMissingException
    {
        
        // check jce
        try
        {
            // checkJce signals a problem with IllegalStateException. Wrapping it as
            // JceMissingException lets main show the JCE-specific hint.
            CryptoSupport.DEFAULT.checkJce();
        }
        catch (IllegalStateException e)
        {
            throw new JceMissingException(
                    "The Java installation is missing the Java Cryptography Extension (JCE)",
                    e
            );
        }
        
        String host;
        int port;
        if (args.length > 1)
        {
            host = args[0];
            port = Integer.parseInt(args[1]);
        }
        else if (args.length > 0)
        {
            host = defaultHost;
            port = Integer.parseInt(args[0]);
        }
        else
        {
            host = defaultHost;
            port = defaultPort;
        }
        
        // check licence
        File licenceFile;
        // A licence path is honoured only as the third argument, so host and port must also be
        // given. Its existence is not checked here.
        if (args.length > 2)
        {
            licenceFile = new File(args[2]);
        }
        else
        {
            licenceFile = defaultLicenceFile;
            // Fallback: search the working directory for files named puppetry*.lic. Exactly one
            // match is required: with only puppetry-a.lic present that file is used, while zero or
            // two matches raise LicenceException.
            if (!licenceFile.exists())
            {
                // sonst die einzige vorhandene puppetry*.lic Datei verwenden
                File[] files = new File(".").listFiles(new FilenameFilter()
                {
                    public boolean accept(File dir, String name)
                    {
                        return name.startsWith("puppetry") && name.endsWith(".lic");
                    }
                });
                if (files.length < 1)
                {
                    throw new LicenceException(
                            "There is no licence file. The default file " + defaultLicenceFile.getAbsolutePath()
                                    + " and no other licence file do exists."
                    );
                }
                else if (files.length > 1)
                {
                    throw new LicenceException(
                            "There is no unambiguous licence file. The default file "
                                    + defaultLicenceFile.getAbsolutePath()
                                    + " dose not exists and there are multiply other licence files [" + Arrays.asList(files)
                                    + "]."
                    );
                }
                licenceFile = files[0];
            }
        }
        
        // get Version
        String version = VersionUtil.getVersion(this.getClass());
        log.debug("Start Puppetry in the Version [{}]", version);
        
        // check license
        Licence licence = LicenceManager.getInstance().loadLicence(
                "de.prinotor.puppetry",
                licenceFile
        );
        log.debug(licence.toString());
        
        PuppetryInfo infos = new PuppetryInfo(version, licence);
        
        if (Boolean.parseBoolean(System.getProperty("puppetry.localCETP")))
        {
            startLocalCetpServer(defaultHost, 4242);
        }
        startService(host, port, infos);
    }
    
    public void startService(String host, int port, PuppetryInfo infos) throws ServiceStartException
    {
        try
        {
            // init configuration files
            Properties props = new Properties();
            // Configuration is initialised with "conf" as the module config directory before
            // ServicesManager is created.
            props.put("module.config.dir", "conf");
            ConfigurationManager.init(props);
            
            ServicesManager sm = new ServicesManager(host, port, infos);
            sm.startServices();
        }
        catch (Exception e)
        {
            // Every failure here, including configuration errors, is wrapped so that main can
            // inspect the cause chain.
            throw new ServiceStartException("Starting puppetry service failed!", e);
        }
    }
    
    private void startLocalCetpServer(final String host, final int port)
    {
        // The thread is created from a non-daemon thread, so it is non-daemon too and keeps the
        // JVM alive while the CETP server runs.
        Thread runner = new Thread(new Runnable()
        {
            public void run()
            {
                InetSocketAddress serverAddr = new InetSocketAddress(host, port);
                log.debug("Starting local CETP server bound to " + serverAddr);
                // try-with-resources closes the server after checkedRun returns or throws. The
                // inner finally removes the listener first.
                try (CetpServer server = new CetpServer(serverAddr))
                {
                    CetpEventListener listener = new CetpEventListener()
                    {
                        @Override
                        public void onEvent(Event event)
                        {
                            // Received events are only logged; nothing else consumes them.
                            log.info("Received event " + event);
                        }
                    };
                    try
                    {
                        server.addEventListener(listener);
                        server.checkedRun();
                    }
                    finally
                    {
                        server.removeEventListener(listener);
                    }
                }
                catch (IOException e)
                {
                    log.error("Unable to run CETPServer. Reason: " + e.getMessage(), e);
                    // The rethrown RuntimeException ends only this background thread, not the main
                    // service.
                    throw new RuntimeException(e);
                }
            }
        }, "Local CETP server thread");
        runner.start();
    }
}
