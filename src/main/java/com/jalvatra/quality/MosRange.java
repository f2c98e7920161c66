/*
 * Half-open MOS interval paired with an icon resource id.
 */
package com.jalvatra.quality;

class MosRange {

	int iconRes;

	private float minMos;
	private float maxMos;

	public MosRange(float minMos, float maxMos, int iconRes) {
		this.minMos = minMos;
		this.maxMos = maxMos;
		this.iconRes = iconRes;
	}

	public boolean matches(MosSample mosSample) {
		float mos = mosSample.getMos();
		// The lower bound is inclusive and the upper exclusive, so 3.1 matches the range from 3.1
		// to 4.5 but not the range from 0 to 3.1.
		return mos >= minMos && mos < maxMos;
	}

}
