package com.altevio.psql.utilities.ui.utils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Static helpers for SWT layouts, fonts and text fitting, and for converting AWT icons and images
 * into SWT images.
 */
public class UIUtil {

	private static final String ELLIPSIS = "..."; //$NON-NLS-1$

	private UIUtil() {
		//Constructor private for utils
	}
	
	/**
	 * Creates a <code>GridLayout</code>.
	 *
	 * @param numColumns the number of columns in the grid
	 * @param makeColumnsEqualWidth whether or not the columns will have equal width
	 * @param marginWidth horizontal spacing between the layout and the edges of the composite
	 * @param marginHeight vertical spacing between the layout and the edges of the composite
	 * @param horizontalSpacing horizontal spacing between controls in the grid, -1 for default
	 * @param verticalSpacing vertical spacing between controls in the grid, -1 for default
	 */
	public static GridLayout createGridLayout(int numColumns, boolean makeColumnsEqualWidth, int marginWidth, int marginHeight,
			int horizontalSpacing, int verticalSpacing) {
		GridLayout gridLayout = new GridLayout(numColumns, makeColumnsEqualWidth);
		gridLayout.marginWidth = marginWidth;
		gridLayout.marginHeight = marginHeight;
		// -1 keeps GridLayout's own default spacing, so a spacing of exactly -1 can't be
		// requested.
		if (horizontalSpacing != -1) {
			gridLayout.horizontalSpacing = horizontalSpacing;
		}
		if (verticalSpacing != -1) {
			gridLayout.verticalSpacing = verticalSpacing;
		}
		return gridLayout;
	}
	
	/**
	 * Creates a <code>GridLayout</code> with all margins set to zero.
	 *
	 * @param numColumns the number of columns in the grid
	 * @param makeColumnsEqualWidth whether or not the columns will have equal width
	 * @param horizontalSpacing horizontal spacing between controls in the grid, -1 for default
	 * @param verticalSpacing vertical spacing between controls in the grid, -1 for default
	 */
	public static GridLayout createNoMarginGridLayout(int numColumns, boolean makeColumnsEqualWidth, 
			int horizontalSpacing, int verticalSpacing) {
		GridLayout gridLayout = new GridLayout(numColumns, makeColumnsEqualWidth);
		// GridLayout adds the per-side margins to marginWidth and marginHeight, so both sets are
		// zeroed to leave no border at all.
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		if(horizontalSpacing != -1) {
			gridLayout.horizontalSpacing = horizontalSpacing;
		}
		if(verticalSpacing != -1) {
			gridLayout.verticalSpacing = verticalSpacing;
		}
		return gridLayout;
	}
	
	
	/**
	 * Call setEnabled( enabled ) on all children of the composite, recursively.
	 * 
	 * @param enabled
	 * @param composite
	 */
	public static void setEnabledAll( boolean enabled, Composite composite ) {
		// Only the children are changed; the composite passed in keeps its own enabled state.
		// Recursion reaches composites nested at any depth.
		Control controls[] = composite.getChildren();

		for(Control control : controls) {
			control.setEnabled( enabled );

			if( control instanceof Composite ) {
				setEnabledAll( enabled,(Composite) control );
			}
		}
	}	
	
	
	/**
	 * Creates a bold version of the label's font.
	 *
	 * @param label
	 * @return
	 */
	public static Font createBoldFont( Label label ) {
		return createBoldFont( label.getFont() );
	}
	
	/**
	 * Creates a bold font whose height is increased by the given amount.
	 *
	 * @param font
	 * @param increment
	 * @return
	 */
	public static Font createLargerBoldFont( Font font, int increment ) {
		// Only the first FontData entry is used. The returned Font is new, and the caller must
		// dispose it.
		FontData fontData = font.getFontData()[0];
			
		return( new Font(Display.getCurrent(),
				new FontData( fontData.getName(),
						fontData.getHeight() + increment,
						SWT.BOLD ) ) );
	}
	
	/**
	 * Creates a bold version of the font.
	 *
	 * @param font
	 * @return
	 */
	public static Font createBoldFont( Font font ) {
		FontData fontData = font.getFontData()[0];
			
		return( new Font(Display.getCurrent(),
				new FontData( fontData.getName(),
						fontData.getHeight(),
						SWT.BOLD ) ) );
	}	
	
	
	/**
	 * Creates a font of the same style whose height is increased by the given amount.
	 * 
	 * @param font
	 * @param increment
	 * @return
	 */
	public static Font createLargerFont( Font font, int increment ) {
		FontData fontData = font.getFontData()[0];
			
		return( new Font(Display.getCurrent(),
				new FontData( fontData.getName(),
						fontData.getHeight() + increment,
						fontData.getStyle() ) ) );
	}
	
