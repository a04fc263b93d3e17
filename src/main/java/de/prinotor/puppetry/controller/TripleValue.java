/*
 * Mutable holder of three strings, set through the constructor or one at a time through setters.
 * The no-argument constructor leaves all three null so they can be filled in afterwards.
 */
package de.prinotor.puppetry.controller;

public class TripleValue {

	private String first;
	private String second;
	private String third;

	public TripleValue() {
	}

	public TripleValue(String first, String second, String third) {
		this.first  = first;
		this.second = second;
		this.third  = third;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}
}
