/*
 * Lets the user edit a list of colors, one per name, and hands the result back through a listener
 * or through getters. The constructor copies the incoming colors into newColors, builds a radio
 * button and a sample label for each name, and links them to one shared JColorChooser. Picking a
 * radio button sets currentIndex and loads that slot's color into the chooser. Each change in the
 * chooser is written back into newColors[currentIndex] and its label. Apply and Ok push newColors
 * to the listener, and callers read isOk and getNewColors once the dialog is hidden.
 */
package com.welnofen.cpm.client.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog for choosing a new color for each of a set of named items.
 */
public class CustomColorChooser
	extends CDialog
	implements ChangeListener, ActionListener
{
	public CustomColorChooser(
		Frame parent,
		Color colors[],
		String names[])
	{
		this(parent, colors, null, names, null);
	}

	public CustomColorChooser(
		Frame parent,
		Color colors[],
		Color defColors[],
		String names[])
	{
		this(parent, colors, defColors, names, null);
	}

	public CustomColorChooser(
		Frame parent,
		Color colors[],
		String names[],
		ColorChooserListener l)
	{
		this(parent, colors, null, names, l);
	}

	/**
	 * This is the central constructor.
	 */
	public CustomColorChooser(
		Frame parent,
		Color colors[],
		Color defColors[],
		String names[],
		ColorChooserListener l)
	{
		super(parent, "Customize colors", true);
		// Each name is paired with the color at the same index, and the Defaults button reads
		// defColors with the same indexes.
		if (colors.length != names.length)
		{
			throw new IllegalArgumentException("The number of colors and "
											   +	"names must match.");
		}
		this.listener = l;
		this.defaultColors = defColors;
		this.newColors = new Color[colors.length];
		// Edits go into this fresh array, so the caller's colors array is left unchanged.
		System.arraycopy(colors, 0, newColors, 0, colors.length);

		JPanel optionPane = new JPanel();
		// Two name/color pairs share a row, so rows is n/2 rounded up: five names give 2 rows plus
		// 1 for the odd one, 3 rows in all.
		int rows = names.length/2;
		if ((names.length%2)==1)
		{
			rows++;
		}
		// The five weights add up to 1.0 and lay out a row as radio, sample, a narrow filler,
		// radio, sample.
		optionPane.setLayout(new PercentGridLayout(rows,
												   new double[] {
													   0.27, 0.20, 0.06,
													   0.27, 0.20
												   }));
		optionPane.setBorder(BorderFactory.createTitledBorder("Severity"));
		ButtonGroup buttonGroup = new ButtonGroup();
		this.radioButtons = new JRadioButton[names.length];
		this.colorLabels = new JLabel[names.length];
		for (int i=0; i<names.length; i++)
		{
			radioButtons[i] = new JRadioButton(names[i]);
			// The index is stored as the action command so that actionPerformed can parse it back
			// into a slot number.
			radioButtons[i].setActionCommand(i+"");
			radioButtons[i].addActionListener(this);

			colorLabels[i] = new JLabel(" Sample Text");
			colorLabels[i].setForeground(Color.black);
			colorLabels[i].setOpaque(true);
			colorLabels[i].setBackground(newColors[i]);

			optionPane.add(radioButtons[i]);
			optionPane.add(colorLabels[i]);

			buttonGroup.add(radioButtons[i]);

			// Add filler
			if (i%2==0)
			{
				// The filler is added only after an even index, so it sits between the two pairs
				// and each row holds five cells.
				optionPane.add(new Label(" "));
			}
		}
		// This matches currentIndex's starting value of 0. An empty names array makes this index
		// throw.
		radioButtons[0].setSelected(true);

		JPanel colorPane = new JPanel();
		colorChooser = new JColorChooser();
		// An empty panel replaces the chooser's built-in preview, and the color shows in the
		// sample labels instead.
		colorChooser.setPreviewPanel(new JPanel());
		colorChooser.getSelectionModel().addChangeListener(this);
		colorPane.add(colorChooser);
		// Set color AFTER listener is attached
		colorChooser.setColor(this.newColors[0]);

		// Some buttons to go along with help
		JPanel buttonPane = new JPanel(new java.awt.BorderLayout());
		JPanel lButtonPane = new JPanel();
            CHelpButton helpButton = new CHelpButton(131090L);
            lButtonPane.add(helpButton);
		JPanel rButtonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));


		if (this.defaultColors!=null)
		{
			JButton defaultsButton = new JButton("Defaults");
			defaultsButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Take colors from defaultColors
					for (int i=0; i<newColors.length; i++)
					{
						newColors[i] = defaultColors[i];
						colorLabels[i].setBackground(newColors[i]);
					}
					// Loads the selected slot into the chooser so that it agrees with the restored
					// defaults.
					colorChooser.setColor(newColors[currentIndex]);
				}
			});
			rButtonPane.add(defaultsButton);
		}
		// when listener is present, display an apply button
		if (l!=null)
		{
			JButton applyButton = new JButton("Apply");
			applyButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					applyColors();
				}
			});
			rButtonPane.add(applyButton);
		}
		JButton okButton = new JButton("Ok");
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				applyColors();
				// Cancel sets this back to false, so isOk tells whether the last button pressed
				// was Ok.
				ok = true;
				setVisible(false);
			}
		});
		rButtonPane.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok = false;
				setVisible(false);
			}
		});
		rButtonPane.add(cancelButton);

		buttonPane.add(lButtonPane, BorderLayout.WEST);
		buttonPane.add(rButtonPane, BorderLayout.EAST);
		getContentPane().setLayout(new BoxLayout(getContentPane(),
												 BoxLayout.Y_AXIS));
		getContentPane().add(optionPane);
		getContentPane().add(colorPane);
		getContentPane().add(buttonPane);
		pack();
		snapToCenter();
	}

	public boolean isOk()
	{
		return this.ok;
	}

	public Color[] getNewColors()
	{
		// Returns the working array itself, which also holds edits made before a Cancel, so check
		// isOk first.
		return this.newColors;
	}

	//-------------------- Implements ChangeListener ----------------------

	public void	stateChanged(ChangeEvent e)
	{
		// Runs on every chooser change, including those caused by setColor in this class, and
		// stores the color in whichever slot is selected.
		Color newColor = colorChooser.getColor();
		// Set new color to color[currentIndex]
		this.newColors[currentIndex] = newColor;
		this.colorLabels[currentIndex].setBackground(newColor);
	}

	//-------------------- Implements ActionListener ----------------------

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			String cmd = e.getActionCommand();
			// currentIndex must change before setColor, because setColor leads to stateChanged
			// writing into newColors[currentIndex]. In the other order, the new slot's color would
			// overwrite the previous slot.
			this.currentIndex = (Integer.parseInt(cmd));
			this.colorChooser.setColor(newColors[currentIndex]);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}

	//---------------------------------------------------------------------

	private void applyColors()
	{
		if (this.listener!=null)
		{
			this.listener.setColors(this.newColors);
		}
	}

	/**
	 * Slot being edited. It starts at 0, the radio button the constructor selects.
	 */
	private int currentIndex;
	private JColorChooser colorChooser;
	private Color[] newColors,
		defaultColors;
	private JRadioButton[] radioButtons;
	private JLabel[] colorLabels;
	private boolean ok;
	private ColorChooserListener listener;
}