	/**
	 * Add "..." to a string, and remove characters from the string, until the character string plus the
	 * ellipsis fit within the maximum width.
	 * 
	 * If no ellipsis is needed, this returns null.
	 * 
	 * @param control Control over which string will be displayed.
	 * @param targetString String to which ellipsis will be applied.
	 * @param maxWidth Maximum allowable width, in pixels.
	 * @return
	 */
	public static String applyEllipsisIfNeeded( Label control, String targetString, int maxWidth ) {
		// Returns null when the text already fits, so a null result means "show the original
		// string".
		Point size = getControlSizeForStr(control, targetString);
		
		if( size.x > maxWidth ) {
			// The original target String is too long.
			// Remove chars from it until it fits together with the ellipsis.
			// Calculate how long the target string _could_ be.
			Point ellipsisSize = getControlSizeForStr(control, ELLIPSIS);
			// Room left for the text itself. With maxWidth 100 and an ellipsis 12 pixels wide, the
			// text must fit in 88. If the ellipsis alone is wider than maxWidth, this goes
			// negative, every character is removed and the result is just "...".
			int maxTargetDisplayLength = maxWidth-ellipsisSize.x;
			
			StringBuilder built = new StringBuilder(targetString);
			
			// Removes one trailing character and re-measures each time. A long string costs one GC
			// per removed character. The loop stops at length 0 even if nothing fits.
			while( size.x > maxTargetDisplayLength && built.length() > 0 ) {
				// the character string is currently too long; 
				built.deleteCharAt( built.length()-1 );
				size = getControlSizeForStr( control, built.toString() );
			}
			
			built.append(ELLIPSIS);
			
			return( built.toString() );
		}
		
		// it's short enough, so return null.
		return null;
	}

	/**
	 * Measures the extent of the string as drawn on the control.
	 * 
	 * @param control
	 * @param displayString
	 * @return
	 */
	public static Point getControlSizeForStr( Control control, String displayString ) {
		// A new GC on the control measures with the control's current font. It is disposed right
		// away, so nothing is held between calls.
		GC gc = new GC(control);
		Point extent = gc.textExtent( displayString );
		gc.dispose();
		return extent;
	}
	
