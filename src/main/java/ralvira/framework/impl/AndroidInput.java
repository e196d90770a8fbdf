/*
 * Collects touch and key events from one view and turns touches into flags, frame by frame, for up
 * to ten pointers indexed by pointer id. onTouch stores scaled positions and sets isTouched and
 * wentDown. touchLoop turns those into touchFlg, which getTouchFlg returns until the next
 * touchLoop. Key events queue until getKeyEvents drains them.
 */
package ralvira.framework.impl;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;

import java.util.ArrayList;
import java.util.List;

import ralvira.framework.Input;

import lib.eltemex.CPoint;

/**
 * Events arrive on the UI thread and are read on the render thread, so every access is
 * synchronized. A finger that goes down and up between two frames still shows 0, then 1.
 */
public class AndroidInput implements Input, OnTouchListener, OnKeyListener {
    static final int MAX_TOUCHPOINTS = 10;

    /**
     * isTouched is the live state; wentDown holds a press until touchLoop sees it, so a tap
     * shorter than a frame is not lost.
     */
    boolean[] isTouched = new boolean[MAX_TOUCHPOINTS];
    boolean[] wentDown = new boolean[MAX_TOUCHPOINTS];
    int[] touchFlg = new int[MAX_TOUCHPOINTS];
    float[] touchX = new float[MAX_TOUCHPOINTS];
    float[] touchY = new float[MAX_TOUCHPOINTS];
    /**
     * Factors from view pixels to the coordinates handed out, given by the creator.
     */
    float scaleX, scaleY;
    List<KeyEvent> keyEventsBuffer = new ArrayList<KeyEvent>();

    public AndroidInput(Activity activity, View view, float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Starting at -1 means no pointer reads as just lifted on the first frame.
        for (int i = 0; i < MAX_TOUCHPOINTS; i++)
            touchFlg[i] = -1;
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
    }

    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Every pointer's position is refreshed on each event, moves included; ids of 10 or more
        // are skipped.
        for (int i = 0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            if (id >= MAX_TOUCHPOINTS)
                continue;
            touchX[id] = event.getX(i) * scaleX;
            touchY[id] = event.getY(i) * scaleY;
            // Only the pointer the action names changes its down state; moves match no case in the
            // switch.
            if (i != event.getActionIndex())
                continue;
            switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                isTouched[id] = true;
                wentDown[id] = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // A cancelled gesture counts as a lift.
            case MotionEvent.ACTION_CANCEL:
                isTouched[id] = false;
                break;
            }
        }
        return true;
    }

    @Override
    public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
        keyEventsBuffer.add(event);
        // Returning false lets the view and activity handle the key as well, so the back key still
        // reaches the activity.
        return false;
    }

    @Override
    public synchronized List<KeyEvent> getKeyEvents() {
        // A copy is handed out and the buffer emptied, so each event is returned once.
        List<KeyEvent> keyEvents = new ArrayList<KeyEvent>(keyEventsBuffer);
        keyEventsBuffer.clear();
        return keyEvents;
    }

    @Override
    public synchronized void touchLoop() {
        for (int i = 0; i < MAX_TOUCHPOINTS; i++) {
            // A press is checked first, so a down and up within one frame gives 0 now; on the next
            // frame isTouched is false and 0 becomes 1.
            if (wentDown[i]) {
                wentDown[i] = false;
                touchFlg[i] = 0;
            } else if (isTouched[i]) {
                touchFlg[i] = 2;
            } else {
                // 1 lasts one frame after 0 or 2, then turns to -1.
                touchFlg[i] = (touchFlg[i] == 0 || touchFlg[i] == 2) ? 1 : -1;
            }
        }
    }

    @Override
    public synchronized CPoint getTouchPos(int pointer) {
        // pointer must be an id from 0 to 9; any other value throws
        // ArrayIndexOutOfBoundsException.
        return new CPoint(touchX[pointer], touchY[pointer]);
    }

    @Override
    public synchronized int getTouchFlg(int pointer) {
        return touchFlg[pointer];
    }

    @Override
    public synchronized int getTouchCount() {
        // Counts pointers down right now, not the frame's flags.
        int count = 0;
        for (int i = 0; i < MAX_TOUCHPOINTS; i++)
            if (isTouched[i])
                count++;
        return count;
    }
}
