/*
 * Integer codes: TONE, COLOR and ROTATE for tabs, CHANGE_ for tone actions. Groups reuse the
 * values 0 to 2, so a code means something only in its own switch.
 */
package com.huawei.gallery.beautify;

public class ImageDecorateEnum {

	public static final int TONE = 1;
	public static final int COLOR = 2;
	public static final int ROTATE = 0;
	
	public static final int CHANGE_STATURATION = 0 ;
	public static final int CHANGE_BRIGHT = 1;
	public static final int CHANGE_CONTRAST = 2 ;
	
	public static final int CHANGE_R = 2 ;
	public static final int CHANGE_G = 1 ;
	public static final int CHANGE_B = 0 ;
	
	
}