	/**
	 * Converts an AWT icon to an AWT image
	 *
	 * @param icon
	 * @return
	 */
	public static Image getAWTImageFromIcon( Icon icon ) {
		Image retVal = null;
		
		// Any Icon other than an ImageIcon is painted onto an ARGB buffer of the icon's own size,
		// with no component passed to paintIcon.
		if( icon instanceof ImageIcon ) {
			retVal = ((ImageIcon)icon).getImage();
		} else {
			BufferedImage bImage = new BufferedImage( icon.getIconWidth(),
					icon.getIconHeight(),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = bImage.createGraphics();
			
			// Paint the icon into the graphics, starting at 0,0 with no observer.
			icon.paintIcon(null, g2d, 0, 0);
			
			g2d.dispose();
			
			retVal = bImage;
		}
		
		return retVal;
	}
	
	/**
	 * Converts an AWT Image to an SWT Image
	 * 
	 * @param display
	 * @param awtImage
	 * @return the SWT image, or null if the size is not known or the color model is unsupported
	 */
	public static org.eclipse.swt.graphics.Image convertAWTImage( Display display, Image awtImage ) {
		org.eclipse.swt.graphics.Image retVal = null;

		// A null observer means these return -1 when the size isn't known yet, and the method then
		// returns null.
		int width = awtImage.getWidth(null);
		int height = awtImage.getHeight(null);
		
		// getWidth() and getHeight() return -1 while the dimensions aren't known yet.
		if (width != -1 && height != -1) {
			// Draw the original onto an ARGB buffer so the pixel values can be read from its Raster.
			BufferedImage bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			// Draw the image
			Graphics g = bufImage.getGraphics();
			g.drawImage(awtImage, 0, 0, null);
			g.dispose();

			// A TYPE_INT_ARGB buffer reports a DirectColorModel. If the model is neither direct
			// nor indexed, the result stays null.
			if (bufImage.getColorModel() instanceof DirectColorModel) {
				DirectColorModel colorModel = (DirectColorModel) bufImage.getColorModel();
				retVal = convertToSWTImage( display, bufImage, colorModel );
			} else if (bufImage.getColorModel() instanceof IndexColorModel) {
				IndexColorModel colorModel = (IndexColorModel) bufImage.getColorModel();
				retVal = convertToSWTImage( display, bufImage, colorModel );
			}
		}
		
		return retVal;
	}
	
	/**
	 * Converts the BufferedImage to an SWT Image using data from the ColorModel.
	 * 
	 * @param display
	 * @param image
	 * @param colorModel
	 * @return
	 */
	private static org.eclipse.swt.graphics.Image convertToSWTImage( Display display, BufferedImage image, DirectColorModel colorModel ) {
		// The palette is built from the AWT masks, so SWT decodes each pixel with the same bit
		// layout the raster used.
		PaletteData paletteData = new PaletteData( colorModel.getRedMask(), colorModel.getGreenMask(),
				colorModel.getBlueMask() );

		WritableRaster raster = image.getRaster();
		
		ImageData imageData = new ImageData( image.getWidth(), image.getHeight(),
				colorModel.getPixelSize(), paletteData );
		
		// The sample buffer is reused for every pixel. For an ARGB raster, opaque red reads as
		// [255, 0, 0, 255].
		int[] pixel = new int[4];

		for( int y=0; y<imageData.height; y++ ) {
			for( int x=0; x<imageData.width; x++ ) {
				// Get pixels
				raster.getPixel( x, y, pixel );

				// getPixel returns [red, green, blue, alpha]
				int pixelValue = paletteData.getPixel( new RGB( pixel[0], pixel[1], pixel[2]) );
				imageData.setPixel( x, y, pixelValue );
				// A direct palette holds only the RGB masks, so alpha has to be copied into
				// ImageData pixel by pixel.
				imageData.setAlpha( x, y, pixel[3]);
			}
		}

		return new org.eclipse.swt.graphics.Image( display, imageData );
	}
	
	/**
	 * Converts the BufferedImage to an SWT Image using data from the ColorModel.
	 * 
	 * @param display
	 * @param image
	 * @param colorModel
	 * @return
	 */
	private static org.eclipse.swt.graphics.Image convertToSWTImage( Display display, BufferedImage image,
			IndexColorModel colorModel ) {
		
		PaletteData paletteData = createPaletteData(colorModel);

		ImageData imageData = new ImageData( image.getWidth(), image.getHeight(),
				colorModel.getPixelSize(), paletteData );

		// Both libraries use -1 for "no transparent index", so an opaque palette carries over
		// unchanged.
		imageData.transparentPixel = colorModel.getTransparentPixel();

		WritableRaster raster = image.getRaster();
		int[] pixel = new int[1];

		for( int y=0; y<imageData.height; y++ ) {
			for( int x=0; x<imageData.width; x++ ) {
				// Get pixels
				raster.getPixel( x, y, pixel );
				// For an indexed raster, the single sample is the palette index itself, so no RGB
				// lookup is needed.
				imageData.setPixel( x, y, pixel[0] );
			}
		}

		return new org.eclipse.swt.graphics.Image( display, imageData );
	}
	
	/**
	 * Converts an AWT IndexColorModel to an SWT PaletteData
	 * 
	 * 
	 * @param colorModel
	 * @return
	 */
	private static PaletteData createPaletteData( IndexColorModel colorModel ) {
		// Get the sizes
		int mapSize = colorModel.getMapSize();

		// All three arrays are sized to the map, so SWT palette entry i matches AWT map entry i.
		byte[] reds = new byte[ mapSize ];
		byte[] greens = new byte[ mapSize ];
		byte[] blues = new byte[ mapSize ];

		// Populate the byte arrays with their colors
		colorModel.getReds(reds);
		colorModel.getGreens(greens);
		colorModel.getBlues(blues);

		// Create the palette data
		RGB[] rgbs = new RGB[ mapSize ];
		
		for( int i=0; i<rgbs.length; i++ ) {
			// The byte has negative values when converted to int.  Mask it with 0xff so the
			// RGB constructor gets a value in 0..255.
			rgbs[i] = new RGB( reds[i] & 0xFF, greens[i] & 0xFF, blues[i] & 0xFF );
		}
		
		return new PaletteData( rgbs );
	}
	
}
