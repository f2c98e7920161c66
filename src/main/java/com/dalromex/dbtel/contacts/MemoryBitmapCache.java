/*
 * In-memory bitmap cache keyed by string: loaded bitmaps are held through soft references, while
 * keys whose load produced no bitmap are remembered as missing. Lookups return the cached bitmap,
 * or the fallback bitmap for missing keys and for misses; a real miss, including one whose soft
 * reference was cleared, also calls onMiss so a subclass can start a load.
 */
package com.dalromex.dbtel.contacts;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;

public class MemoryBitmapCache implements BitmapCallback {
	private final HashMap bitmaps;
	private final HashSet missing;
	
	public MemoryBitmapCache() {
		bitmaps = new HashMap();
		missing = new HashSet();
	}
	
	@Override
	public synchronized void onBitmapLoaded(String key, Bitmap bitmap) {
		if (bitmap != null) {
			Reference ref = createReference(bitmap);
			bitmaps.put(key, ref);
		} else {
			missing.add(key);
		}
	}
	
	private Reference createReference(Bitmap bitmap) {
		return new SoftReference(bitmap);
	}
	
	protected void onMiss(String key) {
		
	}
	
	protected Bitmap getFallbackBitmap() {
		return null;
	}
	
	public synchronized Bitmap getBitmap(String key) {
		if (missing.contains(key)) {
			return getFallbackBitmap();
		}
		
		Reference ref = (Reference) bitmaps.get(key);
		
		if (ref != null) {
			Bitmap bitmap = (Bitmap) ref.get();
			
			if (bitmap != null) {
				return bitmap;
			}
		}
		
		onMiss(key);
		
		return getFallbackBitmap();
	}
	
}
