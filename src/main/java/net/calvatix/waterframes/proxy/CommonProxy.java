package net.calvatix.waterframes.proxy;

/**
 * ClientProxy overrides init; this base class serves the dedicated server.
 */
public class CommonProxy {
    /** A dedicated server plays no video, so nothing starts here. */
    public void init() {}
}
