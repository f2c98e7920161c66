package com.dalromex.dbtel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.Styleables;

/**
 * Custom title bar with 'back' button in left top corner and label.
 * <p>
 * The label is read from the first TitleBar XML attribute.
 * Use {@link #setLabel(String)} to set text at runtime.
 * </p>
 * 
 */
public class TitleBar extends RelativeLayout {

	/** Widget used to display label. */
	TextView label;

	/** Inherited constructor. */
	public TitleBar(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		setupViews(context);
		// The TypedArray is never recycled. Index 0 is the first attribute in the TitleBar
		// styleable.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.TitleBar);
		setLabel(a.getString(0));
	}

	/** Inherited constructor. */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before the views are set up here, the opposite order of the
		// three-argument constructor. Both work, because setLabel runs last.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.TitleBar);
		setupViews(context);
		setLabel(a.getString(0));
	}

	/** Inherited constructor. */
	public TitleBar(Context context) {
		super(context);
		setupViews(context);
	}

	/**
	 * Initialize views embedded in widgets - it just setup 'back' buton click
	 * listener.
	 */
	private void setupViews(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view, so it must contain title_back_btn and
		// title_label, or setupViews and setLabel fail with a null pointer.
		inflater.inflate(R.layout.title_bar, this);
		ImageView back = (ImageView) findViewById(R.id.title_back_btn);
		label = (TextView) findViewById(R.id.title_label);
		back.setOnClickListener(new BackClickListener(this, context));
		
	}

	/**
	 * Change displayed widget title (easy way).
	 */
	public void setLabel(String text) {
		label.setText(text);
	}

	/**
	 * Just return displayed title.
	 * 
	 * @return
	 */
	public String getLabel() {
		return label.getText().toString();
	}

}
