/*
 * Tests the File menu end to end: each action is clicked through button, its file chooser or
 * question is answered through answer, and then the frame's file, modified flag and title, the
 * files on disk and the loaded world are checked. forbidExit installs a security manager so that
 * System.exit throws instead of ending the test run, and each test that installs it removes it
 * again in finally. The last exit test restarts the editor to check that the last project is
 * reopened.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.lanmelix.android.wallpaperEngine.sprites.BigBang;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.jar.JarFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.Test;

/** File menu: New, Load, Save, Save as, Exit with the next start, Create package. */
public class EditorFileTest extends EditorFixture {

	@Test
	public void newMakesAnEmptyWorldNamedAfterTheFile() {
		newProject("garden");
		assertEquals("garden", content.bigBang.getName());
		// New names the world after the chosen file and adds .world, but writes nothing yet.
		assertEquals(new File(dir, "garden.world"), frame.file);
		assertTrue(main.editor.editor instanceof BigBangEditor);
		assertFalse(frame.file.exists());
	}

	@Test
	public void saveWritesTheWorldAndLoadReadsItBack() {
		newProject("garden");
		addSprite("tree");
		// Adding a sprite marks the project modified, and the title shows it.
		assertTrue(frame.getTitle().startsWith(Main.nls("EditorFrame.TitleModified")));
		click("Menu.Save");
		assertFile(frame.file);
		assertFalse(frame.modified);

		BigBang saved = content.bigBang;
		answer(JFileChooser.class, choose(frame.file), () -> button("Menu.Load").doClick(0));
		// Load replaces the world with a new object and selects its root node.
		assertNotSame(saved, content.bigBang);
		assertEquals("tree", content.bigBang.getSprites()[0].getName());
		assertEquals(content.bigBang, selected());
	}

	@Test
	public void saveAsWritesTheNewFileAndEditsIt() {
		newProject("garden");
		addImageSprite("img/red.png");
		// One folder up, so the image names get the project folder in front.
		answer(JFileChooser.class, choose(new File(tmp.getRoot(), "park")), () -> button("Menu.SaveAs").doClick(0));
		assertEquals(new File(tmp.getRoot(), "park.world"), frame.file);
		assertFile(frame.file);
		EditorImageSource img = (EditorImageSource) content.bigBang.getSprites()[0].getDrawable()[0];
		// The image's name now starts from the new file's folder, while its file still points into
		// the project folder.
		assertEquals("world/img/red.png", img.getName());
		assertEquals(new File(dir, "img/red.png"), img.getFile());
	}

	static void forbidExit() {
		// checkPermission allows everything so the editor keeps running; only checkExit refuses,
		// putting the status in the message.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
	}

