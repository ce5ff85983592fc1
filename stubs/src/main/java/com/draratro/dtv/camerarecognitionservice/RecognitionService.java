/*
 * Stand-in for the recognition service app (an outside app driving a camera and a detection
 * engine, which are a device and an engine and are not rebuilt). It keeps the session's state and
 * answers the CameraRecognitionError codes; there is no camera, so only frames handed in with
 * putImage are recognized, and the result holds figures computed from the frame (its size and
 * mean brightness) instead of an engine's detections.
 */
package com.draratro.dtv.camerarecognitionservice;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.draratro.dtv.camerarecognition.CameraRecognition;
import com.draratro.dtv.camerarecognition.CameraRecognitionError;
import com.draratro.dtv.discovery.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RecognitionService extends Service {

    private static final String TAG = "RecognitionService";

    private IRecognitionServiceCallback mCallback;
    private boolean mOpened = false;
    private boolean mInitialized = false;
    private boolean mStarted = false;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mCaptureType = 0;

    private final IRecognitionService.Stub mBinder = new IRecognitionService.Stub() {
        @Override
        public void registerCallback(IRecognitionServiceCallback callback) {
            synchronized (RecognitionService.this) {
                mCallback = callback;
            }
        }

        @Override
        public int openRecognition(boolean enableCapture) {
            synchronized (RecognitionService.this) {
                if (mOpened) {
                    return CameraRecognitionError.RESULT_ALREADY_OPENED;
                }
                if (enableCapture) {
                    // No camera device on this host.
                    return CameraRecognitionError.RESULT_ERR_CAMERA_DEVICE_UNAVAILABLE;
                }
                mOpened = true;
                return CameraRecognitionError.RESULT_OK;
            }
        }

        @Override
        public int initRecognition(int resolutionWidth, int resolutionHeight, int captureType) {
            synchronized (RecognitionService.this) {
                int result = checkResolution(resolutionWidth, resolutionHeight);
                if (result != CameraRecognitionError.RESULT_OK) {
                    return result;
                }
                mWidth = resolutionWidth;
                mHeight = resolutionHeight;
                mCaptureType = captureType;
                mInitialized = true;
                return CameraRecognitionError.RESULT_OK;
            }
        }

        @Override
        public int setResolution(int width, int height) {
            synchronized (RecognitionService.this) {
                int result = checkResolution(width, height);
                if (result != CameraRecognitionError.RESULT_OK) {
                    return result;
                }
                mWidth = width;
                mHeight = height;
                return CameraRecognitionError.RESULT_OK;
            }
        }

        @Override
        public int setCaptureType(int captureType) {
            synchronized (RecognitionService.this) {
                int result = checkChangeable();
                if (result != CameraRecognitionError.RESULT_OK) {
                    return result;
                }
                mCaptureType = captureType;
                return CameraRecognitionError.RESULT_OK;
            }
        }

        @Override
        public int startRecognition() {
            synchronized (RecognitionService.this) {
                if (!mOpened) {
                    return CameraRecognitionError.RESULT_ERR_NOT_OPENED;
                }
                if (!mInitialized) {
                    return CameraRecognitionError.RESULT_ERR_NOT_INITIALIZED;
                }
                if (mStarted) {
                    return CameraRecognitionError.RESULT_ALREADY_OPENED;
                }
                mStarted = true;
                return CameraRecognitionError.RESULT_OK;
            }
        }

        @Override
        public int stopRecognition() {
            synchronized (RecognitionService.this) {
                if (!mOpened) {
                    return CameraRecognitionError.RESULT_ERR_NOT_OPENED;
                }
                if (!mStarted) {
                    return CameraRecognitionError.RESULT_ERR_NOT_STARTED;
                }
                mStarted = false;
                return CameraRecognitionError.RESULT_OK;
            }
        }

        @Override
        public int closeRecognition() {
            synchronized (RecognitionService.this) {
                if (!mOpened) {
                    return CameraRecognitionError.RESULT_ERR_NOT_OPENED;
                }
                mOpened = false;
                mInitialized = false;
                mStarted = false;
                return CameraRecognitionError.RESULT_OK;
            }
        }

        @Override
        public int putImage(String uri) throws RemoteException {
            int width;
            int height;
            int captureType;
            IRecognitionServiceCallback callback;
            synchronized (RecognitionService.this) {
                if (!mOpened) {
                    return CameraRecognitionError.RESULT_ERR_NOT_OPENED;
                }
                if (!mStarted) {
                    return CameraRecognitionError.RESULT_ERR_NOT_STARTED;
                }
                width = mWidth;
                height = mHeight;
                captureType = mCaptureType;
                callback = mCallback;
            }

            byte[] frame = readFrame(uri);
            int error = CameraRecognitionError.RESULT_OK;
            if (frame == null) {
                error = CameraRecognitionError.RESULT_ERR_RECOGNITION_SERVICE_PUTIMAGE_WRITE_FAILED;
            } else if (frame.length != width * height) {
                LogUtil.e(TAG, "frame length=" + frame.length + " resolution=" + width + "x" + height);
                error = CameraRecognitionError.RESULT_ERR_RECOGNITION_SERVICE_UNSUPPORTED_RESOLUTION;
            }
            if (error != CameraRecognitionError.RESULT_OK) {
                if (callback != null) {
                    callback.onError(error);
                }
                return error;
            }

            ContentValues values = new ContentValues();
            values.put(RecognitionProvider.COLUMN_IMAGE, frame);
            Uri row = getContentResolver().insert(RecognitionProvider.GENERAL_CONTENT_URI, values);
            if (row == null) {
                return CameraRecognitionError.RESULT_ERR_RECOGNITION_SERVICE_PUTIMAGE_WRITE_FAILED;
            }

            String result = analyze(frame, width, height);
            if (callback != null) {
                callback.onRecognize(ContentUris.parseId(row), captureType, result);
                if ((captureType & CameraRecognition.CAPTURE_TYPE_ONE_SHOT) != 0) {
                    callback.onRecognizeAnalisis(captureType, result);
                }
            }
            return CameraRecognitionError.RESULT_OK;
        }

        @Override
        public void releaseImage(long imageId) {
            getContentResolver().delete(RecognitionProvider.GENERAL_CONTENT_URI, "_id=?",
                    new String[] {String.valueOf(imageId)});
        }
    };

    /** A resolution or capture type may change only while opened and not started. */
    private int checkChangeable() {
        if (!mOpened) {
            return CameraRecognitionError.RESULT_ERR_NOT_OPENED;
        }
        if (mStarted) {
            return CameraRecognitionError.RESULT_ERR_CAMERA_RECOGNITION_INTERNAL;
        }
        return CameraRecognitionError.RESULT_OK;
    }

    private int checkResolution(int width, int height) {
        int result = checkChangeable();
        if (result == CameraRecognitionError.RESULT_OK && (width <= 0 || height <= 0)) {
            result = CameraRecognitionError.RESULT_ERR_UNSUPPORTED_RESOLUTION;
        }
        return result;
    }

    /** Reads the gray frame behind the library's content Uri, or null when it can't be read. */
    private byte[] readFrame(String uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(Uri.parse(uri));
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            LogUtil.e(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    /** The figures computed from a gray frame: its size and mean brightness. */
    private static String analyze(byte[] frame, int width, int height) {
        long sum = 0;
        for (byte b : frame) {
            sum += b & 0xff;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("width", width);
            json.put("height", height);
            json.put("mean", (double) sum / frame.length);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        return json.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
