/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenrovan.gaia.library;

@SuppressWarnings("all")
public class GaiaCommand {

}
