/*
 * Editor for animators that act on sprites. After the inherited controls, it builds a tree of the
 * control's sprite and its named descendants. For a SpritesAnimator, it adds a combo box to pick
 * the target and a button that selects that sprite in the content tree. The combo draws each entry
 * by painting a row of an off-screen JTree, so the list shows indentation and thumbnails. Info
 * nodes are collected in preorder, so combo index i equals tree row i once every row is expanded.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.animator.BasicAnimator;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;
import de.lanmelix.android.wallpaperEngine.editor.EditorContentTree;
import de.lanmelix.android.wallpaperEngine.editor.EditorImageSource;
import de.lanmelix.android.wallpaperEngine.editor.EditorStep;
import de.lanmelix.android.wallpaperEngine.editor.HotspotAdapter;
import de.lanmelix.android.wallpaperEngine.editor.Main;
import de.lanmelix.android.wallpaperEngine.editor.MainPanel;
import de.lanmelix.android.wallpaperEngine.editor.MoveAdapter;
import de.lanmelix.android.wallpaperEngine.editor.PainterAdapter;
import de.lanmelix.android.wallpaperEngine.editor.Restorable;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class BasicAnimatorEdit<T extends BasicAnimator> extends MutableAnimatorEdit<T> {
	static final PainterAdapter defaultPainterAdapter[] = {
		MoveAdapter.instance,
		HotspotAdapter.instance
	};
	
	/**
	 * Owning sprite of the animation control; getTarget falls back to it when nothing is selected.
	 */
	Sprite	sprite;
	/**
	 * Created only in fillControls for a SpritesAnimator; getTarget needs it to exist.
	 */
	TargetCombo target;

	@Override
	public int fillControls(AnimationEditorPanel editor, T animator, int line) {
		line = super.fillControls(editor, animator, line);

		sprite = animator.getAnimationControl().getSprite();
		ArrayList<Info> l = new ArrayList<Info>();
		// The constructor recurses through the sprite's children and appends each node it creates
		// to l in preorder.
		Info info = new Info(null, sprite, l);

		JTree tree = new JTree(info);
		tree.setCellRenderer(new TreeRenderer());
		// Expanding row by row works because each expansion puts the node's children directly
		// below it. Example: A has child B, and B has child C. Expanding row 0 reveals B at row 1,
		// expanding row 1 reveals C at row 2, and every node is visible after l.size() steps.
		for(int i = 0; i < l.size(); i++) tree.expandRow(i);
		// The tree is never added to a container, so it gets an explicit size to be able to paint
		// for Renderer.
		tree.setSize(tree.getPreferredSize());

		if(animator instanceof Animator.SpritesAnimator) {
			Box b = Box.createHorizontalBox();
			target = new TargetCombo(animator, l.toArray(new Info[l.size()]));
			Renderer r = new Renderer(tree);
			target.setRenderer(r);

			JumpTo jt = new JumpTo(target);

			b.add(target);
			b.add(jt);
			editor.add("Animator.target", b, line++);
		}
		
		return line;
	}
	
	public Sprite getTarget() {
		Info info = (Info)target.getSelectedItem();
		// A null selection means the animator's own control sprite.
		return info == null ? sprite : info.sprite;
	}
	
	/**
	 * @see de.lanmelix.android.wallpaperEngine.editor.animator.MutableAnimatorEdit#getPainterAdapter()
	 */
	@Override
	public PainterAdapter[] getPainterAdapter() {
		return defaultPainterAdapter;
	}

	public class JumpTo extends JButton implements ActionListener {
		TargetCombo combo;
		
		JumpTo(TargetCombo combo) {
			super(Main.loadIcon("go_right.png"));
			this.combo = combo;
			
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Info i = (Info)combo.getSelectedItem();
			
			if(i != null)
				MainPanel.getMain(this).getContentTree().setSelected(i.sprite);
		}
	}
	
	public class TargetCombo extends JComboBox implements Restorable, ActionListener {
		BasicAnimator	animator;
		Sprite			master;

		public TargetCombo(BasicAnimator animator, Info[] list) {
			super(list);

			this.animator = animator;
			this.master = animator.getSprite();
			
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Info s = (Info)getSelectedItem();
			MainPanel mp = MainPanel.getMain(this);
			
			// The step is created before setTargetID changes the animator and asked to remember
			// afterwards; it is added as an edit only when remember returns true.
			EditorStep step = new EditorStep(mp, animator, "target");
			animator.setTargetID(s == null ? null : s.sprite.getId());
			if(step.remember()) mp.addEdit(step);
			
			MainPanel.getMain(this).onBigBang();
		}

		public void restore() {
			// The listener is detached so that selecting programmatically neither writes the
			// target nor records an edit step.
			removeActionListener(this);
			
			Sprite sp = animator.getTarget();
			if(sp == null) sp = master;
			
			boolean found = false;
			for(int i = 0; i < getItemCount(); i++) {
				Info info = (Info)getItemAt(i);
				if(info.sprite == sp) {
					setSelectedIndex(i);
					found = true;
				}
			}
			
			// Index 0 is the tree root, which fillControls always adds, so this index exists.
			if(!found) {
				setSelectedIndex(0);
			}
			
			addActionListener(this);
		}
	}
	
	/**
	 * A single component serves every cell. getListCellRendererComponent selects the matching tree
	 * row and stores its bounds, and paint shifts the graphics up by bounds.y so that row lands at
	 * the top. The preferred width includes bounds.x, so indentation stays visible.
	 */
	static class Renderer extends JComponent implements ListCellRenderer {
		JTree		tree;
		DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
		Rectangle	bounds;

		public Renderer(JTree tree) {
			this.tree = tree;
		}

		@Override
		public Dimension getPreferredSize() {
			return new Dimension(bounds.x + bounds.width, bounds.height);
		}
		
		public void paint(Graphics g) {
			g.translate(0, -bounds.y);
			tree.paint(g);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			// Index -1 is the combo's closed display area, which has no tree row, so the default
			// text renderer draws it.
			if(index < 0) {
				return listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
			
			if(isSelected) {
				// The tree's own renderer then draws the highlight for the selected entry.
				tree.setSelectionRow(index);
			} else {
				tree.clearSelection();
			}
			
			bounds = tree.getRowBounds(index);

			return this;
		}
	}

	/**
	 * TreeNode over one sprite; children is null for a node without named children, which
	 * getChildCount and isLeaf treat as zero and leaf.
	 */
	static class Info implements TreeNode {
		Info		parent;
		Sprite		sprite;
		ArrayList<Info> children;
		
		public Info(Info parent, Sprite sprite, ArrayList<Info> l) {
			this.parent = parent;
			this.sprite = sprite;
			
			l.add(this);
			
			Sprite s[] = sprite.getChildren();
			if(s != null) {
				for(Sprite p: s) {
					// Unnamed sprites are skipped together with their whole subtree.
					if(p.getName() == null) continue;
					
					Info i = new Info(this, p, l);
					if(children == null) children = new ArrayList<Info>();
					children.add(i);
				}
			}
		}
	
		void fillSprites(Sprite sprite, String ident, ArrayList<Info> l) {
		}
		
		public String toString() {
			return sprite.getName();
		}

		@Override
		public Enumeration<Info> children() {
			if(children == null) return Collections.emptyEnumeration();
			return Collections.enumeration(children);
		}

		@Override
		public boolean getAllowsChildren() {
			return false;
		}

		@Override
		public TreeNode getChildAt(int childIndex) {
			return children.get(childIndex);
		}

		@Override
		public int getChildCount() {
			return children == null ? 0 : children.size();
		}

		@Override
		public int getIndex(TreeNode node) {
			return children.indexOf(node);
		}

		@Override
		public TreeNode getParent() {
			return parent;
		}

		@Override
		public boolean isLeaf() {
			if(children == null) return true;
			return false;
		}
	}
	
	/**
	 * Tree renderer that replaces the default icons with a thumbnail of the sprite's first
	 * drawable, which is cast to EditorImageSource.
	 */
	public static class TreeRenderer extends DefaultTreeCellRenderer {
		int size;
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
			
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
			// Computed once from the label's preferred height and then reused as the icon edge
			// length for all rows.
			if(size == 0) size = getPreferredSize().height;
			
			// Cleared first so that sprites without drawables show no icon rather than the default
			// folder or leaf icon.
			setIcon(null);
			if(value instanceof Info) {
				Info b = (Info)value;
				if(b.sprite != null && b.sprite.getDrawableCount() > 0) {
					EditorImageSource img = (EditorImageSource)b.sprite.getDrawable()[0];
					if(img != null) {
						setIcon(new EditorContentTree.RenderIcon(size, img.getImage()));
					}
				}
			}
			
			return this;
		}
	}
}
