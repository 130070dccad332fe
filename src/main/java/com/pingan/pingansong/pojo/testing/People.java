/*
 * Wraps a raw, untyped List of people behind a plain getter and setter.
 */
package com.pingan.pingansong.pojo.testing;

import java.util.List;

public class People {
	private List people;

	public List getPeople() {
		return people;
	}

	public void setPeople(List people) {
		this.people = people;
	}
	
	
}
