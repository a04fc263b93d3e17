/*
 * Configures the superclass's separate-file encoder so that every log event is flushed to disk at
 * once. After the superclass constructor has run, the encoder is read from the superclass's
 * private field named encoder and switched to immediate flush.
 */
package de.prinotor.puppetry.controller.logging;

import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.Context;

import de.prinotor.commons.logging.slf4j.appender.SeperatFileEncoder;

import java.io.File;
import java.lang.reflect.Field;

import lombok.SneakyThrows;

public class ImmediateFlushingFileEncoder extends SeperatFileEncoder
{
	/**
	 * SneakyThrows lets NoSuchFieldException and IllegalAccessException leave the constructor
	 * undeclared, so a renamed superclass field makes construction fail.
	 */
	@SneakyThrows
	public ImmediateFlushingFileEncoder(File filePath, Context context, PatternLayoutEncoder encoder, boolean append)
	{
		super(filePath, context, encoder, append);
		// enables immediate flush on the encoder field of the superclass via reflection
		Field field = getClass().getSuperclass().getDeclaredField("encoder");
		field.setAccessible(true);
		PatternLayoutEncoder encoder2 = (PatternLayoutEncoder) field.get(this);
		encoder2.setImmediateFlush(true);
	}
}
