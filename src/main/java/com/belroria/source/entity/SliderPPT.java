/*
 * Plain holder pairing a slide page number with an artwork string.
 */
package com.belroria.source.entity;

public class SliderPPT {
	public int page;
	public String artwork;
}
