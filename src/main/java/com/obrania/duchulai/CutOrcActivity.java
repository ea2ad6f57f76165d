/*
 * Lets the user drag a box over a picture, crops that box out of the full-size bitmap, and runs
 * the model held in MyApplication.predictor on the crop. The picture comes from the "mediaPath"
 * bundle entry through openBianji, or from the gallery picker. It is shown in img, and the
 * GameView listener maps each dragged Rect from wrap coordinates into bitmap pixels to build
 * canJiexiBm. The parse button runs the predictor on canJiexiBm in a background task and shows its
 * output image and text on the main thread. The read button then sends that text as event 10015,
 * and event 1002 stops the read button's spinner.
 */
package com.obrania.duchulai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.obrania.duchulai.util.GameView;
import com.example.threelibrary.model.CommonBean;
import com.example.threelibrary.util.Arith;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.GlideEngine;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.flod.loadingbutton.LoadingButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class CutOrcActivity extends MActivity {
    /**
     * Shows the full picture held in bitmap; the drag rectangle is measured over this image inside
     * wrap.
     */
    public ImageView img;
    public GameView gameView;
    /**
     * Full picture that every crop is cut from; openBianji sets it, and onActivityResult replaces
     * it.
     */
    public Bitmap bitmap;
    public ImageView preview;
    public QMUILinearLayout qmuiLinearLayout;
    public LoadingButton jiexiTupian;
    public LoadingButton readWenzi;
    /**
     * Region cut from bitmap by the last valid drag. It stays null until then, and both button
     * handlers refuse to act while it is null.
     */
    public Bitmap canJiexiBm;
    public CardView cardviewPrimary;
    /**
     * Container whose measured size is taken as the area the picture is fitted into when mapping
     * drag coordinates.
     */
    public RelativeLayout wrap;
    /**
     * Text from the last successful model run; later crops keep it until the model runs again.
     */
    public String wenziResult;

    @Override
    public void doEvent(EventUtil event) {
        super.doEvent(event);
        if (event.getTypeCode() == 1002) {
            // The cast unboxes the event data, so event 1002 is expected to carry a Boolean.
            boolean status = (Boolean) event.getData();
            if (readWenzi != null && status) {
                // Only a true status stops the spinner, one second later, on the thread xUtils
                // posts to.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        readWenzi.cancel();

                    }
                }, 1000);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_orc);
        hasEvenBus = true;
        Minit(CutOrcActivity.this, true);
        gameView = findViewById(R.id.game_view);

        gameView = findViewById(R.id.game_view);
        wrap = findViewById(R.id.wrap);
        img = findViewById(R.id.img);
        preview = findViewById(R.id.preview);
        qmuiLinearLayout = findViewById(R.id.qmuiLinearLayout);
        qmuiLinearLayout.setShadowColor(Color.RED);
        // 14 dp converted to pixels for the rounded corners of both dashed frames.
        int radius = TrStatic.dip2px(14);
        GradientDrawable btnShape = new GradientDrawable();
        btnShape.setCornerRadius(radius);
        btnShape.setShape(GradientDrawable.RECTANGLE);
        // A 3 px stroke drawn as 10 px dashes with 10 px gaps.
        btnShape.setStroke(3, getResources().getColor(R.color.main), 10, 10);
        findViewById(R.id.zi_preview_area).setBackground(btnShape);
        findViewById(R.id.zi_read_area).setBackground(btnShape);

        // Both buttons start grey. Each turns to the main colour once it can be used: the parse
        // button after a crop, the read button after a model run.
        jiexiTupian = findViewById(R.id.jiexiTupian);
        jiexiTupian.setShrinkDuration(20);
        jiexiTupian.setBackgroundColor(getResources().getColor(R.color.grey));
        readWenzi = findViewById(R.id.readWenzi);
        readWenzi.setShrinkDuration(20);
        readWenzi.setBackgroundColor(getResources().getColor(R.color.grey));

        jiexiTupian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a crop there is nothing to feed the model, so only a toast is shown.
                if (canJiexiBm != null) {
                    jiexiTupian.start();

                    // x.task().run executes off the main thread, so setting the input and running
                    // the model do not block the UI.
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.predictor.setInputImage(canJiexiBm);
                            // On success, the result display is posted back to the main thread
                            // after 20 ms. On failure, the spinner is cancelled and a toast is
                            // shown on the main thread.
                            if (onRunModel()) {
                                x.task().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onRunModelSuccessed();
                                    }
                                }, 20);

                            } else {
                                x.task().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        jiexiTupian.cancel();
                                        TrStatic.toasty("识别失败，请稍后重试");
                                    }
                                });
                            }
                        }
                    });


                } else {
                    TrStatic.toasty("请现在上方图片划出要读的文字");
                }
            }
        });

        // Reading needs both a crop and non-empty text from a model run; each missing piece gives
        // its own toast.
        readWenzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canJiexiBm == null) {
                    TrStatic.toasty("请现在上方图片划出要读的文字");
                    return;
                }
                // The spinner is started only when there is text to send; only event 1002 cancels it.
                if (StringUtils.isEmpty(wenziResult)) {
                    TrStatic.toasty("没有解析到要读的文字哦，请重新划去文字，尝试重新识别。。");
                } else {
                    readWenzi.start();
                    CommonBean common = new CommonBean();
                    common.setSummary(wenziResult);
                    // The text goes out as the summary of a CommonBean in event 10015, which is
                    // what the doEvent 1002 handling answers.
                    sendEvent(10015, common);
                }

            }
        });

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        // Called by GameView with a method name and data. Only "rect", whose data is the dragged
        // Rect in view pixels, is acted on, though the fit sizes are computed for every call.
        gameView.setOnCommonListener(new GameView.OnCommonListener() {

            @Override
            public void callback(String methodName, Object obj) {
                // Rect 返回的是划过的区域。size也就是原图的大小

                // 得到被选取框的大小
                int selectWidth = wrap.getHeight();
                // selectWidth holds the wrap's height and selectHeight its width; the lines below
                // rely on this.
                int selectHeight = wrap.getWidth();

                // 得到原图的大小
                int bitmapWidth = bitmap.getHeight();
                // Likewise, bitmapWidth is the bitmap's height and bitmapHeigh its width.
                int bitmapHeigh = bitmap.getWidth();

                // Height over width of the bitmap: a 1000 wide, 2000 tall bitmap gives 2.0.
                double imgRatio = Arith.div(bitmapWidth, bitmapHeigh, 10);// 1,可能>.也可能<1
                double targetImgHeight, targetImgWidth;
                // Fits the image inside the wrap the way the view shows it. A bitmap relatively
                // taller than the wrap takes the wrap's full height: a wrap of 800x1200 with ratio 2.0 gives a 600x1200
                // displayed image. Any other one takes the full width instead.
                if ((long) bitmapWidth * selectHeight > (long) selectWidth * bitmapHeigh) {// 如果高大，固定高
                    targetImgHeight = selectWidth;
                    targetImgWidth = Arith.div(targetImgHeight, imgRatio, 10);
                } else { // 宽大，固定宽
                    targetImgWidth = selectHeight;
                    targetImgHeight = imgRatio * targetImgWidth;
                }

                if ("rect".equals(methodName)) {
                    Rect rt = (Rect) obj;
                    int top = rt.top;
                    int left = rt.left;
                    int right = rt.right;
                    int bottom = rt.bottom;
                    // Swaps top and bottom when needed so that top ends up the larger y and bottom
                    // the smaller.
                    if (top <= bottom) {
                        int temp = top;
                        top = bottom;
                        bottom = temp;
                    }
                    // Swaps left and right when needed so that left ends up the larger x and right
                    // the smaller, which keeps both box sizes below non-negative.
                    if (right > left) {
                        int temp = right;
                        right = left;
                        left = temp;
                    }
                    int selectBoxWidth = left - right;
                    int selectBoxHeight = top - bottom;

                    // Removes the empty margin beside the centred picture. With a 800x1200 wrap
                    // and a 600x1200 displayed image, the margin is (800-600)/2 = 100, so a box
                    // starting at x 250 begins at 150 on the image.
                    int startXBegin = right - (selectHeight - (int) targetImgWidth) / 2;
                    int startYBegin = bottom - (selectWidth - (int) targetImgHeight) / 2;

                    // 得到段落的百分比
                    double startXPer = Arith.div(startXBegin, targetImgWidth, 10);
                    // Positions and sizes become fractions of the displayed image, so they can be
                    // scaled to bitmap pixels. Continuing the example, x start 150/600 = 0.25 and
                    // a 300 px box width gives 0.5.
                    double startYPer = Arith.div(startYBegin, targetImgHeight, 10);

                    double selectWidthPer = Arith.div(selectBoxWidth, targetImgWidth, 10);
                    double selectHeighPer = Arith.div(selectBoxHeight, targetImgHeight, 10);

                    // Scales the fractions by the real bitmap size: on a 1000x2000 bitmap, 0.25
                    // becomes x 250 and a width fraction of 0.5 becomes 500.
                    int retX = (int) (startXPer * bitmapHeigh);
                    int retY = (int) (startYPer * bitmapWidth);
                    int retWidth = (int) (bitmapHeigh * selectWidthPer);
                    int retHeight = (int) (bitmapWidth * selectHeighPer);

                    // Box sizes come from the normalised Rect and are never negative, so these
                    // checks stop no normal drag.
                    if (retWidth < 0) {
                        TrStatic.Dtoast("retWidth必须大于0");
                        return;
                    }
                    if (retHeight < 0) {
                        TrStatic.Dtoast("retHeight必须大于0");
                        return;
                    }
                    // A box that starts in the margin left or above the image gives a negative
                    // start, which is moved to the edge.
                    if (retX <= 0) {
                        retX = 0;
                    }
                    if (retY <= 0) {
                        retY = 0;
                    }
                    // Cuts the width and height so the crop ends at the bitmap's right and bottom
                    // edges.
                    if ((retX + retWidth) >= bitmap.getWidth()) {
                        retWidth = bitmap.getWidth() - retX;
                    }
                    if ((retY + retHeight) >= bitmap.getHeight()) {
                        retHeight = bitmap.getHeight() - retY;
                    }

                    try {
                        // createBitmap throws on a zero width or height or an out-of-range box;
                        // the catch below only shows the exception as a toast.
                        canJiexiBm = Bitmap.createBitmap(bitmap, retX, retY, retWidth, retHeight, null, false);
                        // The preview update and enabling of the parse button happen 20 ms later
                        // on the main thread.
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.cut_preview_msg).setVisibility(View.GONE);
                                findViewById(R.id.preview).setVisibility(View.VISIBLE);
                                jiexiTupian.cancel();
                                jiexiTupian.setBackgroundColor(getResources().getColor(R.color.main));
                                preview.setImageBitmap(canJiexiBm);
                            }
                        }, 20);

                    } catch (Exception e) {
                        TrStatic.toasty(e.toString());
                    }
                }

            }
        });
        openBianji();
    }

    public void openBianji() {
        Bundle bundle = paramBundle;
        // The launch bundle must contain "mediaPath", since it is turned into a File straight
        // away.
        String paramStr = bundle.getString("mediaPath");
        String fromXiangji = bundle.getString("fromXiangji");
        File mediaFile = new File(paramStr);
        Bitmap bm = BitmapFactory.decodeFile(mediaFile.toString());

        // Without "fromXiangji" the decoded picture is used as is. With it, the picture is
        // centre-cropped to the shape of a screen-wide, 400 dp tall area.
        if (StringUtils.isEmpty(fromXiangji)) {
            bitmap = bm;
        } else {
            bitmap = zoomImg(bm, TrStatic.getScreenWidth(), TrStatic.dip2px(400));
        }

        img.setImageBitmap(bitmap);
    }

    /**
     * 图片按屏幕比例裁剪
     */
    public static Bitmap zoomImg(Bitmap bm, int
            targetWidth, int targetHeight) {
        // Centre-crops bm to the aspect ratio of targetWidth:targetHeight without scaling. For
        // 3000x4000 with target 1080x1200, srcRatio 0.75 is not above 0.9, so the height becomes
        // 1200*3000/1080 = 3333 and y = (4000-3333)/2 = 333.
        int width = bm.getWidth();
        int height = bm.getHeight();
        double srcRatio = ((double) width) / height;
        double tgRatio = ((double) targetWidth) / targetHeight;

        int finalHeight;
        int finalWidth;
        // A source wider than the target keeps its full height and takes its width from it;
        // otherwise it keeps its full width.
        if (srcRatio > tgRatio) {
            finalWidth = targetWidth * height / targetHeight;
            finalHeight = height;
        } else {
            finalHeight = targetHeight * width / targetWidth;
            finalWidth = width;
        }
        // The crop is centred; the offset on the side kept whole is 0.
        int x = width > finalWidth ? (width - finalWidth) / 2 : 0;
        int y = height > finalHeight ? (height - finalHeight) / 2 : 0;
        //Bitmap.createBitmap 裁剪
        Bitmap target = Bitmap.createBitmap(bm, x, y, finalWidth, finalHeight, null, false);
        // bm is recycled here, so callers must not use the bitmap they passed in afterwards. When
        // the crop is the whole picture, createBitmap gives bm itself back, which stays.
        if (target != bm) bm.recycle();
        return target;
    }


    /**
     * 保存位图到本地
     */
    public static String saveToBitmapfile(Bitmap bitmap, String filename, Context context) {
        // Writes the bitmap as a quality-100 JPEG to TrStatic.PATH_QDSH + filename + ".JPEG",
        // creating the parent folders when the file does not exist yet.
        String basePath = TrStatic.PATH_QDSH;
        File file;
        try {
            file = new File(basePath + filename + ".JPEG");
            if (file.exists() == false) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Toast.makeText(context, "保存成功,位置:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException while writing gives null instead of a path, and no toast is shown.
            return null;
        }
        return file.getAbsolutePath();
    }

    // 运行模型
    public boolean onRunModel() {
        // runModel is only called when isLoaded is true; an unloaded model counts as failure.
        return MyApplication.predictor.isLoaded() && MyApplication.predictor.runModel();
    }


    /**
     * 当模型运行成功，获取结果，显示结果到屏幕
     */
    public void onRunModelSuccessed() {
        // Must run on the main thread: it changes views. It stops the parse spinner as completed.
        jiexiTupian.complete(true);

        // Obtain results and update UI
        Bitmap outBm = MyApplication.predictor.outputImage();

        findViewById(R.id.cut_preview_text_msg).setVisibility(View.GONE);
        findViewById(R.id.resultWrap).setVisibility(View.VISIBLE);
        // Stores the text for the read button and enables that button's colour, even when the text
        // is null.
        wenziResult = MyApplication.predictor.outputResult();
        readWenzi.setBackgroundColor(getResources().getColor(R.color.main));
        if (wenziResult != null) {
            findTextView(R.id.result).setText(wenziResult);
        }
        // When the model gives an image, it takes the place of the crop in the preview.
        if (outBm != null) {
            preview.setVisibility(View.VISIBLE);
            preview.setImageBitmap(outBm);

        }
    }


    /**
     * 跳转到：多图或单图选择
     */
    private void startMultiImagePicker() {
        // Opens the gallery for one image with a camera option. The choice comes back in
        // onActivityResult under AC_REQUEST_CODE_MULTI_IMAGE.
        PictureSelector.create(thisActivity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(1)
                .isZoomAnim(true)
                .isCamera(true)
                .isAndroidQTransform(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .setPictureStyle(new PictureParameterStyle())// 动态自定义相册主题
                .forResult(CutOrcActivity.AC_REQUEST_CODE_MULTI_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AC_REQUEST_CODE_MULTI_IMAGE) {
            String path = null;
            File file = null;
            if (data != null) {
                List<String> pathList = new ArrayList<>();
                List<LocalMedia> obtainMultipleResult = PictureSelector.obtainMultipleResult(data);
                // Each selected item overwrites path and file, so the last item is the one that is
                // loaded.
                for (LocalMedia media : obtainMultipleResult) {
                    String p = "";
                    // Above Android P only the AndroidQToPath copy is used. Below it, the order is
                    // the compressed path, then the original path, then AndroidQToPath.
                    if (TrStatic.isAndroidBigThanP()) {
                        if (StringUtils.isEmpty(p)) {
                            p = media.getAndroidQToPath();
                        }
                    }else{
                        if (media.isCompressed()){
                            p = media.getCompressPath();
                        }
                        if (StringUtils.isEmpty(p)){
                            p = media.getPath();
                        }

                        if (StringUtils.isEmpty(p)){
                            p = media.getAndroidQToPath();
                        }
                    }
                    path = p;
                    file = new File(path);
                    pathList.add(path);
                }
            }
            // Glide shows the file while a separate decode refills bitmap, which later crops are
            // cut from.
            Glide.with(this).load(file).into(img);
            bitmap = BitmapFactory.decodeFile(file.toString());
            // After one second the whole picture, not a crop, is run through the model on the main
            // thread; a failed run gives no message.
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyApplication.predictor.setInputImage(bitmap);
                    if (onRunModel()) {
                        onRunModelSuccessed();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Request code that links startMultiImagePicker to onActivityResult.
     */
    private static final int AC_REQUEST_CODE_MULTI_IMAGE =3;
}
