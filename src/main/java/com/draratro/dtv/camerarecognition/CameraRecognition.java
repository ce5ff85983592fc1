/*
 * Wraps a bound recognition service so an app can drive camera recognition through plain method
 * calls and receive results through a RecognitionCallback. registerRecognitionCallback must come
 * first, because openRecognition refuses to bind without a callback. The open result reaches the
 * callback through onOpen, either directly or later from the service connection. initRecognition
 * or setResolution records the frame size, and start and stop forward to the service. Results come
 * back on mListener, which fetches each image from the service's content provider, hands it to the
 * app and then releases it. In the without-capture mode, putImage writes a gray frame to a shared
 * file and passes its content URI to the service; closeRecognition undoes the grant, deletes the
 * file and unbinds.
 */
package com.draratro.dtv.camerarecognition;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;

import com.draratro.dtv.camerarecognitionservice.IRecognitionService;
import com.draratro.dtv.camerarecognitionservice.IRecognitionServiceCallback;
import com.draratro.dtv.discovery.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Camera Recognition class.<br>
 *
 */
public final class CameraRecognition {

    /** API Version.<br>
      */
    public static final int API_VERSION = 6;

    /** Smile capture type.<br>
      */
    public static final int CAPTURE_TYPE_SMILE = 1;

    /** Moving capture type.<br>
      */
    public static final int CAPTURE_TYPE_MOVING = 1 << 8;

    /** One shot(w/o analysis) capture type.<br>
      */
    public static final int CAPTURE_TYPE_ONE_SHOT_WITHOUT_ANALYSIS = 1 << 30;

    /** One shot capture type.<br>
      */
    public static final int CAPTURE_TYPE_ONE_SHOT = 1 << 31;

    /** YUY2 Format.<br>
     */
    public static final int FORMAT_YUY2 = 0x0;

    /** NV21 Format.<br>
     */
    public static final int FORMAT_NV21 = 0x1;

    /** YV12 Format.<br>
     */
    public static final int FORMAT_YV12 = 0x2;

    /**
     * Recognition callback. <p>
     *
     * This callback is used for recognition process.
     *
     */
    public interface RecognitionCallback {
        /** Recognized callback.<br>
         *
         * @param targets
         *              Extracted targets, or the capture type for analysis results.
         * @param imageData
         *              GrayData, or null for analysis results.<br>
         * @param result
         *              Recognition result.<br>
         */
        void onRecognize(int targets, byte imageData[], JSONObject result);

        /** Open callback.<br>
         *
         * @param result
         *            open result.<br>
         */
        void onOpen(int result);

        /** Error callback.<br>
         *
         * @param result
         *            error code.<br>
         */
        void onError(int result);
    }

    private static final String TAG = "CameraRecognition";
    /**
     * Class name of the FileProvider that createUri looks up in this app's own manifest; putImage
     * only works if a provider is declared under this name.
     */
    private static final String FILE_PROVIDER_NAME = "android.support.v4.content.FileProvider";
    /**
     * Meta-data key on that provider whose int value is the id of the XML resource listing its
     * shared paths.
     */
    private static final String FILE_PROVIDER_PATHS_META_NAME = "android.support.FILE_PROVIDER_PATHS";
    /**
     * getSubDirName matches this against the "name" attribute of files-path entries; the matching
     * entry's "path" becomes mSubDirName.
     */
    private static final String PUT_IMAGE_PATH_NAME = "com.draratro.dtv.camerarecognition.PUT_IMAGE";
    /**
     * One fixed file name is reused, so each putImage call overwrites the previous frame.
     */
    private static final String PUT_IMAGE_DAT = "putimage.dat";
    /**
     * Package of the service, used both for the explicit bind intent and as the package granted
     * read access to mUri.
     */
    private static final String RECOGNITION_SERVICE_NAME = "com.draratro.dtv.camerarecognitionservice";
    private static final String RECOGNITION_SERVICE_CLASS_NAME = RECOGNITION_SERVICE_NAME + ".RecognitionService";
    /**
     * Set in onServiceConnected and cleared on disconnect or close; each forwarding method checks
     * it and returns RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED while it is null.
     */
    private IRecognitionService mService = null;
    /**
     * True from a successful bindService until closeRecognition unbinds, so a second
     * openRecognition during a pending bind does not bind again.
     */
    private boolean mBound = false;
    private Context mContext = null;
    /**
     * Read by onServiceConnected to choose the open mode and by closeRecognition to decide whether
     * the shared file must be cleaned up.
     */
    private boolean mEnableCapture = true;
    /**
     * Frame size last accepted by the service through initRecognition or setResolution, or 0 after
     * a failed call; the gray conversions check frame lengths against it.
     */
    private int mResolutionWidth = 0;
    private int mResolutionHeight = 0;
    /**
     * Content URI of the shared put-image file, built on the first open without capture and then
     * kept for later opens.
     */
    private Uri mUri;
    /**
     * Folder name relative to getFilesDir(), taken from the provider paths XML; saveGrayData
     * writes into it and removePutImageFile deletes from it.
     */
    private String mSubDirName;

