package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.world.XMLData;

/**
 * One path segment; xy holds its control points followed by its end point, and the start is the
 * previous entry's end.
 */
public class PathEntry implements Cloneable {

    public static enum Type {
        MOVE("M"),
        LINE("L"),
        QUAD("Q"),
        CURVE("C");

        String tag;

        Type(String tag) {
            this.tag = tag;
        }
    }

    public static enum Rotate {
        PATH,
        UP
    }


    Type type;
    float[] xy;
    float length;
    Rotate rotate;
    TimeAnimator.PercentageType percentageType;

    public PathEntry() {
    }

    public PathEntry(Type type) {
        setType(type);
    }

    public PathEntry clone() {
        PathEntry e;
        try {
            e=(PathEntry)super.clone();
            // The coordinate array is copied so a clone can be edited without moving the original;
            // other fields are shared as-is.
            e.xy=xy.clone();
        } catch (CloneNotSupportedException ignore) {
            e=this;
        }
        return e;
    }

    public void setRotate(Rotate rotate) {
        this.rotate = rotate;
    }

    public Rotate getRotate() {
        return rotate;
    }

    /**
     * Point count per type: CURVE has two control points plus the end, QUAD one plus the end, MOVE
     * and LINE only the end. Existing coordinates are discarded.
     */
    public void setType(Type type) {
        this.type = type;
        if(type== Type.CURVE) {
            xy=new float[6];
        } else if(type== Type.QUAD) {
            xy=new float[4];
        } else {
            xy=new float[2];
        }
    }

    public Type getType() {
        return type;
    }

    public TimeAnimator.PercentageType getPercentageType() {
        return percentageType;
    }

    public void setPercentageType(TimeAnimator.PercentageType percentageType) {
        this.percentageType = percentageType;
    }

    public float[] getXY() {
        return xy;
    }

    /**
     * percent runs 0..1 within this entry; TimeAnimator works in 0..100, hence the scaling around
     * calcPercentageType.
     */
    public void getXY(float[] xy,float percent,PathEntry previous) {
        if(percentageType!=null) {
            percent=TimeAnimator.calcPercentageType(percentageType,percent*100)/100;
        }

        if(type== Type.MOVE) {
            // MOVE does not travel: for the first half it stays at the previous end point (the
            // origin if there is none), then jumps to its own point.
            if(percent<0.5) {
                if(previous==null) {
                    xy[0]=0;
                    xy[1]=0;
                } else {
                    float[] xy0=previous.getXY();
                    xy[0]=xy0[xy0.length-2];
                    xy[1]=xy0[xy0.length-1];
                }
            } else {
                xy[0]=this.xy[0];
                xy[1]=this.xy[1];
            }

        } else {
            // Other types are drawn as a bezier from the previous end point through this entry's
            // points.
            bezier(xy, getFullXY(previous), percent);
        }
    }

