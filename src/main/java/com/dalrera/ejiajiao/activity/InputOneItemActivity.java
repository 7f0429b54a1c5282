/*
 * A generic single-field editor. The caller passes the "title", "hint", "paramName" and
 * "paramValue" extras, and an existing value is filled in, otherwise the hint is shown. OK returns
 * the trimmed text with RESULT_OK under "paramName" and "paramValue", and also under the title
 * string. When paramName is "email", the value is format-checked first.
 */
package com.dalrera.ejiajiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.util.StringUtils;

/**
 * 输入单项内容
 */
public class InputOneItemActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mBackTv;
	private TextView mTitleTv;
	private EditText mInputOneEt;
	private TextView mInputOneOkTv;
	private View mView;

	/**
	 * These defaults are replaced by getStringExtra, so callers must pass "paramName" because
	 * onClick calls equals on it.
	 */
	private String mParamName = "";
	private String mParamValue = "";
	private String title = "";
	private String hint = "";

	@Override
	public void setContentLayout() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.input_one_item,
				null);
		setContentView(mView);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.inputOneBackTv);
		mTitleTv = (TextView) findViewById(R.id.inputOneTitleTv);
		mInputOneOkTv = (TextView) findViewById(R.id.inputOneOkTv);
		mInputOneEt = (EditText) findViewById(R.id.inputOneEt);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
		mInputOneOkTv.setOnClickListener(this);
		// All watcher callbacks are empty, so typing has no effect until OK is pressed.
		mInputOneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		Intent intent = this.getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			hint = intent.getStringExtra("hint");
			mParamName = intent.getStringExtra("paramName");
			mParamValue = intent.getStringExtra("paramValue");

			mTitleTv.setText(title);
			// An existing value takes precedence over the hint.
			if (TextUtils.isEmpty(mParamValue)) {
				mInputOneEt.setHint(hint);
			} else {
				mInputOneEt.setText(mParamValue);
			}
		}

	}

	@Override
	public void onClick(View v) {
		String retVal = mInputOneEt.getText().toString().trim();
		switch (v.getId()) {
		case R.id.inputOneBackTv:
			finish();
			break;
		case R.id.inputOneOkTv:
			if (!TextUtils.isEmpty(retVal)) {
				// The email format check applies only when paramName is exactly "email"; any other
				// non-empty text is accepted.
				if (mParamName.equals("email") && !StringUtils.isLegalEMailAddr(retVal)) {
					Toast.makeText(mContext, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					break;
				} else {
					Intent intent = new Intent();
					// The value is also stored under the title text, e.g. title "邮箱" gives an
					// extra named "邮箱".
					intent.putExtra(title, retVal);
					intent.putExtra("paramName", mParamName);
					intent.putExtra("paramValue", retVal);
					setResult(Activity.RESULT_OK, intent);
					finish();
					
				}
			} else {
				Toast.makeText(mContext, "请填写内容", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
