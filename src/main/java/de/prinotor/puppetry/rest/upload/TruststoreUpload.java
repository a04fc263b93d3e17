package de.prinotor.puppetry.rest.upload;

import java.io.InputStream;
import java.util.function.BiConsumer;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;

/**
 * A truststore file uploaded as multipart form data.
 */
public final class TruststoreUpload {

	private TruststoreUpload() {
	}

	/**
	 * Reads the uploaded file fully and hands its name (as the client sent it) and its bytes to
	 * the consumer.
	 */
	@SneakyThrows
	public static void upload(final InputStream uploadedInputStream, final FormDataContentDisposition fileDetail,
			final BiConsumer<String, byte[]> truststoreConsumer) {
		final String truststoreName = fileDetail != null ? fileDetail.getFileName() : null;
		final byte[] truststore = IOUtils.toByteArray(uploadedInputStream);
		truststoreConsumer.accept(truststoreName, truststore);
	}
}
