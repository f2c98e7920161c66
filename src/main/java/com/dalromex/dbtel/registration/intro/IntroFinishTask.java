/*
 * Runnable that ends the intro by calling finishIntro on the activity held by the given fling
 * listener.
 */
package com.dalromex.dbtel.registration.intro;

class IntroFinishTask implements Runnable {
	final IntroFlingListener gestureListener;

	IntroFinishTask(IntroFlingListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	public void run() {
		gestureListener.intro.finishIntro();
	}
}
