/*
 * Fetches an audio attachment off the UI thread and refreshes the list afterwards. The arguments
 * are id, flag and file name, and the id must parse as a long. The file name passes to
 * onPostExecute on the UI thread. If the file now exists, notifying the adapter rebinds the rows,
 * so the item becomes playable.
 */
package com.dalromex.dbtel.messages.adapter;

import android.os.AsyncTask;

import com.dalromex.dbtel.VippieApplication;

import java.io.File;

class SaveAudioTask extends AsyncTask<String, String, String> {

    final AudioMessageItem item;

    SaveAudioTask(AudioMessageItem item) {
        this.item = item;
    }

    @Override
    protected String doInBackground(String... params) {
        return saveAudioInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onAudioSaved(result);
    }

    protected String saveAudioInBackground(String... params) {
        VippieApplication.getSipManager().getAttachmentUtils()
                .updateAttachment(
                        VippieApplication.getSettings().getHost(),
                        Long.parseLong(params[0]), params[1]);
        // The returned name becomes onPostExecute's argument.
        return params[2];
    }

    protected void onAudioSaved(String fileName) {
        super.onPostExecute(null);

        File file = new File("/sdcard/DbTel/attachments/", fileName);

        if (file.exists())
            this.item.adapterParams.adapter.notifyDataSetChanged();
    }
}
