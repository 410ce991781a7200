/*
 * Exposes one permission-name string as a compile-time constant, grouped under a nested permission
 * class.
 */
package com.talvatro.cxnj.njzxc;

public final class Manifest {
  public final static class permission {
      public static final String JPUSH_MESSAGE = "com.talvatro.cxnj.njzxc.permission.JPUSH_MESSAGE";
  }
}
