package de.lanmelix.android.wallpaperEngine.trigger;

import de.lanmelix.android.wallpaperEngine.sprites.WorldPoint;

/**
 * An event passed down the scene tree. Its type is one of the constants below and is compared
 * with ==.
 */
public class TriggerEvent {

	/** Event type; the type argument is the class of the data. */
	public static class Type<T> {
		String name;
		/** The reusable event of this type. Callers must not keep it. */
		TriggerEvent event;

		public Type(String name) {
			this.name = name;
			event = new TriggerEvent(this, null);
		}

		@SuppressWarnings("unchecked")
		public T getData(TriggerEvent e) {
			return (T) e.data;
		}

		public TriggerEvent getStaticEvent() {
			return getStaticEvent(null);
		}

		/** The reusable event, unconsumed, carrying data. */
		public TriggerEvent getStaticEvent(T data) {
			event.data = data;
			event.consumed = false;
			return event;
		}

		public String toString() {
			return name;
		}
	}

	public enum Request { PREFERENCES, COMPASS }

	/** A press; the point is in the pixel space passed to World.draw. */
	public static final Type<WorldPoint> CLICK = new Type<WorldPoint>("CLICK");
	/** Compass heading in degrees. */
	public static final Type<Float> COMPASS = new Type<Float>("COMPASS");
	/** Progress from 0 to 100. */
	public static final Type<Float> PERCENTAGE = new Type<Float>("PERCENTAGE");
	/** A request to the receivers of the world. */
	public static final Type<Request> REQUEST = new Type<Request>("REQUEST");
	public static final Type<Void> RESET = new Type<Void>("RESET");
	public static final Type<Void> ACTIVATE = new Type<Void>("ACTIVATE");
	public static final Type<Void> PAUSE = new Type<Void>("PAUSE");

	Type<?> type;
	Object data;
	boolean consumed;

	public <T> TriggerEvent(Type<T> type, T data) {
		this.type = type;
		this.data = data;
	}

	public Type<?> getType() {
		return type;
	}

	public boolean isConsumed() {
		return consumed;
	}

	/** Marks the event as used, so later triggers leave it alone. */
	public void consume() {
		consumed = true;
	}
}
