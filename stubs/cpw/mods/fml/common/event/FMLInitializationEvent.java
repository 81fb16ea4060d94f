// Stand-in for Forge Mod Loader's init event (the game, not on Maven Central).
package cpw.mods.fml.common.event;

public class FMLInitializationEvent {}
