/*
 * The main editor window. It builds the menu bar and the toolbar from actions owned by MainPanel
 * and its content, and keeps the current project file and a modified flag. New, load and save all
 * go through prompts about unsaved changes. createNew and load call ensureSave before selectOpen,
 * and save hands over to saveAs when no file is set. Each successful save or load clears modified
 * and refreshes the title. The constructor reads the window bounds and the last file or working
 * directory from user Preferences, and exit writes them back before the JVM stops.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

public class EditorFrame extends JFrame {

    private static final long serialVersionUID = 2911927689878513178L;
    /**
     * Central panel; its content and undo/redo actions are shared by the menus and the toolbar, so
     * both stay in step when an action is enabled or disabled.
     */
    MainPanel main = new MainPanel();

    JFileChooser fileChooser = new JFileChooser();

    /**
     * Current project file; stays null until a project is created, loaded, saved or restored from
     * preferences.
     */
    File file;
    /**
     * True once setModified has run since the last successful save, create or load; exit and
     * ensureSave prompt only while it is set.
     */
    boolean modified;

    /**
     * A single instance is added to both the toolbar and the Sprite menu.
     */
    Action showWorld = new NLSAction("Menu.ShowWorld") {
	public void actionPerformed(ActionEvent e) {
	    main.showWorld();
	}
    };

    CreatePackage createPackage = new CreatePackage();

    EditorFrame() {
	super("Wallpaper-Editor");
	// Closing the window goes through exit so that unsaved changes are prompted for and
	// preferences are stored.
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		exit();
	    }
	});
	setJMenuBar(createMenuBar());
	setLayout(new BorderLayout());
	add(createToolbar(), BorderLayout.NORTH);
	add(main, BorderLayout.CENTER);
	// With the default HIDE_ON_CLOSE the frame would vanish even when exit is aborted, so the
	// listener alone decides.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	setSize(800, 600);
	setLocationRelativeTo(null);
	// Runs last so that stored bounds override the size and centering above, and so that main
	// exists when it loads the remembered project.
	restorePrefs();
    }

    /**
     * Reuses the same Action objects as the Edit and Sprite menus, so enabling or disabling one
     * updates both places.
     */
    JToolBar createToolbar() {
	NLSToolbar tb = new NLSToolbar();
	tb.setFloatable(false);

	tb.add(main.content.copy);
	tb.add(main.content.cut);
	tb.add(main.content.paste);

	tb.addSeparator();

	tb.add(main.undo);
	tb.add(main.redo);

	tb.addSeparator();

	tb.add(main.content.addSprite);
	tb.add(main.content.addAnimator);
	tb.add(main.content.addTrigger);

	tb.addSeparator();
	tb.add(main.content.selUp);
	tb.add(main.content.selDown);

	tb.addSeparator();
	tb.add(main.content.optimizeSprite);
	tb.add(main.content.scaleSprite);

	tb.addSeparator();
	tb.add(showWorld);

	return tb;
    }

    public JMenuBar createMenuBar() {
	JMenuBar mb = new JMenuBar();
	JMenu file = new JMenu(Main.nls("Menu.File"));
	mb.add(file);
	file.add(new NLSAction("Menu.New") {
	    public void actionPerformed(ActionEvent e) {
		createNew();
	    }
	});
	file.add(new NLSAction("Menu.Load") {
	    public void actionPerformed(ActionEvent e) {
		load();
	    }
	});
	file.add(new NLSAction("Menu.Save") {
	    public void actionPerformed(ActionEvent e) {
		save();
	    }
	});
	file.add(new NLSAction("Menu.SaveAs") {
	    public void actionPerformed(ActionEvent e) {
		saveAs();
	    }
	});
	file.addSeparator();
	file.add(createPackage);
	file.addSeparator();
	file.add(new NLSAction("Menu.Exit") {
	    public void actionPerformed(ActionEvent e) {
		exit();
	    }
	});

	JMenu edit = new JMenu(Main.nls("Menu.Edit"));
	mb.add(edit);

	edit.add(main.content.copy);
	edit.add(main.content.cut);
	edit.add(main.content.paste);

	edit.addSeparator();

	edit.add(main.undo);
	edit.add(main.redo);

	edit.addSeparator();

	edit.add(main.content.selUp);
	edit.add(main.content.selDown);

	JMenu sprite = new JMenu(Main.nls("Menu.Sprite"));
	mb.add(sprite);

	JMenu sp = new JMenu(Main.nls("Menu.AddSprite"));
	sprite.add(sp);
	NLSAction.append(sp, main.content.addSpriteList);

	JMenu anim = new JMenu(Main.nls("Menu.AddAnimation"));
	sprite.add(anim);
	NLSAction.append(anim, main.content.addAnimatorList);

	JMenu trigger = new JMenu(Main.nls("Menu.AddTrigger"));
	sprite.add(trigger);
	NLSAction.append(trigger, main.content.addTriggerList);

	sprite.addSeparator();
	sprite.add(showWorld);

	return mb;
    }

    /**
     * Cancel or closing the dialog aborts the exit, Yes saves first (a cancelled or failed save aborts too),
     * and No discards the changes. Preferences are stored on every path that exits.
     */
    void exit() {
	if (modified) {
	    int answer = JOptionPane.showConfirmDialog(this,
		    Main.nls("ExitConfirm"));
	    if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
		return;
	    }
	    if (answer == JOptionPane.YES_OPTION) {
		save();
		if (modified) {
		    return;
		}
	    }
	}
	storePrefs();
	System.exit(0);
    }

    /**
     * Updates the title only when the flag changes from false to true, so repeated edits don't
     * reset the title each time.
     */
    public void setModified() {
	if (modified) {
	    return;
	}
	modified = true;
	updateTitle();
    }

    /**
     * Returns false when the user cancels or closes the dialog, or the save is cancelled or fails;
     * both Yes (after saving) and No let the caller go on.
     */
    boolean ensureSave() {
	if (!modified) {
	    return true;
	}
	int answer = JOptionPane.showConfirmDialog(this,
		Main.nls("UnsavedData"));
	if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
	    return false;
	}
	if (answer == JOptionPane.YES_OPTION) {
	    save();
	    if (modified) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Returns a chosen file that exists unchanged. Otherwise it adds ".world" unless the name
     * already ends with it, so "garden" becomes "garden.world" in the same folder. Returns null
     * when the dialog is not approved.
     */
    File selectOpen() {
	if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
	    File f = fileChooser.getSelectedFile();
	    if (f.exists()) {
		return f;
	    }
	    if (f.getName().endsWith(".world")) {
		return f;
	    }
	    return new File(f.getParentFile(), f.getName() + ".world");
	}
	return null;
    }

    public void createNew() {
	if (!ensureSave()) {
	    return;
	}
	File f = selectOpen();
	if (f != null) {
	    // file is assigned before the project is created so that later saves and titles use the
	    // new target.
	    main.content.createProject(file = f);
	    modified = false;
	    updateTitle();
	}
    }

    public void load() {
	if (!ensureSave()) {
	    return;
	}
	File f = selectOpen();
	if (f != null) {
	    main.content.loadProject(file = f);
	    modified = false;
	    updateTitle();
	}
    }

    /**
     * Three title forms: the plain title with no file, the modified title with the path while
     * dirty, and the plain title with the path otherwise.
     */
    void updateTitle() {
	if (file == null) {
	    setTitle(Main.nls("EditorFrame.Title"));
	} else if (modified) {
	    setTitle(Main.nls("EditorFrame.TitleModified") + " ("
		    + file.getAbsolutePath() + ")");
	} else {
	    setTitle(Main.nls("EditorFrame.Title") + " (" + file.getAbsolutePath()
		    + ")");
	}

    }

    public void save() {
	if (file == null) {
	    // saveAs stores the project itself, or leaves file unset when cancelled
	    saveAs();
	    return;
	}
	if (!main.content.saveProject(file)) {
	    return;
	}
	modified = false;
	updateTitle();
    }

    /**
     * Asks for a target until it is new, is the current file, or an overwrite is confirmed. It
     * then saves there and adopts it as the current file. Cancel at any point leaves the state
     * untouched.
     */
    public void saveAs() {
	SaveFilter filter;
	File target;
	int answer;
	do {
	    // A new filter on each pass collects the project's images again, so its allowed
	    // directories match the current content.
	    filter = new SaveFilter();
	    final JFileChooser save = new JFileChooser();
	    save.setSelectedFile(file);
	    save.setFileFilter(filter);
	    save.setAcceptAllFileFilterUsed(false);
	    if (save.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
		return;
	    }
	    target = save.getSelectedFile();
	    // Adds the extension the filter expects, so "park" becomes "park.world".
	    if (!target.getName().endsWith(".world")) {
		target = new File(target.getParentFile(), target.getName()
			+ ".world");
	    }
	    // Saving over the current file needs no overwrite prompt.
	    if (!target.exists() || target.equals(file)) {
		break;
	    }
	    answer = JOptionPane.showConfirmDialog(this,
		    Main.nls("Dialog.SaveAs.Overwrite"));
	    if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
		return;
	    }
	    // "No" asks for another target
	} while (answer == JOptionPane.NO_OPTION);
	// When the project moves to another folder, image names are rewritten relative to the new
	// folder. For example, /p/img/a.png under base /p becomes "img/a.png".
	if (file != null && !file.getParentFile().equals(target.getParentFile())) {
	    filter.updateDirs(target.getParentFile());
	}
	// A failed save keeps the old file and the modified state.
	if (!main.content.saveProject(target)) {
	    return;
	}
	file = target;
	modified = false;
	updateTitle();
	// Reloads the project from its new location.
	main.content.loadProject(file);
    }

    /**
     * Each bound falls back to the window's current value when it is not stored. A remembered file
     * is used only if it still exists, and the stored working directory applies only when no file
     * was restored.
     */
    public void restorePrefs() {
	Preferences pref = Preferences.userNodeForPackage(EditorFrame.class);
	Preferences bounds = pref.node("editorBounds");
	setBounds(bounds.getInt("x", getX()), bounds.getInt("y", getY()),
		bounds.getInt("width", getWidth()), bounds.getInt("height",
			getHeight()));
	String path = pref.get("lastSelectedFile", null);
	if (path != null) {
	    File candidate = new File(path);
	    if (candidate.exists()) {
		fileChooser.setSelectedFile(candidate);
		file = candidate;
	    }
	}

	if (file == null) {
	    path = pref.get("workDir", null);
	    if (path != null) {
		File candidate = new File(path);
		if (candidate.exists()) {
		    fileChooser.setCurrentDirectory(candidate);
		}
	    }
	}
	main.restorePrefs(pref);

	if (file != null) {
	    main.content.loadProject(file);
	}

	updateTitle();
    }

    /**
     * Bounds are written as strings; getInt in restorePrefs parses them back. The last file is
     * stored only while it exists; otherwise the chooser's current directory is stored instead.
     */
    public void storePrefs() {
	Preferences pref = Preferences.userNodeForPackage(EditorFrame.class);
	Preferences bounds = pref.node("editorBounds");
	bounds.put("x", "" + getX());
	bounds.put("y", "" + getY());
	bounds.put("width", "" + getWidth());
	bounds.put("height", "" + getHeight());
	if (file != null && file.exists()) {
	    pref.put("lastSelectedFile", file.getAbsolutePath());
	} else if (fileChooser.getCurrentDirectory() != null) {
	    pref.put("workDir", fileChooser.getCurrentDirectory()
		    .getAbsolutePath());
	}
	main.storePrefs(pref);
    }

    /**
     * Save-as filter that lists ".world" files and only those directories that contain the folders
     * of all project images, so relative image names stay valid.
     */
    class SaveFilter extends FileFilter {
	ArrayList<EditorImageSource> images = new ArrayList<EditorImageSource>();
	HashSet<File> dirs = new HashSet<File>();

	public SaveFilter() {
	    main.content.collectImages(images);
	    for (EditorImageSource image : images) {
		dirs.add(image.getFile().getParentFile());
	    }
	}

	void updateDirs(File newDir) {
	    for (EditorImageSource image : images) {
		image.reparent(newDir);
	    }
	}

	/**
	 * With no images any directory is allowed. Otherwise dir must be the same as or an ancestor of
	 * every image folder.
	 */
	boolean canSaveIn(File dir) {
	    if (dirs.size() == 0) {
		return true;
	    }
	    for (File d : dirs) {
		if (!isIn(dir, d)) {
		    return false;
		}
	    }
	    return true;
	}

	/**
	 * Walks up from ancestor through its parents until it meets candidate or runs out. For
	 * example, candidate /p against /p/img/sub checks /p/img/sub, then /p/img, then /p, and
	 * returns true.
	 */
	boolean isIn(File candidate, File ancestor) {
	    if (candidate.equals(ancestor)) {
		return true;
	    }
	    ancestor = ancestor.getParentFile();
	    if (ancestor == null) {
		return false;
	    }
	    return isIn(candidate, ancestor);
	}

	@Override
	public boolean accept(File f) {
	    if (f.isDirectory()) {
		return canSaveIn(f);
	    }
	    return f.getName().endsWith(".world");
	}

	@Override
	public String getDescription() {
	    return Main.nls("Edit.SaveAs.Filter");
	}
    }

}
