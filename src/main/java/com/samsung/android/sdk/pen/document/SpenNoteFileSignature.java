/*
 * Locks and unlocks a note file with a handwritten signature, using native functions and a
 * signature recognition engine. An instance loads the native library and creates an engine.
 * Callers then add samples with register until at least three are stored, and lock writes the
 * engine's model into the file. unlock reads the stored model, checks new strokes against it, then
 * removes the lock natively. The static isLocked and verifySignature work without an instance.
 * Strokes are converted to the engine's format in convertSpenObjectStrokesToTouchPoints, and
 * native failures are turned into exceptions from an error code read after the call.
 */
package com.samsung.android.sdk.pen.document;

import android.content.Context;
import android.graphics.PointF;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.util.SpenError;
import com.samsung.recognitionengine.Signature;
import com.samsung.recognitionengine.SignatureEngine;
import com.samsung.recognitionengine.Stroke;
import com.samsung.recognitionengine.TouchPoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpenNoteFileSignature {
	/**
	 * lock needs at least this many registered samples. At this count, register also accepts a
	 * sample that leaves the count unchanged.
	 */
	private static final int SIGNATURE_REGISTRATION_MAX = 3;
	private static final String SIGNATURE_LIBRARY_NAME = "SPenRecognitionNRRSignature";

	private Context mContext = null;
	private String mFilePath = null;
	private SignatureEngine mEngine = null;
	private boolean mInitFlag = false;
	/**
	 * This flag is static, so after one success the library is never loaded again in the process.
	 * All instances and static methods share it.
	 */
	private static boolean flagLoadLibrary = false;

	private native static String NoteFileSignature_getSignatureData(String strCacheDir, String strFilePath) ;
	private native static boolean NoteFileSignature_lock(String strCacheDir, String strFilePath, String SignatureModel) ;
	private native static boolean NoteFileSignature_unlock(String strCacheDir, String strFilePath, String SignatureData) ;
	private native static boolean NoteFileSignature_isLocked(String strFilePath) ;

	private SpenNoteFileSignature() {
	}

	private static Signature convertSpenObjectStrokesToSignature(List<SpenObjectBase> listSpenObjectStroke) {

		Signature listStrokes = new Signature();

		List<Stroke> listTouchPoint = convertSpenObjectStrokesToTouchPoints(listSpenObjectStroke);
		for(Stroke stroke : listTouchPoint) {
			listStrokes.add(stroke);
		}

		return listStrokes;
	}

	private static List<Stroke> convertSpenObjectStrokesToTouchPoints(List<SpenObjectBase> listSpenObjectStroke) {
		List<Stroke> listTouchPoint = new ArrayList<Stroke>(listSpenObjectStroke.size());

		// Declared outside the stroke loop, so the last accepted timestamp carries into the next
		// stroke. This keeps timestamps non-decreasing across the whole signature.
		int preTimestamp = Integer.MIN_VALUE;

		for (SpenObjectBase spenObjectBase : listSpenObjectStroke) {
			int objType = spenObjectBase.getType();

			// 1 is the stroke object type
			if (objType == 1) {
				SpenObjectStroke objStroke = (SpenObjectStroke) spenObjectBase;
				int pointCount = objStroke.getPoints().length;
				Stroke vecPoints = new Stroke();
				PointF[] points = objStroke.getPoints();
				float[] pressures = objStroke.getPressures();
				int[] timestamps = objStroke.getTimeStamps();
				float[] orientations = objStroke.getOrientations();
				float[] tilts = objStroke.getTilts();
				// Missing orientation or tilt data rejects the whole signature.
				if (orientations == null || tilts == null) {
					throw new IllegalArgumentException(
							"The informations for this stroke is not enough.");
				}

				for (int j = 0; j < pointCount; j++) {
					TouchPoint tp = new TouchPoint();
					tp.setPoint(new com.samsung.recognitionengine.PointF(
							points[j].x, points[j].y));
					tp.setPressure(pressures[j]);
					tp.setOrientation(orientations[j]);
					tp.setTilt(tilts[j]);

					int ts = timestamps[j];
					// The first point of each stroke is always kept. A later point is kept only if
					// it is within 1000 of the last accepted timestamp. Example: with previous
					// 200, a point at 1300 is dropped (gap 1100), 150 is kept but stamped 200, and
					// 900 is kept and becomes the new previous.
					if (j == 0 || Math.abs(ts - preTimestamp) <= 1000) {
						if (ts < preTimestamp) {
							tp.setTimestamp(preTimestamp);
						} else {
							tp.setTimestamp(ts);
							preTimestamp = ts;
						}
						vecPoints.add(tp);
					}
				}
				// The stroke is added even if all its points after the first were dropped.
				listTouchPoint.add(vecPoints);

			} else {
				throw new IllegalArgumentException(
						"An object which is not an SpenObjectStroke is included");
			}
		}

		return listTouchPoint;
	}

	public static boolean isLocked(String strFilePath) {
		if (!loadSignatureLibrary()) {
			throw new IllegalStateException("Signature Engine library is not loaded.");
		}
		return NoteFileSignature_isLocked(strFilePath);
	}

	private static boolean loadSignatureLibrary() {
		if (!flagLoadLibrary) {
			// First tries an absolute path in the pen package's lib folder. If that file is
			// missing or fails to load, it falls back to loading the library by name.
			String libPath = "/data/data/" + Spen.getSpenPackageName()
					+ "/lib/lib" + SIGNATURE_LIBRARY_NAME + ".so";
			File libFile = new File(libPath);
			if (libFile.exists()) {
				try {
					System.load(libPath);
					flagLoadLibrary = true;
					return true;
				} catch (Exception | UnsatisfiedLinkError e) {
					e.printStackTrace();
				}
			}

			try {
				System.loadLibrary(SIGNATURE_LIBRARY_NAME);
				flagLoadLibrary = true;
			} catch (Exception | UnsatisfiedLinkError e) {
				e.printStackTrace();
				// Only reached when both attempts fail. The flag stays false, so the next call
				// tries again.
				return false;
			}
		}
		return true;
	}

    /**
     * Verifies the given signature against the one stored in the file and returns the stored signature data.
     */
	static String verifySignature(Context context, String strFilePath, ArrayList<SpenObjectBase> signature) throws SpenUnsupportedTypeException, IOException{
		if(!loadSignatureLibrary()){
			throw new IllegalStateException("Signature Engine library is not loaded.");
		}
		if(signature == null){
			throw new IllegalArgumentException("signature is null");
		}
		
		// The app's files directory is passed to the native code along with the file path.
		String strCacheDir = context.getFilesDir().getAbsolutePath();
		String strModel = NoteFileSignature_getSignatureData(strCacheDir, strFilePath);
		
		// A null model means the native read failed. The error code picks the exception: 11 gives
		// IOException, 13 an unsupported-type exception, and any other code an invalid-password
		// "not locked" exception.
		if(strModel == null){
			int spenError = SpenError.getError();
			switch (spenError) {
				case 11:
				throw new IOException();
				case 13:
				throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : ["+  strFilePath + "] does not correspond to the SPD file format");
				default:
				throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the file isn't locked by signature.");
			}
		} else {
			// A fresh engine is used, so no instance or registration is needed. On success the
			// stored model string is returned to the caller.
			SignatureEngine se = new SignatureEngine();
			Signature sig = convertSpenObjectStrokesToSignature(signature);
			if(!se.verify(strModel, sig)) {
				String exceptionString =  "E_INVALID_PASSWORD : the signature is wrong";
				throw new SpenInvalidPasswordException(exceptionString);
			}
		}
		return strModel;
	}
	
	public int getRegisteredCount(){
		return mEngine.getRegisteredCount();
	}

	public void lock() throws SpenUnsupportedTypeException, IOException{
		// For example, after only two successful registrations, lock throws here.
		if(mEngine.getRegisteredCount() < SIGNATURE_REGISTRATION_MAX) {
			throw new IllegalStateException("Registered signatures are not enough.");
		}
		
		// The model built from the registered samples is what the native lock call stores in the
		// file.
		String SignatureModel = mEngine.getModel();
		if(!NoteFileSignature_lock(mContext.getFilesDir().getAbsolutePath(), mFilePath, SignatureModel)) {
			int spenError = SpenError.getError();
			switch (spenError) {
				case 11:
				throw new IOException();
				case 13:
				throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : ["+  mFilePath + "] does not correspond to the SPD file format");
				default:
				// For any other code, the error is read again and SpenError raises the matching
				// unchecked exception.
				SpenError.ThrowUncheckedException(SpenError.getError());
			}
		}
	}
	
	public void register(ArrayList<SpenObjectBase> signature){
		// The engine's registration is started on the first call only. Later calls keep adding
		// samples until resetRegister is called.
		if (mInitFlag == false) {
			resetRegister();
		}
		
		if(signature == null){
			throw new IllegalArgumentException("signature is null");
		}
		
		int registered = mEngine.getRegisteredCount();
		if (mEngine.signatureRegister(convertSpenObjectStrokesToSignature(signature)) == false) {
			throw new IllegalArgumentException("fail to register the signature");
		}
		// The engine can return success without adding a sample. Below the maximum that counts as
		// failure. At the maximum it is accepted, for example 3 registered before and after.
		if ((mEngine.getRegisteredCount() == registered) && (registered < SIGNATURE_REGISTRATION_MAX)) {
			throw new IllegalArgumentException("fail to register the signature");
		}
	}
	
	public void resetRegister(){
		// Restarts registration on the engine. Because the flag is set, register won't restart it
		// again.
		mEngine.initRegister();
		mInitFlag = true;
	}
	
	public void unlock(ArrayList<SpenObjectBase> signature) throws SpenUnsupportedTypeException, IOException{
		if(signature == null){
			throw new IllegalArgumentException("signature is null");
		}
		
		String strCacheDir = mContext.getFilesDir().getAbsolutePath();
		String strModel = NoteFileSignature_getSignatureData(strCacheDir, mFilePath);
		
		if(strModel == null){
			int spenError = SpenError.getError();
			switch (spenError) {
				case 11:
				throw new IOException();
				case 13:
				throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : ["+  mFilePath + "] does not correspond to the SPD file format");
				default:
				throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the file isn't locked by signature.");
			}
		} else {
			Signature sig = convertSpenObjectStrokesToSignature(signature);
			// This uses the instance's engine, unlike verifySignature, which creates its own.
			if(!mEngine.verify(strModel, sig)) {
				String exceptionString =  "E_INVALID_PASSWORD : the signature is wrong";
				throw new SpenInvalidPasswordException(exceptionString);
			}
		}
		
		// The model that just passed verification is given to the native unlock. Here error code
		// 17 is also reported as a wrong signature.
		if(!NoteFileSignature_unlock(strCacheDir, mFilePath, strModel)) {
			int spenError = SpenError.getError();
			switch (spenError) {
				case 11:
				throw new IOException();
				case 13:
				throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : ["+  mFilePath + "] does not correspond to the SPD file format");
				case 17:
				throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the signature is wrong");
				default:
				SpenError.ThrowUncheckedException(SpenError.getError());
			}
		}
	}
	
	public SpenNoteFileSignature(Context context, String strFilePath) {
		if (context == null || strFilePath == null) {
			throw new IllegalArgumentException("context or filePath is null");
		} else {
			// The library must load before the engine is created. Without it, the constructor
			// throws and no instance exists.
			if(!loadSignatureLibrary()){
				throw new IllegalStateException("Signature Engine library is not loaded.");
			}

			mEngine = new SignatureEngine();
			mContext = context;
			mFilePath = strFilePath;
		}
	}
}
