/*
 * Drives the editor's world window through the fixture's click, type and dialog-answer helpers,
 * and reads back the frame's world, painter and sprites. After each action the tests call paint on
 * the painter and then read the sprite's dynamic state; the assertions expect frames to advance
 * only through those paints. Between them the tests cover starting, pausing and stopping a world,
 * a click that runs a sprite's trigger, changing the screen size, and saving a screenshot,
 * including to a folder that does not exist.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.trigger.Trigger;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerFactory;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/** The world window: show, start, pause, stop, a click, the screen size and a screenshot. */
public class EditorWorldTest extends EditorFixture {

	/**
	 * Opens the world window from the menu and returns the main window's frame, failing at once if
	 * it is not on screen, so each test that uses it works on a visible frame.
	 */
	WorldFrame world() {
		click("Menu.ShowWorld");
		WorldFrame w = main.worldFrame;
		assertTrue(w.isShowing());
		return w;
	}

	@Test
	public void showsStartsPausesAndStopsTheWorld() {
		newProject("garden");
		addImageSprite("img/red.png");
		// A rotation animator from 0 to 90 over a duration of 10 gives the sprite a rotation that
		// grows while the world runs.
		click("Animator.Rotation");
		type(control("Rotation.path", JTextField.class), "0 90");
		type(control("Time.duration", JTextField.class), "10");
		WorldFrame w = world();
		assertEquals("World: garden", w.getTitle());

		click("Action.World.Start");
		Sprite running = w.world.getSprites()[0];
		// After the wait a paint has to move the rotation above its start of 0.
		sleep(300);
		paint(w.painter);
		assertTrue(running.getDynamic().rotation > 0);
		click("Action.World.Pause");
		paint(w.painter);
		// The angle read after the first paint following Pause must stay exactly equal, delta 0,
		// through a further wait and paint.
		float paused = running.getDynamic().rotation;
		sleep(200);
		paint(w.painter);
		assertEquals(paused, running.getDynamic().rotation, 0);

		// Start after Pause resumes the same sprite object, but Start after Stop builds new
		// sprites, so the identity checks tell resuming apart from a restart.
		click("Action.World.Start");
		assertSame(running, w.world.getSprites()[0]);
		click("Action.World.Stop");
		click("Action.World.Start");
		assertNotSame(running, w.world.getSprites()[0]);

		// another world shown after a pause starts afresh
		click("Action.World.Pause");
		click("Menu.Save");
		newProject("orchard");
		addImageSprite("img/red.png");
		click("Animator.Rotation");
		type(control("Rotation.path", JTextField.class), "0 90");
		type(control("Time.duration", JTextField.class), "10");
		// The same frame w stays open, so a rotation above 0 here shows that it now runs the
		// orchard world rather than the paused garden.
		click("Action.World.Start");
		sleep(300);
		paint(w.painter);
		assertTrue(w.world.getSprites()[0].getDynamic().rotation > 0);
	}

	@Test
	public void aClickOnASpriteRunsItsTrigger() {
		newProject("garden");
		addImageSprite("img/red.png");
		click("Trigger.Click");
		((Trigger) selected()).setEffect(TriggerFactory.getFactory().createEffect("Preferences"));
		WorldFrame w = world();
		click("Action.World.Start");
		paint(w.painter);
		WorldPainter p = w.painter;
		AtomicReference<Object> message = new AtomicReference<>();
		// The handler keeps the dialog's message and presses OK. The press lands on world point
		// 8,8, mapped to the screen by the painter's scale and offset; with scale 2 and xOfs 5 it
		// falls at 5 + 16 = 21.
		answer(JOptionPane.class, o -> {
			message.set(o.getMessage());
			option(JOptionPane.OK_OPTION).accept(o);
		}, () -> mouse(p, MouseEvent.MOUSE_PRESSED, p.xOfs + Math.round(8 * p.scale), p.yOfs + Math.round(8 * p.scale)));
		assertEquals("Show Preferences requested", message.get());
	}

	@Test
	public void changesTheScreenSizeAndSavesAScreenshot() throws Exception {
		newProject("garden");
		WorldFrame w = world();
		// The height is set directly on the event thread and only the width is typed, and the
		// painter is expected to have taken both values, 240 by 400.
		edt(() -> w.screenSize.height.setText("400"));
		type(w.screenSize.width, "240");
		assertEquals("240x400", w.painter.size.width + "x" + w.painter.size.height);

		// The chosen name has no extension, and the image is read back from shot.png, so the .png
		// suffix is added on save.
		File shot = new File(tmp.getRoot(), "shot");
		answer(JFileChooser.class, choose(shot), () -> button("Editor.CreateScreenshot").doClick(0));
		BufferedImage img = ImageIO.read(new File(tmp.getRoot(), "shot.png"));
		assertEquals("240x400", img.getWidth() + "x" + img.getHeight());

		// A folder that is not there takes no file, and the user is told.
		AtomicBoolean done = new AtomicBoolean(), told = new AtomicBoolean();
		// The file is chosen inside gone/, which is not there. told keeps what closeEach returns
		// while it closes message dialogs until done is set after the click returns, and the test
		// expects it to be true.
		answer(JFileChooser.class, fc -> {
			choose(new File(tmp.getRoot(), "gone/shot")).accept(fc);
			told.set(closeEach(JOptionPane.class, done));
		}, () -> {
			button("Editor.CreateScreenshot").doClick(0);
			done.set(true);
		});
		assertTrue(told.get());
	}
}
