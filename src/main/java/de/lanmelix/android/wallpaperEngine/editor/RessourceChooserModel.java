package de.lanmelix.android.wallpaperEngine.editor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class RessourceChooserModel extends DefaultTreeModel {
	String path;
	FileNode root;
	Thread thread;
	
	public RessourceChooserModel(File dir) {
		super(null);
		this.path = dir.getAbsolutePath();
		setRoot(root = new FileNode(dir));
	}

	/**
	 * At most one scan runs at a time, and a call made while a scan is running is ignored. The scan
	 * reads the files in the background; the tree changes, and the end of the scan, come on the
	 * event thread.
	 */
	public synchronized void check() {
		if (thread != null) return;
		thread = new Thread(new Runnable() {
			public void run() {
				root.reset();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						synchronized (RessourceChooserModel.this) {
							thread = null;
						}
					}
				});
			}
		});
		thread.start();
	}
	
	class FileNode extends DefaultMutableTreeNode {
		File file;
		long lastModified;
		
		FileNode(File file) {
			this.file = file;
		}
		
		/**
		 * A node is rebuilt only when its file's modification time has changed. Otherwise only its
		 * children are checked again.
		 */
		void reset() {
			Thread.yield();
			if (file.lastModified() == lastModified) {
				// nothing to do here, but resetting children
				resetChildren();
				return;
			}
			
			lastModified = file.lastModified();

			if (file.isDirectory()) {
				setUserObject(file);
				
				final ArrayList<FileNode> nodes = new ArrayList<FileNode>();
				File[] children = file.listFiles();
				// A folder that cannot be read shows no children.
				if (children == null) children = new File[0];
				Arrays.sort(children);
				// Subdirectories are added first, then files, each in sorted order. Files are
				// added only when they yield an image source.
				for (File f : children) {
					if (! f.isDirectory()) continue;
					FileNode n = new FileNode(f);
					n.reset();
					nodes.add(n);
				}
				for (File f : children) {
					if (f.isDirectory()) continue;
					FileNode n = new FileNode(f);
					n.reset();
					if (n.getUserObject() instanceof EditorImageSource) {
						nodes.add(n);
					}
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						removeAllChildren();
						for (FileNode n : nodes) add(n);
						nodeStructureChanged(FileNode.this);
					}
				});
			} else {
				removeAllChildren();
				try {
					// The name is the path relative to the root with forward slashes. For example,
					// root /a and file /a/b/c.png give "b/c.png".
					String s = file.getAbsolutePath().substring(path.length() + 1);
					s = s.replace('\\', '/');
					EditorImageSource src = new EditorImageSource(file.toURI().toURL(), s);
					// A file without an image keeps no image source, so its parent leaves it out.
					if (src.getImage() == null) return;
					setUserObject(src);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		void resetChildren() {
			for (int i = getChildCount() - 1; i >= 0; i--) {
				((FileNode) getChildAt(i)).reset();
			}
		}
	}
}
