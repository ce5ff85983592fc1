package com.draratro.dtv.camerarecognition;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraRecognitionTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** The manifest's FileProvider and its res/xml paths give the put-image Uri. */
    @Test
    public void openWithoutCaptureFindsFileProviderPaths() {
        CameraRecognition recognition = new CameraRecognition();
        recognition.registerRecognitionCallback(new CameraRecognition.RecognitionCallback() {
            @Override public void onRecognize(int targets, byte[] imageData, JSONObject result) { }
            @Override public void onOpen(int result) { }
            @Override public void onError(int result) { }
        });
        assertEquals(CameraRecognitionError.RESULT_OK, recognition.openRecognition(mContext, false));
    }
}
