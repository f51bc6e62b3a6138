package com.gardatix.mobile.core3.fre.functions;

class ShutdownAppTask implements Runnable {

    final ShutdownAppFunction owner;

    ShutdownAppTask(ShutdownAppFunction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        try {

            // Teardown is skipped when native code is not created.
            if( owner.andros.isNativeCodeCreated() == true ) {
                owner.andros.disconnectFromControlSystem();
                owner.andros.destroyNative();
            }

        }catch(Exception e) {
            e.printStackTrace();
        }finally{
            // Cleared even on failure, so a later shutdown call can schedule a new task.
            ShutdownAppFunction.shutdownTask = null;
        }

    }
}
