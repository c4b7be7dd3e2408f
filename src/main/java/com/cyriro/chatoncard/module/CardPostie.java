/*
 * Declares an empty class with no fields or methods.
 */
package com.cyriro.chatoncard.module;

public class CardPostie {
}
