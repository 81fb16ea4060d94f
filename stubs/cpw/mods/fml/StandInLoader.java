// Stand-in for the game's part of starting a mod jar (Forge Mod Loader and LaunchWrapper, not on Maven Central):
// the coremod's transformers, the @SidedProxy fields and the init event. Arguments: jar [server]
package cpw.mods.fml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.relauncher.IFMLLoadingPlugin;
import net.minecraft.launchwrapper.IClassTransformer;

public final class StandInLoader extends URLClassLoader {
    private final List<IClassTransformer> transformers = new ArrayList<>();

    private StandInLoader(final File jar) throws IOException {
        super(new URL[] {jar.toURI().toURL()}, StandInLoader.class.getClassLoader());
    }

    /** Child-first for the mod and the plugin, each class passed through the coremod's transformers. */
    @Override
    protected synchronized Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
        // Only these two prefixes are transformed here, while LaunchWrapper's class loader runs
        // its transformers over most classes outside its exclusion list.
        if (!name.startsWith("net.calvatix.") && !name.startsWith("org.watermedia.")) return super.loadClass(name, resolve);
        final Class<?> loaded = findLoadedClass(name);
        if (loaded != null) return loaded;
        final String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        if (url == null) url = getParent().getResource(path);
        if (url == null) throw new ClassNotFoundException(name);
        try (InputStream in = url.openStream()) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
            byte[] bytes = out.toByteArray();
            for (final IClassTransformer transformer : transformers) bytes = transformer.transform(name, name, bytes);
            return defineClass(name, bytes, 0, bytes.length);
        } catch (final IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    public static void main(final String[] args) throws Exception {
        final boolean server = args.length > 1 && args[1].equals("server");
        try (StandInLoader loader = new StandInLoader(new File(args[0])); JarFile jar = new JarFile(args[0])) {
            final String pluginName = jar.getManifest().getMainAttributes().getValue("FMLCorePlugin");
            final IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) Class.forName(pluginName, true, loader).newInstance();
            for (final String name : plugin.getASMTransformerClass()) {
                loader.transformers.add((IClassTransformer) Class.forName(name, true, loader).newInstance());
            }
            for (final JarEntry entry : Collections.list(jar.entries())) {
                final String name = entry.getName();
                if (!name.endsWith(".class")) continue;
                final Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                if (!type.isAnnotationPresent(Mod.class)) continue;
                for (final Field field : type.getFields()) {
                    final SidedProxy sided = field.getAnnotation(SidedProxy.class);
                    if (sided != null) field.set(null, Class.forName(server ? sided.serverSide() : sided.clientSide(), true, loader).newInstance());
                }
                final Object mod = type.newInstance();
                for (final Method method : type.getMethods()) {
                    // Every @Mod.EventHandler method gets an FMLInitializationEvent whatever its
                    // parameter, unlike Forge Mod Loader, which passes each handler the event type
                    // it declares and also runs other phases such as pre-init.
                    if (method.isAnnotationPresent(Mod.EventHandler.class)) method.invoke(mod, new FMLInitializationEvent());
                }
            }
        }
    }
}
