/*
 * Edits the path of a Move animator in a painter view. The path's entries are copied into Item
 * wrappers, drawn over the sprite, and changed by toolbar adapters that select, insert, drag and
 * delete points. A mouse press goes to onAction, a drag to onDragItem and a release to onDone,
 * which writes the copies back as a new Path through writePathToSprite and records an undo step. A
 * Selector holds the selected item and point, plus the neighbour whose shared corner is
 * highlighted with it. fillControls must run before any mouse handling, since it sets editor and
 * animator.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Move;
import de.lanmelix.android.wallpaperEngine.animator.Path;
import de.lanmelix.android.wallpaperEngine.animator.PathEntry;
import de.lanmelix.android.wallpaperEngine.animator.TimeAnimator;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;
import de.lanmelix.android.wallpaperEngine.editor.ComboBox;
import de.lanmelix.android.wallpaperEngine.editor.EditorStep;
import de.lanmelix.android.wallpaperEngine.editor.EditorTransform;
import de.lanmelix.android.wallpaperEngine.editor.Main;
import de.lanmelix.android.wallpaperEngine.editor.MainPanel;
import de.lanmelix.android.wallpaperEngine.editor.MoveAdapter;
import de.lanmelix.android.wallpaperEngine.editor.PainterAdapter;
import de.lanmelix.android.wallpaperEngine.editor.PainterToolbar;
import de.lanmelix.android.wallpaperEngine.editor.sprite.EditorSprite;
import de.lanmelix.android.wallpaperEngine.sprites.Transform;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;

public class MoveEditor extends TimeAnimatorEditor<Move> {

  /**
   * One value per toolbar tool. The constructor makes a PaintAdapter for each value at its
   * ordinal, and the lowercased name forms the adapter's text key.
   */
  static enum PathElement {
    MOVE, ADD_JUMP, ADD_LINE, ADD_QUAD, ADD_CURVE, DELETE 
  }
  
  final static Stroke fineStroke = new BasicStroke(1);
  
  PainterAdapter[] painterAdapter;

  AnimationEditorPanel editor;

  Move animator;

  /**
   * Holds a private copy of one path entry. Its start point is not stored; it is read from the end
   * of the previous item in items, or is the origin for the first item.
   */
  class Item {
    PathEntry entry;

    Item(PathEntry entry) {
      // The entry is cloned so edits stay in the editor until writePathToSprite builds a fresh
      // Path.
      this.entry = entry.clone();
    }
    
    /**
     * Items compare by their coordinate arrays, so restore's indexOf can find a remembered item in
     * the rebuilt list even though the list holds new objects.
     */
    @Override
    public boolean equals(Object obj) {
      if(obj == this)
        return true;
      if(obj instanceof Item)
        return Arrays.equals(entry.getXY(), ((Item)obj).entry.getXY());
      return false;
    }

    /**
     * Points are stored as x,y pairs, so a curve's 6 floats give last index 2, a quad's 4 give 1,
     * and a jump's or line's 2 give 0.
     */
    int getLastIndex() {
      return entry.getXY().length / 2 -1;
    }

    /**
     * Because the test is idx <= 0, an item that is not in items also starts at the origin.
     */
    float[] getStartXY() {
      int idx = items.indexOf(this);
      if(idx <= 0) { 
        return new float[] { 0, 0 };
      }
      Item it = items.get(idx - 1);
      float[] xy = it.entry.getXY();
      return new float[] { xy[xy.length - 2], xy[xy.length - 1] };
    }

    /**
     * Only the end point is placed; a quad's or curve's control points are left as they are until
     * finished spaces them.
     */
    void startAt(Point wp) {
      float[] xy = entry.getXY();
      int idx = getLastIndex();
      xy[idx*2] = wp.x;
      xy[idx*2+1] = wp.y;
    }

    /**
     * Places the control points evenly on the straight line from start to end: a curve gets them
     * at 30% and 70%, a quad at 50%. Example: start (0,0) and curve end (100,50) give controls
     * (30,15) and (70,35).
     */
    void finished() {
      shape = null;
      float[] xy = entry.getXY();
      float[] xyStart = getStartXY();
      if(xy.length == 6) {
        xy[0] = xyStart[0] + (xy[4] - xyStart[0]) * 0.3f;
        xy[1] = xyStart[1] + (xy[5] - xyStart[1]) * 0.3f;
        xy[2] = xyStart[0] + (xy[4] - xyStart[0]) * 0.7f;
        xy[3] = xyStart[1] + (xy[5] - xyStart[1]) * 0.7f;
      }
      else
      if(xy.length == 4) {
        xy[0] = xyStart[0] + (xy[2] - xyStart[0]) * 0.5f;
        xy[1] = xyStart[1] + (xy[3] - xyStart[1]) * 0.5f;
      }
    }

    Shape shape;

    /**
     * Returns the index of the first stored point within 10 world units of p, or -1. The start
     * point belongs to the previous item, so it is not tested here.
     */
    public int getSelectedIndex(Point p) {
      float[] xy = entry.getXY();
      for(int i = 0; i < xy.length; i += 2) {
        if(Math.hypot(xy[i]-p.x, xy[i+1]-p.y) < 10)
          return i / 2;
      }
      return -1;
    }
    
    /**
     * The radius of 40 is wider than the 10 used by getSelectedIndex, and select tries point hits
     * before it tries this test.
     */
    public boolean isAtStart(Point p) {
      float[] xy = getStartXY();
      if(Math.hypot(xy[0]-p.x, xy[1]-p.y) < 40)
        return true;
      return false;
    }
    
    /**
     * Draws the segment twice: first offset by one pixel in white as a shadow, then in its state
     * colour. It then draws the corners at start and end, a round handle with a guide line for
     * each control point, and a tag for the timing type.
     */
    public void drawPath(Graphics2D gr) {
      Transform t = getTransform();
      Shape s = getShape(t);
      gr.translate(1,1);
      gr.setColor(Color.white);
      gr.draw(s);
      gr.translate(-1,-1);
      boolean selected = toAdd == this 
      || selector.contains(this);
      if(selected)
        gr.setColor(Color.cyan);
      else
      if(entry.getType() == PathEntry.Type.MOVE)
        gr.setColor(Color.gray);
      else  
        gr.setColor(Color.black);
      gr.draw(s);
      float[] xy = entry.getXY().clone();
      t.transform(xy);
      int lidx = xy.length / 2 - 1;
      float[] sxy = getStartXY();
      t.transform(sxy);
      // The start is lit only as the influenced neighbour; for the selected item, index 0 is its
      // first own point.
      drawCorner(gr, sxy[0], sxy[1], !selector.contains(this) && selector.contains(this, 0) ? Color.cyan : Color.lightGray);
      drawCorner(gr, xy[xy.length - 2], xy[xy.length-1], selector.contains(this, lidx) ? Color.cyan : Color.lightGray);
      
      if(this == toAdd) 
        return;
      // The first control point is linked to the start and the second to the end. An entry of two
      // floats has no handles, and an item being added gets none.
      if(xy.length > 2) {
        drawHolder(gr, xy[0], xy[1], selector.contains(this) && selector.idx == 0 ? Color.cyan : Color.lightGray);
        gr.drawLine((int)sxy[0], (int)sxy[1], (int)xy[0], (int)xy[1]);
        if(xy.length > 4) {
          drawHolder(gr, xy[2], xy[3], selector.contains(this) && selector.idx == 1 ? Color.cyan : Color.lightGray);
          gr.drawLine((int)xy[4], (int)xy[5], (int)xy[2], (int)xy[3]);
        }
      }
      
      TimeAnimator.PercentageType pt = entry.getPercentageType();
      if(pt != null) {
        int tx = (int)xy[xy.length - 2];
        int ty = (int)xy[xy.length - 1];
        String ts = pt == TimeAnimator.PercentageType.SINUS ? "IO" : pt == TimeAnimator.PercentageType.SQ ? "I" : "O";
        gr.drawString(ts, tx + 5, ty);
      }
    }

    /**
     * The black square, one pixel right and down, acts as a shadow behind the coloured one;
     * drawHolder does the same with circles.
     */
    void drawCorner(Graphics2D gr, float cx, float cy, Color color) {
      int x = (int) cx;
      int y = (int) cy;
      gr.setColor(Color.black);
      gr.drawRect(x - 3, y - 3, 8, 8);
      gr.setColor(color);
      gr.drawRect(x - 4, y - 4, 8, 8);
    }

    void drawHolder(Graphics2D gr, float cx, float cy, Color color) {
      int x = (int) cx;
      int y = (int) cy;
      gr.setColor(Color.black);
      gr.drawOval(x - 3, y - 3, 8, 8);
      gr.setColor(color);
      gr.drawOval(x - 4, y - 4, 8, 8);
    }
    
    /**
     * Works in screen space: the start and the points are copied and transformed before the shape
     * is built. An item being added is drawn as a straight line to its end, whatever its type.
     * Jump and line use their single point; quad and curve use their control points; any other
     * type gives an empty line.
     */
    public Shape getShape(Transform t) {
      PathEntry.Type type = entry.getType();
      float[] xyStart = getStartXY();
      float[] xy = entry.getXY().clone();
      t.transform(xyStart);
      t.transform(xy);
      if(this == toAdd) {
        shape = new Line2D.Float(xyStart[0],xyStart[1], 
          xy[xy.length - 2], xy[xy.length - 1]);
      } else if(type == PathEntry.Type.MOVE) {
        shape = new Line2D.Float(xyStart[0],xyStart[1], xy[0], xy[1]);
      }
      else if(type == PathEntry.Type.LINE) {
        shape = new Line2D.Float(xyStart[0],xyStart[1], xy[0], xy[1]);
      }
      else if(type == PathEntry.Type.QUAD) {
        GeneralPath g = new GeneralPath();
        g.moveTo(xyStart[0], xyStart[1]);
        g.quadTo(xy[0], xy[1], xy[2], xy[3]);
        shape = g;
      }
      else if(type == PathEntry.Type.CURVE) {
        GeneralPath g = new GeneralPath();
        g.moveTo(xyStart[0], xyStart[1]);
        g.curveTo(xy[0], xy[1], xy[2], xy[3], xy[4], xy[5]);
        shape = g;
      }
      else shape = new Line2D.Float();        
      return shape;
    }

  }
  
  /**
   * List order decides each item's start point, so inserting or removing an item changes where the
   * following item begins.
   */
  ArrayList<Item> items = new ArrayList<Item>();

  Selector selector = new Selector();
  
  /**
   * The item inserted by the current press. It is set only between press and release, and it also
   * sits in items.
   */
  Item toAdd;
  
  /**
   * Each combo box is bound to the selected entry, or to all entries when nothing is selected.
   */
  RotationSelection rotation = new RotationSelection();
  PercentageTypeSelection percentateType = new PercentageTypeSelection();
  
  public MoveEditor() {
    painterAdapter = new PainterAdapter[PathElement.values().length];
    for(PathElement p : PathElement.values())
      painterAdapter[p.ordinal()] = new PaintAdapter(p);
  }
  
  /**
   * Stores editor and animator for the mouse handlers, adds the rotation and timing rows after the
   * base controls, and returns the next free line.
   */
  @Override
  public int fillControls(AnimationEditorPanel editor, Move animator, int line) {
    this.editor = editor;
    this.animator = animator;
    line = super.fillControls(editor, animator, line);
    editor.add("Move.rotation", rotation, line++);
    editor.add("Time.percentageType", percentateType, line++);
    editor.addGlue(line++);
    return line;
  }

  MainPanel getMain() {
    return MainPanel.getMain(editor);
  }
  
  /**
   * selected and idx name the dragged item and point. influenced and idxInfluenced name the
   * neighbour sharing that corner. spriteSelected marks a drag of the whole sprite, and step
   * captures the sprite's x and y for undo.
   */
  class Selector {
    public void clear() {
      selected = -1;
      influenced = -1;
      spriteSelected = false;
      step = null;
    }
    
    EditorStep step;
    boolean spriteSelected;
    
    int selected;
    int idx;
    int influenced;
    int idxInfluenced;
    
    /**
     * The bounds check makes -1, or an index left stale by a removal, answer false.
     */
    boolean contains(int cmp, Item item) {
      if(cmp < 0 || cmp >= items.size()) return false;
      if(items.get(cmp) == item)
        return true;
      return false;
    }
    
    public boolean contains(Item item) {
      return contains(selected, item);
    }
    
    /**
     * The selected slot is checked first, so for a selected item the influenced index is never
     * consulted.
     */
    public boolean contains(Item item, int index) {
      if(contains(selected, item)) {
        if(idx == index) 
          return true;
        return false;
      }
      if(contains(influenced, item)) {
        if(idxInfluenced == index) 
          return true;
        return false;
      }
      return false;
    }

    Item getItem(int idx) {
      if(idx < 0 || idx >= items.size()) return null;
      return items.get(idx);
    }
      
    Item getSelected() {
      return getItem(selected);
    }
    
    Item getInfluenced() {
      return getItem(influenced);
    }
      
    /**
     * Adds the world-space delta to the selected point. With no item selected but the sprite
     * selected, it moves the sprite base instead. The influenced item's shape is reset in both
     * cases.
     */
    void drag(float dx, float dy) {
      Item i = getItem(selected);
      if(i!=null) {
        float[] xy = i.entry.getXY();
        xy[idx*2] += dx;
        xy[idx*2+1] += dy;
        i.shape = null;
      }
      else 
      if(spriteSelected) {
        getTarget().getBase().move(dx, dy);
      }

      i = getItem(influenced);
      if(i != null)  {
        i.shape = null;
      }
    }
  } 
  
  /**
   * Remembers the selected and influenced items before clearing, rebuilds items from the
   * animator's path, then finds them again by equals; a missing item gives -1. Any pending insert
   * is dropped.
   */
  @Override
  public void restore() {
    Item sel = selector.getSelected();
    Item inf = selector.getInfluenced();
    toAdd = null;
    items.clear();
    Path path = animator.getPath();
    if(path != null) {
      PathEntry[] el = path.getPath();
      if(el != null) {
        for(PathEntry e : el) { 
          items.add(new Item(e));
        }
      }
    }
      
    selector.selected = items.indexOf(sel);
    selector.influenced = items.indexOf(inf);
    
    rotation.restore();
    percentateType.restore();
  }

  /**
   * Fills a new Path with clones, so the animator and the editor never share entries. The
   * EditorStep is created before setPath so it can capture the old path, and it enters the history
   * only when remember returns true.
   */
  void writePathToSprite() {
    Path p = new Path();
    PathEntry[] pe = new PathEntry[items.size()];
    for(int i = 0; i < pe.length; i++) {
      pe[i] = items.get(i).entry.clone();
    }
    p.setPath(pe);
    EditorStep step = new EditorStep(getMain(), animator, "path");
    animator.setPath(p);    
    if(step.remember()) getMain().addEdit(step);
  }

  @Override
  public PainterAdapter[] getPainterAdapter() {
    return painterAdapter;
  }

  /**
   * Passes the mouse gestures of one tool to the editor methods. DELETE acts on the toolbar click
   * itself.
   */
  class PaintAdapter extends MoveAdapter {
    PathElement pathElement;
    
    protected PaintAdapter(PathElement pathElement) {
      super("Adapter.Animator.Move." + pathElement.name().toLowerCase());
      this.pathElement = pathElement;
    }

    @Override
    public void onClick(PainterToolbar.Entry entry, MouseEvent event) {
      if(pathElement == PathElement.DELETE) {
        painter = entry.getPainter();
        deleteSelected();
        fireBigBang();
      }
      else {
        super.onClick(entry, event);
      }
    }

    @Override
    public void draw(Graphics2D gr) {
      super.draw(gr);
      drawPath(gr);
    }

    @Override
    protected void onMouseDown(Point p) {      
      onAction(pathElement, p);
      dragged = true;      
      painter.repaint();
    }
      
    @Override
    protected void onDrag(Point org, Point dst) {
      onDragItem(pathElement, org, dst);
      painter.repaint();
    }
    
    @Override
    protected void onRelease(Point p) {
      onDone(pathElement, p);
      fireBigBang();
    }
  }
  
  /**
   * toAdd is also in items, so it is drawn a second time, last and on top.
   */
  public void drawPath(Graphics2D gr) {
    for(Item item : items) {
      item.drawPath(gr);
    }    
    if(toAdd != null) toAdd.drawPath(gr);
  }

  /**
   * Applies the inverse of the sprite transform and truncates the result to integer coordinates.
   */
  Point toWorld(Point p) {
    float[] d = new float[] { p.x, p.y }; 
    getTransform().invers(d);
    return new Point((int)d[0], (int)d[1]);
  }
  
  EditorTransform getTransform() {
    return ((EditorSprite)getTarget()).getBasicTransform();
  }

  /**
   * Takes the first item with a point within 10 units. A hit on point 0 of a later item links the
   * previous item's last point; a hit on the last point of an earlier item links the next item's
   * point 0. Example: the end of item 2 of 4 selects (2, last) with (3, 0) influenced. Without a
   * hit, a click near the path start selects the sprite. Returns true only for a point hit.
   */
  boolean select(Point p) {
    selector.clear();
    p = toWorld(p);
    for(int i = 0; i < items.size(); i++) {      
      int idx = items.get(i).getSelectedIndex(p);
      if(idx >= 0) {
        selector.selected = i;
        selector.idx = idx;
        if(idx == 0 && i > 0) {
          selector.influenced = i - 1;
          selector.idxInfluenced = items.get(i-1).getLastIndex();
        }
        else
        if(idx == selector.getSelected().getLastIndex() && i < items.size()-1) {
          selector.influenced = i + 1;
          selector.idxInfluenced = 0;
        }
        rotation.restore();
        percentateType.restore();
        return true;
      }
    }
    // clicking near the path start selects the sprite itself
    if(items.size() > 0 && items.get(0).isAtStart(p)) {
      selector.spriteSelected = true;
      selector.step = new EditorStep(getMain(), getTarget().getBase(), "x", "y");
      selector.influenced = 0;
      selector.idxInfluenced = 0;
    }
    rotation.restore();
    percentateType.restore();
    return false;
  }
  
  /**
   * p must already be in world coordinates, unlike the screen point passed to select.
   */
  Item getItemAt(Point p) {
    for(int i = 0; i < items.size(); i++) {      
      int idx = items.get(i).getSelectedIndex(p);
      if(idx >= 0) {
        return items.get(i);
      }
    }
    return null;
  }
  
  /**
   * After removal, the selection is clamped to the new last index, or to -1 when the list is
   * empty. The following item now begins where the removed one began. The path is written at once.
   */
  public void deleteSelected() {
    Item sel = selector.getSelected();
    if(sel == null) return;
    items.remove(selector.selected);
    if(selector.selected >= items.size())
      selector.selected = items.size() - 1;
    writePathToSprite();    
  }
  
  /**
   * MOVE only selects. The add tools build an entry of the matching type, insert it, and select
   * its end point so that the drag that follows places it.
   */
  public void onAction(PathElement pathElement, Point p) {
    if(pathElement == PathElement.MOVE) {
      select(p);
      return;
    }
    
    PathEntry e;
    if(pathElement == PathElement.ADD_JUMP) {
      e = new PathEntry(PathEntry.Type.MOVE);
    }
    else if(pathElement == PathElement.ADD_LINE) {
      e = new PathEntry(PathEntry.Type.LINE);
    }
    else if(pathElement == PathElement.ADD_QUAD) {
      e = new PathEntry(PathEntry.Type.QUAD);
    }
    else if(pathElement == PathElement.ADD_CURVE) {
      e = new PathEntry(PathEntry.Type.CURVE);
    }
    else return;

    // a new entry is inserted before the selected one, otherwise appended
    Item sel = selector.getSelected();
    toAdd = new Item(e);
    if(sel != null) 
      items.add(selector.selected, toAdd);
    else 
      items.add(toAdd);

    p = toWorld(p);
    // The start is the previous item's end, so the new segment runs from there to the click.
    toAdd.startAt(p);
    selector.clear();
    selector.selected = items.indexOf(toAdd);
    selector.idx = toAdd.getLastIndex();
    // The displaced item's first control point, where it has one, is set to the click point, and
    // it becomes the influenced neighbour. A line's only point is its end, which it keeps.
    if(sel != null) {
      float[] xy = sel.entry.getXY();
      if(xy.length > 2) {
        xy[0] = p.x;
        xy[1] = p.y;
      }
      // The displaced item now sits one index after toAdd.
      selector.influenced = selector.selected + 1;
      selector.idxInfluenced = 0;
    }
  }

  /**
   * Both points go through the inverse transform together, so the delta is in world units.
   */
  void onDragItem(PathElement pathElement, Point org, Point dst) {
    float[] d = new float[] { org.x, org.y, dst.x, dst.y }; 
    getTransform().invers(d);
    selector.drag(d[2] - d[0], d[3] - d[1]);
  }

  /**
   * When the sprite is selected, this only commits its move. Otherwise it spaces the control
   * points of a finished insert and clears the selection. The path is written on every such
   * release, a plain selection included.
   */
  void onDone(PathElement pathElement, Point p) {
    if(selector.spriteSelected) {
      if(selector.step.remember()) {
        selector.step.getPanel().addEdit(selector.step);
        selector.step.getPanel().onBigBang();
        // The step is in the history now; a later release without a new press starts from here.
        selector.step = new EditorStep(getMain(), getTarget().getBase(), "x", "y");
      }
      return;
    }
    
    if(toAdd != null) {
      toAdd.finished();
      toAdd = null;
      selector.clear();
    }

    writePathToSprite();    
  }

  /**
   * When store returns a step, the copies are written back to the animator and the panel is
   * refreshed. restore rebinds the box to the current selection first.
   */
  class RotationSelection extends ComboBox {

    RotationSelection() {
      super();
      enums(PathEntry.Rotate.PATH, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      EditorStep step = store();
      if(step != null) {
        writePathToSprite();
        step.getPanel().onBigBang();
      }
    }
    
    @Override
    public void restore() {
      Item item = selector.getSelected();
      if(item == null) {
        Object[] e = new Object[items.size()];
        for(int i = 0; i < e.length; i++)
          e[i] = items.get(i).entry;
        data("rotate", e);
      }
      else {
        data("rotate", item.entry);
      }
      super.restore();
    }
  }
  
  /**
   * Works like RotationSelection but is bound to the entries' percentageType property.
   */
  class PercentageTypeSelection extends ComboBox {

    PercentageTypeSelection() {
      super();
      enums(TimeAnimator.PercentageType.SINUS, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      EditorStep step = store();
      if(step != null) {
        writePathToSprite();
        step.getPanel().onBigBang();
      }
    }
    
    @Override
    public void restore() {
      Item item = selector.getSelected();
      if(item == null) {
        Object[] e = new Object[items.size()];
        for(int i = 0; i < e.length; i++)
          e[i] = items.get(i).entry;
        data("percentageType", e);
      }
      else {
        data("percentageType", item.entry);
      }
      super.restore();
    }
    
  }

  
  // index 0: mixed values, 1: no rotation, then one entry per Rotate value
  class RotationSelection2 extends JComboBox {
    
    /**
     * The box listens to itself; updateItemSelection detaches the listener while it sets the
     * index, so that change does not write the path.
     */
    public RotationSelection2() {
      addItem(Main.nls("Move.multi"));
      addItem(Main.nls("Move.rotation.none"));
      for(PathEntry.Rotate r : PathEntry.Rotate.values()) {
        addItem(Main.nls("Move." + "rotation." + r.name()));
      }
      addActionListener(this);
    }
    
    /**
     * Index 0 (mixed) does nothing, index 1 means a null rotation, and an index k of 2 or more
     * means Rotate value k-2. The path is written only when at least one entry changed.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      if(getSelectedIndex() <= 0)
        return;
      PathEntry.Rotate rot = null;
      if(getSelectedIndex() >= 2) {
        rot = PathEntry.Rotate.values()[getSelectedIndex() - 2];
      }
      boolean changed = false;
      Item item = selector.getSelected();
      if(item != null) {
        if(item.entry.getRotate() == rot)
          return;
        item.entry.setRotate(rot);
        changed = true;
      }
      else if(items.size() > 0) {
        for(Item i : items) {
          if(i.entry.getRotate() == rot)
            continue;
          i.entry.setRotate(rot);
          changed = true;
        }
      }
      if(changed)
        writePathToSprite();
    }
    
    public void updateItemSelection() {
      removeActionListener(this);
      setSelection();
      addActionListener(this);
    }
    
    /**
     * Shows the selected item's rotation. With no selection it shows the rotation shared by all
     * items, index 0 when they differ, and index 1 for an empty path.
     */
    void setSelection() {
      Item item = selector.getSelected();
      if(item != null) {
        PathEntry.Rotate r = item.entry.getRotate();
        if(r == null)
          setSelectedIndex(1);
        else
          setSelectedIndex(r.ordinal() + 2);
        return;
      }
      
      if(items.size() == 0) {
        setSelectedIndex(1);
        return;
      }
      
      PathEntry.Rotate r = items.get(0).entry.getRotate();
      for(int i = 1; i < items.size(); i++) {
        if(r != items.get(i).entry.getRotate()) {
          setSelectedIndex(0);
          return;
        }
      }
      if(r == null)
        setSelectedIndex(1);
      else
        setSelectedIndex(r.ordinal() + 2);
      return;      
    }
    
  }
}
