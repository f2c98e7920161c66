/*
 * Base for message rows that show an attachment. The constructor parses the message body once and
 * derives the attachment id, the file name and the layout type. bind sets holder.state to that
 * type and lets the subclass bindView adjust it. It then sizes the image view from holder.state
 * and the screen, and shows or hides download progress. Subclasses choose bindPlayable or
 * bindDownloadable and may load a picture through loadImage or loadFile.
 */
package com.dalromex.dbtel.messages.adapter;

import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.attachment.Attachment;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.dalromex.dbtel.ui.DisplayUtils;
import com.dalromex.dbtel.util.FileUtils;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

import java.io.File;

public abstract class AttachmentItem extends Message2 implements MessageRenderer {

    /**
     * Options for plain icon loads: RGB_565 uses two bytes per pixel instead of four, and results
     * are cached in memory and on disk.
     */
    public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
            .cacheInMemory(true).build();
    /**
     * Options for attachment pictures: the attachment background shows while loading, images are
     * downsampled by powers of two, EXIF orientation is applied, and caching is in memory and on
     * disk.
     */
    protected static final DisplayImageOptions placeholderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.background_attachments).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
            .build();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected final int attachmentType;
    protected final Attachment attachment;
    protected final Long attachmentId;
    protected final String fileName;
    /**
     * Gives the context used for resources, the window size and starting activities, and the
     * adapter that SaveAudioTask refreshes.
     */
    protected MessageListParams adapterParams;

    protected AttachmentItem(Message2 message, MessageListParams params) {
        super(message);
        this.adapterParams = params;
        this.attachment = Attachment.parse(getBody());
        this.attachmentId = AttachmentUtils.getId(this.attachment);
        // The file name is the id followed by the extension; AudioMessageItem looks for this name
        // in its attachments folder.
        this.fileName = (this.attachmentId +
                AttachmentUtils.getExtension(this.attachment));
        this.attachmentType =
                AttachmentUtils.getType(this.attachment);
    }

    @Override
    public void bindContent(MessageViewHolder holder) {
        bind(holder);
    }

    protected void bind(MessageViewHolder holder) {

        Integer progress =
                VippieApplication.getSipManager().getAttachmentUtils()
                        .getDownloadProgress(this.attachmentId);

        // Order matters: state gets the parsed type first, bindView may overwrite it (audio sets
        // -1), and only then does bindAttachmentType size the view from it.
        holder.state = this.attachmentType;
        bindView(holder);
        bindAttachmentType(holder, (String) null);
        updateProgress(holder, progress.intValue());
    }

    private void updateProgress(MessageViewHolder holder, int progress) {

        // The bar and spinner show only during a download, meaning any value other than the
        // complete and none markers. Otherwise only the bar is hidden, and the image load
        // listeners handle the spinner.
        if ((progress != AttachmentUtils.PROGRESS_COMPLETE.intValue())
                && (progress != AttachmentUtils.PROGRESS_NONE.intValue())) {
            holder.attachmentProgress.setProgress(progress);
            setLoadingVisible(true, holder);
        } else {
            setLoadingVisible(false, holder);
        }
    }

    private void setLoadingVisible(boolean visible,
            MessageViewHolder holder) {
        if (visible) {
            holder.attachmentSpinner.setVisibility(View.VISIBLE);
            holder.attachmentProgress.setVisibility(View.VISIBLE);
        } else {
            holder.attachmentProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes attachmentImage's layout params from holder.state. Take a 1080x1920 screen, a 120 px
     * avatar, 10 dp = 30 px and offset 0. Horizontal (2) gives 930 by 523, square (3) 930 by 930,
     * and vertical (1) 465 by 826. State 0 is resolved first, and any other state, such as -1,
     * gets the full width and avatar height.
     */
    protected void bindAttachmentType(MessageViewHolder holder,
            String intentUrl) {

        WindowManager wm =
                (WindowManager) this.adapterParams.context
                        .getSystemService("window");
        Display display = wm.getDefaultDisplay();

        int imageWidth = computeImageWidth(display.getWidth());
        ViewGroup.LayoutParams params =
                holder.attachmentImage.getLayoutParams();

        switch (holder.state) {
            case 1:
                Logger.debug("MessagesListAdapter handle att as vertical");
                // Vertical begins from the square size; applyVerticalLayout then halves the width
                // the square pass just set.
                applySquareLayout(display, params);
                applyVerticalLayout(imageWidth, params);
                break;
            case 2:
                Logger.debug("MessagesListAdapter handle att as horizontal");
                applyHorizontalLayout(imageWidth, params);
                break;
            case 3:
                Logger.debug("MessagesListAdapter handle att as square");
                applySquareLayout(display, params);
                break;
            // For an unknown type, the orientation comes from the file path when one is given, and
            // otherwise defaults to square (3). The recursive call passes null, so an unknown
            // result from the path also ends as square, and recursion stops within two more calls.
            case 0:
                Logger.debug("MessagesListAdapter handle att as unknown");
                if (!StringUtils.isEmpty(intentUrl))
                    holder.state =
                            FileUtils.getOrientation(intentUrl);
                else {
                    holder.state = 3;
                }
                bindAttachmentType(holder, (String)null);
                break;
            default:
                Logger.debug("MessagesListAdapter handle att as default");
                params.width = imageWidth;
                params.height = this.adapterParams.context
                        .getResources().getDimensionPixelSize(
                                R.dimen.messages_avatar_size);
        }
    }

    private void applyHorizontalLayout(int imageWidth, ViewGroup.LayoutParams params) {
        params.width = imageWidth;
        params.height = (params.width * 9 / 16);
    }

    /**
     * Screen width minus the avatar size and 10 dp, plus the subclass offset. Audio's negative
     * offset removes a second avatar width.
     */
    private int computeImageWidth(int displayWidth) {
        return displayWidth
                - this.adapterParams.context.getResources()
                        .getDimensionPixelSize(R.dimen.messages_avatar_size)
                - DisplayUtils.dpToPx(this.adapterParams.context, 10)
                + getOffset();
    }

    private void applyVerticalLayout(int imageWidth, ViewGroup.LayoutParams params) {
        params.width /= 2;
        params.height = (params.width * 16 / 9);
    }

    private void applySquareLayout(Display display, ViewGroup.LayoutParams params) {
        params.width = computeImageWidth(Math.min(display.getWidth(), display.getHeight()));
        params.height = params.width;
    }

    protected void loadFile(MessageViewHolder holder, File file) {

        loadImage(holder, "file://" + file.getAbsolutePath(), false);
    }

    protected void loadImage(MessageViewHolder holder, String uri,
            boolean withBounds) {

        Logger.debug("xxx start inJustDecodeBounds");
        String attachPath = uri.replace("file://", "");
        bindAttachmentType(holder, attachPath);
        // The listener carries holder.position so TagCheckingImageListener can drop callbacks once
        // the view shows another row.
        this.imageLoader.displayImage(uri, holder.attachmentImage,
                placeholderOptions, new ImageLoadListener(
                        this, holder.position, holder));
    }

    /**
     * Playable rows hide both buttons, open the attachment on a bubble tap, and send view-button
     * taps to the bubble. A subclass may show the button again afterwards.
     */
    protected void bindPlayable(MessageViewHolder holder) {
        setButtonVisibility(holder, 1);
        holder.messageContainer
                .setOnClickListener(new OpenClickListener(this));
        holder.attachmentView
                .setOnClickListener(new ImagePerformClickListener(this, holder));
    }

    /**
     * Action 1 only hides the download and view buttons. Action 2 also sets the container's layout
     * width and height to -2. Other values change nothing.
     */
    private void setButtonVisibility(MessageViewHolder holder, int action) {

        switch (action) {
            case 1:
                holder.attachmentDownload.setVisibility(View.GONE);
                holder.attachmentView.setVisibility(View.GONE);
                break;
            case 2:
            {
                holder.attachmentDownload.setVisibility(View.GONE);
                holder.attachmentView.setVisibility(View.GONE);

                ViewGroup.LayoutParams layoutParams =
                        holder.attachmentContainer.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
            }
            default:
                break;
        }
    }

    /**
     * Downloadable rows hide the spinner, show a centred download icon, save the attachment on a
     * bubble tap, and send download-button taps to the bubble.
     */
    protected void bindDownloadable(MessageViewHolder holder) {
        setButtonVisibility(holder, 2);
        holder.attachmentSpinner.setVisibility(View.GONE);
        holder.attachmentImage
                .setImageResource(R.drawable.button_attachments_download);
        holder.attachmentImage
                .setScaleType(ImageView.ScaleType.CENTER);
        holder.messageContainer
                .setOnClickListener(new DownloadClickListener(this));
        holder.attachmentDownload
                .setOnClickListener(new ButtonPerformClickListener(this, holder));
    }

    /**
     * Hook that bind calls after setting holder.state and before sizing; it may change
     * holder.state.
     */
    public abstract void bindView(MessageViewHolder holder);

    /**
     * Pixels added to the computed image width; the value may be negative.
     */
    public abstract int getOffset();

    public abstract void openAttachment();

    public abstract void saveAttachment();
}
