/*
 * Tree node whose only data is a label, returned by toString for display in a tree.
 */
package com.welnofen.cpm.client.chart;

import javax.swing.tree.DefaultMutableTreeNode;

public class CounterGroup extends DefaultMutableTreeNode {
	private String name;

	public CounterGroup() {
	}

	public CounterGroup(String name) {
		this.name = name;
	}

	/**
	 * Unlike the constructor, this stores the looked-up resource string, not the raw key.
	 */
	public void setName(String name) {
		this.name = Resource.getString(name);
	}

	public String toString() {
		return name;
	}
}
