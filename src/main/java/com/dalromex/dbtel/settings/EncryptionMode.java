package com.dalromex.dbtel.settings;

/** Encryption mode definitions */
public enum EncryptionMode {
	/** No encryption */
	ENC_NONE,
	/** SRTP optional */
	SRTP_OPTIONAL,
	/** SRTP required */
	SRTP_REQUIRED,
	/** ZRTP mode */
	ZRTP
}
