/*
 * Plain holder of two public CPoint fields and an int flag.
 */
package com.eltemex.bowgun;

import lib.eltemex.CPoint;

public class SHOT_DAT
{
  public CPoint pos;
  public CPoint add;
  public int flg;
}
