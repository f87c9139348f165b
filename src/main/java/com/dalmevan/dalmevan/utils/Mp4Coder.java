/*
 * Records a stream into an MP4 file. start opens append-mode .h264 and .aac files named from path
 * + fileName, cacheH264 and cachePCM append data to them, and stop closes both and muxes them with
 * mp4parser on a new thread. The result is written to path + fileName itself, the raw files are
 * deleted, the video is rotated if asked, and ACTION_ON_VIDEO_ENCODE_COMPLETE is broadcast with
 * the path in EXTRA_PATH. startCachePCM and stopCachePCM run an audio-only capture that leaves the
 * .aac file in place.
 */
package com.dalmevan.dalmevan.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;
import com.googlecode.mp4parser.util.Matrix;
import com.googlecode.mp4parser.util.Path;
import com.dalmevan.dalmevan.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MP4视频编码
 */
public class Mp4Coder {
	private String TAG = "Mp4Coder>>";
	private String filePath, h264Path, aacPath;

	public static final String ACTION_ON_VIDEO_ENCODE_COMPLETE = "com.renvovio.cu80.Mp4Coder.ACTION_ON_VIDEO_ENCODE_COMPLETE";
	public static final String EXTRA_PATH = "EXTRA_PATH";

	public static final byte H264_HEAD_PPS = (byte) 0x08;
	public static final byte H264_HEAD_SPS = (byte) 0x07;
	public static final byte H264_HEAD_IFRAME = (byte) 0x05;

	/**
	 * Passed to H264TrackImpl: each frame lasts frametick units of a 1/timescale-second clock, so
	 * 90000 and 3600 give 25 frames per second.
	 */
	private long timescale;
	private int frametick;

	private FileOutputStream h264Fos;
	/**
	 * Stays false until the first I-frame arrives, so earlier frames are dropped; stop resets it
	 * for the next recording.
	 */
	private boolean hasIFrameHead = false;

	private FileOutputStream aacFos;

	public Mp4Coder(long timescale, int frametick) {
		this.timescale = timescale;
		this.frametick = frametick;
	}

