/*
 * Final class with no members; it only declares the type.
 */
package com.pelnobex.campusm.bigskyu;

public final class Manifest {
}
