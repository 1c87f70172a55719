// Stand-in for MPAndroidChart (served only by JitPack, which is out of reach): the description of
// a chart. Only switching it off is used, so it has no text to draw.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
