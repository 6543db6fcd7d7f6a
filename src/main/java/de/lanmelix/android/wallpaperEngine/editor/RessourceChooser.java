/*
 * Panel with a tree of a folder's subfolders and readable image files, shown in a Yes/No dialog so
 * the user can pick image resources. The tree is filled by RessourceChooserModel; check starts a
 * rescan when the panel is built and again before each dialog. Renderer shows folder names, and
 * for image sources the last part of the name with a thumbnail the height of a row.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class RessourceChooser extends JPanel {
	File dir;
	RessourceChooserModel model;
	JTree tree;
	
	public RessourceChooser(File dir) {
		super(new BorderLayout());
		
		this.dir = dir;
		tree = new JTree(model = new RessourceChooserModel(dir));
		tree.setCellRenderer(new Renderer());
		add(new JScrollPane(tree), BorderLayout.CENTER);
		
		check();
	}
	
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Only the width is fixed; the height still follows the layout.
		d.width = 400;
		return d;
	}
	
	public void check() {
		model.check();
	}
	
	/**
	 * Returns null when the dialog is answered No or closed, nothing is selected, or the selection
	 * holds only folders. Otherwise it returns the image sources of the selected file nodes in
	 * selection order.
	 */
	public EditorImageSource[] select(Component parent) {
		check();
		// The scan runs in the background, so the tree can still change while the dialog is open.
		if (JOptionPane.showConfirmDialog(parent, this, Main.nls("ResourceSelect.Title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return null;
		TreePath[] selection = tree.getSelectionPaths();
		if (selection == null || selection.length == 0) return null;
		ArrayList<EditorImageSource> list = new ArrayList<EditorImageSource>();
		for (TreePath path : selection) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node.getUserObject() instanceof EditorImageSource) {
				list.add((EditorImageSource) node.getUserObject());
			}
		}
		if (list.size() == 0) return null;
		return list.toArray(new EditorImageSource[list.size()]);
	}
	
	static class Renderer extends DefaultTreeCellRenderer {
		int size;
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Measured once, from the first row drawn, and reused as the thumbnail size.
			if (size == 0) size = getPreferredSize().height;
			// Clears the default folder and leaf icon, so only image sources get an icon.
			setIcon(null);
			if (value instanceof DefaultMutableTreeNode) value = ((DefaultMutableTreeNode) value).getUserObject();
			if (value instanceof File) {
				setText(((File) value).getName());
			} else if (value instanceof EditorImageSource) {
				EditorImageSource src = (EditorImageSource) value;
				String s = src.name;
				int p = s.lastIndexOf('/');
				// "images/sky/cloud.png" shows as "cloud.png"; a name whose only '/' is at the
				// start is shown in full.
				if (p > 0) s = s.substring(p + 1);
				setText(s);
				setIcon(new EditorContentTree.RenderIcon(size, src.image));
			}
			return this;
		}
	}
}
