/*
 * Creates JAXB contexts and marshals one value into an in-memory byte array; a new Marshaller is
 * made on each call.
 */
package de.prinotor.commons.xml.jaxb;

import de.prinotor.commons.base.annotation.Utility;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import lombok.SneakyThrows;

/**
 * JAXB helpers; a {@link javax.xml.bind.JAXBException} is thrown without being declared.
 */
@Utility
public enum JaxbUtils {
	;

	@SneakyThrows
	public static JAXBContext createContext(final Class<?>... classes) {
		return JAXBContext.newInstance(classes);
	}

	@SneakyThrows
	public static <T> byte[] marshal(final JAXBContext context, final Class<T> type, final T value, final Charset charset) {
		final Marshaller marshaller = context.createMarshaller();
		// The charset name goes to the marshaller, so the returned bytes and the XML declaration
		// use it.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, charset.name());
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		marshaller.marshal(type.cast(value), out);
		return out.toByteArray();
	}
}
