/*
 * Lets the user pick one image, runs an OCR predictor on it, shows the annotated result in the
 * preview and the recognized text in a text view, and also cuts out image regions dragged on the
 * drawing view. The bitmap field links the parts: it starts as a bundled drawable, is replaced by
 * the decoded pick, and is both the model input and the source for cropping. The model must be
 * loaded in onCreate before onActivityResult runs it. onTouchEvent reads the predictor's last
 * boxes, so taps do nothing until a run has produced an output image.
 */
package com.obrania.duchulai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.paddle.lite.demo.ocr.OcrResultModel;
import com.baidu.paddle.lite.demo.ocr.Predictor;
import com.baidu.paddle.lite.demo.ocr.Utils;
import com.bumptech.glide.Glide;
import com.obrania.duchulai.util.GameView;
import com.obrania.duchulai.util.SpatialRelationUtil;
import com.example.threelibrary.model.CommonBean;
import com.example.threelibrary.util.Arith;
import com.example.threelibrary.util.GlideEngine;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class PaintActivity extends MActivity {
    public RelativeLayout wrap;
    public GameView gameView;
    public ImageView img;
    public ImageView preview;
    /**
     * Loaded once in onCreate; later runs, result reads and tap hit-tests all go through this same
     * instance.
     */
    protected Predictor predictor = new Predictor();
    /**
     * Source for the crop callback and the model; onActivityResult swaps it for the picked image
     * only when decoding succeeds.
     */
    public Bitmap bitmap;
    private static final int AC_REQUEST_CODE_MULTI_IMAGE = 0x03;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);
        hasEvenBus = true;
        Minit(this, false);

        gameView = (GameView) findViewById(R.id.game_view);

        gameView = (GameView) findViewById(R.id.game_view);
        wrap = findViewById(R.id.wrap);
        img = findViewById(R.id.img);
        preview = findViewById(R.id.preview);
        if (onLoadModel()) {
            TrStatic.Dtoast("Load成功");
        } else {
            TrStatic.Dtoast("Load失败");
        }
        // The picker opens right away; its answer comes back later through onActivityResult with
        // the request code below.
        startMultiImagePicker();

        BitmapFactory.Options op = new BitmapFactory.Options();
        // Turning off density scaling keeps the bitmap at the resource's pixel size, so crop
        // coordinates map to real pixels.
        op.inScaled = false;

        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ceshi2, op);

        gameView.setOnCommonListener(new GameView.OnCommonListener() {
            @Override
            public void callback(String name, Object object) {
                //先锤 动态计算 大宽高
                int pHeight = wrap.getHeight();
                int pWidth = wrap.getWidth();
                //位图 大宽高
                int pHeight2 = bitmap.getHeight();
                int pWidth2 = bitmap.getWidth();

                double pH = pHeight2;
                double pW = pWidth2;

                //拿出 高乘宽比率 中 宽
                double div = Arith.div(pH, pW, 10);

                //算出 真实长宽
                double rw;
                double rh;
                // This compares aspect ratios by cross-multiplying, with no division. Example:
                // wrap 1000x800 and bitmap 500x500 give 500000 > 400000, so the image fills the
                // height: rh=800 and rw=800/1.0=800.
                if (pH * pWidth > pW * pHeight) {
                    //如果 比容器更高
                    rh = pHeight;
                    rw = Arith.div(rh, div, 10);
                } else {
                    //如果 比容器更宽
                    rw = pWidth;
                    rh = div * rw;
                }
                if ("rect".equals(name)) {
                    Rect rect = (Rect) object;
                    int top = rect.top;
                    int left = rect.left;
                    int right = rect.right;
                    int bottom = rect.bottom;
                    // After these swaps, bottom and right hold the smaller y and x, and top and
                    // left hold the larger ones, whatever direction the drag went.
                    if (top <= bottom) {
                        int temp = top;
                        top = bottom;
                        bottom = temp;
                    }
                    if (right > left) {
                        int temp = right;
                        right = left;
                        left = temp;
                    }
                    int rWidth = left - right;
                    int rHeight = top - bottom;
                    //再除以真实 长宽 与原图 进行对比
                    int hor = (pWidth - (int) rw) / 2;
                    int ver = (pHeight - (int) rh) / 2;

                    //结果 x 在原图的 百分比位置
                    double ratioX = Arith.div(right - hor, rw, 10);
                    double ratioY = Arith.div(bottom - ver, rh, 10);
                    double oWidth = Arith.div(rWidth, rw, 10);
                    double oHeight = Arith.div(rHeight, rh, 10);

                    // Continuing the example (hor=100, ver=0), a drag over x 300..500 and y
                    // 100..300 gives ratioX=0.25 and ratioY=0.125, so retX=125, retY=62,
                    // retWidth=125 and retHeight=62 in bitmap pixels.
                    int retX = (int) (ratioX * pW);
                    int retY = (int) (ratioY * pH);
                    int retWidth = (int) (pW * oWidth);
                    int retHeight = (int) (pH * oHeight);

                    if (retWidth < 0) {
                        TrStatic.Dtoast("retWidth必须大于0");
                        return;
                    }

                    if (retHeight < 0) {
                        TrStatic.Dtoast("retHeight必须大于0");
                        return;
                    }

                    // A start left of or above the image is clamped to the edge; the width and
                    // height are then cut so the crop ends inside the bitmap.
                    if (retX <= 0) {
                        retX = 0;
                    }

                    if (retY <= 0) {
                        retY = 0;
                    }

                    try {
                        if (retX + retWidth >= bitmap.getWidth()) {
                            retWidth = bitmap.getWidth() - retX;
                        }
                        if (retY + retHeight >= bitmap.getHeight()) {
                            retHeight = bitmap.getHeight() - retY;
                        }
                        // A zero-sized crop makes createBitmap throw; the catch shows that as a
                        // toast and no crop is made.
                        Bitmap ret = Bitmap.createBitmap(bitmap, retX, retY, retWidth, retHeight, null, false);

                        Bitmap bm = ret;
                        // The preview update waits one second after the crop.
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                preview.setImageBitmap(bm);
                            }
                        }, 1000);
                    } catch (Exception e) {
                        TrStatic.toasty(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named bitName plus ".JPEG" under TrStatic.PATH_QDSH,
     * creating parent folders when the file is new. Returns the absolute path, or null when
     * writing throws an IOException.
     */
    public static String saveToBitmapfile(Bitmap bitmap, String bitName, Context mCon) {
        String fileName = TrStatic.PATH_QDSH;
        File file;
        try {
            file = new File(fileName + bitName + ".JPEG");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Toast.makeText(mCon, "保存成功,位置:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * All model settings come from string resources; shape, mean and std are comma-separated
     * lists. The thread count of 4 and the power mode string go straight into init. Returns
     * whether init succeeded.
     */
    public boolean onLoadModel() {
        String modelPath = getString(R.string.MODEL_PATH_DEFAULT);
        String labelPath = getString(R.string.LABEL_PATH_DEFAULT);
        String imagePath = getString(R.string.IMAGE_PATH_DEFAULT);
        String inputColor = getString(R.string.INPUT_COLOR_FORMAT_DEFAULT);
        long[] inputShape = Utils.parseLongsFromString(getString(R.string.INPUT_SHAPE_DEFAULT), ",");
        float[] inputMean = Utils.parseFloatsFromString(getString(R.string.INPUT_MEAN_DEFAULT), ",");
        float[] inputStd = Utils.parseFloatsFromString(getString(R.string.INPUT_STD_DEFAULT), ",");
        float scoreThreshold = Float.parseFloat(getString(R.string.SCORE_THRESHOLD_DEFAULT));

        return predictor.init(thisActivity, modelPath, labelPath, 4, "LITE_POWER_HIGH",
                inputColor, inputShape, inputMean,
                inputStd, scoreThreshold);

    }

    public boolean onRunModel() {
        // 判断该模型是不是已经加载过
        return predictor.isLoaded() && predictor.runModel();
    }


    /**
     * Shows the predictor's result text and, when it has one, the annotated output image. This is
     * called only after onRunModel returns true.
     */
    public void onRunModelSuccessed() {
        // 调用成功后的图片.
        Bitmap outputImage = predictor.outputImage();
        // 运行成功时，文本框有结果的更新.
        TextView tvGameResult = findTextView(R.id.result);
        String resultStr = predictor.outputResult();
        tvGameResult.setText(resultStr);
        if (outputImage != null) {
            preview.setImageBitmap(outputImage);
        }
        predictor.outputResult();
        predictor.outputResult();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Logger.d("event.getY---" + event.getY());
            Point point = new Point((int) event.getRawX(), (int) event.getRawY());
            ArrayList<OcrResultModel> outputResult = predictor.getOutResults();

            Bitmap outputImage = predictor.outputImage();
            // No output image means no run has finished yet, so there are no boxes to hit-test.
            if (outputImage == null) {
                return super.onTouchEvent(event);
            }

            int pHeight = outputImage.getHeight();
            int pWidth = outputImage.getWidth();

            double pH = pHeight;
            double pW = pWidth;

            //拿出 高乘宽比率 中 宽
            double div = Arith.div(pH, pW, 10);

            //算出 真实长宽
            double rw;
            double rh;
            // Scale follows the longer side. A square image takes the width branch, so preview
            // width sets the scale.
            if (pHeight > pWidth) {
                //如果 高大于宽
                rh = preview.getHeight();
                rw = Arith.div(rh, div, 10);
            } else {
                //如果 宽大于高
                rw = preview.getWidth();
                rh = div * rw;
            }
            // Each OCR box is mapped from bitmap pixels to screen pixels so it can be compared
            // with the raw touch point.
            for (int i = 0; i < outputResult.size(); i++) {
                List<Point> points1 = new ArrayList<>();
                List<Point> points = outputResult.get(i).getPoints();

                double s;
                if (pHeight > pWidth) {
                    //如果 高大于宽
                    s = Arith.div(preview.getHeight(), pH, 10);
                } else {
                    //如果 宽大于高
                    s = Arith.div(preview.getWidth(), pW, 10);
                }
                for (int i1 = 0; i1 < points.size(); i1++) {
                    Point pss = new Point();
                    pss.x = points.get(i1).x;
                    pss.y = points.get(i1).y;

                    int pHeight1 = preview.getHeight();
                    int pWidth1 = preview.getWidth();

                    int[] location3o3 = new int[2];
                    preview.getLocationOnScreen(location3o3);
                    System.out.println("getLocationOnScreen:" + location3o3[0] + "," + location3o3[1]);

                    //真实宽高
                    //算出 图片距离屏幕尺寸
                    int by = (pHeight1 - (int) rh) / 2;
                    int bx = (pWidth1 - (int) rw) / 2;

                    int locaX2 = location3o3[0] + bx;
                    int locaY2 = location3o3[1] + by;

                    int left = (int) (pss.x * s);
                    int top = (int) (pss.y * s);

                    pss.x = locaX2 + left;
                    pss.y = locaY2 + top;
                    points1.add(pss);
                }
                Logger.d("0---->");
                Logger.d(points1);
                Logger.d(point);
                boolean polygonContainsPoint = SpatialRelationUtil.isPolygonContainsPoint(points1, point);
                // Every box that holds the touch sends its own event 10015 with the label as
                // summary, so overlapping boxes send several events.
                if (polygonContainsPoint) {
                    TrStatic.Dtoast("点击了" + outputResult.get(i).getLabel());
                    CommonBean bean = new CommonBean();
                    bean.setSummary(outputResult.get(i).getLabel());
                    sendEvent(10015, bean);
                    Logger.d("event.getY--->点击了哦");
                } else {
                    Logger.d("event.getY--->点击了错误了");
                }
            }

        }

        return super.onTouchEvent(event);
    }


    /**
     * Opens the gallery for images only, with a camera button, and allows at most one pick.
     */
    private void startMultiImagePicker() {
        PictureSelector.create(thisActivity)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .selectionMode(2)// 多选
                .maxSelectNum(1)
                .isCamera(true)// 是否显示拍照按钮 ture or false.shwoCam()
                .isAndroidQTransform(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .setPictureStyle(new PictureParameterStyle())
                .forResult(AC_REQUEST_CODE_MULTI_IMAGE);//结果回调onActivityResult code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AC_REQUEST_CODE_MULTI_IMAGE:
                File file = null;
                if (data != null) {
                    List<String> mLists = new ArrayList<>();
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : result) {
                        String imgPath = "";
                        // When TrStatic.isAndroidBigThanP() is true, only the Android Q path is
                        // used. Otherwise the compressed path, the plain path and then the Q path
                        // are tried in order until one is not empty.
                        if (TrStatic.isAndroidBigThanP()) {
                            if (StringUtils.isEmpty(imgPath)) {
                                imgPath = media.getAndroidQToPath();
                            }
                        } else {
                            if (media.isCompressed()) {
                                imgPath = media.getCompressPath();
                            }
                            if (StringUtils.isEmpty(imgPath)) {
                                imgPath = media.getPath();
                            }
                            if (StringUtils.isEmpty(imgPath)) {
                                imgPath = media.getAndroidQToPath();
                            }
                        }
                        // If several items came back, the last one decides the file.
                        file = new File(imgPath);
                        mLists.add(imgPath);
                    }
                }
                Glide.with(this).load(file).into(img);
                // 未选择图片（如取消选择）时不再解码
                if (file == null) {
                    break;
                }
                Bitmap decoded = BitmapFactory.decodeFile(file.toString());
                if (decoded == null) {
                    break;
                }
                bitmap = decoded;
                // The model runs one second later on the new bitmap. On success, the preview and
                // text views are updated.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        predictor.setInputImage(bitmap);

                        if (onRunModel()) {
                            onRunModelSuccessed();
                        }
                    }
                }, 1000);

                break;

            default:
                break;
        }
    }

}
