/*
 * Shows the teacher's "mine" tab: it reads the locally stored account and teacher basic record
 * into the header and the audit banner, and sends each settings row's click to a dialog, an
 * activity or an update check. On creation it registers with LoginUtils as an observer, auto-logs
 * in on a worker thread when local users exist, and posts a request whose response refreshes the
 * Account2 tables. The header and banner are redrawn by initWidgets on every onResume and whenever
 * a screen started with request code 1001 returns, so edits made elsewhere appear without
 * rebuilding the view. A saved state always marks the fragment hidden, so a recreated instance is
 * hidden at once.
 */
package com.dalrera.ejiajiao.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.Consts;
import com.dalrera.ejiajiao.activity.EditTeacherCertificatesInfoActivity;
import com.dalrera.ejiajiao.activity.FeedbackActivity;
import com.dalrera.ejiajiao.activity.ForgetPwdActivity;
import com.dalrera.ejiajiao.activity.HelpActivity;
import com.dalrera.ejiajiao.activity.MainParentActivity;
import com.dalrera.ejiajiao.activity.MainTeacherActivity;
import com.dalrera.ejiajiao.activity.TeacherBasicActivity;
import com.dalrera.ejiajiao.activity.TeacherTeachInfoActivity;
import com.dalrera.ejiajiao.activity.UserCommentActivity;
import com.dalrera.ejiajiao.bean.Account;
import com.dalrera.ejiajiao.bean.Account2;
import com.dalrera.ejiajiao.bean.ParentContact;
import com.dalrera.ejiajiao.bean.TeacherBasic;
import com.dalrera.ejiajiao.bean.TeacherPapers;
import com.dalrera.ejiajiao.bean.TeacherTeachinfo;
import com.dalrera.ejiajiao.bean.User;
import com.dalrera.ejiajiao.dao.Account2Dao;
import com.dalrera.ejiajiao.dao.AccountDao;
import com.dalrera.ejiajiao.dao.TeacherBasicDao;
import com.dalrera.ejiajiao.dao.UserDao;
import com.dalrera.ejiajiao.db.DatabaseHelper;
import com.dalrera.ejiajiao.interfaces.OnInviteListener;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.update.UpdateManager;
import com.dalrera.ejiajiao.util.DESUtil;
import com.dalrera.ejiajiao.util.EjiajiaoUtils;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.dalrera.ejiajiao.util.StringUtils;
import com.dalrera.ejiajiao.util.UserUtils;
import com.dalrera.ejiajiao.view.CustomDialog;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;

/**
 * 我的Fragment
 * @ClassName: MainTeacherMineFragment
 */
public class MainTeacherMineFragment extends BaseFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,OnInviteListener,View.OnClickListener,Observer{
    private Button btnEditPersonInfo;
    private ImageButton mMessage;
    private RelativeLayout rLayout;
    private ImageView imgSwitch;
    private TextView mTitle;
    private TextView mName;
    private TextView mAge;

    private RelativeLayout rl_mine;
    private RelativeLayout rl_checkupdate;  //检测版本更新
    private RelativeLayout rl_feedback; //意见反馈
    private RelativeLayout rl_comment; // 用户评价
    private RelativeLayout rl_contact; //联系我们
    private RelativeLayout rl_changepsd;  //修改密码
    private RelativeLayout rl_about;   //关于我们
    private RelativeLayout rl_cancel;   //退出
    private RelativeLayout rl_identityswitch; // 身份切换
    private RelativeLayout rl_teacher_basic; //基本信息
    private RelativeLayout rl_teach_info; //教学信息
    private RelativeLayout rl_papers; //证件照
    private TextView tv_parent; //家长
    private TextView tv_teache; //老师
    private TextView tv_checkupdateOfCount; //当前版本号显示
    private TextView tv_call_contact; //客服qq

    private PullToRefreshListView lv_mine;

    private UpdateManager mUpdateManager;
    private Account mAccount;

    private TextView tv_teacher_check; //查看审核状态
    private RelativeLayout rl_teacher_check; //老师审核

