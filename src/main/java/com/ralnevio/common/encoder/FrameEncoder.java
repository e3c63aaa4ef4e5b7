/*
 * Collects raw camera frames and passes them on a background thread to a subclass codec that
 * writes the video file, then reports the result on the main thread. In fixed-size mode frames are
 * copied into an in-memory list that keeps only the latest ones. Otherwise each frame goes to its
 * own file through a short-lived writer thread, and a reader thread loads the files back in
 * timestamp order into a bounded queue. The encode thread takes frames from the active source,
 * calls encodeFrame, and when done calls releaseCodec and reports through EncodeCallback. The int
 * state is shared by all these threads: 0 after reset, 1 while running, 2 when stopped or failed,
 * 3 once input has ended, and 4 once finished.
 */
package com.ralnevio.common.encoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.common.support.FileUtils;
import com.ralnevio.core.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class FrameEncoder {

	/**
	 * Posts the completion callback to the main looper, so onEncoded runs on the UI thread.
	 */
	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface EncodeCallback {
		/**
		 * called when video encoding is finished
		 * @param resultCode 4 when the video encoding finished,
		 * 2 when the encoding was stopped or failed
		 * @param outputFile path to the encoded file
		 */
		void onEncoded(int resultCode, String outputFile);
	}

	/**
	 * Set by the subclass when its codec starts and stamped onto every frame read from disk, which
	 * selects the layout VideoFrame converts to.
	 */
	protected int colorFormat;

	private int width;
	private int height;
	private EncodeCallback callback;
	private final File outputDir;
	private String outputPath = null;
	private String frameDir;
	private int state = 0;
	private long startTime = 0;
	private Thread encodeThread;
	private Thread readThread;
	private final boolean fixedVideoSize;
	/**
	 * Advanced by the subclass for each frame it handles and logged when encoding finishes.
	 */
	protected int frameCount = 0;
	private int writtenCount = 0;
	private int readCount = 0;
	/**
	 * Millisecond timestamp of the last frame read back; files with an older timestamp in their
	 * name are skipped.
	 */
	private long lastTimestamp = -1;
	/**
	 * Writer threads still running; addFrame refuses frames once there are 15, and after end of
	 * input the reader waits for this list to empty.
	 */
	private final List<Thread> writerThreads = Collections.synchronizedList(new ArrayList<Thread>());
	private final List<VideoFrame> memoryFrames;
	/**
	 * Both queues hold 15 entries in fair order, and put blocks when one is full. A slow encoder
	 * therefore stalls the reader, and a stalled reader stalls the writers.
	 */
	private final BlockingQueue<String> diskFrameQueue = new ArrayBlockingQueue<>(15, true);
	private final BlockingQueue<VideoFrame> frameQueue = new ArrayBlockingQueue<>(15, true);

	public FrameEncoder(Context context, boolean fixedVideoSize, String directory) {
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS", Locale.getDefault());
		outputDir = new File(directory);
		outputDir.mkdirs();
		// Frame files go into a folder under the app's private files dir, named from the output
		// directory and the creation time in ms.
		File cacheDir = new File(context.getFilesDir(), outputDir.getName() + "/TEMP/VideoFrames_" + System.currentTimeMillis());
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		frameDir = cacheDir.getPath();
		memoryFrames = Collections.synchronizedList(new ArrayList<VideoFrame>());
		this.fixedVideoSize = fixedVideoSize;
		// The default output file is named recording_ plus the creation time down to milliseconds,
		// inside the output directory.
		setOutputPath( new File(outputDir, "recording_" + simpleDateFormat.format(new Date(System.currentTimeMillis())) + ".mp4").getPath());
	}

	protected abstract void encodeFrame(VideoFrame videoFrame);

	protected abstract void startCodec();

	protected abstract void releaseCodec();

	/**
	 * Copies the bytes at construction on the caller's thread; run then writes the file and queues
	 * its path on the writer thread. A failed copy sets state 2, which ends the encode loop.
	 */
	class FrameWriter implements Runnable {
		private final File file;
		private byte[] data;

		FrameWriter(byte[] bytes, File file) {
			this.file = file;
			try {
				data = new byte[bytes.length];
				System.arraycopy(bytes, 0, data, 0, bytes.length);
			} catch (OutOfMemoryError e) {
				data = null;
				state = 2;
				Logger.error(e.getMessage());
			}
		}

		@Override
		public void run() {
			if (data == null) return;
			Logger.info("store frame in disk: start");
			try {
				//create file if it doesn't exist
				file.createNewFile();
				FileOutputStream oFile = new FileOutputStream(file);
				try {
					oFile.write(data);
				} finally {
					oFile.close();
				}
				// The path is queued only after the file is closed, so the reader never opens a
				// half-written frame.
				diskFrameQueue.put(file.getPath());
				writtenCount++;
				Logger.info("store frame in disk: finished, count:" + writtenCount + " name: " + file.getName());
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
			// Runs whether or not the write succeeded, so the reader's pending-writer check can
			// reach empty.
			writerThreads.remove(Thread.currentThread());
			Logger.info("Thread list count: " + writerThreads.size());
		}


	}

	/**
	 * Ends when state becomes 2, or when isDrained reports that input has ended and no frames
	 * remain. In disk mode each empty poll can wait 200 ms.
	 */
	private final Runnable encodeRunnable = new Runnable() {
		private int emptyAttempts = 0;
		@Override
		public void run() throws ArrayIndexOutOfBoundsException {
			while (state != 2) {
				VideoFrame frame = pollFrame();
				if(frame == null) {
					// Example: counts 0 through 5 continue, so the seventh null in a row is the
					// first that checks isDrained, and every later null checks again.
					if(emptyAttempts++ <= 5) continue;
					Logger.info("Empty frame get, attempt: " + emptyAttempts);
					if(!isDrained()) continue;
					Logger.info("Buffer is empty. Last frame added");
				}
				else {
					emptyAttempts = 0;
					Logger.info("come new frame to store video");
					try {
						// Encode the frame
						encodeFrame(frame);
					} catch (OutOfMemoryError e) {
						// Running out of memory ends encoding as failed; any other exception only
						// skips the frame.
						state = 2;
						Logger.error(e.getMessage());
					} catch (Exception e) {
						Logger.error(e.getMessage());
					}
					if (isDrained()) {
						Logger.info("Last frame added");
					} else if (state != 2) {
						continue;
					}
				}
				break;
			}
			Logger.info("add Frame finished");
			// releaseCodec runs on this thread before finishEncoding, so the file is closed before
			// the callback is posted.
			releaseCodec();
			finishEncoding();
		}
	};

	/**
	 * Disk mode waits up to 200 ms on the queue. Memory mode returns the oldest frame without
	 * waiting, or null at once if the list is empty.
	 */
	private VideoFrame pollFrame() {
		Logger.info("Poll new frame for encoder, isFixedVideoSize: " + fixedVideoSize);
		if (!fixedVideoSize) {
			try {
				VideoFrame video = frameQueue.poll(200, TimeUnit.MILLISECONDS);
				Logger.info("New frame has polled for encoder");
				return video;
			} catch (InterruptedException e) {
				Logger.error(e);
			}
		} else if (memoryFrames.size() > 0) {
			try {
				VideoFrame video = memoryFrames.remove(0);
				Logger.info("New frame has polled for encoder");
				return video;
			} catch (IndexOutOfBoundsException exception) {
				Logger.error(exception);
			}
		}
		Logger.info("No next frames for encoder");
		return null;
	}

	/**
	 * True only after markEndOfInput. In disk mode the reader must also have exited, and it exits
	 * only once no writers or queued paths remain.
	 */
	private boolean isDrained() {
		if (state == 3) {
			//input is finished; drained when no frames remain
			return fixedVideoSize ? memoryFrames.isEmpty() : (readThread == null || !readThread.isAlive()) && frameQueue.isEmpty();
		}
		return false;
	}

	private void finishEncoding() {

		// Any state other than 2 counts as success and gives code 4; state then becomes 4, so
		// addFrame rejects further frames.
		int resultCode = state == 2 ? 2 : 4;
		state = 4;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Logger.info("Notify encoder finished");
				if (callback != null) {
					callback.onEncoded(resultCode, getOutputPath());
					// Cleared after one call, so it fires at most once; stop clears it as well.
					clearCallback();
				}
			}
		});

		Logger.info("Encode video finished, ms: " + (System.currentTimeMillis() - this.startTime) + " frames: " + this.frameCount);
		FileUtils.deleteDir(this.frameDir);
	}

	public String getOutputPath() {
		return outputPath;
	}

	int getWidth() {
		return width;
	}

	/**
	 * Interrupts the encode, writer and reader threads, sets state 2, and deletes both the output
	 * file and the frame folder. The encode loop then sees state 2 and runs releaseCodec and
	 * finishEncoding itself.
	 */
	public void stop() {
		Logger.info("stop encode video");
		if (encodeThread != null && encodeThread.isAlive()) {
			encodeThread.interrupt();
		}
		// The list is locked while iterating because a synchronized list's iterator is not
		// synchronized on its own.
		synchronized (writerThreads) {
			if (writerThreads.size() > 0) {
				for (Thread f : writerThreads)
					f.interrupt();
				writerThreads.clear();
			}
		}
		if (readThread != null) {
			readThread.interrupt();
		}
		state = 2;
		Logger.info("video file removed: " + new File(this.outputPath).delete());
		FileUtils.deleteDir(this.frameDir);
		clearCallback();
	}

	public void markEndOfInput() {
		this.state = 3;
	}

	public void clearCallback() {
		this.callback = null;
	}

	/**
	 * Sets state to 0 and recreates the frame folder that finishEncoding or stop deletes, so start
	 * can run again on the same instance.
	 */
	public void reset() {
		state = 0;
		File dir = new File(this.frameDir);
		if (!dir.exists())
			dir.mkdir();
	}

	int getHeight() {
		return height;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * The codec starts synchronously on the caller's thread before state becomes 1 and both worker
	 * threads start.
	 */
	public void start(EncodeCallback callback) {
		Logger.info("start encode video");
		reset();
		if (state == 2 || state == 3) return;
		this.callback = callback;
		startTime = System.currentTimeMillis();
		startCodec();
		state = 1;
		encodeThread = new Thread(encodeRunnable);
		encodeThread.setName("EncodeThread");
		encodeThread.start();
		readThread = new Thread(new FrameReader());
		readThread.start();
	}

	/**
	 * Only a running encoder in state 1 moves to state 3; in any other state nothing changes.
	 */
	public void finishVideo(int resultCode) {
		Logger.info("finish video encode");
		if (getState() == 1) {
			if (getState() != 3) markEndOfInput();
		}
	}

	/**
	 * Reads stored frames back in time order. Exits on the seventh or later empty poll in a row,
	 * once the encoder is no longer running and no frame writes remain pending after end of input.
	 */
	class FrameReader implements Runnable {
		private int emptyPollCount = 0;

		@Override
		public void run() {
			String[] filename;
			while (true) {
				String file = null;
				try {
					Logger.info("Poll new frame for read");
					file = diskFrameQueue.poll(200, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					Logger.error(e);
				}
				Logger.info("New frame has polled for read");
				if (file == null) {
					// Past six empty polls it exits if state is 0, 2 or 4, or if state is 3 and no
					// writers or queued paths remain.
					if (emptyPollCount++ > 5 && state != 1
							&& (state != 3 || (writerThreads.isEmpty() && diskFrameQueue.isEmpty()))) {
						Logger.info("Finish frameReadRunnable");
						break;
					} else {
						continue;
					}
				} else emptyPollCount = 0;

				String[] s = file.split("/");
				// Names have the form Live_<ms>_<orientation>_<mirrored>.nv21; removing the prefix
				// and suffix and splitting on underscores turns Live_1700_1_false.nv21 into 1700,
				// 1 and false.
				filename = s[s.length - 1].replace("Live_", "").replace(".nv21", "").split("_");
				VideoFrame f = new VideoFrame();
				f.setOrientation(Integer.parseInt(filename[1]));
				f.setMirrored(Boolean.parseBoolean(filename[2]));
				f.setWidth(getWidth());
				f.setHeight(getHeight());
				// Width, height and color format come from the encoder's current settings, not
				// from the file.
				f.setFormat(colorFormat);
				try {
					long timestamp = Long.parseLong(filename[0]);
					// Writer threads can finish out of order, so a file older than the last one
					// read is skipped; an equal timestamp passes.
					if (timestamp < lastTimestamp) {
						Logger.info("skip frame: " + file);
						continue;
					}
					lastTimestamp = timestamp;
				} catch (NumberFormatException e) {
					continue;
				}
				Logger.info("read stored frame: " + file);
				if(file == null) continue;
				f.setData(FileUtils.readBytes(file));
				// The file is deleted once its bytes are in memory; put then blocks while 15
				// frames wait for the encoder.
				new File(file).delete();
				try {
					frameQueue.put(f);
				} catch (InterruptedException e) {
					Logger.error(e);
				}
				readCount++;
				Logger.info("read stored frame: added to queue, count = " + readCount);

			}
		}
	}

	public void addFrame(byte[] frame, int orientation, boolean mirrored) {
		// Frames are dropped silently when stopped, ended or finished, when null, or while 15
		// writer threads are busy.
		if (state == 2 || state == 3 || state == 4) return;
		if (frame == null) return;
		if(writerThreads.size() >= 15) return;

		if (fixedVideoSize) {
			byte[] data = null;
			try {
				// Fill in the data
				data = new byte[frame.length];
				System.arraycopy(frame, 0, data, 0, frame.length);
			} catch (OutOfMemoryError e) {
				// Running out of memory marks failure and drops every buffered frame.
				state = 2;
				memoryFrames.clear();
				Logger.error(e.getMessage());
			}
			if (data == null) return;

			VideoFrame videoFrame = new VideoFrame(data, orientation, mirrored, getWidth(), getHeight());
			// 3 seconds video
			memoryFrames.add(videoFrame);
			// The 90th add removes the oldest frame, so between calls the list holds at most 89
			// frames.
			if (memoryFrames.size() >= 30 * 3) {
				// Remove the oldest frame
				memoryFrames.remove(0);
			}
		} else {
			long timestamp = System.currentTimeMillis();
			// The name carries the timestamp, orientation and mirror flag for FrameReader to parse
			// back.
			File out = new File(this.frameDir + "/Live_" + timestamp + "_" + orientation + "_" + mirrored + ".nv21");
			Thread thread = new Thread(new FrameWriter(frame, out));
			writerThreads.add(thread);
			thread.start();
			Logger.info("Current thread count: " + writerThreads.size());
		}
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	public int getState() {
		return state;
	}

}