    private static final String[] IMAGE_PROJECTION = new String[] {
        RecognitionProviderConst.GeneralTable.IMAGE
    };

    /**
     * Binder callback that the service invokes with results; it is registered in
     * onServiceConnected, parses the service's JSON strings and forwards them to mCallback.
     */
    private IRecognitionServiceCallback mListener
        = new IRecognitionServiceCallback.Stub() {
                // When no callback is registered, the image is not fetched but is still released.
                public void onRecognize(long imageId, int targets, String result)
                    throws RemoteException {

                    // A result that is not valid JSON is dropped, but the image is still released
                    // so the service does not keep it.
                    JSONObject jsonResult = null;
                    try {
                        jsonResult = new JSONObject(result);
                    } catch (JSONException e) {
                        LogUtil.e(e);
                        releaseImage(imageId);
                        return;
                    }

                    if (mCallback != null) {
                        // A null or empty blob means the provider row was missing or unreadable;
                        // the image is then released without calling the app.
                        byte[] data = getImage(imageId);
                        if (data == null || data.length == 0) {
                            LogUtil.e(TAG, "getImage failed.");
                            releaseImage(imageId);
                            return;
                        }

                        try {
                            mCallback.onRecognize(targets, data, jsonResult);
                        }
                        catch(AbstractMethodError e) {
                            LogUtil.w(TAG, "incompatible jar file");
                            LogUtil.e(e);
                        }
                        catch(Throwable e) {
                            LogUtil.e(e);
                        }
                    }
                    // Runs after any exception from the app callback, because both catches only
                    // log, so the image is always freed, delivered or not.
                    releaseImage(imageId);
                }
                // Errors carry no image id, so nothing has to be released.
                @Override
                public void onError(int errorCode) throws RemoteException {
                    if (mCallback != null) {
                        try {
                            mCallback.onError(errorCode);
                        }
                        catch(AbstractMethodError e) {
                            LogUtil.w(TAG, "incompatible jar file");
                            LogUtil.e(e);
                        }
                        catch(Throwable e) {
                            LogUtil.e(e);
                        }
                    }
                }
                // Analysis results carry no image id, so there is no provider fetch or release;
                // the capture type is passed as targets and imageData is null.
                @Override
                public void onRecognizeAnalisis(int captureType, String result) throws RemoteException {

                    JSONObject jsonResult = null;
                    try {
                        jsonResult = new JSONObject(result);
                    } catch (JSONException e) {
                        LogUtil.e(e);
                        return;
                    }

                    if (mCallback != null) {
                        try {
                            mCallback.onRecognize(captureType, null, jsonResult);
                        }
                        catch(Throwable e) {
                            LogUtil.w(TAG, "incompatible jar file");
                            LogUtil.e(e);
                        }
                    }
                }
            };

    /** Tell the service that the image is no longer needed. */
    private void releaseImage(long id) {
        // A NullPointerException here means the service was disconnected or closed before the
        // release, which is then skipped with a warning.
        try {
            mService.releaseImage(id);
        }
        catch(RemoteException e) {
            LogUtil.w(this, "release Image failed!");
        }
        catch(NullPointerException e) {
            LogUtil.w(this, "mService is NULL!");
        }
    }

