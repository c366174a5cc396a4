/*
 * Builds compound borders whose outside part is an etched line, a titled etched line or a
 * caller-supplied border, and whose inside part is an empty inset. Every instance starts from the
 * no-argument constructor, which creates the etched and titled borders and makes the etched one
 * the outside. setTitle then swaps the titled border in, and setInset installs the inside padding.
 * The static factories are presets that fix the insets and, for the inside-edge variants, replace
 * the outside border afterwards.
 */
package com.welnofen.cpm.client.common;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class CBorder extends CompoundBorder {

    private Border etchedBorder;

    private TitledBorder titledBorder;

    private Border emptyBorder;

    public static CBorder createEtchedBorder() {
        return new CBorder();
    }

    public static CBorder createTitledBorder0505(String title) {
        return new CBorder(title, 0, 5, 0, 5);
    }

    public static CBorder createTitledBorder5_10_10_10(String title) {
        return new CBorder(title, 5, 10, 10, 10);
    }

    public static CBorder createTitledBorder(String title) {
        return new CBorder(title);
    }

    public static CBorder createEmptyBorder() {
        return createInsiderBorder(2, 2, 2, 2, null);
    }

    public static CBorder createLREdgeBorder() {
        return createInsideLREdgeBorder(null);
    }

    public static CBorder createInsideLREdgeBorder(Border b) {
        return createInsiderBorder(0, 3, 0, 3, b);
    }

    public static CBorder createLeftEdgeBorder() {
        return createInsideLeftEdgeBorder(null);
    }

    public static CBorder createInsideLeftEdgeBorder(Border b) {
        return createInsiderBorder(0, 3, 0, 0, b);
    }

    public static CBorder createDialogBorder() {
        return createInsiderBorder(8, 8, 8, 8, null);
    }

    public static CBorder createDialogBorderThin() {
        return createInsiderBorder(4, 4, 4, 4, null);
    }

    /**
     * Replaces the etched outside border chosen by the constructor with the given one. Factories
     * that pass null therefore yield pure padding with no line; for example, createDialogBorder
     * gives 8 pixels on every side.
     */
    private static CBorder createInsiderBorder(int top, int left, int bottom,
            int right, Border outside) {
        CBorder border = new CBorder();
        border.setInset(top, left, bottom, right);
        border.outsideBorder = outside;
        return border;
    }

    public CBorder() {
        etchedBorder = BorderFactory.createEtchedBorder();
        titledBorder = new TitledBorder(etchedBorder, "Title");
        outsideBorder = etchedBorder;
    }

    public CBorder(String title) {
        this(title, 5, 5, 5, 5);
    }

    /**
     * Calls this() first so that titledBorder exists before setTitle uses it. For example,
     * createTitledBorder0505("Name") gives a titled etched outside with 0 top, 5 left, 0 bottom
     * and 5 right padding inside.
     */
    public CBorder(String title, int top, int left, int bottom, int right) {
        this();
        setTitle(title);
        setInset(top, left, bottom, right);

    }

    protected void setTitleColor(Color color) {
        titledBorder.setTitleColor(color);
    }

    /**
     * Only the title color changes, so this is visible only when the titled border is the outside
     * one, which is after setTitle.
     */
    public void setEnabled(boolean enabled) {
        titledBorder
                .setTitleColor(enabled ? SystemColor.controlText
                        : SystemColor.textInactiveText);
    }

    public void setInset(int top, int left, int bottom, int right) {
        emptyBorder = BorderFactory.createEmptyBorder(top, left, bottom, right);
        insideBorder = emptyBorder;
    }

    public void setTitle(String title) {
        titledBorder.setTitle(title);
        outsideBorder = titledBorder;
    }

}
