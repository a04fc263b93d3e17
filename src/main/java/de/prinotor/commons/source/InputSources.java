/*
 * Prebuilt CheckedFunction pipelines that turn any object, via its toString, into an InputStream,
 * a Path or a file's bytes. Single-strategy fields open a file path, a File, a class-relative
 * resource or a context class loader resource, and the combined fields join them with
 * startWithFirstOf. The combined fields refer to earlier fields by simple name, so they must stay
 * declared after those fields.
 */
package de.prinotor.commons.source;

import de.prinotor.commons.core.annotation.Validated;
import de.prinotor.commons.function.CheckedFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

@Validated
public enum InputSources {
;

    public static final CheckedFunction<Object, InputStream> pathStream = CheckedFunction
            .startWith(Objects::toString)
            .andThen(Paths::get)
            .andThen(Files::newInputStream);

    public static final CheckedFunction<Object, FileInputStream> fileStream = CheckedFunction
            .startWith(Objects::toString)
            .andThen(File::new)
            .andThen(FileInputStream::new);

    /**
     * getResourceAsStream returns null for a missing resource, and requireNonNull turns that into
     * a NullPointerException so that null is never passed on. Names without a leading slash
     * resolve relative to this class's package.
     */
    public static final CheckedFunction<Object, InputStream> classResource = CheckedFunction
            .startWith(Objects::toString)
            .andThen(InputSources.class::getResourceAsStream)
            .andThen(Objects::requireNonNull);

    public static final CheckedFunction<Object, InputStream> contextResource = CheckedFunction
            .startWith(Objects::toString)
            .andThen(s -> Thread.currentThread().getContextClassLoader().getResourceAsStream(s))
            .andThen(Objects::requireNonNull);

    public static final CheckedFunction<Object, InputStream> classpathResource = CheckedFunction.startWithFirstOf(
            classResource,
            contextResource
    );

    public static final CheckedFunction<Object, InputStream> anyStream = CheckedFunction.startWithFirstOf(
            pathStream,
            fileStream,
            classpathResource
    );

    /**
     * Paths.get only parses the text and does not check that the file exists, so a missing file
     * only surfaces later, for example in Files.readAllBytes.
     */
    public static final CheckedFunction<Object, Path> path = CheckedFunction
            .startWith(Objects::toString)
            .andThen(Paths::get);

    public static final CheckedFunction<Object, Path> filePath = CheckedFunction
            .startWith(Objects::toString)
            .andThen(File::new)
            .andThen(File::toPath);

    /**
     * getResource returns null for a missing resource, which makes url.toURI throw
     * NullPointerException.
     */
    public static final CheckedFunction<Object, Path> urlPath = CheckedFunction
            .startWith(Objects::toString)
            .andThen(s -> Thread.currentThread().getContextClassLoader().getResource(s))
            .andThen((CheckedFunction<URL, URI>) url -> {
                try {
                    return url.toURI();
                } catch (URISyntaxException e) {
                    // checkedApply may only throw IOException
                    throw new IOException(e);
                }
            })
            .andThen(Paths::get);

    public static final CheckedFunction<Object, Path> anyPath = CheckedFunction.startWithFirstOf(
            path,
            filePath,
            urlPath
    );

    /**
     * Reads the whole file at the path that anyPath yields into memory.
     */
    public static final CheckedFunction<Object, byte[]> bytes = anyPath
            .andThen(Files::readAllBytes);
}
