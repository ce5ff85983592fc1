/*
 * Runs a host side that registers the recognition provider and service and makes any bindService
 * for the service intent deliver that service's own binder, then an app side that drives a
 * CameraRecognition through open, init, start, two putImage calls, stop and close, printing every
 * return value and whatever the registered callback receives. The host setup must come first,
 * because the bind mapping lives on the same application that openRecognition is given. The main
 * looper is idled right after openRecognition so that anything posted to it runs before
 * initRecognition is called.
 */
package com.draratro.dtv.camerarecognition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.draratro.dtv.camerarecognitionservice.IRecognitionService;
import com.draratro.dtv.camerarecognitionservice.RecognitionProvider;
import com.draratro.dtv.camerarecognitionservice.RecognitionService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host (the recognition service app, stood in by stubs/) and an app that puts two
 * frames without capture, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRecognitionExample {

    /**
     * Used both as the package of the component and as the prefix of its class name, so the
     * intent's component must match the one the service app declares.
     */
    private static final String SERVICE_PACKAGE = "com.draratro.dtv.camerarecognitionservice";
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    @Test
    public void run() {
        // The host's part: the service app's provider and service, delivered by bindService.
        Application app = RuntimeEnvironment.getApplication();
        // Registering the provider under its authority lets content resolver calls on that
        // authority reach it inside the test.
        Robolectric.setupContentProvider(RecognitionProvider.class, RecognitionProvider.AUTHORITY);
        // setupService creates the service and runs its onCreate; its onBind result is what the
        // app receives from bindService below.
        RecognitionService service = Robolectric.setupService(RecognitionService.class);
        // The action is the binder interface's full class name, and the component is set
        // explicitly, so the shadow matches this exact intent.
        Intent intent = new Intent(IRecognitionService.class.getName());
        intent.setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".RecognitionService");
        // Maps the intent to the component and binder, so bindService on this application connects
        // to the service created above instead of finding nothing.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.onBind(intent));

        // The app's part.
        CameraRecognition recognition = new CameraRecognition();
        recognition.registerRecognitionCallback(new CameraRecognition.RecognitionCallback() {
            @Override
            public void onRecognize(int targets, byte[] imageData, JSONObject result) {
                System.out.println("onRecognize: targets=" + targets + " image length="
                        + imageData.length + " result=" + result);
            }

            @Override
            public void onOpen(int result) {
                System.out.println("onOpen: " + result);
            }

            @Override
            public void onError(int result) {
                System.out.println("onError: " + result);
            }
        });
        // The second argument is false, as the class comment's "without capture" describes.
        System.out.println("openRecognition: " + recognition.openRecognition(app, false));
        // Idling runs every task queued on the main looper, including posted service connections,
        // before init is attempted.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("initRecognition: "
                + recognition.initRecognition(WIDTH, HEIGHT, CameraRecognition.CAPTURE_TYPE_SMILE));
        System.out.println("startRecognition: " + recognition.startRecognition());

        // NV21 holds a full-size Y plane followed by interleaved VU at a quarter of the pixels
        // each, so 640 * 480 = 307200 Y bytes plus 153600 chroma bytes gives 460800.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int i = 0; i < WIDTH * HEIGHT; i++) {
            // Only the Y plane is filled, with a left-to-right ramp: column x gets x * 256 / 640,
            // so column 0 is 0, column 320 is 128 and column 639 is 255; the chroma bytes stay 0.
            nv21[i] = (byte) (i % WIDTH * 256 / WIDTH);
        }
        System.out.println("putImage NV21: " + recognition.putImage(nv21, CameraRecognition.FORMAT_NV21));
        // YUY2 packs two bytes per pixel, so 640 * 480 * 2 = 614400 bytes.
        byte[] yuy2 = new byte[WIDTH * HEIGHT * 2];
        // In YUY2 order (Y, U, Y, V) every even index is a luma byte, so stepping by two sets all
        // luma to 200 and leaves U and V at 0.
        for (int i = 0; i < yuy2.length; i += 2) {
            yuy2[i] = (byte) 200;
        }
        System.out.println("putImage YUY2: " + recognition.putImage(yuy2, CameraRecognition.FORMAT_YUY2));

        // Stop comes before close, mirroring start before the frames.
        System.out.println("stopRecognition: " + recognition.stopRecognition());
        System.out.println("closeRecognition: " + recognition.closeRecognition());
    }
}
