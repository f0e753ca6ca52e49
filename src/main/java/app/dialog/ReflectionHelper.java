/*
 * Loads classes by name at run time and, when they load, creates or calls into them, with each
 * call catching its own failures, logging them and reporting them as false or null instead of
 * throwing.
 */
package app.dialog;

import games.damo.albedor.logging.LogKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class ReflectionHelper {
	public static final Companion Companion = new Companion(null);

	// The Companion's calls as statics, for Kotlin callers.
	public static boolean isClassAvailable(String className) {
		return Companion.isClassAvailable(className);
	}

	public static Object createInstance(String className) {
		return Companion.createInstance(className);
	}

	public static Object invokeMethod(String className, String methodName, Object[] args, Class<?>[] parameterTypes) {
		return Companion.invokeMethod(className, methodName, args, parameterTypes);
	}

	public final static class Companion {
		/**
		 * Class.forName also initializes the class, so its static initializers run on the first
		 * successful check.
		 */
		public final boolean isClassAvailable(String className) {
			try {
				Class.forName(className);
				return true;
			} catch (ClassNotFoundException e) {
				return false;
			}
		}

		public final Object createInstance(String className) {
			try {
				Class clazz = Class.forName(className);
				// Needs a no-argument constructor that is not made accessible here, so a
				// non-public one fails and null is returned.
				Constructor ctor = clazz.getDeclaredConstructor();
				return ctor.newInstance();
			} catch (ClassNotFoundException e) {
				LogKt.debug("not found class " + className);
			} catch (Exception e) {
				e.printStackTrace();
				LogKt.debug("invoke static method failed");
			}

			return null;
		}


		/**
		 * Builds a fresh instance through the no-argument constructor on every call, then calls
		 * the named method declared on that class; a null result can mean either a failure or a
		 * method that returned nothing.
		 */
		public final Object invokeMethod(String className, String methodName, Object[] args, Class<?>[] parameterTypes) {
			try {
				Class clazz = Class.forName(className);
				Constructor ctor = clazz.getDeclaredConstructor();
				ctor.setAccessible(true);
				Object instance = ctor.newInstance();
				// getDeclaredMethod sees only methods declared by this class, not inherited ones,
				// and the types must match the declared parameters exactly.
				Method method = clazz.getDeclaredMethod(methodName, Arrays.copyOf(parameterTypes, parameterTypes.length));
				method.setAccessible(true);
				return method.invoke(instance, Arrays.copyOf(args, args.length));
			} catch (ClassNotFoundException e) {
				LogKt.debug("not found class " + className);
			} catch (NoSuchMethodException e) {
				LogKt.debug("not found method " + methodName);
			} catch (Exception e) {
				e.printStackTrace();
				LogKt.debug("invoke static method failed");
			}

			return null;
		}

		private Companion() {
		}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
