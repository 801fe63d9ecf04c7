// STAND-IN for the GetJar SDK's User (see GetJarManager.java): the account picked for a purchase.
package com.beltetor.sdk;

public class User {
	User() {
	}
}
