/*
 * Reads the teacher id in initWidgets and passes it to both tab fragments and to the comment
 * screen. The details tab also gets the teacher's user id and phone number straight from the
 * intent when it is first made. Neither tab has a key, so each fragment is made only once.
 */
package com.dalrera.ejiajiao.activity;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.fragment.TeacherCommentsFragment;
import com.dalrera.ejiajiao.fragment.TeacherDetailsFragment;

/**
 * A teacher as a parent sees it: the profile and the comments, and the way to comment.
 */
public class TeacherDetailsActivity extends BaseTabActivity {

	private String teacherid;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_teacher_details);
	}

	@Override
	public void findViewById() {
		initTitleBar(getIntent().getStringExtra("teacherName"));
		findViewById(R.id.tv_add_comment).setOnClickListener(this);
	}

	@Override
	public void initWidgets() {
		// Set before initTabs, because initTabs shows tab 0 at once and createFragment reads this
		// field.
		teacherid = getIntent().getStringExtra("teacherid");
		initTabs(R.id.tab_details, R.id.tab_comments);
	}

	@Override
	protected Fragment createFragment(int index) {
		if (index == 0) {
			return TeacherDetailsFragment.getInstance(teacherid, getIntent().getStringExtra("teacher_userid"),
					getIntent().getStringExtra("phoneno"));
		}
		return TeacherCommentsFragment.getInstance(teacherid);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_add_comment) {
			// Only the teacher id is passed on; the comment screen gets no name or user id from
			// here.
			startActivity(new Intent(mContext, ParentAddCommentActivity.class).putExtra("teacherid", teacherid));
		} else {
			super.onClick(v);
		}
	}
}
