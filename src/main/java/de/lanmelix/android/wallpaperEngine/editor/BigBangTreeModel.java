/*
 * Mirrors a BigBang in a Swing tree model: the root node holds the BigBang, and revalidate
 * rebuilds each level from getChildren, keeping an existing node wherever its user object still
 * appears. getChildren gives a BigBang's sprites plus its trigger control when it has triggers, a
 * sprite's child sprites plus its animation and trigger controls when they are non-empty, and the
 * entries of animator lists and trigger controls. Structural edits go through insertNodeInto and
 * removeNodeFromParent so listeners get events, while update only fires change events for every
 * node. collectImages walks the same tree depth first.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.animator.AnimationControl;
import de.lanmelix.android.wallpaperEngine.animator.AnimatorList;
import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.ImageSource;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerControl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class BigBangTreeModel extends DefaultTreeModel
{
	public BigBangTreeModel()
	{
		super(new DefaultMutableTreeNode());
	}
	
	public void setBigBang(BigBang bigBang)
	{
		((DefaultMutableTreeNode)getRoot()).setUserObject(bigBang == null ? "-" : bigBang);
		revalidate();
	}
	
	public TreePath getPath(Object o)
	{
		DefaultMutableTreeNode n = getNode(o);
		if(n == null)
			return null;
		return new TreePath(n.getPath());
	}
	
	public DefaultMutableTreeNode getNode(Object o)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		DefaultMutableTreeNode n;
		// Matching is by identity, not equals, so an equal but distinct object yields null.
		if(root.getUserObject() == o)
			return root;
		Enumeration<?> e = ((DefaultMutableTreeNode)getRoot()).breadthFirstEnumeration();
		while(e.hasMoreElements())
		{
			n = (DefaultMutableTreeNode) e.nextElement();
			if(n.getUserObject() == o)
				return n;
		}
		return null;
	}
	
	public void update()
	{
		treeChanged((DefaultMutableTreeNode) getRoot());
	}
	
	public void treeChanged(DefaultMutableTreeNode node)
	{
		nodeChanged(node);
		// Each node gets one nodeChanged call, so the cost grows with the size of the whole tree.
		for(int i = node.getChildCount()-1; i >= 0; i--)
		{
			treeChanged((DefaultMutableTreeNode) node.getChildAt(i));
		}
	}

	public void revalidate()
	{
		revalidate((DefaultMutableTreeNode) getRoot());
	}
	
	public void revalidate(DefaultMutableTreeNode node)
	{
		Object [] children = getChildren(node.getUserObject());
		// A node with no children to show is emptied and announced with a single structure event
		// instead of per-child removals.
		if(children == null || children.length == 0)
		{
			node.removeAllChildren();
			nodeStructureChanged(node);
			return;
		}
		Map<Object, DefaultMutableTreeNode> map = new HashMap<Object, DefaultMutableTreeNode>();
		List<DefaultMutableTreeNode> stale = new ArrayList<DefaultMutableTreeNode>();
		DefaultMutableTreeNode n;
		for(int i = 0; i < node.getChildCount(); i++)
		{
			n = (DefaultMutableTreeNode) node.getChildAt(i);
			// A node whose object equals a later node's is displaced from the map; it is removed
			// below with the leftovers.
			n = map.put(n.getUserObject(), n);
			if(n != null)
				stale.add(n);
		}
		for(int i = 0; i < children.length; i++)
		{
			// Each wanted object reuses its node, moved to position i if needed. For children
			// [A,B] over nodes [B,A], A sits at index 1 and moves to 0, after which B is already
			// at 1.
			n = map.remove(children[i]);
			if(n != null)
			{
				int index = node.getIndex(n);
				if(index != i)
				{
					removeNodeFromParent(n);
					insertNodeInto(n,node,i);
				}
			}
			else
			{
				insertNodeInto(new DefaultMutableTreeNode(children[i]), node, i);
			}
		}
		// Nodes still in the map match no wanted child. Since every wanted child was placed at the
		// front, these leftovers all sit after them.
		for(DefaultMutableTreeNode x : map.values())
			removeNodeFromParent(x);
		for(DefaultMutableTreeNode x : stale)
			removeNodeFromParent(x);
		// Recursion comes after this level is final, so each child's subtree is built against its
		// settled position.
		for(int i = 0; i < node.getChildCount(); i++)
			revalidate((DefaultMutableTreeNode) node.getChildAt(i));
	}
	
	Object[] getChildren(Object o)
	{
		if(o instanceof BigBang)
		{
			BigBang bigBang = (BigBang) o;
			TriggerControl tc = bigBang.getTriggerControl();
			if(!tc.hasTriggers())
				return bigBang.getSprites();
			return concat(bigBang.getSprites(),tc);
		}
		else if(o instanceof Sprite)
		{
			Sprite sprite = (Sprite) o;
			Object[] result = sprite.getChildren();
			AnimationControl animationControl = sprite.getAnimationControl();
			if(animationControl.hasAnimators())
				result = concat(result, animationControl);
			TriggerControl tc = sprite.getTriggerControl();
			if(tc.hasTriggers())
				result = concat(result,tc);
			return result;
		}
		else if(o instanceof AnimatorList)
		{
			return ((AnimatorList)o).getAnimator();
		}
		else if(o instanceof TriggerControl)
		{
			return ((TriggerControl)o).getTrigger();
		}
		return null;
	}
	
	public static Object[] concat(Object[] first,Object... rest)
	{
		if(first == null && rest == null)
			return new Object[0];
		// The varargs array itself is returned when first is null. For concat(null, tc) that is
		// the one-element array {tc}.
		if(first == null)
			return rest;
		if(rest == null)
			return first;
		Object[] result = new Object[first.length+rest.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(rest, 0, result, first.length, rest.length);
		return result;
	}
	
	int find(DefaultMutableTreeNode node, Object val)
	{
		for(int ofs = 0; ofs < node.getChildCount(); ofs++)
		{
			// Gives the child's index by identity, or -1 when no child holds val.
			if(((DefaultMutableTreeNode)node.getChildAt(ofs)).getUserObject() == val)
				return ofs;
		}
		return -1;
	}
	
	
	public void collectImages(List<EditorImageSource> images)
	{
		collectImages(images, (DefaultMutableTreeNode) getRoot());
	}
	
	void collectImages(List<EditorImageSource> images, DefaultMutableTreeNode node)
	{
		if(node.getUserObject() instanceof Sprite)
		{
			Sprite sp = (Sprite) node.getUserObject();
			ImageSource[] drawable = sp.getDrawable();
			if(drawable != null)
			{
				for(ImageSource img : drawable)
					images.add((EditorImageSource) img);
			}
		}
		int l = node.getChildCount();
		for(int i = 0; i< l; i++)
			collectImages(images, (DefaultMutableTreeNode) node.getChildAt(i));
	}
}
