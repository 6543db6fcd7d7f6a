/*
 * Chains PathEntry segments, each starting where the one before ends, and maps a fraction of the
 * total length to a point. setPath sums the segment lengths, and each entry also keeps its own
 * length, which getXY reads. getXY walks the entries to find the one holding the requested
 * distance, then samples it for the position and, if needed, the direction. restore and store map
 * child XML elements to entries one to one.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.util.ArrayList;

public class Path {

    PathEntry[] path;
    /**
     * Stays -1 until setPath runs; getXY returns null for a missing or empty path before it reads
     * this.
     */
    float length=-1;

    public PathEntry[] getPath() {
        return path;
    }

    public void setPath(PathEntry[] path) {
        this.path = path;
        // Reset and re-summed on every call, because calcLength also caches each entry's own
        // length, so setPath must run again after the entries change.
        this.length=0;
        if(path!=null) {
            PathEntry last=null;
            for(PathEntry e:path) {
                length+=e.calcLength(last);
                last=e;
            }
        }
    }

    public float getLength() {
        return length;
    }

    /**
     * Scratch buffer reused by every getXY call; the returned Info copies the values out of it.
     */
    float[] xy=new float[2];
    public Info getXY(float percent) {
        if(path==null||path.length==0) return null;
        // For example, a total of 300 at 0.5 gives l=150; with entries of 100 and 100, the first
        // is skipped (l becomes 50), and the second is chosen with percent 0.5.
        float l=getLength()*percent;
        PathEntry prev=null;
        PathEntry pe=null;
        for(PathEntry e:path) {
            float pl=e.getLength();
            // Zero-length MOVE entries are skipped whenever l is positive, and a point exactly on
            // a boundary stays in the earlier entry.
            if(l>pl) {
                prev=e;
                l-=pl;
                continue;
            }
            pe=e;
            percent=l/pl;
            break;
        }
        // Reached when l is beyond every entry, for example percent above 1, so the end of the
        // last entry is used.
        if(pe==null) {
            pe=path[path.length-1];
            percent=1;
        }
        pe.getXY(xy,percent,prev);
        Info i=new Info();
        i.entry=pe;
        i.x=xy[0];
        i.y=xy[1];
        if(pe.rotate!=null) {
            // Direction is taken from a second sample 0.001 further on; near the end of the entry
            // it samples behind instead, to stay inside it, and the difference is turned round.
            float d2=percent+0.001f;
            float dir=1;
            if(d2>=1) {
                d2=percent-0.001f;
                dir=-1;
            }
            pe.getXY(xy, d2, prev);
            // 0 degrees means heading toward negative y, and 90 means heading toward positive x;
            // for example, a step from (0,0) to (1,0) gives atan2(1,0)=90.
            i.rotation=(float) Math.toDegrees(Math.atan2(dir*(xy[0]-i.x),dir*(i.y-xy[1])));
        }
        return i;
    }

    public void restore(XMLData data) {
        ArrayList<PathEntry> l=new ArrayList<PathEntry>();
        XMLData[] childArray=data.getChildren();
        if(childArray!=null) {
            for(XMLData c:childArray) {
                PathEntry e=new PathEntry();
                e.restore(c);
                l.add(e);
            }
        }
        // Always runs, so a Path element with no children yields an empty array of length 0.
        setPath(l.toArray(new PathEntry[l.size()]));
    }

    public void store(XMLData data) {
        data.setTag("Path");
        if(path==null) return;

        for(PathEntry p:path) {
            XMLData d=new XMLData();
            p.store(d);
            data.addChild(d);
        }
    }

    public static class Info {
        public PathEntry entry;
        public float x;
        public float y;
        public float rotation;
    }
}
