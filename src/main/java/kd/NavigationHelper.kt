package kd

import android.app.Activity

/** Keeps the screen it was made for. */
class NavigationHelper(val activity: Activity)
