// STAND-IN for the GetJar SDK's UserAuth (see GetJarManager.java). Picking an account is not a
// payment: the stand-in answers with a user, on the main looper.
package com.beltetor.sdk;

import com.beltetor.sdk.listener.EnsureUserAuthListener;

public class UserAuth {
	private GetJarContext getJarContext;

	public UserAuth(GetJarContext aGetJarContext) {
		getJarContext = aGetJarContext;
	}

	public void ensureUserAsync(String title, final EnsureUserAuthListener listener) {
		getJarContext.handler.post(new Runnable() {
			public void run() {
				listener.userAuthCompleted(new User());
			}
		});
	}
}
