/*
 * Callback pair through which AudioRecorder reports state changes and failures; both are called
 * from the recorder's own methods.
 */
package com.dalromex.dbtel.features.attachment;

/**
 * Told by AudioRecorder of its state (0 idle, 1 recording, 2 playing) and of its errors
 * (1 storage not accessible, 2 internal error).
 */
public interface AudioRecorderListener {

	void onRecorderStateChanged(int state);

	void showErrorDialog(int errorCode);
}
