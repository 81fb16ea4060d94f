package net.calvatix.waterframes.transformers;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

/** Runs {@link Java8ApiVisitor} over the WATERMeDIA plugin, which is compiled against Java 9+. */
public class Java8ApiTransformer implements IClassTransformer {
    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        // Null bytes and classes outside org.watermedia come back as the same array, unparsed; the
        // plugin test checks this by identity.
        if (basicClass == null || !transformedName.startsWith("org.watermedia.")) return basicClass;
        final ClassReader reader = new ClassReader(basicClass);
        // The rewrite keeps stack depth and frames, so nothing is recomputed.
        final ClassWriter writer = new ClassWriter(reader, 0);
        reader.accept(new Java8ApiVisitor(transformedName, writer), 0);
        return writer.toByteArray();
    }
}
