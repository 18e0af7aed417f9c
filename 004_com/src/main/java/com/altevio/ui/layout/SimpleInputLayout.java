/*
 * Lays out a composite's children as a two-column input form: each child with horizontal span 1 is
 * paired with the next child, the first in the left column and its partner in the right column. A
 * child with any other span takes a whole row. One CompositeData per composite caches the child
 * array and each child's preferred size until a flush. Both computeSize and layout go through
 * getActualSize, which makes one pass down the first column and spanning rows and a second pass
 * down the second column. SimpleInputData can cap a child's preferred width by a character count
 * or by pixels.
 */
package com.altevio.ui.layout;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Two-column layout for input forms: a child in the first column is followed
 * by its companion in the second column.
 * <ul>
 *   <li>Children whose horizontal span is not 1 take a row of their own.</li>
 *   <li>Fillable children. Their width fills the rest of the composite</li>
 * </ul>
 */
public class SimpleInputLayout extends Layout {

    /**
     * A style without the ALIGN_CENTER bit, such as this one, keeps the form at the left margin
     * even when the composite is wider than its content.
     */
    public static final int ALIGN_LEFT = 1;

    public static final int ALIGN_CENTER = 2;

    /** margin height of the composite (pixels) */
    public int marginHeight;

    /** margin width of the composite (pixels) */
    public int marginWidth;

    /** vertical spacing between children */
    public int verticalSpacing;

    /** horizontal spacing between children */
    public int horizontalSpacing;

    /**
     * Lower bound on the width computeSize reports. layout centres narrower content inside this
     * width, and zero sets no bound.
     */
    public int minimumWidth;

    /**
     * Bit flags, of which only the ALIGN_CENTER bit is read.
     */
    private int style;

    /**
     * Holds one CompositeData per composite laid out by this instance, so a single layout object
     * can serve several composites with separate caches.
     */
    private Map controlCache = new HashMap();

    public SimpleInputLayout() {
        this(ALIGN_CENTER);
    }

    public SimpleInputLayout(int style) {

        super();
        this.style = style;
    }

    /**
     * Tests the bit alone, so a style of 3 (both flags) still centres.
     */
    private boolean alignCenter() {

        return (style & ALIGN_CENTER) != 0;
    }

    /**
     * Creates the entry lazily on the first size or layout request. Later calls reuse its cached
     * children and sizes until they are flushed.
     */
    private CompositeData getCompositeData(Composite con) {

        CompositeData cd = (CompositeData) controlCache.get(con);
        if (cd == null) {
            cd = new CompositeData(con);
            controlCache.put(con, cd);
        }
        return cd;
    }

    /**
     * The hints are passed on, but getActualSize does not read them, so the same preferred size
     * comes back for any hint.
     */
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {

        CompositeData cd = getCompositeData(composite);
        if (flushCache) {
            cd.flush();
        }
        return cd.computeSize(wHint, hHint);

    }

    /**
     * Without a flush, children added or removed since the first call are not seen, because
     * CompositeData keeps its child array.
     */
    protected void layout(Composite composite, boolean flushCache) {

        CompositeData cd = getCompositeData(composite);
        if (flushCache) {
            cd.flush();
        }
        cd.layout();

    }

    /**
     * checkChildren() must run before getCachedSize, because getCachedSize indexes the children
     * array and sizes its cache from it.
     */
    private class CompositeData {

        private Composite composite;

        private Control[] children;

        public Point[] pointCache;

        public CompositeData(Composite composite) {

            this.composite = composite;
        }

        private void checkChildren() {

            if (children == null) {
                children = composite.getChildren();
            }
        }

