/*
 * Plays decoded PCM on its own thread. StreamDecoder enqueues AudioPackets, and run() writes them
 * in FIFO order to a streaming AudioTrack. Playback starts once two packets are queued. Each loop
 * then compares the head packet's timestamp with decoder.lastPresentationTimeUs: it drops packets
 * when audio trails video by more than 100 ms, and adds short sleeps when audio runs more than 400
 * ms ahead. When the queue is empty it writes a block of zeros instead. requestStop ends the loop,
 * after which the track is paused, flushed and released.
 */
package com.gardatix.mobile.android.H264;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class AudioWriter extends Thread implements AudioTrack.OnPlaybackPositionUpdateListener {

	final StreamDecoder decoder;

	private AudioTrack audioTrack = null;
	private BlockingQueue<AudioPacket> packetQueue;
	private Object playLock = new Object();
	private final int initialDropInterval = 15, maxDropInterval = 15;
	/**
	 * Every dropInterval-th late iteration drops one packet. The interval shrinks by one per drop,
	 * down to 5, so a long late streak drops packets ever more often.
	 */
	private int dropInterval = maxDropInterval;
	/**
	 * Early-side counterpart to the drop counters: every catchUpInterval-th early iteration sleeps
	 * an extra 5 ms. Each branch resets the other branch's counters.
	 */
	private int catchUpInterval = initialDropInterval, catchUpCount = 1;
	private int lateCount = 1;
	private int sampleRate;
	private int channelCount;
	private int bufferSize;
	private volatile boolean stopped = false;
	private Object stateLock = new Object();
	private byte[] silence;

	public AudioWriter(StreamDecoder decoder, int samplerate, int channels, int blocksize) {
		this.decoder = decoder;
		sampleRate = samplerate;
		channelCount = channels;
		bufferSize = blocksize;
		packetQueue = new LinkedBlockingQueue<AudioPacket>();
		// Java zero-fills this array, so writing it plays bufferSize bytes of silence.
		silence = new byte[bufferSize];
		setName("AndrosAudioWriter");
	}

	private boolean isStopRequested() {
		synchronized (stateLock) {
			return stopped;
		}
	}

	/**
	 * Blocks until a packet is available. Returns null if the thread is interrupted while waiting.
	 */
	public AudioPacket takePacket() {
		try {
			return packetQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void enqueue(AudioPacket pak) {
		if(!packetQueue.offer(pak))
		{
			packetQueue.offer(pak);
		}

	}

	public int queuedCount() {
		return packetQueue.size();
	}

	public AudioPacket peekPacket() {
		return packetQueue.peek();
	}

	public void requestStop() {
		synchronized (stateLock) {
			stopped = true;
		}
	}

	@Override
	public void onMarkerReached(AudioTrack track) {

	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {
		System.out.println(track.toString());

	}

	public void run() {
		this.setPriority(Thread.MAX_PRIORITY);
		// The track buffer is eight blocks. It is mono for one channel and stereo for any other
		// count.
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, (channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO: AudioFormat.CHANNEL_OUT_STEREO),AudioFormat.ENCODING_PCM_16BIT, bufferSize * 8, AudioTrack.MODE_STREAM);

		// wait until at least two packets are queued before starting playback
		try {
			// Polls every 100 ms until two packets are queued or requestStop is called.
			while (this.queuedCount() < 2 && !isStopRequested()) {
				decoder.log.debug("waiting for reservoir...");
				Thread.sleep(100);
			}
		} catch (final Exception e) {
			decoder.log.error("reservoir wait exception: " + e.getMessage());
		}

		AudioPacket cur;
		audioTrack.play();

		while (!isStopRequested()) {

			cur = peekPacket();
			try {
				Thread.sleep(4);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (cur != null) {

				// Positive when video has already presented past this packet's time, meaning audio
				// is behind.
				long ptsdiff = decoder.lastPresentationTimeUs - cur.timestampUs;

				if (ptsdiff > 100000) {
					// we're late, drop some frames until we're within 100ms
					catchUpCount = 1;
					catchUpInterval = initialDropInterval;

					// Example: with lateCount at 28 and dropInterval at 14, the head packet is
					// dropped and the interval becomes 13. lateCount then moves to 29, so the next
					// drop comes at 39.
					if ((lateCount % dropInterval) == 0) {
						dropInterval--;
						if (dropInterval < 5)
							dropInterval = 5;
						takePacket();
						cur = peekPacket();
					}
					lateCount++;
					// The iteration just before each drop skips writing. This way the head packet
					// is not played just before it is discarded.
					if ((lateCount % dropInterval) == 0) {
						continue;
					}
				} else if (ptsdiff < -400000 && decoder.lastPresentationTimeUs > 0) {
					// we're more than 400ms early, so make us a little later
					lateCount = 1;
					dropInterval = maxDropInterval;

					// sleep for some few milliseconds to catch up
					if ((catchUpCount % catchUpInterval) == 0) {
						catchUpInterval--;
						if (catchUpInterval < 5)
							catchUpInterval = 5;
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					catchUpCount++;
				}
			}

			if (cur != null) {
				int toSend = cur.data.length - cur.offset;

				// In stream mode, write may accept fewer bytes than asked. The rest stays at the
				// queue head with offset advanced, and the packet is removed only once fully
				// written.
				int result = audioTrack.write(cur.data, cur.offset, toSend);

				if (result < toSend) {
					cur.offset += result;
				} 
				else {
					// move ahead in queue
					cur = takePacket();
				}
			}
			else {//audio underflow
				audioTrack.write(silence, 0, silence.length);
			}
		}

		audioTrack.pause();
		audioTrack.flush();
		audioTrack.release();
		decoder.log.debug("AudioWriter run is exiting");
	}

}
