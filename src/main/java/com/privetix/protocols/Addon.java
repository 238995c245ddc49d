/*
 * Holds the bundle keys and integer values used to report an addon result; INIT uses 99, apart
 * from the small login, register and pay types.
 */
package com.privetix.protocols;

public final class Addon {

	public static final String RESULT_KEY_CODE = "result_code";
	public static final String RESULT_KEY_TYPE = "result_type";
	public static final String RESULT_KEY_DATA = "result_data";
	
	public static final int RESULT_CODE_SUCCESS = 0;
	/**
	 * FAIL and CANCEL are derived from SUCCESS, so they evaluate to 1 and 2.
	 */
	public static final int RESULT_CODE_FAIL = RESULT_CODE_SUCCESS + 1;
	public static final int RESULT_CODE_CANCEL = RESULT_CODE_SUCCESS + 2;
	
	public static final int RESULT_TYPE_INIT = 99;
	public static final int RESULT_TYPE_LOGIN = 1;
	public static final int RESULT_TYPE_REGISTER = 2;
	public static final int RESULT_TYPE_PAY = 3;
}
