/*
 * Holds a serializable pair of float x and y card coordinates.
 */
package com.cyriro.chatoncard.ui;

import java.io.Serializable;

class CardCoordinateF implements Serializable {

	float cardX;
	float cardY;

	public CardCoordinateF(float cardX, float cardY) {

		this.cardX = cardX;
		this.cardY = cardY;
	}
}
