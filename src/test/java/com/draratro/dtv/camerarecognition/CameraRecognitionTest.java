/*
 * Runs the CameraRecognition client library against the recognition service app's provider and
 * service inside one Robolectric process. bindService is answered with a RemoteBinder, so every
 * call is parceled through onTransact as it would be between processes. Each test starts from
 * setUp, which clears FileProvider's static root cache, installs the provider, builds the service
 * and registers a Recorder as the app callback. The tests then walk the lifecycle open, init,
 * start, putImage, stop, close. They check both the codes each call returns and what the Recorder
 * collected, idling the main looper after an open before reading onOpen results.
 */
package com.draratro.dtv.camerarecognition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.draratro.dtv.RemoteBinder;
import com.draratro.dtv.camerarecognitionservice.IRecognitionService;
import com.draratro.dtv.camerarecognitionservice.RecognitionProvider;
import com.draratro.dtv.camerarecognitionservice.RecognitionService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraRecognitionTest {

    /**
     * Forms the explicit component of the bind intent registered in setUp, together with the AIDL
     * interface name used as its action.
     */
    private static final String SERVICE_PACKAGE = "com.draratro.dtv.camerarecognitionservice";
    /**
     * A 4x2 frame keeps buffers tiny: NV21 and YV12 take 4*2*3/2 = 12 bytes, YUY2 takes 4*2*2 = 16
     * bytes, and the gray image is 8 bytes.
     */
    private static final int WIDTH = 4;
    private static final int HEIGHT = 2;

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test method, so each test starts with an empty
     * Recorder.
     */
    private final Recorder mRecorder = new Recorder();
    private CameraRecognition mRecognition;

    /** What the app's callback received. */
    private static final class Recorder implements CameraRecognition.RecognitionCallback {
        /**
         * Every list grows in arrival order, so index 0 is the first delivery of that kind and
         * index 1 the second.
         */
        final List<Integer> mOpens = new ArrayList<Integer>();
        final List<Integer> mErrors = new ArrayList<Integer>();
        final List<Integer> mTargets = new ArrayList<Integer>();
        final List<byte[]> mImages = new ArrayList<byte[]>();
        final List<JSONObject> mResults = new ArrayList<JSONObject>();

        /**
         * Adds one entry to each of three lists, so mTargets, mImages and mResults share indices;
         * imageData can be null, as in the one-shot follow-up result.
         */
        @Override public void onRecognize(int targets, byte[] imageData, JSONObject result) {
            mTargets.add(targets);
            mImages.add(imageData);
            mResults.add(result);
        }
        @Override public void onOpen(int result) {
            mOpens.add(result);
        }
        @Override public void onError(int result) {
            mErrors.add(result);
        }
    }

    /** The host's part: the service app's provider and service, reached by bindService. */
    @Before
    public void setUp() throws Exception {
        // FileProvider caches each authority's roots statically, while Robolectric gives every
        // test a new files dir in the same class loader.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection must open it before the map can be cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Registers the provider under its authority so the content resolver query in the results
        // test reaches it.
        Robolectric.setupContentProvider(RecognitionProvider.class, RecognitionProvider.AUTHORITY);
        // setupService runs the service's creation, and its onBind result becomes the binder
        // handed out for the matching bind intent.
        RecognitionService service = Robolectric.setupService(RecognitionService.class);
        Intent intent = new Intent(IRecognitionService.class.getName());
        intent.setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".RecognitionService");
        // The service app is another process: calls go through the Proxy and onTransact.
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                new RemoteBinder(service.onBind(intent)));
        // The callback must be registered before opening: an instance without one is refused by
        // openRecognition, as the first test shows.
        mRecognition = new CameraRecognition();
        mRecognition.registerRecognitionCallback(mRecorder);
    }

    /**
     * The false argument opens without capture; idling the main looper lets the service connection
     * arrive so onOpen has fired before the caller goes on.
     */
    private void openWithoutCapture() {
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.openRecognition(mApp, false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each step must return RESULT_OK, so a test that calls this starts from a started 4x2 session
     * with the given capture type.
     */
    private void startRecognition(int captureType) {
        openWithoutCapture();
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.initRecognition(WIDTH, HEIGHT, captureType));
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.startRecognition());
    }

    /**
     * Byte i holds i*16 cast to a byte, so values wrap every 16 bytes and 128 and up turn
     * negative: a 12-byte frame holds 0, 16, 32, ..., 112, then -128, -112, -96, -80.
     */
    private static byte[] frame(int length) {
        byte[] frame = new byte[length];
        for (int i = 0; i < length; i++) {
            frame[i] = (byte) (i * 16);
        }
        return frame;
    }

    @Test
    public void openDeliversServiceResultAndCloseUnbinds() {
        // The refusal comes back synchronously from openRecognition, with nothing bound.
        CameraRecognition unregistered = new CameraRecognition();
        assertEquals(CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_CALLBACK_ISNOT_REGISTERED,
                unregistered.openRecognition(mApp));

        // With capture the service's own answer arrives: there is no camera.
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.openRecognition(mApp));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CameraRecognitionError.RESULT_ERR_CAMERA_DEVICE_UNAVAILABLE, (int) mRecorder.mOpens.get(0));
        // Closing here makes the next open start from an unbound state.
        mRecognition.closeRecognition();

        openWithoutCapture();
        // Index 1 is the second open's onOpen result; without capture it is RESULT_OK.
        assertEquals(CameraRecognitionError.RESULT_OK, (int) mRecorder.mOpens.get(1));
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.closeRecognition());
        // After close and an idle, no service connection is left, so later calls have no binder
        // and start returns RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
        assertEquals(CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED, mRecognition.startRecognition());

        // A close before the connection arrives drops the pending bind; a device then never
        // delivers that connection, so nothing opens after close.
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.openRecognition(mApp, false));
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.closeRecognition());
        // Checked without idling: the pending connection is already gone when close returns.
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void configureAndRunReturnServiceCodes() {
        // Before any open there is no binder, so configuration calls fail locally with
        // RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED.
        assertEquals(CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED,
                mRecognition.initRecognition(WIDTH, HEIGHT, CameraRecognition.CAPTURE_TYPE_SMILE));
        assertEquals(CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_BINDER_FAILED, mRecognition.setCaptureType(0));

        openWithoutCapture();
        // Once bound, the codes come from the service: start before init is
        // RESULT_ERR_NOT_INITIALIZED, and a zero width is RESULT_ERR_UNSUPPORTED_RESOLUTION.
        assertEquals(CameraRecognitionError.RESULT_ERR_NOT_INITIALIZED, mRecognition.startRecognition());
        assertEquals(CameraRecognitionError.RESULT_ERR_UNSUPPORTED_RESOLUTION, mRecognition.setResolution(0, HEIGHT));
        assertEquals(CameraRecognitionError.RESULT_OK,
                mRecognition.initRecognition(WIDTH, HEIGHT, CameraRecognition.CAPTURE_TYPE_SMILE));
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.setCaptureType(CameraRecognition.CAPTURE_TYPE_MOVING));
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.startRecognition());
        // Changing the resolution while started is refused with
        // RESULT_ERR_CAMERA_RECOGNITION_INTERNAL.
        assertEquals(CameraRecognitionError.RESULT_ERR_CAMERA_RECOGNITION_INTERNAL, mRecognition.setResolution(WIDTH, HEIGHT));
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.stopRecognition());
        // A second stop returns RESULT_ERR_NOT_STARTED, so stop is not idempotent.
        assertEquals(CameraRecognitionError.RESULT_ERR_NOT_STARTED, mRecognition.stopRecognition());
    }

    @Test
    public void resultsReachTheAppAndTheImageIsReleased() throws Exception {
        // Capture types are bit flags, so smile and one-shot combine with OR and come back
        // unchanged as the callback's targets.
        int captureType = CameraRecognition.CAPTURE_TYPE_SMILE | CameraRecognition.CAPTURE_TYPE_ONE_SHOT;
        startRecognition(captureType);
        byte[] nv21 = frame(WIDTH * HEIGHT * 3 / 2);

        // The callbacks are already recorded when putImage returns, since the assertions below
        // read them without idling the looper.
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.putImage(nv21, CameraRecognition.FORMAT_NV21));

        // For NV21 the gray image is the Y plane: the first WIDTH*HEIGHT = 8 bytes, 0 to 112.
        byte[] gray = new byte[WIDTH * HEIGHT];
        System.arraycopy(nv21, 0, gray, 0, gray.length);
        assertArrayEquals(gray, mRecorder.mImages.get(0));
        assertEquals(captureType, (int) mRecorder.mTargets.get(0));
        assertEquals(WIDTH, mRecorder.mResults.get(0).getInt("width"));
        // The mean of 0, 16, 32, 48, 64, 80, 96, 112 is 448 / 8 = 56.
        assertEquals(56.0, mRecorder.mResults.get(0).getDouble("mean"), 0.001);
        // The one-shot analysis follows without an image.
        assertNull(mRecorder.mImages.get(1));
        assertEquals(HEIGHT, mRecorder.mResults.get(1).getInt("height"));

        // After the results are delivered the provider's general table holds no rows.
        Cursor rows = mApp.getContentResolver().query(RecognitionProvider.GENERAL_CONTENT_URI, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();

        // A failed init while started resets the library's resolution only: the service then gets
        // a frame of the wrong size and reports it through onError.
        assertEquals(CameraRecognitionError.RESULT_ERR_CAMERA_RECOGNITION_INTERNAL,
                mRecognition.initRecognition(WIDTH, HEIGHT, captureType));
        // The return value is not checked here; the failure arrives as the first onError code.
        mRecognition.putImage(new byte[0], CameraRecognition.FORMAT_NV21);
        assertEquals(CameraRecognitionError.RESULT_ERR_RECOGNITION_SERVICE_UNSUPPORTED_RESOLUTION,
                (int) mRecorder.mErrors.get(0));
    }

    @Test
    public void framesTurnGrayAndBadFramesAreRefused() {
        startRecognition(CameraRecognition.CAPTURE_TYPE_SMILE);
        // YUY2 takes 2 bytes per pixel (16 bytes), YV12 1.5 bytes per pixel (12 bytes).
        byte[] yuy2 = frame(WIDTH * HEIGHT * 2);
        byte[] yuv420 = frame(WIDTH * HEIGHT * 3 / 2);

        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.putImage(yuy2, CameraRecognition.FORMAT_YUY2));
        assertEquals(CameraRecognitionError.RESULT_OK, mRecognition.putImage(yuv420, CameraRecognition.FORMAT_YV12));
        // YUY2 interleaves luma with chroma, so the gray image takes every even byte: indices 0,
        // 2, ..., 14.
        byte[] grayYuy2 = new byte[WIDTH * HEIGHT];
        for (int i = 0; i < grayYuy2.length; i++) {
            grayYuy2[i] = yuy2[i * 2];
        }
        // YV12 stores its Y plane first, so gray is its first 8 bytes, as for NV21.
        byte[] grayYv12 = new byte[WIDTH * HEIGHT];
        System.arraycopy(yuv420, 0, grayYv12, 0, grayYv12.length);
        assertArrayEquals(grayYuy2, mRecorder.mImages.get(0));
        assertArrayEquals(grayYv12, mRecorder.mImages.get(1));

        assertEquals(CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_UNSUPPORTED_FORMAT,
                mRecognition.putImage(yuv420, 7));
        // A 16-byte buffer labelled NV21, where a 4x2 NV21 frame takes 12 bytes, is refused with
        // the same code.
        assertEquals(CameraRecognitionError.RESULT_ERR_RECOGNITION_JAR_UNSUPPORTED_FORMAT,
                mRecognition.putImage(yuy2, CameraRecognition.FORMAT_NV21));
        // The two refused frames delivered nothing and raised no onError: only the two good frames
        // reached the app.
        assertEquals(2, mRecorder.mImages.size());
        assertTrue(mRecorder.mErrors.isEmpty());
    }
}
