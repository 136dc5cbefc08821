package com.teldevex.redmond;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting (robolectric.properties): lets TabHost run its own code. Robolectric's legacy
 * ShadowTabHost adds each tab indicator to the host instead of its TabWidget, so the tab bar was
 * 0 px high, the icons lay over the content and a tap on them switched no tab.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
