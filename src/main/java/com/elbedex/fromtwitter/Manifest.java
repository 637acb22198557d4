package com.elbedex.fromtwitter;

/**
 * Holds the package-scoped push messaging permission name as a string constant.
 */
public final class Manifest {
  public static final class permission {
    /**
     * The name of the push message's private permission.
     */
    public static final String C2D_MESSAGE = "com.elbedex.fromtwitter.permission.C2D_MESSAGE";
  }
}
