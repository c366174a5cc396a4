/*
 * Stacks a caller's component and an intro panel of HTML text in one card layout and flips between
 * them, starting on the component.
 */
package com.welnofen.cpm.client.common;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class IntroTogglePanel extends JPanel {
    private CardLayout cards;
    private IntroPanel introPanel;
    private boolean showIntro;
    
    /**
     * comp must be non-null or an IllegalArgumentException is thrown; the component is added
     * first, so it is the card shown at start, which matches showIntro ending false.
     */
    public IntroTogglePanel(String html,Component comp) {
        cards = new CardLayout();
        introPanel = new IntroPanel();
        showIntro = true;

        setLayout(cards);
        if (comp == null) {
            throw new IllegalArgumentException("comp can't be null");
        }
        introPanel.setHtml(html);
        add(comp,"Component");
        add(introPanel,"Intro");
        showIntro = false;
    }

    public void setHtml(String html) {
        introPanel.setHtml(html);
    }    
    
    public void toggleIntro(boolean showIntro) {
        if (this.showIntro == showIntro) {
            return;
        }
        this.showIntro = showIntro;
        if (showIntro) {
            cards.show(this,"Intro");
        }
        else {
            cards.show(this,"Component"); 
        }
    }
    
}
