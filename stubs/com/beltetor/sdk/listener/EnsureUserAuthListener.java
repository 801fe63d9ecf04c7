// STAND-IN for the GetJar SDK's EnsureUserAuthListener (see ../GetJarManager.java).
package com.beltetor.sdk.listener;

import com.beltetor.sdk.User;

public interface EnsureUserAuthListener {
	/**
	 * user is null when no account was picked.
	 */
	void userAuthCompleted(User user);
}
