/*
 * Runnable that connects the owner's AndrosApi to one control system id and then frees the owner
 * so it can start another attempt.
 */
package com.gardatix.mobile.core3.fre.functions;

class StartClientTask implements Runnable {

    final StartClientFunction owner;

    final int controlSystemId;

    StartClientTask(StartClientFunction owner, int controlSystemId) {
        this.owner = owner;
        this.controlSystemId = controlSystemId;
    }

    @Override
    public void run() {

        try {

            owner.andros.connectToControlSystem(controlSystemId);

        }catch(Throwable e) {
            e.printStackTrace();
        }finally{
            // Cleared in finally so that a failed connect also lets StartClientFunction submit a
            // new task.
            owner.clientTask = null;
        }
    }
}
