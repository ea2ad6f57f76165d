// Replacement for the Paddle-Lite OCR predictor (native models, not served): recognises text with Tesseract
// (tess4j over the machine's libtesseract and its chi_sim and eng data).
package com.baidu.paddle.lite.demo.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.sun.jna.Library;
import com.sun.jna.Native;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Predictor {
    private static final String LANGUAGE = "chi_sim+eng";

    private String dataPath;
    private float scoreThreshold;
    private Bitmap inputImage;
    private Bitmap outputImage;
    private String outputResult = "";
    private ArrayList<OcrResultModel> outResults = new ArrayList<>();

    /** Only the score threshold applies to Tesseract; loads when the language data is on this machine. */
    public boolean init(Context appCtx, String modelPath, String labelPath, int cpuThreadNum, String cpuPowerMode,
                        String inputColorFormat, long[] inputShape, float[] inputMean, float[] inputStd,
                        float scoreThreshold) {
        this.scoreThreshold = scoreThreshold;
        // Tesseract's OpenMP threads spin-wait: on a busy machine one recognition takes a minute
        // instead of a fraction of a second. One thread each, unless the environment says otherwise;
        // set before libtesseract (and its OpenMP runtime) is loaded.
        Native.load("c", CLibrary.class).setenv("OMP_THREAD_LIMIT", "1", 0);
        dataPath = findTessdata();
        return isLoaded();
    }

    private interface CLibrary extends Library {
        int setenv(String name, String value, int overwrite);
    }

    private static String findTessdata() {
        List<String> dirs = new ArrayList<>();
        if (System.getenv("TESSDATA_PREFIX") != null) {
            dirs.add(System.getenv("TESSDATA_PREFIX"));
        }
        File share = new File("/usr/share/tesseract-ocr");
        File[] versions = share.listFiles();
        if (versions != null) {
            for (File version : versions) {
                dirs.add(new File(version, "tessdata").getPath());
            }
        }
        for (String dir : dirs) {
            if (new File(dir, "chi_sim.traineddata").isFile() && new File(dir, "eng.traineddata").isFile()) {
                return dir;
            }
        }
        return null;
    }

    public boolean isLoaded() {
        return dataPath != null;
    }

    public void setInputImage(Bitmap image) {
        inputImage = image;
    }

    public boolean runModel() {
        if (!isLoaded() || inputImage == null) {
            return false;
        }
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        List<Word> lines;
        try {
            Tesseract tesseract = new Tesseract();
            tesseract.setDatapath(dataPath);
            tesseract.setLanguage(LANGUAGE);
            tesseract.setVariable("preserve_interword_spaces", "1");
            lines = tesseract.getWords(image, ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE);
        } catch (Throwable e) {
            // tess4j reports a missing libtesseract as an Error and a failed recognition as an exception.
            return false;
        }
        ArrayList<OcrResultModel> results = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (Word line : lines) {
            String label = line.getText().trim();
            // Tesseract scores confidence from 0 to 100, so it is scaled to the threshold's 0 to 1
            // range: a line scored 72 becomes 0.72 and passes a threshold of 0.5; lines with no
            // text after trimming are dropped as well.
            if (label.isEmpty() || line.getConfidence() / 100f < scoreThreshold) {
                continue;
            }
            Rectangle box = line.getBoundingBox();
            OcrResultModel result = new OcrResultModel();
            // Tesseract gives an upright rectangle, so the four corners, clockwise from top-left,
            // always form an axis-aligned box, whereas Paddle's detector can report a tilted
            // quadrilateral.
            result.addPoints(box.x, box.y);
            result.addPoints(box.x + box.width, box.y);
            result.addPoints(box.x + box.width, box.y + box.height);
            result.addPoints(box.x, box.y + box.height);
            result.setLabel(label);
            results.add(result);
            text.append(text.length() == 0 ? "" : "\n").append(label);
        }
        outResults = results;
        outputResult = text.toString();
        outputImage = drawResults(inputImage, results);
        return true;
    }

    private static Bitmap drawResults(Bitmap input, List<OcrResultModel> results) {
        Bitmap output = input.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        for (OcrResultModel result : results) {
            List<android.graphics.Point> p = result.getPoints();
            // Opposite corners 0 and 2 are enough to draw each box, because every box built here
            // is upright.
            canvas.drawRect(p.get(0).x, p.get(0).y, p.get(2).x, p.get(2).y, paint);
        }
        return output;
    }

    public Bitmap outputImage() {
        return outputImage;
    }

    public String outputResult() {
        return outputResult;
    }

    public ArrayList<OcrResultModel> getOutResults() {
        return outResults;
    }
}
