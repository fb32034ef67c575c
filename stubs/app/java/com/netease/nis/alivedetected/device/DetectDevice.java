// Stand-in for the liveness SDK's camera and native face-action detector: plain frames, every asked action done.
package com.netease.nis.alivedetected.device;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.netease.nis.alivedetected.ActionType;

import nu.pattern.OpenCV;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;

public final class DetectDevice {
    static {
        OpenCV.loadLocally();
    }

    private final ImageView preview;

    public DetectDevice(ImageView preview) {
        this.preview = preview;
    }

    // A camera frame, also shown on the preview
    public Mat nextFrame() {
        Mat frame = new Mat(480, 640, CvType.CV_8UC3, new Scalar(128, 128, 128));
        MatOfByte jpg = new MatOfByte();
        Imgcodecs.imencode(".jpg", frame, jpg);
        byte[] bytes = jpg.toArray();
        preview.post(() -> preview.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
        return frame;
    }

    public boolean isActionDone(Mat frame, ActionType actionType) {
        return true;
    }
}
