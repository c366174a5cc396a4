/*
 * Shows a dialog listing, for one index passed to LineGraph.drawDetail, the detail of every line
 * graph currently shown in a MainGraph. setValue stores the index, asks the inner panel to repaint
 * and sizes the dialog from the panel's preferred size. That size is recorded while painting, so
 * setValue uses the one left by the most recent paint.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.welnofen.cpm.client.common.CDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;

public class DetailPopup extends CDialog
{
    private MainGraph mainGraph;
    private int index;
    private DetailPanel pnlDetail = new DetailPanel();
    public DetailPopup(Frame f, String title,MainGraph m)
    {
        super(f,title,false);
        mainGraph = m;
        getContentPane().add(pnlDetail, BorderLayout.CENTER);
        pack();
    }
    public void setValue(int index)
    {
        this.index = index;
        pnlDetail.repaint();
        Dimension d = pnlDetail.getPreferredSize();
        // Before any paint the panel reports 100 by 100, giving a 120 by 120 dialog.
        setSize(new Dimension(d.width+20, d.height+20));
    }
    protected Vector<LineGraph> getShowLineList()
    {
        return mainGraph.getLineGraphList().getShowList();
    }

    class DetailPanel extends JPanel
    {
        int largestWidth=100;
        int largestHeight=100;
        public Dimension getPreferredSize() {
            return new Dimension(largestWidth, largestHeight);
        }
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            update(g);
        }
        public void update(Graphics g) {
            draw(g);
        }
        private void draw(Graphics g)
        {
            int theWidth = 100;
            Graphics2D g2 = (Graphics2D)g;
            g2.setPaint(mainGraph.getBkColor());
            g2.fill(new Rectangle2D.Double(0,0,getBounds().width,getBounds().height));
            Vector lineGraphs = getShowLineList();
            int i;
            for(i=0; i < lineGraphs.size(); i++)
            {
                LineGraph lineGraph = (LineGraph)lineGraphs.elementAt(i);
                // Each line is drawn at row i; the returned bounds widen the panel, never below
                // 100 pixels.
                Rectangle2D bounds = lineGraph.drawDetail(g2,index,i);
                int width = (int)bounds.getWidth();
                if(width > theWidth)
                    theWidth = width;
            }
            largestWidth = theWidth;
            // Example: with 3 shown lines the height becomes 3*TEXT_HEIGHT + 30.
            largestHeight = i*MainGraph.TEXT_HEIGHT + 30;
        }
    }
}
