/*
 * Runs native setup for InitializeFunction on the executor: it creates the native code first, then
 * passes the version labels to it.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.gardatix.mobile.core3.AndrosApi;

class InitializeTask
  implements Runnable
{
  final AndrosApi bridge;
  final String sgVersionLabel;
  final String versionLabel;
  final InitializeFunction owner;
  final String fullVersionNumber;
  
  InitializeTask(InitializeFunction f, AndrosApi andros, String aVersion, String bVersion,String hFullVersion)
  {
    this.owner = f;
    this.bridge = andros;
    this.versionLabel = aVersion;
    this.sgVersionLabel = bVersion;
    this.fullVersionNumber = hFullVersion;
  }
  
  @Override
  public void run()
  {
    try
    {
      this.bridge.createNative();
      this.bridge.setVersionLabel(this.versionLabel);
      this.bridge.setSGVersionLabel(this.sgVersionLabel);
      // The console label reuses versionLabel, so both receive the first argument of the
      // initialize call.
      this.bridge.setConsoleVersionLabel(this.versionLabel);
      this.bridge.setFullVersionNumber(this.fullVersionNumber );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // This runs whether or not setup threw, so a later initialize call can queue a new task if
      // native code is still not created.
      this.owner.initTask = null;
    }
  }
}
