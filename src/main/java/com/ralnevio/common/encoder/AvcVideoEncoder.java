/*
 * Encodes frames into an H.264 MP4 file with MediaCodec and MediaMuxer, acting as the codec behind
 * FrameEncoder's encode thread. startCodec picks an encoder, configures it for 30 fps and opens
 * the muxer at the output path. Each encodeFrame call queues one converted frame, stamps it from
 * frameCount and drains output through pollFrame. releaseCodec makes one last poll and then stops
 * and releases both objects. The running flag gates encodeFrame and releaseCodec, so neither does
 * anything after startCodec has failed.
 */
package com.ralnevio.common.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.ralnevio.core.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AvcVideoEncoder extends FrameEncoder {

	/**
	 * Counts output samples released by pollFrame, whether written or not; encodeFrame keeps
	 * draining until this reaches the inherited frameCount.
	 */
	private int encoderOutputFrameIndex;
	/**
	 * Set once the muxer has started on the first format change; it gates writeSampleData and the
	 * muxer stop in releaseCodec.
	 */
	private boolean muxerStarted = false;

	/**
	 * True from the start of startCodec until a release completes; set back to false if startCodec
	 * throws.
	 */
	private boolean running = false;

	private MediaCodec videoEncoder;
	private MediaMuxer mediaMuxer;
	private MediaCodec.BufferInfo videoBufferInfo;
	private int videoTrackIndex;
	/**
	 * Counts INFO_OUTPUT_FORMAT_CHANGED events so that only the first one starts the muxer;
	 * releaseCodec resets it.
	 */
	private int formatChangedCounter = 0;
	/**
	 * When true, the encoder is configured as height by width: a 1280x720 size given to setSize
	 * becomes a 720x1280 format.
	 */
	private boolean swapDimensions = false;

	public AvcVideoEncoder(Context context, boolean fixedVideoSize, String directory) {
		super(context, fixedVideoSize, directory);
	}

	// as of Build.VERSION_CODES.LOLLIPOP getInputBuffers() has been deprecated
	private ByteBuffer getInputBuffer(int index) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return videoEncoder.getInputBuffer(index);
		} else return videoEncoder.getInputBuffers()[index];
	}

	// as of Build.VERSION_CODES.LOLLIPOP getOutputBuffers() has been deprecated
	private ByteBuffer getOutputBuffer(int index) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return videoEncoder.getOutputBuffer(index);
		} else return videoEncoder.getOutputBuffers()[index];
	}


	/**
	 * Maps a frame index to microseconds at a fixed 30 fps: frame 45 gives 45 * 1000000 / 30 =
	 * 1500000 us. The long literal makes the product a long, so large indices don't overflow int.
	 */
	private static long toPresentationTimeUs(int frameIndex) {
		return frameIndex * 1000000L / 30;
	}

	/**
	 * Logs only the five YUV 420 variants listed; any other value produces no log.
	 */
	private void logColorFormat(int format) {
		switch (format) {
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
				Logger.info("COLOR_FormatYUV420Planar");
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
				Logger.info("COLOR_FormatYUV420PackedPlanar");
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
				Logger.info("COLOR_FormatYUV420SemiPlanar");
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
				Logger.info("COLOR_FormatYUV420PackedSemiPlanar");
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
				Logger.info("COLOR_FormatYUV420Flexible");
				break;
			default:
				break;
		}
	}

	/**
	 * Handles at most one output event per call, waiting up to 10 ms. The muxer starts on the
	 * first format change only. Samples before that are released unwritten, but still count toward
	 * encoderOutputFrameIndex. Returns false when no output was ready in that time.
	 */
	private boolean pollFrame() {
		// The timeout is in microseconds, so 10000 is the 10 ms wait.
		int encoderStatus = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 10000);
		Logger.info("Video encoderStatus = " + encoderStatus + ", presentationTimeUs = " + videoBufferInfo.presentationTimeUs);
		if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			MediaFormat format = videoEncoder.getOutputFormat();
			Logger.info(String.format("output format changed. video format: %s", format.toString()));
			// addTrack runs on every format change, but the muxer is started only on the first
			// one.
			videoTrackIndex = mediaMuxer.addTrack(format);
			++formatChangedCounter;
			if (formatChangedCounter == 1) {
				Logger.info("started media muxer.");
				mediaMuxer.start();
				muxerStarted = true;
			}
		} else if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
			Logger.info("no output from video encoder available");
			return false;
		} else {
			// Any other status is taken as an output buffer index.
			ByteBuffer encoderOutputBuffer = getOutputBuffer(encoderStatus);
			// Position and limit are narrowed to offset through offset+size, so the muxer reads
			// only this sample's bytes.
			if (encoderOutputBuffer != null) {
				((Buffer) encoderOutputBuffer).position(videoBufferInfo.offset);
				((Buffer) encoderOutputBuffer).limit(videoBufferInfo.offset + videoBufferInfo.size);
				if (muxerStarted) {
					mediaMuxer.writeSampleData(videoTrackIndex, encoderOutputBuffer, videoBufferInfo);
				}
				// Returns the buffer to the codec; false means nothing is rendered to a surface.
				videoEncoder.releaseOutputBuffer(encoderStatus, false);
				++encoderOutputFrameIndex;
			}
			Logger.info("encoderOutputBuffer " + encoderStatus + " was null");
		}
		return true;
	}

	public void setSwapDimensions(boolean swapDimensions) {
		this.swapDimensions = swapDimensions;
	}

	/**
	 * Resets both frame counters first, so timestamps and drain counts start again at zero for
	 * each new file.
	 */
	@Override
	protected void startCodec() {
		running = true;
		frameCount = 0;
		encoderOutputFrameIndex = 0;
		try {
			videoBufferInfo = new MediaCodec.BufferInfo();
			MediaCodecInfo mediaCodecInfo = findEncoder(MIME_TYPE);
			// The color format is chosen before the codec is created; with no matching encoder it
			// falls back to semi-planar and createEncoderByType.
			colorFormat = selectColorFormat(mediaCodecInfo);
			if (mediaCodecInfo != null) {
				videoEncoder = MediaCodec.createByCodecName(mediaCodecInfo.getName());
			} else {
				videoEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
			}
			MediaFormat videoFormat;
			if (swapDimensions) {
				videoFormat = MediaFormat.createVideoFormat(MIME_TYPE, getHeight(), getWidth());
			} else {
				videoFormat = MediaFormat.createVideoFormat(MIME_TYPE, getWidth(), getHeight());
			}
			// Fixed settings: 3.6 Mbit/s, 30 fps to match toPresentationTimeUs, and a key frame
			// every 5 seconds, which is every 150 frames at 30 fps.
			videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, 3600000);
			videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
			videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
			// colorFormat is the inherited field that FrameReader also stamps onto each
			// VideoFrame, so the codec and the byte conversion use the same layout.
			videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
			videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			videoEncoder.start();
			// The muxer is created after the encoder has started; if that throws, the catch
			// releases the encoder and leaves running false.
			mediaMuxer = new MediaMuxer(getOutputPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (Exception e) {
			Logger.error(new RuntimeException("MediaMuxer creation failed", e));
			running = false;
			if (videoEncoder != null) {
				videoEncoder.release();
				videoEncoder = null;
			}
		}
	}

	/**
	 * Does nothing unless startCodec ran since the last release. Codec and muxer are released
	 * whether or not any frame was counted; the muxer is stopped only if it was started.
	 */
	@Override
	protected void releaseCodec() {
		if (!running) return;
		try {
			// One final poll takes at most one pending output event before the codec is stopped.
			pollFrame();
			Logger.info(String.format("Total frame count = %s", frameCount));
			if (videoEncoder != null) {
				videoEncoder.stop();
				videoEncoder.release();
				videoEncoder = null;
				Logger.info("Release video codec");
			}
			if (mediaMuxer != null) {
				if (muxerStarted) mediaMuxer.stop();
				mediaMuxer.release();
				mediaMuxer = null;
				muxerStarted = false;
				Logger.info("Release media muxer");
			}
			if (frameCount == 0) {
				Logger.info("ot added any frame");
			}
			// These resets happen only when every release step succeeds; an exception above leaves
			// running true.
			running = false;
			formatChangedCounter = 0;
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Waits up to 10 ms for an input buffer. frameCount advances even when none was free, so later
	 * timestamps keep their 30 fps spacing. It then drains output until the output count catches
	 * up with frameCount, or until the encoder has no output ready.
	 */
	@Override
	protected void encodeFrame(VideoFrame videoFrame) throws OutOfMemoryError {
		if (!running) {
			Logger.info("already finished. can't add Frame");
			return;
		}
		if (videoFrame == null) {
			Logger.info("frame is null");
			return;
		}
		final int timeOut = 10000;
		// A negative index means no input buffer was free within 10 ms, and this frame is dropped.
		int inputIndex = videoEncoder.dequeueInputBuffer(timeOut);
		if (inputIndex >= 0) {
			// Conversion runs only once an input buffer is held; a null result returns before
			// frameCount advances, so that frame takes no timestamp.
			byte[] dst = videoFrame.getConvertedBytes();
			if (dst == null) return;
			ByteBuffer inputBuffer = null;
			try {
				inputBuffer = getInputBuffer(inputIndex);
			} catch (IllegalStateException e) {
				Logger.error(e);
			}
			// The buffer is cleared before put, so the data starts at position 0, which matches
			// the offset 0 passed to queueInputBuffer.
			if (inputBuffer != null) {
				((Buffer) inputBuffer).clear();
				inputBuffer.put(dst);
				// The timestamp uses frameCount before the increment below, so the first frame is
				// 0 us and the second is 33333 us.
				videoEncoder.queueInputBuffer(
						inputIndex,
						0,
						dst.length,
						toPresentationTimeUs(frameCount),
						0);
			}
		}
		++frameCount;
		// Example: after the third frame frameCount is 3; with two samples released, pollFrame
		// repeats until a third is released or nothing is ready. A format change returns true
		// without counting, so the loop polls again.
		while (frameCount > encoderOutputFrameIndex) {
			if (!pollFrame()) break;
		}
	}

	private static final String MIME_TYPE = "video/avc";

	// Selects the video codec, returns null if no codec found
	private static MediaCodecInfo findEncoder(String mimeType) {
		int numCodecs = MediaCodecList.getCodecCount();
		// Returns the first encoder, in list order, that lists the type, compared without regard
		// to case.
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}
			String[] types = codecInfo.getSupportedTypes();
			for (String type : types) {
				if (type.equalsIgnoreCase(mimeType)) {
					return codecInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Takes the first listed format whose value lies between COLOR_FormatYUV420Planar and
	 * COLOR_FormatYUV420PackedSemiPlanar and returns 0 if none does. Without codec info it
	 * defaults to semi-planar.
	 */
	private int selectColorFormat(MediaCodecInfo mediaCodecInfo) {
		if (mediaCodecInfo == null) {
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		}
		int selectedColorFormat = 0;
		MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(MIME_TYPE);
		for (int i = 0; i < capabilities.colorFormats.length; i++) {
			int fmt = capabilities.colorFormats[i];
			if (fmt >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar && fmt <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
				if (fmt >= 0) {
					selectedColorFormat = fmt;
					logColorFormat(fmt);
					break;
				}
			}
		}
		return selectedColorFormat;
	}

}