    private ImageView userAvatar;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Built when the instance is created, so login() can read local users before any view exists.
     */
    UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSaveInstanceState always writes true under this key, so any restored instance is
        // hidden. A fresh one, with a null bundle, stays visible.
        if(savedInstanceState!=null){
            boolean isSupportHidden =  savedInstanceState.getBoolean("isHidden");
            if(isSupportHidden){
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }

        // Paired with deleteObserver in onDestroy. Without that removal the LoginUtils singleton
        // would keep a reference to the destroyed fragment.
        LoginUtils.getInstance().addObserver(this);

        // Auto-login runs off the main thread because login() first queries the database. The
        // thread is not joined, so it may finish before or after the view is built.
        new Thread(new Runnable(){
            public void run() {
                login();
            }
        }).start();

        // Fired right away, alongside the auto-login thread. It uses the session id held by
        // UserUtils at this moment, not one that a login still in progress may produce.
        updateAccount2();
    }

    /**
     * Auto-login only happens when at least one User row is stored. A null or empty list means no
     * saved credentials, so nothing is attempted.
     */
    private void login() {
        List<User> users = userDao.getAll();
        if(users!=null&&users.size()>0){
            LoginUtils.getInstance().autoLogin();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_teachers_mine, container, false);
        // Takes the in-memory account first. initWidgets replaces it with the first stored Account
        // row whenever the table is not empty.
        mAccount = LoginUtils.getInstance().getAccount();
        initView(view);
        return view;
    }


    /**
     * Caches every view and attaches this fragment as the shared click listener. onClick then
     * tells the rows apart by view id, so a new row needs both a setOnClickListener here and a
     * case there.
     */
    private void initView(View view) {
        rl_mine = (RelativeLayout)view.findViewById(R.id.rl_mine);  //我的点击事件
        rl_mine.setOnClickListener(this);
        options = EjiajiaoUtils.getOptions();
        imageLoader = ImageLoader.getInstance();

        btnEditPersonInfo = (Button) view.findViewById(R.id.btn_EditPersonInfo);
        rl_teacher_check = (RelativeLayout)view.findViewById(R.id.rl_teacher_check); //老师身份审核
        tv_teacher_check = (TextView)view.findViewById(R.id.tv_teacher_check);
        rl_teacher_check.setOnClickListener(this);
        rl_identityswitch = (RelativeLayout)view.findViewById(R.id.rl_identityswitch);  //身份切换
        rl_identityswitch.setOnClickListener(this);
        rl_teacher_basic = (RelativeLayout)view.findViewById(R.id.rl_teacher_basic);    //基本信息
        rl_teacher_basic.setOnClickListener(this);
        rl_teach_info = (RelativeLayout)view.findViewById(R.id.rl_teach_info);          //教学信息
        rl_teach_info.setOnClickListener(this);
        rl_papers = (RelativeLayout)view.findViewById(R.id.rl_papers);                  //证件照上传
        rl_papers.setOnClickListener(this);
        rl_comment = (RelativeLayout)view.findViewById(R.id.rl_comment);                //用户评价
        rl_comment.setOnClickListener(this);
        rl_checkupdate = (RelativeLayout)view.findViewById(R.id.rl_checkupdate);        //检测版本更新
        rl_checkupdate.setOnClickListener(this);
        tv_checkupdateOfCount = (TextView)view.findViewById(R.id.tv_checkupdateOfCount);
        rl_changepsd = (RelativeLayout)view.findViewById(R.id.rl_changepsd);
        rl_changepsd.setOnClickListener(this);
        rl_feedback = (RelativeLayout)view.findViewById(R.id.rl_feedback);              //意见反馈
        rl_feedback.setOnClickListener(this);
        rl_about = (RelativeLayout)view.findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);
        rl_cancel = (RelativeLayout)view.findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(this);
        tv_call_contact = (TextView)view.findViewById(R.id.tv_call_contact);
        rl_contact = (RelativeLayout) view.findViewById(R.id.rl_contact);
        rl_contact.setOnClickListener(this);
        rLayout = (RelativeLayout) view.findViewById(R.id.rl_message);
        imgSwitch = (ImageView)view.findViewById(R.id.img_switch);
        imgSwitch.setOnClickListener(this);
        mTitle = (TextView)view.findViewById(R.id.tv_title);
        mTitle.setText("我的");
        mName = (TextView) view.findViewById(R.id.tv_name);
        mAge = (TextView) view.findViewById(R.id.tv_age);
        userAvatar = (ImageView)view.findViewById(R.id.user_avatar);

