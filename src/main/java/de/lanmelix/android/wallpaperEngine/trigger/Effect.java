package de.lanmelix.android.wallpaperEngine.trigger;

// SKELETON: to be replaced
public abstract class Effect { }
