/*
 * Tracks call quality from a text report: a MOS value picks a quality icon from fixed ranges, and
 * an SRTP line picks the encryption icon. parseReport feeds setMos and the SRTP flag, and the icon
 * getters then read that state.
 */
package com.jalvatra.quality;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalromex.dbtel.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallQualityIndicatorImpl implements CallQualityIndicator {

	/**
	 * Filled once in the static initializer and checked in list order, so the first matching range
	 * wins.
	 */
	private static final List MOS_RANGES = new ArrayList();
	static {
		initRanges();
	}

	private MosSample mosSample;
	private boolean srtpActive;
	private boolean active;

	private static void initRanges() {
		// In MosRange.matches each bound is inclusive at the low end and exclusive at the top.
		MOS_RANGES.add(new MosRange(0F, 3.1F, R.drawable.ic_call_quality_mos_poor));
		MOS_RANGES.add(new MosRange(3.1F, 4.5F, R.drawable.ic_call_quality_mos_very_good));
	}

	@Override
	public Drawable getQualityIcon(Context context) {
		MosRange range = findRange();
		// Null when no MOS has been set or the value fits no range.
		return range != null ? context.getResources().getDrawable(range.iconRes) : null;
	}

	@Override
	public Drawable getEncryptionIcon(Context context) {
		// Chosen from the SRTP flag alone, not from isEncrypted.
		return isSrtpActive() ? context.getResources().getDrawable(R.drawable.call_encrypted) : context.getResources()
				.getDrawable(R.drawable.call_unencrypted);
	}

	private MosRange findRange() {
		if (this.mosSample != null) {
			for (Iterator i = MOS_RANGES.iterator(); i.hasNext();) {
				MosRange range = (MosRange) i.next();
				if (this.mosSample.isInRange(range)) {
					return range;
				}
			}
		}
		return null;
	}

	@Override
	public void reset() {
		// Clears only the active flag; the MOS sample and the SRTP flag are kept.
		this.active = false;
	}

	@Override
	public boolean isEncrypted() {
		return active;
	}

	public void setMos(float mos) {
		this.mosSample = new MosSample(mos);
		// A MOS within 0.001 of zero leaves active false: 0.0005 gives false, while 3.8 gives
		// true.
		this.active = isNear(mos, 0F) ? false : true;
	}

	private boolean isNear(float a,float b) {
		return Math.abs(a-b)<0.001f;
	}

	public void parseReport(String report) {
		// Splits on runs of CR and LF, so blank lines vanish.
		String[] lines = report.split("[\r\n]+");
		for (String line : lines) {
			if (line.contains("MOS")) {
				// Takes the text after the first equals sign, so MOS=4.2 gives 4.2. A MOS line
				// without an equals sign parses the whole line and throws NumberFormatException.
				setMos(Float.parseFloat(line.substring(line.indexOf("=") + 1)));
			}
			if (line.contains("SRTP")) {
				// The check is case-sensitive: SRTP: Active sets true, while SRTP: Inactive sets
				// false. The last SRTP line wins.
				srtpActive = line.contains("Active") ? true : false;
			}
		}
	}
	
	public boolean isSrtpActive(){
		return this.srtpActive;
	}
}
