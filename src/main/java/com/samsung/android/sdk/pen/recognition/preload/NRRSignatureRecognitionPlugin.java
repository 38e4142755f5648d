/*
 * Verifies handwritten signatures against a stored user model, with registration and checking done
 * through one static NRRUserModel shared by every plugin instance. onLoad prepares native
 * signature support, a single-thread executor and a model stored under the app's files directory.
 * Registration calls add samples, dropping stored ones once the count reaches three, and
 * completeRegistration stores the model. request captures the current strictness and queues a
 * SignatureRecognitionTask, which verifies off the main thread and posts the boolean result to the
 * main looper. Bundles exchange strictness as 0 to 2, kept internally as 1 to 3.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenSignatureVerificationInterface;
import com.samsung.recognitionengine.Verifier;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NRRSignatureRecognitionPlugin implements SpenSignatureVerificationInterface
{
    private static final String LOG_TAG = NRRSignatureRecognitionPlugin.class.getSimpleName();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Read on the main thread by ResultNotifier each time a result is delivered.
     */
    private ResultListener mListener;
    private ExecutorService mExecutor;
    /**
     * Registration cap. Once three samples are registered, the next prepareRegistration or
     * register first calls drop(false) on the model, then adds the new sample.
     */
    private static final int  m_nMaxNumRegistration    = 3;
    /**
     * Static, so loading or unloading any instance replaces or clears the model for all of them.
     * It is volatile because the executor thread reads it.
     */
    private static volatile NRRUserModel mModel;

    public static final String VERIFICATION_LEVEL_KEY = "VerificationLevel";
    public static final int VERIFICATION_STRICTNESS_LOW = 1;
    public static final int VERIFICATION_STRICTNESS_MEDIUM = 2;
    public static final int VERIFICATION_STRICTNESS_HIGH = 3;

    /**
     * Starts at HIGH, and any unrecognized bundle value also falls back to HIGH.
     */
    private int mStrictLevel = VERIFICATION_STRICTNESS_HIGH;

    // region Signature verification plugin implementation.

    @Override
    public void completeRegistration()
    {
        // A false result from apply() is reported as IllegalArgumentException rather than as a
        // return value.
        if (!mModel.apply()) {
            throw new IllegalArgumentException("Fail to store the signature model!");
        }
    }

    @Override
    public int getMinimumRequiredCount()
    {
        return NRRUserModel.getMinimumRequiredCount();
    }

    @Override
    public void getProperty(Bundle bundle) {

        if (null == bundle) {
            return;
        }

        // Maps internal levels 1, 2 and 3 to bundle values 0, 1 and 2. For example, MEDIUM (2) is
        // written as 1, and any other internal value is written as 2.
        switch (mStrictLevel) {
            case VERIFICATION_STRICTNESS_LOW:
                bundle.putInt(VERIFICATION_LEVEL_KEY, 0);
                break;
            case VERIFICATION_STRICTNESS_MEDIUM:
                bundle.putInt(VERIFICATION_LEVEL_KEY, 1);
                break;
            case VERIFICATION_STRICTNESS_HIGH:
                bundle.putInt(VERIFICATION_LEVEL_KEY, 2);
                break;
            default:
                bundle.putInt(VERIFICATION_LEVEL_KEY, 2);
                break;
        }
    }

    @Override
    public int getRegisteredCount()
    {
        return mModel.getSignaturesNumber();
    }

    @Override
    public boolean isRegistrationCompleted()
    {
        if(mModel == null) {
            throw new IllegalStateException("E_INVALID_STATE : Signature Engine is not Opened!");
        }
        return mModel.checkRegistration();
    }

    @Override
    public boolean isRegistrationPrepared()
    {
        // Uses exact equality with the minimum required count, not "at least".
        return getMinimumRequiredCount() == getRegisteredCount();
    }

    @Override
    public void onLoad(Context context)
    {
        NRRNativeInit.initializeSignature();
        mExecutor = Executors.newSingleThreadExecutor();
        // The model's storage path is the app's internal files directory.
        mModel = new NRRUserModel(context.getFilesDir().getAbsolutePath());
    }

    @Override
    public void onUnload()
    {
        // Nulling both fields makes later calls fail their guards with IllegalStateException. A
        // task already running reads the cleared model and reports false.
        mExecutor.shutdownNow();
        mExecutor = null;
        mModel = null;
    }

    @Override
    public void prepareRegistration(final List<SpenObjectStroke> strokes)
    {
        if(mModel == null || mExecutor == null) {
            throw new IllegalStateException("Signature Engine is not Opened!");
        }
        if(strokes == null) {
            throw new NullPointerException("stroke is null");
        }

        // The cap is checked before adding, so the count reaches at most the cap when the model's
        // add succeeds.
        if(getRegisteredCount() >= m_nMaxNumRegistration) {
            mModel.drop(false);
        }

        if(!mModel.add(strokes))   {
            throw new IllegalArgumentException("Fail to register the signature!");
        }
    }

    @Override
    public void register(final List<SpenObjectStroke> strokes)
    {
        if(mModel == null || mExecutor == null) {
            throw new IllegalStateException("Signature Engine is not Opened!");
        }
        if(strokes == null) {
            throw new NullPointerException("stroke is null");
        }

        if(getRegisteredCount() >= m_nMaxNumRegistration) {
            mModel.drop(false);
        }

        if(!mModel.addSignature(strokes)) {
            throw new IllegalArgumentException("Fail to register the signature!");
        }
    }

    @Override
    public void request(final List<SpenObjectStroke> strokes)
    {
        if(mModel == null || mExecutor == null) {
            throw new IllegalStateException("Signature Engine is not Opened!");
        }
        if(strokes == null) {
            throw new NullPointerException("stroke is null");
        }
        if(strokes.isEmpty()) {
            throw new IllegalArgumentException("stroke is empty");
        }

        // Strictness is copied into the task now, so a later setProperty does not change requests
        // already queued.
        mExecutor.execute(new SignatureRecognitionTask(strokes, mStrictLevel));
    }

    @Override
    public void setProperty(Bundle bundle) {
        if (null == bundle) {
            return;
        }

        // Only acts when the key is present; an absent key leaves the level unchanged. For
        // example, a bundle holding 1 sets MEDIUM (2), and 7 sets HIGH.
        if (bundle.containsKey(VERIFICATION_LEVEL_KEY)) {
            switch (bundle.getInt(VERIFICATION_LEVEL_KEY)) {
                case 0:
                    mStrictLevel = VERIFICATION_STRICTNESS_LOW;
                    break;
                case 1:
                    mStrictLevel = VERIFICATION_STRICTNESS_MEDIUM;
                    break;
                case 2:
                    mStrictLevel = VERIFICATION_STRICTNESS_HIGH;
                    break;
                default:
                    mStrictLevel = VERIFICATION_STRICTNESS_HIGH;
                    break;
            }
            String message = "setProperty: Strictness level set to " + mStrictLevel;
        }
    }

    @Override
    public void setResultListener(final ResultListener resultListener)
    {
        mListener = resultListener;
    }

    @Override
    public void unregisterAll()
    {
        if(mModel == null) {
            throw new IllegalStateException(" Engine is not loaded yet");
        }
        // Unlike the cap handling in registration, this calls drop() with no argument.
        mModel.drop();
    }

    @Override
    public long getNativeHandle() {
        return 0;
    }

    @Override
    public boolean unlock(String key) {
        return true;
    }

    @Override
    public String getPrivateKeyHint() {
        return null;
    }

    // endregion

    // region Implementation for executor

    private class ResultNotifier implements Runnable
    {
        /**
         * Carries the verified strokes and the boolean result from the executor thread to the main
         * thread.
         */
        private final List<SpenObjectStroke> mSpenObjectStrokes;
        private final boolean mResult;

        private ResultNotifier(final List<SpenObjectStroke> spenObjectStrokes, final boolean result)
        {
            mSpenObjectStrokes = spenObjectStrokes;
            mResult = result;
        }

        @Override
        public void run()
        {
            // The listener is read once into a local, so the null check and the call use the same
            // reference.
            final ResultListener listener = mListener;
            if(listener == null) {
                return;
            }

            listener.onResult(mSpenObjectStrokes, mResult);
        }
    }

    private class SignatureRecognitionTask implements Runnable
    {
        private final List<SpenObjectStroke> mSpenObjectStrokes;
        private final Verifier.StrictnessLevel mVerifierStrictLevel;

        private SignatureRecognitionTask(final List<SpenObjectStroke> spenObjectStrokes, int strictLevel)
        {
            mSpenObjectStrokes = spenObjectStrokes;
            // Converts the plugin's level 1 to 3 into the Verifier enum, with any other value
            // treated as High.
            switch (strictLevel) {
                case VERIFICATION_STRICTNESS_LOW:
                    mVerifierStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_Low;
                    break;
                case VERIFICATION_STRICTNESS_MEDIUM:
                    mVerifierStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_Medium;
                    break;
                case VERIFICATION_STRICTNESS_HIGH:
                    mVerifierStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_High;
                    break;
                default:
                    mVerifierStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_High;
                    break;
            }
        }

        @Override
        public void run()
        {
            // Runs on the executor thread. mModel is volatile, so this read sees the latest model
            // set or cleared. It is read once into a local; a cleared model reports false.
            final NRRUserModel model = mModel;
            boolean verificationResult = model != null && model.verify(mVerifierStrictLevel, mSpenObjectStrokes);
            // The result is posted even when the model was cleared, so the listener still gets a
            // false answer.
            mUiHandler.post(new ResultNotifier(mSpenObjectStrokes, verificationResult));
        }
    }

    // endregion
}
