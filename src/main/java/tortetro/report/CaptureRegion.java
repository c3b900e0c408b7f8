/*
 * Finds where a SurfaceView or TextureView's visible pixels sit inside the root view, so that only
 * that part is copied and then placed on a full-window image. fromView clips the view's bounds to
 * the root and keeps the result twice: left..bottom in root coordinates, which say where to draw,
 * and offset* in the view's own coordinates, which say what to read. Both rectangles have the same
 * width and height. merge picks one candidate during a tree walk, and isValid rejects empty or
 * untyped regions.
 */
package tortetro.report;

import android.view.View;

public final class CaptureRegion {
    public final int type;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final int offsetLeft;
    public final int offsetTop;
    public final int offsetRight;
    public final int offsetBottom;
    public final Object view;

    public CaptureRegion(Object view, int type, int left, int top, int right, int bottom,
                  int offsetLeft, int offsetTop, int offsetRight, int offsetBottom) {
        this.view = view;
        this.type = type;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.offsetLeft = offsetLeft;
        this.offsetTop = offsetTop;
        this.offsetRight = offsetRight;
        this.offsetBottom = offsetBottom;
    }

    /**
     * Returns the larger valid region, or null when neither is valid; a null or invalid current
     * counts as empty. Areas are multiplied in long so the product cannot overflow int. Example:
     * current 100x50 of type 2 and candidate 50x100 of type 1 both give 5000, so the type 1
     * candidate wins; a strictly larger candidate wins whatever its type.
     */
    public static CaptureRegion merge(CaptureRegion current, CaptureRegion candidate) {
        if (candidate == null || !candidate.isValid()) {
            if (current != null && !current.isValid()) return null;
            return current;
        }
        if (current == null || !current.isValid()) return candidate;
        long candidateArea = (long) (candidate.right - candidate.left)
            * (candidate.bottom - candidate.top);
        long currentArea = (long) (current.right - current.left)
            * (current.bottom - current.top);
        if (candidateArea > currentArea) return candidate;
        if (candidateArea == currentArea
            && current.type == 2
            && candidate.type == 1) return candidate;
        return current;
    }

    /**
     * Returns null for a hidden or zero-sized view or root. Example: a view at window x -20 with
     * width 200 in a root 100 wide gives left -20 and right 180, clipped to 0..100, with offsets
     * 20..120. A view wholly outside the root gets an empty rectangle, which isValid rejects.
     */
    public static CaptureRegion fromView(View view, int type, View root) {
        if (view == null || root == null || !view.isShown()
            || view.getWidth() <= 0 || view.getHeight() <= 0
            || root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        int[] viewLocation = new int[2];
        int[] rootLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        root.getLocationInWindow(rootLocation);
        int left = viewLocation[0] - rootLocation[0];
        int top = viewLocation[1] - rootLocation[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        int clipLeft = Math.max(0, left);
        int clipTop = Math.max(0, top);
        int clipRight = Math.min(root.getWidth(), right);
        int clipBottom = Math.min(root.getHeight(), bottom);
        return new CaptureRegion(view, type,
            clipLeft, clipTop, clipRight, clipBottom,
            clipLeft - left, clipTop - top,
            clipRight - left, clipBottom - top);
    }

    public boolean isValid() {
        return view != null && (type == 1 || type == 2)
            && right > left && bottom > top
            && offsetRight > offsetLeft && offsetBottom > offsetTop;
    }
}
