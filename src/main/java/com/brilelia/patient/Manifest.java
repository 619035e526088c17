/*
 * Holds the custom permission name strings the app uses for its push provider and push message
 * handling, all under the app's own package namespace.
 */
package com.brilelia.patient;

public final class Manifest {
  public static final class permission {
    public static final String PUSH_PROVIDER = "com.brilelia.patient.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.brilelia.patient.permission.PUSH_WRITE_PROVIDER";

    public static final String PROCESS_PUSH_MSG = "com.brilelia.patient.permission.PROCESS_PUSH_MSG";

    public static final String XGPUSH_RECEIVE = "com.brilelia.patient.permission.XGPUSH_RECEIVE";
  }
}
