/*
 * Client proxy whose init starts YouTubeSupport, which CommonProxy leaves out.
 */
package net.calvatix.waterframes.proxy;

public class ClientProxy extends CommonProxy {
    @Override
    public void init() {
        YouTubeSupport.start();
    }
}