    /** Get image from the recognition provider. */
    private byte[] getImage(long id) {
        // Each failure path returns this empty array rather than null, so the caller checks for
        // length 0 as well as null.
        byte[] data = new byte[] {};

        if(null == mContext) {
            LogUtil.e(TAG, "mContext is null.");
            return data;
        }

        /*
         Select the row by id, like "_id='428'".
        */
        String selection = "_id='" + String.valueOf(id) + "'";

        Cursor cur = null;

        try {
            cur = mContext.getContentResolver().query(RecognitionProviderConst.GeneralTable.CONTENT_URI,
                IMAGE_PROJECTION,
                selection,
                null,
                null);

            if(null == cur) {
                LogUtil.e(TAG, "Cursor is null");
                return data;
            }

            // Exactly one matching row is required; zero rows or several rows both return the
            // empty array.
            int curCount = cur.getCount();
            if(1 != curCount) {
                LogUtil.e(TAG, "Cursor count is not 1. curCount=" + curCount);
                return data;
            }

            // A fresh cursor sits before its first row, so it must be moved before getBlob can
            // read.
            cur.moveToFirst();

            int index = cur.getColumnIndex(RecognitionProviderConst.GeneralTable.IMAGE);
            if(-1 == index) {
                LogUtil.e(TAG, "invalid column=" + RecognitionProviderConst.GeneralTable.IMAGE);
                return data;
            }

            data = cur.getBlob(index);

        }
        finally {
            // Closes the cursor on every path, including the early returns above and an exception
            // from getBlob.
            if(null != cur) {
                cur.close();
            }
        }

        return data;
    }

    /**
     * Completes the asynchronous bind started by openRecognition.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IRecognitionService.Stub.asInterface(service);
                try {
                    // The listener is registered before the open call, so results produced right
                    // after opening already have a receiver.
                    mService.registerCallback(mListener);
                    if (mCallback != null) {
                        // openRecognition has already returned RESULT_OK by the time this runs, so
                        // the service's open result reaches the app only through onOpen.
                        mCallback.onOpen(mService.openRecognition(mEnableCapture));
                    }
                } catch (RemoteException e) {
                    LogUtil.e(this, "register callback failed!");
                }
            }
            // Only mService is cleared; mBound stays true, so a later openRecognition returns
            // RESULT_OK without binding again and waits for the connection to return.
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.w(this, "onServiceDisconnected");
                mService = null;
            }
        };

    /**
     * Set only through registerRecognitionCallback; while it is null, openRecognition fails and
     * the listener delivers nothing.
     */
    private RecognitionCallback mCallback = null;

    /** Open Camera Recognition (with capturing).
     * The open result of the service is delivered by RecognitionCallback.onOpen().
     *
     * @param context New instance or application context.
     * @return Open result<br>
     *      - RESULT_OK : Accepted.<br>
     *      - RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED : Bind error.<br>
     *      - RESULT_ERR_RECOGNITION_JAR_CALLBACK_ISNOT_REGISTERED : Callback is not registered.<br>
     */
    public int openRecognition(Context context) {
        // Opens with capture, so no shared file or URI is created.
        return openRecognition(context, true);
    }


    /** Open Camera Recognition.
     * The open result of the service is delivered by RecognitionCallback.onOpen().
     *
     * @param context Context.
     * @param enable true:with capture / false:without capture.
     * @return Open result.<br>
     *      - RESULT_OK : Accepted.<br>
     *      - RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED : Bind error.<br>
     *      - RESULT_ERR_RECOGNITION_JAR_CALLBACK_ISNOT_REGISTERED : Callback is not registered.<br>
     *      - RESULT_ERR_RECOGNITION_JAR_URI_CREATE_FAILED : Uri is not created.<br>
     */
    public int openRecognition(Context context, boolean enable) {
        // Stored before any check so that createUri and later methods can use it.
        mContext = context;

        if (mCallback == null) {
            LogUtil.e(this, "mCallback is null.");
            return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_CALLBACK_ISNOT_REGISTERED;
        }

        // The shared-file URI is needed only without capture and is built once; if it cannot be
        // built, the open stops before any bind.
        if ((mUri == null) && !enable) {
            mUri = createUri();
            if (mUri == null) {
                return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_URI_CREATE_FAILED;
            }
        }

        // Already connected: the service is opened now and its result goes to onOpen before this
        // method returns RESULT_OK.
        if (mService != null) {
            try {
                mCallback.onOpen(mService.openRecognition(enable));
            }
            catch (RemoteException e) {
                return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
            }
        } else {
            // A bind is already pending and the connection will open the service, so this call
            // returns at once without binding again.
            if (mBound) {
                LogUtil.d(this, "Is binding.");
                return CameraRecognitionError.RESULT_OK;
            }
            Intent i = new Intent(IRecognitionService.class.getName());
            i.setClassName(RECOGNITION_SERVICE_NAME, RECOGNITION_SERVICE_CLASS_NAME);
            LogUtil.d(this, "call bindService");
            // bindService returning false means the service could not be found or bound; mBound
            // then stays false so a later open retries.
            if (!mContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE)) {
                return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
            }
            mBound = true;
        }

