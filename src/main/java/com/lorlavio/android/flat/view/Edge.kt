package com.lorlavio.android.flat.view

/**
 * Normalized bounds the points of a [FlatView] may be moved within.
 */
data class Edge(
        val minX: Float,
        val maxX: Float,
        val minY: Float,
        val maxY: Float
)
