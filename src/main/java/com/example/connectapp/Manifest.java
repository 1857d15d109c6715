/*
 * Holds a single permission name as a string constant.
 */
package com.example.connectapp;

public final class Manifest {
  public Manifest() {}
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.fenlarix.chinese.permission.JPUSH_MESSAGE";
  }
}
