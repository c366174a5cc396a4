/*
 * Declares a single callback, setColors, which receives an array of Color values.
 */
package com.welnofen.cpm.client.common;

import java.awt.Color;

public interface ColorChooserListener
{
    public void setColors(Color[] colors);
}
