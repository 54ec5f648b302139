/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.mobile.sns;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.mobile.sns.permission.JPUSH_MESSAGE";
	}
}
