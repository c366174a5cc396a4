/*
 * Defines a fixed set of intro dialog kinds, each with a display name, an HTML resource name and a
 * preferred size. VALUES lists all six for iteration.
 */
package com.welnofen.cpm.client.common;

import java.awt.Dimension;

public class IntroTextDialogType
{
	// Mapping from the enumeration name to the HTML resource name.
	private final String name;
	/**
	 * Made from the name by turning spaces into underscores and adding .html, so Appliance Detail
	 * becomes Appliance_Detail.html.
	 */
	private final String rname;
	private final Dimension size;

	private IntroTextDialogType(String name)
	{
		// Types built from a name alone get a size of 400 by 350.
		this(name, 400, 350);
	}

	private IntroTextDialogType(String name, int width, int height)
	{
		this.name = name;
		this.rname = name.replace(' ', '_') + ".html";
		size = new Dimension(width, height);
	}

	/**
	 * IntroTextDialog finds a type by comparing checkbox text with this name.
	 */
	public String toString() { return name; }

	public String getResourceName() { return rname; }

	public Dimension getSize() { return size; }

	public static final IntroTextDialogType CPM_CONSOLE =
		new IntroTextDialogType("CPM Console", 630, 370);

	public static final IntroTextDialogType APPLIANCE_CONSOLE =
		new IntroTextDialogType("Appliance Manager", 768, 333);

	public static final IntroTextDialogType POLICY_CONSOLE =
		new IntroTextDialogType("Configuration Editor");

	public static final IntroTextDialogType ALARM_CONSOLE =
		new IntroTextDialogType("Alarm Console");

	public static final IntroTextDialogType APPLIANCE_DETAIL =
		new IntroTextDialogType("Appliance Detail");

	public static final IntroTextDialogType CPM_SCHEDULER =
		new IntroTextDialogType("CPM Scheduler");

	public static final IntroTextDialogType VALUES[] =
	{
		CPM_CONSOLE,
		APPLIANCE_CONSOLE,
		POLICY_CONSOLE,
		ALARM_CONSOLE,
		APPLIANCE_DETAIL,
		CPM_SCHEDULER
	};
}
