package com.draratro.dtv.camerarecognition;

/**
 * Error code is returned if the callback interface got some error.<br>
 *
 */
public final class CameraRecognitionError {

    /**
     * Constants only, so the class is never instantiated.
     */
    private CameraRecognitionError() {
    }

    /** Normal response. */
    public static final int RESULT_OK =
        0;

    /** Internal error. */
    public static final int RESULT_ERR_INTERNAL =
        1;

    /** Bind error. */
    public static final int RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED =
        0x00010000;

    /** Callback is not registered. */
    public static final int RESULT_ERR_RECOGNITION_JAR_CALLBACK_ISNOT_REGISTERED =
        0x00010001;

    /** CP error. */
    public static final int RESULT_ERR_RECOGNITION_JAR_CP_FAILED =
        0x00010002;

    /** Unsupported format. */
    public static final int RESULT_ERR_RECOGNITION_JAR_UNSUPPORTED_FORMAT =
        0x00010003;

    /** Uri is not created. */
    public static final int RESULT_ERR_RECOGNITION_JAR_URI_CREATE_FAILED =
        0x00010004;

    /** Failed to save image. */
    public static final int RESULT_ERR_RECOGNITION_JAR_SAVE_IMAGE_FAILED =
        0x00010005;


    /** Detection library failed loading. */
    public static final int RESULT_ERR_RECOGNITION_SERVICE_LOADLIBRARY_FAILED =
        0x00020000;

    /** The camera resolution (width/height) is not supported. */
    public static final int RESULT_ERR_RECOGNITION_SERVICE_UNSUPPORTED_RESOLUTION =
        0x00020001;

    /** Failed to creating a file. */
    public static final int RESULT_ERR_RECOGNITION_SERVICE_PUTIMAGE_WRITE_FAILED =
        0x00020002;

    /** Detection library is not compatible. */
    public static final int RESULT_ERR_RECOGNITION_SERVICE_INCOMPATIBLE_LIBRARY =
        0x00020003;


    /** There is no camera device. */
    public static final int RESULT_ERR_CAMERA_DEVICE_UNAVAILABLE =
        0x00030000;

    /** Open is not called. */
    public static final int RESULT_ERR_NOT_OPENED =
        0x00030001;

    /** Initial setting is not performed. */
    public static final int RESULT_ERR_NOT_INITIALIZED =
        0x00030002;

    /** Operation is already busy. */
    public static final int RESULT_ERR_BUSY =
        0x00030003;

    /** The preview resolution (width/height) is not supported. */
    public static final int RESULT_ERR_UNSUPPORTED_RESOLUTION =
        0x00030004;

    /** Recognition is not started. */
    public static final int RESULT_ERR_CAMERA_RECOGNITION_INTERNAL =
        0x00030005;

    /** Bind error. */
    public static final int RESULT_ERR_BINDER_ERROR =
        0x00030006;

    /** Has already been opened. */
    public static final int RESULT_ALREADY_OPENED =
        0x00030007;

    /** Start is not executed. */
    public static final int RESULT_ERR_NOT_STARTED =
        0x00030008;
}
