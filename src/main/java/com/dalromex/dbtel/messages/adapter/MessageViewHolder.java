/*
 * Holds the child views of one message row so renderers can toggle their visibility and contents
 * directly. fromView does every lookup once, when the holder is built. The state and position
 * fields carry per-row values that renderers and listeners read or set.
 */
package com.dalromex.dbtel.messages.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.widget.SendingIndicator;

public class MessageViewHolder {
	/**
	 * Starts at 0; LocationMessage and VideoMessage set it to 3 when binding.
	 */
	public int state = 0;
	/**
	 * VideoMessage passes this to ThumbnailLoadingListener; nothing in this class assigns it.
	 */
	public int position;
	public ImageView avatar;
    public TextView text;
    public TextView date;
    public FrameLayout attachmentContainer;
    public ImageView attachmentImage;
    public ImageView attachmentView;
    public ProgressBar attachmentProgress;
    public ProgressBar attachmentSpinner;
    public ImageView attachmentDownload;
    public LinearLayout messageContainer;
    public ImageView deliveredIcon;
    public SendingIndicator sendingIndicator;
    
    /**
     * An id missing from the row layout leaves its field null. A view of the wrong class fails
     * here with ClassCastException rather than later.
     */
    public static MessageViewHolder fromView(View row) {
    	MessageViewHolder holder = new MessageViewHolder();
    	holder.avatar = (ImageView) row.findViewById(R.id.avatar_image);
        holder.text = (TextView) row.findViewById(R.id.messages_list_row_text);
        holder.date = (TextView) row.findViewById(R.id.messages_list_row_date);
        holder.attachmentImage = (ImageView) row.findViewById(R.id.messages_list_row_attachment_img);
        holder.attachmentSpinner = (ProgressBar) row.findViewById(R.id.messages_list_row_attachment_spinner);
        holder.attachmentContainer = (FrameLayout) row.findViewById(R.id.messages_list_row_attachment_container);
        holder.attachmentProgress = (ProgressBar) row.findViewById(R.id.message_attachment_progress_bar);
        holder.deliveredIcon = (ImageView) row.findViewById(R.id.messages_message_delivered);
        holder.attachmentView = (ImageButton) row.findViewById(R.id.messages_list_row_attachment_view);
        holder.messageContainer = (LinearLayout) row.findViewById(R.id.messages_message);
        holder.attachmentDownload = (ImageButton) row.findViewById(R.id.messages_list_row_attachment_download);
        holder.sendingIndicator = (SendingIndicator) row.findViewById(R.id.messages_list_row_sending);
        return holder;
    }

}
