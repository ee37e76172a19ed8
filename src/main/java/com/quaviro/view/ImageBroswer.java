/*
 * A full-screen black viewer for one bitmap that shows a spinner until setBitmap supplies the
 * image. showFromTargetView adds it straight to the WindowManager and grows it out of the tapped
 * view's centre. The bitmap is fitted to the visible display frame with its aspect ratio kept. One
 * finger drags the image and two fingers pinch it in fixed steps, with both moving the frame
 * directly. A single tap or the back key calls hide, which only acts once the viewer has been
 * shown as a window.
 */
package com.quaviro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prinono.app.Logger;

public class ImageBroswer extends RelativeLayout {
    public enum Mode {
        NONE, SCALE, MOVE
    }

    protected final static String TAG = "ImageBroswer";
    /**
     * Set by showFromTargetView and never cleared here. hide and the back key act only while it is
     * true.
     */
    protected boolean attachToWindowDialog;
    protected Bitmap bitmap;
    protected RelativeLayout containerView;
    /**
     * Offset from the touch's raw x to the image's left edge, captured on ACTION_DOWN so the grab
     * point stays under the finger while dragging.
     */
    float diffX;

    float diffY;
    protected GestureDetector gestureDetector;
    protected TImageView imageView;
    /**
     * Finger spacing at the last scale step. A new step fires only once the spacing has moved more
     * than 2px away from it.
     */
    float lastDistance;
    protected ProgressBar loadingView;
    /**
     * Chosen from the pointer count in onTouchEvent. move and scale each act only in their own
     * mode.
     */
    protected Mode mode;
    protected WindowManager windowManager;
    protected boolean isAttachedToWindow = false;

    public ImageBroswer(Context context) {
        super(context);
        initialize();
    }

    public ImageBroswer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ImageBroswer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Fits the bitmap to the visible display frame, keeping its aspect ratio, and centres it along
     * the axis with room to spare. For example, a 2000x1000 bitmap in a 1000x1600 frame gives
     * x=2.0 and y=0.625. x is larger, so width=1000, height=1000/2=500 and top=(1600-500)/2=550,
     * giving (0,550,1000,1050). Needs a non-null bitmap.
     */
    protected Rect calcPosition() {

        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);

