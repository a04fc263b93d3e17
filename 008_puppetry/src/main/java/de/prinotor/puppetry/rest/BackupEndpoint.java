/*
 * Exposes REST operations that pack the system's configuration files into a zip backup, restore
 * them, reset from a stored backup, or merge a partial configuration. getBackup reads the fixed
 * top-level file names and the per-subdirectory test files into memory, then streams them as zip
 * entries. Import goes through one path: loadDataFromZipFile keeps only known, relative entry
 * names, removeSubConfigurations clears old test files on restore, writeConfigs writes or merges
 * the files, and the restart callback fires last. Each failure is logged and turned into a 500
 * response with a plain-text message.
 */
package de.prinotor.puppetry.rest;

import de.prinotor.puppetry.controller.config.ConfigMarshaller;
import de.prinotor.puppetry.controller.ConfigurationManager;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.EventCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.StreamingOutput;
import javax.xml.bind.JAXBException;

import org.apache.commons.configuration.ConfigurationException;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/config/")
/**
 * Provide functions to backup and restore the system, and the import and export for module configurations
 */
public class BackupEndpoint {

	private static final Logger LOG = LoggerFactory.getLogger(BackupEndpoint.class);

	/**
	 * Only exported: the name is not in INTERNAL_CONFIG_FILENAME, so an imported system.info entry
	 * is dropped by loadDataFromZipFile.
	 */
	private static final String SYSTEM_INFO_FILENAME = "system.info";
	private static final String MAIN_CONFIG_XML = "mainConfig.xml";
	private static final String RUNTIME_DATA_XML = "runtimeData.xml";
	/**
	 * Top-level files that getBackup reads from the config directory, and the only top-level entry
	 * names an import accepts; a missing file makes getBackup fail with 500.
	 */
	private static final List<String> INTERNAL_CONFIG_FILENAME = Arrays.asList("eventServiceConfig.xml",
			"eventServiceData.xml", "userProfile.xml", RUNTIME_DATA_XML, MAIN_CONFIG_XML);
	/**
	 * Looked for in every direct subdirectory of the config directory and carried in the zip as
	 * "<dir>/<name>".
	 */
	private static final List<String> INTERNAL_SUB_CONFIG_FILENAME = Arrays.asList("testData.xml", "testCases.xml");

	/**
	 * Its onEvent is called once at the end of each import, after all files are written.
	 */
	private final EventCallback globalRestartManager;
	private final PuppetryController controller;

	private static final int BUFFER_SIZE = 4096;


	public BackupEndpoint(EventCallback globalRestartManager, PuppetryController controller) {
		this.globalRestartManager = globalRestartManager;
		this.controller = controller;
	}

