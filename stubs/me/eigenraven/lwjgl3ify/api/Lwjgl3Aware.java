// Stand-in for lwjgl3ify's marker annotation (lwjgl3ify is not on Maven Central).
package me.eigenraven.lwjgl3ify.api;

public @interface Lwjgl3Aware {}
