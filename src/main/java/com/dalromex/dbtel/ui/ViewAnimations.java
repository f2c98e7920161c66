/*
 * Plays an animation on a view while changing its visibility, ordered so the animation stays
 * visible: a view being shown appears first, and a view being hidden changes only when the
 * animation ends, through a listener that holds the target value.
 */
package com.dalromex.dbtel.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Visibility changes played with an animation.
 */
public class ViewAnimations {

	/**
	 * A view being shown becomes visible before the animation plays; a view being hidden keeps
	 * showing until the animation ends.
	 */
	public static void setVisibilityAnimated(View view, int visibility, Animation animation) {
		if (visibility == View.VISIBLE) {
			view.setVisibility(visibility);
			view.startAnimation(animation);
		} else {
			// This replaces any listener already set on the animation, and onAnimationEnd applies
			// the stored visibility.
			animation.setAnimationListener(new VisibilityOnEnd(view, visibility));
			view.startAnimation(animation);
		}
	}

	static class VisibilityOnEnd implements Animation.AnimationListener {
		final View view;
		final int visibility;

		VisibilityOnEnd(View view, int visibility) {
			this.view = view;
			this.visibility = visibility;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setVisibility(visibility);
		}
	}
}
