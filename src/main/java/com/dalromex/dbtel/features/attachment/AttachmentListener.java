/*
 * Callback interface for transfer updates; calls arrive on the transfer's thread, so
 * implementations must not assume the main thread.
 */
package com.dalromex.dbtel.features.attachment;

/**
 * Told by the attachment manager (AttachmentUtils) how a transfer goes: the attachment id and
 * the progress in percent, AttachmentUtils.PROGRESS_COMPLETE when the file is there, or
 * AttachmentUtils.PROGRESS_NONE when the transfer failed. Called on the transfer's thread.
 */
public interface AttachmentListener {

	void onAttachmentUpdated(Long id, int progress);
}
