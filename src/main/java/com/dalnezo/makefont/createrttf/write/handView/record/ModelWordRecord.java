/*
 * Holds one sample character's brush settings, canvas size, code point and strokes as a
 * Gson-mapped object, and stores or loads that record as encrypted JSON text inside a gzip file
 * under a per-font directory. saveToFile takes an already serialized JSON string, encrypts it with
 * DesUtil, gzips it and writes it to the file chosen by getSaveFilePath. createFromFile reverses
 * the steps: it gunzips, joins the lines, decrypts and parses with Gson. Failures on either side
 * are swallowed: saving prints the stack trace and loading returns null.
 */
package com.dalnezo.makefont.createrttf.write.handView.record;

import com.google.gson.Gson;
import com.dalnezo.makefont.createrttf.write.handView.StrokeImageStore;
import com.dalnezo.makefont.createrttf.write.des.DesUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 一个模板样本字的记录
 */
public class ModelWordRecord {
	
	// 字段名即 JSON 键名，不可更改
	public static class LineRecord{
		// 笔刷类型
		public int bt;
		// 笔刷大小
		public float bs;
		public List<Float> x;
		public List<Float> y;
		// 压力
		public List<Float> p;
		// 时间
		public List<Integer> t;
	}
	
	// 笔刷类型
	public int bt;
	// 笔刷大小
	public float bs;
	
	/**
	 * Filled from TouchRecorder.setCanvasSize and serialized with the strokes.
	 */
	public int canvasSize;
	public int unicode;
	public List<LineRecord> lines;
	
	/**
	 * Tolerates null and prints close failures instead of throwing, so a finally block can go on
	 * to close the next stream.
	 */
	private static void closeStream(Closeable closeable){
		if(closeable!=null)
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Returns null when no file exists for this font and character; otherwise the File overload
	 * also returns null on any read or parse failure.
	 */
	public static ModelWordRecord createFromFile(Gson gson,int fontMakeId,int unimapId){
		File file = getSaveFilePath(fontMakeId, unimapId);
		if(!file.exists()){
			return null;
		}
		
		return createFromFile(gson,file);
	}

	public static String getSaveDirPath(final int fontMakeId) {
		return StrokeImageStore.getTempName(fontMakeId);
	}

	public static File getSaveFilePath(final int fontMakeId, final int unicode) {
		// For example, code 20013 gives "20013.gz2" inside the directory from
		// StrokeImageStore.getTempName.
		return new File(getSaveDirPath(fontMakeId), unicode + ".gz2");
	}

	public static void saveToFile(String source, int fontMakeId, int unimapId) {
		GZIPOutputStream gzip = null;
		FileOutputStream fos = null;
		try {
			// Encryption happens before compression, so createFromFile must gunzip first and
			// decrypt second.
			source = DesUtil.encryptSafe(source);
			File file = getSaveFilePath(fontMakeId, unimapId);
			File dir = file.getParentFile();
			// Creates the per-font directory on the first save for that font.
			if(!dir.exists())
				dir.mkdirs();
			fos = new FileOutputStream(file);
			gzip = new GZIPOutputStream(fos);
			// getBytes uses the platform default charset, which matches the default-charset
			// InputStreamReader used when reading back.
			gzip.write(source.getBytes());
			// finish writes the gzip trailer; without it the reader would hit a truncated stream.
			gzip.finish();
			gzip.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStream(fos);
			closeStream(gzip);
		}
	}
	
	public static ModelWordRecord createFromFile(Gson gson,File file){
			FileInputStream fis = null;
			GZIPInputStream gzip = null;
			BufferedReader br = null;
			try {
				fis = new FileInputStream(file);
				gzip = new GZIPInputStream(fis);
				br = new BufferedReader(new InputStreamReader(gzip));
				StringBuilder temp = new StringBuilder();
				String tmpStr;
				// readLine strips line breaks, so any breaks in the stored text are lost when the
				// lines are joined.
				while((tmpStr = br.readLine())!=null){
					temp.append(tmpStr);
				}
				String source = temp.toString();
				source = DesUtil.decryptSafe(source);				
				ModelWordRecord result = gson.fromJson(source, ModelWordRecord.class);
				return result;
				
			} catch (Exception e) {
				// Any I/O, gzip, decryption or JSON failure gives the same null as a missing file.
				return null;
			} finally{
				// Closing the reader also closes the gzip and file streams beneath it; they are
				// closed on their own when a bad file stopped the reader from being made.
				closeStream(br);
				closeStream(gzip);
				closeStream(fis);
			}
	}

}
