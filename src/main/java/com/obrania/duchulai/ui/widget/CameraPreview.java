/*
 * Shows the camera's preview on this view's surface and saves pictures from it as JPEG files. The
 * preview needs two things at once: an open camera, which onResume gives and onPause releases, and
 * a live surface, which surfaceCreated and surfaceDestroyed track. startPreview checks both, so
 * whichever of the two arrives second starts the preview. The host must pass its resume and pause
 * on to onResume and onPause. After each picture the preview is started again, because taking a
 * picture stops it.
 */
package com.obrania.duchulai.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the back camera's preview (the platform camera) while resumed, and takes pictures into
 * JPEG files under TrStatic.PATH_QDSH.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    /**
     * True from surfaceCreated until surfaceDestroyed; before that, setPreviewDisplay would have
     * no surface to draw on.
     */
    private boolean surfaceReady;

    public interface CapturePictureListener {
        void onCapture(File pictureFile);
    }

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void onResume() {
        // Opens only when no camera is held, so a second onResume without onPause keeps the same
        // camera. On a device with no camera nothing opens, and takePicture then shows its toast.
        if (camera == null && Camera.getNumberOfCameras() > 0) {
            camera = Camera.open();
            startPreview();
        }
    }

    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
            // Releasing frees the camera for other users, and clearing the field lets the next
            // onResume open it again.
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            // A failed hookup is only logged, and the preview stays off until startPreview runs
            // again.
            Logger.d("camera preview: " + e);
        }
    }

    /** Takes a picture; the listener gets its file, on the thread the camera answers on. */
    public void takePicture(final CapturePictureListener listener) {
        if (camera == null) {
            TrStatic.toasty("相机不可用");
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The name is the save time in milliseconds, joined to PATH_QDSH by plain
                // concatenation, so that path must end with a separator for the file to land
                // inside it.
                File file = new File(TrStatic.PATH_QDSH + System.currentTimeMillis() + ".jpg");
                try {
                    // The result of mkdirs is ignored; if the folder is still missing,
                    // FileOutputStream throws and the failure branch runs.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        // Closes the stream even when write throws, and the exception still
                        // reaches the catch below.
                        out.close();
                    }
                } catch (IOException e) {
                    TrStatic.toasty("照片保存失败");
                    // The preview restarts on the failure path as well, while the listener is
                    // called only once the file is fully written.
                    startPreview();
                    return;
                }
                startPreview();
                listener.onCapture(file);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            // The camera stays open until onPause; only the preview stops, because its surface is
            // gone.
            camera.stopPreview();
        }
    }
}