        // Without capture, the service package gets read access to mUri so it can open the file
        // that putImage writes.
        mEnableCapture = enable;
        if (!mEnableCapture) {
            grantUriPermission();
        }

        return CameraRecognitionError.RESULT_OK;
    }

    private void grantUriPermission() {
        // Read-only access, limited to the single put-image URI.
        mContext.grantUriPermission(RECOGNITION_SERVICE_NAME, mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private void revokeUriPermission() {
        // Undoes the grant made by openRecognition; called from closeRecognition before the file
        // is deleted.
        mContext.revokeUriPermission(mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** Preparing for the recognition and extracting is ready.
     *
     * @param resolutionWidth width.
     * @param resolutionHeight height.
     * @param captureType capture type.
     * @return Initialize result.<br>
     *      - RESULT_OK : Accepted.<br>
     *      - RESULT_ERR_BINDER_ERROR : Bind error.<br>
     *      - RESULT_ERR_CAMERA_RECOGNITION_INTERNAL : Recognition is already started.<br>
     *      - RESULT_ERR_CAMERA_DEVICE_UNAVAILABLE : There is no camera device.<br>
     *      - RESULT_ERR_CAMERA_RECOGNITION_INTERNAL : Initializing the extract engine failed.<br>
     *      - RESULT_ERR_BUSY : Either process is already busy<br>
     *                        : or it is in the process of starting the recognition.<br>
     *      - RESULT_ERR_CAMERA_DEVICE_UNAVAILABLE : There is no camera device.<br>
     *      - RESULT_ERR_NOT_OPENED : Open is not called.<br>
     *      - RESULT_ERR_UNSUPPORTED_RESOLUTION : The camera resolution (width/height) is not supported.<br>
     *      - RESULT_ERR_RECOGNITION_SERVICE_LOADLIBRARY_FAILED : Detection library failed loading.<br>
     *      - RESULT_ERR_RECOGNITION_SERVICE_INCOMPATIBLE_LIBRARY : Detection library is not compatible.<br>
     */
    public int initRecognition(int resolutionWidth, int resolutionHeight, int captureType) {
        // On success the requested size is stored for putImage's length check; on a service error
        // it is reset to 0, after which putImage rejects every non-empty frame as an unsupported
        // format.
        if (mService != null) {
            try {
                int ret = mService.initRecognition(resolutionWidth, resolutionHeight, captureType);
                if (ret != CameraRecognitionError.RESULT_OK) {
                    LogUtil.e(TAG, "initRecognition failed. ret=" + ret);
                    mResolutionWidth = 0;
                    mResolutionHeight = 0;
                }
                else {
                    mResolutionWidth = resolutionWidth;
                    mResolutionHeight = resolutionHeight;
                }

                return ret;
            }
            catch (RemoteException e) {
                LogUtil.e(this, "init recognition failed!");
                return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
            }
        } else {
            LogUtil.e(this, "is not bound");
            return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
        }
    }

    /** Register RecognitionCallback.
     *
     * @param callback
     *          RecognitionCallback.<br>
     * @return Register result.<br>
     *      - RESULT_OK : Accepted.<br>
     */
    public int registerRecognitionCallback(RecognitionCallback callback) {
        // Can be replaced or cleared at any time, because the listener reads this field on every
        // delivery.
        mCallback = callback;
        return CameraRecognitionError.RESULT_OK;
    }

    /** Start Recognition.
     *
     * @return Start result.<br>
     *      - RESULT_OK : Accepted.<br>
     *      - RESULT_ERR_CAMERA_RECOGNITION_INTERNAL : Recognition process has not yet been started.<br>
     *      - RESULT_ERR_BINDER_ERROR : Bind error.<br>
     *      - RESULT_ALREADY_OPENED : Has already been started.<br>
     *      - RESULT_ERR_BUSY : Either process is already busy<br>
     *      - RESULT_ERR_CAMERA_DEVICE_UNAVAILABLE : There is no camera device.<br>
     */
    public int startRecognition() {
        if (mService != null) {
            try {
                // The service's result is returned unchanged; only a RemoteException is mapped to
                // the binder error.
                return mService.startRecognition();
            } catch (RemoteException e) {
                LogUtil.e(this, "start recognition failed!");
                return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
            }
        } else {
            LogUtil.e(this, "is not bound");
            return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
        }
    }

    /** Stop Recognition.
     *
     * @return Stop result.<br>
     *      - RESULT_OK : Accepted.<br>
     *      - RESULT_ERR_CAMERA_RECOGNITION_INTERNAL : Recognition process has not yet been started.<br>
     *      - RESULT_ERR_BINDER_ERROR : Bind error.<br>
     *      - RESULT_ERR_NOT_OPENED : Open is not called.<br>
     */
    public int stopRecognition() {
        if (mService != null) {
            try {
                // Stopping leaves the binding and mService in place; closeRecognition is what
                // unbinds.
                return mService.stopRecognition();
            } catch (RemoteException e) {
                LogUtil.e(this, "stop recognition failed!");
                return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
            }
        } else {
            LogUtil.e(this, "is not bound");
            return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
        }
    }

    /** Close Camera Recognition.
     * This closes the camera recognition.
     *
     * @return Close result.<br>
     *      - RESULT_OK : Accepted.<br>
     */
    public int closeRecognition() {
        // Closing with the service not yet connected drops a pending bind and returns OK, so the
        // connection cannot open the service after close.
        if (mService == null) {
            LogUtil.d(this, "Already Closed.");
            if (mBound) {
                mContext.unbindService(mConnection);
                mBound = false;
            }
        } else if (mBound) {
            if (!mEnableCapture) {
                revokeUriPermission();
                removePutImageFile();
            }

            try {
                // This result is returned after the finally block has unbound.
                return mService.closeRecognition();
            } catch (RemoteException e) {
                LogUtil.e(this, "close recognition failed!");
                return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
            } finally {
                // The binding is dropped whether or not the service's close succeeded.
                mContext.unbindService(mConnection);
                mBound = false;
                // Cleared so that later calls report "not bound" until openRecognition binds
                // again.
                mService = null;
            }
        } else {
            // Reached when mService is set but mBound is false; nothing is unbound and RESULT_OK
            // is returned.
            LogUtil.d(this, "Is unbinding.");
        }
        return CameraRecognitionError.RESULT_OK;
    }

    /** Set resolution.
     *
     * @param width width.
     * @param height height.
     * @return Initialize result.<br>
     *      - RESULT_OK : Accepted.<br>
     *      - RESULT_ERR_BINDER_ERROR : Bind error.<br>
     *      - RESULT_ERR_CAMERA_RECOGNITION_INTERNAL : Recognition is already started.<br>
     *      - RESULT_ERR_CAMERA_DEVICE_UNAVAILABLE : There is no camera device.<br>
     *      - RESULT_ERR_CAMERA_RECOGNITION_INTERNAL : Initializing the extract engine failed.<br>
     *      - RESULT_ERR_BUSY : Either process is already busy<br>
     *                        : or it is in the process of starting the recognition.<br>
     *      - RESULT_ERR_CAMERA_DEVICE_UNAVAILABLE : There is no camera device.<br>
     *      - RESULT_ERR_NOT_OPENED : Open is not called.<br>
     *      - RESULT_ERR_UNSUPPORTED_RESOLUTION : The camera resolution (width/height) is not supported.<br>
     */
    public int setResolution(int width, int height) {
        if (mService != null) {
            try {
                // Same bookkeeping as initRecognition: success stores the size and failure resets
                // it to 0.
                int ret = mService.setResolution(width, height);
                if (ret != CameraRecognitionError.RESULT_OK) {
                    LogUtil.e(TAG, "setResolution failed. ret=" + ret);
                    mResolutionWidth = 0;
                    mResolutionHeight = 0;
                }
                else {
                    mResolutionWidth = width;
                    mResolutionHeight = height;
                }

                return ret;
            } catch (RemoteException e) {
                LogUtil.e(this, "set resolution failed!");
                return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
            }
        } else {
            LogUtil.e(this, "is not bound");
            return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
        }
    }

    /** Set recognition capture type.
     *
     * @param captureType capture type.<br>
     * @return Set result.<br>
     *      - RESULT_OK : Accepted.<br>
     *      - RESULT_ERR_BINDER_ERROR : Bind error.<br>
     *      - RESULT_ERR_CAMERA_RECOGNITION_INTERNAL : Recognition is already started.<br>
     */
    public int setCaptureType(int captureType) {
        if (mService != null) {
            try {
                // Forwarded as is; no local state depends on the capture type.
                return mService.setCaptureType(captureType);
            } catch (RemoteException e) {
                LogUtil.e(this, "set capture type failed!");
                return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
            }
        } else {
            LogUtil.e(this, "is not bound");
            return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
        }
    }

    /**
     * Converts the frame to gray using the stored resolution, saves it to the shared file and
     * hands the service the file's URI string. It depends on an earlier openRecognition(context,
     * false), since saveGrayData fails while mSubDirName is unset. Example: with a 640x480
     * resolution, an NV21 frame must be 460800 bytes long, and a 307200-byte gray file is written.
     */
    public int putImage(byte[] image, int imageFormat) {
        if (mService == null) {
            LogUtil.e(this, "is not bound");
            return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
        }

        // Null covers a null image, an unknown format and a length mismatch, all reported as an
        // unsupported format.
        byte[] grayImage = getGrayData(image,imageFormat);
        if(null == grayImage) {
            return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_UNSUPPORTED_FORMAT;
        }

        if (!saveGrayData(grayImage)) {
            return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_SAVE_IMAGE_FAILED;
        }

        try {
            LogUtil.d(TAG, "service.putImage. start");
            // The file is deleted only after the service call returns; on a RemoteException it
            // stays until the next putImage overwrites it or closeRecognition deletes it.
            int result = mService.putImage(mUri.toString());
            LogUtil.d(TAG, "service.putImage. end");
            removePutImageFile();
            return result;
        } catch (RemoteException e) {
            LogUtil.e(e);
            return CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED;
        }
    }

    private void removePutImageFile() {
        // Path built the same way as in saveGrayData; a file that is already gone is not an error.
        String newFolder = mContext.getFilesDir() + "/" + mSubDirName;
        File file = new File(newFolder + "/" + PUT_IMAGE_DAT);
        if (!file.exists()) {
            return;
        }
        file.delete();
    }

    /**
     * Returns true only when the whole array was written to putimage.dat, which is overwritten on
     * each call.
     */
    private boolean saveGrayData(byte[] grayData) {
        OutputStream os = null;
        boolean result = false;

        if(null == mSubDirName || mSubDirName.isEmpty()) {
            LogUtil.e(TAG, "invalid mSubDirName=" + mSubDirName);
            return result;
        }

        String newFolder = mContext.getFilesDir() + "/" + mSubDirName;
        File file = new File(newFolder);

        // The folder is created on first use, because createUri only computes the path and does
        // not create it.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return result;
            }
        }

        try {
            os = new FileOutputStream(newFolder + "/" + PUT_IMAGE_DAT);
            os.write(grayData);
            result = true;
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            // A failed close is only logged; the result set after the write is kept.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return result;
    }

    /**
     * Loads this app's FileProvider declaration, follows its meta-data to the paths XML, finds the
     * matching files-path entry and builds a content URI for putimage.dat under that folder. Each
     * missing piece returns null, which openRecognition reports as
     * RESULT_ERR_RECOGNITION_JAR_URI_CREATE_FAILED.
     */
    private Uri createUri() {
        Uri uri = null;
        if(mContext == null) {
            LogUtil.e(TAG, "mContext is null.");
            return null;
        }

        ProviderInfo providerInfo;
        try {
            // GET_META_DATA is required for providerInfo.metaData to be filled in.
            providerInfo = mContext.getPackageManager().getProviderInfo(new ComponentName(mContext, FILE_PROVIDER_NAME),
                PackageManager.GET_META_DATA | PackageManager.GET_PROVIDERS);
            if(providerInfo == null) {
                LogUtil.e(TAG, "providerInfo is null.");
                return null;
            }
            Bundle metaData = providerInfo.metaData;
            if(metaData == null) {
                LogUtil.e(TAG, "metaData is null.");
                return null;
            }
            // The value is the resource id of the provider's paths XML.
            int key = metaData.getInt(FILE_PROVIDER_PATHS_META_NAME);
            XmlResourceParser xmlResourceParser = mContext.getResources().getXml(key);
            if (xmlResourceParser == null) {
                LogUtil.e(TAG, "resource xml is null. key=" + key);
                return null;
            }

            String subDirName = getSubDirName(xmlResourceParser);
            xmlResourceParser.close();

            if (subDirName == null || subDirName.isEmpty()) {
                return null;
            }
            File shareImgPath = new File(mContext.getFilesDir(), subDirName);
            // Set only once a non-empty path is found, so saveGrayData stays disabled otherwise.
            mSubDirName = subDirName;
            File shareImg = new File(shareImgPath, PUT_IMAGE_DAT);
            // The authority comes from the same provider declaration, so the URI resolves through
            // that provider.
            uri = FileProvider.getUriForFile(mContext, providerInfo.authority, shareImg);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        }

        return uri;
    }

    /**
     * Every event is walked, so if several files-path entries share the name, the last one's path
     * wins. A parse error returns whatever was found before it, possibly null.
     */
    private String getSubDirName(XmlResourceParser parser) {
        String subDirName = null;
        int eventType;
        try {
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("files-path")) {
                        String name = parser.getAttributeValue(null, "name");
                        if (name != null && name.equals(PUT_IMAGE_PATH_NAME)) {
                            subDirName = parser.getAttributeValue(null, "path");
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtil.e(e);
        } catch (IOException e) {
            LogUtil.e(e);
        }
        return subDirName;
    }

    /**
     * NV21 and YV12 share one conversion because both begin with a full-resolution luma plane; any
     * other format returns null.
     */
    private byte[] getGrayData(byte[] image, int imageFormat) {

        if(null == image) {
            LogUtil.e(TAG, "image is null");
            return null;
        }

        byte[] grayImage = null;

        switch(imageFormat) {
            case CameraRecognition.FORMAT_YUY2:
                grayImage = getGrayDataYuy2(image);
                break;
            case CameraRecognition.FORMAT_NV21:
            case CameraRecognition.FORMAT_YV12:
                grayImage = getGrayDataYuv420(image);
                break;
            default:
                LogUtil.e(TAG, "unsupported format = " + imageFormat);
                break;
        }

        return grayImage;
    }

    /**
     * YUY2 packs two pixels into four bytes (Y0 U Y1 V), so the luma values are the even-indexed
     * bytes.
     */
    private byte[] getGrayDataYuy2(byte[] image) {

        int length = image.length;
        // When no resolution is stored, the expected length is 0, so only an empty frame passes
        // and it yields an empty gray array.
        int expectedLength = mResolutionWidth * mResolutionHeight *2;

        if(length != expectedLength) {
            LogUtil.e(TAG, "getGrayDataYuy2. " +
                "invalid length=" + length +
                " expectedLength=" + expectedLength +
                " (mResolutionWidth " + mResolutionWidth + ") *" +
                " (mResolutionHeight " + mResolutionHeight + ") * 2");
            return null;
        }

        // Example: a 640x480 frame is 614400 bytes; input bytes 0, 2 and 4 become gray bytes 0, 1
        // and 2, giving 307200 bytes in total.
        byte[] grayData = new byte[length/2];

        int pos = 0;
        for (int i = 0; i < length; i++) {

            if (0 != (i % 2)) {
                continue;
            }

            grayData[pos] = image[i];
            pos++;
        }

        return grayData;
    }

    private byte[] getGrayDataYuv420(byte[] image) {

        int length = image.length;
        int pixels = mResolutionWidth * mResolutionHeight;
        // Luma is one byte per pixel plus chroma at half that; for 640x480 this is 307200 + 153600
        // = 460800. The division truncates, so 3x3 gives 9 + 4 = 13.
        int expectedLength = pixels + (pixels /2);

        if(length != expectedLength) {
            LogUtil.e(TAG, "getGrayDataYuv420. " +
                "invalid length=" + length +
                " expectedLength=" + expectedLength +
                " (pixels " + pixels + ") +" +
                " (pixels " + pixels + ") / 2");

            return null;
        }

        byte[] grayData = new byte[pixels];

        // Only the first pixels bytes, the luma plane, are copied; the chroma bytes are ignored.
        for (int i = 0; i < pixels; i++) {
            grayData[i] = image[i];
        }

        return grayData;
    }
}
