package com.dalromex.dbtel.dialer.widget;

class VideoShowRunnable implements Runnable {
    
        final VideoContentHandler handler;

        VideoShowRunnable(VideoContentHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the thread of the content frame's handler.
            handler.content.show();
        }
    }
