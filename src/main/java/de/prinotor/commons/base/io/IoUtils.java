package de.prinotor.commons.base.io;

import de.prinotor.commons.base.annotation.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

@Utility
public enum IoUtils {
	;

	/**
	 * Reads until the buffer is full or the stream ends. A read that times out is tried again up to
	 * {@code retries} times.
	 *
	 * @return the number of bytes read, less than the buffer's length if the data ran out
	 */
	public static int readFully(final InputStream is, final byte[] buffer, final int retries) throws IOException {
		int read = 0;
		int timeouts = 0;
		while (read < buffer.length) {
			final int n;
			try {
				n = is.read(buffer, read, buffer.length - read);
			} catch (final SocketTimeoutException e) {
				if (++timeouts > retries) {
					break;
				}
				continue;
			}
			if (n < 0) {
				break;
			}
			read += n;
		}
		return read;
	}
}
