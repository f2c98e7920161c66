/*
 * Caches a search row's avatar and two text views, stored as the row's tag.
 */
package com.dalromex.dbtel.features.search;

import android.widget.ImageView;
import android.widget.TextView;

class RowViewHolder {
	ImageView avatar;
	TextView firstLine;
	TextView secondLine;
}
