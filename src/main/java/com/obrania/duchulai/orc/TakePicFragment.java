/*
 * Camera screen that captures a photo and hands its file to CutOrcActivity or OrcScreenActivity.
 * The capture button takes a picture through CameraPreview, keeps the file in picture and shows it
 * in an overlay that the back button hides again. Taps on cut_orc and orc_screen go through
 * onClick, which starts the matching activity with the picture's path, so a capture must come
 * first. The camera preview follows the fragment's lazy resume and pause, and it only resumes
 * while camera permission is held.
 */
package com.obrania.duchulai.orc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obrania.duchulai.CutOrcActivity;
import com.obrania.duchulai.OrcScreenActivity;
import com.obrania.duchulai.R;
import com.obrania.duchulai.ui.widget.CameraPreview;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.util.TrStatic;

import java.io.File;

import org.xutils.x;

public class TakePicFragment extends DLazyFragment implements

         ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener
         {
    CameraPreview mCameraView;
    ImageView preview_image;
    LinearLayout preview_image_wrap;
    ImageButton captureBtn, backBtn;
    /**
     * The last captured image file; null until the capture callback has run, and read by the
     * cut_orc and orc_screen taps.
     */
    File picture;

    public TakePicFragment() {
        // Required empty public constructor
    }
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        hasEvenBus = true;
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_takepic);

        mCameraView = (CameraPreview) findViewById(R.id.cameraView);
        preview_image = (ImageView) findViewById(R.id.preview_image);
        preview_image_wrap = (LinearLayout) findViewById(R.id.preview_image_wrap);
        captureBtn = (ImageButton) findViewById(R.id.captureBtn);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        // Each button gets its own listener here. This fragment is passed to setOnClickListener
        // only for cut_orc and orc_screen, so its onClick switch does not handle these taps.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the overlay brings back the live camera view; the captured file stays in
                // picture.
                preview_image_wrap.setVisibility(View.GONE);
            }
        });
        // The picture taken goes on to the text screens: cut_orc frames a part, orc_screen reads the whole.
        findViewById(R.id.cut_orc).setOnClickListener(this);
        findViewById(R.id.orc_screen).setOnClickListener(this);
        captureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrStatic.toasty("来拍照了");
                mCameraView.takePicture(new CameraPreview.CapturePictureListener() {

                    @Override
                    public void onCapture(final File pictureFile) {

                        // Kept so that a later cut_orc or orc_screen tap can pass its path on.
                        picture = pictureFile;
                        try {
                            // Blocks the callback's thread for half a second before the file is
                            // turned into a URI.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final Uri uri = Uri.fromFile(pictureFile);
                        // The overlay changes are posted through xUtils' task controller, which
                        // runs them on the main thread.
                        x.task().post(new Runnable() {
                            @Override
                            public void run() {
                                preview_image_wrap.setVisibility(View.VISIBLE);
                                preview_image.setImageURI(uri);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();

        // The camera resumes only when CAMERA permission is already granted; otherwise the preview
        // is left stopped.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraView.onResume();
        }
    }
    @Override
    protected void onPauseLazy() {
        // Pausing is unconditional and comes before the superclass pause, so it also runs when
        // onResumeLazy skipped the resume.
        mCameraView.onPause();
        super.onPauseLazy();
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            case R.id.backBtn:
                getFragmentManager().popBackStack();
                break;
            case R.id.captureBtn:
                TrStatic.toasty("来拍照了");
                mCameraView.takePicture(new CameraPreview.CapturePictureListener() {
                    @Override
                    public void onCapture( final File pictureFile) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final Uri uri = Uri.fromFile(pictureFile);

                        preview_image_wrap.setVisibility(View.VISIBLE);
                        preview_image.setImageURI(uri);

                    }
                });
                break;
            case R.id.cut_orc:
            case R.id.orc_screen:
                // One branch serves both buttons, and the id picks CutOrcActivity for cut_orc and
                // OrcScreenActivity for orc_screen.
                Intent intent = new Intent(getActivity(), id == R.id.cut_orc ? CutOrcActivity.class : OrcScreenActivity.class);
                // A picture must have been captured before either button is tapped, because the
                // path is read from picture; "fromXiangji" set to "1" is sent along with it.
                intent.putExtra("mediaPath", picture.getPath());
                intent.putExtra("fromXiangji", "1");
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
