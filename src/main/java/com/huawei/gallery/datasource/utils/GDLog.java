/*
 * Wraps android.util.Log so each message goes out at info, verbose or error level under the one
 * LOGTAG tag.
 */
package com.huawei.gallery.datasource.utils;

import android.util.Log;

public class GDLog {

     /**
      * Compile-time constant: set to false, the compiler drops each guarded logging call.
      */
     public static final boolean ISLOG = true;

     public static final String LOGTAG = "Gallery_DataSource: ";

     public static void i(String msg) {
         if (ISLOG) {
             Log.i(LOGTAG, msg);
         }
     }

     public static void v(String msg) {
         if (ISLOG) {
             Log.v(LOGTAG, msg);
         }
     }

     public static void e(String msg) {
         if (ISLOG) {
             Log.e(LOGTAG, msg);
         }
     }

     public static void e(String msg, Exception ex) {
         if (ISLOG) {
             Log.e(LOGTAG, msg, ex);
         }

     }
}
