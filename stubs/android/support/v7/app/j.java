/*
 * Stand-in for the Android support library's compat activity (android.support.v7.app.j), which no
 * registry here serves: a plain Activity does its work.
 */
package android.support.v7.app;

import android.app.Activity;

public class j extends Activity {
}
