/*
 * Base for animators that act on sprites found by ID under their control's sprite. The target is
 * either one ID or an array of IDs, kept in XML as a semicolon-separated "target" attribute.
 * getTargets resolves the IDs to sprites on each call and reuses one result array.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.sprites.ID;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

public abstract class BasicAnimator extends AbstractAnimator implements Animator.SpritesAnimator {

    /**
     * target id
     */
    Object target;

    /**
     * temporary list of sprites
     */
    Sprite[] targetSprites;

    /**
     * define the target id (sprite)
     * 
     * @param target
     */
    public void setTargetID(ID target) {
      this.target = target;
    }

    /**
     * return the target id (sprite) to apply the method to
     * 
     * @return id
     */
    public ID getTargetID() {
      if (target == null) {
        return null;
      } else if (target instanceof ID) {
        return (ID) target;
      } else {
        // Any target that is not a single ID is treated as an ID array, and its first entry stands
        // for the whole list.
        ID[] l = (ID[]) target;
        if (l.length > 0) {
          return l[0];
        }
        return null;
      }
    }

    /**
     * return the sprite which is animated
     * 
     * @return sprite
     */
    public Sprite getSprite() {
      AnimationControl c = getAnimationControl();
      if (c == null) {
        return null;
      }
      return c.getSprite();
    }

    /**
     * find a sprite by its id
     * 
     * @param id
     * @return sprite
     */
    public Sprite getSprite(ID id) {
      Sprite s = getSprite();
      // Without a control or a control sprite there is nothing to search, so null is returned.
      if (s == null)
        return null;
      return s.getSprite(id);
    }

    public Sprite getTarget() {
      return getSprite(getTargetID());
    }

    @Override
    public Sprite[] getTargets() {
      if (target instanceof ID[]) {
        ID[] id = (ID[]) target;
        // The array is reallocated only when the number of IDs changes; each entry is refilled
        // with whatever getSprite returns for its ID.
        if (targetSprites == null || targetSprites.length != id.length) {
          targetSprites = new Sprite[id.length];
        }
        for (int i = 0; i < id.length; i++) {
          targetSprites[i] = getSprite(id[i]);
        }
        return targetSprites;
      } else {
        Sprite sp = getTarget();
        if (sp == null) {
          // An unresolved single target gives null rather than an array.
          return null;
        }
        if (targetSprites == null || targetSprites.length != 1) {
          targetSprites = new Sprite[1];
        }
        targetSprites[0] = sp;
        return targetSprites;
      }
    }

    @Override
    public void restore(XMLData data) {
      super.restore(data);
      String s = data.getAttribute("target");
      if (s == null) {
        target = null;
      } else {
        String[] t = s.split(";");
        // For example "3;7" becomes an array of two IDs and "5" becomes a single ID; text that is
        // not a number makes parseInt throw.
        if (t.length != 1) {
          ID[] id = new ID[t.length];
          for (int i = 0; i < id.length; i++) {
            id[i] = ID.getID(Integer.parseInt(t[i]));
          }
          target = id;
        } else {
          target = ID.getID(Integer.parseInt(s));
        }
      }
    }

    @Override
    public void store(XMLData data) {
      super.store(data);
      if (target == null) {
        data.setAttribute("target", null);
      } else if (target instanceof ID) {
        // Written in its string form, which restore reads back with Integer.parseInt.
        data.setAttribute("target", target + "");
      } else {
        ID[] id = (ID[]) target;
        if (id.length != 0) {
          StringBuilder b = new StringBuilder();
          for (ID sid : id) {
            if (b.length() > 0) {
              b.append(';');
            }
            b.append(sid);
            // The attribute is rewritten on each pass and ends up holding all IDs joined by ';',
            // for example "3;7".
            data.setAttribute("target", b.toString());
          }
        } else {
          // An empty ID list is stored the same way as having no target.
          data.setAttribute("target", null);
        }
      }
    }

}
