// Stand-in for MPAndroidChart (served only by JitPack, which is out of reach): a part of a chart
// that can be switched off (axis, legend, description).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
