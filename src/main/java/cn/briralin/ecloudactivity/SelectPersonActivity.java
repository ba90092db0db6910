/*
 * Lets the user pick at most two people from a contact list and hands the choice back through the
 * shared StaticData.selectArr list. onCreate builds the title bar and calls tongInit, which moves
 * any earlier selection out of selectArr and then loads contacts from the local DBManager. Only
 * when that returns nothing does it show a progress dialog and fetch contacts on a background
 * thread; myHandler receives the result on the main thread, stores it in the database and shows it
 * with inittonglist. inittonglist marks already-chosen names, sorts by pinyin, and wires item taps
 * and the search box to filterData. The finish button writes the new selection back to selectArr,
 * while the back button or back key writes back the selection as it was on entry.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.adapter.TongxingAdapter;
import com.drarovan.staticData.CharacterParser;
import com.drarovan.staticData.ClearEditText;
import com.drarovan.staticData.PinyinComparator;
import com.drarovan.staticData.SideletterBar;
import com.drarovan.staticData.SortModel;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.DBManager;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class SelectPersonActivity extends Activity {
	private int currentID = -1;
	private RelativeLayout titlebgcontent;
	private LinearLayout searchcontent;
	private TextView titleT;
	private LayoutInflater inflater;
	private RelativeLayout content;
	private Button backbtn;
	private Button finishedbtn;
	private ImageView searchimg;
	private ProgressDialog dialog;
	private Json jsonGet = new Json();
	private ClearEditText searchTxt;
	private ListView tongxunlistview;
	private SideletterBar letterbar;
	private GetUrLClient urlclient;
	private String type;
	private CharacterParser characterParser;
	private TongxingAdapter tongAdapter;
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	/**
	 * selectper is the working selection that taps edit; lastselectper is a snapshot taken on
	 * entry and restored when the user leaves without pressing the finish button.
	 */
	private ArrayList<HashMap<String, String>> selectper,lastselectper;
	/**
	 * Number of entries in selectper, kept in step by the tap handler; the limit of two people is
	 * checked against this count.
	 */
	private int selectall;
	// 数据库
	private DBManager dbManager;
	/**
	 * Raw contacts, either read from the database or appended from the server response; filledData
	 * copies them into SourceDateList for display.
	 */
	private ArrayList<SortModel> tongxunlist = new ArrayList<SortModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_person);
		
		inflater = LayoutInflater.from(SelectPersonActivity.this);

		// The shared title bar layout is inflated on its own and added into the content container,
		// so its buttons are looked up on titlebgcontent rather than on the activity view.
		titlebgcontent = (RelativeLayout)inflater
				.inflate(R.layout.base_bar_style, null);
		
		selectper = new ArrayList<HashMap<String, String>>();
		lastselectper = new ArrayList<HashMap<String, String>>();

		content = (RelativeLayout) findViewById(R.id.selecttongbarcontent);

		titleT = (TextView)titlebgcontent
				.findViewById(R.id.bartitle);
		titleT.setText("通讯录");

		backbtn = (Button)titlebgcontent.findViewById(R.id.barbackbtn);
		finishedbtn = (Button)titlebgcontent
				.findViewById(R.id.barrefreshbtn);
		
		content.addView(titlebgcontent);
		// The refresh button of the shared bar is reused as the finish button: its background is
		// cleared and it shows text instead.
		finishedbtn.setBackgroundResource(0);
		finishedbtn.setText("完成");
		finishedbtn.setTextColor(Color.WHITE);
		finishedbtn.setVisibility(View.VISIBLE);

		StaticData.relativeLayoutScale(titlebgcontent ,88 ,0);
		StaticData.buttonScale(backbtn ,88 ,80);
		backbtn.setOnClickListener(new backclick());
		finishedbtn.setOnClickListener(new finishedclick());
		tongInit();
	}

	private void tongInit() {
		searchcontent = (LinearLayout) findViewById(R.id.searchcontent);
		searchimg = (ImageView) findViewById(R.id.searchimg);
		searchTxt = (ClearEditText) findViewById(R.id.searchTxt);
		
		StaticData.linearLayoutScale(searchcontent, 58 ,540);
		StaticData.imageViewScale(searchimg, 33 ,32);

		tongxunlistview = (ListView) findViewById(R.id.tongxunlistview);
		letterbar = (SideletterBar) findViewById(R.id.letterbar);

		// The selection left in StaticData.selectArr by the calling screen is copied here, then
		// selectArr is cleared so that the exit path refills it; without the clear, the returned
		// list would hold the entries twice.
		selectper.addAll(StaticData.selectArr);
		lastselectper.addAll(selectper);
		selectall = StaticData.selectArr.size();
		StaticData.selectArr.clear();
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		letterbar.setOnTouchingLetterChangedListener(new SideletterBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// tongAdapter stays null until contacts are loaded, so touches on the
						// letter bar before then are ignored.
						int position = tongAdapter == null ? -1 : tongAdapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							tongxunlistview.setSelection(position);
						}
					}
				});

		dbManager = new DBManager(this);
		tongxunlist = dbManager.query();

		// An empty database means contacts have not been fetched yet; the progress dialog stays up
		// until myHandler dismisses it.
		if(tongxunlist.size() == 0){
			dialog = ProgressDialog.show(this, "", "Loading. Please wait...",
					true);
			//获取通讯录信息
			gettongxunDate();
		}else{
			//初始化通讯录信息
			inittonglist();
		}
	}

	private void inittonglist() {
		SourceDateList = filledData(tongxunlist);
		// Pre-selects each contact whose name equals a name in the incoming selection; matching is
		// by name, not by personid.
		for(int t = 0 ;t < SourceDateList.size();t++) {
			for(int y = 0 ;y < selectper.size();y++) {
				if(SourceDateList.get(t).getName().toString().equals(selectper.get(y).get("name").toString())) {
					SourceDateList.get(t).setIsselect(true);
				}
			}
		}
		
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);

		tongAdapter = new TongxingAdapter(SelectPersonActivity.this, SourceDateList ,"select");
		tongxunlistview.setAdapter(tongAdapter);
		tongxunlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SortModel m = (SortModel) tongAdapter.getItem(position);
				if(m.getIsselect() == false) {
					// Selecting stops at two: with one person picked, a tap selects a second and
					// raises selectall to 2, and a further tap on an unselected row shows the
					// dialog instead.
					if(selectall < 2) {
						m.setIsselect(true);
						selectall++;
						HashMap<String,String> selecthash = new HashMap<String,String>();
						selecthash.put("name",m.getName());
						selecthash.put("personid",m.getPersonid());
						selectper.add(selecthash);
					}else {
						new AlertDialog.Builder(SelectPersonActivity.this)
						.setTitle("提示").setMessage("最多只能选择2人")
						.setPositiveButton("确定", null).show();
						
					}
				}else {
					m.setIsselect(false);
					selectall--;
					//将选择的申请审批取消
					for(int t = 0;t < selectper.size();t++) {
						if(selectper.get(t).get("name").equals(m.getName())){
							selectper.remove(t);
						}
					}
				}
				tongAdapter.notifyDataSetChanged();
			}
		});
		
		// Each text change filters again, starting from the full SourceDateList.
		searchTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
	
	/**
	 * Copies each contact into a fresh SortModel and derives its section letter from the first
	 * character of getSpelling's result. For example, "z..." gives "Z", and anything outside A-Z is
	 * filed under "#".
	 */
	private List<SortModel> filledData(ArrayList<SortModel> data) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(data.get(i).getName());
			sortModel.setPhone(data.get(i).getPhone());
			sortModel.setMail(data.get(i).getMail());
			sortModel.setDepart(data.get(i).getDepart());
			sortModel.setPersonid(data.get(i).getPersonid());
			// 汉字转换成拼音
			String sortString = characterParser
					.getSpelling(data.get(i).getName()).substring(0, 1)
					.toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * An empty filter restores the full list. Otherwise a contact matches when the text occurs in
	 * its name or starts its getSpelling result.
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses SourceDateList itself, so the sort below reorders the source
			// list in place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// Both tests are case-sensitive and compare against the raw filter text.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSpelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Only the adapter receives the narrowed list; SourceDateList is left whole, so the next
		// filter starts from every contact.
		tongAdapter.updateListView(filterDateList);
	}
	
	public class backclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Restores the selection held on entry, discarding the taps made on this screen.
			StaticData.selectArr.addAll(lastselectper);
			Intent i = new Intent(SelectPersonActivity.this,QingJiaActivity.class);
			// The result intent carries no extras, so the calling screen reads the choice from
			// StaticData.selectArr.
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			setResult(RESULT_OK, i);
			finish();
		}
	}
	
	public class finishedclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Publishes the edited selection for the calling screen.
			StaticData.selectArr.addAll(selectper);
			Intent i = new Intent(SelectPersonActivity.this,QingJiaActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			setResult(RESULT_OK, i);
			finish();
		}
	}
	
	/**
	 * The network call runs off the main thread. Its outcome becomes msg.what 0 to 3 and is posted
	 * to myHandler, which does all view work; the raw response stays in urlclient and is read back
	 * with getInput in the handler.
	 */
	private void gettongxunDate() {
		new Thread() {
			@Override
			public void run() {
				Message msg = myHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					urlclient = new GetUrLClient();
					String type = urlclient.getCloudData(UrlVO.contacturl, params,
							UrlVO.phone, UrlVO.tokenid);
					// obtainMessage starts with what at 0, so a returned string other than these
					// three is handled in the handler the same way as success.
					if (type.equals("success")) {
						msg.what = 0;
					} else if (type.equals("failed")) {
						msg.what = 1;
					} else if (type.equals("error")) {
						msg.what = 2;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 3;
				}
				myHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created on the main thread, so every case runs there and may touch views. Case 0 parses the
	 * response. Code 2000 turns each item into a SortModel, appends it to tongxunlist, saves the
	 * list and builds the view. Code 3001 asks for an upgrade, codes starting with 400 send the
	 * user to the login screen, and codes starting with 500 report maintenance. Any other code
	 * shows the server's message.
	 */
	Handler myHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Dismissed before parsing, so the dialog closes whatever status code comes back.
				dialog.dismiss();
				String httpstr = urlclient.getInput();
				String[] loginkey = { "code", "msg", "items" };
				String[] logindata = jsonGet.getJSON(httpstr, loginkey);
				// logindata holds the values for code, msg and items in that order, so index 0 is
				// the status code and index 1 the message text.
				if (logindata[0].equals("2000")) {
					String[] shenpikey = { "id", "personId", "personName",
							"companyId", "phoneNumber", "email",
							"departmentName" };

					ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
					listItem = jsonGet.getJSONArray(listItem, httpstr,
							shenpikey, "items");
					for (int i = 0; i < listItem.size(); i++) {
						SortModel sort = new SortModel();
						sort.setName((String) listItem.get(i).get("personName"));
						sort.setPhone((String) listItem.get(i).get("phoneNumber"));
						sort.setPersonid((String) listItem.get(i).get("personId"));
						sort.setMail((String) listItem.get(i).get("email"));
						sort.setDepart((String) listItem.get(i)
								.get("departmentName"));
						tongxunlist.add(sort);
					}
					// 数据入库
					dbManager.add(tongxunlist);
					inittonglist();
				} else if (logindata[0].equals("3001")) {
					new AlertDialog.Builder(SelectPersonActivity.this)
					.setTitle("提示").setMessage("客户端版本过低，请到设置中升级客户端")
					.setPositiveButton("确定", null).show();
				}else if (logindata[0].startsWith("400")) {
					new AlertDialog.Builder(SelectPersonActivity.this)
					.setTitle("提示")
					.setMessage(logindata[1] + "," + "请重新登录")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent i = new Intent(
											SelectPersonActivity.this,
											LoginActivity.class);
									// If a login screen already exists in the task, CLEAR_TOP
									// closes the activities above it; this activity does not call
									// finish here.
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								}
							}).show();
				}else if (logindata[0].startsWith("500")) {
					new AlertDialog.Builder(SelectPersonActivity.this)
					.setTitle("提示").setMessage("服务器暂停服务，升级维护中")
					.setPositiveButton("确定", null).show();
				} else {
					new AlertDialog.Builder(SelectPersonActivity.this)
					.setTitle("提示").setMessage(logindata[1])
					.setPositiveButton("确定", null).show();
				}
				break;
			case 1:
				Toast.makeText(SelectPersonActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(SelectPersonActivity.this, "网络不给力。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			case 3:
				Toast.makeText(SelectPersonActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like the back button, restoring the entry selection; repeats from
		// holding the key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			StaticData.selectArr.addAll(lastselectper);
			Intent i = new Intent(SelectPersonActivity.this,QingJiaActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			setResult(RESULT_OK, i);
			finish();
		}
		return false;
	}
	
}
