/*
 * Property panel for a single sprite. The constructor lays out one row per setting, each bound by
 * property name, followed by an image list panel with a flip button and add, remove and reverse
 * actions. Image changes replace the sprite's drawable array, refresh the list and ask the main
 * panel to react via onBigBang; adding and removing also record an undo step when remember()
 * allows it. Selecting a list entry puts that image into the editor hint so the sprite previews
 * it. restore() refills the list from the sprite's current drawables.
 */
package de.lanmelix.android.wallpaperEngine.editor.sprite;

import de.lanmelix.android.wallpaperEngine.editor.BigBangPainter;
import de.lanmelix.android.wallpaperEngine.editor.Checkbox;
import de.lanmelix.android.wallpaperEngine.editor.ContentEditor;
import de.lanmelix.android.wallpaperEngine.editor.EditorContentTree;
import de.lanmelix.android.wallpaperEngine.editor.EditorHint;
import de.lanmelix.android.wallpaperEngine.editor.EditorImageSource;
import de.lanmelix.android.wallpaperEngine.editor.EditorStep;
import de.lanmelix.android.wallpaperEngine.editor.HotspotAdapter;
import de.lanmelix.android.wallpaperEngine.editor.Main;
import de.lanmelix.android.wallpaperEngine.editor.MainPanel;
import de.lanmelix.android.wallpaperEngine.editor.MoveAdapter;
import de.lanmelix.android.wallpaperEngine.editor.NLSAction;
import de.lanmelix.android.wallpaperEngine.editor.PainterAdapter;
import de.lanmelix.android.wallpaperEngine.editor.Restorable;
import de.lanmelix.android.wallpaperEngine.editor.TextField;
import de.lanmelix.android.wallpaperEngine.sprites.ImageSource;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.world.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SpriteEditor extends ContentEditor<Sprite> {
	
	/**
	 * Shows the sprite's drawable array; after every change its contents are replaced as a whole
	 * through setListData.
	 */
	JList images = new JList();
	
	NLSAction
		addImage = new NLSAction( "Sprite.addImage" ) {
			public void actionPerformed( ActionEvent e ) { 
				addImage();
			}
		},
		removeImage = new NLSAction( "Sprite.removeImage" ) {
			public void actionPerformed( ActionEvent e ) { 
				removeImage();
			}
		},
		reverseList = new NLSAction( "Sprite.reverseList" ) {
			public void actionPerformed( ActionEvent e ) { 
				reverseList();
			}
		};
	
	Sprite sprite;
	JFileChooser fileChooser;
	/**
	 * Painter adapters offered while this sprite is edited; getPainterAdapter returns them
	 * unchanged.
	 */
	PainterAdapter adapter[] = {
			MoveAdapter.instance,
			HotspotAdapter.instance,
	};
	
	public SpriteEditor( Sprite sprite ) {
		this.sprite = sprite;
		// Layout row counter, starting at 1 and advanced once per added row so the rows stack in
		// order.
		int		line = 1;
		
		add( "Sprite.SelectLock", new SelectLock( sprite ), line++ );
		
		add( "Sprite.Visible", new Checkbox( sprite.getBase(), "visible" ), line++ );
		add( "Sprite.Name", new TextField( sprite, "name", null ), line++ );
		
		// Location, scale, rotation and visibility are edited on the sprite's base, while name and
		// hotspot are edited on the sprite itself.
		add( 
			"Sprite.Location", line++, 
			new TextField( sprite.getBase(), "x", 0 ),
			new JLabel( "," ),
			new TextField( sprite.getBase(), "y", 0 )
		);
		add( 
			"Sprite.Hotspot", line++, 
			new TextField( sprite, "xHotspot", 0 ).round(),
			new JLabel( "," ),
			new TextField( sprite, "yHotspot", 0 ).round()
		);
		add(
				"Sprite.Scale", line++,
				new TextField( sprite.getBase(), "scaleX", 1f ),
				new JLabel( "x" ),
				new TextField( sprite.getBase(), "scaleY", 1f )
		);
		add( "Sprite.Rotate", new TextField( sprite.getBase(), "rotation", 0f ), line++ );
		
		JPanel p = new JPanel( new BorderLayout() );
		p.setBorder( new TitledBorder( Main.nls("Sprite.ImageList") ) );
		JToolBar tb = new JToolBar();
		tb.setFloatable( false );
		tb.add( new SelectFlip( sprite ) );
		tb.addSeparator();
		// The glue pushes the add, remove and reverse buttons to the right and leaves the flip
		// button at the left.
		tb.add( Box.createHorizontalGlue() );
		tb.add( addImage );
		tb.add( removeImage );
		tb.addSeparator();
		tb.add( reverseList );
		p.add( tb, BorderLayout.NORTH );
		p.add( images, BorderLayout.CENTER );
		addBox( p, line++ );
		images.setCellRenderer( new Renderer() );
		// Each selection change, including a cleared selection, is forwarded to
		// updateImageSelection.
		images.getSelectionModel().addListSelectionListener( 
			new ListSelectionListener() {
				public void valueChanged( ListSelectionEvent e ) {
					updateImageSelection();
				}
			}
		);
	}
	
	public void restore() {
		super.restore();
		ImageSource[] source = sprite.getDrawable();
		// A sprite without drawables shows an empty list instead of keeping the entries that were
		// shown before.
		if( source != null ) {
			images.setListData( source );
		}
		else {
			images.setListData( new Object[0] );
		}
	}
	
	Component combine( String delim, Component ... c ) {
		Box b = Box.createHorizontalBox();
		for( int i = 0; i < c.length; i++ ) {
			if( i > 0 ) {
				b.add( new JLabel( delim ) );
			}
			b.add( c[i] );
		}
		return b;
	}
	
	public PainterAdapter[] getPainterAdapter() {
		return adapter;
	}
	
	void addImage() {
		MainPanel mp = MainPanel.getMain( this );
		EditorImageSource[] sel = mp.getContentTree().getRessourceChooser().select( this );
		if( sel != null ) {
			// The undo step is created before the drawable array is replaced and checked with
			// remember() afterwards; it is added to the history only when that returns true.
			EditorStep step = new EditorStep( mp, sprite, "drawable" );
			ImageSource is[] = sprite.getDrawable();
			
			is = Utils.add( is, sel );
			sprite.setDrawable( is );
			images.setListData( is );
			if( step.remember() ) {
				mp.addEdit( step );
			}
			mp.onBigBang();
		}
	}
	
	void removeImage() {
		// Selected indices come in ascending order, so removing from the last one backwards keeps
		// the earlier indices valid. Selecting 1 and 3 of five images removes index 3, then index
		// 1.
		int o[] = images.getSelectedIndices();
		if( o == null || o.length == 0 ) {
			return;
		}
		ImageSource is[] = sprite.getDrawable();
		if( is == null || is.length == 0 ) {
			return;
		}
		ArrayList<ImageSource> l = new ArrayList<ImageSource>( Arrays.asList( is ) );
		for( int i = o.length - 1; i >= 0; i-- ) {
			l.remove( o[i] );
		}
		is = l.toArray( new ImageSource[l.size()] );
		images.setListData( is );
		MainPanel mp = MainPanel.getMain( this );
		EditorStep step = new EditorStep( mp, sprite, "drawable" );
		// Removing every image stores null rather than an empty array.
		sprite.setDrawable( is.length == 0 ? null : is );
		if( step.remember() ) {
			mp.addEdit( step );
		}
		mp.onBigBang();
	}
	
	void reverseList() {
		ImageSource is[] = sprite.getDrawable();
		if( is == null ) {
			return;
		}
		ArrayList<ImageSource> l = new ArrayList<ImageSource>();
		// Builds the reversed copy back to front, so {a, b, c} becomes {c, b, a}.
		for( int i = is.length - 1; i >= 0; i-- ) {
			l.add( is[i] );
		}
		is = l.toArray( new ImageSource[l.size()] );
		images.setListData( is );
		sprite.setDrawable( is );
		MainPanel.getMain( this ).onBigBang();
	}
	
	void updateImageSelection() {
		// getSelectedValue is null when nothing is selected. The hint is reset first so earlier
		// selections are dropped, and EditorSprite.drawDrawable then draws the selected image.
		ImageSource src = (ImageSource) images.getSelectedValue();
		EditorHint.getHint().reset();
		EditorHint.getHint().addSelected( sprite, src );
		MainPanel.getMain( this ).onRepaint();
	}

	/**
	 * Checkbox for the select-lock edit attribute. Checking it writes "true" and unchecking writes
	 * null, and it starts checked only when the attribute reads exactly "true".
	 */
	class SelectLock extends JCheckBox {
		
		Sprite sprite;
		
		SelectLock( Sprite sprite ) {
			this.sprite = sprite;
			String l = sprite.getEditAttribute( BigBangPainter.selectLockFlag );
			setSelected( "true".equals( l ) );
			addActionListener( 
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						updateSelection();
					}
				}
			);
		}
		
		void updateSelection() {
			sprite.setEditAttribute( BigBangPainter.selectLockFlag, isSelected() ? "true" : null );
		}
	}
	
	/**
	 * Toolbar button that shows the sprite's current flip as an icon, or as its name when no icon
	 * loads; clicking it opens a menu with one entry per Flip value.
	 */
	class SelectFlip extends JButton implements Restorable {
		
		Sprite sprite;
		JPopupMenu menu;
		
		SelectFlip( Sprite sprite ) {
			this.sprite = sprite;
			restore();
			addActionListener( 
				new ActionListener() { 
					public void actionPerformed( ActionEvent e ) { showMenu(); } 
				}
			);
		}
		
		void showMenu() {
			// The menu is built on first use and reused afterwards.
			if( menu == null ) {
				menu = new JPopupMenu();
				for( Sprite.Flip f : Sprite.Flip.values() ) {
					menu.add( new FlipAction( this, f ) );
				}
			}
			menu.show( this, 0, getHeight() );
		}
		
		void setFlip( Sprite.Flip flip ) {
			sprite.setFlip( flip );
			// Notifies the main panel, then refreshes this button's icon to match the new flip.
			MainPanel.getMain( this ).onBigBang();
			restore();
		}
		
		public void restore() {
			Sprite.Flip f = sprite.getFlip();
			if( f == null ) {
				f = Sprite.Flip.NONE;
			}
			// Icon file names follow the lowercased flip name, for example flip_none.png for NONE.
			Icon i = Main.loadIcon( "flip_" + f.name().toLowerCase() + ".png" );
			if( i != null ) {
				setText( null );
				setIcon( i );
			}
			else {
				setIcon( null );
				setText( f.name() );
			}
		}
	}
	
	/**
	 * Menu entry for one flip value, labelled through the "Flip." text key and using the same icon
	 * name pattern as the button.
	 */
	class FlipAction extends AbstractAction {
		
		SelectFlip select;
		Sprite.Flip flip;
		
		FlipAction( SelectFlip select, Sprite.Flip flip ) {
			this.select = select;
			this.flip = flip;
			Icon i = Main.loadIcon( "flip_" + flip.name().toLowerCase() + ".png" );
			if( i != null ) {
				putValue( SMALL_ICON, i );
			}
			putValue( NAME, Main.nls( "Flip." + flip.name() ) );
		}
		
		public void actionPerformed( ActionEvent e ) {
			select.setFlip( flip );
		}
	}
	
	/**
	 * List cell showing the one-based position, an image thumbnail and the image name; the single
	 * instance set as renderer is reused for every cell.
	 */
	class Renderer extends JPanel implements ListCellRenderer {
		
		JTextField 
			number = new JTextField( 2 ),
			name;
		/**
		 * The thumbnail height matches the number field's preferred height, so a row stays one
		 * text line tall.
		 */
		EditorContentTree.RenderIcon	icon = new EditorContentTree.RenderIcon( number.getPreferredSize().height );
		JLabel iconLabel;
		
		Renderer() {
			iconLabel = new JLabel( icon );
			name = new JTextField();
			setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
			setOpaque( true );
			add( number );
			add( iconLabel );
			add( name );
			number.setBorder( null );
			name.setBorder( null );
		}
		
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
			EditorImageSource ed = (EditorImageSource) value;
			// Sizes the number field for the widest label, "#" plus list size plus one, before
			// writing the real index, so every row gets the same number column width. With 9
			// images the width is measured on "#10".
			number.setText( "#" + (list.getModel().getSize() + 1) );
			number.setPreferredSize( null );
			number.setPreferredSize( number.getPreferredSize() );
			number.setMaximumSize( number.getPreferredSize() );
			number.setText( "#" + (index + 1) );
			if( ed != null ) {
				icon.setImage( ed.getImage() );
				name.setText( ed.getName() );
			}
			else {
				name.setText( "" );
				icon.setImage( null );
			}
			Color bg, fg;
			if( isSelected ) {
				bg = list.getSelectionBackground();
				fg = list.getSelectionForeground();
			}
			else {
				bg = Color.white;
				fg = Color.black;
			}
			number.setForeground( fg );
			number.setBackground( bg );
			name.setForeground( fg );
			name.setBackground( bg );
			setForeground( fg );
			setBackground( bg );
			return this;
		}
	}
}
