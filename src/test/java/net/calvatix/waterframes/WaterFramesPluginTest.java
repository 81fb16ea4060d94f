/*
 * Covers the plugin's two runtime pieces: the UTF-8 reader that stands in for Files.readString,
 * and the transformer's registration and class-name filter.
 */
package net.calvatix.waterframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.calvatix.waterframes.transformers.Java8ApiTransformer;
import net.calvatix.waterframes.transformers.Java8ApiVisitor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WaterFramesPluginTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesReadStringDecodesUtf8AndRejectsMalformedBytes() throws IOException {
        final Path text = folder.newFile().toPath();
        // U+00E9 takes two UTF-8 bytes and U+6EDD three, so multibyte sequences are decoded, not
        // just ASCII.
        Files.write(text, "caf\u00e9 \u6edd\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("caf\u00e9 \u6edd\n", PluginUtils.Files_readString(text));
        // 0xC3 opens a two-byte sequence that the file ends before completing; a fresh decoder
        // reports this instead of substituting a replacement character.
        Files.write(text, new byte[] {'a', (byte) 0xC3});
        assertThrows(MalformedInputException.class, () -> PluginUtils.Files_readString(text));
    }

    @Test
    public void transformerIsNamedExactlyWhenNeeded() {
        final String[] names = new WaterFramesPlugin().getASMTransformerClass();
        // Passes on any runtime, since it only ties the name's presence to NEEDED.
        assertEquals(Java8ApiVisitor.NEEDED, Arrays.asList(names).contains(Java8ApiTransformer.class.getName()));
    }

    @Test
    public void transformerReturnsOtherClassesUntouched() {
        final byte[] bytes = {1, 2, 3};
        // a.B lies outside org.watermedia., so the very same array comes back.
        assertSame(bytes, new Java8ApiTransformer().transform("a.B", "a.B", bytes));
    }
}
