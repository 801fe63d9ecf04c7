// STAND-IN for the GetJar SDK's GetJarContext (see GetJarManager.java): the application context
// and the receiver that purchase answers go to.
package com.beltetor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

public class GetJarContext {
	Context context;
	ResultReceiver resultReceiver;
	Handler handler;

	GetJarContext(Context aContext, ResultReceiver aResultReceiver) {
		context = aContext;
		resultReceiver = aResultReceiver;
		handler = new Handler(Looper.getMainLooper());
	}
}
