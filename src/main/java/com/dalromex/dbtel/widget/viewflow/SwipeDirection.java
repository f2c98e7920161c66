/*
 * The two horizontal swipe directions, left and right.
 */
package com.dalromex.dbtel.widget.viewflow;

enum SwipeDirection {
    LEFT, RIGHT,
}
