package com.teldevex.redmond;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host setting (robolectric.properties): lets TabHost.TabSpec run its own code, as TabHost does. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
