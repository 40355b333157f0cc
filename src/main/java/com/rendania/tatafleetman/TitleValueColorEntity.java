/*
 * One PieChart slice: a title, a value weighed against the other slices, and an ARGB colour
 * painted as is.
 */
package com.rendania.tatafleetman;

public class TitleValueColorEntity {

	String title;
	float value;
	int color;

	public TitleValueColorEntity(String title, float value, int color) {
		this.title = title;
		this.value = value;
		this.color = color;
	}
}
