/*
 * A push task that keeps an enabled flag and a state string, then on running passes the prepared
 * state to PushController's static dispatch with a code picked by the flag.
 */
package com.igexin.push.core.command;

import com.igexin.push.a.PushTask;

public final class StateChangeTask extends PushTask {

    final boolean enabled;
    final PushController controller;
    final String state;

    /**
     * Only captures the arguments; nothing is dispatched until runTask executes.
     */
    public StateChangeTask(PushController pushController, boolean enabled, String state) {
        this.controller = pushController;
        this.enabled = enabled;
        this.state = state;
    }

    @Override
    public final void runTask() throws Exception {
        PushController.getInstance();
        // 50 when enabled, 49 otherwise
        PushController.dispatch(this.context, (this.enabled ? 50 : 49), PushController.prepareState(this.state));
    }
}
