/*
 * Exposes the app's single custom permission name as a compile-time string constant.
 */
package com.selvabex.xiyilu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.selvabex.xiyilu.permission.JPUSH_MESSAGE";
    }
}
