/*
 * Runnable that only asks the owner's controller to show its call confirm dialog.
 */
package com.dalromex.dbtel.registration.callbacks;

class ResetRegistrationTask implements Runnable {
    final RegistrationCallbacksImpl owner;

    ResetRegistrationTask(RegistrationCallbacksImpl callbacksImpl) {
        owner = callbacksImpl;
    }

    @Override
    public void run() {
        owner.controller.showCallConfirmDialog();
    }
}
