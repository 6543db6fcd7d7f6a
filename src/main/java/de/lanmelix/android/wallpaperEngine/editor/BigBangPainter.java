package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.sprites.Wallpaper;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor view that paints the BigBang at pixel offset xOfs/yOfs and zoom factor scale. It hosts
 * the toolbar and a page overview in the bottom right corner.
 */
public class BigBangPainter extends JComponent
{
	public static final String selectLockFlag = "selectLock";
	
	MainPanel 		main;
	JScrollPane 	scroll;
	BigBang 		bigBang;
	int				xOfs		= 50;
	int				yOfs		= 25;
	Scale			scale		= new Scale();
	EditorHint		hint;
	JCheckBox		autoSelectSprite=new JCheckBox();
	JCheckBox		hideInvisible	=new JCheckBox();
	AnimationPercentage	percentage	= new AnimationPercentage();
	PainterToolbar		toolbar;
	PageInfo			pageInfo;
	VolatileImage		bgImage;
	Animator[] 		lastAnimators;
	
	public BigBangPainter(EditorHint hint)
	{
		this.hint	= hint;
		autoSelectSprite.setSelected(true);
		setBackground(Color.BLACK);
		toolbar			= new PainterToolbar(this);
		setFocusable(true);
		requestFocus();
		// Each frame is first composed in the VolatileImage bgImage and then copied in one
		// drawImage call, so Swing's own double buffering is turned off.
		setDoubleBuffered(false);
		pageInfo    	= new PageInfo();
		hideInvisible.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The checkbox means "hide", so its state is inverted before it is passed to
				// setPaintInvisible.
				EditorHint.getHint().setPaintInvisible(!hideInvisible.isSelected());
				repaint();
			}
		});
		add(toolbar);
		add(pageInfo);
	}

	public void doLayout()
	{
		toolbar.setSize(toolbar.getPreferredSize());
		toolbar.setLocation(10,30);
		toolbar.doLayout();
		// The overview takes one fifth of each side, 10 px from the right and 30 px from the
		// bottom. For example, 1000x800 gives 200x160 at (790,610).
		int ph = getHeight()/5;
		int pw = getWidth()/5;
		pageInfo.setBounds(getWidth()-pw-10,getHeight()-ph-30,pw,ph);
		pageInfo.doLayout();
		super.doLayout();
	}
	
	double getScale()
	{
		return scale.scale;
	}
	
	int getBigBangWidth()
	{
		// Without a BigBang, a 480x800 page is assumed so that zoom and overview still have a
		// size.
		return bigBang == null ? 480 : bigBang.getWidth();
	}
	
	int getBigBangHeight()
	{
		return bigBang == null ? 800 : bigBang.getHeight();
	}

	MainPanel getMain()
	{
		// The first MainPanel ancestor is cached. The result stays null while the component is not
		// inside one.
		if (main == null)
		{
			for (Container p = getParent(); p != null; p = p.getParent())
			{
				if (p instanceof MainPanel)
				{
					main = (MainPanel) p;
					break;
				}
			}
		}
		return main;
	}
	
	JScrollPane getScroll()
	{
		if (scroll == null)
		{
			for (Container p = getParent(); p != null; p = p.getParent())
			{
				if (p instanceof JScrollPane)
				{
					scroll = (JScrollPane) p;
					break;
				}
			}
		}
		return scroll;
	}
	
	public void setBigBang(BigBang bigBang)
	{
		this.bigBang = bigBang;
		repaint();
	}
	
	void fireBigBang()
	{
		getMain().onBigBang();
	}
	
	public void onBigBang()
	{
		resetAnimation();
	}
	
	void selectSpriteAt(Point p)
	{
		// Top-level sprites are tested from last to first, and the first hit ends the search.
		// bigBang must not be null.
		Sprite[] sprites = bigBang.getSprites();
		if(sprites != null)
		{
			for(int i = sprites.length-1; i >= 0; i--)
			{
				if(selectSpriteAt(sprites[i], p))
					return;
			}
		}
	}
	
	boolean selectSpriteAt(Sprite sprite, Point p)
	{
		//
		// Test children first
		//
		Sprite[] children = sprite.getChildren();
		// Children are tested before their parent, so a child overlapping its parent wins.
		// Children of a locked sprite can still be selected.
		if(children != null)
		{
			for(int i = children.length-1; i >= 0; i--)
			{
				if(selectSpriteAt(children[i], p))
					return true;
			}
		}
		//
		// A Sprite may be locked against selection via the editor.
		//
		String lock = sprite.getEditAttribute(selectLockFlag);
		if("true".equals(lock))
			return false;
		// Bounds are {x1, y1, x2, y2}, and the edges count as inside.
		float [] bounds = sprite.getBoundLimits(null);
		if(bounds == null)
			return false;
		float x1 = bounds[0];
		float y1 = bounds[1];
		float x2 = bounds[2];
		float y2 = bounds[3];
		//
		// Select the sprite if the point lies within its bounds.
		//
		if(p.x >= x1 && p.x <= x2 && p.y >= y1 && p.y <= y2)
		{
			getMain().content.setSelected(sprite);
			return true;
		}
		return false;
	}
	
	void dragPaper(int dx, int dy)
	{
		xOfs += dx;
		yOfs += dy;
		repaint();
	}
	
	public void paintComponent(Graphics g)
	{
		// The overview is rendered before the main image on every paint.
		pageInfo.updateImage();
		if(bgImage == null || bgImage.getWidth() != getWidth() || bgImage.getHeight() != getHeight())
			bgImage = createVolatileImage(getWidth(),getHeight());
		// An incompatible image is dropped and painting is retried on the next repaint, rather
		// than drawing it now.
		if(bgImage.validate(getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE)
		{
			bgImage = null;
			repaint();
			return;
		}
		updateBGImage();
		g.drawImage(bgImage, 0,0,this);
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		toolbar.draw((Graphics2D)g);
		// While animators are selected in auto mode, every paint schedules the next one, giving a
		// continuous animation loop.
		if(lastAnimators != null && percentage.autoAnimate.isSelected())
			repaint();
	}
	
	void updateBGImage()
	{
		Graphics2D gr = bgImage.createGraphics();
		paintBG(gr,xOfs,yOfs,getScale());
		gr.dispose();
	}
	
	void resetAnimation()
	{
		if(lastAnimators != null)
		{
			// Each previous animator is reset, applied so the sprites take their reset values, and
			// then paused. The whole BigBang is reset afterwards, so bigBang must not be null.
			for(Animator a : lastAnimators)
			{
				a.trigger(TriggerEvent.RESET.getStaticEvent());
				a.applyAnimation();
				a.trigger(TriggerEvent.PAUSE.getStaticEvent());
			}
			lastAnimators = null;
		}
		bigBang.trigger(TriggerEvent.RESET.getStaticEvent());
		repaint();
	}
	
	void applyAnimatorSelection()
	{
		// A percent of -1 stands for auto mode. In manual mode a slider value of 0 only resets.
		int percent = -1;
		if(!percentage.autoAnimate.isSelected())
		{
			percent = percentage.slider.getValue();
			if(percent == 0)
			{
				// Only a previewed animation is reset, since the reset queues a further paint.
				if(lastAnimators != null)
					resetAnimation();
				return;
			}
		}
		Animator[] selected = hint.getSelectedAnimator();
		// Arrays.equals compares the arrays element by element, so a new array holding the same
		// animators does not cause a reset.
		if(!Arrays.equals(selected, lastAnimators))
		{
			resetAnimation();
			this.lastAnimators = selected;
		}
		if(selected == null)
			return;
		TriggerEvent event = TriggerEvent.ACTIVATE.getStaticEvent();
		for(int i = 0; i < selected.length; i++)
		{
			Animator a = selected[i];
			if(!a.isActive())
				a.trigger(event);
		}
		//
		// Trigger the percentage value to the animators.
		//
		if(percent > 0)
		{
			event = TriggerEvent.PERCENTAGE.getStaticEvent(Float.valueOf(percent));
			for(int i = 0; i < selected.length; i++)
			{
				Animator a = selected[i];
				a.trigger(event);
			}
		}
		//
		// apply the animated values
		//
		for(int i = 0; i < selected.length; i++)
		{
			Animator a = selected[i];
			// When applyAnimation returns true, the animator receives RESET.
			if(a.applyAnimation())
				a.trigger(TriggerEvent.RESET.getStaticEvent());
		}
	}
	
	public BufferedImage getScreenShot()
	{
		// The screenshot is unscaled, at the BigBang's own size and with alpha.
		BufferedImage img = new BufferedImage(bigBang.getWidth(), bigBang.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
    	Wallpaper wp = new EditorWallpaper(g);
    	bigBang.draw(wp);
		g.dispose();
		return img;
	}
	
	void paintBG(Graphics g, int xOfs, int yOfs, double scale)
	{
		g.setColor(Color.GRAY);
		//
		// Paint the background gray
		//
		g.fillRect(0,0,getWidth(),getHeight());
		// The page size is scaled and rounded. For example, scale 1.5 with width 480 gives w =
		// 720.
		int w = (int) Math.round(scale*getBigBangWidth());
		int h = (int) Math.round(scale*getBigBangHeight());
		g.setColor(getBackground());
		//
		// Paint the background behind the big-bang square
		//
		g.fillRect(xOfs, yOfs, w,h);
		if(bigBang != null)
		{
			g.setColor(new Color(bigBang.getBGColor()));
			g.fillRect(xOfs, yOfs, w,h);
			Graphics2D gr = (Graphics2D) g.create();
			gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Graphics2D g2 = (Graphics2D) g.create();
			g2.translate(xOfs,yOfs);
			g2.scale(scale,scale);
			// paintBG also renders the overview, so this runs twice per paintComponent.
			applyAnimatorSelection();
	    	Wallpaper wp = new EditorWallpaper(g2);
	    	bigBang.draw(wp);
			g2.dispose();
			gr.dispose();
		}
	}
	
	class Scale extends JPanel implements ChangeListener, ActionListener
	{
		/**
		 * The slider works in percent, 50 to 1000, where 100 means scale 1.0.
		 */
		JSlider	slider	= new JSlider(50, 1000, 100);
		JTextField	text	= new JTextField("100%");
		double		scale	= 1.0;
		
		Scale()
		{
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			add(slider);
			add(text);
			text.setMaximumSize(text.getPreferredSize());
			slider.setMaximumSize(slider.getPreferredSize());
			slider.addChangeListener(this);
			text.addActionListener(this);
		}
		
		/**
		 * If a point is given, the paper is shifted so that
		 * the point stays in place after scaling.
		 */
		void changeScale(double scale, Point p)
		{ 
			if(p != null && bigBang != null)
			{
				float [] xy = {p.x, p.y};
				// The point is mapped back under the old transform, then forward after the redraw
				// at the new scale. The difference shifts the offsets so that the point stays
				// under the cursor.
				bigBang.getLastTransform().invers(xy);
				this.scale = scale;
				updateBGImage();
				bigBang.getLastTransform().transform(xy);
				xOfs += p.x - xy[0];
				yOfs += p.y - xy[1];
			}
			else
			{
				this.scale = scale;
			}
			BigBangPainter.this.revalidate();
			BigBangPainter.this.repaint();
		}
		
		public void stateChanged(ChangeEvent e)
		{
			double scale = slider.getValue();
			text.setText(slider.getValue()+"%");
			// For example, a slider value of 250 gives a scale of 2.5.
			scale /= 100.0;
			changeScale(scale,null);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				String s = text.getText();
				int p = s.indexOf('%');
				// A '%' is stripped only when it is not the first character. Unparsable text is
				// ignored.
				if(p > 0)
					s = s.substring(0,p);
				double scale = Integer.parseInt(s);
				// The listener is detached so that setValue does not call changeScale a second
				// time. Only the slider is clamped to its range; scale keeps the typed value.
				slider.removeChangeListener(this);
				if(scale < 50)
					slider.setValue(50);
				else if(scale > slider.getMaximum())
					slider.setValue(slider.getMaximum());
				else
					slider.setValue((int)scale);
				scale /= 100.0;
				slider.addChangeListener(this);
				changeScale(scale, null);
			}
			catch (Exception ex) { }
		}

		void onWheel(int wheels, Point p)
		{
			int v = slider.getValue();
			// The step is 10 below 140 %, 20 from 140 % and 50 from 200 %. Off-grid values snap to
			// the grid first. For example, 145 becomes 140 on a positive rotation and 160 on a
			// negative one.
			int delta = v >= 200 ? 50 : (v >= 140 ? 20 : 10);
			if(wheels > 0)
			{
				if(v % delta > 0)
					v -= v % delta;
				else
					v -= delta;
				if(v < slider.getMinimum())
					v = slider.getMinimum();
			}
			else
			{
				if(v % delta > 0)
					v += (delta - v % delta);
				else
					v += delta;
				if(v > slider.getMaximum())
					v = slider.getMaximum();
			}
			slider.removeChangeListener(this);
			slider.setValue(v);
			slider.addChangeListener(this);
			text.setText(""+slider.getValue());
			changeScale(v/100.0, p);
		}
	}
	
	class AnimationPercentage extends JPanel implements ChangeListener
	{
		JCheckBox 	autoAnimate = new JCheckBox();
		/**
		 * Animation progress runs from 0 to 100 percent. Any slider change leaves auto mode.
		 */
		JSlider 	slider = new JSlider(0,100,0);
		JTextField 	text = new JTextField("100%");
		
		AnimationPercentage()
		{
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			add(new NLSLabel("Painter.autoAnimate"));
			add(autoAnimate);
			add(slider);
			add(text);
			slider.setMaximumSize(slider.getPreferredSize());
			text.setMaximumSize(text.getPreferredSize());
			slider.addChangeListener(this);
			autoAnimate.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					updateAuto();
				}
			});
			text.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					String s = text.getText();
					int p = s.indexOf('%');
					if(p >= 0)
						s = s.substring(0,p);
					try
					{
						int percent = Integer.parseInt(s);
						// JSlider clamps out-of-range values. The change event then switches auto
						// mode off.
						slider.setValue(percent);
					}catch(Exception ex) { }
				}
			});
		}
		
		void updateAuto()
		{
			BigBangPainter.this.resetAnimation();
			// The listener is detached so that resetting the slider does not clear the auto
			// checkbox that was just set.
			slider.removeChangeListener(this);
			slider.setValue(0);
			slider.addChangeListener(this);
			updateText();
			BigBangPainter.this.repaint();
		}
		
		void updateText()
		{
			text.setText(slider.getValue()+"%");
		}
		
		public void stateChanged(ChangeEvent e)
		{
			autoAnimate.setSelected(false);
			updateText();
			BigBangPainter.this.repaint();
		}
	}
	
	class PageInfo extends JComponent
	{
		BufferedImage	infoImage;
		Border			border	= new GlassBorder();
		double			scale	= 1.0;
		Rectangle		visRect	= new Rectangle();
		
		PageInfo()
		{
			addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					movePaper(e.getPoint());
				}
			});
			addMouseMotionListener(new MouseAdapter()
			{
				public void mouseDragged(MouseEvent e)
				{
					movePaper(e.getPoint());
				}
			});
			addMouseWheelListener(new MouseWheelListener()
			{
				public void mouseWheelMoved(MouseWheelEvent e)
				{
					// The view zooms around the wheel point, and then the paper is recentred on
					// that point.
					BigBangPainter.this.scale.onWheel(e.getWheelRotation(), e.getPoint());
					movePaper(e.getPoint());
				}
			});
		}
		
		/**
		 * transforms the point on the page info 
		 * to the real page offset and moves it.
		 * @param p the point on the page info inset 
		 * where the offset is mapped to
		 */
		void movePaper(Point p)
		{
			// The inner area has insets of 6 px left and right and 4 px top and bottom. For
			// example, with a 188 px inner width, x = 100 gives 94/188 = 0.5, then 240 page px,
			// then 480 screen px at scale 2. On a 1000 px wide view that yields xOfs = 20, which
			// centres the point.
			double cx = p.x-6;
			double cy = p.y-4;
			cx /= getWidth()-12;
			cy /= getHeight()-8;
			cx *= getBigBangWidth();
			cy *= getBigBangHeight();
			cx *= getScale();
			cy *= getScale();
			//
			// correct with the size of the screen, so 
			// the point becomes the center of the screen.
			//
			cx -= (BigBangPainter.this.getWidth()/2);
			cy -= (BigBangPainter.this.getHeight()/2);
			BigBangPainter.this.xOfs = (int) -cx; 
			BigBangPainter.this.yOfs = (int) -cy;
			BigBangPainter.this.repaint();
		}
		
		/**
		 * Updates the image of the page, that contains the smallest 
		 * representation of the bigbang, that fits in the insets of the 
		 * pageinfo component.
		 */
		public void updateImage()
		{
			if(infoImage == null || infoImage.getWidth() != getWidth() || infoImage.getHeight() != getHeight())
				infoImage = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_ARGB);
			Graphics2D gr = infoImage.createGraphics();
			// This is the fit scale for the inner area. For example, 200x160 gives min(188/480,
			// 152/800) = 0.19. The page is then 91.2 px wide, so xo = (91.2-200)/2 = -54, and the
			// page is drawn 54 px in from the left.
			double sx	= getWidth()-12;
			double sy = getHeight()-8;
			sx /= getBigBangWidth();
			sy /= getBigBangHeight();
			scale = Math.min(sx, sy);
			sx = scale*getBigBangWidth();
			sy = scale*getBigBangHeight();
			sx -= getWidth();
			sy -= getHeight();
			sx /= 2;
			sy /= 2;
			int xo = (int) sx;
			int yo = (int) sy;
			paintBG(gr, -xo,-yo,scale);
			gr.dispose();
			//
			// Now calculate and paint the visible region
			// We have a scale of visible pixels against buff-pixels.
			//
			sx = getWidth();
			sy = getHeight();
			//
			// sx/sy now has the scale, from page-info pixels
			// to screen pixels.
			//
			sx /= BigBangPainter.this.getWidth();
			sy /= BigBangPainter.this.getHeight();
			//
			// multiply it with the visible offset to get the
			// offset of the visible image in infoimage
			//
			sx *= BigBangPainter.this.xOfs;
			sy *= BigBangPainter.this.yOfs;
			//
			// divide it through the scale of thr big-bang
			// that leads to infoImage offset coordinates.
			//
			sx /= BigBangPainter.this.getScale();
			sy /= BigBangPainter.this.getScale();
			//
			// And store the value in the visRect.
			//
			visRect.x = -(int) sx;
			visRect.y = -(int) sy;
			//
			// And we need also to add the offsets
			// because paintBG starts at -xo and -yo
			// which then causes the image to go
			// down also when it's centered.
			//
			visRect.x -= xo;
			visRect.y -= yo;
			//
			// Very much the same for width and height of the
			// visible rectangle. The size is the size of the 
			// information component pushed into the system of
			// buff-pixels. Further scaled fit with the bigbang
			// scale. 
			//
			sx = BigBangPainter.this.getWidth();
			sy = BigBangPainter.this.getHeight();
			sx /= BigBangPainter.this.getScale();
			sy /= BigBangPainter.this.getScale();
			sx /= BigBangPainter.this.getBigBangWidth();
			sy /= BigBangPainter.this.getBigBangHeight();
			sx *= (this.getWidth()-12);
			sy *= (this.getHeight()-8);
			visRect.width  = (int) sx;
			visRect.height = (int) sy;
		}
		
		public void paint(Graphics g)
		{
			if(infoImage != null)
				g.drawImage(infoImage, 0, 0,this);
			border.paintBorder(this, g, 0,0,getWidth(),getHeight());
			g.setColor(Color.RED);
			// The red rectangle marks the part of the page visible in the main view.
			g.drawRect(visRect.x, visRect.y, visRect.width, visRect.height);
		}
		
	}

}
