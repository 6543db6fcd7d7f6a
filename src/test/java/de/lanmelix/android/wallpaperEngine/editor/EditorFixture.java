/*
 * Starts the editor on the event thread, keeps its frame, main panel and content tree in fields,
 * and lets tests act as a user would. A modal dialog blocks the event thread, so answer runs the
 * action there while a helper thread polls for the dialog and answers it; call runs work on the
 * event thread from any thread and hands back its result or exception. find walks component trees,
 * menus included, and button, row and control find widgets by their localized keys. Each test gets
 * a fresh project folder with two images, and close disposes every window afterwards.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the editor as Main does, in its frame, with its preferences (where the last project is
 * kept) under a temporary user root, and drives it through its own actions, fields and dialogs.
 */
public abstract class EditorFixture {

	static {
		try {
			// The property is set in the static initializer, so it is in place before any test or
			// editor code touches Preferences.
			File root = Files.createTempDirectory("editor-prefs").toFile();
			System.setProperty("java.util.prefs.userRoot", root.getPath());
			// The flush writes the probe node so the check below can see whether it landed under
			// the temporary root.
			Preferences.userRoot().node("isolated").flush();
			// Guard: never touch the real user's preferences.
			if (!new File(root, ".java/.userPrefs/isolated").isDirectory())
				throw new IllegalStateException("preferences are not isolated");
		} catch (Exception e) {
			// Failing here stops the class from loading, so no test runs against the real
			// preferences.
			throw new ExceptionInInitializerError(e);
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File dir;
	EditorFrame frame;
	MainPanel main;
	EditorContentTree content;

	@Before
	public void start() throws Exception {
		// Project folder world with img/red.png and img/blue.png, the images the tests pick by
		// name.
		dir = tmp.newFolder("world");
		new File(dir, "img").mkdir();
		png(new File(dir, "img/red.png"), Color.red);
		png(new File(dir, "img/blue.png"), Color.blue);
		startEditor();
	}

	void startEditor() {
		// Main.main runs on the event thread; Main.frame and its panels are read only after it
		// returns.
		edt(() -> Main.main(new String[0]));
		frame = Main.frame;
		main = frame.main;
		content = main.content;
	}

	@After
	public void close() {
		// Disposing every window, dialogs included, leaves nothing open for the next start.
		edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	static void png(File f, Color c) throws Exception {
		// A 16 by 16 square filled with one color.
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		ImageIO.write(img, "png", f);
	}

	static void edt(Runnable r) {
		call(() -> {
			r.run();
			return null;
		});
	}

	static <T> T call(Callable<T> c) {
		AtomicReference<T> result = new AtomicReference<>();
		try {
			// invokeAndWait cannot be called from the event thread, so there the callable runs
			// directly.
			if (SwingUtilities.isEventDispatchThread())
				return c.call();
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(c.call());
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					// Checked exceptions are wrapped so that the Runnable may throw them.
					throw new RuntimeException(e);
				}
			});
		} catch (java.lang.reflect.InvocationTargetException e) {
			// invokeAndWait reports what the task threw as the cause; a RuntimeException is
			// rethrown as it is and any other cause is wrapped.
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result.get();
	}

	/** The first T in a shown dialog, or null. */
	static <T extends Component> T shown(Class<T> type) {
		// Only showing dialogs are searched, so the main frame's own components never match.
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing() && !find(w, type).isEmpty())
				return find(w, type).get(0);
		return null;
	}

