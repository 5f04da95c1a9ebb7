/*
 * Holds two permission name strings as compile-time constants for use in code.
 */
package com.fensavel.fensavel;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.fensavel.fensavel.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.fensavel.supportmapfragment.permission.MAPS_RECEIVE";
  }
}
