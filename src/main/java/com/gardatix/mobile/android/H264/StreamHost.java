/*
 * Connection-side callbacks a StreamDecoder relies on. They run a stream's loop, forward touch
 * presses with the stream id and coordinates, and report whether the host is connected and in the
 * foreground.
 */
package com.gardatix.mobile.android.H264;

public interface StreamHost {
    short ProcessVideoWindowRequest(String url,
                                                        int protocol,
                                                        short window_id,
                                                        boolean fullscreen,
                                                        WindowInfo rWnd);
    
    boolean RunH264VideoStream(short videoId);

    void SendDigitalPressJoin(short streamId, int x, int y);

	boolean isConnected();

	boolean isForegrounded();

}
