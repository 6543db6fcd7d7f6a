package de.lanmelix.android.wallpaperEngine.trigger;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;

/**
 * Starts the animators of type TRIGGER of the owner sprite; for a trigger of the BigBang, those of
 * every sprite.
 */
public class Animate extends Effect {

	@Override
	public void run(TriggerControl control) {
		if (control.sprite != null) start(control.sprite, false);
		else for (Sprite s : control.bigBang.getSprites()) start(s, true);
	}

	static void start(Sprite sprite, boolean children) {
		if (sprite.hasAnimators()) for (Animator a : sprite.getAnimationControl().getAnimator()) {
			if (a.getType() == Animator.Type.TRIGGER) {
				// RESET before ACTIVATE, so the animator starts from its beginning.
				a.trigger(TriggerEvent.RESET.getStaticEvent());
				a.trigger(TriggerEvent.ACTIVATE.getStaticEvent());
			}
		}
		if (children && sprite.getChildren() != null) for (Sprite c : sprite.getChildren()) start(c, true);
	}
}
