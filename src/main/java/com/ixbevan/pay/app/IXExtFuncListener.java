/*
 * Callback contract for extra-function results, which carries a result code and an Intent.
 */
package com.ixbevan.pay.app;

import android.content.Intent;

public interface IXExtFuncListener {

	public void onExtFuncCallback(int resultCode, Intent data);

}
