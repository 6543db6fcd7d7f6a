/*
 * Scales a sprite by interpolating lists of x and y factors over the percentage, with the same
 * span scheme as Rotation. If no y list is given, the x factor is used for both axes. Each list is
 * stored as a space-separated attribute; an empty list is written as null.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

public class Scale extends TimeAnimator {

    float[] x, y;

    @Override
    public void restore(XMLData data) {
        super.restore(data);
        x=restore(data.getAttribute("x"));
        y=restore(data.getAttribute("y"));
    }

    /**
     * Splits on single spaces, so the tokens must be separated by exactly one space, and a bad
     * token makes parseFloat throw.
     */
    float[] restore(String p) {
        if(p!=null) {
            String[] pe=p.split(" ");
            float[] path=new float[pe.length];
            for(int i=0; i<pe.length; i++) {
                path[i]=Float.parseFloat(pe[i]);
            }
            return path;
        }
        return null;
    }

    @Override
    public void store(XMLData data) {
        super.store(data);
        data.setAttribute("x",store(x));
        data.setAttribute("y",store(y));
    }

    /**
     * Null for a missing or empty list, so the attribute is cleared instead of written empty.
     */
    String store(float[] scales) {
        if(scales==null||scales.length==0) {
            return null;
        }
        StringBuilder b=new StringBuilder();
        for(float p:scales) {
            if(b.length()>0) b.append(' ');
            b.append(p);
        }
        return b.toString();
    }

    float getScale(float[] scale,float percent) {
        // A missing list means factor 1.
        if(scale==null||scale.length==0) return 1;
        if(scale.length==1||percent<0) {
            return scale[0];
        }
        float p1,p2;
        int pPercent=100;
        if(scale.length==2) {
            p1=scale[0];
            p2=scale[1];
        } else {
            // For example, [1,2,1] at 75: the span is 50, the index is 1 and the remainder is 25,
            // so 2+(1-2)*25/50=1.5.
            pPercent=100/(scale.length-1);
            int pIdx=(int)percent/pPercent;
            if(pIdx>=scale.length-1) {
                return scale[scale.length-1];
            }
            percent=percent%pPercent;
            p1=scale[pIdx];
            p2=scale[pIdx+1];
        }
        float d=p2-p1;
        d*=percent;
        d/=pPercent;
        d+=p1;
        return d;
    }

    @Override
    protected void setPercentage(Sprite sprite, float percent) {
        // Without x factors the sprite is left unscaled, even when y factors exist.
        if(x==null||x.length==0) return;
        float sx=getScale(x,percent);
        float sy=sx;
        if(y!=null&&y.length>0) {
            sy=getScale(y,percent);
        }
        sprite.applyScale(sx,sy);
    }
}
