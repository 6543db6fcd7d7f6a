package de.lanmelix.android.wallpaperEngine.trigger;

import de.lanmelix.android.wallpaperEngine.sprites.WorldPoint;

// SKELETON: to be replaced
public class TriggerEvent {
	public static class Type<T> {
		public Type(String name) { }
		public T getData(TriggerEvent e) { return null; }
		public TriggerEvent getStaticEvent() { return null; }
		public TriggerEvent getStaticEvent(T data) { return null; }
	}
	public enum Request { PREFERENCES, COMPASS }
	public static final Type<WorldPoint> CLICK = new Type<WorldPoint>("CLICK");
	public static final Type<Float> COMPASS = new Type<Float>("COMPASS"), PERCENTAGE = new Type<Float>("PERCENTAGE");
	public static final Type<Request> REQUEST = new Type<Request>("REQUEST");
	public static final Type<Void> RESET = new Type<Void>("RESET"), ACTIVATE = new Type<Void>("ACTIVATE"), PAUSE = new Type<Void>("PAUSE");
	public <T> TriggerEvent(Type<T> type, T data) { }
	public Type<?> getType() { return null; }
	public boolean isConsumed() { return false; }
	public void consume() { }
}
