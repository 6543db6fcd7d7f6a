/*
 * Shows a BigBang's content as a Swing tree of sprites, animation controls, animators, trigger
 * controls and triggers, and offers actions to add, copy, cut, paste, delete, reorder, optimize
 * and scale them. Any change of tree selection runs updateSelection, which enables the action set
 * matching the selected node's type, fills the hint, passes the object to the main editor and then
 * calls onBigBang. Each edit reads the selected node, changes the object behind it, builds an
 * EditorStep that goes to the main panel's addEdit only when remember() returns true, and tells
 * the model which node changed. loadProject and createProject set the shared bigBang field, and
 * most edits return at once while it is null. The MainPanel is found by walking up the parent
 * chain, so edits need this panel to sit inside one.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.animator.AnimationControl;
import de.lanmelix.android.wallpaperEngine.animator.AnimationFactory;
import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.animator.AnimatorGroup;
import de.lanmelix.android.wallpaperEngine.animator.AnimatorList;
import de.lanmelix.android.wallpaperEngine.animator.ImageFlip;
import de.lanmelix.android.wallpaperEngine.editor.sprite.EditorSprite;
import de.lanmelix.android.wallpaperEngine.editor.sprite.EditorSpriteFactory;
import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.ImageSource;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.trigger.Trigger;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerControl;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerFactory;
import de.lanmelix.android.wallpaperEngine.world.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.xml.stream.XMLStreamException;

public class EditorContentTree extends JPanel 
{
	/**
	 * Copy only stores references to the current selection in copied; paste makes new instances or
	 * clones from them, so one copy can be pasted many times.
	 */
	Action copy = new NLSAction("Menu.Copy") {
			public void actionPerformed(ActionEvent e) {
				copySelected();
			}
		};
	Action cut = new NLSAction("Menu.Cut") {
		public void actionPerformed(ActionEvent e) {
			cutSelected();
		}
	};
	Action paste = new NLSAction("Menu.Paste") {
		public void actionPerformed(ActionEvent e) {
			pasteSelected();
		}
	};
	/**
	 * The add-sprite, add-animator and add-trigger lists are built once while fields initialize,
	 * so these arrays stay fixed for the panel's lifetime.
	 */
	Action[] addSpriteList = createSpriteAction();
	
	/**
	 * The popup is built on first use and then reused; it opens just below the component that
	 * fired the event, which is cast to Component.
	 */
	Action addSprite = new NLSAction("Menu.AddSprite") {
		JPopupMenu menu;
		public void actionPerformed(ActionEvent e) {
			Component o = (Component) e.getSource();
			if(menu == null){
				menu = new JPopupMenu();
				for(Action a : addSpriteList)menu.add(a);
			}
			menu.show(o, 0, o.getHeight());
		}
	};
	/**
	 * The animator popup is filled through append, unlike the flat loops used for the sprite and
	 * trigger lists.
	 */
	Action[] addAnimatorList = createAnimatorAction();
	Action addAnimator = new NLSAction("Menu.AddAnimation") {
		JPopupMenu menu;
		public void actionPerformed(ActionEvent e) {
			Component o = (Component) e.getSource();
			if(menu == null){
				menu = new JPopupMenu();
				append(menu, addAnimatorList);
			}
			menu.show(o, 0, o.getHeight());
		}
	};
	Action[] addTriggerList = createTriggerAction();
	Action addTrigger = new NLSAction("Menu.AddTrigger") {
		JPopupMenu menu;
		public void actionPerformed(ActionEvent e) {
			Component o = (Component) e.getSource();
			if(menu == null){
				menu = new JPopupMenu();
				for(Action a : addTriggerList)menu.add(a);
			}
			menu.show(o, 0, o.getHeight());
		}
	};
	/**
	 * The boolean tells moveSelected the direction: true moves the selection down, false (selUp)
	 * moves it up.
	 */
	Action selDown = new NLSAction("Menu.SelDown") {
		public void actionPerformed(ActionEvent e) {
			moveSelected(true);
		}
	};
	Action selUp = new NLSAction("Menu.SelUp") {
		public void actionPerformed(ActionEvent e) {
			moveSelected(false);
		}
	};
	Action optimizeSprite = new NLSAction("Menu.OptimizeSprite")
	{
		public void actionPerformed(ActionEvent e) {
			optimizeSprite();
		}
	};
	Action scaleSprite = new NLSAction("Menu.scaleSprite")
	{
		public void actionPerformed(ActionEvent e) {
			scaleSprite();
		}
	};
	
	/**
	 * updateActionEnables first disables exactly these actions, so every action that appears in a
	 * set below is listed here; the per-type entries of the add lists are not, and are never
	 * switched off by it.
	 */
	Action[] allAction = new Action[]{
		copy, cut, paste, selUp, selDown, addSprite, addAnimator, addTrigger, optimizeSprite, scaleSprite
	};
	/**
	 * Each set below is what updateSelection enables for one kind of selection: several rows, the
	 * root, a sprite, a plain animator, or an animator group or control.
	 */
	Action[] multiSelAction = new Action[]{
		copy, cut
	};
	/**
	 * On the root only adding is possible; copy, cut, paste and moving stay disabled.
	 */
	Action[] bigBangAction = new Action[]{
		addSprite,addTrigger
	};
	Action[] spriteAction = new Action[]{
		copy, cut, paste, selUp, selDown, addSprite, addAnimator, addTrigger, optimizeSprite, scaleSprite
	};
	/**
	 * A plain animator gets no add actions, so nothing can be added below it from the menus.
	 */
	Action[] animationAction = new Action[]{
		copy, cut, paste, selUp, selDown
	};
	
	Action[] animationGroupAction = new Action[]{
		copy, cut, paste, selUp, selDown,addAnimator
	};
	/**
	 * Filter for the right-click menu: only the members enabled for the current selection are
	 * shown there.
	 */
	Action[] popupAction = new Action[]{
		addSprite, addAnimator, selUp, selDown
	};
	
	File file;
	MainPanel main;
	JToolBar toolbar = new JToolBar();
	BigBangTreeModel model = new BigBangTreeModel();
	JTree tree = new JTree(model);
	JScrollPane scroll = new JScrollPane(tree);
	BigBang bigBang;
	
	EditorHint hint;

	/**
	 * Result of getSelected at copy or cut time: sprites, animators and triggers, with control
	 * nodes already expanded into their members; null when nothing selectable was selected.
	 */
	Object[] copied;
	RessourceChooser ressourceChooser;
	
	/**
	 * Wires selection and right-click handling, rebinds the tree's clipboard keys, and ends with
	 * every action disabled because no project is loaded yet.
	 */
	EditorContentTree(EditorHint hint) {
		super(new BorderLayout());
		this.hint = hint;
		toolbar.setFloatable(false);
		add(toolbar, BorderLayout.NORTH);
		add(new JScrollPane(tree), BorderLayout.CENTER);
		
		tree.setShowsRootHandles(true);
		
		tree.setCellRenderer(new Renderer());
		
		tree.setDragEnabled(true);
		
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
				{
					public void valueChanged(TreeSelectionEvent e) {
						updateSelection();
					}
				});
		tree.addMouseListener(new MouseAdapter()
				{
					// BUTTON3 is the right mouse button, checked on press.
					public void mousePressed(MouseEvent e) {
						if(e.getButton() == MouseEvent.BUTTON3)
						{
							showTreeMenu(e.getPoint());
						}
					}
				});
		initTreeAction();
		updateActionEnables(null);
	}
	
	/**
	 * Selects the row under the pointer first, which runs updateSelection synchronously so the
	 * enabled states fit the clicked row; a click beside any row keeps the old selection. Add
	 * sprite and add animator become submenus built fresh on each call, and if no popup action is
	 * enabled no menu is shown.
	 */
	void showTreeMenu(Point p){
		int row = tree.getRowForLocation(p.x, p.y);
		if(row >= 0)tree.setSelectionRow(row);
		JPopupMenu menu = null;
		for(Action action : popupAction)
		{
			if(action.isEnabled())
			{
				if(menu == null)menu = new JPopupMenu();
				if(action == addSprite)
				{
					JMenu sp = new JMenu(Main.nls("Menu.AddSprite"));
					NLSAction.append(sp,addSpriteList);
					menu.add(sp);
				}
				else if(action == addAnimator)
				{
					JMenu anim = new JMenu(Main.nls("Menu.AddAnimation"));
					NLSAction.append(anim,addAnimatorList);
					menu.add(anim);
				}
				else
				{
					menu.add(action);
				}
			}
		}
		if(menu ==null)return;
		menu.show(tree, p.x, p.y);
	}
	/**
	 * Turns off everything in allAction and then turns on the given set; null leaves all of them
	 * off.
	 */
	void updateActionEnables(Action[] enabled){
		for(Action action : allAction)
		{
			action.setEnabled(false);
		}
		if(enabled == null)return;
		for(Action a : enabled)
		{
			a.setEnabled(true);
		}
	}
	
	/**
	 * Replaces the tree's own "copy", "cut" and "paste" ActionMap entries, so key strokes the look
	 * and feel binds to those names run this panel's clipboard methods.
	 */
	void initTreeAction(){
		ActionMap am = tree.getActionMap();
		am.put("copy", new AbstractAction()
				{
					public void actionPerformed(ActionEvent e) {
						copySelected();
					}
				});
		am.put("cut", new AbstractAction()
				{
					public void actionPerformed(ActionEvent e) {
						cutSelected();
					}
				});
		am.put("paste", new AbstractAction()
				{
					public void actionPerformed(ActionEvent e) {
						pasteSelected();
					}
				});
	}
	
    /**
     * One AddAnimatorAction per animator type the factory reports, in the factory's order.
     */
    public Action[] createAnimatorAction(){
    	Class<Animator>[] types = AnimationFactory.getFactory().getAnimator();
    	Action[] actions = new Action[types.length];
    	for(int i=0;i<actions.length;i++)
    	{
    		actions[i] = new AddAnimatorAction(types[i]);
    	}
    	return actions;
    }
    public Action[] createTriggerAction(){
    	String[] names = TriggerFactory.getFactory().getTriggerNames();
    	Action[] actions = new Action[names.length];
    	for(int i=0;i<actions.length;i++)
    	{
    		actions[i] = new AddTriggerAction(names[i]);
    	}
    	return actions;
    }
    public Action[] createSpriteAction(){
    	return new Action[]{
    			new AddSpriteGroup(),
    			new AddImageSprite(),
    			new AddImageAnimation()
    	};
    }
	/**
	 * Needs a loaded project and exactly one selected row; a BigBang or Sprite node becomes the
	 * new sprite's parent, other node kinds get nothing added.
	 */
	public void addSprite(Sprite sprite)
	{
		if(bigBang==null)return;
		TreePath[] tp = tree.getSelectionPaths();
		if(tp!=null&&tp.length==1)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)tp[0].getLastPathComponent();
			Object val = n.getUserObject();
			if(val instanceof BigBang)
			{
				BigBang bg = (BigBang)val;
				// The step is created with the target and its "children" property before
				// addSprite, and remember() is asked only after the change.
				EditorStep step = new EditorStep(getMain(), bg, "children").tree(n);
				bg.addSprite(sprite);
				if(step.remember())getMain().addEdit(step);
				model.revalidate(n);
			}
			else if(val instanceof Sprite)
			{
				Sprite sp = (Sprite) val;
				EditorStep step = new EditorStep(getMain(), sp, "children").tree(n);
				sp.addSprite(sprite);
				if(step.remember())getMain().addEdit(step);
				model.revalidate(n);
			}
			
			// Selecting the new sprite moves the editor and the enabled actions to it.
			setSelected(sprite);
		}
		else
			return;
	}
	
	/**
	 * Only a single selected Sprite, AnimatorGroup or AnimationControl can receive an animator of
	 * the given type.
	 */
	void addAnimator(Class<Animator> type){
		if(bigBang==null)return;
		TreePath[] tp = tree.getSelectionPaths();
		if(tp!=null&&tp.length==1)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)tp[0].getLastPathComponent();
			Object val = n.getUserObject();
			if(val instanceof Sprite||val instanceof AnimatorGroup||val instanceof AnimationControl)
			{
				Animator animator = AnimationFactory.getFactory().createAnimator(type);
				if(animator!=null)
				{
					// A sprite is redirected to its AnimationControl, so the step and the add both
					// work on the control.
					if(val instanceof Sprite)val = ((Sprite) val).getAnimationControl();
					EditorStep step = new EditorStep(getMain(),val,"animator").tree(n);
					if(val instanceof AnimationControl)((AnimationControl) val).add(animator);
					else if(val instanceof AnimatorGroup)((AnimatorGroup) val).add(animator);
					model.revalidate(n);
					if(step.remember())getMain().addEdit(step);
				}
				setSelected(animator);
			}
		}
	}
	/**
	 * Finds the TriggerControl from a selected Sprite, BigBang or TriggerControl node; any other
	 * node returns. A null control or a trigger name the factory cannot create leaves everything
	 * unchanged.
	 */
	void addTrigger(String name){
		if(bigBang==null)return;
		TriggerControl tc;
		TreePath[] tp = tree.getSelectionPaths();
		if(tp!=null&&tp.length==1)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)tp[0].getLastPathComponent();
			Object val = n.getUserObject();
			if(val instanceof Sprite)
			{
				tc = ((Sprite) val).getTriggerControl();
			}
			else if(val instanceof BigBang)
			{
				tc = ((BigBang) val).getTriggerControl();
			}
			else if(val instanceof TriggerControl)
			{
				tc = (TriggerControl) val;
			}
			else return;
			if(tc != null)
			{
				Trigger t = TriggerFactory.getFactory().createTrigger(name);
				if(t == null)return;
				EditorStep step = new EditorStep(getMain(),tc,"trigger").tree(n);
				tc.add(t);
				model.revalidate(n);
				if(step.remember())getMain().addEdit(step);
				setSelected(t);
			}
		}
	}
	/**
	 * All selected rows are removed under one EditorStep, with one entry per owner and property,
	 * so a multi-row delete becomes a single edit. Each object leaves its owner and its node
	 * leaves the tree model.
	 */
	void deleteSelected(){
		if(bigBang==null)return;
		TreePath[] tp = tree.getSelectionPaths();
		if(tp==null||tp.length==0)return;
		EditorStep steps = new EditorStep(getMain()).tree(null);
		for(int i=0;i<tp.length;i++)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)tp[i].getLastPathComponent();
			DefaultMutableTreeNode p = (DefaultMutableTreeNode) n.getParent();
			Object val = n.getUserObject();
			if(val instanceof Sprite)
			{
				Sprite sp = (Sprite) val;
				// The parent's "children" are added to the step before removeFromParent changes
				// them.
				steps.add(p.getUserObject(),"children").tree(p);
				sp.removeFromParent();
				model.removeNodeFromParent(n);
			}
			else if(val instanceof AnimationControl)
			{
				AnimationControl ac = (AnimationControl) val;
				steps.add(ac,"animator").tree(p);
				// A control node is emptied with removeAll and its node removed; the control
				// object itself stays on its sprite.
				ac.removeAll();
				model.removeNodeFromParent(n);
			}
			else if(val instanceof Animator)
			{
				// An animator's parent node holds either an AnimationControl or an AnimatorGroup,
				// and each kind has its own remove.
				Object o = p.getUserObject();
				Animator animator = (Animator) val;
				steps.add(o,"animator").tree(p);
				if(o instanceof AnimationControl)
				{
					((AnimationControl) o).remove(animator);
				}
				else if(o instanceof AnimatorGroup)
				{
					((AnimatorGroup) o).remove(animator);
				}
				else return;
				model.removeNodeFromParent(n);
			}
			else if(val instanceof TriggerControl)
			{
				TriggerControl tc = (TriggerControl) val;
				steps.add(tc,"trigger").tree(p);
				tc.removeAll();
				model.removeNodeFromParent(n);
			}
			else if(val instanceof Trigger)
			{
				// A trigger's parent node is cast to TriggerControl, so triggers must hang
				// directly below their control.
				TriggerControl tc = (TriggerControl) p.getUserObject();
				Trigger t = (Trigger) val;
				steps.add(tc, "trigger").tree(p);
				tc.remove(t);
				model.removeNodeFromParent(n);
			}
		}
		// The collected step is offered once after the loop, then the main panel is told about the
		// change.
		if(steps.remember())getMain().addEdit(steps);
		onBigBang();
	}
	/**
	 * Copy first, then delete: copied keeps references to the removed objects, and paste later
	 * makes new instances from them.
	 */
	void cutSelected(){
		copied = getSelected();
		deleteSelected();
	}
	void copySelected(){
		copied = getSelected();
	}
	/**
	 * Pastes into the single selected node. If exactly one object was copied and it is the
	 * selected node itself, its parent becomes the target: copying sprite A and pasting with A
	 * still selected adds a new instance of A beside A, not inside it.
	 */
	void pasteSelected(){
		if(copied==null)return;
		if(bigBang==null)return;
		TreePath[] tp = tree.getSelectionPaths();
		if(tp!=null&&tp.length==1)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)tp[0].getLastPathComponent();
			Object val = n.getUserObject();
			if(copied.length==1&&copied[0] == val)
			{
				DefaultMutableTreeNode p =(DefaultMutableTreeNode) n.getParent();
				if(p != null){
					n = p;
					val = n.getUserObject();
				}
			}
			// Taken after the possible switch to the parent, so it is the parent of the actual
			// target and serves as the steps' tree node.
			DefaultMutableTreeNode parent =(DefaultMutableTreeNode) n.getParent();
			// The root accepts only sprites; copied animators and triggers are skipped here.
			if(val instanceof BigBang)
			{
				BigBang bg = (BigBang)val;
				EditorStep step = new EditorStep(getMain(), bigBang, "children").tree(null);
				for(Object o : copied)
				{
					if(o instanceof Sprite)
					{
						Sprite ns = ((Sprite) o).newInstance();
						bg.addSprite(ns);
					}
				}
				model.revalidate(n);
				if(step.remember())getMain().addEdit(step);
			}
			else if(val instanceof Sprite)
			{
				// A sprite takes copied sprites as children and cloned animators into its
				// AnimationControl. The flags add "children" and "animator" to the step at most
				// once each, and only for kinds actually present.
				Sprite sp = (Sprite) val;
				EditorStep steps = new EditorStep(getMain()).tree(parent);
				boolean hasSprite=false;
				boolean hasAnim=false;
				for(Object o : copied)
				{
					if(o instanceof Sprite)
					{
						if(!hasSprite)steps.add(sp, "children");
						hasSprite = true;
						Sprite ns = ((Sprite) o).newInstance();
						sp.addSprite(ns);
					}
					else if(o instanceof Animator)
					{
						if(!hasAnim)steps.add(sp.getAnimationControl(), "animator");
						hasAnim=true;
						Animator ns = ((Animator) o).clone();
						sp.getAnimationControl().add(ns);
					}
				}
				model.revalidate(n);
				if(steps.remember())getMain().addEdit(steps);
			}
			else if(val instanceof AnimatorList)
			{
				AnimatorList p = (AnimatorList) val;
				EditorStep step = new EditorStep(getMain(), p, "animator").tree(parent);
				Animator[] list = p.getAnimator();
				// For a list animator its own control is used; any AnimatorList that is not an
				// AnimationControl is cast to Animator.
				AnimationControl control = p instanceof AnimationControl ? (AnimationControl) p : ((Animator) p).getAnimationControl();
				for(Object o : copied)
				{
					if(o instanceof Animator)
					{
						// The list is rebuilt and set once after the loop, so the step sees a
						// single change of animator. Each clone drives the list's sprite.
						Animator ns = ((Animator)o).clone();
						ns.setAnimationControl(control);
						list = Utils.add(list, new Animator[]{ns});
					}
				}
				p.setAnimator(list);
				model.revalidate(n);
				if(step.remember())getMain().addEdit(step);
			}
			// Runs after any single-row paste, even when the target matched none of the branches.
			onBigBang();
		}
		else
			return;
		
	}
	/**
	 * A sprite moves through moveInParent, and the edit is recorded only when that returns true.
	 * An animator swaps places with its neighbour in the owner's list: for [A, B, C] with B
	 * selected, down gives [A, C, B]. At either end it returns without any change or edit.
	 */
	public void moveSelected(boolean down){
		TreePath[] tp = tree.getSelectionPaths();
		if(tp!=null&&tp.length==1)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)tp[0].getLastPathComponent();
			DefaultMutableTreeNode parent =(DefaultMutableTreeNode) n.getParent();
			Object val = n.getUserObject();
			if(val instanceof Sprite)
			{
				Sprite sp = (Sprite) val;
				EditorStep step = new EditorStep(getMain(), parent.getUserObject(), "children").tree(parent);
				if(sp.moveInParent(down))
				{
					model.revalidate((DefaultMutableTreeNode)n.getParent());
					if(step.remember())getMain().addEdit(step);
				}
			}
			else if(val instanceof Animator)
			{
				Object o = parent.getUserObject();
				AnimatorList al = (AnimatorList) o;
				Animator[] list = al.getAnimator();
				if(list == null)return;
				EditorStep step = new EditorStep(getMain(), o, "animator").tree(parent);
				for(int i=0;i<list.length;i++)
				{
					if(list[i] == val)
					{
						if(down)
						{
							if(i>=list.length-1)return;
							// The swap happens on a copy, so the owner's array is left as it was
							// until setAnimator installs the new order.
							list = list.clone();
							Animator swap = list[i];
							list[i]=list[i+1];
							list[i+1]=swap;
						}
						else{
							if(i==0)return;
							list = list.clone();
							Animator swap = list[i];
							list[i]=list[i-1];
							list[i-1]=swap;
						}
						break;
					}
				}
				al.setAnimator(list);
				model.revalidate(parent);
				if(step.remember())getMain().addEdit(step);
			}
			// The original paths are selected again after the model has been told of the change.
			tree.setSelectionPaths(tp);
			onBigBang();
		}
		else
			return;
	}
	/**
	 * Returns null with no project, no selection or nothing collectable; the root node is skipped.
	 * Control nodes add their members, so selecting an AnimationControl and one of its animators
	 * lists that animator twice.
	 */
	public Object[] getSelected(){
		if(bigBang==null)return null;
		TreePath[] tp = tree.getSelectionPaths();
		if(tp==null||tp.length==0)return null;
		ArrayList<Object> l = null;
		for(int i=0;i<tp.length;i++)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)tp[i].getLastPathComponent();
			Object sel = n.getUserObject();
			if(sel instanceof Sprite||sel instanceof Animator||sel instanceof AnimationControl
					||sel instanceof Trigger||sel instanceof TriggerControl)
			{
				if(l==null)l = new ArrayList<>();
				if(sel instanceof AnimationControl)
				{
					Animator[] a = ((AnimationControl) sel).getAnimator();
					if(a!=null)l.addAll(Arrays.asList(a));
				}
				else if(sel instanceof TriggerControl)
				{
					Trigger[] t = ((TriggerControl) sel).getTrigger();
					if(t != null)l.addAll(Arrays.asList(t));
				}
				else
				{
					l.add(sel);
				}
			}
		}
		if(l==null||l.size()==0)return null;
		return l.toArray(new Object[l.size()]);
	}
	
	/**
	 * Builds one path per object through model.getPath, in the given order; the selection listener
	 * then runs updateSelection.
	 */
	public void setSelected(Object...sel){
		TreePath[] tp = new TreePath[sel.length];
		for(int i=0;i<tp.length;i++){
			tp[i] = model.getPath(sel[i]);
		}
		tree.setSelectionPaths(tp);
	}
	/**
	 * Acts only when exactly one collected object exists and it is a Sprite.
	 */
	public void optimizeSprite(){
		Object[] sel = getSelected();
		if(sel == null || sel.length!=1 || !(sel[0] instanceof Sprite))return ;
		Sprite sp = (Sprite) sel[0];
		sp.optimizeXY();
		onBigBang();
	}
	/**
	 * Asks for one factor and scales both axes by it, so "2" becomes applyScale(2, 2); cancel
	 * returns null and ends here.
	 */
	public void scaleSprite(){
		String s = JOptionPane.showInputDialog("Scale by ");
		if(s == null)return;
		float scale;
		try {
			scale = Float.parseFloat(s);
		} catch (NumberFormatException e) {
			// Text that is no number is ignored like a cancel.
			return;
		}
		applyScale(scale, scale);
	}
	/**
	 * Same one-sprite rule as optimizeSprite; the factors go to scaleHierarchie unchanged.
	 */
	public void applyScale(float scaleX, float scaleY){
		Object[] sel = getSelected();
		if(sel == null || sel.length!=1 || !(sel[0] instanceof Sprite))return ;
		Sprite sp = (Sprite) sel[0];
		sp.scaleHierarchie(scaleX,scaleY);
	}
	public void update(){
		model.update();
	}
	public void treeRevalidate(DefaultMutableTreeNode node){
		// A null node revalidates the whole model, otherwise just that node.
		if(node==null)model.revalidate();
		else model.revalidate(node);
	}
	
	public void collectImages(List<EditorImageSource> images){
		model.collectImages(images);
	}
	
	/**
	 * With several rows, the hint gets sprites only while every row is a sprite with the same
	 * parent as the first row; the first mismatch resets the hint and stops, so two sibling
	 * sprites are both hinted, while a sprite plus an animator leaves the hint empty. A
	 * multi-selection always enables copy and cut and gives the editor null.
	 */
	void updateSelection()
	{
		if(bigBang==null)
		{
			updateActionEnables(null);
			return;
		}
		TreePath[] tp = tree.getSelectionPaths();
		// Cleared on every change so earlier selections do not stay in the hint.
		hint.reset();
		if(tp==null||tp.length==0)
		{
			updateActionEnables(null);
			getMain().editor.setSelected(null);
			onBigBang();
			return;
		}
		if(tp.length > 1)
		{
			DefaultMutableTreeNode first = (DefaultMutableTreeNode)tp[0].getLastPathComponent();
			for(TreePath t: tp)
			{
				DefaultMutableTreeNode n = (DefaultMutableTreeNode)t.getLastPathComponent();
				Object sel = n.getUserObject();
				if(!(sel instanceof Sprite)||first.getParent() != n.getParent())
				{
					hint.reset();
					break;
				}
				hint.addSelected((Sprite) sel);
			}
			updateActionEnables(multiSelAction);
			getMain().editor.setSelected(null);
			onBigBang();
			return;
		}
		DefaultMutableTreeNode n = (DefaultMutableTreeNode)tp[0].getLastPathComponent();
		Object sel = n.getUserObject();
		// Trigger and TriggerControl rows fall to the last branch, leaving every action disabled.
		if(sel instanceof BigBang)
		{
			updateActionEnables(bigBangAction);
		}
		else if(sel instanceof Sprite)
		{
			updateActionEnables(spriteAction);
		}
		else if(sel instanceof AnimatorGroup)
		{
			updateActionEnables(animationGroupAction);
		}
		else if(sel instanceof AnimationControl)
		{
			updateActionEnables(animationGroupAction);
		}
		else if(sel instanceof Animator)
		{
			updateActionEnables(animationAction);
		}
		else
		{
			updateActionEnables(null);
		}
		// Only sprites and animators reach the hint; the editor gets the selected object whatever
		// its type.
		if(sel instanceof Sprite)hint.addSelected((Sprite)sel);
		if(sel instanceof Animator)hint.addSelected((Animator) sel);
		getMain().editor.setSelected(sel);
		onBigBang();
	}

	void onBigBang(){
		getMain().onBigBang();
	}
	/**
	 * Walks up the ancestors and caches the first MainPanel found; returns null until the panel
	 * has such an ancestor.
	 */
	MainPanel getMain(){
		if(main==null){
			Container p = getParent();
			while(p != null)
			{
				if(p instanceof MainPanel)
				{
					main =(MainPanel) p;
					break;
				}
				p = p.getParent();
			}
		}
		return main;
	}

	/**
	 * The project directory is the folder holding the world file; null before any project is set.
	 */
	public File getProjectDirectory(){
		if(file==null)return null;
		return file.getParentFile();
	}
	public RessourceChooser getRessourceChooser()
	{
		return ressourceChooser;
	}
	/**
	 * A new chooser is made for each project, rooted at its directory.
	 */
	void resetRessourceChooser(){
		ressourceChooser = new RessourceChooser(getProjectDirectory());
	}
	/**
	 * The loaded BigBang may be null; the root row is expanded only when it is not.
	 * updateSelection is called at the end so the actions fit the new project.
	 */
	public void loadProject(File file){
		this.file = file;
		bigBang = EditorSpriteFactory.load(file);
		model.setBigBang(bigBang);
		if(bigBang != null)tree.expandRow(0);
		getMain().setBigBang(bigBang);
		tree.setSelectionRow(0);
		resetRessourceChooser();
		updateSelection();
	}
	/**
	 * The project name is the file name minus a trailing ".world" (six characters): "forest.world"
	 * gives "forest", any other name is kept whole.
	 */
	public void createProject(File file){
		this.file = file;
		bigBang = new BigBang();
		String s = file.getName();
		if(s.endsWith(".world"))
		{
			s = s.substring(0, s.length()-6);
		}
		bigBang.setName(s);
		model.setBigBang(bigBang);
		tree.expandRow(0);
		getMain().setBigBang(bigBang);
		tree.setSelectionRow(0);
		resetRessourceChooser();
	}
	/**
	 * Does nothing without a project. Save errors are shown in a dialog naming the file and are
	 * not rethrown; false tells the caller that writing failed.
	 */
	public boolean saveProject(File file){
		if(bigBang != null)
		{
			try {
				EditorSpriteFactory.save(bigBang,file);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, Main.nls("Error.Save.IOException")+" "+file);
				return false;
			} catch (XMLStreamException e) {
				JOptionPane.showMessageDialog(this, Main.nls("Error.Save.XMLException")+" "+file);
				return false;
			}
		}
		// Returns true also when no project is open, since nothing had to be written.
		return true;
	}
	/**
	 * The label key "Animator." plus the class's simple name is the same key the Renderer uses;
	 * list types are put in the "List" group.
	 */
	public class AddAnimatorAction extends NLSAction {
		Class<Animator> type;

		AddAnimatorAction(Class<Animator> type){
			super("Animator."+type.getSimpleName());
			this.type = type;
			if(AnimatorList.class.isAssignableFrom(type))setGroup("List");
		}
		public Class<Animator> getType(){
			return type;
		}
		public void actionPerformed(ActionEvent e) {
			addAnimator(type);
		}
	}
	/**
	 * Label key is "Trigger." plus the factory name, which is also passed to addTrigger.
	 */
	class AddTriggerAction extends NLSAction {
		String type;

		AddTriggerAction(String type){
			super("Trigger."+type);
			this.type = type;
		}
		public void actionPerformed(ActionEvent e) {
			addTrigger(type);
		}
	}
	abstract class AddSpriteAction extends NLSAction {
		AddSpriteAction(String type){
			super("Sprite."+type);
		}
	}
	/**
	 * Adds an empty EditorSprite below the selected root or sprite.
	 */
	class AddSpriteGroup extends NLSAction {
		public AddSpriteGroup() {
			super("Sprite.AddSprite");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			addSprite(new EditorSprite(bigBang));
		}
		
	}
	/**
	 * One chosen image gives one sprite drawing it, named by its base name. Several give a parent
	 * named after the first base name plus "*" with one child per image: images a, b, c give "a*"
	 * with children a, b and c. The chosen sources are cast to EditorImageSource.
	 */
	class AddImageSprite extends NLSAction {
		public AddImageSprite() {
			super("Sprite.AddImages");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			ImageSource[] img = getRessourceChooser().select(EditorContentTree.this);
			if(img == null || img.length==0)return;
			Sprite ns = new EditorSprite(bigBang);
			if(img.length != 1){
				ns.setName(((EditorImageSource) img[0]).getBaseName()+"*");
				for(ImageSource s : img){
					Sprite c = new EditorSprite(bigBang);
					c.setName(((EditorImageSource) s).getBaseName());
					ImageSource[] d = new ImageSource[1];
					d[0] = s;
					c.setDrawable(d);
					ns.addSprite(c);
				}
			}
			else
			{
				ns.setName(((EditorImageSource) img[0]).getBaseName());
				ns.setDrawable(img);
			}
			addSprite(ns);
		}
		
	}
	/**
	 * All chosen images become the drawables of one sprite named after the first image, and an
	 * ImageFlip with duration 1000 is added to its animation control.
	 */
	class AddImageAnimation extends NLSAction {
		public AddImageAnimation() {
			super("Sprite.AddImageAnimation");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			ImageSource[] img = getRessourceChooser().select(EditorContentTree.this);
			if(img == null || img.length==0)return;
			String s = ((EditorImageSource) img[0]).name;
			Sprite ns = new EditorSprite(bigBang);
			ns.setName(s);
			ns.setDrawable(img);
			ImageFlip f = new ImageFlip();
			f.setDuration(1000);
			ns.getAnimationControl().add(f);
			addSprite(ns);
		}
		
	}
	/**
	 * The node is unwrapped so the superclass works on the user object, then the text is set per
	 * type. The icon is cleared on every call because the same component paints every row. size is
	 * taken once from the first row's preferred height and used as the thumbnail edge.
	 */
	public static class Renderer extends DefaultTreeCellRenderer {
		int size;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			if(value instanceof DefaultMutableTreeNode)value = ((DefaultMutableTreeNode)value).getUserObject();
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if(size == 0)size = getPreferredSize().height;
			setIcon(null);
			if(value instanceof BigBang)
			{
				BigBang b = (BigBang) value;
				setText(b.getName() == null ? "<noname>" : b.getName());
			}
			else if(value instanceof Sprite)
			{
				Sprite sprite = (Sprite) value;
				setText(sprite.getName() == null ? "<noname>" : sprite.getName());
				if(sprite.getDrawableCount() > 0)
				{
					// Only the first drawable is used as thumbnail, cast to EditorImageSource.
					EditorImageSource img = (EditorImageSource) sprite.getDrawable()[0];
					if(img != null && img.getImage() != null)setIcon(new RenderIcon(size, img.image));
				}
			}
			else if(value instanceof AnimationControl)
			{
				setText(Main.nls("Tree.AnimationControl"));
			}
			else if(value instanceof Animator)
			{
				Animator animator = (Animator) value;
				String name = Main.nls("Animator."+animator.getClass().getSimpleName());
				// A named animator shows as name and type label, e.g. "intro(X)" for name intro
				// with type label X.
				if(animator.getName()!=null)name = animator.getName()+"("+name+")";
				setText(name);
			}
			else if(value instanceof TriggerControl)
			{
				setText(Main.nls("Tree.TriggerControl"));
			}
			else if(value instanceof Trigger)
			{
				Trigger trigger = (Trigger)value;
				String name = Main.nls("Trigger."+TriggerFactory.getClassType(trigger.getClass()));
				if(trigger.getName()!=null)name = trigger.getName()+"("+name+")";
				setText(name);
			}
			return this;
		}
		
	}

	/**
	 * A square size by size icon that scales the image by the smaller ratio so it fits, and
	 * centers it. For size 16 and a 32x16 image: sx 0.5, sy 1, scale 0.5, drawn 16x8 with xOfs 0
	 * and yOfs 4.
	 */
	public static class RenderIcon implements Icon {
		int size;
		Icon img;
		int xOfs,yOfs;
		float scale;
		public RenderIcon(int size) {
			super();
			this.size = size;
		}
		public RenderIcon(int size, Icon img) {
			super();
			this.size = size;
			setImage(img);
		}
		
		public void setImage(Icon img) {
			this.img = img;
			if(img != null)
			{
				float sx,sy;
				sx=size;
				sy=size;
				sx /= img.getIconWidth();
				sy /= img.getIconHeight();
				scale = Math.min(sx,sy);
				sx=scale*img.getIconWidth();
				sy=scale*img.getIconHeight();
				xOfs = (size-(int)sx)/2;
				yOfs = (size-(int)sy)/2;
			}
		}
		
		public int getIconHeight() {
			return size;
		}

		public int getIconWidth() {
			return size;
		}

		/**
		 * Draws on a copy of the Graphics so the translate, scale and antialias hint do not reach
		 * the caller; the copy is disposed afterwards.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if(img==null)return;
			Graphics2D gr = (Graphics2D) g.create();
			gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			gr.translate(x+xOfs, y+yOfs);
			gr.scale(scale, scale);
			img.paintIcon(c, gr, 0, 0);
			
			gr.dispose();
		}
		
	}
}
