package com.obrania.duchulai.util;

import android.graphics.Point;

import java.util.List;

/**
 * Geometry of points and polygons.
 */
public class SpatialRelationUtil {
    /**
     * Whether point lies inside the polygon whose corners are given in order (ray casting: a ray
     * to the right of the point crosses the outline an odd number of times).
     */
    public static boolean isPolygonContainsPoint(List<Point> polygon, Point point) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            Point a = polygon.get(i);
            Point b = polygon.get(j);
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (double) (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
