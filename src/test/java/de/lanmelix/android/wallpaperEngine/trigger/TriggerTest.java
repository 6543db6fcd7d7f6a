/*
 * Tests how clicks, compass readings and preference requests reach triggers, animators and the
 * host in a world read from XML. load writes a 20x10 image into the temporary folder and a 480x800
 * BigBang around the given content, then reads it with the editor's factory. world wraps the
 * result in a World, adds a receiver that copies every REQUEST payload into the shared requests
 * list, starts the world and draws one frame. Each test then sends events through World.trigger
 * and checks animator state or the collected requests.
 */
package de.lanmelix.android.wallpaperEngine.trigger;

import static org.junit.Assert.*;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.editor.EditUtils;
import de.lanmelix.android.wallpaperEngine.editor.sprite.EditorSpriteFactory;
import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.WorldPoint;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent.Request;
import de.lanmelix.android.wallpaperEngine.world.World;
import de.lanmelix.android.wallpaperEngine.world.WorldTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The trigger jobs, run in worlds loaded from files as the editor does. */
public class TriggerTest {
	/** A sprite whose 20x10 image covers (100, 100) to (120, 110) on screen. */
	static final String SPRITE = "<Sprite x=\"100\" y=\"100\"><Image src=\"a.png\"/>";
	/**
	 * A TRIGGER-type rotation from 0 to 90 degrees over 1000 ms; the tests show it stays inactive
	 * until an Animate effect starts it.
	 */
	static final String TURN = "<Animation class=\"Rotation\" duration=\"1000\" path=\"0 90\" type=\"TRIGGER\"/>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Filled by the receiver added in world(); JUnit 4 makes a new instance for each test, so each
	 * test starts with an empty list.
	 */
	List<Request> requests = new ArrayList<Request>();

	BigBang load(String content) throws Exception {
		File dir = tmp.getRoot();
		// Tests that load more than once share the folder, so the image is written only once; its
		// name matches the src in SPRITE.
		if (!new File( dir, "a.png" ).exists())
			ImageIO.write( new BufferedImage( 20, 10, BufferedImage.TYPE_INT_RGB ), "png", new File( dir, "a.png" ) );
		File f = tmp.newFile();
		// The content goes in unchanged, so callers must close any tag they open, as the tests do
		// after SPRITE.
		Files.write( f.toPath(), ("<BigBang width=\"480\" height=\"800\">" + content + "</BigBang>").getBytes( StandardCharsets.UTF_8 ) );
		return EditorSpriteFactory.load( f );
	}

	/** A started world with a receiver for the requests, drawn once so its sprites have bounds. */
	World world(String content) throws Exception {
		World w = new World( load( content ) );
		w.addTriggerReceiver( new TriggerReceiver() {
			public void trigger(TriggerEvent e) {
				// Other event types that reach the receiver are ignored.
				if (e.getType() == TriggerEvent.REQUEST) requests.add( TriggerEvent.REQUEST.getData( e ) );
			}
		} );
		w.start();
		WorldTest.frame( w );
		return w;
	}

	static TriggerEvent click(float x, float y) {
		WorldPoint p = new WorldPoint();
		p.x = x;
		p.y = y;
		return new TriggerEvent( TriggerEvent.CLICK, p );
	}

	static Animator animator(World w, int sprite) {
		// In these tests a sprite's first animation is TURN, so index 0 is its rotation.
		return w.getSprites()[sprite].getAnimationControl().getAnimator()[0];
	}

	@Test
	public void clickInsideASpriteStartsItsTriggerAnimator() throws Exception {
		World w = world( SPRITE + TURN + "<Trigger class=\"Click\" effect=\"Animate\"/></Sprite>" );
		Animator a = animator( w, 0 );
		assertFalse( a.isActive() );
		// 121 is one past the right edge at 120, so this click misses and the animator stays off.
		w.trigger( click( 121, 105 ) );
		assertFalse( a.isActive() );
		// the edge counts as inside
		w.trigger( click( 120, 110 ) );
		assertTrue( a.isActive() );
	}

	@Test
	public void aClickOfTheWorldAnimatesEverySprite() throws Exception {
		// The sprites have no images, so (300, 300) hits neither; the world-level Click fires and
		// Animate reaches the nested child as well.
		World w = world( "<Sprite>" + TURN + "<Sprite>" + TURN + "</Sprite></Sprite><Trigger class=\"Click\" effect=\"Animate\"/>" );
		w.trigger( click( 300, 300 ) );
		assertTrue( animator( w, 0 ).isActive() );
		assertTrue( w.getSprites()[0].getChildren()[0].getAnimationControl().getAnimator()[0].isActive() );
	}

