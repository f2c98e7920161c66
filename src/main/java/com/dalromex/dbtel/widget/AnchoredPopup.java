package com.dalromex.dbtel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Pop-up window anchored in other view bounds.
 * 
 */
public class AnchoredPopup {

    protected final View anchor;
    final PopupWindow popupWindow;
    private View contentView;
    private final WindowManager windowManager;
    private Drawable background = null;

    /**
     * Create the popup
     *
     * @param anchor     the view that the popup will be displayed next to
     */
    public AnchoredPopup(View anchor) {
        this.anchor = anchor;
        this.popupWindow = new PopupWindow(anchor.getContext());
        // The interceptor dismisses the popup on outside touches, on top of the outside-touchable
        // setting.
        popupWindow.setTouchInterceptor(new PopupTouchInterceptor(this));

        this.windowManager = (WindowManager) this.anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        init();
    }

    /**
     * Init.
     */
    protected void init() {

    }

    /**
     * Called when before show, prepare contentview to be displayed.
     */
    protected void onPrepare() {
    }

    /**
     * Prepare contentview. Setup all popup properties and content view, before
     * it get displayed.
     */
    private void prepareWindow() {
        if (contentView == null) {
            // show requires content. Failing here gives a clear error instead of a null pointer
            // during measuring.
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        onPrepare();

        if (background == null) {
            // PopupWindow needs a non-null background for outside touches and back to dismiss it,
            // so an empty drawable is used when none is set.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable lets the popup take back presses and keyboard input away from the anchor's
        // window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    /**
     * Sets the view displayed in the popup.
     * 
     * @param root
     *            the root layout of the popup content
     */
    public void setContentView(View root) {
        this.contentView = root;
        popupWindow.setContentView(contentView);
    }

    /**
     * Set listener on popup dismissed.
     *
     * @param listener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * Set animations styles.
     *
     * @param mAnimStyle
     *            animation style resource
     */
    public void setAnimationStyle(int mAnimStyle) {
        popupWindow.setAnimationStyle(mAnimStyle);
    }

    /**
     * Show popup. Popup is automatically positioned, on top or bottom of
     * anchor view.
     */
    public void show(int offX, int offY) {
        prepareWindow();
        int xPos, yPos;

        //Position of view on screen
        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        //Rect of view, point of origin = top left corner (absolute)
        Rect anchorRect = new Rect(location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        if (contentView.getLayoutParams() == null)
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Passing WRAP_CONTENT (-2) as a measure spec decodes as an unspecified size. The content
        // is measured at its natural size.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootW = contentView.getMeasuredWidth();
        int rootH = contentView.getMeasuredHeight();

        int screenW = windowManager.getDefaultDisplay().getWidth();
        int screenH = windowManager.getDefaultDisplay().getHeight();

        /*
         * Center horizontaly in screen and get upper placement when possible
         */
        xPos = ((screenW - rootW) / 2) + offX;
        yPos = (anchorRect.top - rootH) + offY;

        // If the popup is taller than the space above the anchor, it goes below the anchor
        // instead. The check ignores offY.
        if (rootH > anchorRect.top)
            yPos = anchorRect.bottom + offY;
        
        //Display on screen
        popupWindow.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Request for dismissing the popup.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }
}
