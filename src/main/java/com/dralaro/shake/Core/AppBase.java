/*
 * Holds a compile-time debug switch, fixed to false.
 */
package com.dralaro.shake.Core;

public class AppBase {

	// Is DEBUG
	public static final boolean IsDebug = false;
	
}
