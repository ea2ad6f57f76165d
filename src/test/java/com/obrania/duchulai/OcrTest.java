/*
 * Checks the text-recognition screens under Robolectric's native graphics, so the bitmaps drawn
 * here are real pixels the loaded predictor reads. picture() prints lines on a white PNG, and
 * orcIntent opens a screen on that file the way the camera flow does. settle() advances the main
 * looper clock until a condition holds, because the screens post delayed work. Taps are
 * synthesised as MotionEvents at bitmap points mapped through an ImageView's matrix. A Reader
 * registered on the default EventBus before each test, and unregistered after it, collects the
 * summaries of 10015 events, so tests can check what was sent to be read.
 */
package com.obrania.duchulai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.paddle.lite.demo.ocr.OcrResultModel;
import com.example.threelibrary.model.CommonBean;
import com.example.threelibrary.util.EventUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Photographed text: the camera, a framed part or the whole picture recognised, and read aloud (10015). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrTest extends AppTest {
    /**
     * The recognition checks look for fragments of these lines, such as 天气很好 or 读书, rather than
     * whole lines.
     */
    private static final String LINE1 = "今天天气很好";
    private static final String LINE2 = "我们一起读书";

    /** Stands for the reader: takes the texts sent to be read aloud. */
    public static class Reader {
        final List<String> read = new ArrayList<>();

        @Subscribe
        public void onEvent(EventUtil event) {
            // Only type code 10015 is collected; other events on the bus are ignored.
            if (event.getTypeCode() == 10015) {
                read.add(((CommonBean) event.getData()).getSummary());
            }
        }
    }

    private final Reader reader = new Reader();

    @Before
    public void modelLoaded() throws Exception {
        EventBus.getDefault().register(reader);
        // Each test needs the predictor loaded, so setup waits for it within settle's timeout.
        settle(() -> MyApplication.predictor.isLoaded());
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(reader);
    }

    /** Runs the main looper with its clock (the screens post with delays) until the condition holds. */
    private static void settle(Callable<Boolean> condition) throws Exception {
        // Gives up after 60 s of wall time. Each pass moves the looper clock on by 20 ms and
        // sleeps 20 ms so background threads can post their results.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** A white picture with the lines printed in black, 64 px, line i on baseline(i, height). */
    private static File picture(String name, int width, int height, String... lines) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, baseline(i, height), paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the file holds exactly the drawn pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static int baseline(int line, int height) {
        // Integer math multiplies before dividing: for height 800 it gives 260 and 500, and for
        // height 940 it gives 302 and 584.
        return height * (line + 1) * 3 / 10 + 20;
    }

    private static Intent orcIntent(Class<?> screen, File picture) {
        // As TakePicFragment sends them after a picture is taken.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("mediaPath", picture.getPath()).putExtra("fromXiangji", "1");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same uptime, and the event is recycled because
        // obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the screen at the middle of the box of the result that reads like text, as shown in image. */
    private static void tapBox(Activity activity, ImageView image, List<OcrResultModel> results, String text) {
        for (OcrResultModel result : results) {
            // Whitespace is removed from each label before matching, and the first result that
            // contains the text is tapped.
            if (result.getLabel().replaceAll("\\s", "").contains(text)) {
                // Points 0 and 2 are taken as opposite corners of the box, so their average is its
                // middle in bitmap coordinates.
                float[] middle = {(result.getPoints().get(0).x + result.getPoints().get(2).x) / 2f,
                        (result.getPoints().get(0).y + result.getPoints().get(2).y) / 2f};
                // The image matrix maps bitmap coordinates into the view, and adding the view's
                // screen location gives the point to touch on the window's decor view.
                image.getImageMatrix().mapPoints(middle);
                int[] at = new int[2];
                image.getLocationOnScreen(at);
                View decor = activity.getWindow().getDecorView();
                touch(decor, MotionEvent.ACTION_DOWN, at[0] + middle[0], at[1] + middle[1]);
                touch(decor, MotionEvent.ACTION_UP, at[0] + middle[0], at[1] + middle[1]);
                return;
            }
        }
        // Reached only when no label contains the text; the message gives the result count.
        throw new AssertionError("no box reads " + text + " in " + results.size() + " results");
    }

    @Test
    public void framedLinesAreCroppedRecognisedAndReadOneAfterTheOther() throws Exception {
        // The reader is the home screen's (event 10015).
        launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Launching home first creates its TextToSpeech, which is captured here so the cut
        // screen's reading can be checked through it.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        CutOrcActivity cut = (CutOrcActivity) launch(orcIntent(CutOrcActivity.class,
                picture("page.png", 640, 800, LINE1, LINE2)));
        // Frame the first line (bitmap y 170..300) on the picture as it is shown.
        frameAndRecognise(cut, 0);
        assertEquals(130, cut.canJiexiBm.getHeight(), 6);
        assertEquals(620, cut.canJiexiBm.getWidth(), 6);
        String text = ((TextView) cut.findViewById(R.id.result)).getText().toString().replaceAll("\\s", "");
        // The text must contain the first line and not the second, which shows that only the
        // framed area was recognised.
        assertTrue(text, text.contains("天气很好"));
        assertFalse(text, text.contains("读书"));

        // Reading speaks the recognised text at once and leaves the button loading until the
        // reader reports.
        cut.readWenzi.performClick();
        assertEquals(cut.wenziResult, shadowOf(tts).getLastSpokenText());
        assertTrue(cut.readWenzi.isLoading());
        // The reader reports that it plays: the spinner ends a second later, and the next line is read.
        settle(() -> !cut.readWenzi.isLoading());
        // The new frame replaces the old one, and frameAndRecognise waits for a changed
        // wenziResult, so the previous text cannot satisfy the wait.
        frameAndRecognise(cut, 1);
        cut.readWenzi.performClick();
        String second = shadowOf(tts).getLastSpokenText().replaceAll("\\s", "");
        assertTrue(second, second.contains("读书") && !second.contains("天气"));
    }

    /** Frames line i of the picture (drawn from its lower right corner) and has it recognised. */
    private static void frameAndRecognise(CutOrcActivity cut, int line) throws Exception {
        // Left, top, right and bottom in bitmap coordinates, mapped through the image matrix to
        // where the picture is shown. The drag runs from the lower right to the upper left, with
        // one move in between.
        float[] box = {10, baseline(line, 800) - 90, 630, baseline(line, 800) + 40};
        cut.img.getImageMatrix().mapPoints(box);
        touch(cut.gameView, MotionEvent.ACTION_DOWN, box[2], box[3]);
        touch(cut.gameView, MotionEvent.ACTION_MOVE, box[0] + 50, box[1] + 20);
        touch(cut.gameView, MotionEvent.ACTION_UP, box[0], box[1]);
        // The screen posts its crop preview with a delay, so the clock is moved on before the
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle(() -> cut.preview.getVisibility() == View.VISIBLE);
        // The previous result is kept so the wait below ends only on a new one.
        String before = cut.wenziResult;
        cut.jiexiTupian.performClick();
        settle(() -> cut.findViewById(R.id.resultWrap).getVisibility() == View.VISIBLE && cut.wenziResult != null
                && !cut.wenziResult.equals(before));
    }

    @Test
    public void withoutAFrameNothingIsRecognisedOrRead() throws Exception {
        CutOrcActivity cut = (CutOrcActivity) launch(orcIntent(CutOrcActivity.class, picture("p.png", 640, 800, LINE1)));
        // No frame has been drawn before recognise and read are pressed.
        cut.jiexiTupian.performClick();
        cut.readWenzi.performClick();
        // Two seconds of looper time give any delayed work the chance to run before checking that
        // nothing happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(reader.read.isEmpty());
        assertFalse(cut.jiexiTupian.isLoading());
        assertEquals(View.GONE, cut.findViewById(R.id.resultWrap).getVisibility());
    }

    @Test
    public void tappingABoxOnTheWholePictureReadsThatBox() throws Exception {
        // The picture has the screen's proportions, as the camera takes it.
        OrcScreenActivity screen = (OrcScreenActivity) launch(orcIntent(OrcScreenActivity.class,
                picture("screen.png", 640, 940, LINE1, LINE2)));
        // The whole picture is recognised without a tap, so the wait needs both a result and the
        // preview image.
        settle(() -> screen.wenziResult != null && screen.preview.getDrawable() != null);
        // The boxes come from the shared predictor's last output, and the tap must send exactly
        // one read event.
        tapBox(screen, screen.preview, MyApplication.predictor.getOutResults(), "读书");
        assertEquals(1, reader.read.size());
        assertTrue(reader.read.get(0), reader.read.get(0).replaceAll("\\s", "").contains("读书"));
    }

    @Test
    public void aPickedPictureIsRecognisedAndItsBoxesRead() throws Exception {
        File page = picture("picked.png", 640, 800, LINE1, LINE2);
        PaintActivity paint = (PaintActivity) launch(new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class));
        // The paint screen asks the picture picker for a result on launch, and that request must
        // exist.
        ShadowActivity.IntentForResult picker = shadowOf(paint).getNextStartedActivityForResult();
        assertNotNull(picker);
        // The picked picture goes back as a LocalMedia with both of its paths set to the file,
        // inside the result intent PictureSelector builds.
        LocalMedia media = new LocalMedia();
        media.setPath(page.getPath());
        media.setAndroidQToPath(page.getPath());
        shadowOf(paint).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        TextView result = paint.findViewById(R.id.result);
        settle(() -> result.getText().length() > 0);
        assertTrue(result.getText().toString(), result.getText().toString().replaceAll("\\s", "").contains("天气很好"));
        // The boxes here come from the paint screen's own predictor.
        tapBox(paint, paint.preview, paint.predictor.getOutResults(), "天气");
        assertEquals(1, reader.read.size());
    }

    @Test
    public void theCameraTakesAPictureShowsItAndHandsItToTheTextScreens() throws Exception {
        // One back-facing camera is registered at id 0 and the camera permission is granted so the
        // capture can run.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The home tile 拍照朗读.
        Activity frame = launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.obrania.duchulai.ForFrameActivity")
                .putExtra("Frame_Key", 2016).putExtra("title", "拍照朗读"));
        // Frame_Key 2016 opens the photo-reading frame, whose capture shows the taken picture in
        // its preview wrapper.
        frame.findViewById(R.id.captureBtn).performClick();
        settle(() -> frame.findViewById(R.id.preview_image_wrap).getVisibility() == View.VISIBLE);

        // The cut screen must receive the saved picture's path and fromXiangji 1, the same extras
        // orcIntent builds.
        frame.findViewById(R.id.cut_orc).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CutOrcActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("mediaPath")).isFile());
        assertEquals("1", next.getStringExtra("fromXiangji"));
        frame.findViewById(R.id.orc_screen).performClick();
        assertEquals(OrcScreenActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCodeScreenDecodesTheCodeInItsImages() throws Exception {
        TrcActivity trc = (TrcActivity) launch(new Intent(RuntimeEnvironment.getApplication(), TrcActivity.class));
        // Both codes are written into the screen's external image directory after launch.
        File dir = trc.getExternalFilesDir("image");
        qrCode("https://duchulai.example/b", new File(dir, "b.jpg"));
        qrCode("扫一扫", new File(dir, "a.jpg"));
        TextView result = trc.findViewById(R.id.result);
        // Each tap reads the other image, b first.
        trc.findViewById(R.id.saomiao).performClick();
        settle(() -> result.getText().length() > 0);
        assertEquals("result=https://duchulai.example/b", result.getText().toString());
        trc.findViewById(R.id.saomiao).performClick();
        // Waits until the text no longer ends with the first code's suffix, so the second tap's
        // result has replaced it.
        settle(() -> !result.getText().toString().endsWith("/b"));
        assertEquals("result=扫一扫", result.getText().toString());
    }

    private static void qrCode(String text, File file) throws Exception {
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
        // UTF-8 is set as the character set so the Chinese text is encoded intact.
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Each module of the 300 by 300 matrix becomes one black or white pixel.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
