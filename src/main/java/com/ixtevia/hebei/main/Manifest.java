/*
 * Declares one constant holding a permission name string under this package's namespace.
 */
package com.ixtevia.hebei.main;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE= "com.ixtevia.hebei.main.permission.JPUSH_MESSAGE";
    }
}
