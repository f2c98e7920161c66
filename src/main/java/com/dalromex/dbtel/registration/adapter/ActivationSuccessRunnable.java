/*
 * After an SMS goes out, switches the login screen to its waiting-for-activation state (3) with
 * the indicator shown.
 */
package com.dalromex.dbtel.registration.adapter;

class ActivationSuccessRunnable implements Runnable
{
    final ActivationCallback owner;

    ActivationSuccessRunnable(ActivationCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.owner.stateMachine.setIndicatorVisible(true);
        owner.owner.stateMachine.setState(3);
    }
}
