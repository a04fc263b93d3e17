/*
 * Makes the separating file appender use immediate-flushing encoders. setEncoder builds an
 * ImmediateFlushingFileEncoder for the given file, stores it in the inherited encoder field and
 * returns it, and turns reflection failures into IOException.
 */
package de.prinotor.puppetry.controller.logging;

import de.prinotor.commons.annotation.marker.UsedByReflection;
import de.prinotor.commons.logging.slf4j.appender.SeperatFileEncoder;
import de.prinotor.commons.logging.slf4j.appender.SeperatingContextFileAppender;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

@UsedByReflection
public class ImmediateFlushingSeperatingContextFileAppender extends SeperatingContextFileAppender
{
	@Override
	@SneakyThrows
	protected SeperatFileEncoder setEncoder(String name, File filepath)
	{
		try
		{
			// openedFiles.add returns false for a file this appender already opened. A repeat
			// opening then appends instead of truncating, and only the first opening follows the
			// append setting.
			this.encoder = new ImmediateFlushingFileEncoder(filepath, this.context, this.defaultEncoder,
					this.append || !openedFiles.add(filepath));
		}
		catch (Exception e)
		{
			// the encoder constructor throws its reflection errors without declaring them
			if (e instanceof NoSuchFieldException || e instanceof IllegalAccessException)
			{
				throw new IOException(e);
			}
			// Other exceptions are rethrown unchanged; SneakyThrows lets checked ones pass
			// undeclared.
			throw e;
		}
		return this.encoder;
	}
}
