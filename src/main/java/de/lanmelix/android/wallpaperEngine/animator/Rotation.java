/*
 * Turns a sprite through a list of angles, interpolating linearly by percentage. The 0..100 range
 * is split into equal spans, one between each pair of neighbouring angles. The list is stored as
 * the space-separated "path" attribute.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

public class Rotation extends TimeAnimator {

    //an array of rotation angles that will be applied to the sprite
    float[] path;

    @Override
    public void restore(XMLData data) {
        super.restore(data);
        String p=data.getAttribute("path");
        if(p!=null) {
            // A malformed token makes parseFloat throw, and the exception leaves restore.
            String[] pe=p.split(" ");
            path=new float[pe.length];
            for(int i=0; i<pe.length; i++) {
                path[i]=Float.parseFloat(pe[i]);
            }
        }
    }

    @Override
    public void store(XMLData data) {
        super.store(data);
        if(path==null||path.length==0) {
            data.setAttribute("path",null);
            return;
        }
        StringBuilder b=new StringBuilder();
        for(float p:path) {
            if(b.length()>0) b.append(' ');
            b.append(p);
        }
        data.setAttribute("path",b.toString());
    }

    @Override
    protected void setPercentage(Sprite sprite,float percent) {
        if(path==null||path.length==0) return;
        // A single angle, or a negative percentage, always gives the first angle.
        if(path.length==1||percent<0) {
            sprite.applyRotation(path[0]);
            return;
        }
        float p1,p2;
        int pPercent=100;
        // With two angles, one span covers the whole 0..100.
        if(path.length==2) {
            p1=path[0];
            p2=path[1];
        } else {
            // Integer division: with 4 angles the span is 33, so 50 gives index 1 with a remainder
            // of 17, that is path[1]+(path[2]-path[1])*17/33; 99 or more gives index 3 and
            // therefore the last angle.
            pPercent=100/(path.length-1);
            int pIdx=(int)percent/pPercent;
            if(pIdx>=path.length-1) {
                sprite.applyRotation(path[path.length-1]);
                return;
            }
            percent=percent%pPercent;
            p1=path[pIdx];
            p2=path[pIdx+1];
        }
        float d=p2-p1;
        d*=percent;
        d/=pPercent;
        d+=p1;
        sprite.applyRotation(d);
    }
}
