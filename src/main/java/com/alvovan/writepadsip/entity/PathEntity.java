/*
 * Pairs a graphics Path with the screen orientation it belongs to. Until the setters run, the path
 * is null and the orientation is 0, which makes both isLandscape and isPortrait return false.
 */
package com.alvovan.writepadsip.entity;

import android.content.res.Configuration;
import android.graphics.Path;

public class PathEntity {
	private Path path;
	private int orientation;

	public int getOrientation() {
		return orientation;
	}

	public Path getPath() {
		return path;
	}

	public boolean isLandscape() {
		return Configuration.ORIENTATION_LANDSCAPE == orientation;
	}

	public boolean isPortrait() {
		return Configuration.ORIENTATION_PORTRAIT == orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setPath(Path path) {
		this.path = path;
	}
}
