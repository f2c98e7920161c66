/*
 * Holds one score and leaves range checks to the MosRange passed in, which decides whether the
 * score matches.
 */
package com.jalvatra.quality;

/**
 * One mean opinion score read from a call report.
 */
public class MosSample {

	private final float mos;

	public MosSample(float mos) {
		this.mos = mos;
	}

	public float getMos() {
		return mos;
	}

	boolean isInRange(MosRange range) {
		return range.matches(this);
	}
}
