// Replacement for the Paddle-Lite OCR demo's result (not served): one recognised text line and its box corners.
package com.baidu.paddle.lite.demo.ocr;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class OcrResultModel {
    private final List<Point> points = new ArrayList<>();
    private String label;

    public List<Point> getPoints() {
        return points;
    }

    public void addPoints(int x, int y) {
        points.add(new Point(x, y));
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
