package com.belritia.phoenixsim;

abstract class Globals
{
  	public static boolean bUseGLES2 = true;	
  	
  	public static String sApplicationName = "PhoenixSim";
  	public static String sPackageName = "com.belritia.phoenixsim"; 
  	public static int iNativeScreenOrientation = 6;
  	
}
