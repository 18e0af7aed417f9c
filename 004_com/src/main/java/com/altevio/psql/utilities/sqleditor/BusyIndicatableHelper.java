package com.altevio.psql.utilities.sqleditor;

import com.altevio.ui.util.GifAnimator;
import com.altevio.ui.util.Imageable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Replaces the imageable's image with an animation while a background task runs, then puts the
 * saved image back.
 */
public class BusyIndicatableHelper implements BusyIndicatableEditor {
	
	/**
	 * The number of busy indicator images.
	 */
	private static final int ANIM_BUSY_IMAGES_CNT = 12;
	
	private Imageable		imageable;
	private Display			display;
	private Image			normalImage;
	private GifAnimator		animator;
	private boolean			backgroundTaskRunning;

	/**
	 * Constructs a BusyIndicatableHelper.
	 * 
	 * @param imageable set the busy indicator image here. Involves when the editor use busy indicator
	 */
	public BusyIndicatableHelper(Imageable imageable, Display display) {
		super();
		this.imageable = imageable;
		this.display = display;
	}

	/**
	 * This disposes all of its allocated images,
	 */
	public void dispose() {
		if (animator != null) {
			animator.stop();
			animator.dispose();
		}
	}
	
	/**
	 * Returns the Display for animation.
	 */
	public Display getDisplay() {
		return display;
	}
	
	/**
	 * @see com.altevio.psql.utilities.sqleditor.BusyIndicatableEditor#setBackgroundTaskRunning
	 */
	public void setBackgroundTaskRunning(boolean running) {
		backgroundTaskRunning = running;
		// The flag changes at once on the caller's thread. The image change is queued to the
		// display thread, so it can lag behind isBackgroundTaskRunning.
		display.asyncExec(new AsyncImageSetter(running));
	}
	
	class AsyncImageSetter implements Runnable {

		private boolean running;

		AsyncImageSetter(boolean running) {
			super();
			this.running = running;
		}
		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			if (running) {
				showBusyImage();
			} else {
				restoreDefault();
			}
		}
	}

	private void restoreDefault() {
		// If no busy image was ever shown, or the saved image is disposed, there is nothing to put
		// back.
		if (normalImage == null || normalImage.isDisposed()) {
			return; 
		}
		if (animator != null) {
			animator.stop();
		}
		imageable.setImage(normalImage);
	}

	private void showBusyImage() {
		if (normalImage == null) {
			// Captures the image shown before the first busy display, so restoreDefault can put it
			// back later.
			normalImage = imageable.getNormalImage();
		}
		if (animator == null) {
			try {
				// Frames advance every 200 ms. The animator is built once and reused for each
				// later busy period.
				animator = new GifAnimator(createImages(), imageable, 200);
			}
			catch (IOException ie) { }
		}
		if (animator != null) {
			animator.start();
		}
	}

	private Image[] createImages() {
		List list = new ArrayList(ANIM_BUSY_IMAGES_CNT);
		// The counter steps by two, so only icons 1, 3, 5, 7, 9 and 11 load: at most six frames.
		for(int i=1; i <= ANIM_BUSY_IMAGES_CNT; i++, i++) {
			ImageDescriptor image = SqlEditorPlugin.getImageDescriptor( "eview16/busy_anim/busy_icon_" + i + ".gif");
			Image loaded = image.createImage( false );
			if(loaded == null){// stop at the first image that does not load
				break;
			}
			// Inserting at index 0 reverses the order, so icon 11 becomes the first frame.
			list.add(0, loaded); //open and sort backwards
		}
		Image[] anims = new Image[ list.size() ];
		list.toArray(anims);
		return anims;
	}
	
	/**
	 * @see com.altevio.psql.utilities.sqleditor.BusyIndicatableEditor#isBackgroundTaskRunning
	 */
	public boolean isBackgroundTaskRunning(){
		return backgroundTaskRunning;
	}
}
