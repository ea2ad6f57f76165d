/*
 * Shows OCR results for one image and reacts to taps on recognised text. onCreate shows a loading
 * dialog and, through x.task().run, decodes the image whose path comes in paramBundle. It may crop
 * the image to the screen's aspect ratio, then runs the predictor shared from MyApplication, and
 * the annotated output goes into the preview view. onTouchEvent maps each result polygon from
 * output-image pixels to screen coordinates using a fit-and-centre rule. For each polygon that
 * holds the tap, it toasts the label and sends event 10015. onActivityResult feeds a picked image
 * through the same predictor.
 */
package com.obrania.duchulai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.paddle.lite.demo.ocr.OcrResultModel;
import com.bumptech.glide.Glide;
import com.obrania.duchulai.util.GameView;
import com.obrania.duchulai.util.SpatialRelationUtil;
import com.example.threelibrary.model.CommonBean;
import com.example.threelibrary.util.Arith;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.GlideEngine;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.orhanobut.logger.Logger;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class OrcScreenActivity extends MActivity {
    /**
     * bitmap is the image last given to the predictor as input.
     */
    public Bitmap canJiexiBm, bitmap;
    public GameView gameView;
    public ImageView img, preview;
    public RelativeLayout wrap;
    QMUITipDialog tipDialog;
    /**
     * Text of the last successful run, taken from predictor.outputResult.
     */
    public String wenziResult;
    /**
     * Shared by startMultiImagePicker and onActivityResult to pair the picker's result with its
     * request.
     */
    private final static int AC_REQUEST_CODE_MULTI_IMAGE = 3;

    @Override
    public void doEvent(EventUtil eventUtil) {
        super.doEvent(eventUtil);
        switch (eventUtil.getTypeCode()) {
            case 1002:
                boolean data = (boolean) eventUtil.getData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orc_screen);
        hasEvenBus = true;
        Minit(this, true);

        gameView = (GameView) findViewById(R.id.game_view);
        gameView = (GameView) findViewById(R.id.game_view);
        wrap = (RelativeLayout) findViewById(R.id.wrap);
        preview = (ImageView) findViewById(R.id.preview);


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        tipDialog = new QMUITipDialog.Builder(thisActivity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("文字识别中")
                .create();

        tipDialog.show();

        // The dialog is shown first; recognition then runs through the xUtils task runner rather
        // than directly in onCreate.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                openBianji();
            }
        });
    }


    /**
     * paramBundle must hold "mediaPath"; decodeFile returns null for a path it cannot decode.
     */
    public void openBianji() {


        String mediaPath = paramBundle.getString("mediaPath");
        String fromXiangji = paramBundle.getString("fromXiangji");


        Bitmap bm = BitmapFactory.decodeFile(new File(mediaPath).toString());

        // With fromXiangji empty or absent, the decoded image is used as is; otherwise zoomImg
        // crops it to the screen's aspect ratio.
        if (StringUtils.isEmpty(fromXiangji)) {
            bitmap = bm;
        } else {
            bitmap = zoomImg(bm, TrStatic.getScreenWidth(), TrStatic.getScreenHeight());
        }
        // The input must be set before onRunModel, which reads the predictor's current image.
        MyApplication.predictor.setInputImage(bitmap);
        // The dialog is dismissed once the model ran. If predictor is unloaded or runModel
        // fails, it is dismissed and a message is shown instead.
        if (onRunModel()) {
            // The result and dialog updates are posted through x.task() with a 20 ms delay.
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRunModelSuccessed();
                    tipDialog.dismiss();
                }
            }, 20);
        } else {
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                    TrStatic.Dtoast("文字识别失败");
                }
            }, 20);
        }
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 20);

    }

    /**
     * Crops to the target aspect ratio without scaling; newWidth and newHeight only set the ratio.
     * For example, 3000x4000 with target 1080x1920: 0.75 > 0.5625, so cropW = 1080*4000/1920 =
     * 2250, cropH = 4000, zoomW = 375, zoomH = 0.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 按目标宽高比计算裁剪区域
        int cropW;
        int cropH;
        // The ratios are compared as doubles so integer division does not collapse them to 0 or 1.
        if ((double)width / (double)height > (double)newWidth/(double)newHeight){
            // Multiplying before dividing keeps precision; the result is truncated toward zero.
            cropW = newWidth * height / newHeight;
            cropH = height;
        }else{
            cropH = newHeight * width / newWidth;
            cropW = width;
        }
        // Any excess is split evenly, so the crop is centred; odd excess loses one pixel to
        // truncation.
        int zoomW = width > cropW ? (width - cropW) / 2 : 0;
        int zoomH = height > cropH ? (height - cropH) / 2 : 0;
        // bm is recycled after copying. Callers must not touch the input bitmap again. When the
        // crop is the whole picture, createBitmap gives bm itself back, which stays.
        Bitmap newbm = Bitmap.createBitmap(bm, zoomW, zoomH, cropW, cropH, null, false);
        // 释放原始图片占用的内存，防止out of memory异常发生
        if (newbm != bm) bm.recycle();
        return newbm;
    }

    /**
     * 保存方法
     */
    public static String saveToBitmapfile(Bitmap bitmap,  String SendFilename, Context aa) {

        // The target is PATH_QDSH + SendFilename + ".JPEG", with no separator added, so PATH_QDSH
        // must end with one.
        String path = TrStatic.PATH_QDSH;
        File file = null;
        try {
            file = new File(path + SendFilename + ".JPEG");
            // Parent directories are created only when the file does not exist yet; an existing
            // file is overwritten.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // Written as JPEG at quality 100; the stream is closed in finally even if compress
                // or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            // Toast needs a thread with a Looper, so call this from the UI thread. The method
            // returns null on IOException and the absolute path on success.
            Toast.makeText(aa, "保存成功,位置:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }


    public boolean onRunModel() {
        // && short-circuits, so runModel is never called on an unloaded predictor; both cases
        // return false.
        return MyApplication.predictor.isLoaded() && MyApplication.predictor.runModel();
    }


    public void onRunModelSuccessed() {
        // obtain the results of Model execution
        Bitmap outputImage = MyApplication.predictor.outputImage();
        wenziResult = MyApplication.predictor.outputResult();


        // The preview stays hidden when the run produced no output image.
        if (outputImage != null) {
            preview.setVisibility(View.VISIBLE);
            preview.setImageBitmap(outputImage);


        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_UP is handled, and the method always returns super's result, so the tap is
        // not consumed here.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            Logger.d("event.getY---" + event.getY());

            // Raw coordinates are screen-based, matching getLocationOnScreen used for the polygon
            // points below.
            Point eventPoint = new Point((int) event.getRawX(), (int) event.getRawY());

            ArrayList<OcrResultModel> outResults = MyApplication.predictor.getOutResults();

            // outputImage is null until a run has succeeded; taps are ignored until then.
            Bitmap outputImage = MyApplication.predictor.outputImage();
            if (outputImage == null) {
                return super.onTouchEvent(event);
            }
            int originH = outputImage.getHeight();
            int originW = outputImage.getWidth();

            // a is height divided by width, to 10 decimal places.
            double a = Arith.div((double) originH, (double) originW, 10);
            double initH, initW;
            // True when the image is relatively taller than the view, so its height fills the
            // view. For example, output 1000x2000 in a 1080x1500 preview: 2000*1080 > 1000*1500,
            // so initH = 1500 and initW = 750.
            boolean fitHeight = (double) originH * preview.getWidth() > (double) originW * preview.getHeight();
            if (fitHeight) {
                initH = preview.getHeight();
                initW = Arith.div(initH, a, 10);

            } else {
                initW = preview.getWidth();

                initH = a * initW;
            }
            for (int i = 0; i < outResults.size(); i++) {
                List<Point> list = new ArrayList<>();
                List<Point> pointList = outResults.get(i).getPoints();
                double ratio;
                if (fitHeight) {
                    // Scale from output pixels to view pixels; in the example, 1500/2000 = 0.75.
                    ratio = Arith.div((double) preview.getHeight(), (double) originH, 10);

                } else {
                    ratio = Arith.div((double) preview.getWidth(), (double) originW, 10);

                }

                for (int j = 0; j < pointList.size(); j++) {
                    Point point = new Point();
                    point.x = (int) (pointList.get(j).x);
                    point.y = (int) (pointList.get(j).y);

                    int height = preview.getHeight();
                    int width = preview.getWidth();
                    int[] location = new int[2];
                    preview.getLocationOnScreen(location);
                    System.out.println("getLocationOnScreen:" + location[0] + "," + location[1]);
                    // 图片在预览控件中居中显示时的偏移
                    int xOff = (width - (int) initW) / 2;
                    int yOff = (height - (int) initH) / 2;

                    point.x = xOff + location[0]+(int) (point.x * ratio);
                    point.y = yOff + location[1]+(int) (point.y * ratio);
                    list.add(point);
                }
                Logger.d("0---->");
                Logger.d(list);
                Logger.d(eventPoint);
                // Every result whose polygon holds the tap fires, so overlapping boxes can each
                // toast and send an event.
                if (SpatialRelationUtil.isPolygonContainsPoint(list, eventPoint)) {
                    TrStatic.Dtoast("点击了" + outResults.get(i).getLabel());
                    CommonBean commonBean = new CommonBean();
                    commonBean.setSummary(outResults.get(i).getLabel());
                    // The label travels in the summary field of the CommonBean sent as event
                    // 10015.
                    sendEvent(10015, commonBean);
                    Logger.d("event.getY--->点击了哦");
                } else {
                    Logger.d("event.getY--->点击了错误了");
                }
            }


        }
        return super.onTouchEvent(event);
    }

    private void startMultiImagePicker() {
        // A single image is allowed even in MULTIPLE mode, with a camera option; the result
        // returns to onActivityResult with request code 3.
        PictureSelector.create(thisActivity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(1)
                .isZoomAnim(true)
                .isCamera(true)
                .isAndroidQTransform(true)//是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && .isEnableCrop(false);有效,默认处理
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .setPictureStyle(new PictureParameterStyle())

                .forResult(AC_REQUEST_CODE_MULTI_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OrcScreenActivity.AC_REQUEST_CODE_MULTI_IMAGE) {
            File f = null;
            // A null intent, as when the picker is cancelled, leaves everything unchanged.
            if (data != null) {
                ArrayList<String> list = new ArrayList<>();
                List<LocalMedia> results = PictureSelector.obtainMultipleResult(data);

                for (LocalMedia media : results) {
                    String path = "";
                    if (TrStatic.isAndroidBigThanP()) {//AndroidQ
                        if (StringUtils.isEmpty(""))
                            path = media.getAndroidQToPath();

                    } else {
                        // Below Android Q, the compressed path is preferred, then the original
                        // path, then the sandbox copy.
                        if (media.isCompressed())
                            path = media.getCompressPath();
                        if (StringUtils.isEmpty(path))
                            path = media.getPath();
                        if (StringUtils.isEmpty(path))
                            path = media.getAndroidQToPath();

                    }


                    // f ends up as the last selected file; with maxSelectNum 1 it is the only one.
                    f = new File(path);
                    list.add(path);
                }

                Glide.with(this).load(f).into(img);
                this.bitmap = BitmapFactory.decodeFile(f.toString());
                // After 1000 ms the model runs on the posted task and updates the preview only on
                // success; unlike openBianji, there is no dialog or failure message.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.predictor.setInputImage(bitmap);
                        if (onRunModel()) {
                            onRunModelSuccessed();
                        }
                    }
                }, 1000L);
            }

        }
    }

}
