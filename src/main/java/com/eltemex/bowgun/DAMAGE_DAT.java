/*
 * Mutable data for one damage entry, allocated and zeroed by GM_DAT.
 */
package com.eltemex.bowgun;

import lib.eltemex.CPoint;

public class DAMAGE_DAT {
    public int num;
    public int ctt;
    public CPoint pos;
}
