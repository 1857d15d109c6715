/*
 * Drawing tool codes; 5 is unassigned, so the codes are not contiguous.
 */
package com.lorlavio.liveroom.consts;

public interface DrawViewType {
    int TYPE_PEN = 0;
    int TYPE_ERASER = 1;
    int TYPE_RECT = 2;
    int TYPE_MOUSE = 3;
    int TYPE_CIRCLE= 4;
    int TYPE_EMPTY = 6;
    int TYPE_TEXT=7;



}
