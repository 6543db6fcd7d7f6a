/*
 * Base editor for time-driven animators. After the basic animator rows it adds duration, time
 * type, percentage type and rounding rows, each bound to an animator property by name. The
 * duration field shows seconds but stores whole milliseconds. The rounding box is enabled only for
 * time types other than circular and moonphase, and this is rechecked whenever the time type
 * selection changes.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.TimeAnimator;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;
import de.lanmelix.android.wallpaperEngine.editor.ComboBox;
import de.lanmelix.android.wallpaperEngine.editor.EditUtils;
import de.lanmelix.android.wallpaperEngine.editor.TextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TimeAnimatorEditor <T extends TimeAnimator> extends BasicAnimatorEdit<T> {
	
	static class Duration extends TextField<Integer> {
		
		public Duration( Object animator ) {
			super( animator, "duration", 0 );
		}

		protected String toText( Integer value ) {
			if( value == null ) {
				return "";
			}
			if( value == 0 ) {
				return "";
			}
			float f = value;
			f /= 1000;
			return EditUtils.toString( f );
		}
		
		/**
		 * Converts seconds to milliseconds, truncated: "1.5" gives 1500 and "0.0004" gives 0.
		 * Negative, zero or unparseable text also gives 0, which toText shows as an empty field.
		 */
		protected Integer toValue( String s ) {
			try {
				float f = Float.parseFloat( s );
				if( f > 0 ) {
					return (int) ( f * 1000 );
				}
				return 0;
			}
			catch ( Exception e ) {
				return 0;
			}
		}
	}
	
	ComboBox
		timeType,
		percentageType,
		rounding;

	public int fillControls( AnimationEditorPanel editor, T animator, int line ) {
		line = super.fillControls( editor, animator, line );
		return fillTimeControls( editor, animator, line );
	}

	protected int fillTimeControls( AnimationEditorPanel editor, T animator, int line ) {
		editor.add( "Time.duration", new Duration( animator ), line++ );
		editor.add( "Time.type", timeType = new ComboBox( animator, "timeType" ).enums( TimeAnimator.TimeType.CIRCULAR, true ), line++ );
		editor.add( "Time.percentageType", percentageType = new ComboBox( animator, "percentageType" ).enums( TimeAnimator.PercentageType.SQ, true ), line++ );
		editor.add( "Time.rounding", rounding = new ComboBox( animator, "rounding" ).enums( TimeAnimator.TimeRoundType.NONE, false ), line++ );
		// The combo fields are assigned above, before this listener is added and the first check
		// runs, so updateRoundingEnabled finds both of them set.
		timeType.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { updateRoundingEnabled(); } } );
		updateRoundingEnabled();
		return line;
	}

	void updateRoundingEnabled() {
		TimeAnimator.TimeType tt = (TimeAnimator.TimeType) timeType.getSelectedItem();
		boolean disabled =
			tt == null 
		||	tt == TimeAnimator.TimeType.CIRCULAR 
		||	tt == TimeAnimator.TimeType.MOONPHASE;
		rounding.setEnabled( !disabled );
	}
}