	/**
	 * Returns false only for a null buffer, a buffer under 5 bytes or no open recording; otherwise
	 * it returns true, even when the frame was dropped or the write failed.
	 */
	public boolean cacheH264(byte[] cache) {
		if (cache == null || cache.length < 5) {
			return false;
		}
		if (h264Fos == null) {
			return false;
		}

		if (checkIFrame(cache) && (!hasIFrameHead)) {
			Log.d(TAG, "cacheH264: ");
			hasIFrameHead = true;
		}

		try {
			if (hasIFrameHead && h264Fos != null) {
				h264Fos.write(cache);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	private boolean checkIFrame(byte[] buf) {
		if (buf == null || buf.length <= 5) {
			return false;
		}
		// Looks in the hex text for 00000001 followed by one more byte and keeps that byte's low
		// four bits. Example: 00 00 00 01 65 88 matches 0000000165, and 0x65 & 0x0f is 5, equal to
		// H264_HEAD_IFRAME.
		String sg = bytesToHexString(buf);
		String reg = "00000001[0-9a-f]{2}";
		Pattern ptn = Pattern.compile(reg);
		Matcher mch = ptn.matcher(sg);
		while (mch.find()) {
			String gp = mch.group();
			int vp = Integer.parseInt(gp.substring(gp.length() - 2), 16) & 0x0f;
			if (vp == H264_HEAD_IFRAME) {
				return true;
			}
		}
		return false;
	}


	private String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		if (src == null || src.length <= 0) {
			return null;
		}
		for (byte aSrc : src) {
			// Masks each byte to 0..255 and pads it to two lowercase digits, so -1 gives ff and 5
			// gives 05; null or empty input returns null.
			int v = aSrc & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	public boolean cachePCM(byte[] pcmBuf, int readSize) {
		if (pcmBuf != null && readSize > 0 && aacFos != null) {
			// Only the first readSize bytes are passed to App.vo.Enc; a null result writes nothing
			// but the call still returns true.
			byte[] out  = App.vo.Enc(Arrays.copyOf(pcmBuf, readSize));
			try {
				if (aacFos != null && out != null) {
					aacFos.write(out);
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public boolean start(String path, String fileName) {
		// Returns false while a recording is open. Both files open in append mode, so new data
		// goes after any existing file of the same name.
		if (h264Fos != null) {
			return false;
		}
		filePath = path + fileName;
		File pFile = new File(path);
		if (!pFile.exists()) {
			pFile.mkdirs();
		}
		h264Path = path + fileName + ".h264";
		aacPath = path + fileName + ".aac";
		File fileH264 = new File(h264Path);
		File fileAac = new File(aacPath);
		try {
			h264Fos = new FileOutputStream(fileH264, true);
			aacFos = new FileOutputStream(fileAac, true);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

	}

	public boolean startCachePCM(String path, String fileName) {
		if (aacFos != null) {
			return false;
		}
		filePath = path + fileName;
		File pFile = new File(path);
		if (!pFile.exists()) {
			pFile.mkdirs();
		}
		aacPath = path + fileName + ".aac";
		File fileAac = new File(aacPath);
		try {
			aacFos = new FileOutputStream(fileAac, true);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns false when no video recording is open. The paths are copied into finals before the
	 * worker thread starts, so a later start call cannot change the files this thread muxes.
	 */
	public boolean stop(final int orientation) {
		if (h264Fos != null) {
			try {
				h264Fos.flush();
				h264Fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			h264Fos = null;

			try {
				aacFos.flush();
				aacFos.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			aacFos = null;

			hasIFrameHead = false;
			final String mp4Path = filePath;
			final String h264File = h264Path;
			final String aacFile = aacPath;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						encodeMP4(h264File, aacFile, mp4Path, orientation);
						notifyEncodeComplete(mp4Path);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			return true;
		}
		return false;
	}

	/**
	 * Returns the last .aac path set by either start method, even when nothing was open, or null
	 * if neither has run.
	 */
	public String stopCachePCM() {
		if (aacFos != null) {
			try {
				aacFos.flush();
				aacFos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			aacFos = null;
			LogUtils.d(TAG, "stopCachePCM: " + aacPath);
		}
		return aacPath;
	}

	private void notifyEncodeComplete(String path) {
		Intent mIntent = new Intent(ACTION_ON_VIDEO_ENCODE_COMPLETE);
		mIntent.putExtra(EXTRA_PATH, path);
		App.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
		App.getInstance().sendBroadcast(mIntent);
	}

	private void encodeMP4(String h264Path, String aacPath, String filePath, int orientation) throws Exception {
		/* 源文件 */
		System.out.println(TAG + "record >>" + h264Path);
		File h264 = new File(h264Path);
		File aac = new File(aacPath);
		// When the .h264 file is absent nothing is muxed, yet the caller still broadcasts
		// completion; the .aac track is optional.
		if (!h264.exists()) {
			return;
		}
		/* 源文件转成FileDataSourceImpl */
		FileDataSourceImpl f = new FileDataSourceImpl(h264);
		FileDataSourceImpl a = null;
		if (aac.exists()) {
			a = new FileDataSourceImpl(aacPath);
		}

		H264TrackImpl h264Track = new H264TrackImpl(f, "eng", timescale, frametick);
		/* 新建一个存储mp4的对象 将h264加进去 */
		Movie movie = new Movie();
		movie.addTrack(h264Track);
		if (a != null) {
			AACTrackImpl aacTrack = new AACTrackImpl(a);
			movie.addTrack(aacTrack);
		}
		/* 生成容器并且写入到目标文件中 */
		Container mp4file = new DefaultMp4Builder().build(movie);
		FileOutputStream fos = new FileOutputStream(new File(filePath));
		FileChannel fco = fos.getChannel();
		mp4file.writeContainer(fco);
		fco.close();

		h264.delete();
		aac.delete();

		/*旋转MP4*/
		if (orientation != 0) {
			// Writes a copy with the new matrix to filePath_cache, then moves it in under the
			// original name.
			rotateMp4(new File(filePath), new File(filePath + "_cache"), orientation);
		} else {
			App.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(filePath)));
		}
	}


	public static void rotateMp4(File p, File x, int orientation) throws IOException {
		IsoFile isof = new IsoFile(p.getAbsolutePath());
		FileChannel fc = new FileOutputStream(x.getAbsolutePath()).getChannel();
		// Only the first track header on this path gets the matrix; any orientation other than 90,
		// 180 or 270 sets no rotation.
		TrackHeaderBox boxs = Path.getPath(isof, "/moov/trak/tkhd");
		switch (orientation) {
			case 90:
				boxs.setMatrix(Matrix.ROTATE_90);
				break;
			case 180:
				boxs.setMatrix(Matrix.ROTATE_180);
				break;
			case 270:
				boxs.setMatrix(Matrix.ROTATE_270);
				break;
			default:
				boxs.setMatrix(Matrix.ROTATE_0);
		}
		isof.writeContainer(fc);
		String path = p.getAbsolutePath();
		p.delete();
		x.renameTo(new File(path));
		App.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(path)));
	}
}
