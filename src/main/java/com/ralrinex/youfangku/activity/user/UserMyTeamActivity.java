/*
 * Shows the signed-in user's team, up to two members, fetched from the personal endpoint with the
 * user's id. TeamThread runs the request only when loginData is set: once from intiView, and again
 * on each resume that follows a pause. Its initHandler then fills the two member rows, which start
 * invisible and stay hidden when the list is empty.
 */
package com.ralrinex.youfangku.activity.user;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.MyTeamBean;
import com.ralrinex.youfangku.util.HttpUtils;

import java.util.List;

public class UserMyTeamActivity extends BaseActivity{
	private String title = "我的团队";

	private TextView userNameText;
	private View layout1;
	private View layout2;
	private TextView name1;
	private TextView name2;
	private TextView phone1;
	private TextView phone2;

	/**
	 * Set by onPause so that onResume reloads only after a real pause. The first resume after
	 * creation skips the reload, since intiView has already started one.
	 */
	private boolean paused = false;

	@Override
	public int getCCID() {
		return 1028;
	}

	@Override
	public boolean isLoginAfterShow() {
		return true;
	}

	@Override
	public boolean isBackButton(){
		return true;
	}

	@Override
	protected int getLayoutViewId() {
		return R.layout.user_myteam_layout;
	}

	@Override
	protected void intiView() {
		((TextView) findViewById(R.id.header_title_text)).setText(title);

		userNameText = (TextView) findViewById(R.id.myteam_user_name);
		layout1 = findViewById(R.id.myteam_layout1);
		layout2 = findViewById(R.id.myteam_layout2);
		name1 = (TextView) findViewById(R.id.myteam_name1);
		name2 = (TextView) findViewById(R.id.myteam_name2);
		phone1 = (TextView) findViewById(R.id.myteam_phone1);
		phone2 = (TextView) findViewById(R.id.myteam_phone2);

		layout1.setVisibility(View.INVISIBLE);
		layout2.setVisibility(View.INVISIBLE);

		// Without a login, no request is made and both rows stay invisible.
		if (loginData != null) {
			//新建线程
			new TeamThread().start();
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (paused) {
			paused = false;

			if (loginData != null) {
				//重新获取数据
				new TeamThread().start();
			}
		}
	}


	class TeamThread extends BaseThread {

		@Override
		public Message initThread(Message message) {

			// The query passes the logged-in user's id under the parameter khid.
			String params = "?khid=" + loginData.getData().getId();
			String result = HttpUtils.sendGet(ApiConfig.personalUrl + params);
			try {
				MyTeamBean teamBean = new Gson().fromJson(result, MyTeamBean.class);
				message.obj = teamBean;
				// A non-200 status or a parse exception turns the message into null.
				if (teamBean.getStatus() != 200) {
					message = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = null;
			}


			return message;
		}

		@Override
		public void initHandler(Message message) {
			MyTeamBean teamBean = (MyTeamBean) message.obj;
			List<MyTeamBean.DataBeanX.GroupdataBean> groupdata = teamBean.getData().getGroupdata();
			// Only the first two members are shown. For example, with three members both rows are
			// filled and the third member is left out; with one member, row one is shown and row
			// two is hidden.
			if (groupdata!=null&&groupdata.size()>0) {
				userNameText.setText(loginData.getData().getName() + " 的团队");

				name1.setText(groupdata.get(0).getName());
				phone1.setText(groupdata.get(0).getLXDH());
				layout1.setVisibility(View.VISIBLE);
				if (groupdata.size()>1){
					name2.setText(groupdata.get(1).getName());
					phone2.setText(groupdata.get(1).getLXDH());
					phone2.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.VISIBLE);
				}else{
					layout2.setVisibility(View.INVISIBLE);
				}
			}else{
				layout1.setVisibility(View.INVISIBLE);
				layout2.setVisibility(View.INVISIBLE);
			}
		}
	}
}
