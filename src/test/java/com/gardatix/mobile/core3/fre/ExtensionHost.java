package com.gardatix.mobile.core3.fre;

import android.app.Activity;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.gardatix.mobile.core3.AndrosImpl;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** What the tests need of the AIR host: an Activity, the extension's context, its events and callbacks. */
class ExtensionHost {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final FREContext context = new Extension().createContext("");
	final List<String> events = new CopyOnWriteArrayList<String>();
	final List<String> actionScriptCalls = new CopyOnWriteArrayList<String>();
	FREByteArray lastByteArray;

	ExtensionHost() {
		// One process per app on a device; here the tests share one, so the paths cached for an
		// earlier test's app are dropped.
		ReflectionHelpers.setStaticField(AndrosImpl.class, "appFilesPath", null);
		ReflectionHelpers.setStaticField(AndrosImpl.class, "isAndrosNativeLibLoaded", false);
		ReflectionHelpers.setStaticField(com.gardatix.mobile.android.H264.H264Impl.class, "SINGLE_INSTANCE", null);
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
		context.setActivity(activity);
		context.setStatusEventListener((code, level) -> events.add(code + " " + level));
		context.setActionScriptData(new FREObject("NativeActionScriptData", null) {
			@Override
			public FREObject callMethod(String methodName, FREObject[] methodArgs) {
				actionScriptCalls.add(methodName + " " + Arrays.toString(methodArgs));
				try {
					if ("getBitmapData".equals(methodName)) {
						return new FREBitmapData(methodArgs[1].getAsInt(), methodArgs[2].getAsInt());
					}
					return "resizeByteArray".equals(methodName)
							? lastByteArray = new FREByteArray(new byte[methodArgs[0].getAsInt()]) : null;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	FREObject call(String name, FREObject... args) {
		return context.getFunctions().get(name).call(context, args);
	}

	String initialize() throws Exception {
		return String.valueOf(call("INITIALIZE", FREObject.newObject("1.0"), FREObject.newObject("2.0"),
				FREObject.newObject("1.0.0.1")));
	}

	/** An ActionScript object of the given class, with name/value pairs as properties. */
	static FREObject object(String asClass, Object... properties) throws Exception {
		FREObject object = FREObject.newObject(asClass, null);
		for (int i = 0; i < properties.length; i += 2) {
			Object value = properties[i + 1];
			object.setProperty((String) properties[i], value instanceof FREObject ? (FREObject) value
					: value instanceof Integer ? FREObject.newObject((Integer) value)
					: value instanceof Boolean ? FREObject.newObject((Boolean) value)
					: FREObject.newObject((String) value));
		}
		return object;
	}

	/** Waits up to five seconds for an event starting with the given text. */
	boolean awaitEvent(String start) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String event : events) {
				if (event.startsWith(start)) {
					return true;
				}
			}
			Thread.sleep(50);
		}
		return false;
	}
}
