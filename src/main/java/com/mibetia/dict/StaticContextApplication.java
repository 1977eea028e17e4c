package com.mibetia.dict;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link Application} that provides access to a global {@link Context} 
 * instance and to a stack of registered contexts through static methods.
 */
public class StaticContextApplication extends Application {

	/**
	 * Stack of contexts: the last one pushed is the top. Pop removes by equality, not necessarily
	 * from the top.
	 */
	private static List contexts;
	private static Application instance;

	static {
		contexts = new ArrayList();
	}
	
	public static Context getAppContext() {
		return instance;
	}
	
	public static Context getTopContext() {
		return contexts.isEmpty() ? null : (Context)contexts.get(contexts.size() - 1);
	}
	
	public static void pushContext(Context context) {
		contexts.add(context);
	}
	
	public static void popContext(Context context) {
		contexts.remove(context);
	}

	public static int getInteger(int res) {
		return instance.getResources().getInteger(res);
	}
	
	public StaticContextApplication() {
		// Set in the constructor, so getAppContext works before onCreate runs.
		instance = this; 
	}

	/**
	 * Requires the top context to be an Activity; with an empty stack the call fails.
	 */
	public static void runOnTopUiThread(Runnable r) {
		((Activity)getTopContext()).runOnUiThread(r);
	}	
}
