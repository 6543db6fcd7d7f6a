/*
 * Turns time into a percentage that subclasses apply to the target sprite through setPercentage.
 * In timer mode, the default, the percentage is running time over duration. The clock modes
 * instead read the wall clock's place in a minute, hour, day, week or month, or a moon estimate. A
 * PERCENTAGE trigger can pin the value, and percentageType can reshape it with a curve; trigger
 * and restore set the timing fields that each applyAnimation call reads.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.util.Calendar;

public abstract class TimeAnimator extends BasicAnimator {

    public enum PercentageType {
        SINUS, SQ, SQRT
    }

    public enum TimeRoundType {
        NONE, ROUND, CEIL, FLOOR, TEN_0, TEN_1
    }

    public enum TimeType {
        CIRCULAR, SECONDS, MINUTES, HOURS, DAYOFMONTH, DAYOFWEEK, MONTH, MOONPHASE
    }

    TimeType timeType;

    /**
     * Milliseconds: the timer compares it with elapsed ms, while clock modes divide by 1000 for a
     * cycle length in clock units, so a value under 1000 there means the default cycle.
     */
    int duration;

    boolean running;

    int timeOffset;

    PercentageType percentageType;

    /**
     * Time of the previous timer step; 0 means not started, so the next step restarts at 0.
     */
    long lastApplyTime;

    TimeRoundType rounding = TimeRoundType.NONE;

    /**
     * Negative means unset; a value of 0 or more from a PERCENTAGE trigger replaces the computed
     * one until the next trigger.
     */
    float fixedPercentage = -1;

    /**
     * Returns false after a normal step and true when there is no target or the timer has ended.
     * On ending, lastApplyTime is reset and the sprite is left at 0 for CIRCULAR, which ends where
     * it began, and at 100 otherwise.
     */
    public boolean applyAnimation() {
        Sprite sprite = getTarget();
        if (sprite == null)
            return true;
        try {
            setPercentage(sprite, calcPercentage());
            return false;
        }
        catch (Done e) {
            lastApplyTime = 0;
            if (timeType == TimeType.CIRCULAR)
                setPercentage(sprite, 0);
            else
                setPercentage(sprite, 100f);
            return true;
        }
    }

    protected float calcPercentage() throws Done {
        float percent;
        if (timeType == null || timeType == TimeType.CIRCULAR)
            percent = calcPercentageTimer();
        else
            percent = calcPercentageClock();
        if (percentageType != null)
            percent = calcPercentageType(percentageType, percent);
        return percent;
    }

    /**
     * Works on 0..1 and scales back: 25 becomes 6.25 with SQ and 50 with SQRT, and SINUS eases in
     * and out while keeping 0, 50 and 100 fixed.
     */
    public static float calcPercentageType(PercentageType percentageType, float percent) {
        percent = percent / 100;
        if (percentageType == PercentageType.SQ)
            percent *= percent;
        else if (percentageType == PercentageType.SQRT)
            percent = (float) Math.sqrt(percent);
        else if (percentageType == PercentageType.SINUS) {
            percent = (float) (percent * Math.PI);
            percent = (float) (percent - Math.PI / 2);
            percent = (float) Math.sin(percent);
            percent = percent + 1.0f;
            percent = percent / 2;
        }
        percent *= 100f;
        return percent;
    }

    static Done done = new Done();

    /**
     * Each branch takes one Calendar field plus the fraction of the next smaller one and lets
     * calcRounding make it a percentage of the cycle; SECONDS at 15 s 500 ms, with no rounding and
     * the default 60, gives 15.5/60, about 25.83.
     */
    protected float calcPercentageClock() {
        int duration = this.duration / 1000;
        if (timeType == TimeType.SECONDS) {
            if (fixedPercentage >= 0)
                return fixedPercentageClock(60, 1000);
            Calendar cal = Calendar.getInstance();
            float now = cal.get(Calendar.SECOND);
            if (duration <= 0)
                duration = 60;
            return calcRounding(now, duration, cal.get(Calendar.MILLISECOND), 1000);
        }
        if (timeType == TimeType.MINUTES) {
            if (fixedPercentage >= 0)
                return fixedPercentageClock(60, 60);
            Calendar cal = Calendar.getInstance();
            float now = cal.get(Calendar.MINUTE);
            if (duration <= 0)
                duration = 60;
            return calcRounding(now, duration, cal.get(Calendar.SECOND), 60);
        }
        if (timeType == TimeType.HOURS) {
            if (fixedPercentage >= 0)
                return fixedPercentageClock(12, 60);
            Calendar cal = Calendar.getInstance();
            // Hours run 0..23 against a default cycle of 12, so 15:00 wraps to 3, which is 25
            // percent.
            float now = cal.get(Calendar.HOUR_OF_DAY);
            if (duration <= 0)
                duration = 12;
            return calcRounding(now, duration, cal.get(Calendar.MINUTE), 60);
        }
        if (timeType == TimeType.DAYOFMONTH) {
            Calendar cal = Calendar.getInstance();
            if (fixedPercentage >= 0)
                return fixedPercentageClock(cal.getActualMaximum(Calendar.DAY_OF_MONTH) + 1, 24);
            float now = cal.get(Calendar.DAY_OF_MONTH) - 1;
            if (duration <= 0)
                duration = cal.getActualMaximum(Calendar.DAY_OF_MONTH) + 1;
            return calcRounding(now, duration, cal.get(Calendar.HOUR_OF_DAY), 24);
        }
        if (timeType == TimeType.DAYOFWEEK) {
            if (fixedPercentage >= 0)
                return fixedPercentageClock(7, 24);
            Calendar cal = Calendar.getInstance();
            // Calendar counts Sunday as 1 and Monday as 2, so Monday becomes 0 and Sunday 6.
            int w = cal.get(Calendar.DAY_OF_WEEK);
            w -= 2;
            if (w < 0)
                w += 7;
            float now = w;
            if (duration <= 0)
                duration = 7;
            return calcRounding(now, duration, cal.get(Calendar.HOUR_OF_DAY), 24);
        }
        if (timeType == TimeType.MONTH) {
            Calendar cal = Calendar.getInstance();
            if (fixedPercentage >= 0)
                return fixedPercentageClock(12, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            float now = cal.get(Calendar.MONTH);
            if (duration <= 0)
                duration = 12;
            return calcRounding(now, duration, cal.get(Calendar.DAY_OF_MONTH) - 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        if (timeType == TimeType.MOONPHASE) {
            if (fixedPercentage >= 0)
                return fixedPercentage;
            return estimateMoon(Calendar.getInstance());
        }
        return 100f;
    }

    /**
     * Uses the year plus day-of-year over the year's length, minus 2000, times 12.3685, minus
     * 0.19, and keeps only the fraction, scaled by 100.
     */
    static float estimateMoon(Calendar cal) {
        float d = cal.get(Calendar.DAY_OF_YEAR);
        d = d / cal.getActualMaximum(Calendar.DAY_OF_YEAR);
        d += cal.get(Calendar.YEAR);
        d -= 2000;
        d = (float) (d * 12.3685);
        d = (float) (d - 0.19);
        d = d - (int) d;
        d = d * 100f;
        return d;
    }

    /**
     * The cycle is the configured one in seconds when duration is at least 1000 ms, else full, and
     * what remains after whole units is counted in partial sub-units before rounding.
     */
    float fixedPercentageClock(int full, int partial) {
        int duration = this.duration >= 1000 ? this.duration / 1000 : full;
        float now = duration;
        now = now * fixedPercentage;
        now = now / 100;
        float over = now - (int) now;
        now = (int) now;
        over = over * partial;
        now = calcRounding(now, duration, (int) over, partial);
        now = now % duration;
        now = now / duration;
        now = now * 100f;
        return now;
    }

    /**
     * sub/subMax is the fraction of the next unit: CEIL makes any nonzero fraction a whole unit,
     * FLOOR drops it and ROUND takes the nearer. TEN_0 and TEN_1 skip it and return the ones or
     * tens digit times 10, so base 37 gives 70 or 30.
     */
    float calcRounding(float base, int maxBase, int sub, int subMax) {
        float part = sub;
        part = part / subMax;
        if (rounding == TimeRoundType.CEIL)
            part = (float) Math.ceil(part);
        else if (rounding == TimeRoundType.FLOOR)
            part = (float) Math.floor(part);
        else if (rounding == TimeRoundType.ROUND)
            part = Math.round(part);
        else if (rounding == TimeRoundType.TEN_0) {
            int v = (int) base;
            v = v % 10;
            v = v * 10;
            return v;
        }
        else if (rounding == TimeRoundType.TEN_1) {
            int v = (int) base;
            v = v / 10;
            v = v % 10;
            v = v * 10;
            return v;
        }
        base += part;
        base = base % maxBase;
        base = base / maxBase;
        base = base * 100f;
        return base;
    }

    static class Done extends Exception {
    }

    /**
     * Time is added only while isActive() holds, yet lastApplyTime moves on every step, so
     * inactive spans are never counted; a duration of 0 ends at once.
     */
    protected float calcPercentageTimer() throws Done {
        if (duration == 0)
            throw done;
        if (fixedPercentage >= 0)
            return fixedPercentage;
        long now = System.currentTimeMillis();
        if (lastApplyTime == 0) {
            lastApplyTime = now;
            timeOffset = 0;
            return 0;
        }
        else if (isActive())
            timeOffset += now - lastApplyTime;
        lastApplyTime = now;
        float d = timeOffset;
        if (d > duration) {
            throw done;
        }
        // CIRCULAR rises and falls: with duration 1000 and 750 ms elapsed, d is 150 and mirrors to
        // 50.
        if (timeType == TimeType.CIRCULAR) {
            d = d * 200;
            d = d / duration;
            if (d > 100)
                d = 200 - d;
        }
        else {
            d = d * 100;
            d = d / duration;
        }
        return d;
    }

    /**
     * Every trigger first clears a pinned percentage; ACTIVATE restarts the step clock so time
     * before it is not counted, and RESET also discards elapsed time.
     */
    public void trigger(TriggerEvent te) {
        super.trigger(te);
        fixedPercentage = -1;
        if (te.getType() == TriggerEvent.ACTIVATE) {
            lastApplyTime = System.currentTimeMillis();
        }
        else if (te.getType() == TriggerEvent.RESET) {
            lastApplyTime = System.currentTimeMillis();
            timeOffset = 0;
        }
        else if (te.getType() == TriggerEvent.PERCENTAGE)
            fixedPercentage = TriggerEvent.PERCENTAGE.getData(te).floatValue();

    }

    protected abstract void setPercentage(Sprite sprite, float percent);

    /**
     * An unknown timeType name keeps the current value, while unknown rounding or percentageType
     * names fall back to NONE and null.
     */
    public void restore(XMLData data) {
        super.restore(data);
        duration = data.getAttribute("duration", 0);
        try {
            String s = data.getAttribute("timeType");
            timeType = s == null ? null : TimeType.valueOf(s);
        }
        catch (Exception ignore) {
        }
        try {
            String s = data.getAttribute("rounding");
            rounding = s == null ? TimeRoundType.NONE : TimeRoundType.valueOf(s);
        }
        catch (Exception ignore) {
            rounding = TimeRoundType.NONE;
        }
        try {
            String s = data.getAttribute("percentageType");
            percentageType = s == null ? null : PercentageType.valueOf(s);
        }
        catch (Exception ignore) {
            percentageType = null;
        }
    }

    public void store(XMLData data) {
        super.store(data);
        data.setOptAttribute("duration", duration, 0);
        data.setAttribute("timeType", timeType == null ? null : timeType.name());
        data.setAttribute("rounding", rounding == TimeRoundType.NONE ? null : rounding.name());
        data.setAttribute("percentageType", percentageType == null ? null : percentageType.name());
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
