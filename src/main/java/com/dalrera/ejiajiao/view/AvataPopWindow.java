/*
 * Shows a sheet with three buttons at the bottom of an activity: take a photo, pick one, or
 * cancel. Each of the first two starts an activity for a result on the owning activity, whose
 * onActivityResult tells them apart by request code. Every click closes the window.
 */
package com.dalrera.ejiajiao.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalrera.ejiajiao.R;

import java.io.File;

/**
 * Asks where a photo comes from. 拍照 has the camera write camera.jpg in external storage (request
 * 1000), 相册 picks an image (request 1001); the activity gets the result.
 */
public class AvataPopWindow extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;

	public AvataPopWindow(Activity activity) {
		// The true argument makes the window focusable. It spans the full width and wraps its
		// content height.
		super(LayoutInflater.from(activity).inflate(R.layout.pop_avata, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mActivity = activity;
		getContentView().findViewById(R.id.btn_take_photo).setOnClickListener(this);
		getContentView().findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		getContentView().findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void show(View parent) {
		// Anchored to the bottom of the parent's window with no offset.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the picture to that file rather than into the result, so the
			// activity reads it from there.
			camera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "camera.jpg")));
			mActivity.startActivityForResult(camera, 1000);
			break;
		case R.id.btn_pick_photo:
			Intent album = new Intent(Intent.ACTION_PICK, null);
			album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			mActivity.startActivityForResult(album, 1001);
			break;
		default:
			break;
		}
		// Runs for all three buttons, so cancel only closes the window.
		dismiss();
	}
}
