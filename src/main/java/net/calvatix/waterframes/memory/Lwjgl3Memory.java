package net.calvatix.waterframes.memory;

import java.nio.ByteBuffer;

import me.eigenraven.lwjgl3ify.api.Lwjgl3Aware;

import org.lwjgl.system.MemoryUtil;

/**
 * {@link WfMemory} backend using LWJGL3's {@link MemoryUtil} off-heap allocator.
 */
@Lwjgl3Aware
final class Lwjgl3Memory {
    private Lwjgl3Memory() {}

    static ByteBuffer alloc(final int alignment, final int size) {
        return MemoryUtil.memAlignedAlloc(alignment, size);
    }

    static ByteBuffer resize(final ByteBuffer buffer, final int newSize) {
        // realloc takes the raw address, so the buffer must come from the same allocator, not from
        // memAlignedAlloc.
        final MemoryUtil.MemoryAllocator allocator = MemoryUtil.getAllocator(false);
        // realloc may move the block, so the old buffer must not be used after this call.
        final long address = allocator.realloc(MemoryUtil.memAddress0(buffer), newSize);
        if (address == 0L) {
            throw new OutOfMemoryError("Insufficient memory to reallocate " + newSize + " bytes");
        }
        return MemoryUtil.memByteBuffer(address, newSize);
    }

    static void free(final ByteBuffer buffer) {
        // Pairs with memAlignedAlloc in alloc; buffers from other allocators must not be passed
        // here.
        MemoryUtil.memAlignedFree(buffer);
    }
}
