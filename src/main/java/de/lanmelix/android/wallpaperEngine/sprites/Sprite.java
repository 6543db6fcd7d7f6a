package de.lanmelix.android.wallpaperEngine.sprites;

import de.lanmelix.android.wallpaperEngine.animator.AnimationControl;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerControl;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

// SKELETON: to be replaced
public class Sprite implements Cloneable {
	public enum Flip { NONE, HORIZONTAL, VERTICAL }
	public static class DrawableTransform { }
	public static class State {
		public float x, y, scaleX = 1, scaleY = 1, rotation;
		public boolean visible = true;
		public boolean isVisible() { return visible; }
		public void move(float dx, float dy) { x += dx; y += dy; }
		public void moveTo(float x, float y) { this.x = x; this.y = y; }
	}
	BigBang bigBang; String name; float xHotspot, yHotspot; ImageSource[] drawable; Sprite[] children;
	public Sprite(BigBang bigBang) { this.bigBang = bigBang; }
	public Sprite spawn(BigBang b) { return null; }
	public Sprite newInstance() { return null; }
	public Sprite getSprite(ID id) { return null; }
	public ID getId() { return null; }
	public void store(XMLData d) { }
	public void restore(SpriteFactory sf, XMLData d) { }
	public boolean hasAnimators() { return false; }
	public AnimationControl getAnimationControl() { return null; }
	public TriggerControl getTriggerControl() { return null; }
	public void trigger(TriggerEvent e) { }
	public void draw(Wallpaper w) { }
	protected void _draw(Wallpaper w) { }
	public void drawDrawable(Wallpaper w, DrawableTransform t) { }
	protected void drawImage(Wallpaper w, ImageSource i) { }
	public Sprite[] getChildren() { return children; }
	public Sprite getParent() { return null; }
	public BigBang getBigBang() { return bigBang; }
	public void addSprite(Sprite s) { }
	public void removeFromParent() { }
	public boolean moveInParent(boolean down) { return false; }
	public String getEditAttribute(String k) { return null; }
	public void setEditAttribute(String k, String v) { }
	public float[] getBoundLimits(float[] buf) { return null; }
	public void optimizeXY() { }
	public void scaleHierarchie(float sx, float sy) { }
	public String getName() { return name; }
	public void setName(String n) { name = n; }
	public ImageSource[] getDrawable() { return drawable; }
	public void setDrawable(ImageSource[] d) { drawable = d; }
	public int getDrawableCount() { return drawable == null ? 0 : drawable.length; }
	public Transform getLastTransform() { return null; }
	public void transform(float[] xy) { }
	public void inversTransform(float[] xy) { }
	public State getBase() { return null; }
	public State getDynamic() { return null; }
	public float getXHotspot() { return xHotspot; }
	public float getYHotspot() { return yHotspot; }
	public void setHotspot(float x, float y) { }
	public Flip getFlip() { return null; }
	public void setFlip(Flip f) { }
	public void applyMove(float x, float y) { }
	public void applyRotation(float deg) { }
	public void applyScale(float sx, float sy) { }
	public void applyVisible(boolean v) { }
	public void applyDrawingIndex(int idx) { }
}
