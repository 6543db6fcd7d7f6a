/*
 * Time-driven animator that picks one of the sprite's drawables from the animation percentage,
 * either directly or through a sequence of indices. Sequences are zero-based in memory and
 * one-based in text, with runs written as ranges such as "1-4, 7". createText and findRange build
 * that text, and parseList and getIndex read it back.
 */
package de.lanmelix.android.wallpaperEngine.animator;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.util.ArrayList;

public class ImageFlip extends TimeAnimator {

    /**
     * drawable sequence
     */
    int[] sequence;

    Solver function;

    @Override
    protected void setPercentage(Sprite sprite, float percent) {
      // A negative percentage shows drawable 0.
      if (percent < 0) {
        sprite.applyDrawingIndex(0);
        return;
      }
      int d;
      if (sequence != null) {
        d = sequence.length;
      } else {
        d = sprite.getDrawableCount();
      }
      // The compound assignment truncates the product; a sequence of 4 at 60% gives 240 / 100 = 2,
      // so sequence[2] is shown, and 100% gives 4, which is clamped to 3.
      d *= percent;
      d /= 100;
      if (sequence != null) {
        if (d >= sequence.length) {
          d = sequence.length - 1;
        }
        d = sequence[d];
      }
      if (d >= sprite.getDrawableCount()) {
        d = sprite.getDrawableCount() - 1;
      }
      sprite.applyDrawingIndex(d);
    }

    public String getSequenceString() {
      return createText(sequence);
    }

    @Override
    public void restore(XMLData data) {
      super.restore(data);
      sequence = parseList(data.getAttribute("sequence"));
    }

    @Override
    public void store(XMLData data) {
      super.store(data);
      data.setAttribute("sequence", createText(sequence));
    }

    public static String createText(int[] seq) {
      if (seq == null || seq.length == 0)
        return null;
      if (seq.length == 1) {
        // Indices are written one-based, so 0 becomes "1".
        return (seq[0] + 1) + "";
      }
      StringBuilder b = new StringBuilder();
      for (int i = 0; i < seq.length; i++) {
        if (b.length() > 0) {
          b.append(", ");
        }
        b.append(seq[i] + 1);
        // Runs of three or more consecutive indices are collapsed, so {0,1,2,5} gives "1-3, 6"
        // while {0,1} gives "1, 2".
        int n = findRange(seq, i);
        if (n >= 0) {
          b.append('-');
          b.append(seq[n] + 1);
          i = n;
        }
      }
      return b.toString();
    }

    /**
     * Returns the index of the last element of an ascending run of at least three values that
     * starts at ofs, or -1 if there is no such run.
     */
    static int findRange(int[] seq, int ofs) {
      int n = seq[ofs] + 1;
      ofs++;
      if (ofs >= seq.length || seq[ofs] != n)
        return -1;
      n++;
      ofs++;
      if (ofs >= seq.length || seq[ofs] != n)
        return -1;
      n++;
      ofs++;
      while (ofs < seq.length) {
        if (seq[ofs] != n) {
          return ofs - 1;
        }
        n++;
        ofs++;
      }
      return ofs - 1;
    }

    public static int[] parseList(String s) {
      if (s == null || s.length() == 0)
        return null;
      ArrayList<Integer> l = new ArrayList<Integer>();
      boolean range = false;
      int last = 0;
      StringBuilder b = new StringBuilder();
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        if (Character.isDigit(c)) {
          b.append(c);
        } else if (c == '-') {
          range = true;
          // '-' saves the number before it as the start of a range; getIndex also clears the
          // buffer.
          last = getIndex(b);
        } else {
          if (b.length() != 0) {
            if (range) {
              range = false;
              int n = getIndex(b);
              // Ranges are inclusive, so "2-4," adds the zero-based indices 1, 2 and 3.
              while (last <= n) {
                l.add(Integer.valueOf(last++));
              }
            } else {
              l.add(Integer.valueOf(getIndex(b)));
            }
          }
        }
      }
      // A final number with no separator after it is added after the loop; text without any
      // number gives the first drawable.
      if (range) {
        range = false;
        int n = getIndex(b);
        while (last <= n) {
          l.add(Integer.valueOf(last++));
        }
      } else if (b.length() != 0 || l.isEmpty()) {
        l.add(Integer.valueOf(getIndex(b)));
      }
      int r[] = new int[l.size()];
      for (int j = 0; j < r.length; j++) {
        r[j] = l.get(j).intValue();
      }
      return r;
    }

    static int getIndex(StringBuilder b) {
      String s = b.toString();
      b.setLength(0);
      try {
        // Converts one-based text to a zero-based index and clears the buffer; text that does not
        // parse, such as an empty buffer, gives 0.
        return Integer.parseInt(s) - 1;
      } catch (Exception e) {
        return 0;
      }
    }

}
