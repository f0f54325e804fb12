/*
 * Color values packed as ARGB ints: the top byte is alpha, where 0xFF is opaque and 0x55 partly
 * transparent.
 */
package com.vellalia.datpatprep;

public class Consts {
	
	public static final int COLOR_GRAY = 0xFF555555;
	public static final int COLOR_BLUE = 0xFF1E5AA8;
	public static final int COLOR_GREEN = 0xFF2E7D32;
	public static final int COLOR_LT_GRAY = 0xFFE8E8E8;
	public static final int COLOR_TRANS_GRAY = 0x55808080;
}
