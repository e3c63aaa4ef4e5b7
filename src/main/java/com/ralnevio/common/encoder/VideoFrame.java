/*
 * Holds one raw camera frame with its orientation, mirror flag, size and target color format, and
 * produces the bytes the encoder queues. getConvertedBytes first rotates or flips the data with
 * BitmapDecoder, then uses YuvConverter to repack it into the layout chosen by format.
 */
package com.ralnevio.common.encoder;

import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;

import com.ralnevio.common.support.BitmapDecoder;
import com.ralnevio.common.support.YuvConverter;

public class VideoFrame {
    private byte[] data;
    private int orientation;
    private int width;
    private int height;
	private int format;
	private boolean mirrored;

    public VideoFrame() { }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setWidth(int width) {

        this.width = width;
    }

    public VideoFrame(byte[] data, int orientation, boolean mirrored, int width, int height) {
        this.data = data;
        this.orientation = orientation;
        this.mirrored = mirrored;
        this.width = width;
        this.height = height;
    }

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	/**
	 * Orientation 0 rotates by 180, or by 270 with a flip when mirrored. 1 rotates by 90 and flips
	 * when mirrored, and 2 only flips when mirrored. Any other value leaves the data unchanged.
	 * After a 90 or 270 rotation the flip is given height and width swapped, because the image is
	 * now transposed.
	 */
	public byte[] getConvertedBytes() {
		byte[] dst = data;
		switch (orientation) {
			case 0:
				if (mirrored) {
					dst = BitmapDecoder.rotate270(dst, this.getWidth(), this.getHeight());
					BitmapDecoder.flip(dst, this.getHeight(), this.getWidth());
				} else
					dst = BitmapDecoder.rotate180(dst, this.getWidth(), this.getHeight());
				break;
			case 1:
				dst = BitmapDecoder.rotate90(dst, this.getWidth(), this.getHeight());
				if (mirrored) BitmapDecoder.flip(dst, this.getHeight(), this.getWidth());
				break;
			case 2:
				if (mirrored) BitmapDecoder.flip(dst, this.getWidth(), this.getHeight());
				break;
		}
		// The size is width*height*12/8, since NV21 uses 12 bits per pixel; 640x480 gives 460800
		// bytes.
		byte[] fixedBuffer = new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
		// A format not matched below, such as 0, returns the rotated data without repacking.
		if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
			YuvConverter.toYuv420SemiPlanar(dst, fixedBuffer, width, height);
		} else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
			YuvConverter.toYuv420Planar(dst, fixedBuffer, width, height);
		} else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
			// no conversion for the flexible format, the buffer stays empty
		} else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
			YuvConverter.toYuv420Planar(dst, fixedBuffer, width, height);
		} else return dst;
		return fixedBuffer;
	}

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFormat(int format) {
		this.format = format;
    }

}
