package com.pingan.pingansong.factory;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameProgressHelperTest {

	@Test
	public void progressScalesToTheUsersMaximumAndEndsAtOne() {
		GameProgressHelper helper = GameProgressHelper.getGameProgressHelper();
		helper.setupWithMaxValue(GameProgressHelper.maxValueOfUser());
		assertEquals(0.25f, helper.calculateProgressWithNewValue(500), 0);
		// the total is whole: fractions of a shake are dropped
		assertEquals(0.25f, helper.calculateProgressWithNewValue(0.9f), 0);
		// reaching the maximum gives exactly 1 (the win), going past it stays 1
		assertEquals(1f, helper.calculateProgressWithNewValue(1500), 0);
		assertEquals(1f, helper.calculateProgressWithNewValue(1000), 0);
		// a new round starts from nothing
		helper.setupWithMaxValue(GameProgressHelper.maxValueOfUser());
		assertEquals(0f, helper.calculateProgressWithNewValue(0), 0);
	}
}