    public void restore(XMLData data) {
        String t=data.getTag();
        for(Type candidate:Type.values()) {
            if(candidate.tag.equals(t)) {
                setType(candidate);
                break;
            }
        }
        // A missing or unrecognised tag is read as MOVE.
        if(type==null) setType(Type.MOVE);
        t=data.getAttribute("p");
        if(t!=null) {
            try {
                String[] s=t.split(";");
                // A list with two extra leading values has them dropped, e.g. "0;0;5;5" on a LINE
                // keeps 5,5. A longer list throws inside the try, leaving the values written
                // before the failure.
                if(s.length==xy.length) {
                    for(int i=0; i<s.length; i++) {
                        xy[i]=Float.parseFloat(s[i]);
                    }
                } else {
                    //skip the two leading values
                    for(int i=2; i<s.length; i++) {
                        xy[i-2]=Float.parseFloat(s[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // valueOf throws on a missing or unknown name, which leaves rotate as it was.
            rotate=Rotate.valueOf(data.getAttribute("rot"));
        } catch (Exception e) {}
        try {
            String s=data.getAttribute("percentageType");
            if(s!=null) {
                percentageType=TimeAnimator.PercentageType.valueOf(s);
            }
        } catch (Exception e) {}
    }

    public void store(XMLData data) {
        // Tag "P" matches no Type, so restore reads it back as MOVE.
        if(type==null) data.setTag("P");
        else data.setTag(type.tag);
        if(xy!=null) {
            StringBuilder b=new StringBuilder();
            for(float f:xy) {
                if(b.length()>0) b.append(';');
                // Rounded to two decimals, e.g. 3.14159 is written as 3.14.
                b.append(((float)Math.round(f*100))/100);
            }
            data.setAttribute("p",b.toString());
        }
        data.setAttribute("rot",rotate==null?null:rotate.name());
        data.setAttribute("percentageType",percentageType==null?null:percentageType.name());
    }

    public float getLength() {
        return length;
    }

    /**
     * Stores the result in length for getLength. MOVE adds no length, since it jumps instead of
     * travelling.
     */
    float calcLength(PathEntry previous) {
        if(type== Type.MOVE) {
            length=0;
        } else {
            length=calcLength(getFullXY(previous));
        }
        return length;
    }

    /**
     * Shared static buffers: the array returned by getFullXY is valid only until the next call for
     * a segment with the same point count.
     */
    static float[] xyBuf4=new float[4];
    static float[] xyBuf6=new float[6];
    static float[] xyBuf8=new float[8];
    float[] getFullXY(PathEntry previous) {
        // Own points go to slots 2.. and the start point to slots 0..1, so 2, 4 or 6 values become
        // a line, quad or cubic of 4, 6 or 8.
        float[] b=xy.length==2?xyBuf4:(xy.length==4?xyBuf6:xyBuf8);
        System.arraycopy(xy,0,b,2,xy.length);
        if(previous==null) {
            b[0]=0;
            b[1]=0;
        } else {
            // The last two values of any entry are its end point.
            b[0]=previous.xy[previous.xy.length-2];
            b[1]=previous.xy[previous.xy.length-1];
        }
        return b;
    }

    /**
     * A straight line is measured exactly; curves are approximated by chords.
     */
    final static float calcLength(float[] p) {
        if(p.length==4)
            return calcLineLength(p);
        else
            return calcCurveLength(p,0,1);
    }

    final static float calcLineLength(float[] p) {
        return (float) Math.hypot(p[2]-p[0],p[3]-p[1]);
    }

    private final static float[] lengthCalcBuf1=new float[2];
    private final static float[] lengthCalcBuf2=new float[2];

    /**
     * Sums chord lengths, halving the interval until each chord is under 4 units or spans under 1%
     * of the curve. Both buffers are read before recursing, so the recursive calls may overwrite
     * them.
     */
    final static float calcCurveLength(float[] p,float fromPercent,float toPercent) {
        bezier(lengthCalcBuf1,p,fromPercent);
        bezier(lengthCalcBuf2,p,toPercent);
        float d=calcCurveLength();
        if(d< 4) return d;
        // Caps recursion at about 7 halvings, since 0.5^7 is below 0.01.
        if(toPercent-fromPercent<0.01) return d;
        float split=fromPercent+(toPercent-fromPercent)/2;
        return calcCurveLength(p,fromPercent,split)+calcCurveLength(p,split,toPercent);
    }

    private final static float calcCurveLength() {
        return (float) Math.hypot(
                lengthCalcBuf1[0]-lengthCalcBuf2[0],
                lengthCalcBuf1[1]-lengthCalcBuf2[1]
        );
    }

    /**
     * p holds 2, 3 or 4 points as x,y pairs; any other length throws.
     */
    final static void bezier(float[] ret,float[] p,float percent) {
        if(p.length==4) {
            ret[0] = bezier(p[0], p[2], percent);
            ret[1] = bezier(p[1], p[3], percent);
        } else if(p.length==6) {
            ret[0] = bezier(p[0], p[2], p[4], percent);
            ret[1] = bezier(p[1], p[3], p[5], percent);
        } else if(p.length==8) {
            ret[0] = bezier(p[0], p[2], p[4], p[6], percent);
            ret[1] = bezier(p[1], p[3], p[5], p[7], percent);
        } else {
            throw new IllegalArgumentException("only 2,3 or 4 points supported");
        }
    }

    /**
     * Linear interpolation: t=0.25 from 0 to 8 gives 2.
     */
    final static float bezier(double start, double end, float t) {
        double x = start + (end - start) * t;
        return (float)x;
    }

    final static float bezier(double start, double control, double end, float t) {
        // Quadratic: t=0.5 with 0, 4, 0 gives 0.5*4 = 2.
        double x = Math.pow(1 - t, 2) * start + 2 * (1 - t) * t * control + Math.pow(t, 2) * end;
        return (float)x;
    }

    /**
     * Cubic bezier with two control points; t=0 gives start and t=1 gives end.
     */
    final static float bezier(double start, double control1, double control2, double end, float t) {
        double x = Math.pow(1 - t, 3) * start + 3 * Math.pow(1 - t, 2) * t * control1 + 3 * (1 - t) * Math.pow(t, 2) * control2 + Math.pow(t, 3) * end;
        return (float)x;
    }

    /**
     * Returns -1, 0 or 1 for the side of the line x1,y1 to x2,y2 on which the point lies. A
     * collinear point gives 0 inside the segment, -1 before the start and 1 past the end.
     */
    public static int relativeCCW(float x1, double y1,
                                  double x2, double y2,
                                  double px, double py)
    {
        x2 -= x1;
        y2 -= y1;
        px -= x1;
        py -= y1;
        double ccw = px * y2 - py * x2;
        if (ccw == 0.0) {
            ccw = px * x2 + py * y2;
            if (ccw > 0.0) {
                px -= x2;
                py -= y2;
                ccw = px * x2 + py * y2;
                if (ccw < 0.0) {
                    ccw = 0.0;
                }
            }
        }
        return (ccw < 0.0) ? -1 : ((ccw > 0.0) ? 1 : 0);
    }

    /**
     * Returns the distance from a point to a line segment.
     * The distance measured is from the specified point to the
     * closest point on the specified line segment.
     * @param x1 ,&nbsp;y1 the coordinates of the end point of the
     *               specified line segment
     * @param x2 ,&nbsp;y2 the coordinates of the other end point of the
     *               specified line segment
     * @param px ,&nbsp;py the coordinates of the specified point
     * @return the distance between the specified point and
     *         the specified line segment.
     */
    public static float ptSegDist(float x1, float y1,
                                  float x2, float y2,
                                  float px, float py)
    {
        // Adjust vectors relative to x1,y1
        // x2,y2 becomes relative vector from x1,y1 to end of segment
        x2 -= x1;
        y2 -= y1;
        // px,py becomes relative vector from x1,y1 to test point
        px -= x1;
        py -= y1;
        float dotprod = px * x2 + py * y2;
        float projlenSq;
        if (dotprod <= 0.0) {
            // px,py is on the side of x1,y1 away from x2,y2
            // distance to segment is distance from px,py to x1,y1
            projlenSq = 0;
        } else {
            // switch to backwards vectors relative to x2,y2
            // x2,y2 are already the negative of x1,y1=>x2,y2
            // to get px,py to be the negative of px,py=>x2,y2
            // the dot product of two negated vectors is the same
            // as the dot product of the two normal vectors
            px = x2 - px;
            py = y2 - py;
            dotprod = px * x2 + py * y2;
            if (dotprod <= 0.0) {
                // px,py is on the side of x2,y2 away from x1,y1
                // distance to segment is distance from px,py to x2,y2
                projlenSq = 0;
            } else {
                // px,py is between x1,y1 and x2,y2
                // dotprodSq is the length of the px,py vector
                // projected on the x2,y2=>x1,y1 vector times the
                // length of the x2,y2=>x1,y1 vector
                projlenSq = (dotprod * dotprod) / (x2 * x2 + y2 * y2);
            }
        }
        // Distance to line is now the length of the relative point
        // vector minus the length of its projection onto the line
        float lenSq = px * px + py * py - projlenSq;
        // Float rounding can make the difference slightly negative, and sqrt would then return
        // NaN.
        if (lenSq < 0) {
            lenSq = 0;
        }
        return (float)Math.sqrt(lenSq);
    }

}