	@Test
	public void theReusedClickEventIsHandledOnEveryPress() throws Exception {
		World w = world( SPRITE + TURN + "<Trigger class=\"Click\" effect=\"Animate\"/></Sprite>" );
		Animator a = animator( w, 0 );
		TriggerEvent click = click( 110, 105 );
		w.trigger( click );
		// Pausing makes the animator inactive, so the assertion after the second press holds only
		// if the reused event is handled again.
		a.trigger( TriggerEvent.PAUSE.getStaticEvent() );
		w.trigger( click );
		assertTrue( a.isActive() );
	}

	@Test
	public void aConsumingClickHidesThePointFromLaterTriggers() throws Exception {
		// The first trigger has consume="false" and lets the click on to the second sprite, which
		// consumes it by default, so the third sprite at the same place stays off.
		World w = world( SPRITE + TURN + "<Trigger class=\"Click\" consume=\"false\" effect=\"Animate\"/></Sprite>"
				+ SPRITE + TURN + "<Trigger class=\"Click\" effect=\"Animate\"/></Sprite>"
				+ SPRITE + TURN + "<Trigger class=\"Click\" effect=\"Animate\"/></Sprite>" );
		w.trigger( click( 110, 105 ) );
		assertTrue( animator( w, 0 ).isActive() );
		assertTrue( animator( w, 1 ).isActive() );
		assertFalse( animator( w, 2 ).isActive() );
	}

	@Test
	public void preferencesReachTheReceivers() throws Exception {
		// the world's own Click takes any click the sprite leaves
		World w = world( SPRITE + "<Trigger class=\"Click\" effect=\"Preferences\"/></Sprite>"
				+ "<Trigger class=\"Click\" effect=\"Preferences\"/>" );
		w.trigger( click( 110, 105 ) );
		// The sprite's trigger consumes the click, so the world's Click does not add a second
		// request.
		assertEquals( Arrays.asList( Request.PREFERENCES ), requests );
		w.trigger( click( 300, 300 ) );
		assertEquals( Arrays.asList( Request.PREFERENCES, Request.PREFERENCES ), requests );
	}

	@Test
	public void compassRequestsAndTurnsByTheReadings() throws Exception {
		World w = world( SPRITE + "<Animation class=\"Compass\"/></Sprite>" );
		// The Compass animation asks for readings when the world starts, before any event is sent.
		assertEquals( Arrays.asList( Request.COMPASS ), requests );
		TriggerEvent ev = TriggerEvent.COMPASS.getStaticEvent( 90f );
		w.trigger( ev );
		assertTrue( ev.isConsumed() );
		WorldTest.frame( w );
		// A reading of 90 turns the sprite to -90 once a frame has applied it.
		assertEquals( -90f, w.getSprites()[0].getDynamic().rotation, 0 );
		// the next reading starts unconsumed, so the host can tell whether a world still uses it
		assertFalse( TriggerEvent.COMPASS.getStaticEvent( 0f ).isConsumed() );
	}

	@Test
	public void triggersMadeInTheEditorAreSavedAndLoaded() throws Exception {
		BigBang bb = load( SPRITE + "</Sprite>" );
		TriggerFactory f = TriggerFactory.getFactory();
		// The later check that this trigger reloads as "Click" relies on Click being the first
		// listed name.
		Trigger t = f.createTrigger( TriggerFactory.getFactory().getTriggerNames()[0] );
		// the editor sets these fields by name
		EditUtils.getField( t.getClass(), "name" ).set( t, "door" );
		EditUtils.getField( t.getClass(), "consume" ).set( t, Boolean.FALSE );
		t.setEffect( f.createEffect( "Animate" ) );
		bb.getSprites()[0].getTriggerControl().add( t );
		Trigger r = f.createTrigger( "Click" );
		r.setEffect( f.createEffect( "Preferences" ) );
		// The world-level trigger keeps its defaults, so after reloading it has no name and
		// consume is true.
		bb.getTriggerControl().add( r );
		File out = tmp.newFile();
		EditorSpriteFactory.save( bb, out );

		BigBang l = EditorSpriteFactory.load( out );
		Trigger lt = l.getSprites()[0].getTriggerControl().getTrigger()[0];
		assertEquals( "Click", TriggerFactory.getClassType( lt.getClass() ) );
		assertEquals( "door", lt.getName() );
		assertFalse( lt.consume );
		assertEquals( "Animate", TriggerFactory.getClassType( lt.getEffect().getClass() ) );
		Trigger lr = l.getTriggerControl().getTrigger()[0];
		assertNull( lr.getName() );
		assertTrue( lr.consume );
		assertEquals( "Preferences", TriggerFactory.getClassType( lr.getEffect().getClass() ) );
	}
}
