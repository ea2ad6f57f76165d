/*
 * Makes a grid measure its height from its content. On each measure pass it takes the first item
 * of every row (positions 0, spanCount, 2×spanCount and so on) from the recycler, measures it,
 * adds its height to a running total and hands the view back to the recycler. The shared
 * mMeasuredDimension array carries each child's size from measureScrapChild back to onMeasure. If
 * the total is larger than the height the parent offered, the layout sets its own measured size.
 * Otherwise the normal GridLayoutManager measurement runs.
 */
package com.obrania.duchulai.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapHeightGridLayoutManager extends GridLayoutManager {
    /**
     * Two-slot scratch array filled by measureScrapChild: [0] is the width and [1] the height of
     * the last measured child, both including decorations and margins; it is overwritten on every
     * loop pass.
     */
    private int[] mMeasuredDimension = new int[2];
    /**
     * Step size for walking the items one row at a time; it is assigned only in the constructor
     * here, so it keeps the span count given at construction.
     */
    private int mChildPerLines;

    public WrapHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        mChildPerLines = spanCount;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);//高度的测量模式

        int widthSize = View.MeasureSpec.getSize(widthSpec);//宽度的测量值
        int heightSize = View.MeasureSpec.getSize(heightSpec);//高度的测量值

        //总高度
        int totalHeight = 0;

        // Example: spanCount 3 and 7 items visit positions 0, 3 and 6, which gives three rows,
        // each as tall as its first item.
        for (int i = 0; i < getItemCount(); i += mChildPerLines) {
            //测量子布局
            measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
            totalHeight += mMeasuredDimension[1];
        }

        //更新wrap_content的尺寸
        if (totalHeight > heightSize) {
            // Width always keeps the spec size here; height keeps the spec size under EXACTLY,
            // otherwise it takes the summed rows, e.g. rows of 120 and 150 px under AT_MOST 200
            // report 270.
            setMeasuredDimension(widthSize, heightMode != View.MeasureSpec.EXACTLY ? totalHeight : heightSize);
            return;
        }

        //预测子项并测量
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    /**
     * 预布局并测量子项
     *
     * @param recycler       遍历获取recycler的view
     * @param position       项的索引
     * @param widthSpec      项的宽度定义值
     * @param heightSpec     项的高度定义值
     * @param measuredDimens 存放项的宽高值
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimens) {
        // Binds a view for the position, created or reused by the recycler;
        // measureChildWithMargins runs on it before the explicit measure below.
        View view = recycler.getViewForPosition(position);
        super.measureChildWithMargins(view, 0, 0);

        if (view != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The width available to the child is the offered width minus horizontal padding and
            // the view's decorated left and right edges.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSpec,
                    getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view),
                    layoutParams.width);
            // After measuring with this height spec the view goes back to the recycler with
            // recycleView, so these passes leave no extra children attached.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    heightSpec,
                    getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(view),
                    layoutParams.height);
            //子项测量
            view.measure(childWidthSpec, childHeightSpec);
            //获取子项的宽度，包括左右margin值
            measuredDimens[0] = getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
            //获取子项的高度，包括上下margin值
            measuredDimens[1] = getDecoratedMeasuredHeight(view) + layoutParams.bottomMargin + layoutParams.topMargin;
            //移除屏幕
            recycler.recycleView(view);


        }
    }
}
