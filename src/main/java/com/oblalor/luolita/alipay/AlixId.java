/*
 * Defines four consecutive integer ids, 101 to 104, each offset from a base of 100.
 */
package com.oblalor.luolita.alipay;

/**
 * 记录ID
 * 
 *
 */
public final class AlixId {

	// base id
	public static final int BASE_ID = 100;

	public static final int RQF_PAY = BASE_ID + 1;
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
	public static final int RQF_DOWNLOAD_FAILED = BASE_ID + 3;
	public static final int RQF_INSTALL_WITHOUT_DOWNLOAD = BASE_ID + 4;

}
