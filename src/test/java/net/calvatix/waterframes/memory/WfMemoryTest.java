/*
 * Exercises two aligned native-buffer allocators, WfMemory and DirectMemory: each test allocates
 * 100 bytes at 64-byte alignment, fills each byte with its index, grows to 1000 and shrinks to 10,
 * checking capacity, alignment and the surviving prefix.
 */
package net.calvatix.waterframes.memory;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.lwjgl.system.MemoryUtil;

public class WfMemoryTest {
    private static void fill(final ByteBuffer buffer) {
        // Byte i holds (byte) i, so index 200 holds -56; assertPrefix applies the same cast, so
        // the check also holds past 127.
        for (int i = 0; i < buffer.capacity(); i++) buffer.put(i, (byte) i);
    }

    private static void assertPrefix(final ByteBuffer buffer, final int count) {
        for (int i = 0; i < count; i++) assertEquals((byte) i, buffer.get(i));
    }

    @Test
    public void lwjgl3BuffersAreAlignedAndKeepTheirBytesWhenResized() {
        ByteBuffer buffer = WfMemory.alloc(64, 100);
        assertEquals(100, buffer.capacity());
        // A native address divisible by 64 means the 64-byte alignment was honoured.
        assertEquals(0, MemoryUtil.memAddress(buffer) % 64);
        fill(buffer);
        buffer = WfMemory.resize(buffer, 1000);
        assertEquals(1000, buffer.capacity());
        assertEquals(0, MemoryUtil.memAddress(buffer) % 64);
        // Only the first 100 bytes were filled, so only they are checked after growing.
        assertPrefix(buffer, 100);
        buffer = WfMemory.resize(buffer, 10);
        assertEquals(10, buffer.capacity());
        assertPrefix(buffer, 10);
        WfMemory.free(buffer);
    }

    @Test
    public void directBuffersAreAlignedNativeOrderedAndKeepTheirPrefix() {
        ByteBuffer buffer = DirectMemory.alloc(64, 100);
        assertEquals(0, MemoryUtil.memAddress(buffer) % 64);
        assertEquals(ByteOrder.nativeOrder(), buffer.order());
        fill(buffer);
        buffer = DirectMemory.resize(buffer, 1000);
        assertEquals(0, MemoryUtil.memAddress(buffer) % 64);
        assertPrefix(buffer, 100);
        buffer = DirectMemory.resize(buffer, 10);
        assertEquals(10, buffer.capacity());
        assertPrefix(buffer, 10);
        DirectMemory.free(buffer);
        // An alignment of 0 is accepted and still gives the requested capacity.
        assertEquals(37, DirectMemory.alloc(0, 37).capacity());
    }
}
