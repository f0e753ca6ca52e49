/*
 * Routes activity results by request code: 60002 goes straight to ScreenRecorder, 60001 goes by
 * reflection to the class named in the string only when that class can be loaded, and any other
 * code is only logged.
 */
package app.dialog;

import android.content.Intent;

public final class CallbackDispatcher {
	public static final CallbackDispatcher INSTANCE = new CallbackDispatcher();

	private CallbackDispatcher() {
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		String hw = "CallbackManager " + requestCode + " " + resultCode + " " + data;
		System.out.println(hw);
		switch (requestCode) {
			case 60002:
				ScreenRecorder.INSTANCE.onActivityResult(requestCode, resultCode, data);
				break;
			case 60001:
				ReflectionHelper.Companion companion = ReflectionHelper.Companion;
				// The parameter types must match int, int, Intent exactly, since the method is
				// looked up by its declared signature; the boxed codes are unboxed by the
				// reflective call.
				java.lang.Class<?>[] classes = new Class[3];
				classes[0] = int.class;
				classes[1] = int.class;
				classes[2] = Intent.class;
				Object[] args = new Object[3];
				args[0] = requestCode;
				args[1] = resultCode;
				args[2] = data;
				if (companion.isClassAvailable("games.damo.albedor.support.HuaWeiPayUtil")) {
					companion.invokeMethod("games.damo.albedor.support.HuaWeiPayUtil$Companion", "onActivityResult", args, classes);
				}
				break;
		}
	}
}
