/*
 * Exports and restores the application's configuration as a zip archive over REST. A backup
 * gathers five fixed XML files, every testData/testCases file in the config tree and a marshalled
 * system info into memory, then streams them out as zip entries. A restore first reads the
 * matching zip entries into memory. It then deletes the existing testData/testCases files, writes
 * the new files under the config directory and restarts through the BackupService. Reset replays
 * the same restore from a stored "puppetbox" archive. File names inside the zip are paths relative
 * to the config directory.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.BackupService;
import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.config.ConfigXmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.xml.bind.JAXBException;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/config/")
public class BackupEndpoint
{
    private static final Logger LOG = LoggerFactory.getLogger(BackupEndpoint.class);
    private static final String SYSTEM_INFO_FILENAME = "system.info";
    private static final String MAIN_CONFIG_XML = "mainConfig.xml";
    private static final String RUNTIME_DATA_XML = "runtimeData.xml";
    /**
     * These fixed files are always read on backup and are accepted on restore by their bare file
     * name, in any zip folder.
     */
    private static final List<String> INTERNAL_CONFIG_FILENAME = Arrays.asList(
            "eventServiceConfig.xml",
            "eventServiceData.xml",
            "userProfile.xml",
            RUNTIME_DATA_XML,
            MAIN_CONFIG_XML);

    private final BackupService globalRestartManager;

    private final PuppetryController controller;

    /**
     * Chunk size used when copying a zip entry's bytes in extractFile.
     */
    private static final int BUFFER_SIZE = 4096;

    public BackupEndpoint(final BackupService globalRestartManager, final PuppetryController controller)
    {
        this.globalRestartManager = globalRestartManager;
        this.controller = controller;
    }

    @POST
    @Path("reset")
    public void reset()
    {
        byte[] data;
        try
        {
            File configDirectory = ConfigLocator.getInstance().getConfigDirectory();
            // The stored archive is read whole into memory and passed to restoreBackup with no
            // form metadata, so error messages name it "system".
            data = getRawFileData(new File(configDirectory, "puppetbox"));
        }
        catch (RuntimeException | IOException e)
        {
            final String message = "Unable to load system backup" + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(message)
                    .type(MediaType.TEXT_PLAIN).build());
        }
        restoreBackup(new ByteArrayInputStream(data), null);
    }

    @PUT
    @Path("restore")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public void restoreBackup(@FormDataParam("file") final InputStream in,
                              @FormDataParam("file") final FormDataContentDisposition contentRange)
    {
        // The whole archive is loaded before the disk is touched, so a corrupt zip fails with a
        // 500 before any existing test files are deleted.
        final Map<String, byte[]> newConfigContents = loadDataFromZipFile(in, contentRange);

        File currentConfigFile = ConfigLocator.getInstance().getConfigDirectory();
        removeSubConfigurations(currentConfigFile);
        writeConfigs(newConfigContents, currentConfigFile);

        // Runs only after every file was written, since any earlier failure throws and skips the
        // restart.
        globalRestartManager.restart();
    }

    private void writeConfigs(final Map<String, byte[]> newConfigContents, final File currentConfigFile)
    {
        try
        {
            for (String key : newConfigContents.keySet())
            {
                File targetFile = new File(currentConfigFile, key);
                // skip entries that would end up outside of the config directory
                if (!targetFile.getCanonicalPath().startsWith(currentConfigFile.getCanonicalPath() + File.separator))
                {
                    LOG.warn("Skipping backup entry outside of config directory [{}]", key);
                    continue;
                }
                updateFile(targetFile, newConfigContents.get(key));
            }
        }
        catch (RuntimeException | IOException e)
        {
            final String message = "Unable to save all backup files. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(message)
                    .type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Returns a map from zip entry name to file bytes, holding only the entries that were kept.
     */
    private Map<String, byte[]> loadDataFromZipFile(final InputStream in, final FormDataContentDisposition contentRange)
    {
        final Map<String, byte[]> newConfigContents = new HashMap<>();
        // read each matching file from the stream
        try (ZipInputStream zipIn = new ZipInputStream(in))
        {

            ZipEntry entry = zipIn.getNextEntry();
            while (entry != null)
            {
                String filePath = entry.getName();
                // Only the last path segment decides whether an entry is kept, but the entry is
                // stored under its full name: "sub/testData1.xml" matches and is later written to
                // the sub folder.
                String shortName = filePath.contains("/") ? filePath.substring(filePath.lastIndexOf("/") + 1) : filePath;

                if (INTERNAL_CONFIG_FILENAME.contains(shortName) ||
                        shortName.startsWith("testData") ||
                        shortName.startsWith("testCases")
                )
                {
                    byte[] fileData = extractFile(zipIn);

                    // An entry with the same name overwrites an earlier one in the map.
                    newConfigContents.put(entry.getName(), fileData);
                }

                // Skipped entries are still closed so that getNextEntry moves past their data.
                zipIn.closeEntry();
                entry = zipIn.getNextEntry();
            }
        }
        catch (RuntimeException | IOException e)
        {
            // Reset passes no disposition, so in that case the message names the backup "system".
            String propagatedFileName = contentRange != null ? contentRange.getFileName() : "system";
            final String message = "Unable to restore backupfile [" + propagatedFileName + "]. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(message)
                    .type(MediaType.TEXT_PLAIN).build());
        }
        return newConfigContents;
    }

    private void removeSubConfigurations(File baseDirectory)
    {
        // Recurses through all subfolders and deletes only files whose names start with testData
        // or testCases. The fixed XML files are left in place to be overwritten.
        for (File configFile : baseDirectory.listFiles())
        {
            if (configFile.isDirectory())
            {
                removeSubConfigurations(configFile);
            }
            else
            {
                if (configFile.getName().startsWith("testData") ||
                        configFile.getName().startsWith("testCases"))
                    configFile.delete();
            }
        }
    }

    /**
     * Builds zip-style relative paths while recursing; folder is null at the top, so a file at
     * config/a/b/testCases.xml is stored as "a/b/testCases.xml".
     */
    private void backupSubFolder(File baseDirectory, String folder, Map<String, byte[]> buffer) throws IOException
    {
        for (File configFile : baseDirectory.listFiles())
        {
            String path = folder == null ? "" : folder + "/";
            if (configFile.isDirectory())
            {
                backupSubFolder(configFile, path + configFile.getName(), buffer);
            }
            else
            {
                // Save only test data and test case files
                if (configFile.getName().startsWith("testData") ||
                        configFile.getName().startsWith("testCases"))
                {
                    buffer.put(path + configFile.getName(), getRawFileData(configFile));
                }
            }
        }
    }

    private byte[] extractFile(final ZipInputStream zipIn) throws IOException
    {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream())
        {
            byte[] bytesIn = new byte[BUFFER_SIZE];
            int read = 0;
            // read returns -1 at the end of the current entry, not of the whole archive, so this
            // loop copies exactly one entry.
            while ((read = zipIn.read(bytesIn)) != -1)
            {
                bos.write(bytesIn, 0, read);
            }
            return bos.toByteArray();
        }
    }

    @GET
    @Path("{filename}.puppetbox")
    @Produces("application/zip")
    public StreamingOutput getBackup(@PathParam("filename") final String backupName)
    {
        final File configDirectory = ConfigLocator.getInstance().getConfigDirectory();
        final Map<String, byte[]> data = new HashMap<>();
        try
        {
            for (String backupFileName : INTERNAL_CONFIG_FILENAME)
            {
                // A missing fixed file makes readAllBytes throw, which stops the backup with a
                // 500.
                data.put(backupFileName, getRawFileData(new File(configDirectory, backupFileName)));
            }

            // Backup any Additional Files
            backupSubFolder(configDirectory, null, data);
            try
            {
                // A marshalling failure is only logged, so the archive is then produced without
                // system.info.
                data.put(SYSTEM_INFO_FILENAME, ConfigXmlUtils.marshalToBytes(controller.getSystemInfo()));
            }
            catch (JAXBException e)
            {
                LOG.error("Could not export systemInfo ", e);
            }
        }
        catch (RuntimeException | IOException e)
        {
            final String message = "Unable to read data for backup. Reason: " + e.getMessage();
            LOG.error(message, e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(message)
                    .type(MediaType.TEXT_PLAIN).build());
        }

        // All data was read above, so read errors show up as a 500 before streaming starts. The
        // lambda only writes the in-memory map, in HashMap key order.
        return os ->
        {
            try (ZipOutputStream zipOut = new ZipOutputStream(os))
            {
                for (String fileName : data.keySet())
                {
                    ZipEntry zipEntry = new ZipEntry(fileName);
                    zipOut.putNextEntry(zipEntry);
                    zipOut.write(data.get(fileName));
                }
                zipOut.flush();
                zipOut.close();
            }
            catch (RuntimeException e)
            {
                final String message = "Unable to set truststore. Reason: " + e.getMessage();
                LOG.error(message, e);
                // Only runtime errors are wrapped here; IOExceptions from the output stream pass
                // on to the JAX-RS runtime.
                throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                        .entity(message)
                        .type(MediaType.TEXT_PLAIN).build());
            }
        };
    }

    private byte[] getRawFileData(final File configFile) throws IOException
    {
        LOG.debug("Read configuration file [{}]", configFile);
        return Files.readAllBytes(configFile.toPath());
    }

    private File updateFile(final File configFile, final byte[] configData) throws IOException
    {
        LOG.debug("Update configuration file [{}]", configFile);
        // Creates missing parent folders so that nested entries from the archive, such as
        // "sub/testData1.xml", can be written.
        configFile.getParentFile().mkdirs();
        Files.write(configFile.toPath(), configData);
        return configFile;
    }
}
