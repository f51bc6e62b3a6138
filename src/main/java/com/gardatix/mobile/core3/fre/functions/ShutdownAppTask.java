package com.gardatix.mobile.core3.fre.functions;

import java.util.concurrent.Future;

class ShutdownAppTask implements Runnable {

    final ShutdownAppFunction owner;

    ShutdownAppTask(ShutdownAppFunction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The pending task as this one starts; a cancel and a newer shutdown replace it.
        Future own = ShutdownAppFunction.shutdownTask;

        try {

            // Teardown is skipped when native code is not created.
            if( owner.andros.isNativeCodeCreated() == true ) {
                owner.andros.disconnectFromControlSystem();
                owner.andros.destroyNative();
            }

        }catch(Exception e) {
            e.printStackTrace();
        }finally{
            // Cleared even on failure, so a later shutdown call can schedule a new task; a newer
            // task's reference stays.
            if (ShutdownAppFunction.shutdownTask == own)
                ShutdownAppFunction.shutdownTask = null;
        }

    }
}
