/*
 * Looks up the stored teacher row for its teacher id and hosts one TeacherMyCommentsFragment for
 * that id in the single-fragment layout.
 */
package com.dalrera.ejiajiao.activity;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.dao.TeacherBasicDao;
import com.dalrera.ejiajiao.db.DatabaseHelper;
import com.dalrera.ejiajiao.fragment.TeacherMyCommentsFragment;

/**
 * 用户评价: the logged-in teacher's comments.
 */
public class UserCommentActivity extends BaseActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_fragment_host);
	}

	@Override
	public void findViewById() {
		initTitleBar("用户评价");
	}

	@Override
	public void initWidgets() {
		// Read once at creation; the id comes from the local row, not from the intent.
		String teacherid = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao())
				.getTeacherBasic().getTeacherid();
		getFragmentManager().beginTransaction().add(R.id.fragment_tab_layout,
				TeacherMyCommentsFragment.getInstance(teacherid)).commit();
	}
}
