package net.calvatix.waterframes.memory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fallback {@link WfMemory} backend built on {@link ByteBuffer#allocateDirect}. The native
 * address needed for alignment is read reflectively from {@code Buffer.address}, and buffers
 * are freed early through the {@code DirectBuffer} cleaner when it is reachable.
 */
final class DirectMemory {
    private static final int RESIZE_ALIGNMENT = 64;

    // package-private java.nio.Buffer.address, read to align allocations
    private static final Field ADDRESS;
    // sun.nio.ch.DirectBuffer.attachment()/cleaner() and sun.misc.Cleaner.clean() are used
    // to walk a buffer back up to its original allocation and free it
    private static final Method ATTACHMENT, CLEANER, CLEAN;

    static {
        Field address = null;
        Method attachment = null, cleaner = null, clean = null;
        try {
            address = Buffer.class.getDeclaredField("address");
            address.setAccessible(true);
            Class<?> direct = Class.forName("sun.nio.ch.DirectBuffer");
            attachment = direct.getMethod("attachment");
            cleaner = direct.getMethod("cleaner");
            clean = Class.forName("sun.misc.Cleaner").getMethod("clean");
        } catch (final Throwable ignore) { /* whatever could not be looked up stays unavailable */ }
        ADDRESS = address;
        ATTACHMENT = attachment;
        CLEANER = cleaner;
        CLEAN = clean;
    }

    private DirectMemory() {}

    static ByteBuffer alloc(final int alignment, final int size) {
        // Alignments of zero or below are treated as 1, meaning no offset is applied.
        final int align = Math.max(1, alignment);
        // allocate with headroom so the returned slice can start on an aligned address
        final ByteBuffer raw = ByteBuffer.allocateDirect(size + align - 1);
        int offset = 0;
        if (align > 1 && ADDRESS != null) {
            try {
                final long addr = ADDRESS.getLong(raw);
                // Distance to the next multiple of align; the outer modulo makes an already
                // aligned address give 0, e.g. addr 1000, align 64: (64 - 40) % 64 = 24.
                offset = (int) ((align - (addr % align)) % align);
            } catch (final IllegalAccessException ignore) { /* keep natural alignment */ }
        }
        raw.position(offset);
        raw.limit(offset + size);
        // The slice starts at byte 0 of the aligned region and has capacity size; nativeOrder
        // matches the byte order native code expects.
        return raw.slice().order(ByteOrder.nativeOrder());
    }

    static ByteBuffer resize(final ByteBuffer buffer, final int newSize) {
        final ByteBuffer resized = alloc(RESIZE_ALIGNMENT, newSize);
        final ByteBuffer old = buffer.duplicate();
        old.clear();
        // Shrinking copies only the first newSize bytes; growing copies the whole old capacity and
        // leaves the tail unset.
        old.limit(Math.min(old.capacity(), newSize)); // copy the prefix that fits
        resized.put(old);
        // Position was advanced by put, so it is reset to 0 with the limit back at full capacity.
        resized.clear();
        // The old buffer is freed only after its contents are copied out.
        free(buffer);
        return resized;
    }

    static void free(final ByteBuffer buffer) {
        // Without every reflective handle, or for heap buffers, freeing is left to the garbage
        // collector.
        if (buffer == null || !buffer.isDirect() || ATTACHMENT == null || CLEANER == null || CLEAN == null) {
            return;
        }
        try {
            // duplicate/slice views attach to their parent; walk up to the buffer that
            // actually owns the cleaner
            Object owner = buffer;
            // The walk is bounded at 8 levels so an attachment cycle cannot loop forever.
            for (int i = 0; i < 8; i++) {
                final Object parent = ATTACHMENT.invoke(owner);
                if (!(parent instanceof ByteBuffer)) break;
                owner = parent;
            }
            final Object cleaner = CLEANER.invoke(owner);
            if (cleaner != null) CLEAN.invoke(cleaner);
        } catch (final Throwable ignore) { /* the Cleaner will reclaim it eventually */ }
    }
}