        float x = bitmap.getWidth() * 1.0f / rect.width();
        float y = bitmap.getHeight() * 1.0f / rect.height();
        int x1 = 0;
        int y1 = 0;
        int width = 0;
        int height = 0;
        if (x > y) {
            width = rect.width();
            float scale = x;
            height = (int) (bitmap.getHeight() / scale);
            y1 = (rect.height() - height) / 2;
            x1 = 0;
        } else {
            float scale = y;
            width = (int) (bitmap.getWidth() / scale);
            height = rect.height();
            x1 = (rect.width() - width) / 2;
            y1 = 0;
        }
        Rect position = new Rect(x1, y1, x1 + width, y1 + height);
        return position;
    }

    /**
     * Applies the fitted rect as the image's size and margins within its RelativeLayout parent.
     */
    protected void center() {
        Rect position = calcPosition();
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.width = position.width();
        lp.height = position.height();
        lp.leftMargin = position.left;
        lp.topMargin = position.top;
        imageView.setLayoutParams(lp);
    }

    /**
     * Removes the viewer from the window, drops the bitmap and restores the spinner state, so the
     * next show starts out loading.
     */
    public void hide() {
        if (attachToWindowDialog) {
            // The parent is non-null only while the viewer is added to the window, so a second
            // hide in a row does not remove it twice.
            if (getParent() != null) {
                windowManager.removeView(this);
            }
            bitmap = null;
            imageView.setImageBitmap(bitmap);
            loadingView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);

        }
    }

    protected void initialize() {
        // Focus is needed for the OnKeyListener below to receive the back key.
        setFocusable(true);
        setFocusableInTouchMode(true);
        containerView = new RelativeLayout(getContext());
        containerView.setBackgroundColor(0xff000000);
        addView(containerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        imageView = new TImageView(getContext());
        containerView.addView(imageView);
        loadingView = new ProgressBar(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        containerView.addView(loadingView, lp);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // A single tap anywhere calls hide, which does nothing unless the viewer has been shown as
        // a window.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                hide();
                return super.onSingleTapUp(e);
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consume = false;
                if (attachToWindowDialog) {
                    // Reacts only to the key press, not the release, so one back press hides once.
                    // Returning true keeps the event from going further.
                    if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                        hide();
                        consume = true;
                    }
                }

                return consume;
            }
        });
        setFocusable(true);
    }

    /**
     * Keeps the offset captured on ACTION_DOWN. For example, with the image's left at 100 and a
     * touch at raw x 150, diffX is 50, and a move to raw x 230 puts left at 180. setFrame does not
     * touch the layout params, so a later layout pass or center puts the image back where they
     * say.
     */
    protected void move(MotionEvent event) {
        if (mode == Mode.MOVE) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:

                    diffX = event.getRawX() - imageView.getLeft();
                    diffY = event.getRawY() - imageView.getTop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int left = (int) (event.getRawX() - diffX);
                    int top = (int) (event.getRawY() - diffY);
                    int right = left + imageView.getWidth();
                    int bottom = top + imageView.getHeight();
                    imageView.setFrame(left, top, right, bottom);

                    break;

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
    }

    /**
     * Every event goes to the gesture detector first so taps are seen, then to move or scale by
     * pointer count. It always returns true, so the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug(TAG, "ACTION:" + event.getAction() + "  x:" + event.getX() + "   y:" + event.getY());
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (event.getPointerCount() == 1) {
                mode = Mode.MOVE;
            } else if (event.getPointerCount() == 2) {
                mode = Mode.SCALE;
            }
        }
        if (event.getPointerCount() == 1) {
            move(event);
        } else if (event.getPointerCount() == 2) {
            // A second finger landing mid-gesture arrives as ACTION_POINTER_DOWN, not ACTION_DOWN,
            // so SCALE is set here as well.
            mode = Mode.SCALE;
            scale(event);
        }
        // Only the last finger's lift ends the gesture. Lifting one of two fingers leaves SCALE
        // set, so the remaining finger does not drag until a new ACTION_DOWN.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mode = Mode.NONE;
        }

        return true;
    }

    /**
     * Changes the image in fixed 3% steps of its current size, not in proportion to the pinch. For
     * example, a 1000x500 image grows by 30px on left and right and 15px on top and bottom,
     * becoming 1060x530. Reads pointer 1, so it needs two pointers; onTouchEvent only calls it
     * with exactly two.
     */
    protected void scale(MotionEvent event) {
        if (mode == Mode.SCALE) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Sets the baseline spacing that ACTION_MOVE compares against.
                    lastDistance = (float) Math.sqrt(x * x + y * y);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    imageView.clearAnimation();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float distance = (float) Math.sqrt(x * x + y * y);
                    float offset = distance - lastDistance;
                    if (offset > 2 || offset < -2) {
                        if (offset > 0) {//放大
                            imageView.setFrame(imageView.getLeft() - (int) (imageView.getWidth() * 0.03f),
                                    imageView.getTop() - (int) (imageView.getHeight() * 0.03f),
                                    imageView.getRight() + (int) (imageView.getWidth() * 0.03f),
                                    imageView.getBottom() + (int) (imageView.getHeight() * 0.03f));
                        } else {
                            // stop shrinking once both sides are below 30% of the container
                            if (imageView.getWidth() * 1.0f / containerView.getWidth() < 0.3 && imageView.getHeight() * 1.0f / containerView.getHeight() < 0.3) {

                            } else {
                                imageView.setFrame(imageView.getLeft() + (int) (imageView.getWidth() * 0.03f),
                                        imageView.getTop() + (int) (imageView.getHeight() * 0.03f),
                                        imageView.getRight() - (int) (imageView.getWidth() * 0.03f),
                                        imageView.getBottom() - (int) (imageView.getHeight() * 0.03f));
                            }
                        }
                        // The baseline moves only after a step, so moves of 2px or less build up
                        // until they pass the threshold.
                        lastDistance = distance;
                    }
                    break;
            }
        }
    }

    /**
     * Swaps the spinner for the image. It is centred only when the viewer is shown as a window or
     * attached, because calcPosition reads the window's visible frame.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        loadingView.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
        if (attachToWindowDialog || isAttachedToWindow) {
            center();
        }
    }

    /**
     * Adds the viewer to the WindowManager as a full-screen application window and scales it up
     * from zero over 200ms around targetView's centre. y subtracts the visible frame's top so the
     * pivot matches this window's coordinates. For example, a 200x100 target at (100,300) with a
     * frame top of 60 gives a pivot of (200,290). If the viewer is already added, nothing is shown
     * again, though attachToWindowDialog is still set.
     */
    public void showFromTargetView(View targetView) {
        attachToWindowDialog = true;
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        final int[] location2 = location;
        Rect outRect1 = new Rect();
        imageView.getWindowVisibleDisplayFrame(outRect1);
        int x = location2[0];
        int y = location2[1] - outRect1.top;
        final int left = x;
        final int top = y;
        final int right = x + width;
        final int bottom = y + height;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (getParent() == null) {
            // Without a bitmap, the image stays hidden behind the spinner, and setBitmap centres
            // it later.
            if (bitmap != null) {
                center();
            }
            windowManager.addView(this, lp);

            ScaleAnimation scalAnim = new ScaleAnimation(0, 1, 0, 1, Animation.ABSOLUTE, (left + right) / 2, Animation.ABSOLUTE, (top + bottom) / 2);
            scalAnim.setDuration(200);
            containerView.startAnimation(scalAnim);
        }
    }

    /**
     * Overrides setFrame only to widen it to public, so move and scale in the outer class can
     * place the image directly.
     */
    public class TImageView extends ImageView {
        public TImageView(Context context) {
            super(context);
        }

        @Override
        public boolean setFrame(int l, int t, int r, int b) {
            return super.setFrame(l, t, r, b);
        }
    }
}
