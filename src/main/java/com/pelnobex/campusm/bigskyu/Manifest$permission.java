/*
 * Holds a single permission-name string as a public constant.
 */
package com.pelnobex.campusm.bigskyu;

public final class Manifest$permission {
    public static final String C2D_MESSAGE = "com.pelnobex.campusm.aston.permission.C2D_MESSAGE";
}