        // Must come last, because initWidgets writes into the views looked up above.
        initWidgets();
    }

    /**
     * Rebuilds the header and the audit banner from the database each time it runs. It is safe to
     * repeat and is called from onCreateView, onResume and onActivityResult.
     */
    private void initWidgets() {
        tv_checkupdateOfCount.setText(EjiajiaoUtils.getVersion());

        // The stored account wins over the LoginUtils one when present. If the table is empty,
        // mAccount keeps whatever it held before, which may be null.
        AccountDao accountDao = new AccountDao(DatabaseHelper.getDatabaseHelper().getAccountDao());
        List<Account> accounts = accountDao.getAll();
        if(accounts!=null && accounts.size()>0){
            mAccount = accounts.get(0);
        }

        // With no account at all, the header widgets keep their layout defaults and the banner is
        // left as it is.
        if(mAccount != null){
            Log.i("mAccount", "account --=- " +mAccount.toString());
            // Only gender "2" gets the female badge. Null or any other value falls back to the
            // male icon.
            if(mAccount.getGender()!=null && mAccount.getGender().equals("2")){
                mAge.setBackgroundResource(R.drawable.profile_icon_female);
            }else{
                mAge.setBackgroundResource(R.drawable.profile_icon_male);
            }

            if(!TextUtils.isEmpty(mAccount.getNickname()))
                mName.setText(mAccount.getNickname());
            else
                mName.setText("昵称未填写");

            // The age badge first shows the raw birthdate. It is then overwritten with the
            // computed age, or hidden when getAge yields 0.
            if(!TextUtils.isEmpty(mAccount.birthdate)){
                mAge.setText(mAccount.getBirthdate());
                mAge.setVisibility(View.VISIBLE);

                // For example, a birthdate that gives 25 shows "25". A result of 0, whether from a
                // very recent date or one getAge cannot read, hides the badge.
                int age = StringUtils.getAge(mAccount.getBirthdate());
                if(age == 0){
                    mAge.setVisibility(View.GONE);
                }else
                    mAge.setText(age + "");
            }else
                mAge.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(mAccount.getUserlogo_small())){
                imageLoader.displayImage(mAccount.getUserlogo_small(),userAvatar,options);
            }

            // The banner comes from the TeacherBasic row, which updateAccount2 refreshes from the
            // server. A response that arrives later only shows after the next initWidgets call.
            TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
            TeacherBasic teacher_basic = dao.getTeacherBasic();

            // The banner shows only for the three known status codes. A missing record, a null
            // status or any other value hides it, and only status "1" is drawn in blue.
            if(teacher_basic != null && teacher_basic.getAuditstatus() != null){
                String audit = teacher_basic.getAuditstatus();
                rl_teacher_check.setVisibility(View.VISIBLE);
                Log.i("audit", "audit = "+audit); //audit 0 or 1 or 2  0:待审核 1：审核通过 2：审核不通过
                if(audit.equals("0")){
                    tv_teacher_check.setText("教师身份正在审核,点击查看审核状态");
                }else if(audit.equals("1")){
                    tv_teacher_check.setText("教师身份已认证");
                    tv_teacher_check.setTextColor(this.getResources().getColor(R.color.blue));
                }else if(audit.equals("2")){
                    tv_teacher_check.setText("教师申请审核未通过,点击查看原因");
                }else {
                    rl_teacher_check.setVisibility(View.GONE);
                }
            }else {
                rl_teacher_check.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves the switch knob by replacing its layout params. It keeps the knob's current size and
     * changes only the horizontal alignment, while centring it vertically in both branches.
     */
    private void messageSwitch(){
        String toast =  String.valueOf(R.string.toast);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSwitch.getWidth(),imgSwitch.getHeight());
        if(toast ==  String.valueOf(R.string.toast)){
            rLayout.setBackgroundResource(R.id.rl_message);

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }else{
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        imgSwitch.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Required by Observer but empty: login changes sent by LoginUtils do not refresh this screen.
     * The header only refreshes through onResume and onActivityResult.
     */
    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onDestroy() {
        LoginUtils.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * One handler serves every row. Each case calls a small method that opens a dialog or starts
     * an activity, and ids with no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_feedback:     //意见反馈
                feedBack();
                break;
            case R.id.rl_mine:         //个人信息
                mineInfo();
                break;
            case R.id.rl_identityswitch: //身份切换
                identityswitch();
                break;
            case R.id.rl_comment: //教师用户评价
                UserComment();
                break;
            case R.id.rl_checkupdate:  //检测版本更新
                checkUpdate();
                break;
            case R.id.rl_changepsd:  //修改密码
                changepsd();
                break;
            case R.id.rl_contact: //联系客服
                callContact();
                break;
            case R.id.rl_about: //关于我们
                aboutUs();
                break;
            case R.id.rl_cancel: //退出
                cancel();
                break;
            case R.id.rl_teacher_check: //老师身份审核
                teacherCheck();
                break;
            case R.id.rl_teacher_basic: //老师基本信息
                System.out.println("-----------teahcerbasic");
                teacherBasic();
                break;
            case R.id.rl_teach_info:  //老师教学信息
                teachInfo();
                break;
            case R.id.rl_papers:   //上传证件照
                teacherpapers();
                break;
            case R.id.img_switch:   //消息开关
                imgSwitchClick();
                break;
            default:
                break;
        }

    }

    //老师切换到家长端
    private void identityswitch() {
        // In this dialog the negative button does the switch and the positive button cancels. The
        // same layout is used for logout.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage("您是否要切换到家长端");
        builder.setTitle("身份转换");

        // The parent activity is started before the teacher activity is torn down, so the user
        // never sees an empty task. The cast below assumes the host is a MainTeacherActivity, and
        // any exception it throws is only printed.
        builder.setNegativeButton("切换到家长", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainParentActivity.class);
                getActivity().startActivity(intent);

                //注销老师端的广播，并且销毁老师端的activity
                try {
                    // The host unregisters its receivers before the activity is finished, so no
                    // broadcast reaches a finishing teacher screen.
                    if(getActivity()!=null){
                        MainTeacherActivity activity = (MainTeacherActivity)getActivity();
                        activity.destoryReceiver();
                        activity.activity.finish();
                    }

                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    //联系客服
    private void callContact() {
        // The dialog shows the number as displayed in the contact row, trimmed.
        String qq = tv_call_contact.getText().toString().trim();
        copyQQ(qq);
    }
    /**
     * 复制客服qq到剪贴板
     * @param qq    对话框中显示的客服qq
     */
    private void copyQQ(String qq) {
        // getText().toString() on a TextView does not return null, so the dialog always opens.
        if(qq != null){
            new AlertDialog.Builder(getActivity())
                    .setTitle("是否复制qq号码到剪切板")
                    .setMessage(qq)
                    .setPositiveButton("取消", null)
                    .setNegativeButton("复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            copyText(getActivity(),getResources().getString(R.string.mine_tv_qq_contact));
                        }
                    })
                    .show();
        }
    }
    //粘贴板服务
    private void copyText(Context context , String text) {
        // Writes a plain-text clip labelled "qq" to the primary clipboard, replacing whatever clip
        // was there before.
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("qq", text));
    }

    //注销
    private void cancel() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage("是否退出当前账户？\r\n");
        builder.setTitle("退出账户");

        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {

                // A non-null result from CheckLogin counts as signed in. Only then is the session
                // cleared and the teacher task left; otherwise a "not logged in" toast is all that
                // happens.
                if(UserUtils.getInstance().CheckLogin(getActivity(),true)!=null){
                    LoginUtils.getInstance().logout();
                    Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_LONG).show();

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MainParentActivity.class);
                    // The extra "cancel" = 1 tells MainParentActivity it was opened by a logout,
                    // not by a normal start.
                    intent.putExtra("cancel",1);
                    startActivity(intent);

                    // The host activity finishes after the parent screen is started, so the
                    // teacher screen is not left on the back stack.
                    getActivity().finish();

                }else{
                    Toast.makeText(getActivity(), "尚未登录", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    //老师的基本信息
    private void teacherBasic(){
        // Started through the activity, so onActivityResult here never sees this screen's result.
        // Its changes appear through the initWidgets call in onResume instead.
        Intent intent =new Intent ();
        intent.setClass(getActivity(), TeacherBasicActivity.class);
        getActivity().startActivity(intent);
    }
    //老师的教学信息
    private void teachInfo(){
        // Request code 1001 is shared with mineInfo. onActivityResult reloads the header for
        // either screen and ignores the result code.
        Intent intent =new Intent ();
        intent.setClass(getActivity(), TeacherTeachInfoActivity.class);
        startActivityForResult(intent,1001);
    }

    //老师身份认证
    private void teacherCheck(){
        // Reads the same TeacherBasic row that initWidgets used to build the banner, so the toast
        // matches what the banner shows.
        TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
        TeacherBasic teacher_basic = dao.getTeacherBasic();

        if(teacher_basic != null){
            if(teacher_basic != null && teacher_basic.getAuditstatus() != null){
                String audit = teacher_basic.getAuditstatus();
                String auditComment = teacher_basic.getAuditcomment();
                Log.i("teacherMine", "auditComment = "+auditComment); //audit 0 or 1 or 2  0:待审核 1：审核通过 2：审核不通过

                // Approved teachers get no toast. For other statuses, a null, blank or ":"-only
                // comment is replaced with the generic "under review" text.
                if(!audit.equals("1")){
                    if(auditComment == null){
                        auditComment = "正在审核";
                    }
                    else {
                        // For example, an audit comment of " : " trims to ":" and is replaced. A
                        // comment such as "photo unclear" is shown as it is.
                        if(auditComment.trim().equals("") || auditComment.trim().equals(":")){
                            auditComment = "正在审核";
                        }
                    }
                    Toast toast = Toast.makeText(getActivity(), auditComment, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }

    }
    //老师证件照
    private void teacherpapers(){
        Intent intent =new Intent ();
        intent.setClass(getActivity(), EditTeacherCertificatesInfoActivity.class);
        getActivity().startActivity(intent);
    }
    //用户评价
    private void UserComment(){
        Intent intent = new Intent(getActivity(),UserCommentActivity.class);
        startActivity(intent);
    }
    //关于我们
    private void aboutUs(){
        Intent intent = new Intent(getActivity(),HelpActivity.class);
        startActivity(intent);
    }
    //意见反馈
    private void feedBack(){
        Intent intent = new Intent(getActivity(),FeedbackActivity.class);
        startActivity(intent);
    }
    //修改密码
    private void changepsd() {
        Intent intent = new Intent(getActivity(), ForgetPwdActivity.class);
        startActivity(intent);
    }
    //检测版本更新
    private void checkUpdate() {
        // A new UpdateManager is built on each click, so every tap runs a fresh check. The
        // argument 0 goes straight to checkUpdateInfo.
        mUpdateManager = new UpdateManager(getActivity());
        mUpdateManager.checkUpdateInfo(0);
    }
    //我的个人信息
    private void mineInfo(){
        Intent intent =new Intent ();
        intent.setClass(getActivity(), TeacherBasicActivity.class);
        // Opens the same screen as teacherBasic, but for a result. On return, the 1001 branch
        // below refreshes the header at once.
        startActivityForResult(intent, 1001);
    }
    //消息开关切换
    private void imgSwitchClick(){
        System.err.println("--imgSwitchClick--");
        messageSwitch();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("============requestCode = "+requestCode);

        //从个人信息或教学信息页面返回后，更新
        if(requestCode == 1001){
            initWidgets();

        }
    }

    /**
     *	在onresume的时候再初始化一次
     */
    @Override
    public void onResume() {
        // Redraws from the database before the fragment resumes. Edits saved by activities that
        // were not started for a result still show.
        initWidgets();
        super.onResume();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

    }

    @Override
    public void onInvite(ParentContact contact) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always saved as true, whatever the real visibility. This is the value onCreate checks on
        // restore.
        outState.putBoolean("isHidden", true);
    }

    /**
     *<p>Description: 老师更新自己的信息</p>
     */
    private void updateAccount2(){
        // Sends the current session id together with the stored password. The reply holds the
        // teacher's basic, teaching and certificate records.
        final RequestParams params = new RequestParams();
        params.put("session_id", UserUtils.getInstance().getSessionId());
        String pwd = UserUtils.getInstance().getUser().pwd;

        // The stored User password is Base64-decoded and passed to DESUtil.decrypt, and the
        // decrypted result is what gets posted.
        params.put("pwd", DESUtil.decrypt(Base64.decode(pwd, Base64.DEFAULT)));

        // The callbacks run after the request completes. Failures and retries are only logged, so
        // local data stays as it was when the call fails.
        EJiaJiaoHttpClient.httpPost("/i/teacher/login_teacherinfo.php", params, new AsyncHttpResponseHandler() {

            @Override
            @Deprecated
            public void onFailure(Throwable error) {
                Log.i("teacherMine", "onFailure = "+error.toString());
                super.onFailure(error);
            }

            @Override
            public void onRetry() {
                Log.i("teacherMine", "onRetry = ");
                super.onRetry();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);

                // The body is read as the app's response wrapper, with an array of Account2 as its
                // data. Only code 1 with a non-empty array changes anything.
                Type type = new TypeToken<EJiaJiaoResponse<Account2[]>>(){}.getType();

                EJiaJiaoResponse<Account2[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);

                if (eJiaJiaoResponse != null) {

                    Log.i("teacherMine", "code="
                            + eJiaJiaoResponse.getCode() + ",detail="
                            + eJiaJiaoResponse.getDetail());
                    if (eJiaJiaoResponse.getCode() == 1) {

                        Account2[] accounts = eJiaJiaoResponse.getData();

                        if(accounts != null && accounts.length > 0){
                            Account2Dao dao = Account2Dao.getInstance();
                            TeacherBasic teacherBasic;
                            TeacherTeachinfo teachInfo;
                            TeacherPapers papers;
                            // The logging line calls toString on the basic record, so a null basic
                            // record throws here. The method then returns without storing any of
                            // the three records.
                            try{
                                Log.i("teacherMine", "account not null" + accounts.toString());
                                Log.i("teacherMine", "basic" + accounts[0].getTeacher_basic().toString());
                                Log.i("teacherMine", "papers" + accounts[0].getTeacher_papers());
                                Log.i("teacherMine", "teachinfo" + accounts[0].getTeacher_teachinfo());

                                teacherBasic = accounts[0].getTeacher_basic();
                                teachInfo = accounts[0].getTeacher_teachinfo();
                                papers = accounts[0].getTeacher_papers();

                            }catch(Exception ex){
                                ex.printStackTrace();
                                return;
                            }

                            // Certificate image paths are turned into full URLs before saving.
                            // Readers of the stored papers then get absolute addresses.
                            if(papers!=null){
                                papers.id_card = getFullImgUrl(papers.id_card);
                                papers.graduation_card = getFullImgUrl(papers.graduation_card);
                                papers.student_card = getFullImgUrl(papers.student_card);
                            }

                            // When an Account2 row already exists, only its three child records
                            // are updated. Otherwise the whole first account is inserted, and any
                            // later array entries are never stored.
                            if(dao.getAccount2() != null){
                                dao.updateTeacherBasic(teacherBasic);
                                dao.updateTeacherPapers(papers);
                                dao.updateTeacherTeachinfo(teachInfo);
                            }else{
                                dao.addAccount2(accounts[0]);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Null or empty input is returned unchanged. Anything else is rebuilt as SERVER_URL + "/i/" +
     * the part of the path starting at "data".
     */
    private String getFullImgUrl(String imgUrl)
    {
        if(imgUrl != null && !imgUrl.equals("")){
            // For example, "files/data/a.jpg" is cut to "data/a.jpg" and returned as SERVER_URL +
            // "/i/data/a.jpg". The input must contain "data", or substring receives -1 from
            // indexOf.
            imgUrl = imgUrl.substring(imgUrl.indexOf("data"), imgUrl.length());
            imgUrl = Consts.SERVER_URL + "/i/" + imgUrl;
        }

        return imgUrl;
    }

}
