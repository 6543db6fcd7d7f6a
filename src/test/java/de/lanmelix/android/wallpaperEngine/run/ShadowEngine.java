package de.lanmelix.android.wallpaperEngine.run;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * An engine the system never attached cannot answer isPreview(); this one answers as an attached
 * engine on the home screen.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowEngine {
	@Implementation
	protected boolean isPreview() {
		return false;
	}
}
