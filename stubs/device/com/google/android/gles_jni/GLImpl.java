package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Device stand-in (test class path only): the phone's GL binding, whose real static init needs
 * native code that the Robolectric host does not have. Nothing calls into it.
 */
public class GLImpl implements GL {
}
