/*
 * Shared editor selection state, kept as a lazily created singleton. It holds the selected sprites
 * and animators, one chosen image per sprite, the mouse location, and the sprites hit while
 * painting. getSelectedSprites merges directly selected sprites with the targets of selected
 * animators. isAnimationTarget and collectAnimator walk nested animator lists and sprite trees
 * recursively to relate sprites and animators. getHint returns null until createHint has run.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.animator.AnimationControl;
import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.animator.AnimatorList;
import de.lanmelix.android.wallpaperEngine.animator.BasicAnimator;
import de.lanmelix.android.wallpaperEngine.sprites.ImageSource;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;

public class EditorHint {

    static EditorHint hint;
    public static EditorHint getHint() {
	return hint;
    }
    
    /**
     * Keeps an existing instance, so repeated calls share one selection.
     */
    public static void createHint() {
	if (hint == null) hint = new EditorHint();
    }
    
    /**
     * One image per sprite; a later addSelected(sprite, img) replaces the earlier one.
     */
    HashMap<Sprite, ImageSource> imageSelection = new HashMap<Sprite, ImageSource>();
    ArrayList<Sprite> spriteSelection = new ArrayList<Sprite>();
    ArrayList<Animator> animatorSelection = new ArrayList<Animator>();

    Point mouseLocation;

    /**
     * Emptied on every setMouseLocation, so it only describes the current mouse position.
     */
    ArrayList<Sprite> paintHits = new ArrayList<Sprite>();

    boolean paintInvisible = true;
    public void setPaintInvisible(boolean paintInvisible) {
	this.paintInvisible = paintInvisible;
    }
    
    public boolean isPaintInvisible() {
	return paintInvisible;
    }
    
    public void setMouseLocation(Point mouseLocation) {
	this.mouseLocation = mouseLocation;
	paintHits.clear();
    }

    /**
     * Returns null when nothing is selected, and a copy of the sprite list when no animator is
     * selected. Otherwise animator targets are appended without duplicates. For example, sprite A
     * selected together with an animator targeting A yields A once.
     */
    public Sprite[] getSelectedSprites() {
	if (spriteSelection.size() == 0 && animatorSelection.size() == 0) {
	    return null;
	}
	if (animatorSelection.size() == 0) {
	    return spriteSelection.toArray(new Sprite[spriteSelection.size()]);
	}
	ArrayList<Sprite> all = new ArrayList<Sprite>();
	if (spriteSelection.size() > 0) {
	    all.addAll(spriteSelection);
	}
	if (animatorSelection.size() > 0) {
	    for (Animator animator : animatorSelection) {
		collectSprites(all, animator);
	    }
	}
	return all.toArray(new Sprite[all.size()]);
    }

    /**
     * The mouse location, paint hits and paintInvisible are left as they are.
     */
    public void reset() {
	imageSelection.clear();
	spriteSelection.clear();
	animatorSelection.clear();
    }

    /**
     * Keeps insertion order and ignores a sprite that is already selected.
     */
    public void addSelected(Sprite sprite) {
	if (spriteSelection.contains(sprite)) {
	    return;
	}
	spriteSelection.add(sprite);
    }

    public void addSelected(Animator animator) {
	if (animatorSelection.contains(animator)) {
	    return;
	}
	animatorSelection.add(animator);
    }

    boolean isAnimationTarget(Sprite sprite) {
	for (Animator a : animatorSelection) {
	    if (isAnimationTarget(sprite, a)) {
		return true;
	    }
	}
	return false;
    }
    
    /**
     * An animator that is both a SpritesAnimator and an AnimatorList is checked both ways. Nested
     * lists are searched depth-first.
     */
    boolean isAnimationTarget(Sprite sprite, Animator animator) {
	if (animator instanceof Animator.SpritesAnimator) {
	    if (isAnimationTarget((Animator.SpritesAnimator) animator, sprite)) {
		return true;
	    }
	}
	if (animator instanceof AnimatorList) {
	    Animator[] subs = ((AnimatorList) animator).getAnimator();
	    if (subs != null) {
		for (Animator ai : subs) {
		    if (isAnimationTarget(sprite, ai)) {
			return true;
		    }
		}
		return false;
	    }
	}
	return false;
    }

    /**
     * Compares by identity, not equals; a null target array counts as no match.
     */
    boolean isAnimationTarget(Animator.SpritesAnimator animator, Sprite sprite) {
	Sprite[] arr = animator.getTargets();
	if (arr != null) {
	    for (Sprite sa : arr) {
		if (sa == sprite) {
		    return true;
		}
	    }
	    return false;
	}
	return false;
    }

    /**
     * Gathers BasicAnimator targets from the whole animator tree, skipping null targets and ones
     * already in result.
     */
    void collectSprites(ArrayList<Sprite> result, Animator animator) {
	if (animator instanceof BasicAnimator) {
	    Sprite target = ((BasicAnimator) animator).getTarget();
	    if (target != null && !result.contains(target)) {
		result.add(target);
	    }
	}
	if (animator instanceof AnimatorList) {
	    Animator[] subs = ((AnimatorList) animator).getAnimator();
	    if (subs != null) {
		for (Animator a : subs) {
		    collectSprites(result, a);
		}
		return;
	    }
	}
    }

    /**
     * Depth-first over the sprite tree. For each sprite it searches the animators of its animation
     * control, then its children, adding to result each animator that targets sprite.
     */
    void collectAnimator(Sprite sprite, ArrayList<Animator> result,
	    Sprite[] targets) {
	if (targets != null && targets.length != 0) {
	    for (Sprite child : targets) {
		AnimationControl ac = child.getAnimationControl();
		if (ac != null) {
		    collectAnimator(sprite, result, ac.getAnimator());
		}
		collectAnimator(sprite, result, child.getChildren());
	    }
	}

    }

    /**
     * Adds every SpritesAnimator that targets sprite, descending into AnimatorList entries. An
     * animator reached twice is added twice.
     */
    void collectAnimator(Sprite sprite, ArrayList<Animator> result,
	    Animator[] anims) {
	if (anims != null && anims.length != 0) {
	    for (Animator a : anims) {
		if (a instanceof Animator.SpritesAnimator) {
		    if (isAnimationTarget((Animator.SpritesAnimator) a, sprite)) {
			result.add(a);
		    }
		}
		if (a instanceof AnimatorList) {
		    collectAnimator(sprite, result,
			    ((AnimatorList) a).getAnimator());
		}
	    }
	}

    }

    public Animator[] getSelectedAnimator() {
	if (animatorSelection.size() == 0) {
	    return null;
	}
	return animatorSelection.toArray(new Animator[animatorSelection.size()]);
    }

    public ImageSource getSelectedImage(Sprite sprite) {
	return imageSelection.get(sprite);
    }

    public void addSelected(Sprite sprite, ImageSource img) {
	imageSelection.put(sprite, img);
    }

}
