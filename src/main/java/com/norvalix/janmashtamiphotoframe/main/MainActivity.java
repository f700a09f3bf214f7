/*
 * Empty activity with no behaviour of its own; tapping the widget's artwork launches it.
 */
package com.norvalix.janmashtamiphotoframe.main;

import android.app.Activity;

public class MainActivity extends Activity {
}
