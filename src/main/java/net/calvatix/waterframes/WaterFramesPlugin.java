/*
 * Coremod entry that decides at load whether Java8ApiTransformer is registered; it leaves the
 * container, setup and access-transformer hooks unset by returning null, and injectData discards
 * what it is given.
 */
package net.calvatix.waterframes;

import java.util.Map;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import net.calvatix.waterframes.transformers.Java8ApiTransformer;
import net.calvatix.waterframes.transformers.Java8ApiVisitor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WaterFramesPlugin implements IFMLLoadingPlugin {
    public static final Logger LOGGER = LogManager.getLogger("WaterFramesPlugin");

    /** The transformer is registered only on a runtime that lacks the Java 9+ API it rewrites. */
    @Override
    public String[] getASMTransformerClass() {
        // An empty array, not null, registers nothing, and WaterFramesPluginTest checks that the
        // name appears exactly when NEEDED is true.
        return Java8ApiVisitor.NEEDED ? new String[] {Java8ApiTransformer.class.getName()} : new String[0];
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(final Map<String, Object> data) {}

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
