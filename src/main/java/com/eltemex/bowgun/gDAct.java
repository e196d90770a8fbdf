/*
 * Declares an empty public class with no fields or methods.
 */
package com.eltemex.bowgun;

public class gDAct  {

}
