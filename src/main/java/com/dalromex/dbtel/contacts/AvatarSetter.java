/*
 * Runnable that carries a bitmap onto the handler's thread and hands it to the retriever, which
 * then decides whether to apply it.
 */
package com.dalromex.dbtel.contacts;

import android.graphics.Bitmap;

class AvatarSetter implements Runnable
{
	final ContactAvatarRetriever retriever;

	final Bitmap avatar;

	AvatarSetter(ContactAvatarRetriever retriever, Bitmap avatar)
	{
		this.retriever = retriever;
		this.avatar = avatar;
	}

	@Override
	public void run()
	{
		retriever.setAvatarIfValid(avatar);
	}
}
