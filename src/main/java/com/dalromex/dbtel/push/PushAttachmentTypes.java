/*
 * Maps a two-letter push key to the attachment code that PushMessageContent switches on: image 0,
 * video 1, sound 2, location 3.
 */
package com.dalromex.dbtel.push;

public class PushAttachmentTypes extends PushNotificationHelper {

	/**
	 * Push messages parameters
	 */
	private static final String TEXT_ATTACHMENT_FILE_TYPE = "tm";
	private static final String IMAGE_ATTACHMENT_FILE_TYPE = "gm";
	private static final String VIDEO_ATTACHMENT_FILE_TYPE = "vm";
	private static final String SOUND_ATTACHMENT_FILE_TYPE = "am";
	private static final String LOCATION_ATTACHMENT_FILE_TYPE = "lm";

	// takes the number of attachment
	public static int getAttachmentType(String key) {
		// Text, null and any unmatched key all yield -1; for example "vm" gives 1 and "xx" gives
		// -1.
		int attachmentType = -1;

		if (TEXT_ATTACHMENT_FILE_TYPE.equals(key)) {
			attachmentType = -1;
		}

		else if (IMAGE_ATTACHMENT_FILE_TYPE.equals(key)) {
			attachmentType = 0;
		}

		else if (VIDEO_ATTACHMENT_FILE_TYPE.equals(key)) {
			attachmentType = 1;

		}

		else if (SOUND_ATTACHMENT_FILE_TYPE.equals(key)) {
			attachmentType = 2;
		}

		else if (LOCATION_ATTACHMENT_FILE_TYPE.equals(key)) {
			attachmentType = 3;
		}

		return attachmentType;
	}

}
