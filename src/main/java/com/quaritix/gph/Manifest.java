package com.quaritix.gph;

/**
 * Within com.quaritix.gph this class shadows android.Manifest, so platform permissions there need
 * the full name.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quaritix.gph.permission.JPUSH_MESSAGE";
    }
}
