/*
 * Moves a sprite along a Path as the inherited timing advances the percentage. The Path is saved
 * and loaded as a "Path" child element, next to whatever the base class stores. On each step the
 * percentage becomes a point on the path, and the sprite is moved there. The sprite is then
 * turned, if the path entry holding that point has a rotate mode.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

public class Move extends TimeAnimator {

    Path path;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    public void restore(XMLData data) {
        super.restore(data);
        XMLData p=data.getChildByTag("Path");
        if(p!=null) {
            path=new Path();
            path.restore(p);
        }
    }

    @Override
    public void store(XMLData data) {
        super.store(data);
        if(path==null) return;
        XMLData p=new XMLData();
        path.store(p);
        data.addChild(p);
    }


    @Override
    protected void setPercentage(Sprite sprite,float percent) {
        if(path==null) return;
        // The percentage runs from 0 to 100, and Path.getXY wants a fraction of the total length,
        // so it is divided by 100 here.
        Path.Info pi=path.getXY(percent/100);
        if(pi==null) return;
        float x=pi.x;
        float y=pi.y;
        sprite.applyMove(x,y);
        applyRotation(sprite, pi);
    }

    protected void applyRotation(Sprite sprite,Path.Info pi) {
        PathEntry.Rotate r=pi.entry.getRotate();
        if(r==null) return;
        if(r== PathEntry.Rotate.PATH) {
            sprite.applyRotation(pi.rotation);
        } else if(r== PathEntry.Rotate.UP) {
            // UP mirrors the path angle into the range -90..90, for example 120 becomes 60 and
            // -135 becomes -45.
            float rot=pi.rotation;
            if(rot>90) {
                rot=180-rot;
            } else if(rot<-90) {
                rot=-180-rot;
            }
            sprite.applyRotation(rot);
        }
    }
}
