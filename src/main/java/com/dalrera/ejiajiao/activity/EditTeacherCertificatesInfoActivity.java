/*
 * Lets a teacher replace three certificate photos (ID card, student card, graduation card) and
 * upload them in one request. Tapping an image stores which of the three file names is current and
 * opens the picker popup. onActivityResult then re-encodes the returned picture as a JPEG in the
 * cache directory, stores it in mListFile under that name, and shows it in the matching ImageView.
 * The OK label posts every file collected so far; on code 1 the first returned TeacherPapers
 * replaces the stored account data and the screen closes. mCurFileName must be set before a result
 * arrives, because both saving and display depend on it.
 */
package com.dalrera.ejiajiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrera.ejiajiao.Consts;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.bean.TeacherPapers;
import com.dalrera.ejiajiao.dao.Account2Dao;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.UserUtils;
import com.dalrera.ejiajiao.view.AvataPopWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 老师证件照修改
 */
public class EditTeacherCertificatesInfoActivity extends BaseActivity
		implements View.OnClickListener {
	public static final int CROP_PICTURE_FLAG = 2000;
	private TextView mBackTv;
	private TextView mOkTv;
	private ImageView mIdcardIv;
	private ImageView mStudentcardIv;
	private ImageView mGraduationCardIv;
	private AvataPopWindow mAvataPopWindow;
	/**
	 * Files picked on this screen, keyed by file name such as "idcard.jpg". Picking the same card
	 * again replaces its entry, so there are at most three entries, and the part of the key before
	 * the dot becomes the upload field name.
	 */
	private HashMap<String, File> mListFile = new HashMap<String , File>();
	/** 当前拍照文件名 */
	private String mCurFileName;
	/** 文件名数组 */
	private String[] fileNameArr = {"idcard.jpg","studentcard.jpg","GraduationCard.jpg"};
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.edit_teacher_certificates_info);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.editTeacherCertificatesInfoBackTv);
		mOkTv = (TextView) findViewById(R.id.editTeacherCertificatesInfoOkTv);
		mIdcardIv = (ImageView) findViewById(R.id.idcardIv);
		mStudentcardIv = (ImageView) findViewById(R.id.studentcardIv);
		mGraduationCardIv = (ImageView) findViewById(R.id.graduationCardIv);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
		mOkTv.setOnClickListener(this);
		mIdcardIv.setOnClickListener(this);
		mStudentcardIv.setOnClickListener(this);
		mGraduationCardIv.setOnClickListener(this);
		mAvataPopWindow = new AvataPopWindow(this);
		initData();
	}
	
	private void initData() {
		// Saved images are shown only when the account and its papers both exist; otherwise the
		// layout's default images stay in place.
		if(Account2Dao.getInstance().getAccount2() != null && Account2Dao.getInstance().getAccount2().getTeacher_papers() != null){
			TeacherPapers teacherPapers = Account2Dao.getInstance().getAccount2().getTeacher_papers();
			ImageLoader.getInstance().displayImage(getUrl(teacherPapers.id_card), mIdcardIv);
			ImageLoader.getInstance().displayImage(getUrl(teacherPapers.student_card), mStudentcardIv);
			ImageLoader.getInstance().displayImage(getUrl(teacherPapers.graduation_card), mGraduationCardIv);
		}
	}

	/**
	 * 得到其完整的路径
	 * @param url 图片的相对路径，或我的页面已补全的完整路径
	 * @return 图片的完整的路径
	 */
	private String getUrl(String url){
		// Relative paths get the server prefix, e.g. "p/1.jpg" becomes Consts.SERVER_URL +
		// "/i/p/1.jpg", while anything starting with "http" is used as is.
		if (url != null && url.startsWith("http")) {
			return url;
		}
		return Consts.SERVER_URL + "/i/"  + url;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editTeacherCertificatesInfoBackTv:
			finish();
			break;
		case R.id.editTeacherCertificatesInfoOkTv:
			// Only cards picked on this screen are sent; with none picked, the request carries
			// just session_id.
			upLoadFiles(mListFile);
			break;
		case R.id.idcardIv:
			// Records which card the coming picker result belongs to, read later by addFileToList
			// and showDrawable.
			mCurFileName = fileNameArr[0];
			mAvataPopWindow.show(v);
			break;
		case R.id.studentcardIv:
			mCurFileName = fileNameArr[1];
			mAvataPopWindow.show(v);
			break;
		case R.id.graduationCardIv:
			mCurFileName = fileNameArr[2];
			mAvataPopWindow.show(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传文件
	 * @param mListFile
	 */
	private void upLoadFiles(HashMap<String, File> mListFile) {
		try {
			RequestParams params = new RequestParams();
			params.put("session_id", UserUtils.getInstance().getSessionId());// 身份ID
			for (String key : mListFile.keySet()) {
				File file = mListFile.get(key);
				// Field name is the key up to its first dot, e.g. "idcard.jpg" gives "idcard" and
				// "GraduationCard.jpg" gives "GraduationCard".
				params.put(key.substring(0, key.indexOf(".")),
						new FileInputStream(file), file.getName());
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("IMAGE_TYPE", "image/jpeg");
			EJiaJiaoHttpClient.addHeader(map);
			EJiaJiaoHttpClient.httpPost("/i/teacher/teacher_papers_save.php",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Failure only calls the base handler, so the screen stays open and
							// mListFile is kept, letting OK be pressed again.
							super.onFailure(statusCode, headers, responseBody,
									error);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// A TypeToken keeps the generic type EJiaJiaoResponse<TeacherPapers[]>
							// at runtime so JsonUtils can parse the array payload.
							Type type = new TypeToken<EJiaJiaoResponse<TeacherPapers[]>>() {
							}.getType();
							EJiaJiaoResponse<TeacherPapers[]> eJiaJiaoResponse = JsonUtils
									.json2bean(responseBody, type);
							if (eJiaJiaoResponse != null) {
								if (1 == eJiaJiaoResponse.getCode()) {
									TeacherPapers[] teachersPapers = eJiaJiaoResponse.getData();
									// Stores the first returned record locally, so initData shows
									// the new images the next time this screen opens.
									Account2Dao.getInstance().updateTeacherPapers(teachersPapers[0]);
									 Toast.makeText(mContext, "上传成功！", Toast.LENGTH_SHORT).show();
									 finish();
								}
							}
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加文件到文件集合
	 * @param uri
	 */
	private void addFileToList(Uri uri) {
		try {
			// Loads the picture through the content resolver, which accepts both the file URI from
			// the camera branch and the content URI from the gallery.
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), uri);
			if (bitmap != null) {
				// 证件照只存在应用自己的缓存目录，别的应用读不到
				String directory = mContext.getCacheDir().getPath();
				
				String FILE_DIR = directory + File.separator;
				String FILE_NAME = FILE_DIR + mCurFileName;
				File file = new File(FILE_NAME);
				// The cache file name is fixed per card, so a later pick overwrites the earlier
				// file on disk as well as the map entry.
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream bos = new FileOutputStream(file);
				// Re-encodes as JPEG at quality 80, matching the image/jpeg header sent with the
				// upload.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);// 把数据写入文件
				bos.flush();
				bos.close();
				
				mListFile.put(file.getName(), file);
				// The preview is decoded from the written file, so it shows exactly what will be
				// uploaded.
				showDrawable(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any decode or write failure shows a toast, and the card's earlier map entry, if any,
			// is left unchanged.
			Toast.makeText(mContext, "图片添加失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showDrawable(File file) {
		// Picks the ImageView by mCurFileName; a name outside fileNameArr updates nothing.
		if(fileNameArr[0].equals(mCurFileName)){
			mIdcardIv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		}else if(fileNameArr[1].equals(mCurFileName)){
			mStudentcardIv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		}else if(fileNameArr[2].equals(mCurFileName)){
			mGraduationCardIv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (Activity.RESULT_OK == resultCode) {
			// 1000: 拍照返回，1001: 相册选图返回
			if (requestCode == 1000) {
				// The camera result is read from the fixed file camera.jpg in the external storage
				// root, not from the Intent.
				File file = new File(Environment.getExternalStorageDirectory(),
						"camera.jpg");
				addFileToList(Uri.fromFile(file));
			} else if (requestCode == 1001) {
				// The gallery result arrives as a URI in the returned Intent.
				Uri uri = data.getData();
				addFileToList(uri);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
