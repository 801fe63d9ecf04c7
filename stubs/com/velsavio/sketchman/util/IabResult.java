// STAND-IN for the In-app Billing v3 helper's IabResult (see IabHelper.java): a response code and
// its message. 0 is success; any other code is a failure (7 = item already owned).
package com.velsavio.sketchman.util;

public class IabResult {
	private int mResponse;
	private String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