	@POST
	@Path("reset")
	public void reset() {
		// Reset reads the zip stored as the file "puppetbox" in the config directory and runs it
		// through a full restore; the null header makes any zip error name "system".
		byte[] rawFileData;
		try {
			File configDir = ConfigurationManager.getInstance().getConfigDir();
			rawFileData = getRawFileData(new File(configDir, "puppetbox"));
		} catch (RuntimeException | IOException ex) {
			String errorMsg = "Unable to load system backup" + ex.getMessage();
			LOG.error(errorMsg, ex);
			throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR)
					.entity(errorMsg)
					.type(MediaType.TEXT_PLAIN)
					.build());
		}
		restoreBackup(new ByteArrayInputStream(rawFileData), null);
	}


	@PUT
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Path("merge")
	public void mergeConfig(@FormDataParam("file") InputStream stream, @FormDataParam("file") FormDataContentDisposition contentDispositionHeader) {
		importConfigs(stream, contentDispositionHeader, false);
	}

	@PUT
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Path("restore")
	public void restoreBackup(@FormDataParam("file") InputStream stream, @FormDataParam("file") FormDataContentDisposition contentDispositionHeader) {
		importConfigs(stream, contentDispositionHeader, true);
	}

	/**
	 * Steps run in a fixed order: the zip is fully read and filtered before anything on disk
	 * changes, so a corrupt upload leaves the config directory untouched.
	 */
	public void importConfigs(InputStream stream, FormDataContentDisposition contentDispositionHeader, boolean restore) {
		Map<String, byte[]> importedFiles = loadDataFromZipFile(stream, contentDispositionHeader);

		File configDir = ConfigurationManager.getInstance().getConfigDir();


		// Restore first deletes the existing test files in every subdirectory, so
		// sub-configurations absent from the backup do not survive it.
		if (restore) {
			removeSubConfigurations(configDir);
		}

		writeConfigs(restore, importedFiles, configDir);

		// Reached only when no step above threw, since each of them throws WebApplicationException
		// on failure.
		globalRestartManager.onEvent();
	}

	/**
	 * In merge mode (restore false) the two main files are written beside the originals with a
	 * ".merge" suffix and handed to the ConfigurationManager migration, and entries under the
	 * configured folder prefix are skipped.
	 */
	private void writeConfigs(boolean restore, Map<String, byte[]> importedFiles, File configDir) {
		try {
			final String prefix = ConfigurationManager.getInstance().getConfigFolder();
			for (String key : importedFiles.keySet()) {
				File file = new File(configDir, key);
				// Example: merging an entry "mainConfig.xml" writes "mainConfig.xml.merge" and
				// leaves the current mainConfig.xml for migrateMainConfig to update.
				if (!restore && key.equals(MAIN_CONFIG_XML)) {
					//exception for mainConfig.xml: we have to merge the files, thus store the mainConfig.xml in a merge file!
					file = new File(configDir, key + ".merge");
					updateFile(file, importedFiles.get(key));
					ConfigurationManager.getInstance().migrateMainConfig(file);
				} else if (!restore && key.equals(RUNTIME_DATA_XML)) {
					//exception for runtimeData.xml: we have to merge the files, thus store the runtimeData.xml in a merge file!
					file = new File(configDir, key + ".merge");
					updateFile(file, importedFiles.get(key));
					ConfigurationManager.getInstance().migrateRuntimeData(file);
				} else if (!restore && key.startsWith(prefix + "/")) {
					//do not update subconfigs!
				} else {
					// Restore writes every entry here, overwriting existing files; merge also
					// lands here for the other top-level files and for sub-configurations outside
					// the prefix folder.
					updateFile(file, importedFiles.get(key));
				}
			}
		} catch (RuntimeException | IOException | ConfigurationException ex) {
			// A failure can leave some files already written, because earlier entries are not
			// rolled back.
			String errorMsg = "Unable to save all backup files. Reason: " + ex.getMessage();
			LOG.error(errorMsg, ex);
			throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR)
					.entity(errorMsg)
					.type(MediaType.TEXT_PLAIN)
					.build());
		}
	}

	/**
	 * Returns entry name to file bytes for accepted entries only; a later entry with the same name
	 * replaces an earlier one in the map.
	 */
	private Map<String, byte[]> loadDataFromZipFile(InputStream stream, FormDataContentDisposition contentDispositionHeader) {
		Map<String, byte[]> importedFiles = new HashMap<>();
		try (ZipInputStream zipFile = new ZipInputStream(stream)) {
			ZipEntry entry = zipFile.getNextEntry();
			while (entry != null) {
				// Accepts "userProfile.xml" or "clientA/testData.xml"; "a/b/testData.xml" is
				// rejected because the part after the first slash is "b/testData.xml", which is
				// not in the sub-config list.
				if (isRelativeToConfigDir(entry.getName())
						&& (INTERNAL_CONFIG_FILENAME.contains(entry.getName())
						|| (entry.getName().contains("/") && INTERNAL_SUB_CONFIG_FILENAME.contains(entry.getName().substring(entry.getName().indexOf("/") + 1))))) {
					// only known config files and sub configurations are imported
					byte[] fileBytes = extractFile(zipFile);
					importedFiles.put(entry.getName(), fileBytes);
				}
				// Also skips the unread data of rejected entries so getNextEntry starts at the
				// next header.
				zipFile.closeEntry();
				entry = zipFile.getNextEntry();
			}
		} catch (RuntimeException | IOException ex) {
			String errorMsg = "Unable to restore backupfile [" + (contentDispositionHeader != null ? contentDispositionHeader.getFileName() : "system") + "]. Reason: " + ex.getMessage();
			LOG.error(errorMsg, ex);
			throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR)
					.entity(errorMsg)
					.type(MediaType.TEXT_PLAIN)
					.build());
		}
		return importedFiles;
	}

	/**
	 * Examples: "/etc/x" has a root, "." normalizes to "", and "a/../../x" normalizes to "../x";
	 * all three return false, while "a/../testData.xml" becomes "testData.xml" and passes.
	 */
	private static boolean isRelativeToConfigDir(String entryName) {
		java.nio.file.Path entryPath = java.nio.file.Paths.get(entryName).normalize();
		return entryPath.getRoot() == null
				&& !entryPath.toString().isEmpty()
				&& !entryPath.startsWith("..");
	}

	/**
	 * Deletes only the two known test file names and keeps the subdirectories and any other files
	 * in them.
	 */
	private void removeSubConfigurations(File configDir) {
		for (File dir : configDir.listFiles(dir -> dir.isDirectory())) {
			for (String filename : INTERNAL_SUB_CONFIG_FILENAME) {
				File file = new File(dir, filename);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * ZipInputStream.read returns -1 at the end of the current entry, so this copies just one
	 * entry's uncompressed bytes.
	 */
	private byte[] extractFile(ZipInputStream zipIn) throws IOException {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			byte[] bytesIn = new byte[BUFFER_SIZE];
			int read = 0;
			while ((read = zipIn.read(bytesIn)) != -1) {
				baos.write(bytesIn, 0, read);
			}

			return baos.toByteArray();
		}
	}


	@GET
	@Path("{filename}.puppetbox")
	@Produces("application/zip")
	public StreamingOutput getBackup(@PathParam("filename") String filename) {

		// Everything is read into memory before the response starts, so read errors still produce
		// a proper 500 instead of a broken zip stream.
		final File configDir = ConfigurationManager.getInstance().getConfigDir();
		final Map<String, byte[]> backups = new HashMap<>();
		try {
			for (String internalFilename : INTERNAL_CONFIG_FILENAME) {
				backups.put(internalFilename, getRawFileData(new File(configDir, internalFilename)));
			}
			// Every subdirectory is scanned, not only those named in the configuration; only
			// sub-config files that exist are included.
			for (File dir : configDir.listFiles(dir -> dir.isDirectory())) {
				for (String filename2 : INTERNAL_SUB_CONFIG_FILENAME) {
					File file = new File(dir, filename2);
					if (file.exists()) {
						backups.put(dir.getName() + "/" + file.getName(), getRawFileData(file));
					}
				}
			}

			try {
				// A marshalling failure is logged and the backup is produced without system.info.
				backups.put(SYSTEM_INFO_FILENAME, ConfigMarshaller.marshalConfig(controller.getSystemInfo()));
			} catch (JAXBException e) {
				LOG.error("Could not export systemInfo ", e);
			}

		
		} catch(RuntimeException | IOException ex) {
			String errorMsg = "Unable to read data for backup. Reason: " + ex.getMessage();
			LOG.error(errorMsg, ex);
			throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR)
					.entity(errorMsg)
					.type(MediaType.TEXT_PLAIN)
					.build());
		}

		// The zip is written lazily when the framework writes the response body; entry order
		// follows HashMap iteration and is not fixed.
		return new StreamingOutput() {

			@Override
			public void write(OutputStream output) throws IOException {
				try {
					ZipOutputStream zipOutputStream = new ZipOutputStream(output);
					for (String key : backups.keySet()) {
						ZipEntry zip = new ZipEntry(key);
						zipOutputStream.putNextEntry(zip);
						zipOutputStream.write(backups.get(key));
					}
					zipOutputStream.flush();
					zipOutputStream.close();
				} catch (RuntimeException ex) {
					String errorMsg = "Unable to set truststore. Reason: " + ex.getMessage();
					LOG.error(errorMsg, ex);
					throw new WebApplicationException(Response.status(Status.INTERNAL_SERVER_ERROR)
							.entity(errorMsg)
							.type(MediaType.TEXT_PLAIN)
							.build());
				}
			}
		};
	}


	/**
	 * Reads the whole file at once; a missing file raises NoSuchFileException, an IOException.
	 */
	private byte[] getRawFileData(File file) throws IOException {
		LOG.debug("Read configuration file [{}]", file);
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Creates missing parent directories so sub-configuration folders from a backup can be
	 * written; Files.write truncates an existing file.
	 */
	private File updateFile(File file, byte[] content) throws IOException {
		LOG.debug("Update configuration file [{}]", file);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}
}
