/*
 * Tracks whether ctrl, alt, shift and space are held down, from every key event the AWT toolkit
 * dispatches in the application, through a listener the single instance installs when it is
 * constructed. Callers read the flags directly or take a snapshot with getSpecial().
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

/**
 * Watching the state of modifiers and space
 */
public class KeyInfo implements AWTEventListener {

    /**
     * Built when the class is first used, which is also when the listener starts; key presses
     * before that are not seen.
     */
    static KeyInfo keyInfo = new KeyInfo();

    boolean ctrl, alt, shift, space;

    public static KeyInfo getKeyInfo() {
        return keyInfo;
    }

    private KeyInfo() {
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        if (event instanceof KeyEvent) {
            KeyEvent k = (KeyEvent) event;
            boolean down;
            // Key-typed events carry no key code, so only press and release change state.
            if (k.getID() == KeyEvent.KEY_PRESSED)
                down = true;
            else if (k.getID() == KeyEvent.KEY_RELEASED)
                down = false;
            else
                return;
            int code = k.getKeyCode();
            // Left and right keys of a modifier share one key code, so either one sets the same
            // flag.
            if (code == KeyEvent.VK_ALT)
                alt = down;
            else if (code == KeyEvent.VK_CONTROL)
                ctrl = down;
            else if (code == KeyEvent.VK_SHIFT)
                shift = down;
            else if (code == KeyEvent.VK_SPACE)
                space = down;
            else
                return;
        }
    }

    public boolean isSpecial() {
        return ctrl || alt || shift || space;
    }

    public boolean isCtrl() {
        return ctrl;
    }

    public boolean isAlt() {
        return alt;
    }

    public boolean isShift() {
        return shift;
    }

    public boolean isSpace() {
        return space;
    }

    public Pressed getSpecial() {
        // Null means no tracked key is down; otherwise a copy that does not change with later
        // events.
        if (!isSpecial())
            return null;
        Pressed p = new Pressed();
        p.ctrl = ctrl;
        p.alt = alt;
        p.shift = shift;
        p.space = space;
        return p;
    }

    /**
     * Snapshot of the special-state
     */
    public static final class Pressed {
        public boolean ctrl;
        public boolean alt;
        public boolean shift;
        public boolean space;

        @Override
        public String toString() {
            // Only set flags are listed, comma separated: ctrl and shift down gives
            // Pressed(ctrl,shift), none gives Pressed().
            StringBuilder b = new StringBuilder();
            append(b, ctrl, "ctrl");
            append(b, alt, "alt");
            append(b, shift, "shift");
            append(b, space, "space");
            return "Pressed(" + b + ")";
        }

        void append(StringBuilder b, boolean p, String s) {
            if (!p)
                return;
            if (b.length() > 0)
                b.append(",");
            b.append(s);
        }
    }
}
