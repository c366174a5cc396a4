package com.welnofen.cpm.client.common;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button with a drop-down arrow at its right edge: a press on the arrow shows the drop-down
 * menu, a press elsewhere fires the button's action.
 */
public class JXSplitButton extends JButton {

    private static final int ARROW_WIDTH = 12;

    private JPopupMenu dropDownMenu;

    public JXSplitButton() {
        Insets i = getMargin();
        // The right margin grows by ARROW_WIDTH so the label never runs into the arrow drawn
        // there.
        setMargin(new Insets(i.top, i.left, i.bottom, i.right + ARROW_WIDTH));
    }

    public void setDropDownMenu(JPopupMenu menu) {
        dropDownMenu = menu;
    }

    protected void processMouseEvent(MouseEvent e) {
        // The arrow zone is the rightmost ARROW_WIDTH + 2 = 14 pixels. Its events never reach
        // super, so a press there can never fire the action.
        if (dropDownMenu != null && isEnabled() && e.getX() >= getWidth() - ARROW_WIDTH - 2) {
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                dropDownMenu.show(this, 0, getHeight());
            }
            return;
        }
        super.processMouseEvent(e);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int x = getWidth() - ARROW_WIDTH - 2;
        int y = getHeight() / 2;
        g.setColor(getForeground());
        g.drawLine(x, 3, x, getHeight() - 4);
        for (int k = 0; k < 4; k++) {
            // Four rows of 7, 5, 3 and 1 pixels draw a downward arrow, starting one pixel above
            // mid-height.
            g.drawLine(x + 3 + k, y - 1 + k, x + 9 - k, y - 1 + k);
        }
    }
}
