/*
 * Application-wide constants: GLES2 flag, the name Bridge uses as log tag, package name and
 * landscape sensor orientation.
 */
package com.belritia.phoenixsim;

import android.content.pm.ActivityInfo;

abstract class Globals
{
  	public static boolean bUseGLES2 = true;	
  	
  	public static String sApplicationName = "PhoenixSim";
  	public static String sPackageName = "com.belritia.phoenixsim"; 
  	public static int iNativeScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
  	
}
