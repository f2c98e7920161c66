/*
 * Renders a plain text message. It shows the text view and hides the attachment widgets, then
 * fills the text from HTML built by MessageText, with emoticon images supplied by an
 * EmoticonImageGetter.
 */
package com.dalromex.dbtel.messages.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.messages.EmoticonImageGetter;
import com.dalromex.dbtel.messages.TildeDetector;
import com.jalvatra.message.Message2;

public class TextMessage extends Message2 implements MessageRenderer{
    private EmoticonImageGetter imageGetter;

    /**
     * super(m) builds this renderer from the given message, so getBody in showText reads from it.
     */
    protected TextMessage(Message2 m, Context context) {
        super(m);
        imageGetter = new EmoticonImageGetter(context);
    }

    @Override
    public void configureLayout(MessageViewHolder vh) {
    	vh.attachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        vh.text.setVisibility(View.VISIBLE);
        vh.attachmentContainer.setVisibility(View.GONE);
        vh.attachmentProgress.setVisibility(View.GONE);
        vh.attachmentDownload.setVisibility(View.GONE);
        vh.attachmentView.setVisibility(View.GONE);
        // Unlike attachment rows, text rows take the full width.
        vh.messageContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void bindContent(MessageViewHolder holder) {
    	this.showText(holder, new MessageText(this));
    }
    
    

    private void showText(MessageViewHolder holder, MessageText messageItem) {
		// Bodies the tilde detector flags show a fixed unsupported-operation string instead of
		// formatted HTML. Otherwise LinkMovementMethod makes links in the HTML clickable.
		if (TildeDetector.containsTilde(this.getBody())) {
	    	holder.text.setText(R.string.messages_unsupported_operation);
		} else {
	        holder.text.setText(Html.fromHtml(messageItem.getFormattedText(), imageGetter, null));
	        holder.text.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
    
}