        /**
         * Computes a child's preferred size once per flush. With SimpleInputData, maxCharacters
         * wins over maxWidth and gives room for one character more than the limit: an average char
         * width of 7 and maxCharacters 10 give a hint of 7 * 11 = 77 pixels. The height is left to
         * the child.
         */
        public Point getCachedSize(int pos) {

            if (pointCache == null) {
                pointCache = new Point[children.length];
            }
            Point p = pointCache[pos];
            if (p == null) {
                int wHint = SWT.DEFAULT;

                Object objData = children[pos].getLayoutData();
                if (objData instanceof SimpleInputData) {
                    SimpleInputData data = (SimpleInputData) objData;
                    if (data.maxCharacters != -1) {
                        // The GC measures the child's own font and is disposed straight after
                        // reading the metrics, because it holds a native resource.
                        GC gc = new GC(children[pos]);
                        gc.setFont(children[pos].getFont());
                        int averageCharWidth = gc.getFontMetrics().getAverageCharWidth();
                        gc.dispose();
                        wHint = averageCharWidth * (data.maxCharacters + 1);
                    } else if (data.maxWidth != -1) {
                        wHint = data.maxWidth;
                    }

                }

                p = children[pos].computeSize(wHint, SWT.DEFAULT);
                pointCache[pos] = p;
            }
            return p;
        }

        /**
         * Clearing children as well makes the next pass re-read composite.getChildren() and size
         * the new cache to the current child count.
         */
        public void flush() {

            pointCache = null;
            children = null;
        }

        public Point computeSize(int wHint, int hHint) {

            Point actualSize = getActualSize(wHint, hHint);

            if (actualSize.x < minimumWidth) {
                actualSize.x = minimumWidth;
            }

            return actualSize;
        }

        /**
         * Children without SimpleInputData count as span 1, that is, as half of a pair.
         */
        private int getHorizontalSpan(Object layoutData) {

            if (layoutData == null) {
                return 1;
            } else if (!(layoutData instanceof SimpleInputData)) {
                return 1;
            } else {
                return ((SimpleInputData) layoutData).horizontalSpan;
            }
        }

        private boolean fillHorizontal(Object layoutData) {

            if (layoutData == null) {
                return false;
            } else if (!(layoutData instanceof SimpleInputData)) {
                return false;
            } else {
                return ((SimpleInputData) layoutData).fillHorizontal;
            }
        }

        /**
         * A span-1 child is paired with the child after it, so span-1 children are expected in
         * consecutive pairs. In the first pass the row height is the taller of the pair and
         * col1Width the widest first child, while a spanning child adds its own row and widens
         * spanWidth. The height from this pass is reset below, and the second pass produces the
         * final value.
         */
        public Point getActualSize(int wHint, int hHint) {

            checkChildren();
            int width = 0;
            int height = 0;
            int col1Width = 0;
            int spanWidth = 0;
            int x = marginWidth;
            int y = marginHeight;
            int columnInd = 1;
            out: for (int i = 0; i < children.length; columnInd++) {
                if (getHorizontalSpan(children[i].getLayoutData()) == 1) {
                    height += Math.max(getCachedSize(i).y, getCachedSize(i + 1).y) + verticalSpacing;
                    col1Width = Math.max(getCachedSize(i).x, col1Width);
                    i += 2;
                } else {
                    spanWidth = Math.max(getCachedSize(i).x, spanWidth);
                    height += getCachedSize(i).y + verticalSpacing;
                    i++;
                    continue out;
                }
            }
            height = marginHeight;
            x = marginWidth + col1Width + horizontalSpacing;
            columnInd = 1;
            // Height and width of the second column

            int i = 0;
            // Spanning children before the first pair take whole rows of their own.
            while ((i < children.length) && (getHorizontalSpan(children[i].getLayoutData()) != 1)) {
                height += getCachedSize(i).y + verticalSpacing;
                i++;
            }
            // i starts on the first child of a pair, so i++ reaches its partner, which is compared
            // with the child at i - 1. After the body's i++ and the skip past spanning rows, the
            // loop's i++ steps over the next first-column child.
            for (i++; i < children.length; i++, columnInd++) {

                height += Math.max(getCachedSize(i).y, getCachedSize(i - 1).y)
                    + verticalSpacing;
                width = Math.max(getCachedSize(i).x, width);
                i++;
                while ((i < children.length) && getHorizontalSpan(children[i].getLayoutData()) != 1) {
                    height += getCachedSize(i).y + verticalSpacing;
                    i++;
                }

            }

            // Example: col1Width 60, horizontalSpacing 5, a widest second child of 100 and a
            // spanning child of 150 give max(165, 150) = 165, plus both margins.
            width = Math.max(col1Width + horizontalSpacing + width, spanWidth);
            return new Point(marginWidth + width + marginWidth, height + marginHeight);
        }

