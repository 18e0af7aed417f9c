package com.altevio.ui.util;

import java.io.IOException;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Cycles a target's image through animation frames until stopped.
 */
public class GifAnimator {

	private Image[] frames;
	private Imageable target;
	private int delay;
	private int frame;
	private boolean running;
	private Display display = Display.getDefault();

	private Runnable step = new Runnable() {
		public void run() {
			if (!running || frames.length == 0) {
				return;
			}
			target.setImage(frames[frame]);
			frame = (frame + 1) % frames.length;
			display.timerExec(delay, this);
		}
	};

	/**
	 * @param delay milliseconds between frames
	 * @throws IOException declared for frame sources read from image files
	 */
	public GifAnimator(Image[] frames, Imageable target, int delay) throws IOException {
		this.frames = frames;
		this.target = target;
		this.delay = delay;
	}

	/**
	 * start, stop and dispose may be called from any thread; they take effect on the UI thread
	 * before they return.
	 */
	public void start() {
		runOnDisplay(new Runnable() {
			public void run() {
				if (!running) {
					running = true;
					step.run();
				}
			}
		});
	}

	public void stop() {
		runOnDisplay(new Runnable() {
			public void run() {
				running = false;
				display.timerExec(-1, step);
			}
		});
	}

	/**
	 * Stops and disposes the frames.
	 */
	public void dispose() {
		runOnDisplay(new Runnable() {
			public void run() {
				running = false;
				display.timerExec(-1, step);
				for (int i = 0; i < frames.length; i++) {
					frames[i].dispose();
				}
			}
		});
	}

	private void runOnDisplay(Runnable runnable) {
		if (!display.isDisposed()) {
			display.syncExec(runnable);
		}
	}
}
