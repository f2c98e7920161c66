/*
 * Message row for audio attachments. Binding looks for the file by name in a fixed attachments
 * folder. When the file is present, the row plays it through a VIEW intent. Otherwise, unless the
 * message is new, the row offers a download through SaveAudioTask. Its negative offset makes the
 * image one avatar width narrower than other attachments.
 */
package com.dalromex.dbtel.messages.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

import java.io.File;

public class AudioMessageItem extends AttachmentItem {

    protected AudioMessageItem(Message2 message, MessageListParams params) {
        super(message, params);
    }

    @Override
    public void configureLayout(MessageViewHolder holder) {
        holder.attachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.text.setVisibility(View.GONE);
        holder.attachmentContainer.setVisibility(View.VISIBLE);
        holder.attachmentImage.setImageResource(R.drawable.background_attachments);
        holder.attachmentDownload.setVisibility(View.GONE);
        holder.attachmentView.setVisibility(View.GONE);
        holder.messageContainer.getLayoutParams().width = -2;
    }

    @Override
    public void saveAttachment() {
        // Arguments go as id, flag, file name; SaveAudioTask reads them by that index and returns
        // the name for its existence check.
        new SaveAudioTask(this).execute(new String[] {
                String.valueOf(this.attachmentId), this.attachment.getFlag(),
                this.fileName
        });
    }

    @Override
    public void bindView(MessageViewHolder holder) {
        bindAudio(holder);
    }

    @Override
    public void openAttachment() {
        openAudio();
    }

    @Override
    public int getOffset() {
        // The negative avatar size makes computeImageWidth subtract the avatar twice.
        return -this.adapterParams.context.getResources()
                .getDimensionPixelSize(R.dimen.messages_avatar_size);
    }

    private void bindAudio(MessageViewHolder holder) {
        // -1 matches no layout case, so bindAttachmentType gives this row the full image width and
        // an avatar-sized height.
        holder.state = -1;
        holder.attachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        File file = new File("/sdcard/DbTel/attachments/", this.fileName);
        if (file.exists()) {
            bindPlayable(holder);
            loadAudioIcon(holder, "drawable://2130837627");
            holder.attachmentView.setVisibility(View.VISIBLE);
            holder.attachmentView.setImageResource(R.drawable.audio_play);
        } else if (!isNew()) {
            bindDownloadable(holder);
            loadAudioIcon(holder, "drawable://2130837626");
            holder.attachmentDownload.setVisibility(View.VISIBLE);
            holder.attachmentDownload.setImageResource(R.drawable.audio_play);
        }
    }

    private void openAudio() {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse("file:///sdcard/DbTel/attachments/" + this.fileName);
        Logger.debug("MessagesList: open audio" + uri);
        intent.setDataAndType(uri, "audio/*");
        this.adapterParams.context.startActivity(intent);
    }

    private void loadAudioIcon(MessageViewHolder holder, String placeholder) {
        // The background and a transparent image are set first, so a reused row's earlier picture
        // is cleared before the icon loads.
        holder.attachmentImage.setBackgroundResource(R.drawable.bck);
        holder.attachmentImage.setImageResource(android.R.color.transparent);
        this.imageLoader.displayImage(placeholder, holder.attachmentImage,
                defaultOptions, new AudioImageLoadListener(this,
                        holder.position, holder));
    }
}
