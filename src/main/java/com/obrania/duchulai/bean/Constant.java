/*
 * Holds one app-wide static integer constant, FUN_XIQUMP3, set to 2.
 */
package com.obrania.duchulai.bean;

public class Constant {

    public static final int FUN_XIQUMP3 = 0x2;

}
