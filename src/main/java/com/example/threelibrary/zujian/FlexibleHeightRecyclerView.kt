/*
 * Measures a staggered-grid list by replaying its layout: after the normal measure, each adapter
 * item is measured at one span's width and stacked onto the currently shortest span, and the
 * tallest span becomes the measured height. Items not on screen are created and bound through the
 * adapter just for measuring. Other layout managers keep the height from super.onMeasure.
 */
package com.example.threelibrary.zujian

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class FlexibleHeightRecyclerView : WrapRecyclerView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Runs first so measuredWidth is set before the span widths are derived from it.
        super.onMeasure(widthSpec, heightSpec)

        val layoutManager = layoutManager
        val adapter = adapter
        
        if (layoutManager is StaggeredGridLayoutManager && adapter != null) {
            val calculatedHeight = calculateStaggeredHeight(layoutManager, adapter)
            setMeasuredDimension(measuredWidth, calculatedHeight)
        }
    }

    private fun calculateStaggeredHeight(
        layoutManager: StaggeredGridLayoutManager, 
        adapter: RecyclerView.Adapter<*>
    ): Int {
        val spanCount = layoutManager.spanCount
        val spanHeights = IntArray(spanCount) { 0 }
        
        // 计算每个span的宽度
        val availableWidth = measuredWidth
        // Integer division, e.g. 1080 px over 3 spans gives 360 px per item.
        val spanWidth = availableWidth / spanCount
        
        // 遍历所有item，计算每个span的总高度
        for (i in 0 until adapter.itemCount) {
            val itemView = layoutManager.findViewByPosition(i) 
                ?: (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { a ->
                    a.createViewHolder(this, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
                }
            
            // 测量view获取高度
            itemView.measure(
                View.MeasureSpec.makeMeasureSpec(spanWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED
            )
            
            val itemHeight = itemView.measuredHeight
            // Ties go to the lowest index, so heights [200, 150, 150] put the item in span 1.
            val minSpanIndex = spanHeights.indices.minByOrNull { spanHeights[it] } ?: 0
            spanHeights[minSpanIndex] += itemHeight
        }
        
        // 返回最高span的高度
        return spanHeights.maxOrNull() ?: 0
    }
}
