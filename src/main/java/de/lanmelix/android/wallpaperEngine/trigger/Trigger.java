package de.lanmelix.android.wallpaperEngine.trigger;

import de.lanmelix.android.wallpaperEngine.world.XMLData;

/**
 * Reacts to the events that reach its owner and runs its effect. The editor reads and writes the
 * fields name, consume and effect by name.
 */
public abstract class Trigger implements Cloneable {

	String name;

	/** When set, the event is consumed on a hit, so later triggers leave it alone. */
	boolean consume = true;

	/** Null runs nothing. */
	Effect effect;

	/** Set by TriggerControl.add; gives the owner. */
	TriggerControl control;

	public String getName() {
		return name;
	}

	public Effect getEffect() {
		return effect;
	}

	public void setEffect(Effect e) {
		effect = e;
	}

	/** Consumes the event if consume is set and runs the effect. */
	void fire(TriggerEvent event) {
		if (consume) event.consume();
		if (effect != null) effect.run(control);
	}

	public abstract void trigger(TriggerEvent event);

	/** Example: &lt;Trigger class="Click" name="door" consume="false" effect="Animate"/&gt;. */
	public void store(XMLData data) {
		data.setTag("Trigger");
		data.setAttribute("class", TriggerFactory.getClassType(getClass()));
		data.setAttribute("name", name);
		// true is the default and is left out.
		data.setAttribute("consume", consume ? null : "false");
		data.setAttribute("effect", effect == null ? null : TriggerFactory.getClassType(effect.getClass()));
	}

	public void restore(XMLData data) {
		name = data.getAttribute("name");
		consume = data.getAttribute("consume", true);
		String e = data.getAttribute("effect");
		effect = e == null ? null : TriggerFactory.getFactory().createEffect(e);
	}

	/** Shallow copy; the effect is shared. TriggerControl.add binds it to its new owner. */
	Trigger copy() {
		try {
			return (Trigger) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
