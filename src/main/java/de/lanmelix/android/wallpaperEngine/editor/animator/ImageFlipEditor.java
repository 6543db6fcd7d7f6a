/*
 * Editor for ImageFlip animators. After the TimeAnimatorEditor controls it adds a text field bound
 * to the animator's "sequence" property, then glue. SequenceField converts between int arrays and
 * text with ImageFlip.createText and ImageFlip.parseList. A null or empty array is shown as an
 * empty field and is not passed to createText.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.ImageFlip;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;
import de.lanmelix.android.wallpaperEngine.editor.TextField;

public class ImageFlipEditor extends TimeAnimatorEditor<ImageFlip> {
	class SequenceField extends TextField<int[]> {
		public SequenceField(Object obj) {
			super(obj, "sequence", null);
		}

		protected String toText(int[] value) {
			if(value == null || value.length == 0) return "";
			return ImageFlip.createText(value);
		}

		protected int[] toValue(String s) {
			return ImageFlip.parseList(s);
		}
	}

	@Override
	public int fillControls(AnimationEditorPanel editor, ImageFlip animator, int line) {
		line = super.fillControls(editor, animator, line);
		editor.add("ImageFlip.sequence", new SequenceField(animator), line++);
		editor.addGlue(line++);
		return line;
	}
}
