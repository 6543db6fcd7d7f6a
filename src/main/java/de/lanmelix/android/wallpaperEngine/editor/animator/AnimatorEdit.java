/*
 * Contract for editors that build Swing controls for one animator type, plus a registry that maps
 * animator classes to editors. fillControls fills rows of an AnimationEditorPanel starting at a
 * given row and returns the next free row, so subclasses can chain through super calls. Factory
 * builds its map once when the class is initialized and looks editors up by exact class.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.animator.Choice;
import de.lanmelix.android.wallpaperEngine.animator.Compass;
import de.lanmelix.android.wallpaperEngine.animator.Compound;
import de.lanmelix.android.wallpaperEngine.animator.ImageFlip;
import de.lanmelix.android.wallpaperEngine.animator.Move;
import de.lanmelix.android.wallpaperEngine.animator.Pause;
import de.lanmelix.android.wallpaperEngine.animator.Reset;
import de.lanmelix.android.wallpaperEngine.animator.Rotation;
import de.lanmelix.android.wallpaperEngine.animator.Scale;
import de.lanmelix.android.wallpaperEngine.animator.Sequence;
import de.lanmelix.android.wallpaperEngine.animator.Visible;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;
import de.lanmelix.android.wallpaperEngine.editor.PainterAdapter;
import de.lanmelix.android.wallpaperEngine.editor.Restorable;

import java.util.HashMap;
import java.util.Map;

public interface AnimatorEdit<T extends Animator> extends Restorable {
	/**
	 * Adds this editor's rows starting at row line and returns the row after the last one it used;
	 * subclasses call super first and continue from its result.
	 */
	public int fillControls(AnimationEditorPanel editor, T animator, int line);
	
	public PainterAdapter[] getPainterAdapter();
	
	public static final class Factory {
		/**
		 * Each registered editor is one instance shared by every animator of that type, so state
		 * an editor keeps in fields is overwritten by the next fillControls call.
		 */
		static Map<Class<? extends Animator>, AnimatorEdit<? extends Animator>> typeMap = createMap();
		
		static Map<Class<? extends Animator>, AnimatorEdit<? extends Animator>> createMap() {
			Map<Class<? extends Animator>, AnimatorEdit<? extends Animator>> map = new HashMap<Class<? extends Animator>, AnimatorEdit<? extends Animator>>();
			
			map.put(ImageFlip.class, new ImageFlipEditor());
			map.put(Rotation.class, new RotationEditor());
			map.put(Move.class, new MoveEditor());
			map.put(Scale.class, new ScaleEditor());
			map.put(Pause.class, new PauseEditor());
			map.put(Visible.class, new VisibleEditor());
			map.put(Reset.class, new ResetEditor());
			map.put(Choice.class, new ChoiceAnimatorEditor());
			map.put(Compound.class, new CompoundAnimatorEdit());
			map.put(Sequence.class, new SequenceAnimatorEdit());
			map.put(Compass.class, new CompassAnimatorEdit());
			
			return map;
		}
		
		/**
		 * The lookup uses the exact class, so a subclass that is not registered itself yields
		 * null; the unchecked cast lets callers pass any Animator.
		 */
		public static AnimatorEdit<Animator> getControl(Class<? extends Animator> type) {
			return (AnimatorEdit<Animator>)typeMap.get(type);
		}
	}
}
