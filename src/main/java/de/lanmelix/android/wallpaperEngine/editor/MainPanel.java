/*
 * Builds the editor window's content: a content tree above a property editor on the left, the
 * BigBang painter on the right and painter settings along the bottom. It owns the UndoManager that
 * addEdit feeds, and after each add, undo or redo the undo and redo actions are refreshed and the
 * enclosing EditorFrame is marked modified. onBigBang() passes a model change to the editor,
 * painter, tree and, once opened, the world window, and setBigBang swaps the model in the painter
 * and world window.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.sprites.BigBang;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.OverlayLayout;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class MainPanel extends JPanel {

	BigBang bigBang;

	/**
	 * Stacks a label, the painter's toolbar and the scrolled painter on top of each other in one
	 * OverlayLayout panel.
	 */
	static final JComponent createPainterPane(BigBangPainter bigBangPainter) {
		JPanel root = new JPanel();
		root.setLayout(new OverlayLayout(root));
		root.add(new JLabel("Test"));
		root.add(bigBangPainter.toolbar);
		root.add(new JScrollPane(bigBangPainter));
		return root;
	}

	EditorHint hint = EditorHint.getHint();
	EditorContentTree content = new EditorContentTree(hint);
	EditorPanel editor = new EditorPanel(hint);
	BigBangPainter bigBangPainter = new BigBangPainter(hint);

	JSplitPane editorSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, content, editor);
	JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editorSplit, bigBangPainter);

	WorldFrame worldFrame;

	UndoManager undoManager = new UndoManager();
	NLSAction undo = new NLSAction("Edit.Undo") {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Throws CannotUndoException when nothing is left, so updateUndoInfo keeps this action
			// disabled in that case.
			undoManager.undo();
			updateUndoInfo();
			setModified();
		}
	};
	NLSAction redo = new NLSAction("Edit.Redo") {
		@Override
		public void actionPerformed(ActionEvent e) {
			undoManager.redo();
			updateUndoInfo();
			setModified();
		}
	};

	public MainPanel() {
		super(new BorderLayout());
		// Center: MainSplit <-> ContentTree+Editor | Painter
		add(mainSplit, BorderLayout.CENTER);

		// South: painter settings
		Box p = Box.createHorizontalBox();
		p.add(Box.createHorizontalGlue());
		p.add(bigBangPainter.percentage);
		p.add(Box.createHorizontalStrut(60));
		p.add(new NLSLabel("Painter.scale"));
		p.add(bigBangPainter.scale);
		p.add(Box.createHorizontalStrut(20));
		p.add(new NLSLabel("Painter.autoSelectSprite"));
		p.add(bigBangPainter.autoSelectSprite);
		p.add(Box.createHorizontalStrut(20));
		p.add(new NLSLabel("Painter.hideInvisible"));
		p.add(bigBangPainter.hideInvisible);
		add(p, BorderLayout.SOUTH);

		// Starts with both actions disabled, as the manager is empty.
		updateUndoInfo();
	}

	public EditorContentTree getContentTree() {
		return content;
	}

	public void setPainterAdapter(PainterAdapter[] adapter) {
		bigBangPainter.toolbar.setPainterAdapter(adapter);
	}

	void updateUndoInfo() {
		undo.setEnabled(undoManager.canUndo());
		redo.setEnabled(undoManager.canRedo());
	}

	/**
	 * This UndoableEdits are called from most components via getMain()
	 * Adds the edit, updates the undo/redo actions and marks the frame as modified
	 */
	public void addEdit(UndoableEdit edit) {
		// Adding a new edit discards any undone edits, so redo becomes unavailable here.
		undoManager.addEdit(edit);
		updateUndoInfo();
		setModified();
	}

	/**
	 * The top-level ancestor must be an EditorFrame, or this call throws.
	 */
	void setModified() {
		((EditorFrame) getTopLevelAncestor()).setModified();
	}

	/**
	 * Restore Preferences
	 */
	public void restorePrefs(Preferences pref) {
		// Dividers default to 200 and 500 pixels; they are saved as strings, which getInt parses
		// back.
		int n = pref.getInt("mainSplitDivider", 200);
		mainSplit.setDividerLocation(n);
		n = pref.getInt("editorSplitDivider", 500);
		editorSplit.setDividerLocation(n);
	}

	/**
	 * Store Preferences
	 */
	public void storePrefs(Preferences pref) {
		pref.put("mainSplitDivider", "" + mainSplit.getDividerLocation());
		pref.put("editorSplitDivider", "" + editorSplit.getDividerLocation());
		// The world window saves its own settings only while it is showing.
		if (worldFrame != null && worldFrame.isShowing())
			worldFrame.storePrefs();
	}

	public void setBigBang(BigBang bigBang) {
		this.bigBang = bigBang;
		bigBangPainter.setBigBang(bigBang);
		if (worldFrame != null)
			worldFrame.setBigBang(bigBang);
	}

	public void onBigBang() {
		editor.restore();
		bigBangPainter.onBigBang();
		content.update();
		if (worldFrame != null)
			worldFrame.onBigBang();
	}

	public void onRepaint() {
		bigBangPainter.repaint();
	}

	public void showWorld() {
		// Created on first use and reused afterwards; showing it also restores it from minimised
		// and brings it to the front.
		if (worldFrame == null) {
			worldFrame = new WorldFrame();
			if (bigBang != null)
				worldFrame.setBigBang(bigBang);
		}
		worldFrame.setVisible(true);
		worldFrame.setState(Frame.NORMAL);
		worldFrame.toFront();
	}

	public static MainPanel getMain(JComponent c) {
		// The search starts at c's parent, so c itself is never returned, and null means c is not
		// inside a MainPanel.
		for (Container p = c.getParent(); p != null; p = p.getParent())
			if (p instanceof MainPanel)
				return (MainPanel) p;
		return null;
	}

	/**
	 * Root panel for editor panes
	 */
	final static class RootPanel extends JPanel {

		JScrollPane scroll;
		PainterToolbar tool;

		public RootPanel(BigBangPainter painter) {
			super(new BorderLayout());
			add(tool = painter.toolbar, BorderLayout.WEST);
			add(scroll = new JScrollPane(painter), BorderLayout.CENTER);
		}
	}
}
