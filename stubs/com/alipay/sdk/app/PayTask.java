// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), which no registry here serves.
// Nothing is ever paid: pay() answers with Alipay's "cancelled by user" result (resultStatus 6001, not 9000).
// Only a test's own call to setResultForTest changes the answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={};result={}";
	private static String sTestResult;

	/** For tests only: the raw result string the next pay() calls return; null restores the unpaid answer. */
	public static void setResultForTest(String result) {
		sTestResult = result;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return sTestResult != null ? sTestResult : UNPAID;
	}
}