        public void layout() {

            checkChildren();
            Point actualSize = getActualSize(SWT.DEFAULT, SWT.DEFAULT);

            int height = 0;
            int x = marginWidth;
            int y = marginHeight;
            int col1Width = 0;
            int width = actualSize.x;
            int columnInd = 1;
            // Previous calculation gives only the minimum with of layout
            // if layout is shorter center it
            if (actualSize.x < minimumWidth) {
                // Example: content 200 wide with minimumWidth 300 shifts x by 50 and treats the
                // form as 300 wide.
                x += (minimumWidth - actualSize.x) / 2;
                width = minimumWidth;
            }
            // if we have bigger composite, we also align to center
            if ((composite.getSize().x > width) && alignCenter()) {
                // With a 400-pixel composite and a 300-pixel form, centring adds another 50 to x.
                x += (composite.getSize().x - width) / 2;
            }
            // Calculate location of 1 column
            out: for (int i = 0; i < children.length; columnInd++) {

                // Only the first child of a pair is sized here. Its partner gets its size in the
                // second pass.
                children[i].setSize(getCachedSize(i));
                if (getHorizontalSpan(children[i].getLayoutData()) == 1) {
                    // Centres the first-column child against its partner: a 15-pixel label beside
                    // a 25-pixel field is offset by 25/2 - 15/2 = 12 - 7 = 5 pixels.
                    children[i].setLocation(x,
                        y + (getCachedSize(i + 1).y / 2 - (getCachedSize(i).y / 2)));
                    y += Math.max(getCachedSize(i).y, getCachedSize(i + 1).y) + verticalSpacing;
                    col1Width = Math.max(getCachedSize(i).x, col1Width);
                    i += 2;
                } else {
                    if (fillHorizontal(children[i].getLayoutData())) {
                        // The size is set before setLocation below, so this width is measured from
                        // the x the child is about to be placed at.
                        Point size = children[i].getSize();
                        size.x = composite.getSize().x - x;
                        children[i].setSize(size);
                    }

                    children[i].setLocation(x, y);
                    y += getCachedSize(i).y + verticalSpacing;
                    i++;
                    continue out;
                }
            }
            y = marginHeight;
            // The second column starts after the widest first-column child plus spacing, measured
            // from the possibly centred x rather than the margin.
            x = x + col1Width + horizontalSpacing;
            columnInd = 1;
            // Calculate location of the second column

            int i = 0;
            while ((i < children.length) && (getHorizontalSpan(children[i].getLayoutData()) != 1)) {
                y += getCachedSize(i).y + verticalSpacing;
                i++;
            }
            for (i++; i < children.length; i++, columnInd++) {

                // The location is set first because the fill width is measured from this x to the
                // composite's right edge.
                children[i].setLocation(x, y);
                if (fillHorizontal(children[i].getLayoutData())) {
                    Point p = new Point(getCachedSize(i).x, getCachedSize(i).y);
                    p.x = composite.getSize().x - children[i].getLocation().x;
                    children[i].setSize(p);
                } else {
                    children[i].setSize(getCachedSize(i));
                }

                // Advances by the taller of the pair, matching the row height the first pass gave
                // this row.
                y += Math.max(getCachedSize(i).y, getCachedSize(i - 1).y)
                    + verticalSpacing;
                i++;
                while ((i < children.length) && getHorizontalSpan(children[i].getLayoutData()) != 1) {
                    y += getCachedSize(i).y + verticalSpacing;
                    i++;
                }

            }

        }
    }

}
