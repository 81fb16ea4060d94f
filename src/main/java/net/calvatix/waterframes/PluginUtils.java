package net.calvatix.waterframes;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Java 8 replacements for Java 9+ API calls, which {@code Java8ApiVisitor} redirects here. */
public final class PluginUtils {
    private PluginUtils() {}

    /** {@code Files.readString(Path)}: the whole file as UTF-8; malformed input throws MalformedInputException. */
    public static String Files_readString(final Path path) throws IOException {
        // A strict decoder is used because new String(bytes, UTF_8) would replace malformed bytes
        // instead of throwing as readString does.
        return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(Files.readAllBytes(path))).toString();
    }
}
