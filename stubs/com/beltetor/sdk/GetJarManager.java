// STAND-IN for the GetJar SDK's GetJarManager. It is a stand-in: it reaches no GetJar service.
// Accounts and recommended prices answer at once, and every purchase page answers unpaid (the
// user cancelled) unless a test's own call to setAnswerPaid(true) asks for paid answers. Answers
// go back through the ResultReceiver given to createContext.
package com.beltetor.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public class GetJarManager {
	// Only tests call setAnswerPaid; the program never does.
	static boolean answerPaid = false;

	/**
	 * For tests only: true makes every later purchase page answer paid, false (the default) unpaid.
	 */
	public static void setAnswerPaid(boolean aPaid) {
		answerPaid = aPaid;
	}

	public static GetJarContext createContext(String appToken, String encryptionKey, Context context, ResultReceiver resultReceiver) {
		return new GetJarContext(context, resultReceiver);
	}
}