	/** Runs act on the event thread and answers the first dialog it shows through the dialog's T. */
	static <T extends Component> void answer(Class<T> type, Consumer<T> how, Runnable act) {
		AtomicReference<Throwable> failed = new AtomicReference<>();
		// The poller looks every 50 ms, up to 200 times, about ten seconds, before giving up.
		Thread t = new Thread(() -> {
			try {
				for (int i = 0; i < 200; i++) {
					// The lookup itself runs on the event thread, which a modal dialog keeps
					// pumping while act is blocked inside it.
					T c = call(() -> shown(type));
					if (c != null) {
						how.accept(c);
						return;
					}
					Thread.sleep(50);
				}
				throw new AssertionError("no dialog with " + type.getSimpleName());
			} catch (Throwable e) {
				failed.set(e);
			}
		});
		t.setDaemon(true);
		t.start();
		// act blocks here until its dialog closes, so how must close or answer that dialog from
		// the poller.
		edt(act);
		try {
			// Waits at most ten seconds for the poller; a failure it recorded by then, such as no
			// dialog found, fails the test.
			t.join(10000);
		} catch (InterruptedException e) {
		}
		if (failed.get() != null)
			throw new AssertionError(failed.get());
	}

	static Consumer<JFileChooser> choose(File f) {
		return fc -> edt(() -> {
			// approveSelection closes the chooser as if its approve button were pressed.
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
	}

	static Consumer<JOptionPane> option(int value) {
		// A JOptionPane shown in its own dialog closes once its value is set, answering with that
		// option.
		return p -> edt(() -> p.setValue(value));
	}

	/** Closes the dialog that holds c with its window's close button. */
	static void closeWindow(Component c) {
		edt(() -> {
			Window w = SwingUtilities.getWindowAncestor(c);
			// A WINDOW_CLOSING event acts like the title bar's close button, so the dialog's own
			// close handling runs.
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		});
	}

	/** Until act is done, closes each dialog with a T that shows; tells if one did. */
	static <T extends Component> boolean closeEach(Class<T> type, AtomicBoolean done) {
		boolean shown = false;
		while (!done.get()) {
			// Each check runs on the event thread; shown stays true once any dialog has been seen.
			shown |= call(() -> {
				T c = shown(type);
				if (c != null)
					closeWindow(c);
				return c != null;
			});
			sleep(50);
		}
		return shown;
	}

	/** Picks the named images in the RessourceChooser dialog once its scan is done. */
	static Consumer<JOptionPane> images(String... names) {
		return p -> {
			RessourceChooser rc = find(p, RessourceChooser.class).get(0);
			// Waits up to five seconds for the chooser's scan thread to finish, so the tree holds
			// every image.
			for (int i = 0; i < 100 && rc.model.thread != null; i++)
				sleep(50);
			edt(() -> {
				List<TreePath> sel = new ArrayList<>();
				Enumeration<?> e = ((DefaultMutableTreeNode) rc.model.getRoot()).depthFirstEnumeration();
				while (e.hasMoreElements()) {
					DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
					// Nodes match by image name, such as img/red.png.
					if (n.getUserObject() instanceof EditorImageSource
							&& Arrays.asList(names).contains(((EditorImageSource) n.getUserObject()).getName()))
						sel.add(new TreePath(n.getPath()));
				}
				rc.tree.setSelectionPaths(sel.toArray(new TreePath[0]));
				// YES confirms the dialog with the selected images.
				p.setValue(JOptionPane.YES_OPTION);
			});
		};
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	static <T> List<T> find(Component c, Class<T> type) {
		List<T> l = new ArrayList<>();
		if (type.isInstance(c))
			l.add(type.cast(c));
		// A JMenu keeps its items in its popup, which getMenuComponents reaches; they are not
		// among its children.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component cc : children)
			l.addAll(find(cc, type));
		return l;
	}

	/** The menu item or button of the NLSAction with this key in any window of the editor. */
	static AbstractButton button(String key) {
		// Only NLSAction buttons carry keys; the first match in any showing window wins.
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (AbstractButton b : find(w, AbstractButton.class))
					if (b.getAction() instanceof NLSAction && ((NLSAction) b.getAction()).getNLSKey().equals(key))
						return b;
		throw new AssertionError("no button " + key);
	}

	static void click(String key) {
		edt(() -> {
			AbstractButton b = button(key);
			// doClick on a disabled button does nothing, so this turns a silent no-op into a
			// failure.
			assertTrue(key + " enabled", b.isEnabled());
			b.doClick(0);
		});
	}

	void newProject(String name) {
		// New asks for a file; choosing dir/name makes dir/name.world the project file.
		answer(JFileChooser.class, choose(new File(dir, name)), () -> button("Menu.New").doClick(0));
	}

	void select(Object... o) {
		edt(() -> content.setSelected(o));
	}

	Sprite addSprite(String name) {
		select(content.bigBang);
		click("Sprite.AddSprite");
		Sprite s = (Sprite) selected();
		// The name is set on the model directly, not through the name field, so no undo step is
		// recorded for it, which cuttingTwoSpritesIsOneUndoStep relies on.
		s.setName(name);
		return s;
	}

	Sprite addImageSprite(String... images) {
		select(content.bigBang);
		answer(JOptionPane.class, images(images), () -> button("Sprite.AddImages").doClick(0));
		return (Sprite) selected();
	}

	Object selected() {
		// Throws NullPointerException when nothing in the tree is selected.
		return call(() -> ((DefaultMutableTreeNode) content.tree.getSelectionPath().getLastPathComponent()).getUserObject());
	}

	/** The controls in the row that the label with this key heads, in the shown property editor. */
	List<Component> row(String key) {
		return call(() -> {
			String text = Main.nls(key);
			for (JLabel l : find(main.editor, JLabel.class))
				if (l instanceof NLSLabel && text.equals(l.getText())) {
					List<Component> r = new ArrayList<>();
					Component[] c = l.getParent().getComponents();
					// Collects the siblings after the label up to the next NLSLabel, which heads
					// the following row.
					for (int i = Arrays.asList(c).indexOf(l) + 1; i < c.length && !(c[i] instanceof NLSLabel); i++)
						r.add(c[i]);
					return r;
				}
			// Empty when the shown editor has no such label; callers use this to skip rows that
			// are missing.
			return new ArrayList<Component>();
		});
	}

	<T> List<T> controls(String key, Class<T> type) {
		List<T> l = new ArrayList<>();
		for (Component c : row(key))
			l.addAll(find(c, type));
		return l;
	}

	<T> T control(String key, Class<T> type) {
		List<T> l = controls(key, type);
		// Fails with the key in the message when the row holds no control of that type.
		assertFalse("no " + type.getSimpleName() + " in " + key, l.isEmpty());
		return l.get(0);
	}

	void paint(Component c) {
		// paintImmediately paints on the spot, so the painter's work is done before the call
		// returns.
		edt(() -> ((javax.swing.JComponent) c).paintImmediately(0, 0, c.getWidth(), c.getHeight()));
	}

	/** Types into a field the way a user does: focus, text, Enter. */
	static void type(JTextField f, String text) {
		edt(() -> {
			// Each focus listener gets a focus-gained event; then the text is set and
			// postActionEvent fires the action listeners as Enter would.
			for (FocusListener l : f.getFocusListeners())
				l.focusGained(new FocusEvent(f, FocusEvent.FOCUS_GAINED));
			f.setText(text);
			f.postActionEvent();
		});
	}

	static void mouse(Component c, int id, int x, int y) {
		// A drag carries BUTTON1_DOWN_MASK and no button; a press or release names BUTTON1 with no
		// mask.
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
				x, y, 1, false, id == MouseEvent.MOUSE_DRAGGED ? 0 : MouseEvent.BUTTON1)));
	}

	/** Presses at the first point, drags through the others and releases at the last. */
	static void drag(Component c, int... xy) {
		// xy holds x,y pairs and needs at least one; with a single pair the press and the release
		// are at the same point.
		mouse(c, MouseEvent.MOUSE_PRESSED, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2)
			mouse(c, MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1]);
		mouse(c, MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1]);
	}

	static Object get(Object o, String field) throws Exception {
		// Reads a field by name through EditUtils.getField, so tests can check values that have no
		// getter.
		return EditUtils.getField(o.getClass(), field).get(o);
	}

	static void assertFile(File f) {
		assertNotNull(f);
		assertTrue(f + " exists", f.isFile());
	}
}