	@Test
	public void cancelledOrClosedDialogsKeepTheProjectAndItsFile() throws Exception {
		newProject("garden");
		click("Menu.Save");
		File garden = frame.file;
		for (String key : new String[] { "Menu.Load", "Menu.New" }) {
			// Cancelling the chooser for Load and for New both keep the saved project's file.
			answer(JFileChooser.class, fc -> edt(fc::cancelSelection), () -> button(key).doClick(0));
			assertEquals(garden, frame.file);
		}
		// Closing the overwrite question writes nothing.
		File park = new File(dir, "park.world");
		Files.write(park.toPath(), "park".getBytes());
		answer(JFileChooser.class, fc -> {
			choose(park).accept(fc);
			// With an empty act, the nested answer only waits for the overwrite question raised by
			// approving the chooser.
			answer(JOptionPane.class, EditorFixture::closeWindow, () -> {});
		}, () -> button("Menu.SaveAs").doClick(0));
		assertEquals("park", new String(Files.readAllBytes(park.toPath())));
		assertEquals(garden, frame.file);

		// New after No to saving starts unmodified.
		addSprite("tree");
		answer(JOptionPane.class, p -> {
			option(JOptionPane.NO_OPTION).accept(p);
			answer(JFileChooser.class, choose(new File(dir, "pond")), () -> {});
		}, () -> button("Menu.New").doClick(0));
		// Answering No to saving drops the changes; the new project starts unmodified, with its
		// file path in the title.
		assertFalse(frame.modified);
		assertEquals(Main.nls("EditorFrame.Title") + " (" + frame.file.getAbsolutePath() + ")", frame.getTitle());

		// Closing the question to save neither loads nor exits.
		addSprite("bush");
		AtomicBoolean done = new AtomicBoolean(), asked = new AtomicBoolean();
		answer(JOptionPane.class, p -> {
			closeWindow(p);
			// closeEach closes any file chooser until Load returns; asked stays false only if none
			// appeared.
			asked.set(closeEach(JFileChooser.class, done));
		}, () -> {
			button("Menu.Load").doClick(0);
			done.set(true);
		});
		assertFalse(asked.get());
		forbidExit();
		try {
			// An exit here would throw SecurityException out of answer and fail the test.
			answer(JOptionPane.class, EditorFixture::closeWindow, () -> button("Menu.Exit").doClick(0));
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(frame.isShowing() && frame.modified);
	}

	@Test
	public void exitSavesOnYesAndTheNextStartReopensTheProject() {
		newProject("garden");
		addSprite("tree");
		forbidExit();
		try {
			// A save that fails shows its error and neither exits nor drops the changes.
			File garden = new File(dir, "garden.world");
			// A folder at the save path makes the save fail.
			garden.mkdir();
			answer(JOptionPane.class, p -> {
				option(JOptionPane.YES_OPTION).accept(p);
				// Yes to saving, then OK on the error message that the failed save shows.
				answer(JOptionPane.class, option(JOptionPane.OK_OPTION), () -> {});
			}, () -> button("Menu.Exit").doClick(0));
			assertTrue(frame.isShowing() && frame.modified);
			garden.delete();
			answer(JOptionPane.class, option(JOptionPane.YES_OPTION), () -> button("Menu.Exit").doClick(0));
			// Reached only if Exit returned without calling System.exit.
			fail("no exit");
		} catch (SecurityException e) {
			// System.exit(0) throws through the event-thread call back to this catch.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertFile(new File(dir, "garden.world"));
		close();

		// A fresh start reads the last project from the preferences, which the fixture keeps under
		// a temporary root.
		startEditor();
		assertEquals(new File(dir, "garden.world"), frame.file);
		assertEquals("tree", content.bigBang.getSprites()[0].getName());
	}

	@Test
	public void createPackageWritesAWorldsPackOfAFolder() throws Exception {
		newProject("garden");
		click("Menu.Save");
		File target = new File(tmp.getRoot(), "out/garden");
		answer(JOptionPane.class, p -> {
			// Points the export dialog's source at the project folder and its target at
			// out/garden.
			CreatePackage.ExportChooser c = find(p, CreatePackage.ExportChooser.class).get(0);
			edt(() -> {
				c.sourcePath.setText(dir.getPath());
				c.target.setText(target.getPath());
			});
			option(JOptionPane.YES_OPTION).accept(p);
		}, () -> button("Edit.CreatePackage").doClick(0));
		// The package is the target path plus .worlds, a jar holding the world file and its images
		// under relative paths.
		try (JarFile jar = new JarFile(new File(target.getPath() + ".worlds"))) {
			assertTrue(jar.getEntry("garden.world") != null);
			assertTrue(jar.getEntry("img/red.png") != null);
		}

		// A bare file name goes to the working folder.
		String name = tmp.getRoot().getName();
		File bare = new File(name + ".worlds").getAbsoluteFile();
		AtomicBoolean done = new AtomicBoolean(), error = new AtomicBoolean();
		try {
			answer(JOptionPane.class, p -> {
				CreatePackage.ExportChooser c = find(p, CreatePackage.ExportChooser.class).get(0);
				edt(() -> c.target.setText(name));
				option(JOptionPane.YES_OPTION).accept(p);
				// Closes any message dialog until the action returns; one showing up would mean an
				// error.
				error.set(closeEach(JOptionPane.class, done));
			}, () -> {
				button("Edit.CreatePackage").doClick(0);
				done.set(true);
			});
			assertFalse(error.get());
			assertFile(bare);
		} finally {
			bare.delete();
		}
	}
}
