/*
 * Lets a parent give a teacher a star rating and a written comment, then posts both to the server.
 * setContentLayout reads the teacher id from the launching intent and sets the rating bar to the
 * default score. findViewById must run before initWidgets, which attaches listeners to the views
 * it looks up. Either submit control calls addComment; it posts the session id, teacher id, text
 * and star score. The screen closes only when the reply code is 1.
 */
package com.dalrera.ejiajiao.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.UserUtils;

import java.lang.reflect.Type;

import org.apache.http.Header;

//家长评论老师页
public class ParentAddCommentActivity extends BaseActivity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener {

	private RatingBar ratingBar_Indicator;// 评分的星星
	/**
	 * Kept in step with the bar by onRatingChanged and sent as the star parameter. Because
	 * setContentLayout also pushes this default into the bar, an untouched bar posts "3.0".
	 */
	private float mScore = 3.0f;// 中间变量：标识现在处于选中的几颗星

	private String teacherid;

	private Button addComment;
	private TextView addComment2;
	private TextView mBackTv;
	private EditText comment;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_par_add_comment);

		// Null when the intent carries no "teacherid" extra; the value is sent unchanged.
		teacherid = getIntent().getStringExtra("teacherid");

		ratingBar_Indicator = (RatingBar) findViewById(R.id.ratingbar_Indicator);
		ratingBar_Indicator.setOnRatingBarChangeListener(this);

		// The bar then shows the same default that mScore holds, so what the user sees matches
		// what is posted.
		ratingBar_Indicator.setRating(mScore);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.addCommentBackTv);
		comment = (EditText) findViewById(R.id.commentEt);
		addComment = (Button) findViewById(R.id.addComment);
		addComment2 = (TextView) findViewById(R.id.addComment2);

	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
		addComment.setOnClickListener(this);
		addComment2.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addCommentBackTv:
			finish();
			break;
		// The button and the text view both submit the same comment.
		case R.id.addComment2:
			addComment();
			break;
		case R.id.addComment:
			addComment();
			break;
		default:
			break;
		}
	}

	private void addComment() {
		String commentStr=comment.getText().toString();
		// Only empty text is stopped here; text made only of spaces passes because it is not
		// trimmed.
		if(TextUtils.isEmpty(commentStr)){
			Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// When this returns null, nothing is posted and this method shows no message.
		String sessionId=UserUtils.getInstance().getSessionIdOrLogin(mContext);
		if(sessionId!=null){
			RequestParams params=new RequestParams();
			params.put("session_id", sessionId);
			params.put("teacherid", teacherid);
			params.put("content", comment.getText().toString());
			// For example, three and a half stars are sent as "3.5".
			params.put("star", String.valueOf(mScore));
			EJiaJiaoHttpClient.httpPost("/i/comment_add.php", params, new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					Toast toast = Toast.makeText(mContext,
							"网络异常", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					// The anonymous TypeToken subclass keeps the full generic type, so the JSON
					// payload parses as Object[] inside EJiaJiaoResponse.
					Type type = new TypeToken<EJiaJiaoResponse<Object[]>>() {
					}.getType();
					EJiaJiaoResponse<Object[]> resp = JsonUtils.json2bean(responseBody,type);
					// An unparsable body shows nothing. Code 1 closes the screen and any other
					// code leaves it open for another try; the server's detail text is shown in
					// both cases.
					if (resp != null) {
						if (resp.getCode()==1) {
							finish();
						}
						Toast toast = Toast.makeText(mContext,
								resp.getDetail(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
				
			});
				
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Reads the value back from the bar instead of using the rating argument, which carries
		// the same value here.
		mScore = ratingBar_Indicator.getRating();

	}

}
