package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Device stand-in (test class path only): the phone's EGL. It stands before android-all's
 * EGLContext, whose static init needs native code that the Robolectric host does not have.
 * Its EGL10 reports one OpenGL ES 2.0 config, so libGDX's GL ES 2.0 check passes; it draws nothing.
 */
public abstract class EGLContext {

	/**
	 * Unlike Android's native EGL, every call here only returns true, 0 or null, and
	 * eglChooseConfig also reports one config.
	 */
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig") && args[4] != null)
					((int[]) args[4])[0] = 1;
				if (method.getReturnType() == boolean.class)
					return true;
				if (method.getReturnType() == int.class)
					return 0;
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
