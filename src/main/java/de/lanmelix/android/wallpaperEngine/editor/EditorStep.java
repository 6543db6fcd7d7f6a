/*
 * Records an undoable edit as reflected field values: each Holder reads the listed fields of one
 * object when it is built, and remember() reads them again after the change so that unchanged
 * Holders are dropped. undo() writes the earlier values back and redo() writes the later ones,
 * after which the listed tree nodes are revalidated and the owning MainPanel refreshes through
 * onBigBang(). A step must therefore be created before the edit and remember() called after it.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.world.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An undo/redo step in Editor
 * After creation one ore more fields can be added, and changes can be recognized
 * by preInit() and postInit(). If no changes happen nothing is recognized in
 * MainPanel as undo/redo step.
 */
public class EditorStep extends AbstractUndoableEdit {
    MainPanel panel;
    /**
     * Null until the first add, then replaced by the array Utils.add returns.
     */
    Holder[] holder;
    /**
     * Tree nodes to revalidate after undo or redo, each node kept once by identity.
     */
    DefaultMutableTreeNode[] nodes;

    public EditorStep(MainPanel panel) {
        this.panel = panel;
    }

    public EditorStep(MainPanel panel, Object val, Field... field) {
        this(panel);
        add(val, field);
    }

    public EditorStep(MainPanel panel, Object val, String... field) {
        this(panel);
        add(val, field);
    }

    /**
     * Every object in val gets its own Holder over the same field names, so each name must exist
     * on every object's class.
     */
    public EditorStep(MainPanel panel, Object[] val, String... field) {
        this(panel);
        for (Object o : val)
            add(o, field);
    }

    public EditorStep(MainPanel panel, Object[] val, Field... field) {
        this(panel);
        for (Object o : val)
            add(o, field);
    }

    public EditorStep add(Object val, Field... field) {
        holder = Utils.add(holder, new Holder(val, field));
        return this;
    }

    /**
     * Names are resolved against the runtime class of val, and an unknown name throws before any
     * Holder is created, so the step stays as it was.
     */
    public EditorStep add(Object val, String... field) {
        Field[] f = new Field[field.length];
        for (int i = 0; i < field.length; i++) {
            f[i] = EditUtils.getField(val.getClass(), field[i]);
            if (f[i] == null)
                throw new IllegalArgumentException("no such field " + field[i]);
        }
        return add(val, f);
    }

    public EditorStep tree(DefaultMutableTreeNode node) {
        if (nodes != null)
            for (DefaultMutableTreeNode n : nodes)
                if (n == node)
                    return this;
        nodes = Utils.add(nodes, node);
        return this;
    }

    public MainPanel getPanel() {
        return panel;
    }

    //
    // UndoableEdit implementations
    //

    @Override
    public boolean canRedo() {
        return true;
    }

    /**
     Remembers all data after initialisation
     @return TRUE if an undo step should be added (because something was changed)
     else FALSE
     */
    public boolean remember() {
        if (holder == null)
            return false;
        // A lone Holder is returned without filtering, since a false result already tells the
        // caller to discard the step.
        if (holder.length == 1)
            return holder[0].postInit();
        ArrayList<Holder> l = new ArrayList<Holder>();
        // Field.get boxes primitives, so Arrays.equals compares by value: x read as 1.5f before
        // and after counts as unchanged, and that Holder is dropped.
        for (Holder h : holder)
            if (h.postInit())
                l.add(h);
        if (l.size() == 0)
            return false;
        holder = l.toArray(new Holder[l.size()]);
        return true;
    }

    @Override
    public void undo() throws CannotUndoException {
        // Reverse order, so if two Holders cover the same field, the earliest before-value is
        // written last and wins.
        for (int i = holder.length - 1; i >= 0; i--)
            holder[i].undo();
        fireTree();
        panel.onBigBang();
    }

    @Override
    public void redo() throws CannotRedoException {
        for (Holder h : holder)
            h.redo();
        fireTree();
        panel.onBigBang();
    }

    void fireTree() {
        if (nodes != null)
            for (DefaultMutableTreeNode n : nodes)
                panel.content.treeRevalidate(n);
    }

    public class Holder {
        Object val;
        Field[] field;
        Object[] before;
        Object[] after;

        /**
         * Values are read right here, so the object must still be in its pre-edit state; after
         * starts as a copy and equals before until postInit.
         */
        Holder(Object val, Field[] field) {
            this.val = val;
            this.field = field;
            before = new Object[field.length];
            preInit();
            after = before.clone();
        }

        void preInit() {
            getData(before);
        }

        boolean postInit() {
            getData(after);
            return !Arrays.equals(before, after);
        }

        void undo() {
            setData(before);
        }

        void redo() {
            setData(after);
        }

        void getData(Object[] list) {
            // A field that cannot be read prints its stack trace and keeps its old slot value,
            // which is null in before on the first read.
            for (int i = 0; i < list.length; i++) {
                try {
                    list[i] = field[i].get(val);
                } catch (Exception e) {
                    e.printStackTrace();
                    // ignore
                }
            }
        }

        void setData(Object[] list) {
            for (int i = 0; i < list.length; i++) {
                try {
                    field[i].set(val, list[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                    // ignore
                }
            }
        }
    }
}
