/*
 * Waits instead of animating. When pauseType is set, it holds until the start of the next
 * wall-clock minute or hour and then reports done. Without a pauseType, it falls back to the
 * TimeAnimator timing. It never changes the sprite. The pause type is kept as the "pauseType"
 * attribute.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.util.Calendar;

public class Pause extends TimeAnimator {

    public static enum PauseType {
        NEXT_MINUTE,
        NEXT_HOUR
    };
    PauseType pauseType;
    /**
     * 0 means no deadline has been computed yet; it is cleared on finishing, so the next run
     * computes a fresh one.
     */
    long until;

    @Override
    public boolean applyAnimation() {
        if(pauseType!=null) {
            if(until==0) {
                resetUntil();
            }
            if(System.currentTimeMillis()>until) {
                until=0;
                return true;
            }
            return false;
        }
        return super.applyAnimation();
    }

    void resetUntil() {
        // For example, at 10:41:27.500, NEXT_MINUTE gives 10:42:00.000 and NEXT_HOUR gives
        // 11:00:00.000.
        Calendar c=Calendar.getInstance();
        c.set(Calendar.MILLISECOND,0);
        c.set(Calendar.SECOND,0);
        if(pauseType== PauseType.NEXT_MINUTE) {
            c.add(Calendar.MINUTE,1);
        } else {
            c.set(Calendar.MINUTE,0);
            c.add(Calendar.HOUR_OF_DAY,1);
        }
        until=c.getTimeInMillis();
    }

    @Override
    protected void setPercentage(Sprite sprite,float percent) {
    }

    @Override
    public void store(XMLData data) {
        super.store(data);
        data.setAttribute("pauseType",pauseType==null?null:pauseType.name());
    }

    @Override
    public void restore(XMLData data) {
        super.restore(data);
        try {
            String s=data.getAttribute("pauseType");
            // An unknown name makes valueOf throw, which leaves pauseType null, so the base timing
            // applies.
            pauseType=s==null?null:PauseType.valueOf(s);
        } catch (Exception ignore) {
            pauseType=null;
        }
    }
}
