/*
 * When run, applies one screen state to UserAddStateController. postState wraps a state in this
 * task so the change is made later by the activity's uiHandler.
 */
package com.dalromex.dbtel.features.search;

class StateUpdateTask implements Runnable {
    final UserAddStateController controller;
    final int state;

    StateUpdateTask(UserAddStateController controller, int state) {
        this.controller = controller;
        this.state = state;
    }

    @Override
    public void run() {
        this.controller.setState(this.state);
    }
}
