/*
 * Rewrites Java 9+ library calls in class bytecode so it runs on Java 8. Every method instruction
 * passes through a wrapping method visitor. Covariant Buffer-subclass calls become a call on
 * java/nio/Buffer plus a checkcast, and Files.readString(Path) becomes a static call into
 * PluginUtils. Both rewrites are gated by flags probed once on the running JVM, and a per-instance
 * counter drives one log line at visitEnd.
 */
package net.calvatix.waterframes.transformers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.calvatix.waterframes.WaterFramesPlugin;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class Java8ApiVisitor extends ClassVisitor {
    /**
     * Probed during class initialization; NEEDED is true when either rewrite applies on this
     * runtime.
     */
    public static final boolean BUFFER_COVARIANCE_MISSING = bufferCovarianceMissing();
    public static final boolean FILES_READSTRING_MISSING = filesReadStringMissing();
    public static final boolean NEEDED = BUFFER_COVARIANCE_MISSING || FILES_READSTRING_MISSING;

    // Code compiled against Java 9+ calls the covariant overrides of Buffer.position/limit/… declared on
    // the Buffer subclasses, which Java 8 lacks. Such call sites are rewritten to invokevirtual on
    // java/nio/Buffer plus a checkcast back to the original buffer type.
    private static final Set<String> BUFFERS = new HashSet<>(Arrays.asList(
            "java/nio/ByteBuffer", "java/nio/MappedByteBuffer", "java/nio/CharBuffer", "java/nio/ShortBuffer",
            "java/nio/IntBuffer", "java/nio/LongBuffer", "java/nio/FloatBuffer", "java/nio/DoubleBuffer"
    ));
    /**
     * Keys are method name plus argument list, e.g. "position(I)", the same form visitMethodInsn
     * builds for lookup.
     */
    private static final Set<String> COVARIANT = new HashSet<>(Arrays.asList(
            "position(I)", "limit(I)", "mark()", "reset()", "clear()", "flip()", "rewind()"
    ));

    private final String transformedName;
    /**
     * Counts rewritten call sites across all methods of the visited class.
     */
    private int rewritten;

    public Java8ApiVisitor(String transformedName, ClassVisitor cv) {
        super(Opcodes.ASM5, cv);
        this.transformedName = transformedName;
    }

    // true when ByteBuffer.position(int) still returns Buffer, i.e. the covariant overrides are missing
    private static boolean bufferCovarianceMissing() {
        // On Java 9+ ByteBuffer overrides position(int) to return ByteBuffer, giving false; on
        // Java 8 the inherited method returns Buffer.
        try {
            return ByteBuffer.class.getMethod("position", int.class).getReturnType() == Buffer.class;
        } catch (final Throwable ignored) {
            return false;
        }
    }

    // true when this runtime has no Files.readString(Path)
    private static boolean filesReadStringMissing() {
        // A NoSuchMethodException lands in the catch and reports the method as missing.
        try {
            Files.class.getMethod("readString", Path.class);
            return false;
        } catch (final Throwable ignored) {
            return true;
        }
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
        return new MethodVisitor(Opcodes.ASM5, super.visitMethod(access, name, descriptor, signature, exceptions)) {
            @Override
            public void visitMethodInsn(int opcode, String owner, String mName, String mDescriptor, boolean isInterface) {
                // Only the covariant form, whose return type is the owner itself, e.g.
                // flip()Ljava/nio/ByteBuffer;, is matched; calls already returning Buffer pass
                // through.
                if (BUFFER_COVARIANCE_MISSING && opcode == Opcodes.INVOKEVIRTUAL && BUFFERS.contains(owner) && mDescriptor.endsWith(")L" + owner + ";")) {
                    // Keeps the arguments through ')', so "(I)Ljava/nio/ByteBuffer;" yields "(I)".
                    String args = mDescriptor.substring(0, mDescriptor.indexOf(')') + 1);
                    if (COVARIANT.contains(mName + args)) {
                        // The Buffer method returns the same object, so the checkcast restores the
                        // stack type later code expects.
                        super.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/nio/Buffer", mName, args + "Ljava/nio/Buffer;", false);
                        super.visitTypeInsn(Opcodes.CHECKCAST, owner);
                        rewritten++;
                        return;
                    }
                }
                // redirect Files.readString(Path) to the replacement in PluginUtils
                if (FILES_READSTRING_MISSING && opcode == Opcodes.INVOKESTATIC && owner.equals("java/nio/file/Files") && mName.equals("readString") && mDescriptor.equals("(Ljava/nio/file/Path;)Ljava/lang/String;")) {
                    // The descriptor is reused, so the replacement must be static, taking Path and
                    // returning String.
                    super.visitMethodInsn(Opcodes.INVOKESTATIC, "net/calvatix/waterframes/PluginUtils", "Files_readString", mDescriptor, false);
                    rewritten++;
                    return;
                }
                super.visitMethodInsn(opcode, owner, mName, mDescriptor, isInterface);
            }
        };
    }

    @Override
    public void visitEnd() {
        // Logs at most once per class, and only when a call was rewritten.
        if (rewritten > 0) {
            WaterFramesPlugin.LOGGER.info("Rewrote {} Java 9+ API call(s) in {} for Java 8", rewritten, transformedName);
        }
        super.visitEnd();
    }
}
