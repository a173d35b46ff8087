/* Stand-in for MPAndroidChart's chart Description (not served): only the member the app calls. */
package com.github.mikephil.charting.components;

public class Description {
    /** enabled */
    public boolean a_5 = true;
}
