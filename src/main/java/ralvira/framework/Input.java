package ralvira.framework;

import java.util.List;

import android.view.KeyEvent;

import lib.eltemex.CPoint;

/**
 * Touch flags are 0 on the frame a finger goes down, 2 while it stays, 1 on the frame it lifts and
 * -1 otherwise. touchLoop advances them once a frame.
 */
public interface Input {
    public List<KeyEvent> getKeyEvents();

    public void touchLoop();

    public CPoint getTouchPos(int pointer);

    public int getTouchFlg(int pointer);

    public int getTouchCount();
}
