// Stand-in for the Baidu map SDK class MapViewLayoutParams, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/**
 * Layout parameters of a view pinned on a MapView. Width and height are the inherited
 * ViewGroup.LayoutParams fields.
 */
public class MapViewLayoutParams extends ViewGroup.LayoutParams {

	/**
	 * Only mapMode exists here; the real enum also has absoluteMode, for a view placed at screen
	 * coordinates.
	 */
	public enum ELayoutMode {
		mapMode
	}

	private final ELayoutMode layoutMode;
	private final LatLng position;
	private final int yOffset;

	MapViewLayoutParams(Builder builder) {
		super(builder.width, builder.height);
		layoutMode = builder.layoutMode;
		position = builder.position;
		yOffset = builder.yOffset;
	}

	public static class Builder {

		private ELayoutMode layoutMode = ELayoutMode.mapMode;
		private LatLng position;
		private int yOffset;
		private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

		public Builder() {
		}

		public Builder layoutMode(ELayoutMode layoutMode) {
			this.layoutMode = layoutMode;
			return this;
		}

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public Builder yOffset(int yOffset) {
			this.yOffset = yOffset;
			return this;
		}

		public Builder height(int height) {
			this.height = height;
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(this);
		}
	}
}
