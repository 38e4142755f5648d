/*
 * Keeps a per-application signature model in a file and uses the recognition engine to train it
 * from pen strokes and to verify new strokes against it. The constructor derives the
 * signatures/model.dat path and tries to load it. A valid file gives state 1; otherwise the state
 * is 0, and strokes go to a lazily created Trainer until three signatures allow training, which
 * gives state 2 and writes the file. Verification with extra signatures enabled adopts the
 * verifier's model and rewrites the file. drop resets the shared fields mModel, mTrainer,
 * mVerifier and mState.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.text.TextUtils;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.Stroke;
import com.samsung.recognitionengine.TouchPoint;
import com.samsung.recognitionengine.Trainer;
import com.samsung.recognitionengine.UserModel;
import com.samsung.recognitionengine.UserModelStringReader;
import com.samsung.recognitionengine.UserModelStringWriter;
import com.samsung.recognitionengine.Verifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

@SuppressLint({"DefaultLocale"})
class NRRUserModel {
    // These are the values of mState, but the methods compare mState with the literals 0, 1 and 2
    // rather than with these names.
    public static final int EMPTY = 0;
    private static final String FILES_DIR = "signatures";
    public static final int LOADED_FROM_FILE = 1;
    private static final String LOG_TAG = "NRRUserModel";
    private static final String MODEL_FILE = "model.dat";
    public static final int TRAINED_FROM_USER_INPUT = 2;
    private UserModel mModel;
    private final String mModelFileName;
    private int mState;
    private Trainer mTrainer;
    private Verifier mVerifier;
    private final String mDirPath;

    public NRRUserModel(String appDirPath) {
        this.mState = 0;
        this.mDirPath = appDirPath + File.separator + FILES_DIR;
        this.mModelFileName = this.mDirPath + File.separator + MODEL_FILE;
        if (loadModelFromFile()) {
            this.mState = 1;
        }
    }

    // Close failures are swallowed so that cleanup cannot change the outcome of a read or write.
    private void close(Closeable stream, String exceptionString) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    // A stroke is converted only when its points, pressures, timestamps, orientations and tilts
    // arrays are all present and of equal length; any other stroke is skipped whole. prevTimeStamp
    // carries over between strokes, so clamping applies across stroke boundaries, while the first
    // point of each stroke is always kept.
    public static com.samsung.recognitionengine.Signature convertSpenObjectStrokesToSignature(List<SpenObjectStroke> originalStrokes) {
        com.samsung.recognitionengine.Signature returnedSignature = new com.samsung.recognitionengine.Signature();
        int prevTimeStamp = Integer.MIN_VALUE;
        for (int i = 0; i < originalStrokes.size(); i++) {
            SpenObjectStroke originalStroke = originalStrokes.get(i);
            PointF[] originalPoints = originalStroke.getPoints();
            if (originalPoints != null) {
                int strokeCount = originalStroke.getPoints().length;
                float[] originalPresures = originalStroke.getPressures();
                int[] orginalTimeStamps = originalStroke.getTimeStamps();
                float[] originalOrientations = originalStroke.getOrientations();
                float[] originalTilts = originalStroke.getTilts();
                if (originalPresures != null && strokeCount == originalPresures.length
                        && orginalTimeStamps != null && strokeCount == orginalTimeStamps.length
                        && originalOrientations != null && strokeCount == originalOrientations.length
                        && originalTilts != null && strokeCount == originalTilts.length) {
                    Stroke currentStroke = new Stroke();
                    for (int j = 0; j < strokeCount; j++) {
                        TouchPoint currentPoint = new TouchPoint();
                        currentPoint.setPoint(new com.samsung.recognitionengine.PointF(originalPoints[j].x, originalPoints[j].y));
                        currentPoint.setPressure(originalPresures[j]);
                        currentPoint.setOrientation(originalOrientations[j]);
                        currentPoint.setTilt(originalTilts[j]);
                        int currentTimeStamp = orginalTimeStamps[j];
                        // skip points with a timestamp jump over 10 s; keep timestamps non-decreasing
                        if (j == 0 || Math.abs(currentTimeStamp - prevTimeStamp) <= 10000) {
                            // Example: timestamps 100, 90, 150 and 20000 become 100, 100 (clamped,
                            // prev stays 100), 150, and the last is dropped because it is 19850
                            // after 150. Dropped and clamped points leave prevTimeStamp unchanged.
                            if (currentTimeStamp < prevTimeStamp) {
                                currentPoint.setTimestamp(prevTimeStamp);
                            } else {
                                prevTimeStamp = currentTimeStamp;
                                currentPoint.setTimestamp(currentTimeStamp);
                            }
                            currentStroke.add(currentPoint);
                        }
                    }
                    returnedSignature.add(currentStroke);
                }
            }
        }
        return returnedSignature;
    }

    // If the simplicity setters throw, the exception is ignored and the trainer is used as
    // configured so far.
    private void createTrainer() {
        this.mTrainer = new Trainer();
        this.mTrainer.setValidateNextSignature(true);
        try {
            this.mTrainer.setSimplicityChecking(true);
            this.mTrainer.setSimplicityLevel(Trainer.SimplicityLevel.SimplicityLevel_Medium);
        } catch (Exception e) {
        }
    }

    private void dropFile(String fullFileName) {
        File file = new File(fullFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    // Prefers the verifier's model and falls back to mModel when there is no verifier or the
    // native call raises UnsatisfiedLinkError.
    private UserModel getModel() {
        try {
            if (this.mVerifier != null) {
                return this.mVerifier.getModel();
            }
        } catch (UnsatisfiedLinkError e) {
        }
        return this.mModel;
    }

    // Reads the whole file, adding a newline after each line, and parses it into mModel. A missing
    // or unreadable file returns false. mModel takes the parse result even when it is invalid, but
    // mVerifier is rebuilt only for a valid model. Throwables other than Exception are rethrown
    // after closing.
    private boolean loadModelFromFile() {
        BufferedReader reader = null;
        FileInputStream inputFile = null;
        try {
            inputFile = new FileInputStream(this.mModelFileName);
            reader = new BufferedReader(new InputStreamReader(inputFile));
            StringBuilder toStr = new StringBuilder();
            while (true) {
                String temp = reader.readLine();
                if (temp == null) {
                    break;
                }
                toStr.append(temp);
                toStr.append('\n');
            }
            String data = toStr.toString();
            this.mModel = UserModel.readModel(new UserModelStringReader(data));
            if (this.mModel == null || !this.mModel.isValid()) {
                close(reader, "Failed to close reader!");
                close(inputFile, "Failed to input stream!");
                return false;
            }
            this.mVerifier = new Verifier(this.mModel);
            close(reader, "Failed to close reader!");
            close(inputFile, "Failed to input stream!");
            return true;
        } catch (Exception e) {
            String str2 = "Failed to read model from file " + this.mModelFileName + "!";
            close(reader, "Failed to close reader!");
            close(inputFile, "Failed to input stream!");
            return false;
        } catch (Throwable throwable) {
            close(reader, "Failed to close reader!");
            close(inputFile, "Failed to input stream!");
            throw throwable;
        }
    }

    // mkdirs returning false is accepted when the directory already exists. The model is
    // serialized to a string first and the file is opened only if that succeeds, so a failed
    // serialization leaves the old file untouched. Returns writeModel's result, or false on an
    // exception.
    private boolean saveModelToFile() {
        File path = new File(this.mDirPath);
        if (!path.mkdirs() && !path.isDirectory()) {
            String str2 = "Failed to create directory " + this.mDirPath;
            return false;
        }
        BufferedWriter writer = null;
        FileOutputStream outputFile = null;
        String data = null;
        boolean retVal = false;
        try {
            UserModelStringWriter modelWriter = new UserModelStringWriter();
            retVal = this.mModel.writeModel(modelWriter);
            if (retVal) {
                outputFile = new FileOutputStream(this.mModelFileName);
                writer = new BufferedWriter(new OutputStreamWriter(outputFile));
                data = modelWriter.getString();
                writer.write(data);
            }
            close(writer, "Failed to close writer!");
            close(outputFile, "Failed to close output streem!");
        } catch (Exception e) {
            String str4 = "Can not open file " + this.mModelFileName + "!";
            close(writer, "Failed to close writer!");
            close(outputFile, "Failed to close output streem!");
            return false;
        } catch (Throwable throwable) {
            close(writer, "Failed to close writer!");
            close(outputFile, "Failed to close output streem!");
            throw throwable;
        }
        return retVal;
    }

    // In state 1 the strokes are verified at high strictness instead of being collected. Otherwise
    // they are only handed to the trainer without training, and the result says whether the
    // trainer accepted them; apply trains later.
    public synchronized boolean add(List<SpenObjectStroke> strokes) {
        if (strokes == null) {
            return false;
        }
        if (this.mState == 1) {
            return verify(Verifier.StrictnessLevel.StrictnessLevel_High, strokes);
        }
        if (this.mTrainer == null) {
            createTrainer();
        }
        return this.mTrainer.addSignature(convertSpenObjectStrokesToSignature(strokes)) == Trainer.EResult.RES_OK;
    }

    // Like add, but from the third accepted signature on it retrains after every accepted one, and
    // on a valid model it sets state 2, rebuilds the verifier and saves. In state 2 new strokes
    // still go to the trainer. Returns true whenever the trainer accepted the strokes, even if
    // training gave no valid model.
    public synchronized boolean addSignature(List<SpenObjectStroke> strokes) {
        if (strokes == null) {
            return false;
        }
        if (this.mState == 1) {
            return verify(Verifier.StrictnessLevel.StrictnessLevel_High, strokes);
        }
        if (this.mTrainer == null) {
            createTrainer();
        }
        if (this.mTrainer.addSignature(convertSpenObjectStrokesToSignature(strokes)) != Trainer.EResult.RES_OK) {
            return false;
        }
        if (this.mTrainer.getSignaturesNumber() >= 3) {
            this.mModel = this.mTrainer.trainModel();
            if (this.mModel != null && this.mModel.isValid()) {
                this.mState = 2;
                this.mVerifier = new Verifier(this.mModel);
                saveModelToFile();
            }
        }
        return true;
    }

    // Trains once at least three signatures are collected, saves, and then reloads from the file
    // so that mModel and mVerifier come from what was written. The result depends only on training
    // giving a valid model.
    public synchronized boolean apply() {
        boolean result;
        result = false;
        if (this.mTrainer != null && this.mTrainer.getSignaturesNumber() >= 3) {
            this.mModel = this.mTrainer.trainModel();
            if (this.mModel != null && this.mModel.isValid()) {
                this.mState = 2;
                this.mVerifier = new Verifier(this.mModel);
                saveModelToFile();
                loadModelFromFile();
                result = true;
            }
        }
        return result;
    }

    // Checks only that the model file exists, not that it parses, and takes no lock.
    public boolean checkRegistration() {
        if (TextUtils.isEmpty(this.mModelFileName)) {
            return false;
        }
        return new File(this.mModelFileName).exists();
    }

    public synchronized void drop() {
        drop(true);
    }

    // A model, from the verifier or from mModel, takes precedence; otherwise the trainer's count
    // is used, and 0 when neither exists. Example: after two accepted addSignature calls with no
    // model, it returns 2.
    public synchronized int getSignaturesNumber() {
        int returnSize;
        UserModel model = getModel();
        returnSize = 0;
        if (model != null) {
            returnSize = (int) model.getSignaturesNumber();
        } else if (this.mTrainer != null) {
            returnSize = (int) this.mTrainer.getSignaturesNumber();
        }
        return returnSize;
    }

    public synchronized int getState() {
        return this.mState;
    }

    // Returns false in state 0 or when the model is invalid. Each call builds a new Verifier from
    // mModel, and on acceptance mModel becomes the verifier's model and is saved to the file.
    public synchronized boolean verify(Verifier.StrictnessLevel level, List<SpenObjectStroke> strokes) {
        if (this.mState != 0) {
            if (this.mModel.isValid()) {
                Verifier verifier = new Verifier(this.mModel);
                verifier.setStrictnessLevel(level);
                verifier.setAddExtraSignatures(true);
                if (verifier.isAuthentic(convertSpenObjectStrokesToSignature(strokes))) {
                    this.mModel = verifier.getModel();
                    saveModelToFile();
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    // Clears the in-memory fields and returns to state 0. The file is deleted only when file is
    // true, so after drop(false) a new instance can load the saved model again.
    public synchronized void drop(boolean file) {
        this.mModel = null;
        this.mTrainer = null;
        this.mVerifier = null;
        this.mState = 0;
        if (file) {
            dropFile(this.mModelFileName);
        }
    }

    // Matches the threshold of three signatures checked in addSignature and apply.
    public static int getMinimumRequiredCount() {
        return 3;
    }
}
