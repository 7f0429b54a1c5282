/*
 * A two-step picker that first lists school stages from the local database and then lists the
 * subjects of the stage the user taps. It returns both choices to the caller as the extras
 * "schoolStage" and "subject" with RESULT_OK. Both lists live in one layout, and only one of their
 * containers is visible at a time. The is_school flag records which step is showing. The back
 * button and the system back key share one rule: from the subject step they return to the stage
 * list, and from the stage list they close the screen.
 */
package com.dalrera.ejiajiao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.adapter.SelectSchoolStageAdapter;
import com.dalrera.ejiajiao.adapter.SelectSubjectAdapter;
import com.dalrera.ejiajiao.bean.SchoolStage;
import com.dalrera.ejiajiao.bean.Subject;
import com.dalrera.ejiajiao.dao.SchoolStageDao;
import com.dalrera.ejiajiao.dao.SubjectDao;
import com.dalrera.ejiajiao.db.DatabaseHelper;

import java.util.List;

public class SelectGradeActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageButton btn_back;
	private LinearLayout schoolStageLayout,subjectLayout;
	private ListView schoolListview,subjectListview;
	private SelectSchoolStageAdapter stageAdapter;
	private SelectSubjectAdapter subjectAdapter;
	private SchoolStageDao stageDao;
	private SubjectDao subjectDao;
	/**
	 * The stage tapped in step one, kept so the subject click handler can send it back together
	 * with the chosen subject.
	 */
	private SchoolStage selectSchoolStage;
	/**
	 * True while the stage list is visible, and false after a stage is tapped; it decides whether
	 * back closes the screen or goes back a step.
	 */
	private boolean is_school;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_select_grade);
		
		// Both DAOs wrap the shared DatabaseHelper's DAOs and are the only data sources for
		// showSchoolStageView and showSubjectView.
		stageDao = new SchoolStageDao(DatabaseHelper.getDatabaseHelper().getSchoolStageDao());
		subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
	}

	@Override
	public void findViewById() {
		findViewById(R.id.btn_search).setVisibility(View.GONE);
		btn_back = (ImageButton)findViewById(R.id.btn_menu);
		btn_back.setOnClickListener(this);
		btn_back.setBackgroundResource(R.drawable.ic_back);
		schoolStageLayout = (LinearLayout)findViewById(R.id.school_stage_layout);
		schoolListview = (ListView) findViewById(R.id.lv_school_stage);
		stageAdapter = new SelectSchoolStageAdapter(this);
		schoolListview.setAdapter(stageAdapter);
		subjectLayout = (LinearLayout)findViewById(R.id.subject_layout);
		subjectListview = (ListView) findViewById(R.id.subject_stage);
		subjectAdapter = new SelectSubjectAdapter(this);
		subjectListview.setAdapter(subjectAdapter);
		title = (TextView) findViewById(R.id.tv_title);
		schoolListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's current list, which is the same list that
				// showSchoolStageView passed to updateData.
				SchoolStage schoolStage = stageAdapter.getStages().get(position);
				showSubjectView(schoolStage);
			}
		});
		subjectListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Subject subject = subjectAdapter.getSubjects().get(position);
				Intent intent = new Intent();
				// selectSchoolStage was set in showSubjectView before the subject list became
				// visible, so here it is the stage chosen in step one.
				intent.putExtra("schoolStage", selectSchoolStage);
				intent.putExtra("subject", subject);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initWidgets() {
		showSchoolStageView();
	}

	private void showSchoolStageView(){
		is_school = true;
		schoolStageLayout.setVisibility(View.VISIBLE);
		subjectLayout.setVisibility(View.GONE);
		
		// The stages are reloaded from the database each time this view is shown, including on a
		// return from the subject step.
		List<SchoolStage> stages = stageDao.getAll();
		stageAdapter.updateData(stages);
		
		title.setText("年级");
	}
	private void showSubjectView(SchoolStage schoolStage){
		is_school = false;
		this.selectSchoolStage = schoolStage;
		subjectLayout.setVisibility(View.VISIBLE);
		schoolStageLayout.setVisibility(View.GONE);
		
		// Subjects are looked up by the stage's name string, not by the stage object, so they must
		// be stored under the same name.
		List<Subject> subjects = subjectDao.getSubjectsByStageName(selectSchoolStage.getSchoolstage());
		subjectAdapter.updateData(subjects);
		
		title.setText("科目");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			// The header back button mirrors onBackPressed, so both ways out behave the same.
			if(is_school){
				finish();
			}else{
				showSchoolStageView();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// This replaces the default back action: on the subject step it goes back to the stage
		// list instead of closing, and on the stage list finish() runs with no result set, so the
		// caller gets RESULT_CANCELED.
		if(is_school){
			finish();
		}else{
			showSchoolStageView();
		}
	}
}
