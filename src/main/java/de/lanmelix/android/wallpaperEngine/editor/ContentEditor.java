/*
 * Base panel for editors that lay out labelled controls in a grid inside a scroll pane, with an
 * optional toolbar above it. Subclasses add rows through the add helpers, each placing a component
 * at a grid cell of the center panel, and restore walks every component below the center and the
 * toolbar so that each Restorable control re-reads its bound value.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Scrollable;

public abstract class ContentEditor <T> extends JPanel {

	static Insets insets=new Insets(2,2,2,2);
	/**
	 * Shared by all editors and rewritten on each add call; GridBagLayout keeps its own copy of
	 * the constraints per component, so reuse does not disturb earlier cells.
	 */
	static GridBagConstraints constraints=new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0);
	
	MainPanel main;
	
	JPanel center;
	JScrollPane scroll;
	JToolBar toolbar;
	
	protected ContentEditor(){
		super(new BorderLayout());
		center=new Center();
		scroll=new JScrollPane(center);
		add(scroll,BorderLayout.CENTER);
	}
	
	public PainterAdapter[] getPainterAdapter(){
		return null;
	}
	
	public void clearEdit(){
		center.removeAll();
	}
	
	public void restore(){
		restore(center);
		// The toolbar stays null until addToolbar is first called; the instanceof checks simply
		// skip it then.
		restore(toolbar);
	}

	void restore(Component c){
		if (c instanceof Restorable)
			((Restorable)c).restore();
		if (c instanceof Container){
			for (Component cc: ((Container)c).getComponents())
				restore(cc);
		}
	}

	public void addToolbar(Action action){
		if (toolbar==null) {
			toolbar=new JToolBar();
			toolbar.setFloatable(false);
			add(toolbar,BorderLayout.NORTH);
		}
		toolbar.add(action);
	}
	
	protected void clearToolbar(){
		toolbar.removeAll();
	}
	
	public void add(Component c, int x, int y, int w, int h, int fill){
		constraints.gridx=x;
		constraints.gridy=y;
		constraints.gridwidth=w;
		constraints.gridheight=h;
		constraints.fill=fill;
		// Weights follow the fill: NONE gets 0/0, HORIZONTAL 1/0, VERTICAL 0/1 and BOTH 1/1, so
		// only stretching cells take extra space.
		if (fill==GridBagConstraints.NONE) {
			constraints.weightx=0;
			constraints.weighty=0;
		}
		else {
			constraints.weightx=fill==GridBagConstraints.VERTICAL?0:1;
			constraints.weighty=fill==GridBagConstraints.HORIZONTAL?0:1;
		}
		center.add(c,constraints);
	}
	
	public void add(String name, Component control, int line){
		add(new NLSLabel(name),0,line,1,1,GridBagConstraints.NONE);
		// A width of 0 is GridBagConstraints.REMAINDER, so the control spans the rest of the row.
		add(control,1,line,0,1,GridBagConstraints.HORIZONTAL);
	}

	public void add(String name, int line, Component... control){
		add(new NLSLabel(name),0,line,1,1,GridBagConstraints.NONE);
		int x=1;
		for (Component c:control){
			// Labels keep their natural size; other controls stretch across their cell.
			if (c instanceof JLabel)
				add(c,x,line,1,1,GridBagConstraints.NONE);
			else
				add(c,x,line,1,1,GridBagConstraints.HORIZONTAL);
			x++;
		}
	}
	
	public void addBox(Component box, int line){
		add(box,0,line,0,1,GridBagConstraints.BOTH);
	}

	public void addGlue(int line){
		add(Box.createGlue(), 1, line, 1, 1, GridBagConstraints.BOTH);
	}
	
	class Center extends JPanel implements Scrollable {

		Center(){
			super(new GridBagLayout());
		}

		public Dimension getPreferredSize() {
			Dimension d=super.getPreferredSize();
			// Never narrower than the viewport, so the grid fills the visible width but still
			// scrolls horizontally once its content is wider.
			d.width=Math.max(d.width, scroll.getViewport().getWidth());
			return d;
		}
		
		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			return 100;
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			return false;
		}

		@Override
		public boolean getScrollableTracksViewportWidth() {
			return false;
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			return 20;
		}
		
		
		
		
	}
	
}
