/*
 * Mutable data for one character slot, allocated and reset by GM_DAT.
 */
package com.eltemex.bowgun;

import lib.eltemex.CPoint;

public class CHARA_DAT {
    public int flg;
    public CPoint pos;
    public float spdy;
    public int lifemax;
    public int life;
    public int animc;
    public int deathc;
}
